// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil: Play services are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    @Deprecated
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
