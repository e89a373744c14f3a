/*
 * Fetches campus schedule data for three actions (a calendar of days, the classes on one date, and
 * the classes grouped by course) and keeps it per key in the ScheduleDaysModel singleton.
 * executeTask reads the key's pending-refresh flag and last-update date to decide whether to start
 * a request. The response callback parses the JSON into view objects and persists them. It pushes
 * those objects into whichever schedule fragment is visible and showing the same key, reaching it
 * through that fragment's static fields. Callers set the key and force flag before calling
 * executeTask, because both are read there.
 */
package com.melralor.in.upes.campuslife.schedule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleCourseVO;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleDaysModel;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleDaysVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach the screen only through static members of ScheduleDaysFragment,
 * ScheduleCourseFragment and ScheduleByCourseFragment, so a response for a key that no visible
 * fragment shows is only stored in the model.
 */
public class ScheduleTask  extends MelralorTask {


    /**
     * Recorded by executeTask so that the response and error callbacks, which receive no action,
     * can pick the matching parser and cleanup.
     */
    private String action;
    /**
     * Names this schedule's entry in ScheduleDaysModel and is compared with each fragment's static
     * key. When it is null, no fragment is updated by the helper methods.
     */
    private String key;
    private boolean showPopup;
    /**
     * When true, a request starts even if the data is not stale, and executeTask also copies it
     * into showError.
     */
    private boolean forceRefresh;
    /**
     * Holds the inner "response" object. getListScheduleDays reads "period" from it, so it must be
     * assigned before that method runs.
     */
    JSONObject scheduleDaysResponse;
    JSONObject scheduleCourseResponse;


    /**
     * Dismissed only by the error callbacks, for actions other than the three schedule actions.
     */
    private ProgressDialog mProgressDialog;
    private ScheduleDaysFragment scheduleDaysFragment;


