/*
 * Stand-in for Google Play services Maps (package com.google.android.gms.maps; the served
 * play-services-maps AAR needs the Google Play services app to draw a map, which this app's hosts
 * do not have). Own code written from the app's callers: the map the app puts markers on.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the markers and the camera (centre and zoom) the app sets, and has its fragment show
 * them after each change. Use it on the main thread.
 */
public final class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final Runnable onChange;
    private LatLng cameraTarget;
    private float zoom = 2;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        onChange.run();
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /** Like moveCamera: the stand-in shows the new camera at once. */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    private void apply(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        onChange.run();
    }

    /** The camera and the markers as text, one line each. */
    String describe() {
        StringBuilder text = new StringBuilder();
        text.append("Map centre: ").append(cameraTarget == null ? "-" : cameraTarget.toString())
                .append(String.format(Locale.US, ", zoom %.1f", zoom));
        for (MarkerOptions marker : markers) {
            text.append('\n').append(marker.getTitle() == null ? "" : marker.getTitle())
                    .append(" (")
                    .append(marker.getPosition() == null ? "-" : marker.getPosition().toString())
                    .append(')');
        }
        return text.toString();
    }
}
