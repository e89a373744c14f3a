/*
 * Loads one key's assignment list from the mashup backend and keeps it in step with
 * AssignmentModel and with the AssignmentListFragment, but only when that fragment is on screen
 * for the same key. Callers set the key and, if wanted, the force flag, then call executeTask.
 * executeTask starts a request only when no request is marked in flight for that key and the data
 * is due or forced. When the call starts, executeTask sets the model's per-key isRefresh flag. One
 * of the three mashup callbacks then parses or discards the reply and clears that flag, so a later
 * executeTask can fetch again.
 */
package com.melralor.in.upes.campuslife.assignments;

import android.content.Context;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.assignments.model.AssignmentModel;
import com.melralor.in.upes.campuslife.assignments.model.AssignmentVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentTask extends MelralorTask {
	/**
	 * Bucket in AssignmentModel that this task reads and writes; the fragment is touched only when
	 * this equals AssignmentListFragment.key.
	 */
	private String key;
	/**
	 * Remembered by executeTask so the callbacks, which are not given the action, know which
	 * request finished.
	 */
	private String action;
	/**
	 * Skips the due-time check but not the in-flight check, and also drives the inherited
	 * showError flag.
	 */
	private boolean forceRefresh;

	public AssignmentTask(Context context) {
		super(context);
	}

	/**
	 * Always returns false. For ACTION_GET_TASK_LIST, a key already marked in flight only gets its
	 * spinner shown again and no new call. Otherwise a call is made only when the last update is
	 * due or the refresh is forced. Other actions do nothing.
	 */
	@Override
	public boolean executeTask(String action, String urlAppend,
								  HashMap<String, Object> parameters) {
		this.action = action;
		showError = forceRefresh;
		switch (action) {
			case "ACTION_GET_TASK_LIST":
				Date lastUpdate = AssignmentModel.getInstance()
						.getLastUpdate(key);
				boolean isRefresh = AssignmentModel.getInstance()
						.getLastRefresh(key);
				if (isRefresh) {
					showSwipeRefresh(true);
				} else {
					if (isTimeToRefresh(lastUpdate) || forceRefresh) {
						if (callMashup(urlAppend, parameters)) {
							showSwipeRefresh(true);
							// Marks the key busy so calls made during the request do not start a
							// second one.
							updateIsRefresh(true);
						} else {
							showSwipeRefresh(false);
						}
					}
				}
				break;

			default:
				break;
		}
		return false;
	}

	/**
	 * For the list action it reads assignments.status from the inherited response. OK refills the
	 * visible adapter and persists the list, NOK toasts the server message or the default error,
	 * and any other status toasts the default error. After any of these, and after a JSON error,
	 * it hides the spinner, clears the in-flight flag, saves the model and refreshes the
	 * last-update label.
	 */
	@Override
	public void mashupFinishedWithResponse(Object result)
			throws MelralorException {
		super.mashupFinishedWithResponse(result);
		if (response != null) {
			switch (action) {

				case "ACTION_GET_TASK_LIST":
					try {
						JSONObject obj = response
								.getJSONObject("assignments");
						JSONArray json = null;
						// Used when assignments is null, so such a reply falls to the generic
						// error branch.
						String status = "ERR";
						if (obj != null) {
							if (obj.has("list")) {
								json = obj.getJSONArray("list");
							}
							status = obj.getString("status");
						}
						switch (status) {
							case "OK":
								List<AssignmentVO> listTask = getListTask(json);
								// The adapter is refilled only for the visible fragment showing
								// this key; otherwise the list is just stored.
								if (AssignmentListFragment.key.equals(key)
										&& AssignmentListFragment.isVisible) {
									AssignmentListFragment.mAdapter.clear();
									for (AssignmentVO assignment : listTask) {
										AssignmentListFragment.mAdapter
												.add(assignment);
									}
									AssignmentListFragment.mAdapter
											.notifyDataSetChanged();
								}
								// setTaskList underneath also stamps lastUpdate with now, so only
								// an OK reply moves the due time forward.
								persistData(listTask);
								break;
							case "NOK":
								showToast(JsonParser.getString(obj,
										"message", getContext().getString(
												R.string.defaultError)));
								break;
							default:
								showToast(getContext().getString(
										R.string.defaultError));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(getContext().getString(R.string.defaultError));
					}
					showSwipeRefresh(false);
					AssignmentModel.getInstance().setLastRefresh(key,
							false);
					AssignmentModel.getInstance().persistData();
					// After a non-OK reply this shows the previous stored time, since only
					// setTaskList changes it.
					updateLastUpdate();
			}
		}

	}

	/**
	 * Clears and saves the key's in-flight flag; without this, later executeTask calls would only
	 * show the spinner and never fetch again.
	 */
	@Override
	public void mashupFinishedWithError(Object error)
			throws MelralorException {
		super.mashupFinishedWithError(error);
		if ("ACTION_GET_TASK_LIST".equals(action)) {
			showSwipeRefresh(false);
			AssignmentModel.getInstance().setLastRefresh(key, false);
			AssignmentModel.getInstance().persistData();
		}
		showSwipeRefresh(false);
	}

	/**
	 * Same cleanup for a network failure; the cached list and lastUpdate are left as they were.
	 */
	@Override
	public void mashupNetworkError(Object error) throws MelralorException {
		super.mashupNetworkError(error);
		if ("ACTION_GET_TASK_LIST".equals(action)) {
			showSwipeRefresh(false);
			AssignmentModel.getInstance().setLastRefresh(key, false);
			AssignmentModel.getInstance().persistData();
		}
		showSwipeRefresh(false);
	}

	/**
	 * Builds one AssignmentVO per array element, copying fifteen string fields from keys of the
	 * same name with "" as the default. An element that cannot be read as an object is logged and
	 * still added, with a null obj passed to JsonParser. A null or empty array gives an empty
	 * list, and the size drives the empty view: three elements give updateVisibilityList(3).
	 */
	private List<AssignmentVO> getListTask(JSONArray json) {
		List<AssignmentVO> listTask = new ArrayList<>();
		if (json != null) {
			if (json.length() > 0) {
				JSONObject obj;
				for (int i = 0; i < json.length(); i++) {
					AssignmentVO assignment = new AssignmentVO();
					// Reset on each pass so a failed read never reuses the previous element's
					// object.
					obj = null;
					try {
						obj = json.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					assignment.setStartTimeSchedule(JsonParser.getString(obj,
							"startTimeSchedule", ""));
					assignment.setStartDateSchedule(JsonParser.getString(obj,
							"startDateSchedule", ""));
					assignment.setAssignmentDescription(JsonParser.getString(
							obj, "assignmentDescription", ""));
					assignment.setEndTimeDisplay(JsonParser.getString(obj,
							"endTimeDisplay", ""));
					assignment.setAssignmentCourseId(JsonParser.getString(obj,
							"assignmentCourseId", ""));
					assignment.setEndDateDisplay(JsonParser.getString(obj,
							"endDateDisplay", ""));
					assignment.setAssignmentId(JsonParser.getString(obj,
							"assignmentId", ""));
					assignment.setStartTimeDisplay(JsonParser.getString(obj,
							"startTimeDisplay", ""));
					assignment.setStartDateDisplay(JsonParser.getString(obj,
							"startDateDisplay", ""));
					assignment.setEndDateSchedule(JsonParser.getString(obj,
							"endDateSchedule", ""));
					assignment.setAddToCalendarTimeFormat(JsonParser.getString(
							obj, "addToCalendarTimeFormat", ""));
					assignment.setAssignmentType(JsonParser.getString(obj,
							"assignmentType", ""));
					assignment.setAssignmentName(JsonParser.getString(obj,
							"assignmentName", ""));
					assignment.setEndTimeSchedule(JsonParser.getString(obj,
							"endTimeSchedule", ""));
					assignment.setAddToCalendarDateFormat(JsonParser
							.getString(obj, "addToCalendarDateFormat", ""));
					listTask.add(assignment);
				}
			}
		}
		updateVisibilityList(listTask.size());
		return listTask;
	}

	private void updateLastUpdate() {
		if (AssignmentListFragment.key.equals(key)
				&& AssignmentListFragment.isVisible) {
			FragmentMelralor.updateLastUpdate(AssignmentModel.getInstance()
							.getLastUpdate(key),
					AssignmentListFragment.activity);
		}
	}

	/**
	 * Lets FragmentMelralor toggle the empty-list view from the parsed count, only for the visible
	 * fragment with this key.
	 */
	private void updateVisibilityList(int size) {
		if (AssignmentListFragment.key.equals(key)
				&& AssignmentListFragment.isVisible) {
			FragmentMelralor.setVisibilityEmptyList(
					AssignmentListFragment.mEmptyList, size);
		}
	}

	/**
	 * Uses the same guard as the other fragment helpers, and also null-checks the layout
	 * reference.
	 */
	private void showSwipeRefresh(boolean show) {
		if (AssignmentListFragment.key.equals(key)
				&& AssignmentListFragment.isVisible
				&& AssignmentListFragment.mSwipeRefreshLayout != null) {
			AssignmentListFragment.mSwipeRefreshLayout
					.setRefreshing(show);
		}
	}

	private void persistData(List<AssignmentVO> listTask) {
		AssignmentModel.getInstance().setTaskList(key, listTask);
		AssignmentModel.getInstance().persistData();
	}

	private void updateIsRefresh(boolean isRefresh) {
		AssignmentModel.getInstance().setLastRefresh(key, isRefresh);
	}

	/**
	 * Set before executeTask; executeTask and every callback use it.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}
}
