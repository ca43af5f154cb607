// Stand-in for Google Play services maps: a ground overlay that keeps its image, centre, size
// and transparency; remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {

    private final List<GroundOverlay> onMap;
    private final BitmapDescriptor image;
    private final LatLng position;
    private final float width;
    private final float height;
    private final float transparency;

    /** Made by GoogleMap.addGroundOverlay; onMap is the map's own overlay list. */
    public GroundOverlay(List<GroundOverlay> onMap, GroundOverlayOptions options) {
        this.onMap = onMap;
        this.image = options.getImage();
        this.position = options.getLocation();
        this.width = options.getWidth();
        this.height = options.getHeight();
        this.transparency = options.getTransparency();
    }

    public LatLng getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getTransparency() {
        return transparency;
    }

    /** For tests: the image it was given. */
    public BitmapDescriptor getImage() {
        return image;
    }

    public void remove() {
        onMap.remove(this);
    }
}
