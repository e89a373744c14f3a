// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor: a marker image resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
