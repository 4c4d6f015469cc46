/* Stand-in for Google Maps' UiSettings (see com.androidmapsextensions.MapView): no buttons are drawn. */
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
