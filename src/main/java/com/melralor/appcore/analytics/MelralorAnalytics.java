/*
 * Contract for reporting that a named screen was shown, along with the user's role.
 */
package com.melralor.appcore.analytics;

import android.app.Activity;

public interface MelralorAnalytics {
    public void sendScreen(Activity activity, String name, String role);

}
