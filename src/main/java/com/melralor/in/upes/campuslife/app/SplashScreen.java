package com.melralor.in.upes.campuslife.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melralor.appcore.core.Constants;
import com.melralor.appcore.utils.ReflectionMelralor;

import java.util.HashMap;

/**
 * Launcher: a first run goes to the welcome screen, a logged-in user to the home screen, anyone else to
 * the public information screen.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences user = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        String target = "com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity";
        if (!user.getBoolean(Constants.FIRST_TIME, false)) {
            target = "com.melralor.in.upes.campuslife.publicinfo.WelcomeActivity";
        } else if (user.getBoolean(Constants.LOGIN, false)) {
            target = "com.melralor.in.upes.campuslife.home.HomeActivity";
        }
        ReflectionMelralor.startActivity(this, target, new HashMap<String, Object>());
        finish();
    }
}
