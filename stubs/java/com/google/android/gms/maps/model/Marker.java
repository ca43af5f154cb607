// Stand-in for Google Play services maps: a marker that keeps its position, title and icon;
// showing or hiding its info window goes to its map, which holds that state, and remove() hides
// the window and takes the marker off its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Marker {

    private final GoogleMap map;
    private final List<Marker> onMap;
    private LatLng position;
    private String title;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; onMap is the map's own marker list. */
    public Marker(GoogleMap map, List<Marker> onMap, MarkerOptions options) {
        this.map = map;
        this.onMap = onMap;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public void remove() {
        map.hideInfoWindow(this);
        onMap.remove(this);
    }

    /** For tests: the icon it was given, or null. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
