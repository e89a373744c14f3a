/*
 * Hosts one SocialListFragment in the main container and hands it the launching intent's extras,
 * from which the fragment reads its key. Removing the model clears the shared SocialModel
 * singleton.
 */
package com.melralor.in.upes.campuslife.social;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.social.model.SocialModel;

// ACTIVITY
public class SocialActivity extends ActivityMelralor {

    public static Context context;

    @Override
    public void removeModel() {
        // remove model
        SocialModel.getInstance().removeModel();
    }

    @Override
    public void setKeyModule() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // The static field holds the most recently created instance.
        this.context = this;

        // Pass the extras to the list fragment
        Bundle bundle = getIntent().getExtras();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        SocialListFragment fragment = new SocialListFragment();
        fragment.setArguments(bundle);
        beginTransaction.replace(com.melralor.in.campuslife.R.id.main_container, fragment);
        beginTransaction.commit();
        // Runs the replace at once rather than later, so the fragment is attached and its view
        // built before onCreate returns.
        fragmentManager.executePendingTransactions();

    }

}
