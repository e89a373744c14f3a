// Stand-in for com.google.android.gms.common.ConnectionResult: the status codes the app checks.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
