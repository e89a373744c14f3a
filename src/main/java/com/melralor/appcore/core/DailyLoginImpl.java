/*
 * Decides when the daily login may run and supplies its credentials from the app's private
 * preferences, stored under the package name. shouldExecute gates the call and getParameters
 * returns the stored username and password. onResponse stamps the time of success, which the next
 * shouldExecute measures against; onError only logs.
 */
package com.melralor.appcore.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/*
* Default daily login: renews the session of the logged user with the credentials stored at login.
* */
public class DailyLoginImpl implements DailyLoginListener {
    private static final String TAG = DailyLoginImpl.class.getSimpleName();
    private SharedPreferences user;

    public DailyLoginImpl(ActivityMelralor activity) {
        user = Constants.CONTEXT.getSharedPreferences(Constants.CONTEXT.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public boolean shouldExecute(boolean forceCall) {
        // 0 when no login has been stamped yet, so the first check passes once the user is logged
        // in.
        long lastLogin = user.getLong(DailyLogin.CLASS_DAILY_LOGIN, 0);
        long interval = user.getLong(Constants.SECONDS_TO_CHECK_DAILY_LOGIN, Constants.DEFAULT_SECONDS_TO_CHECK_DAILY_LOGIN);
        // The logged-in flag is required even when forced. Otherwise the login runs if forced, or
        // if the time since the last stamp exceeds the stored interval.
        return user.getBoolean(Constants.LOGIN, false) && (forceCall || new Date().getTime() - lastLogin > interval);
    }

    @Override
    public HashMap<String, Object> getParameters() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(Constants.USERNAME, user.getString(Constants.USERNAME, ""));
        params.put(Constants.PASSWORD, user.getString(Constants.PASSWORD, ""));
        return params;
    }

    @Override
    public void onResponse(JSONObject loginResponse) {
        // Only a success moves the stamp. After onError the old stamp stays, so the next check can
        // run the login again.
        user.edit().putLong(DailyLogin.CLASS_DAILY_LOGIN, new Date().getTime()).commit();
    }

    @Override
    public void onError(JSONObject response) {
        Log.d(TAG, "Daily login refused: " + response);
    }
}
