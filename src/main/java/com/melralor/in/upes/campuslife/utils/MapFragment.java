/*
 * Shows a Google map with one marker, set up entirely from fragment arguments. onCreateView sets
 * the activity title and starts the MapView. onMapReady places the marker and centres the camera
 * at zoom 15. The lifecycle overrides pass resume, pause and destroy on to the MapView.
 */
package com.melralor.in.upes.campuslife.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;

/**
 * Map with one marker; arguments KEY_LATITUDE, KEY_LONGITUDE, KEY_ICON_RES_ID, KEY_POSITION_NAME, KEY_TITLE.
 */
public class MapFragment extends FragmentMelralor implements OnMapReadyCallback {

    private static final String SCREEN_NAME = "MAP";
    private MapView mapView;

    /**
     * Arguments must be set and the host must be an ActivityMelralor. Otherwise the title line
     * throws NullPointerException or ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_view_normal_p_style1, container, false);
        ((ActivityMelralor) getActivity()).setTitle(getArguments().getString("KEY_TITLE"));
        mapView = (MapView) view.findViewById(R.id.map_view);
        // MapView needs its lifecycle forwarded by hand. This onCreate and the resume, pause and
        // destroy overrides below keep it in step.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Bundle args = getArguments();
        // A missing latitude or longitude key reads as 0.0 from Bundle.getDouble, which puts the
        // marker at 0,0.
        LatLng position = new LatLng(args.getDouble("KEY_LATITUDE"), args.getDouble("KEY_LONGITUDE"));
        googleMap.addMarker(new MarkerOptions().position(position)
                .title(args.getString("KEY_POSITION_NAME"))
                .icon(BitmapDescriptorFactory.fromResource(args.getInt("KEY_ICON_RES_ID"))));
        // moveCamera jumps straight to the position, without animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }
}
