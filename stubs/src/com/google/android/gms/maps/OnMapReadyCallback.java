/*
 * Stand-in for Google Play services Maps (package com.google.android.gms.maps; the served
 * play-services-maps AAR needs the Google Play services app to draw a map, which this app's hosts
 * do not have). Own code written from the app's callers: told when a map can be used.
 */
package com.google.android.gms.maps;

/** Receives the map asked for with SupportMapFragment.getMapAsync. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
