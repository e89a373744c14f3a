/*
 * Hosts the home screen and decides which fragment fills main_container. When the launching
 * intent's content map sets "com.melralor.loadDashboard" to false, the multiprofile login fragment
 * is shown and receives the intent extras. Otherwise the stored "profile" preference picks a
 * dashboard by role. Notifications are synced on every resume, and a result code of 100 from a
 * child screen clears models and restarts at the public info screen.
 */
package com.melralor.in.upes.campuslife.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.Role;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity;

import java.util.HashMap;

public class HomeActivity extends ActivityMelralor {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Defaults to true, so a missing extras bundle, a missing content map or a missing flag
        // each lead to the role-based choice below.
        boolean loadDashboard = true;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            HashMap<String, Object> params = (HashMap<String, Object>) extras.get("com.melralor.content");
            if (params != null) {
                if (params.containsKey("com.melralor.loadDashboard")) {
                    loadDashboard = (Boolean) params.get("com.melralor.loadDashboard");
                }
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (loadDashboard) {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // A missing or unmatched profile value falls through to the final else and shows the
            // multiprofile login fragment.
            String userProfile = prefs.getString("profile", "0");

            // Regular and CCE profiles get the same student dashboard as the student profile.
            if (Role.PROFILE_REGULAR.getRole().equals(userProfile) ||
                    Role.PROFILE_CCE.getRole().equals(userProfile)) {

                transaction.replace(com.melralor.in.campuslife.R.id.main_container, new DashboardStudentFragment());

            } else if (Role.PROFILE_STUDENT.getRole().equals(userProfile)) {

                transaction.replace(com.melralor.in.campuslife.R.id.main_container, new DashboardStudentFragment());

            } else if (Role.PROFILE_ALUMNI.getRole().equals(userProfile)) {

                transaction.replace(com.melralor.in.campuslife.R.id.main_container, new DashboardAlumniFragment());

            } else if (Role.PROFILE_PROFESSOR.getRole().equals(userProfile)) {

                transaction.replace(com.melralor.in.campuslife.R.id.main_container, new DashboardProfessorFragment());

            } else {

                transaction.replace(com.melralor.in.campuslife.R.id.main_container, new LoginMultiprofileFragment());

            }
        } else {
            LoginMultiprofileFragment loginMultiprofileFragment = new LoginMultiprofileFragment();
            // The whole extras bundle becomes the fragment's arguments, so the fragment sees the
            // same content map that turned the flag off.
            loginMultiprofileFragment.setArguments(extras);

            transaction.replace(com.melralor.in.campuslife.R.id.main_container, loginMultiprofileFragment);
        }

        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs notifications on every resume, so an attached dashboard is told about changes
        // through its observer.
        NotificationCore.syncNotifications(true, this);
    }

    @Override
    public void setKeyModule() {

    }

    @Override
    public void removeModel() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, so a returning child such as the dashboard's settings
        // screen triggers this reset, whatever its request code.
        if (resultCode == 100) {
            removeAllModels();
            Intent intent = new Intent(this, PublicInfoActivity.class);
            // With clear-top and single-top, any activities above an existing PublicInfoActivity
            // are cleared and that instance is reused; finish() removes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
        }

    }

}
