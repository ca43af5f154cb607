// Stand-in for Google Play services maps: keeps what the app gives it, draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0);
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Ignored; no padding is kept.
     */
    public void setPadding(int left, int top, int right, int bottom) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The camera is at the new position at once; nothing is animated. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.getPosition();
    }

    /** The camera is at the new position at once; the callback's onFinish follows on the main thread. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // durationMs is ignored and onCancel is never called, since nothing can interrupt the
        // move.
        cameraPosition = update.getPosition();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(groundOverlays, options);
        groundOverlays.add(overlay);
        return overlay;
    }

    /** Removes every marker, polyline and ground overlay; listeners and settings stay. */
    public void clear() {
        markers.clear();
        polylines.clear();
        groundOverlays.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        // Kept but never called: no method here stands for a tap on an info window, unlike a
        // device.
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Called by Marker.showInfoWindow. As on a device, only one info window is open at a time,
     * and its content comes from the adapter (getInfoWindow, else getInfoContents) at the moment
     * it is shown. Without an adapter view a marker with no title has nothing to show.
     */
    public void showInfoWindow(Marker marker) {
        // Not on the real GoogleMap; markers missing from this map's list, such as those removed
        // by clear, are ignored.
        if (!markers.contains(marker)) {
            return;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null && marker.getTitle() == null) {
            return;
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    /** Called by Marker.hideInfoWindow and Marker.remove. */
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    // ---- for tests: what the map holds, and a tap on a marker ----

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        // A copy, so markers added or removed later do not show in the returned list.
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** The polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    /** The ground overlays on the map, in the order they were added. */
    public List<GroundOverlay> getGroundOverlays() {
        return Collections.unmodifiableList(new ArrayList<GroundOverlay>(groundOverlays));
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view the info window adapter gave for the open info window, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * A tap on a marker: the marker click listener is asked first; when there is none or it
     * returns false, the default follows (the camera centres on the marker and its info window
     * opens).
     */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        // The camera jumps at once and keeps its zoom and tilt. The marker is not checked against
        // the map, so a removed marker still moves the camera.
        cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom, cameraPosition.tilt);
        marker.showInfoWindow();
    }
}
