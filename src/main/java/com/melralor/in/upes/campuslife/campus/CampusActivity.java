/*
 * Hosts the campus list screen. On creation it sets the main layout, stores itself in a static
 * context and adds a CampusListFragment, carrying the launching intent's extras, to the main
 * container. The static finishActivity closes whichever instance was created last.
 */
package com.melralor.in.upes.campuslife.campus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;

public class CampusActivity extends ActivityMelralor {

	private static final String SCREEN_NAME = "CAMPUS";
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        context = this;
        final Bundle bundle = getIntent().getExtras();
        FragmentManager fragmanager = getSupportFragmentManager();
        FragmentTransaction fragmenttransaction = fragmanager.beginTransaction();
        CampusListFragment mFragment = new CampusListFragment();
        mFragment.setArguments(bundle);
        fragmenttransaction.add(com.melralor.in.campuslife.R.id.main_container, mFragment);
        fragmenttransaction.commit();
        // Runs the add at once, so the fragment exists before onCreate returns rather than on a
        // later loop pass.
        fragmanager.executePendingTransactions();
    }

    @Override
    public void setKeyModule() {

    }

    @Override
    public void removeModel() {

    }

    /**
     * Relies on the static context set in onCreate, so onCreate must have run at least once before
     * this is called.
     */
    public static void finishActivity() {
        ((CampusActivity) context).finish();
    }
}
