/*
 * Shows a pull-to-refresh list of documents to upload for the key from the fragment arguments.
 * Each resume fills the list from UploadModel's list for that key, updates the last-update display
 * and the empty view, then starts a non-forced DocumentTask with the upload action; a swipe starts
 * the same task forced. Unlike the pending list, it parses no JSON itself and registers no footer
 * callback. Its views, key and visibility flag are static and shared across instances.
 */
package com.melralor.in.upes.campuslife.file2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.file2.model.UploadModel;
import com.melralor.in.upes.campuslife.file2.model.UploadVO;

import java.util.HashMap;
import java.util.List;

public class UploadingListFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {
	private static final String SCREEN_NAME = "UPLOAD LIST";

	public static SwipeRefreshLayout mSwipeRefreshLayout;
	public static TextView mEmptyList;
	public static boolean isVisible;
	public static ActivityMelralor activity;
    public static UploadAdapter mAdapter;

	private ListView mList;
	private List<UploadVO> mItems;
	/**
	 * Static: an instance created without arguments keeps the key left by an earlier one.
	 */
	public static String key;
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(com.melralor.in.campuslife.R.layout.events_list_view_normal_p_style1, container, false);
		mView.setBackgroundColor(getResources().getColor(android.R.color.white));

		isVisible = true;
		screenName = SCREEN_NAME;
		activity = (ActivityMelralor) getActivity();
		activity.setTitle(getString(R.string.agenda_list_title_text_view));
		mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(mView, R.id.events_container, this);
		mEmptyList = (TextView) mView.findViewById(R.id.events_list_empty_view);

		// The key, the notification reset and the empty-list message are only set when arguments
		// exist.
		Bundle extras = getArguments();
		if (extras != null) {
			key = extras.getString("com.melralor.key");
			NotificationCore.markAllRead("agd");
			mEmptyList.setText(R.string.empty_list_message);
		}

		activity.findViewById(R.id.tabs).setVisibility(View.VISIBLE);
		mList = (ListView) mView.findViewById(R.id.events_list_view);

		return mView;
	}

	/**
	 * Each call builds a new adapter over the list UploadModel returns for the key, rather than
	 * updating the old one.
	 */
	private void setAdapter() {
		mItems = UploadModel.getInstance().getUploadList(key);
		mAdapter = new UploadAdapter(getActivity(), mItems);
		mList.setAdapter(mAdapter);
	}
	private void executeTask(boolean forceRefresh) {
		DocumentTask mTask = new DocumentTask(getActivity());
		mTask.setForceRefresh(forceRefresh);
		mTask.setKey(key);
		mTask.executeTask("ACTION_GET_UPLOAD", "studentGetStudentDocumentClient", getParameters());
	}
	/**
	 * Same fields as the pending list; username copies the stored userId with an empty-string
	 * default, and the filter value selects uploads.
	 */
	private HashMap<String, Object> getParameters() {
		HashMap<String, Object> parameters = new HashMap<String, Object> ();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		parameters.put("userId", sharedPreferences.getString("userId", null));
		parameters.put("userNC", sharedPreferences.getString("userNC", null));
		parameters.put("roleId", sharedPreferences.getString("roleId", null));
		parameters.put("userData", sharedPreferences.getString("userData", null));
		parameters.put("username", sharedPreferences.getString("userId", ""));
		parameters.put("filter", "upload");
		return parameters;
	}
	@Override
	public void onRefresh() {
		executeTask(true);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Order matters: setAdapter must set mItems before its size drives the empty-view toggle
		// below.
		setAdapter();
		updateLastUpdate(UploadModel.getInstance().getLastUpdate(key), activity);
		setVisibilityEmptyList(mEmptyList, mItems.size());
		// Non-forced here; only a swipe through onRefresh forces the refresh.
		executeTask(false);
		isVisible = true;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cleared here and set again in onResume, so isVisible tracks whether the fragment is in
		// the foreground.
		isVisible = false;
	}
}
