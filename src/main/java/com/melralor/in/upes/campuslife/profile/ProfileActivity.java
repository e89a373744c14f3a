/*
 * Hosts ProfileFragmentEdit and hands it the intent extras, which ProfileTask fills with the
 * cached profile and its key. The static context holds the latest instance, so
 * isConnectedToInternet and showToast only work after onCreate has run.
 */
package com.melralor.in.upes.campuslife.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.profile.model.ProfileModel;

public class ProfileActivity extends ActivityMelralor {

    /**
     * This holds the instance created most recently; both static helpers use it.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        context = this;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ProfileFragmentEdit profileFragment = new ProfileFragmentEdit();
        // The fragment reads "com.melralor.content" and "com.melralor.key" from these extras.
        profileFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(com.melralor.in.campuslife.R.id.main_container, profileFragment);
        fragmentTransaction.commit();
        // The transaction is applied at once, so the fragment exists when onCreate returns.
        fragmentManager.executePendingTransactions();
    }

    public static boolean isConnectedToInternet() {
        return MelralorTask.isConnectedToInternet(context);
    }

    public static void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setKeyModule() {
    }

    @Override
    public void removeModel() {
        // Clears the profile cache kept by ProfileModel.
        ProfileModel.getInstance().removeModel();
    }
}
