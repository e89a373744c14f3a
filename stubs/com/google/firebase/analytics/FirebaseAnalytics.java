// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: keeps the current screen and user properties, sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private final Map<String, String> mUserProperties = new HashMap<String, String>();
    private String mScreenName;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        mScreenName = screenName;
    }

    public void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
    }
}
