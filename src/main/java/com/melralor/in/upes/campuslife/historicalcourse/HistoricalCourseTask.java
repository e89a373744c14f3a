/*
 * Fetches either a student's course grade history or an academic record summary through a named
 * mashup call. The results go into the shared HistoricalCourseModel singleton and, when the
 * matching screen is visible, into the static list or record fragment views. executeTask uses the
 * model's per-key in-progress flag and last update time to decide whether to start a call. One of
 * the mashup callbacks then parses the JSON response or ends the refresh. The key, refresh mode
 * and collaborators must be set through the setters before executeTask, since every later step
 * reads them.
 */
package com.melralor.in.upes.campuslife.historicalcourse;

import android.content.Context;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.GroupedListCreator;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.historicalcourse.model.AcademicRecordVO;
import com.melralor.in.upes.campuslife.historicalcourse.model.HistoricalCourseModel;
import com.melralor.in.upes.campuslife.historicalcourse.model.HistoricalCourseVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricalCourseTask extends MelralorTask {

    /**
     * Remembered so the asynchronous callbacks and showSwipeRefresh know which response shape to
     * parse and which screen's spinner to drive.
     */
    private String action;
    /**
     * Identifies the record set in HistoricalCourseModel and is compared with each fragment's
     * static key to decide whether the visible screen belongs to this result.
     */
    private String key;
    /**
     * When true, executeTask calls the mashup even if the stored data is still fresh, unless a
     * call for this key is already in flight.
     */
    private boolean forceRefresh;
    private HistoricalCourseListFragment historicalCourseListFragment;
    private FragmentMelralor fragment;
    /**
     * Receives the first parsed course row together with the raw gradeResponse object, so it must
     * be set before any successful course response that has at least one row.
     */
    private SetMoreInformationData moreData;

    public HistoricalCourseTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(String action, String mashupName, HashMap<String, Object> mashupArguments) {
        // Stored before anything else because showSwipeRefresh, called just below, branches on it.
        this.action = action;
        // Copies forceRefresh into the inherited showError flag, so it is set only for forced
        // refreshes.
        showError = forceRefresh;
        boolean showProgress = false;
        switch (action) {
            case "ACTION_GET_HISTORICAL_COURSE":
            case "ACTION_GET_HISTORICAL_INFO":

                Date lastUpdate = HistoricalCourseModel.getInstance().getLastUpdate(key);
                // A request already in flight for this key only gets its spinner shown, and no
                // second mashup call starts.
                if (HistoricalCourseModel.getInstance().isRefresh(key)) {
                    showProgress = true;
                    showSwipeRefresh(showProgress);
                } else if (isTimeToRefresh(lastUpdate) || forceRefresh) {
                    if (callMashup(mashupName, mashupArguments)) {
                        showProgress = true;
                        showSwipeRefresh(showProgress);
                        // Marking the key as refreshing lets later executeTask calls see the
                        // in-flight request; each of the three callbacks clears the flag again.
                        updateIsRefresh(true);
                    } else {
                        // callMashup returned false, so the spinner is switched off.
                        showSwipeRefresh(showProgress);
                    }
                }

            default:
                break;
        }
        // Returns false on every path.
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object data) throws MelralorException {
        super.mashupFinishedWithResponse(data);
        // response is filled by the superclass call above; when it is null, nothing in this method
        // runs.
        if (response != null) {
            switch (action) {
                case "ACTION_GET_HISTORICAL_COURSE":

                    try {
                        JSONObject jobj = response.getJSONObject("gradeResponse");
                        JSONArray gradeList = null;
                        // The default "ERR" sends a null gradeResponse to the default branch,
                        // which shows the generic error toast.
                        String status = "ERR";
                        if (jobj != null) {
                            // gradeList stays null when the key is absent, and
                            // getListHistoricalCourse turns that into an empty list.
                            if (jobj.has("gradeList"))
                                gradeList = jobj.getJSONArray("gradeList");
                            status = jobj.getString("status");
                        }
                        switch (status) {

                            case "OK":
                                List<HistoricalCourseVO> historicalCourseVOList = getListHistoricalCourse(gradeList);
                                // The empty-state view gets the ungrouped row count, so zero rows
                                // shows the empty state.
                                updateVisibilityList(historicalCourseVOList.size());
                                List<HistoricalCourseVO> historicalCourseVOListGrouped = GroupedListCreator.getGroupedList(historicalCourseVOList, HistoricalCourseConstants.METHOD_TO_GROUP);
                                // The adapter is refilled only when the list fragment is visible
                                // and shows this key; otherwise the result is kept only as
                                // persisted JSON.
                                if (HistoricalCourseListFragment.key.equals(key) && HistoricalCourseListFragment.isVisible) {
                                    HistoricalCourseListFragment.mAdapter.clear();
                                    for (HistoricalCourseVO item : historicalCourseVOListGrouped) {
                                        HistoricalCourseListFragment.mAdapter.add(item);
                                    }
                                    HistoricalCourseListFragment.mAdapter.notifyDataSetChanged();
                                }
                                if (!historicalCourseVOList.isEmpty()) {
                                    moreData.setMoreData(historicalCourseVOList.get(0),jobj);
                                }
                                // Only the raw gradeResponse JSON is stored for the key, not the
                                // parsed list.
                                persistJsonData(jobj.toString());
                                break;
                            case "NOK":
                                // On NOK the server's message is shown, falling back to
                                // defaultError when the message is absent.
                                showToast(JsonParser.getString(jobj, "message", getContext().getString(R.string.defaultError)));
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    // These steps run after every status and after parse failures. They stop the
                    // spinner and clear the in-progress flag so the next executeTask can call
                    // again. They then pass the model's last update time to the visible list
                    // screen.
                    showSwipeRefresh(false);
                    HistoricalCourseModel.getInstance().setIsRefresh(key, false);
                    HistoricalCourseModel.getInstance().persistData();
                    updateLastUpdate();

                    break;
                case "ACTION_GET_HISTORICAL_INFO":
                    try {
                        JSONObject jobj = response.getJSONObject("academicInfoClientResponse");
                        String status = "ERR";
                        if (jobj != null) {
                            status = jobj.getString("status");
                        }
                        switch (status) {

                            case "OK":
                                // The record fields sit in the nested "detail" object, not at the
                                // top of the response.
                                jobj = JsonParser.getJSONObject(jobj.toString(), "detail");
                                AcademicRecordVO academicRecordVO = getAcademicRecord(jobj);
                                // Stored in memory here and written out below together with the
                                // cleared flag.
                                HistoricalCourseModel.getInstance().setAcademicRecord(key, academicRecordVO);

                                // The result is pushed only to the visible records screen for this
                                // key, and fragment must then be an AcademicRecordsFragment or the
                                // cast fails.
                                if (AcademicRecordsFragment.isVisible && AcademicRecordsFragment.key.equals(key)) {
                                    ((AcademicRecordsFragment) fragment).refreshData(academicRecordVO);
                                }
                                break;
                            case "NOK":
                                showToast(JsonParser.getString(jobj, "message", getContext().getString(R.string.defaultError)));
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    // This branch clears the flag and the spinner but does not call
                    // updateLastUpdate.
                    HistoricalCourseModel.getInstance().setIsRefresh(key, false);
                    HistoricalCourseModel.getInstance().persistData();
                    showSwipeRefresh(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void mashupFinishedWithError(Object data) throws MelralorException {
        super.mashupFinishedWithError(data);
        // For either action this clears the spinner and the persisted in-progress flag. Without it
        // the key would stay marked as refreshing, and later executeTask calls would only show the
        // spinner.
        if ("ACTION_GET_HISTORICAL_COURSE".equals(action) || "ACTION_GET_HISTORICAL_INFO".equals(action)) {
            showSwipeRefresh(false);
            HistoricalCourseModel.getInstance().setIsRefresh(key, false);
            HistoricalCourseModel.getInstance().persistData();
        }
    }

    @Override
    public void mashupNetworkError(Object data) throws MelralorException {
        super.mashupNetworkError(data);
        if ("ACTION_GET_HISTORICAL_COURSE".equals(action) || "ACTION_GET_HISTORICAL_INFO".equals(action)) {
            showSwipeRefresh(false);
            HistoricalCourseModel.getInstance().setIsRefresh(key, false);
            HistoricalCourseModel.getInstance().persistData();
        }

    }

    /**
     * Builds one HistoricalCourseVO per grade entry. A null or empty array gives an empty list,
     * never null. Missing fields become "" and gradeColor defaults to the hex colour "#000000".
     */
    public static List<HistoricalCourseVO> getListHistoricalCourse(JSONArray gradeList) {
        List<HistoricalCourseVO> historicalCourseVOList = new ArrayList<>();
        if (gradeList != null && gradeList.length() > 0) {
            for (int i = 0; i < gradeList.length(); i++) {
                HistoricalCourseVO historicalCourseVO = new HistoricalCourseVO();
                JSONObject jobj = null;
                try {
                    // If entry i cannot be read, jobj stays null and the row is still built and
                    // added, so the output keeps one row per array index.
                    jobj = gradeList.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                historicalCourseVO.setSemester(JsonParser.getString(jobj, "perit", ""));
                historicalCourseVO.setSgpa(JsonParser.getString(jobj, "sgpa", ""));
                historicalCourseVO.setCourseName(JsonParser.getString(jobj, "coursename", ""));
                historicalCourseVO.setGrade(JsonParser.getString(jobj, "grade", ""));
                historicalCourseVO.setCredit(JsonParser.getString(jobj, "credits", ""));
                historicalCourseVO.setFinalCredit(JsonParser.getString(jobj, "totalCredits", ""));
                historicalCourseVO.setCourseCode(JsonParser.getString(jobj, "coursecode", ""));
                historicalCourseVO.setProgramName(JsonParser.getString(jobj, "sc_text", ""));
                historicalCourseVO.setEnrollNo(JsonParser.getString(jobj, "enrollno", ""));
                historicalCourseVO.setAcademicSessionYear(JsonParser.getString(jobj, "ayear", ""));
                historicalCourseVO.setCgpa(JsonParser.getString(jobj, "cgpa", ""));
                historicalCourseVO.setName(JsonParser.getString(jobj, "st_name", ""));
                historicalCourseVO.setStatusCode(JsonParser.getString(jobj, "statusCode", ""));
                historicalCourseVO.setCellId(JsonParser.getString(jobj, "cellId", ""));
                historicalCourseVO.setStatus(JsonParser.getString(jobj, "status", ""));
                historicalCourseVO.setFinalGrade(JsonParser.getString(jobj, "finalGrade", ""));
                historicalCourseVO.setCarrerDescription(JsonParser.getString(jobj, "carrerDescription", ""));
                historicalCourseVO.setGradeColor(JsonParser.getString(jobj, "gradeColor", "#000000"));
                // Every row gets level TOTAL_GROUPED - 1 before GroupedListCreator groups the
                // list.
                historicalCourseVO.setLevel(HistoricalCourseConstants.TOTAL_GROUPED - 1);
                historicalCourseVOList.add(historicalCourseVO);
            }
        }
        return historicalCourseVOList;
    }

    /**
     * Reads five credit and grade fields from the "detail" object, using "" for any that are
     * absent.
     */
    private AcademicRecordVO getAcademicRecord(JSONObject jobj) {
        AcademicRecordVO academicRecordVO = new AcademicRecordVO();
        academicRecordVO.setCreditApproved(JsonParser.getString(jobj, "creditApproved", ""));
        academicRecordVO.setCreditSubscribed(JsonParser.getString(jobj, "creditSubscribed", ""));
        academicRecordVO.setCreditFailed(JsonParser.getString(jobj, "creditFailed", ""));
        academicRecordVO.setCreditPendings(JsonParser.getString(jobj, "creditPendings", ""));
        academicRecordVO.setAverageGrade(JsonParser.getString(jobj, "averageGrade", ""));
        return academicRecordVO;
    }


    /**
     * Only the visible list screen showing this key gets its timestamp label updated.
     */
    private void updateLastUpdate() {
        if (HistoricalCourseListFragment.key.equals(key) && HistoricalCourseListFragment.isVisible)
            FragmentMelralor.updateLastUpdate(HistoricalCourseModel.getInstance().getLastUpdate(key), HistoricalCourseListFragment.activity);
    }

    /**
     * Only the visible list screen showing this key has its empty-state view toggled.
     */
    private void updateVisibilityList(int size) {
        if (HistoricalCourseListFragment.key.equals(key) && HistoricalCourseListFragment.isVisible)
            FragmentMelralor.setVisibilityEmptyList(HistoricalCourseListFragment.mEmptyList, size);
    }


    /**
     * For the course action, the spinner is set whenever the layout exists, whether or not the
     * list shows this key. For the info action, it is set only when the records screen is visible
     * with this key.
     */
    private void showSwipeRefresh(boolean showProgress) {
        if ("ACTION_GET_HISTORICAL_COURSE".equals(action)) {
            if (HistoricalCourseListFragment.isVisible && HistoricalCourseListFragment.key.equals(key) && HistoricalCourseListFragment.mSwipeRefreshLayout != null) {
                HistoricalCourseListFragment.mSwipeRefreshLayout.setRefreshing(showProgress);
            } else if (HistoricalCourseListFragment.mSwipeRefreshLayout != null) {
                HistoricalCourseListFragment.mSwipeRefreshLayout.setRefreshing(showProgress);
            }
        } else {
            if ("ACTION_GET_HISTORICAL_INFO".equals(action)) {
                if (AcademicRecordsFragment.isVisible && AcademicRecordsFragment.key.equals(key) && AcademicRecordsFragment.mSwipeRefreshLayout != null) {
                    AcademicRecordsFragment.mSwipeRefreshLayout.setRefreshing(showProgress);
                }
            }
        }
    }

    /**
     * Stores the parsed list under the key and writes the whole model out.
     */
    private void persistData(List<HistoricalCourseVO> historicalCourseVOList) {
        HistoricalCourseModel.getInstance().setHistoricalCourseList(key, historicalCourseVOList);
        HistoricalCourseModel.getInstance().persistData();
    }

    /**
     * Stores the raw gradeResponse string under the key and writes the whole model out.
     */
    private void persistJsonData(String jobj) {
        HistoricalCourseModel.getInstance().setHistoricalJsonResponse(key, jobj);
        HistoricalCourseModel.getInstance().persistData();
    }

    /**
     * Changes the in-memory flag only; a callback persists it later.
     */
    private void updateIsRefresh(boolean isRefresh) {
        HistoricalCourseModel.getInstance().setIsRefresh(key, isRefresh);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public HistoricalCourseListFragment getHistoricalCourseListFragment() {
        return historicalCourseListFragment;
    }

    public void setHistoricalCourseListFragment(HistoricalCourseListFragment historicalCourseListFragment) {
        this.historicalCourseListFragment = historicalCourseListFragment;
    }

    public void setFragment(FragmentMelralor fragment) {
        this.fragment = fragment;
    }

    public void setMoreDataInterface(SetMoreInformationData moreData) {
        this.moreData = moreData;
    }
}
