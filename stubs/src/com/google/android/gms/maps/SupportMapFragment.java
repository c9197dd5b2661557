/*
 * Stand-in for Google Play services Maps (package com.google.android.gms.maps; the served
 * play-services-maps AAR needs the Google Play services app to draw a map, which this app's hosts
 * do not have). Own code written from the app's callers: the fragment that shows a map.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A fragment (usable from XML) holding one GoogleMap. Its view shows the map plainly as text:
 * the camera centre and zoom, then one line per marker with its title and position.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            showMap();
        }
    });
    private TextView mapText;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mapText = new TextView(inflater.getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mapText.setPadding(padding, padding, padding, padding);
        showMap();
        return mapText;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapText = null;
    }

    /** Hands the map to the callback later, on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private void showMap() {
        if (mapText != null) {
            mapText.setText(map.describe());
        }
    }
}
