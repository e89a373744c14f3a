/*
 * Loads one course's attendance detail from the server and keeps the model cache and the visible
 * list in step. executeTask decides whether to call, using the model's last-update time and a
 * per-key in-progress flag; a call that starts sets that flag and shows the spinner. When a
 * response arrives, an "OK" status is parsed into value objects, pushed into the fragment's static
 * adapter when that fragment shows the same key, and stored in the model; a "NOK" status empties
 * the cached list. When a response is present, and on server or network errors, the by-course
 * action clears the in-progress flag and hides the spinner.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceDetail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.attendance.AttendanceConstants;
import com.melralor.in.upes.campuslife.attendance.attendanceDetail.model.AttendanceDetailModel;
import com.melralor.in.upes.campuslife.attendance.attendanceDetail.model.AttendanceDetailVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceDetailTask extends MelralorTask {

    /**
     * Must be set before executeTask, because the model lookups and the comparison with the
     * fragment's static key both use it.
     */
    private String key;
    private boolean showPopup;
    private String action;
    private boolean forceRefresh;
    private ProgressDialog mProgressDialog;
    private AttendanceDetailFragment attendanceDetailFragment;
    public AttendanceDetailTask(Context context) {
        super(context);
    }

    @Override public boolean executeTask(String action, String mashupName,HashMap<String, Object> hashMapParams) {
        this.action = action;
        // The inherited showError is taken from forceRefresh, so only loads the user forced enable
        // it.
        this.showError = forceRefresh;
        forceToResponse = true;
        switch (action) {
            case AttendanceConstants.ACTION_GET_ATTENDANCE_BYCOURSE:{
                Date lastUpdate = AttendanceDetailModel.getInstance().getLastUpdate(key);
                // Per-key flag kept in the model, set when a call starts and cleared when it
                // finishes.
                boolean lastRefresh = AttendanceDetailModel.getInstance().getLastRefresh(key);
                // If it is already refreshing, wait the end of the task.
                if (lastRefresh)
                    showSwipeRefresh(true);
                else if (isTimeToRefresh(lastUpdate) || forceRefresh) {
                    if (callMashup(mashupName, hashMapParams)) {
                        showSwipeRefresh(true);
                        // Flags the key as refreshing, so another task started for the same key
                        // before the answer arrives only shows the spinner instead of calling
                        // again.
                        updateIsRefresh(true);
                    } else // No refresh if the call could not be made
                        showSwipeRefresh(false);
                }
            }
        }
        // Returns false on every path, so callers cannot tell from the result whether a call was
        // made.
        return false;
    }


    @Override
    public void mashupFinishedWithResponse(Object mashupResponseObject) throws MelralorException
    {
        // The inherited response field is read after the superclass handler has run.
        super.mashupFinishedWithResponse(mashupResponseObject);

        if (response != null) {

            // Stays "ERR" unless the response object supplies a status. A missing "response" or
            // "status" throws JSONException, which is handled below with the same generic toast.
            String statusRequest = "ERR";
            List<AttendanceDetailVO> listAttendanceDetailDays = null;
            switch (action) {
                case AttendanceConstants.ACTION_GET_ATTENDANCE_BYCOURSE: {
                    try {

                        JSONObject jsonObject = response.getJSONObject("response");
                        JSONArray attendanceDetail = null;

                        if (jsonObject != null) {
                            // "list" is optional; without it the array stays null and an "OK"
                            // status produces an empty list.
                            if (jsonObject.has("list")) {
                                attendanceDetail = jsonObject.getJSONArray("list");
                            }
                            statusRequest = jsonObject.getString("status");
                        }

                        switch (statusRequest) {
                            case "OK":
                                listAttendanceDetailDays = getListAttendanceDetailDays(attendanceDetail);

                                // Update the view if it is visible
                                if (AttendanceDetailFragment.key.equals(key) && AttendanceDetailFragment.isVisible) {
                                    AttendanceDetailFragment.mAdapter.clear();
                                    for (AttendanceDetailVO item : listAttendanceDetailDays)
                                        AttendanceDetailFragment.mAdapter.addItem(listAttendanceDetailDays.indexOf(item), item);
                                    AttendanceDetailFragment.mAdapter.notifyDataSetChanged();
                                }
                                // Stored in the model even when the view was not updated, so a
                                // later onCreateView or onResume reads the new data.
                                persistData(listAttendanceDetailDays);

                                break;
                            case "NOK":
                                showToast(JsonParser.getString(jsonObject, "msg", getContext().getString(R.string.defaultError)));
                                // Shows the server's "msg" (or the default error text when it is
                                // absent) and empties the cached list for this key in place; the
                                // adapter on screen is left as it is.
                                AttendanceDetailModel.getInstance().getAttendanceDetailsList(key).clear();
                                break;
                            case "ERR":
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    // Runs after any status and after a JSON failure: it hides the spinner, clears
                    // the in-progress flag and saves the model, so the next executeTask may call
                    // again.
                    showSwipeRefresh(false);
                    AttendanceDetailModel.getInstance().setLastRefresh(key, false);
                    AttendanceDetailModel.getInstance().persistData();
                    // Refreshes the last-update label only when the visible fragment shows this
                    // key.
                    updateLastUpdate();
                    break;
                }

            }
        }
    }

    /**
     * Shows a non-cancelable message whose OK button finishes the attendance activity.
     */
    private void showAlert(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AttendanceDetailFragment.activity.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * For the by-course action it clears the refresh state like the response path, but leaves the
     * list and the last-update label alone; for any other action it dismisses the dialog given
     * through setmProgressDialog.
     */
    @Override public void mashupFinishedWithError(Object mashupResponseObject) throws MelralorException {
        super.mashupFinishedWithError(mashupResponseObject);
        if (AttendanceConstants.ACTION_GET_ATTENDANCE_BYCOURSE.equals(action)) {
            showSwipeRefresh(false);
            AttendanceDetailModel.getInstance().setLastRefresh(key, false);
            AttendanceDetailModel.getInstance().persistData();
        } else
            mProgressDialog.dismiss();
    }

    @Override
    public void mashupNetworkError(Object mashupResponseObject) throws MelralorException {
        super.mashupNetworkError(mashupResponseObject);

        if (AttendanceConstants.ACTION_GET_ATTENDANCE_BYCOURSE.equals(action)){
            showSwipeRefresh(false);
            AttendanceDetailModel.getInstance().setLastRefresh(key, false);
            AttendanceDetailModel.getInstance().persistData();
        } else
            mProgressDialog.dismiss();
    }

    /**
     * Builds one value object per array element, with missing fields as empty strings. An element
     * that cannot be read as an object is logged and passed on as null. A three-element array
     * gives three objects and hides the empty message on a matching visible fragment.
     */
    private List<AttendanceDetailVO> getListAttendanceDetailDays(JSONArray detail){

        List<AttendanceDetailVO> items = new ArrayList<AttendanceDetailVO>();

        if (detail != null && detail.length() > 0){
            JSONObject item;
            for (int i = 0; i < detail.length(); i++) {
                AttendanceDetailVO attendanceDetailVO = new AttendanceDetailVO();
                try {
                    item = detail.getJSONObject(i);
                } catch (JSONException e){
                    item = null;
                    e.printStackTrace();
                }

                attendanceDetailVO.setDate(JsonParser.getString(item,"date",""));
                attendanceDetailVO.setMonth(JsonParser.getString(item,"month",""));
                attendanceDetailVO.setClassesHeld(JsonParser.getString(item,"classesHeld",""));
                attendanceDetailVO.setClassesAttended(JsonParser.getString(item,"classesAttended",""));
                attendanceDetailVO.setStatus(JsonParser.getString(item,"status",""));
                items.add(attendanceDetailVO);
            }
        }

        updateVisibilityList(items.size());
        return items;
    }

    /**
     * Stores the list under this task's key and then calls the model's persistData.
     */
    private void persistData(List<AttendanceDetailVO> list){
        AttendanceDetailModel.getInstance().setAttendanceDetailsList(key, list);
        AttendanceDetailModel.getInstance().persistData();
    }

    private void updateLastUpdate(){
        if (AttendanceDetailFragment.key.equals(key) && AttendanceDetailFragment.isVisible)
            FragmentMelralor.updateLastUpdate(AttendanceDetailModel.getInstance().getLastUpdate(key), AttendanceDetailFragment.activity);
    }

    /**
     * Delegates to FragmentMelralor.setVisibilityEmptyList, but only when the visible fragment
     * shows this key.
     */
    private void updateVisibilityList(int count){
        if (AttendanceDetailFragment.key.equals(key) && AttendanceDetailFragment.isVisible)
            FragmentMelralor.setVisibilityEmptyList(AttendanceDetailFragment.fragmentAttendanceDetailBinding.socialListEmpty, count);
    }

    private void updateIsRefresh(boolean isRefresh){
        AttendanceDetailModel.getInstance().setLastRefresh(key, isRefresh);

    }

    /**
     * Acts on the static binding directly, so it affects whichever detail view was created last,
     * whatever its key.
     */
    private void showSwipeRefresh(boolean visible){
        AttendanceDetailFragment.fragmentAttendanceDetailBinding.mSwipeRefreshLayout.setRefreshing(visible);

    }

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

    public AttendanceDetailFragment getAttendanceDetailFragment() {
        return attendanceDetailFragment;
    }

    public void setAttendanceDetailFragment(AttendanceDetailFragment attendanceDetailFragment) {
        this.attendanceDetailFragment = attendanceDetailFragment;
    }


}
