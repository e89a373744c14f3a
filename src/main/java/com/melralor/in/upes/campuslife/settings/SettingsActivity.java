/*
 * Hosts the settings screens: it sets its layout and places a SettingsListFragment in the main
 * container.
 */
package com.melralor.in.upes.campuslife.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;

public class SettingsActivity extends ActivityMelralor {
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        context = this;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SettingsListFragment settingsListFragment =new SettingsListFragment();
        // The container id comes from a different R class than the layout set above, so
        // main_activity must contain a view with that id.
        fragmentTransaction.replace(com.melralor.in.campuslife.R.id.main_container,settingsListFragment);
        fragmentTransaction.commit();
        // Runs the transaction now instead of later, so the fragment is attached before onCreate
        // returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void removeModel() {

    }

    @Override
    public void setKeyModule() {

    }
}
