/*
 * Opens the announcement screen: it reads the launch extras, passes key, type and an optional
 * course to a fragment, and shows AnnouncementNewFragment for type "TYPE_NEW" or
 * AnnouncementListFragment for any other type. The appearance map read here is kept in colorsMap,
 * which AnnouncementDetailFragment reads back through the activity to color its views.
 */
package com.melralor.announcement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.announcement.model.AnnouncementModel;
import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.utils.MelralorAppStates;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An activity representing the announcements of the dashboard or of a course.
 */
public class AnnouncementActivity extends ActivityMelralor implements MelralorAppStates {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Without extras the screen opens as the dashboard list with a null key.
        String type = "TYPE_DASH";
        String key = null;
        Object course = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            HashMap<String, Object> content = (HashMap<String, Object>) extras.getSerializable("com.melralor.content");
            if (content != null) {
                // This is set before the saved-state return below, so fragments restored after
                // recreation still find the colors.
                colorsMap = (HashMap<String, String>) content.get("appearance");
                if (content.containsKey("com.melralor.key")) {
                    key = content.get("com.melralor.key").toString();
                }
                if (content.containsKey("com.melralor.type")) {
                    type = content.get("com.melralor.type").toString();
                }
                if (content.containsKey("course")) {
                    course = content.get("course");
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("com.melralor.key", key);
        bundle.putSerializable("com.melralor.type", type);
        if (course != null) {
            bundle.putSerializable("course", (Serializable) course);
        }

        if (savedInstanceState != null) {
            return; // the fragment manager restores the fragment that was shown
        }
        Fragment fragment;
        // Example: type "TYPE_NEW" gives AnnouncementNewFragment, while "TYPE_DASH" or any other
        // value gives AnnouncementListFragment.
        if ("TYPE_NEW".equals(type)) {
            fragment = new AnnouncementNewFragment();
        } else {
            fragment = new AnnouncementListFragment();
        }
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, fragment);
        transaction.commit();
        // Runs the replace at once rather than later on the main loop, so the fragment is attached
        // when onCreate returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void removeModel() {
        AnnouncementModel.getInstance().removeModel();
    }

    @Override
    public void setKeyModule() {
        // This is the same module name that AnnouncementDetailFragment passes to
        // StyleMelralor.getColors.
        keyModule = "announcement";
    }

    @Override
    public void onAppUpdated() {
        // An app update discards the cached announcement model through removeModel.
        removeModel();
    }
}
