// Stand-in for Google Play services maps: a ground overlay that keeps its centre and width;
// remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {

    private final List<GroundOverlay> onMap;
    private final LatLng position;
    private final float width;

    /** Made by GoogleMap.addGroundOverlay; onMap is the map's own overlay list. */
    public GroundOverlay(List<GroundOverlay> onMap, GroundOverlayOptions options) {
        this.onMap = onMap;
        this.position = options.getLocation();
        this.width = options.getWidth();
    }

    public LatLng getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        onMap.remove(this);
    }
}
