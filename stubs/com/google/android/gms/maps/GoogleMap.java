// Stand-in for com.google.android.gms.maps.GoogleMap: keeps its markers and camera, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private CameraUpdate mCamera;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    /**
     * Only stores the update; nothing moves or redraws, unlike the real map.
     */
    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }
}
