package com.melralor.in.upes.campuslife.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melralor.appcore.core.Constants;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity;
import com.melralor.in.upes.campuslife.publicinfo.WelcomeActivity;

/**
 * Launcher: a first run goes to the welcome screen, a logged-in user to the home screen, anyone else to
 * the public information screen.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences user = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        Class<?> target = PublicInfoActivity.class;
        if (!user.getBoolean(Constants.FIRST_TIME, false)) {
            target = WelcomeActivity.class;
        } else if (user.getBoolean(Constants.LOGIN, false)) {
            target = HomeActivity.class;
        }
        startActivity(new Intent(this, target));
        finish();
    }
}
