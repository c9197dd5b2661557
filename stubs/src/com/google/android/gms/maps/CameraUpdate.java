/*
 * Stand-in for Google Play services Maps (package com.google.android.gms.maps; the served
 * play-services-maps AAR needs the Google Play services app to draw a map, which this app's hosts
 * do not have). Own code written from the app's callers: a change of the camera (the part of the map shown).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A new camera target and/or zoom level; made by CameraUpdateFactory. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    /** A null target or a NaN zoom leaves that part of the camera as it is. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
