/* Stand-in for com.androidmapsextensions' Marker (see MapView): what one addMarker put down. */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class Marker {
    private final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    /**
     * Does nothing here, while the library's marker closes its open info window.
     */
    public void hideInfoWindow() {
    }

    public Object getData() {
        return options.data;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public float getRotation() {
        return options.rotation;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