    public ScheduleTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(String action, String urlText, HashMap<String, Object> inputParams) {
        this.action = action;
        this.showError = forceRefresh;
        this.forceToResponse = true;

        // Both values are read per key before branching. This is why setKey has to run first.
        Date date = ScheduleDaysModel.getInstance().getLastUpdate(key);
        boolean isRefresh = ScheduleDaysModel.getInstance().getLastRefresh(key);
        switch (action) {

            case "ACTION_GET_SCHEDULE_DAYS":
                // A true flag means an earlier call set it and no response or error has cleared it
                // yet.
                if (isRefresh) {
                    showSwipeRefresh(true);
                }else if (isTimeToRefresh(date) || forceRefresh ) {
                    boolean isDataFetched = callMashup(urlText, inputParams);
                    if (isDataFetched) {
                        showSwipeRefresh(true);
                        // Marks the key as pending so that overlapping executeTask calls show the
                        // spinner instead of re-requesting. The callbacks reset the flag to false.
                        updateIsRefresh(true);
                    }else {
                        showSwipeRefresh(false);
                    }
                }
                break;

            case "ACTION_SCHEDULEBY_DATE":
                if (isRefresh) {
                    showSwipeRefresh(true);
                }else if (isTimeToRefresh(date) || forceRefresh ) {
                    boolean isDataFetched = callMashup(urlText, inputParams);
                    if (isDataFetched) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    }else {
                        showSwipeRefresh(false);
                    }
                }
                break;
            case "ACTION_SCHEDULE_BY_COURSE_CLIENT":
                if (isRefresh) {
                    showSwipeRefresh(true);
                }else if (isTimeToRefresh(date) || forceRefresh ) {
                    boolean isDataFetched = callMashup(urlText, inputParams);
                    if (isDataFetched) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    }else {
                        showSwipeRefresh(false);
                    }
                }
                break;

        }
        // False is returned on every path, whether or not a request was started.
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object responseObject) throws MelralorException {
        super.mashupFinishedWithResponse(responseObject);
        if (response != null) {

            switch (action) {

                case "ACTION_GET_SCHEDULE_DAYS":

                    JSONArray daysJsonArray = null;
                    // Starts as "ERR" so that the default branch shows the generic error toast
                    // unless the server supplies a status.
                    String status = "ERR";
                    try {

                        scheduleDaysResponse = response.getJSONObject("response");
                        if (scheduleDaysResponse != null) {
                            if (scheduleDaysResponse.has("days"))
                                daysJsonArray = scheduleDaysResponse.getJSONArray("days");
                            // The title is built as "month, session, year" and also saved to
                            // private SharedPreferences. It is stored under a preference key that
                            // is the stored userId value, or the empty string when no userId is
                            // saved. commit writes synchronously.
                            if (scheduleDaysResponse.has("session")){

                                ScheduleDaysFragment.fragmentScheduleDaysBinding.titleMain.setText(scheduleDaysResponse.getString("monthToDisplay")+", "+scheduleDaysResponse.getString("session")+", "+scheduleDaysResponse.getString("year"));

                                SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(prefs.getString("userId", ""),scheduleDaysResponse.getString("monthToDisplay")+", "+scheduleDaysResponse.getString("session")+", "+scheduleDaysResponse.getString("year"));
                                editor.commit();
                            }
                            status = scheduleDaysResponse.getString("status");
                        }

                        switch (status) {


                            case "OK":

                                ScheduleDaysFragment.fragmentScheduleDaysBinding.titleMain.setVisibility(View.VISIBLE);
                                // weeks collects one array per week, and z is the index of the
                                // week being filled.
                                JSONArray weeks = new JSONArray();
                                JSONArray week = new JSONArray();

                                if (scheduleDaysResponse.has("days")) {
                                    // Groups the days into weeks, each week ending on Sunday
                                    int z = 0;
                                    // Example: days Wednesday through Sunday, then Monday.
                                    // Wednesday goes to slot 2 of week 0, and the earlier slots
                                    // are padded with null by JSONArray.put(index, …). Sunday
                                    // fills slot 6 and bumps z to 1. Monday then starts week 1 at
                                    // slot 0. Re-putting the same week object at z on every day
                                    // means a final week that never reaches Sunday is still
                                    // included.
                                    for (int i = 0; i < daysJsonArray.length(); i++ ) {
                                        JSONObject jsonObject = daysJsonArray.getJSONObject(i);

                                        String daysName = jsonObject.getString("day");
                                        daysName = daysName.trim();

                                        // Names are trimmed and compared case-insensitively. An
                                        // entry whose name matches no weekday is skipped.
                                        if(daysName.equalsIgnoreCase("Monday")){
                                            week.put(0, jsonObject);
                                            weeks.put(z,week);
                                        }
                                        else if(daysName.equalsIgnoreCase("Tuesday")){
                                            week.put(1, jsonObject);
                                            weeks.put(z,week);
                                        }
                                        else if(daysName.equalsIgnoreCase("Wednesday")){
                                            week.put(2, jsonObject);
                                            weeks.put(z,week);
                                        }
                                        else if(daysName.equalsIgnoreCase("Thursday")){
                                            week.put(3, jsonObject);
                                            weeks.put(z,week);
                                        }
                                        else if(daysName.equalsIgnoreCase("Friday")){
                                            week.put(4, jsonObject);
                                            weeks.put(z,week);
                                        }
                                        else if(daysName.equalsIgnoreCase("Saturday")){
                                            week.put(5, jsonObject);
                                            weeks.put(z,week);
                                        }
                                        else if(daysName.equalsIgnoreCase("Sunday")){
                                            // Only Sunday closes a week: it moves z forward and
                                            // starts a fresh array so that the next day cannot
                                            // overwrite this week.
                                            week.put(6, jsonObject);
                                            weeks.put(z,week);
                                            z++;

                                            week = new JSONArray();
                                        }

                                    }

                                    Log.i("Week",weeks.toString());
                                    // Each week becomes one list item.
                                    List<ScheduleDaysVO> listDays = getListScheduleDays(weeks);
                                    // The adapter is refilled only when the days fragment shows
                                    // this key and is visible. Items are inserted at their list
                                    // positions, and then a single change notification is sent.
                                    if (ScheduleDaysFragment.key.equals(key) && ScheduleDaysFragment.isVisible) {
                                        ScheduleDaysFragment.mAdapter.clear();
                                        for (ScheduleDaysVO scheduleDaysVO: listDays ) {
                                            ScheduleDaysFragment.mAdapter.addItem(listDays.indexOf(scheduleDaysVO),scheduleDaysVO);
                                        }
                                        ScheduleDaysFragment.mAdapter.notifyDataSetChanged();
                                    }

                                    // Stored whether or not a fragment was refreshed, so a later
                                    // view of this key can read the cached weeks.
                                    persistData(listDays);

                                }else {
                                    // An OK status without "days" shows the server message,
                                    // falling back to the default error text.
                                    showToast(JsonParser.getString(scheduleDaysResponse,"message",getContext().getString(R.string.defaultError)));
                                }

                                // The timestamp advances only on OK. A NOK, an unknown status or a
                                // parse failure leaves the previous last-update date in place.
                                ScheduleDaysModel.getInstance().setLastUpdate(key);
                                break;

                            case "NOK":
                                // Sets the inherited showError flag and hides the title before
                                // showing the server's message, or the default error text when
                                // none is given.
                                showError = true;
                                ScheduleDaysFragment.fragmentScheduleDaysBinding.titleMain.setVisibility(View.GONE);
                                showToast(JsonParser.getString(scheduleDaysResponse,"message",getContext().getString(R.string.defaultError)));
                                break;

                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    showSwipeRefresh(false);
                    // Clearing the pending flag is what lets the next executeTask for this key
                    // request again.
                    ScheduleDaysModel.getInstance().setLastRefresh(key, false);
                    ScheduleDaysModel.getInstance().persistData();
                    updateLastUpdate();
                    break;
                case "ACTION_SCHEDULEBY_DATE":

                    JSONArray dateJsonArray = null;
                    String statusDate = "ERR";
                    try {
                        // This action reads a flat "list" array instead of "days".
                        scheduleCourseResponse = response.getJSONObject("response");
                        if (scheduleCourseResponse != null) {
                            if (scheduleCourseResponse.has("list"))
                                dateJsonArray = scheduleCourseResponse.getJSONArray("list");
                            statusDate = scheduleCourseResponse.getString("status");
                        }

                        switch (statusDate) {
                            case "OK":
                                // An OK without "list" stores nothing but still advances the
                                // timestamp.
                                if (dateJsonArray != null) {

                                    // Each entry becomes one level-1 course row.
                                    List<ScheduleCourseVO> list = getScheduleByDate(dateJsonArray);
                                    if (ScheduleCourseFragment.key.equals(key) && ScheduleCourseFragment.isVisible) {
                                        ScheduleCourseFragment.mAdapter.clear();
                                        for (ScheduleCourseVO scheduleCourseVO : list){
                                            ScheduleCourseFragment.mAdapter.addItem(list.indexOf(scheduleCourseVO),scheduleCourseVO);
                                        }
                                        ScheduleCourseFragment.mAdapter.notifyDataSetChanged();

                                    }
                                    // Saved through the same setSchedueByCourse slot that the
                                    // by-course action uses for this key.
                                    persistDataCourse(list);
                                }
                                ScheduleDaysModel.getInstance().setLastUpdate(key);
                                break;

                            case "NOK":
                                showError = true;
                                showToast(JsonParser.getString(scheduleCourseResponse,"message",getContext().getString(R.string.defaultError)));
                                break;

                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    showSwipeRefresh(false);
                    ScheduleDaysModel.getInstance().setLastRefresh(key, false);
                    ScheduleDaysModel.getInstance().persistData();
                    updateLastUpdate();
                    break;
                case "ACTION_SCHEDULE_BY_COURSE_CLIENT":

                    JSONArray jsonArray = null;
                    String status1 = "ERR";
                    try {

                        // Reuses scheduleDaysResponse and reads the "days" array, which here holds
                        // dated groups of courses.
                        scheduleDaysResponse = response.getJSONObject("response");
                        if (scheduleDaysResponse != null) {
                            if (scheduleDaysResponse.has("days"))
                                jsonArray = scheduleDaysResponse.getJSONArray("days");
                            status1 = scheduleDaysResponse.getString("status");
                        }

                        switch (status1) {
                            case "OK":

                                if (jsonArray != null) {
                                    // Produces date headers interleaved with their courses.
                                    List<ScheduleCourseVO> listDays = getScheduleByCourse(jsonArray);
                                    if (ScheduleByCourseFragment.key.equals(key) && ScheduleByCourseFragment.isVisible) {
                                        ScheduleByCourseFragment.mAdapter.clear();
                                        for (ScheduleCourseVO scheduleDaysVO: listDays ) {
                                            // Appended with add in list order, unlike the other
                                            // adapters, which use addItem with a position.
                                            ScheduleByCourseFragment.mAdapter.add(scheduleDaysVO);
                                        }
                                        ScheduleByCourseFragment.mAdapter.notifyDataSetChanged();
                                    }
                                    // Stored directly. The persistData call after the switch
                                    // writes it.
                                    ScheduleDaysModel.getInstance().setSchedueByCourse(key,listDays);
                                }
                                ScheduleDaysModel.getInstance().setLastUpdate(key);
                                break;

                            case "NOK":
                                showError = true;
                                showToast(JsonParser.getString(scheduleDaysResponse,"message",getContext().getString(R.string.defaultError)));
                                break;

                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    showSwipeRefresh(false);
                    ScheduleDaysModel.getInstance().setLastRefresh(key, false);
                    ScheduleDaysModel.getInstance().persistData();
                    updateLastUpdate();
                    break;

            }
        }
    }

    /**
     * Flattens dated groups into one list: a level-0 header carrying dateToDisplay, followed by
     * that date's courses at level 1. Example: two dates with two and one courses give five items
     * in the order header, course, course, header, course. A JSON failure inside one date keeps
     * that date's header and the courses added before the failure, then moves on to the next date.
     * The empty-list view is sized by the total count, headers included.
     */
    private List<ScheduleCourseVO> getScheduleByCourse(JSONArray daysJsonArray) {
        List<ScheduleCourseVO> listReturn = new ArrayList<>();
        if (daysJsonArray != null){
            for (int i = 0; i < daysJsonArray.length(); i++ ){
                try {
                    JSONObject jsonObject = daysJsonArray.getJSONObject(i);
                    ScheduleCourseVO scheduleCourseVO = new ScheduleCourseVO();
                    scheduleCourseVO.setDateDisplay(JsonParser.getString(jsonObject,"dateToDisplay",""));
                    scheduleCourseVO.setLevel(0);
                    listReturn.add(scheduleCourseVO);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        ScheduleCourseVO scheduleCourseVO1 = new ScheduleCourseVO();
                        scheduleCourseVO1.setCourseName(JsonParser.getString(jsonObject1, "courseName", ""));
                        scheduleCourseVO1.setCourseCode(JsonParser.getString(jsonObject1, "courseCode", ""));
                        scheduleCourseVO1.setCourseId(JsonParser.getString(jsonObject1, "courseId", ""));
                        scheduleCourseVO1.setStartTime(JsonParser.getString(jsonObject1, "startTime", ""));
                        scheduleCourseVO1.setEndTime(JsonParser.getString(jsonObject1, "endTime", ""));
                        scheduleCourseVO1.setFaculty(JsonParser.getString(jsonObject1, "faculty", ""));
                        scheduleCourseVO1.setClassroom(JsonParser.getString(jsonObject1, "classroom", ""));
                        scheduleCourseVO1.setLevel(1);
                        listReturn.add(scheduleCourseVO1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Key and static key are null-checked before equals, so a missing key skips the empty-view
        // update.
        if (key!= null && ScheduleByCourseFragment.key != null && ScheduleByCourseFragment.key.equals(key) && ScheduleByCourseFragment.isVisible){
            FragmentMelralor.setVisibilityEmptyList(ScheduleByCourseFragment.mEmptyList,listReturn.size());
        }
        return listReturn;
    }

    /**
     * Builds one level-1 row per entry with no date headers. The empty-list toggle is applied only
     * when the date fragment shows this key.
     */
    private List<ScheduleCourseVO> getScheduleByDate(JSONArray daysJsonArray) {
        List<ScheduleCourseVO> listReturn = new ArrayList<>();
        for (int i = 0; i < daysJsonArray.length(); i++ ){
            JSONObject jsonObject = null;
            try {
                jsonObject = daysJsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ScheduleCourseVO scheduleCourseVO = new ScheduleCourseVO();
            scheduleCourseVO.setCourseName(JsonParser.getString(jsonObject,"courseName",""));
            scheduleCourseVO.setCourseCode(JsonParser.getString(jsonObject,"courseCode",""));
            scheduleCourseVO.setCourseId(JsonParser.getString(jsonObject,"courseId",""));
            scheduleCourseVO.setStartTime(JsonParser.getString(jsonObject,"startTime",""));
            scheduleCourseVO.setEndTime(JsonParser.getString(jsonObject,"endTime",""));
            scheduleCourseVO.setFaculty(JsonParser.getString(jsonObject,"faculty",""));
            scheduleCourseVO.setClassroom(JsonParser.getString(jsonObject,"classroom",""));
            scheduleCourseVO.setLevel(1);
            listReturn.add(scheduleCourseVO);
        }
        if (key!= null && ScheduleCourseFragment.key != null && ScheduleCourseFragment.key.equals(key) && ScheduleCourseFragment.isVisible){
            FragmentMelralor.setVisibilityEmptyList(ScheduleCourseFragment.fragmentScheduleCourseBinding.socialListEmpty,listReturn.size());
        }
        return listReturn;
    }

    /**
     * Builds a non-cancelable dialog whose OK button finishes the days fragment's activity.
     */
    private void showAlert(String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ScheduleDaysFragment.activity.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void mashupFinishedWithError(Object error) throws MelralorException {
        super.mashupFinishedWithError(error);
        if ("ACTION_GET_SCHEDULE_DAYS".equals(action) || "ACTION_SCHEDULE_BY_COURSE_CLIENT".equals(action)|| "ACTION_SCHEDULEBY_DATE".equals(action)){
            showSwipeRefresh(false);
            ScheduleDaysModel.getInstance().setLastRefresh(key, false);
            ScheduleDaysModel.getInstance().persistData();
        }

        else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void mashupNetworkError(Object error) throws MelralorException {
        super.mashupNetworkError(error);
        if ("ACTION_GET_SCHEDULE_DAYS".equals(action) || "ACTION_SCHEDULE_BY_COURSE_CLIENT".equals(action)|| "ACTION_SCHEDULEBY_DATE".equals(action)){
            showSwipeRefresh(false);
            ScheduleDaysModel.getInstance().setLastRefresh(key, false);
            ScheduleDaysModel.getInstance().persistData();
        }
        else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Turns each week array into one ScheduleDaysVO holding the week's JSON text and the top-level
     * "period" value, when present. A null or empty input yields an empty list, and the empty-list
     * view is still updated with size 0.
     */
    private List<ScheduleDaysVO> getListScheduleDays(JSONArray daysJsonArray) {
        List<ScheduleDaysVO> listReturn = new ArrayList<>();
        if (daysJsonArray != null && daysJsonArray.length() > 0) {
            for (int i = 0; i < daysJsonArray.length(); i++ ) {
                ScheduleDaysVO scheduleDaysVO = new ScheduleDaysVO();
                if (scheduleDaysResponse.has("period")){
                    try {
                        scheduleDaysVO.setPeriod(scheduleDaysResponse.getString("period"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The week is stored as its JSON string. Days missing from that week appear as
                    // null entries in it.
                    scheduleDaysVO.setList(daysJsonArray.get(i).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listReturn.add(scheduleDaysVO);
            }
        }
        updateVisibilityList(listReturn.size());
        return listReturn;
    }

    /**
     * Replaces the key's cached weeks and then writes the whole model.
     */
    private void persistData(List<ScheduleDaysVO> listReturn){
        ScheduleDaysModel.getInstance().setScheduleDays(key,listReturn);
        ScheduleDaysModel.getInstance().persistData();
    }

    private void persistDataCourse(List<ScheduleCourseVO> listReturn) {
        ScheduleDaysModel.getInstance().setSchedueByCourse(key,listReturn);
        ScheduleDaysModel.getInstance().persistData();
    }

    private void updateLastUpdate() {
        // Checks the days, by-course and by-date fragments in that order. Only the first one that
        // is visible and shows this key gets the label.
        if ( key!= null && ScheduleDaysFragment.key != null && ScheduleDaysFragment.key.equals(key) && ScheduleDaysFragment.isVisible) {
            FragmentMelralor.updateLastUpdate(ScheduleDaysModel.getInstance().getLastUpdate(key), ScheduleDaysFragment.activity);
        }else if (key!= null && ScheduleByCourseFragment.key != null && ScheduleByCourseFragment.key.equals(key) && ScheduleByCourseFragment.isVisible) {
            FragmentMelralor.updateLastUpdate(ScheduleDaysModel.getInstance().getLastUpdate(key), ScheduleByCourseFragment.activity);
        }else if (key!= null && ScheduleCourseFragment.key != null && ScheduleCourseFragment.key.equals(key) && ScheduleCourseFragment.isVisible) {
            FragmentMelralor.updateLastUpdate(ScheduleDaysModel.getInstance().getLastUpdate(key), ScheduleCourseFragment.activity);
        }
    }

    private void updateVisibilityList(int size) {
        // Uses the same matching order as updateLastUpdate. The size passed in decides whether the
        // empty-list view is shown.
        if ( key!= null && ScheduleDaysFragment.key != null && ScheduleDaysFragment.key.equals(key) && ScheduleDaysFragment.isVisible) {
            FragmentMelralor.setVisibilityEmptyList(ScheduleDaysFragment.fragmentScheduleDaysBinding.socialListEmpty, size);
        }else if (key!= null && ScheduleByCourseFragment.key != null && ScheduleByCourseFragment.key.equals(key) && ScheduleByCourseFragment.isVisible) {
            FragmentMelralor.setVisibilityEmptyList(ScheduleByCourseFragment.mEmptyList, size);
        }else if (key!= null && ScheduleCourseFragment.key != null && ScheduleCourseFragment.key.equals(key) && ScheduleCourseFragment.isVisible) {
            FragmentMelralor.setVisibilityEmptyList(ScheduleCourseFragment.fragmentScheduleCourseBinding.socialListEmpty, size);
        }
    }

    private void updateIsRefresh( boolean isRefresh) {
        // This is the per-key pending flag that executeTask checks before starting a request.
        ScheduleDaysModel.getInstance().setLastRefresh(key, isRefresh);
    }

    private void showSwipeRefresh(boolean isRefresh) {
        // Only the first matching visible fragment has its spinner changed. If no fragment shows
        // this key, the call does nothing.
        if ( key!= null && ScheduleDaysFragment.key != null && ScheduleDaysFragment.key.equals(key) && ScheduleDaysFragment.isVisible) {
            ScheduleDaysFragment.fragmentScheduleDaysBinding.mSwipeRefreshLayout.setRefreshing(isRefresh);
        }else if ( key!= null && ScheduleByCourseFragment.key != null && ScheduleByCourseFragment.key.equals(key) && ScheduleByCourseFragment.isVisible) {
            ScheduleByCourseFragment.mSwipeRefreshLayout.setRefreshing(isRefresh);
        }else if ( key!= null && ScheduleCourseFragment.key != null && ScheduleCourseFragment.key.equals(key) && ScheduleCourseFragment.isVisible) {
            ScheduleCourseFragment.fragmentScheduleCourseBinding.mSwipeRefreshLayout.setRefreshing(isRefresh);
        }
    }

    /**
     * Must be called before executeTask, which reads the key's flags at its start.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    /**
     * Read once in executeTask, both to bypass staleness and to set showError.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Needed only for actions other than the three schedule actions, whose errors dismiss this
     * dialog.
     */
    public void setmProgressDialog(ProgressDialog mProgressDialog) {
        this.mProgressDialog = mProgressDialog;
    }

    public ScheduleDaysFragment getScheduleDaysFragment() {
        return scheduleDaysFragment;
    }

    public void setScheduleDaysFragment(ScheduleDaysFragment scheduleDaysFragment) {
        this.scheduleDaysFragment = scheduleDaysFragment;
    }
}
