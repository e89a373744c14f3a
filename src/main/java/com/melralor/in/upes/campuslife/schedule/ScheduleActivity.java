/*
 * Hosts the schedule screens. onCreate chooses ScheduleByCourseFragment when the "launchMode"
 * extra equals "fromCourse" (case-insensitive) and ScheduleDaysFragment otherwise. It passes the
 * whole extras bundle to the fragment as its arguments and adds the fragment to the main
 * container. A static context points at the live instance, and removeModel clears the shared
 * ScheduleDaysModel singleton.
 */
package com.melralor.in.upes.campuslife.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleDaysModel;

public class ScheduleActivity extends ActivityMelralor {

	public static Context context;
	@Override
	public void setKeyModule() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if it still points here. An older instance destroyed after a
		// newer one's onCreate must not wipe the newer reference.
		if (context == this) {
			context = null;
		}
	}

	@Override
	public void removeModel() {
		ScheduleDaysModel.getInstance().removeModel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		context = this;
		
		Bundle bundle = getIntent().getExtras();
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fTrans = manager.beginTransaction();
		Fragment scheduleFragment;
		if(bundle.containsKey("launchMode")){
			if(bundle.getString("launchMode").equalsIgnoreCase("fromCourse")){
				scheduleFragment = new ScheduleByCourseFragment();
			}else{
				scheduleFragment = new ScheduleDaysFragment();
			}
		}else{
			scheduleFragment = new ScheduleDaysFragment();
		}
		scheduleFragment.setArguments(bundle);
		fTrans.add(com.melralor.in.campuslife.R.id.main_container,scheduleFragment);
		fTrans.commit();
		manager.executePendingTransactions();

	}
}
