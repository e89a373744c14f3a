/*
 * Activity that hosts the assignment list. On creation it sets a container layout and adds an
 * AssignmentListFragment, passing the launching intent's extras as the fragment's arguments.
 * removeModel clears the shared AssignmentModel singleton.
 */
package com.melralor.in.upes.campuslife.assignments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.assignments.model.AssignmentModel;

public class AssignmentActivity extends ActivityMelralor {

    @Override
    public void removeModel() {
        AssignmentModel.getInstance().removeModel();
    }

    @Override
    public void setKeyModule() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Bundle extras = getIntent().getExtras();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        AssignmentListFragment assignmentListFragment = new AssignmentListFragment();
        // The fragment reads "com.melralor.key" and "course" from these extras, so the launching
        // intent must carry both.
        assignmentListFragment.setArguments(extras);
        transaction.add(com.melralor.in.campuslife.R.id.main_container, assignmentListFragment);
        transaction.commit();
        // Runs the add immediately rather than on a later pass of the main loop, so the fragment's
        // view exists when onCreate returns.
        manager.executePendingTransactions();
    }
}
