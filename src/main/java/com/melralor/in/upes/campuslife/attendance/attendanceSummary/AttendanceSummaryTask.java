/*
 * Fetches a per-key attendance summary from a mashup endpoint, caches it in the
 * AttendanceSummaryModel singleton and pushes it into the static views of
 * AttendanceSummaryFragment. executeTask uses the cached isRefresh flag and last-update time to
 * decide whether to start a request, and marks the key as refreshing when one starts. The response
 * callbacks parse the JSON, fill the adapter only if the fragment still shows the same key, and
 * store the list. When a reply arrives, they also clear the refreshing flag and save the model.
 * setKey must be called before executeTask, because every model lookup uses key.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceSummary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.attendance.attendanceSummary.model.AttendanceSummaryModel;
import com.melralor.in.upes.campuslife.attendance.attendanceSummary.model.AttendanceSummaryVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceSummaryTask extends MelralorTask {

    private ProgressDialog mProgressDialog;
    private boolean forceRefresh;
    private String action;
    private boolean showPopup;
    private String key;
    private AttendanceSummaryFragment attendanceSummaryFragment;
    /**
     * Holds the "response" object of the latest reply; getListAttendanceSummaryDays reads "period"
     * from it, so this must be assigned before that method runs.
     */
    JSONObject attendanceSummaryListResponse;

    public AttendanceSummaryTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(String action, String endPoint, HashMap<String, Object> data) {
        // Stored so the response and error callbacks, which receive no action argument, know which
        // request finished.
        this.action = action;
        // showError starts out true only for a forced refresh; a NOK reply turns it on later.
        this.showError = forceRefresh;
        this.forceToResponse = true;
        switch (action) {
            case "ACTION_GET_ATTENDANCE_SUMMARY":
                Date lastUpdate = AttendanceSummaryModel.getInstance().getLastUpdate(key);
                // A request for this key is already in flight (isRefresh true), so only the
                // spinner is shown and no second call is made.
                if (AttendanceSummaryModel.getInstance().getLastRefresh(key)) {
                    showSwipeRefresh(true);
                } else if (isTimeToRefresh(lastUpdate) || forceRefresh) {
                    // The refreshing flag is set only when callMashup returns true, so a call that
                    // did not start leaves the key free for the next try.
                    if (callMashup(endPoint, data)) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    } else showSwipeRefresh(false);
                }
                break;

        }
        // Always returns false, whichever branch ran.
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object responseObject) throws MelralorException {
        super.mashupFinishedWithResponse(responseObject);
        // response is the inherited field filled by the super call; when it is null this method
        // does nothing more.
        if (response != null) {
            switch (action) {
                case "ACTION_GET_ATTENDANCE_SUMMARY":
                    try {
                        // getJSONObject throws JSONException when "response" is missing, which
                        // lands in the catch below.
                        attendanceSummaryListResponse = response.getJSONObject("response");
                        // status starts as ERR so that a reply without a usable object falls to
                        // the default branch.
                        String status="ERR";
                        JSONArray list=null;
                        if (attendanceSummaryListResponse!=null){
                            if (attendanceSummaryListResponse.has("list")){
                                list=attendanceSummaryListResponse.getJSONArray("list");
                            }
                            if (attendanceSummaryListResponse.has("period")){
                                AttendanceSummaryFragment.fragmentAttendanceSummaryBinding.titleMain.setText(attendanceSummaryListResponse.getString("period"));
                            }
                            // A missing "status" key throws here, after the period title may
                            // already have been set.
                            status=attendanceSummaryListResponse.getString("status");
                        }
                        switch (status) {
                            case "OK":
                                AttendanceSummaryFragment.fragmentAttendanceSummaryBinding.titleMain.setVisibility(View.VISIBLE);
                                // Parsing also updates the empty-list view through
                                // updateVisibilityList.
                                List<AttendanceSummaryVO> attendanceSummaryList = getListAttendanceSummaryDays(list);
                                // The adapter is touched only when the fragment is visible and
                                // still shows this task's key, so a late reply for another key
                                // leaves the screen alone; the data is cached either way.
                                if (AttendanceSummaryFragment.key.equals(key) && AttendanceSummaryFragment.isVisible) {
                                    AttendanceSummaryFragment.mAdapter.clear();
                                    for (AttendanceSummaryVO attendanceSummaryVO : attendanceSummaryList) {
                                        // AttendanceSummaryVO does not override equals, so indexOf
                                        // matches by identity and pos is the item's own index, for
                                        // example 0, 1, 2 for three items.
                                        int pos = attendanceSummaryList.indexOf(attendanceSummaryVO);
                                        AttendanceSummaryFragment.mAdapter.addItem(pos, attendanceSummaryVO);
                                    }
                                    AttendanceSummaryFragment.mAdapter.notifyDataSetChanged();
                                }
                                // Replaces the key's cache entry, which also stamps a new
                                // lastUpdate and resets isRefresh, then writes the model to disk.
                                persistData(attendanceSummaryList);
                                break;
                            case "NOK":
                                showError = true;
                                AttendanceSummaryFragment.fragmentAttendanceSummaryBinding.titleMain.setVisibility(View.GONE);
                                // Shows the server's msg, or the default error text when msg is
                                // absent.
                                showToast(JsonParser.getString(attendanceSummaryListResponse, "msg", getContext().getString(R.string.defaultError)));
                                // getAttendanceSummaryList returns the stored list, or a new
                                // unstored empty one when none exists, so clear only empties an
                                // existing cache.
                                AttendanceSummaryModel.getInstance().getAttendanceSummaryList(key).clear();
                                break;
                            // Covers ERR and any other status value.
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    // Runs after every parsed outcome and after a JSONException, ending the
                    // spinner and freeing the key for the next request before the model is saved.
                    showSwipeRefresh(false);
                    AttendanceSummaryModel.getInstance().setLastRefresh(key, false);
                    AttendanceSummaryModel.getInstance().persistData();
                    // Reads lastUpdate back from the model, so after NOK or a parse error it still
                    // shows the time of the last stored list.
                    updateLastUpdate();
                    break;
            }
        }

    }

    /**
     * Shows a non-cancelable message whose OK button finishes the fragment's activity.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                AttendanceSummaryFragment.activity.finish();
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    @Override
    public void mashupFinishedWithError(Object error) throws MelralorException {
        super.mashupFinishedWithError(error);
        if ("ACTION_GET_ATTENDANCE_SUMMARY".equals(action)) {
            showSwipeRefresh(false);
            AttendanceSummaryModel.getInstance().setLastRefresh(key, false);
            AttendanceSummaryModel.getInstance().persistData();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void mashupNetworkError(Object networkError) throws MelralorException {
        super.mashupNetworkError(networkError);
        if ("ACTION_GET_ATTENDANCE_SUMMARY".equals(action)) {
            showSwipeRefresh(false);
            AttendanceSummaryModel.getInstance().setLastRefresh(key, false);
            AttendanceSummaryModel.getInstance().persistData();
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds one VO per array element, with every field kept as a string and "" when absent; the
     * reply's top-level period is copied into each item.
     */
    private List<AttendanceSummaryVO> getListAttendanceSummaryDays(JSONArray response) {
        List<AttendanceSummaryVO> results = new ArrayList<>();
        if (response != null) {
            if (response.length() > 0)
                for (int i = 0; i < response.length(); i++) {
                    AttendanceSummaryVO attendanceSummaryVO =new AttendanceSummaryVO();
                    JSONObject jsonObject = null;
                    try {
                        // On a bad element jsonObject stays null, and the loop still adds a VO for
                        // that position.
                        jsonObject = response.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (attendanceSummaryListResponse.has("period")){
                        try {
                            attendanceSummaryVO.setPeriod(attendanceSummaryListResponse.getString("period"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    attendanceSummaryVO.setClassesAttended(JsonParser.getString(jsonObject, "classesAttended", ""));
                    attendanceSummaryVO.setCourseName(JsonParser.getString(jsonObject, "courseName", ""));
                    attendanceSummaryVO.setClassesHeld(JsonParser.getString(jsonObject, "classesHeld", ""));
                    attendanceSummaryVO.setClassesScheduled(JsonParser.getString(jsonObject, "classesScheduled", ""));
                    attendanceSummaryVO.setCourseCode(JsonParser.getString(jsonObject, "courseCode", ""));
                    attendanceSummaryVO.setCourseId(JsonParser.getString(jsonObject, "courseId", ""));
                    attendanceSummaryVO.setHeldPercentage(JsonParser.getString(jsonObject, "heldPercentage", ""));
                    attendanceSummaryVO.setAttendedPercentage(JsonParser.getString(jsonObject, "attendedPercentage", ""));
                    results.add(attendanceSummaryVO);
                }
        }
        // A null or empty array gives an empty list, and updateVisibilityList(0) passes that size
        // to the empty-list view.
        updateVisibilityList(results.size());
        return results;
    }

    private void persistData(List<AttendanceSummaryVO> attendanceSummaryList) {
        AttendanceSummaryModel.getInstance().setAttendanceSummaryList(key, attendanceSummaryList);
        AttendanceSummaryModel.getInstance().persistData();
    }

    private void updateLastUpdate() {
        // Same visible-and-same-key guard as the adapter update.
        if (AttendanceSummaryFragment.key.equals(key) && AttendanceSummaryFragment.isVisible)
            FragmentMelralor.updateLastUpdate(AttendanceSummaryModel.getInstance().getLastUpdate(key), AttendanceSummaryFragment.activity);
    }

    private void updateVisibilityList(int size) {
        if (AttendanceSummaryFragment.key.equals(key) && AttendanceSummaryFragment.isVisible)
            FragmentMelralor.setVisibilityEmptyList(AttendanceSummaryFragment.fragmentAttendanceSummaryBinding.socialListEmpty, size);
    }

    private void updateIsRefresh(boolean refresh) {
        AttendanceSummaryModel.getInstance().setLastRefresh(key, refresh);
    }

    /**
     * Drives the fragment's static binding directly, so that binding must exist when any callback
     * runs.
     */
    private void showSwipeRefresh(boolean show) {
        AttendanceSummaryFragment.fragmentAttendanceSummaryBinding.mSwipeRefreshLayout.setRefreshing(show);
    }

    /**
     * Selects the model entry that every read and write in this task uses; call before
     * executeTask.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }


    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setmProgressDialog(ProgressDialog mProgressDialog) {
        this.mProgressDialog = mProgressDialog;
    }

    public AttendanceSummaryFragment getAttendanceSummaryFragment() {
    return attendanceSummaryFragment;
}

    public void setAttendanceSummaryFragment(AttendanceSummaryFragment attendanceSummaryFragment) {
        this.attendanceSummaryFragment = attendanceSummaryFragment;
    }


}
