// Stand-in for Google Play services maps: what a ground overlay is made from.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

    private LatLng location;
    private float width;

    public GroundOverlayOptions() {
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        // The image is dropped here; the real options keep it for drawing.
        return this;
    }

    /** Centre of the overlay, and its width and height in metres. */
    public GroundOverlayOptions position(LatLng location, float width, float height) {
        this.location = location;
        this.width = width;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        return this;
    }

    public LatLng getLocation() {
        return location;
    }

    public float getWidth() {
        return width;
    }
}
