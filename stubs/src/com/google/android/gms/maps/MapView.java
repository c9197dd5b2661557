/*
 * Stand-in for Google Play services Maps (package com.google.android.gms.maps; the served
 * play-services-maps AAR needs the Google Play services app to draw a map, which this app's hosts
 * do not have). Own code written from the app's callers: the map view type. The app only
 * declares a field of this type and never makes one; maps are shown by SupportMapFragment.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

/** A view for a map; the app names the type only. */
public class MapView extends FrameLayout {

    public MapView(Context context) {
        super(context);
    }
}
