/*
 * Forwards screen views to Firebase Analytics. Each sendScreen call sets the current screen for
 * the given activity, stores the role as the user property "role", and writes both values to the
 * debug log.
 */
package com.melralor.appcore.analytics;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melralor.appcore.core.MelralorApplication;

public class FirebaseAnalyticsMelralor implements MelralorAnalytics {

    private static final String TAG = FirebaseAnalyticsMelralor.class.getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsMelralor(MelralorApplication application) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }


    @Override
    public void sendScreen(Activity activity, String name, String role) {
        // Passing null as the class override makes Firebase report the activity's own class as the
        // screen class.
        mFirebaseAnalytics.setCurrentScreen(activity, name, null /* class override */);
        mFirebaseAnalytics.setUserProperty("role", role);
        Log.d(TAG, "TRACKER SCREEN: "+name+" - TRACKER PROFILE: "+role);
    }

}
