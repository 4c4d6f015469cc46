/* Stand-in for Google Maps' BitmapDescriptor (see com.androidmapsextensions.MapView): a marker's image. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /** The drawable, for fromResource; 0 for fromBitmap. */
    public final int resourceId;
    /** The bitmap, for fromBitmap; null for fromResource. */
    public final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
