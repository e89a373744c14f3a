/*
 * Loads the user's course list through a mashup call and pushes it into the course list screen.
 * executeTask reads two values that CourseModel stores per key: the last update time and an
 * in-progress flag. From these it decides whether to start a request. One of the three mashup
 * callbacks then clears that flag, persists the model and stops the swipe-refresh spinner. An "OK"
 * response is parsed into CourseVO rows, stored under the key, grouped, pruned of empty header
 * rows and copied into the fragment's static adapter while that fragment is visible.
 */
package com.melralor.in.upes.campuslife.course;

import android.content.Context;
import android.util.Log;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseModel;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseTask extends MelralorTask {

	/**
	 * key selects this task's entry in CourseModel for the course list, the last update time and
	 * the refresh flag, so it should be set before executeTask runs.
	 */
	private String key, filter;
	private boolean forceRefresh;

	public CourseTask(Context context) {
		super(context);
	}

	/**
	 * Mostra o refresh se uma requisicao ja esta em andamento; caso contrario
	 * chama o mashup quando o tempo de atualizacao passou ou o refresh e forcado.
	 ***/
	@Override
	public boolean executeTask(String mashup, String method,
			HashMap<String, Object> param) {

		// CHECK SE AINDA NECESSARIO ATUALIZAR LISTAGEM
		Date lastUpdate = CourseModel.getInstance().getLastUpdate(getKey());

		// True while an earlier request for this key has been started and none of the callbacks
		// has reset the flag to false yet.
		boolean isRefreshData = CourseModel.getInstance()
				.getIsRefresh(this.key);

		// Ties the inherited showError flag to forceRefresh, so it is set only on a forced
		// refresh.
		showError = forceRefresh;

		// A request is already running, so only the spinner is shown and no second call is made.
		if (isRefreshData) {
			showSwipeRefresh();
		} else if (isTimeToRefresh(lastUpdate) || isForceRefresh()) { // force
																		// refresh
			if (callMashup(method, param)) {
				showSwipeRefresh();
				// Marks the key as in progress so that a later executeTask does not send a
				// duplicate request until a callback clears the flag.
				updateIsRefresh(true);
			} else {
				// The call was not started, so the spinner is turned off here and the refresh flag
				// is left as it was.
				hideSwipeRefresh();
			}
		}

		// Returns false on every path.
		return false;
	}

	@Override
	public void mashupFinishedWithResponse(Object responseObject)
			throws MelralorException {

		super.mashupFinishedWithResponse(responseObject);

		// When response is null nothing below runs, so the spinner, the refresh flag and the last
		// update label stay as they were.
		if (response != null) {

			try {

				JSONArray courseArray = null;
				JSONObject courseDict = null;

				// getJSONObject throws JSONException when the key is missing; that is caught below
				// and shown as the default error toast.
				courseDict = response.getJSONObject("courseListResponse");

				String status = "ERR";

				if (courseDict != null) {
					courseArray = courseDict.optJSONArray("courseList");
					status = courseDict.getString("status");
				}

				// Any status other than "OK" or "NOK" falls to the generic error toast.
				switch (status) {
				case "OK":
					List<CourseVO> mListCourse = getListCourse(courseArray);
					CourseModel.getInstance().setCourseList(key, mListCourse);

                    List<CourseVO> mItems = CourseModel.getInstance().getCourseGroupedList(key, mListCourse, null);

                    // Drops level 0 rows with an empty program name and level 1 rows with an empty
                    // period year. After each remove, i is lowered so the element that shifted
                    // into slot i is checked too. For example, removing index 0 of three sets i to
                    // -1, the loop raises it to 0, and the former index 1 is tested.
                    for (int i = 0; i < mItems.size(); i++){
                        Log.d("mItems", "item" + i + " " + mItems.get(i).getProgramName());
                        if ((mItems.get(i).getLevel() == 0)
                                && (mItems.get(i).getProgramName().equals("") || mItems.get(i).getProgramName().isEmpty() || mItems.get(i).getProgramName().length() < 0)){
                            mItems.remove(i);
                            i--;
                            continue;
                        }
                        if ((mItems.get(i).getLevel() == 1)
                                && (mItems.get(i).getPeriodYear().equals("") || mItems.get(i).getPeriodYear().isEmpty() || mItems.get(i).getPeriodYear().length() < 0)){
                            mItems.remove(i);
                            i--;
                        }
                    }

					// The adapter is refilled only while the fragment is visible; otherwise the
					// new list is kept only in CourseModel.
					if(CourseListFragment.isVisible){
						CourseListFragment.mAdapter.clear();
						for (CourseVO item : mItems){
							CourseListFragment.mAdapter.add(item);
						}

						CourseListFragment.mAdapter.notifyDataSetChanged();
					}

					break;
				// The message comes from the response's "message" field, or the default error
				// string when that field is absent.
				case "NOK":
					// Erro na requisicao
					String message = JsonParser.getString(courseDict,
							"message", getContext()
									.getString(R.string.defaultError));
					showToast(message);
					break;
				default:
					// Erro generico
					showToast(getContext().getString(R.string.defaultError));
				}

			} catch (JSONException e) {
				// A malformed response still reaches the cleanup below, so the spinner stops and
				// the refresh flag is cleared.
				e.printStackTrace();
				showToast(getContext().getString(R.string.defaultError));
			}
			// Runs for every non-null response whatever the status, so a failed parse never leaves
			// the key marked as in progress.
			hideSwipeRefresh();
			CourseModel.getInstance().setIsRefresh(this.key, false);
			CourseModel.getInstance().persistData();
			updateLastUpdate();
		}
	}

	@Override
	public void mashupFinishedWithError(Object response) throws MelralorException {
		// Clears the in-progress flag on a server error so the next executeTask can send a new
		// request instead of only showing the spinner.
		super.mashupFinishedWithError(response);
		hideSwipeRefresh();
		CourseModel.getInstance().setIsRefresh(this.key, false);
		CourseModel.getInstance().persistData();
	}

	@Override
	public void mashupNetworkError(Object response) throws MelralorException {
		// Same cleanup as for a server error, here after a network failure.
		super.mashupNetworkError(response);
		hideSwipeRefresh();
		CourseModel.getInstance().setIsRefresh(this.key, false);
		CourseModel.getInstance().persistData();
	}

	/**
	 * Shows the model's last update time for this key, but only when the fragment's activity
	 * exists and the fragment is visible.
	 */
	private void updateLastUpdate() {
		if (CourseListFragment.activity != null && CourseListFragment.isVisible) {
			FragmentMelralor.updateLastUpdate(
					CourseModel.getInstance().getLastUpdate(key),
					CourseListFragment.activity);
		}
	}

	/**
	 * Turns each JSON course into a CourseVO, using "" for absent fields and "0" for courseIdLMS.
	 * A null or empty array yields an empty list, and the empty-list view is still updated with
	 * size 0.
	 */
	private List<CourseVO> getListCourse(JSONArray coursetArray) throws JSONException {
		List<CourseVO> listCourses = new ArrayList<>();
		if (coursetArray != null && coursetArray.length() > 0) {

			for (int i = 0; i < coursetArray.length(); i++) {
				CourseVO mCourse = new CourseVO();
				JSONObject courseObject = coursetArray.getJSONObject(i);

				mCourse.setCourseId(JsonParser.getString(courseObject, "courseId", ""));
				mCourse.setCourseNC(JsonParser.getString(courseObject, "courseNC", ""));
				mCourse.setCourseIdLMS(JsonParser.getString(courseObject, "courseIdLMS", "0"));
				mCourse.setCourseName(JsonParser.getString(courseObject, "courseName", ""));
				mCourse.setProgramName(JsonParser.getString(courseObject, "programName", ""));
				mCourse.setCourseCodeDisplay(JsonParser.getString(courseObject, "courseCodeDisplay", ""));
				mCourse.setTypeId(JsonParser.getString(courseObject, "typeId", ""));
				mCourse.setType(JsonParser.getString(courseObject, "type", ""));
				mCourse.setPeriodId(JsonParser.getString(courseObject, "periodId", ""));
				mCourse.setPeriodYear(JsonParser.getString(courseObject, "periodYear", ""));
				mCourse.setSmObjid(JsonParser.getString(courseObject, "SmObjid", ""));

				String[] keys = {"professorEmail", "userId", "professorName"};
				ArrayList<HashMap<String, String>> professorList = getListFromArray(courseObject, "professorList", keys);
				mCourse.setProfessorList(professorList);

				// courseData is read again from the course object's string form and stored as JSON
				// text.
				JSONObject courseDataObject = JsonParser.getJSONObject(courseObject.toString(), "courseData");
				mCourse.setCourseData(courseDataObject.toString());

                // Raw courses get the last grouping level, TOTAL_GROUPED - 1.
                mCourse.setLevel(CourseConstants.TOTAL_GROUPED - 1);

				listCourses.add(mCourse);
			}
		}
		updateVisibilityList(listCourses.size());
		return listCourses;
	}
	
	private void updateIsRefresh(boolean isRefresh) {
		CourseModel.getInstance().setIsRefresh(this.key, isRefresh);
	}
	
	/**
	 * Shows or hides the fragment's empty-list view from the item count, only while the fragment
	 * is visible.
	 */
	private void updateVisibilityList(int size) {
		if (CourseListFragment.isVisible) {
			FragmentMelralor.setVisibilityEmptyList(
					CourseListFragment.mEmptyList, size);
		}
	}

	/**
	 * The spinner is reached through the fragment's static field, so that field has to be set
	 * whenever a callback or executeTask runs.
	 */
	private void hideSwipeRefresh() {
		CourseListFragment.mSwipeRefreshLayout.setRefreshing(false);
	}
	
	private void showSwipeRefresh() {
		CourseListFragment.mSwipeRefreshLayout.setRefreshing(true);
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
