// Stand-in for Google Play services maps: a polyline that keeps its points and colour;
// remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> onMap;
    private List<LatLng> points;
    private final int color;

    /** Made by GoogleMap.addPolyline; onMap is the map's own polyline list. */
    public Polyline(List<Polyline> onMap, PolylineOptions options) {
        this.onMap = onMap;
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.color = options.getColor();
    }

    /** A copy: changing it changes the line only when passed back to setPoints. */
    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        onMap.remove(this);
    }
}
