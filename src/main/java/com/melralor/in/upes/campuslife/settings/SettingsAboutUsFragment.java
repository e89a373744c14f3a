/*
 * Shows the about screen: the about text, and a version line made of a prefix string followed
 * directly by the app's versionName from PackageManager, with no separator added here.
 */
package com.melralor.in.upes.campuslife.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;

public class SettingsAboutUsFragment extends FragmentMelralor {
    private static final String SCREEN_NAME = "ABOUT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewMain = inflater.inflate(R.layout.settings_about_view_normal_p_style1, container, false);
        ActivityMelralor activityMelralor = (ActivityMelralor) getActivity();
        activityMelralor.getSupportActionBar().setTitle(R.string.settings_aboutus_title_text_view);
        TextView tv = viewMain.findViewById(R.id.abouttextview);
        tv.setText(getString(R.string.settings_about_text));
        String  version = getString(R.string.settings_version_name);

        // If the package lookup fails, the error is only printed and the line shows the prefix
        // alone.
        try {
            version += getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView  tvVersion= viewMain.findViewById(R.id.settings_version_name);
        tvVersion.setText(version);


        return viewMain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class's onCreate already sees this screen name.
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }
}
