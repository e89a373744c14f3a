/*
 * Hosts the attendance screens in one container: on creation it chooses the detail or the summary
 * fragment from the launch extras and passes those same extras to it as arguments. A static
 * reference to the running instance is kept for other code, and is cleared only when that same
 * instance is destroyed.
 */
package com.melralor.in.upes.campuslife.attendance;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.attendance.attendanceDetail.AttendanceDetailFragment;
import com.melralor.in.upes.campuslife.attendance.attendanceSummary.AttendanceSummaryFragment;
import com.melralor.in.upes.campuslife.attendance.attendanceSummary.model.AttendanceSummaryModel;

public class AttendanceActivity extends ActivityMelralor {
    /**
     * Set in onCreate and reset in onDestroy only if it still points at the instance being
     * destroyed, so a newer instance's reference survives an older one's teardown.
     */
    public static Context context;

    @Override
    public void setKeyModule() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        context = this;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment mainFragment;
        Bundle bundle = getIntent().getExtras();

        // Only a "launchMode" extra equal to "detail" selects the per-course detail list; a
        // missing key or any other value falls back to the summary.
        if(bundle.containsKey("launchMode") && bundle.getString("launchMode").equals("detail")){
            mainFragment = new AttendanceDetailFragment(); // Launch the detail fragment
        } else {
            mainFragment = new AttendanceSummaryFragment();
        }

        mainFragment.setArguments(bundle);
        ft.add(com.melralor.in.campuslife.R.id.main_container, mainFragment);
        ft.commit();
        // Runs the add transaction synchronously so the fragment is attached before onCreate
        // returns rather than on a later main-loop pass.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context == this) {
            context = null;
        }
    }

    @Override
    public void removeModel() {
        // Drops the cached data of both the summary and the detail model singletons.
        AttendanceSummaryModel.getInstance().removeModel();
        com.melralor.in.upes.campuslife.attendance.attendanceDetail.model.AttendanceDetailModel.getInstance().removeModel();
    }

}
