/*
 * Hosts the course list screen. On creation it inflates the main layout and passes the launching
 * intent's extras unchanged to a new CourseListFragment placed in the main container. A static
 * context field points at the live instance and is cleared on destroy only while it still refers
 * to this one.
 */
package com.melralor.in.upes.campuslife.course;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.course.model.CourseModel;

public class CourseActivity extends ActivityMelralor
{
	public static Context	context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		context = this;

		Bundle bundle = getIntent().getExtras();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		CourseListFragment fragment = new CourseListFragment();

		fragment.setArguments(bundle);

		ft.replace(com.melralor.in.campuslife.R.id.main_container, fragment);
		ft.commit();
		// Runs the commit at once, so the list fragment is attached before onCreate returns.
		fm.executePendingTransactions();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Guard so that an older instance being torn down does not null out a newer instance that
		// has already replaced the static reference.
		if (context == this) {
			context = null;
		}
	}

	@Override
	public void removeModel()
	{
		// Implements the base activity's hook by clearing the shared CourseModel singleton.
		CourseModel.getInstance().removeModel();
	}

	@Override
	public void setKeyModule()
	{

	}
}
