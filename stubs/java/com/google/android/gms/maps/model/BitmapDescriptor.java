// Stand-in for Google Play services maps: a marker or overlay image, kept as the bitmap it was
// made from (none for the default marker).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** For tests: the bitmap it was made from, or null for a default marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
