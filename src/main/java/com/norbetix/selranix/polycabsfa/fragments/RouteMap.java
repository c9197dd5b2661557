/*
 * Shows a single location on a map. getInstance stores the coordinates, place name, date and
 * vehicle number as fragment arguments. onCreateView then asks the map fragment nested in the
 * layout for its map. Once the map is ready, the stored latitude and longitude get a marker titled
 * with the place name, and the camera is centred and zoomed there.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.norbetix.xmw.customcomponents.XMWFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selranix.mypolycab.R;

public class RouteMap extends XMWFragment implements OnMapReadyCallback{


    /**
     * The values are kept in the argument Bundle so they survive recreation of the fragment;
     * latitude and longitude must be decimal number strings for onMapReady to parse them.
     */
    public static XMWFragment getInstance(String latitude, String longitude, String locationName, String fromDate, String VehicleNumber){
        RouteMap routeMap = new RouteMap();
        Bundle arguments = new Bundle();
        arguments.putString("Latitude",latitude);
        arguments.putString("Longitude",longitude);
        arguments.putString("Location",locationName);
        arguments.putString("Date",fromDate);
        arguments.putString("Vehicle_No",VehicleNumber);
        routeMap.setArguments(arguments);
        return routeMap;
    }

    MapView mapView;
    GoogleMap googleMap;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle argumemnts){
        View view = inflater.inflate(getLayoutResourceId(),container, false);
        getViews();

        // Lets this fragment add items to the host's options menu.
        setHasOptionsMenu(true);

        return view;
    }

    public int getLayoutResourceId(){ return R.layout.route_map; }

    public void getViews(){
        FragmentManager fm = getChildFragmentManager();
        // The map fragment is a child of this one with id map; if it is absent, smf is null and
        // getMapAsync throws.
        SupportMapFragment smf = (SupportMapFragment) fm.findFragmentById(R.id.map);
        smf.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap arg0){
        // It is necessary to get the map object from the OnMapReadyCallback
        googleMap = arg0;

        String latitude = getArguments().getString("Latitude");
        String longitude = getArguments().getString("Longitude");
        String locationName = getArguments().getString("Location");
        String fromDate = getArguments().getString("Date");
        String VehicleNumber = getArguments().getString("Vehicle_No");

        // parseDouble throws NumberFormatException on text that is not a number, and
        // NullPointerException when the argument is missing.
        double lati = Double.parseDouble(latitude);
        double longi = Double.parseDouble(longitude);
        // It is from these latitude and longitude variables that we have to process the marker.
        LatLng location = new LatLng(lati, longi);
        MarkerOptions marker = new MarkerOptions();
        marker.position(location);
        marker.title(locationName);
        googleMap.addMarker(marker);
        // The camera is first centred without animation, and the zoom to level 11 then animates
        // around that centre.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(11));


    }

}
