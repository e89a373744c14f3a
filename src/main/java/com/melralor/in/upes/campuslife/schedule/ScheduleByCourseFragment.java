/*
 * Shows the timetable for one course as a list. The list is read from ScheduleDaysModel's cache
 * under a key made from the "com.melralor.key" argument plus "_course". onCreateView builds the
 * list, the empty view and the swipe-refresh layout, then starts a ScheduleTask without forcing a
 * refresh; pull-to-refresh runs the same task with forcing on. Static fields expose the adapter,
 * refresh layout, empty view, key and a visibility flag to other classes. The flag is true after
 * onCreateView or onResume and false after onPause.
 */
package com.melralor.in.upes.campuslife.schedule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleCourseVO;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleDaysModel;

import java.util.HashMap;
import java.util.List;

public class ScheduleByCourseFragment extends FragmentMelralor implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private static final String SCREEN_NAME = "SCHEDULE_BY_COURSE";

	private String courseId;
	private String courseNC;

	private ProgressDialog mProgressDialog;
	public static SwipeRefreshLayout mSwipeRefreshLayout;

	public static ScheduleByCourseListAdapter mAdapter;
	List<ScheduleCourseVO> mItems;
	public static ActionBar mActionBar;
	public static ScheduleActivity activity;

	// EMPTY VIEW
	public static TextView mEmptyList;

	/**
	 * Cache key shared with ScheduleTask and the model. For example, an argument of "CSE101" gives
	 * "CSE101_course". A missing argument gives "null_course", and with no arguments bundle the
	 * key keeps its previous static value.
	 */
	public static String key;
	public static boolean isVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_schedule_by_course,
				container, false);
		view.setBackgroundColor(this.getResources().getColor(
				android.R.color.white));
		screenName = SCREEN_NAME;

		// The cast requires this fragment to be hosted by ScheduleActivity; any other host throws
		// ClassCastException.
		activity = (ScheduleActivity) getActivity();
		// Extract data included in the Intent
		Bundle bundle = this.getArguments();

		if (bundle != null) {
			key = bundle.getString("com.melralor.key") + "_course";
			courseId = bundle.getString("courseId");
			courseNC = bundle.getString("courseNC");
		}

		activity.setTitle(getString(R.string.dash_timetable));

		mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(view,
				R.id.schedule_container, this);

		// Initialize empty view
		mEmptyList = (TextView) view.findViewById(R.id.schedule_list_empty_view);
		// Setting empty view in the list view
		List<ScheduleCourseVO> schedule = ScheduleDaysModel.getInstance().getScheduleByCourse(key);
			
		// The adapter wraps the list the model returned for this key.
		mAdapter = new ScheduleByCourseListAdapter(this.getActivity(), schedule);

		FragmentMelralor.setVisibilityEmptyList(mEmptyList,schedule.size());

		ListView mList = (ListView) view.findViewById(R.id.schedule_list_view);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(ScheduleByCourseFragment.this);

		isVisible = true;

		// The first load does not force a refresh; only onRefresh passes true.
		executeTask(false);
		return view;
	}

	/**
	 * Builds the request map and runs the by-course ScheduleTask. Course id and NC come from the
	 * arguments, session and year default to "", and userId, userNC and roleId default to "public"
	 * when they are not stored. The language is fixed to "en".
	 */
	private void executeTask(boolean state) {
		
		HashMap<String, Object> data = new HashMap<String, Object>();
		SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		
		data.put("courseId", courseId);
		data.put("courseNC", courseNC);
		
		data.put("session", prefs.getString("session", ""));
		data.put("year", prefs.getString("year", ""));
		data.put("userId", prefs.getString("userId", "public"));
		data.put("userNC", prefs.getString("userNC", "public"));
		data.put("roleId", prefs.getString("roleId", "public"));
		data.put("lang", "en");
		ScheduleTask task = new ScheduleTask(getActivity());
		task.setForceRefresh(state);
		// Tags the task with the same key the list and onResume read from the model.
		task.setKey(key);
		task.executeTask(ScheduleConstants.ACTION_SCHEDULE_BY_COURSE_CLIENT,
				ScheduleConstants.SCHEDULE_BY_COURSE_CLIENT, data);
	}

	/**
	 * onRefresh method to verify user has intentionally refreshed the list and
	 * reloads the schedule from the API
	 */
	@Override
	public void onRefresh() {
		// A user pull forces a new fetch instead of relying on cached data.
		executeTask(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the last-update time and the empty-view state from the model, so changes made
		// while the screen was paused show up.
		updateLastUpdate(ScheduleDaysModel.getInstance().getLastUpdate(key), activity);
		List<ScheduleCourseVO> schedule = ScheduleDaysModel.getInstance().getScheduleByCourse(key);
		FragmentMelralor.setVisibilityEmptyList(mEmptyList, schedule.size());
		isVisible = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the screen as hidden so other classes holding the static flag can see it is no
		// longer shown.
		isVisible = false;
	}

	/**
	 * Tapping a row has no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {

	}

}
