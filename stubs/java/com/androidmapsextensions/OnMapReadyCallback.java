/* Stand-in for com.androidmapsextensions' map callback (see MapView). */
package com.androidmapsextensions;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
