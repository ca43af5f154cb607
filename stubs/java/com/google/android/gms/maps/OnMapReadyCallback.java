// Stand-in for Google Play services maps: the callback SupportMapFragment.getMapAsync answers.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
