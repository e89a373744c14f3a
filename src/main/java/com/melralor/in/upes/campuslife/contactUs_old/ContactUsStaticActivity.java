/*
 * Hosts ContactUsListFragment inside main_container and passes the intent's extras on as the
 * fragment's arguments. The fragment transaction runs at once during onCreate.
 */
package com.melralor.in.upes.campuslife.contactUs_old;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;

public class ContactUsStaticActivity extends ActivityMelralor {

    @Override
    protected  void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_activity);
        Bundle bundle = this.getIntent().getExtras();

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ContactUsListFragment mContactUsListFragment = new ContactUsListFragment();
        // With no extras, bundle is null, and the fragment simply gets no arguments.
        mContactUsListFragment.setArguments(bundle);
        ft.add(com.melralor.in.campuslife.R.id.main_container, mContactUsListFragment);
        ft.commit();
        // Forces the add to run now, so the fragment's view exists before onCreate returns.
        fm.executePendingTransactions();
    }

    @Override
    protected  void onResume() {

        super.onResume();
    }

    /**
     * Adds this class to the inherited activities list only if it is not there yet, so repeated
     * calls leave a single entry.
     */
    protected void addToRemove() {

        if(!this.activities.contains(this.getClass())) {
            this.activities.add(this.getClass());
        }

    }

    /**
     * Nothing to clear here, because the fragment rebuilds its contact data in memory each time
     * its view is created.
     */
    @Override
    public void removeModel() {
    }

    @Override
    public void setKeyModule() {
    }
}
