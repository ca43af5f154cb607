// Stand-in for Google Play services maps: a support Fragment that hands out a GoogleMap which
// keeps what the app gives it and draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SupportMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (map == null) {
            map = new GoogleMap();
        }
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view, unlike the real fragment, whose view draws the map.
        return new FrameLayout(inflater.getContext());
    }

    /**
     * The map is handed over later on the main thread, never inside this call: at once posted
     * if the fragment is already created, otherwise posted when onCreate runs.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // There is no thread check here, unlike the real getMapAsync, which throws
        // IllegalStateException off the main thread.
        if (map == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    /** For tests: the map this fragment hands out, null before onCreate. */
    public GoogleMap getGoogleMap() {
        return map;
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
