/*
 * Hosts HostelFormFragment in main_container, handing it this activity's intent extras as its
 * arguments, and publishes itself through the static context field. removeModel clears the
 * HostelFormModel singleton.
 */
package com.melralor.in.upes.campuslife.hostelform;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;

public class HostelFormActivity extends ActivityMelralor {

    /**
     * Holds the most recently created instance; assigned in onCreate.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        context = this;
        Bundle bundle = getIntent().getExtras();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HostelFormFragment mainHostelForm = new HostelFormFragment();
        mainHostelForm.setArguments(bundle);
        fragmentTransaction.replace(com.melralor.in.campuslife.R.id.main_container, mainHostelForm);

        fragmentTransaction.commit();
        // Runs the replace at once so the fragment is attached before onCreate returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void setKeyModule() {
    }

    @Override
    public void removeModel() {
        com.melralor.in.upes.campuslife.hostelform.model.HostelFormModel.getInstance().removeModel();
    }
}
