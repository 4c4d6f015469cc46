/*
 * Declares an empty class with no fields or methods.
 */
package eon.eurotracker.lite.webconnection;

public class MyMarker {
    }
