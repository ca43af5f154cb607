// Stand-in for Google Play services maps: a marker or overlay image, kept as what it was made
// from (a bitmap, or the hue of the default marker).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** For tests: the bitmap it was made from, or null for a default marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** For tests: the hue of a default marker; NaN when made from a bitmap. */
    public float getHue() {
        return hue;
    }
}
