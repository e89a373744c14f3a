/*
 * Fetches the exam list for one key through a mashup call, turns the JSON reply into
 * ExaminationInfoVO items, and caches them per key in the ExaminationInfoModel singleton. When the
 * exam fragment is visible and showing the same key, the task also refills its adapter.
 * executeTask decides whether to call at all, using the cached in-flight flag and last-update
 * time. The mashupFinished* callbacks then clear that flag, stop the spinner and persist the
 * model. The key and force flag must be set before executeTask, which reads them first. Fragment
 * state is shared through ExamInfoFragment's static fields.
 */
package com.melralor.in.upes.campuslife.examinfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationInfoModel;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationInfoVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamInfoTask extends MelralorTask {

    public ExamInfoTask(Context context) {
        super(context);
    }
    private ProgressDialog mProgressDialog;
    private ExamInfoFragment examInfoFragment;
    /**
     * key selects the cache entry in ExaminationInfoModel; action is remembered so the callbacks
     * know which request they are finishing.
     */
    private String key, action;
    private boolean showPopup;
    /**
     * When true, a call is made even if isTimeToRefresh does not ask for one, and errors are shown
     * to the user.
     */
    private boolean forceRefresh;
    JSONObject examInfoListResponse;

    @Override
    public boolean executeTask(String action, String mashupName, HashMap<String, Object> values) {
        this.action = action;
        // Errors are surfaced only for user-forced refreshes; showError and forceToResponse are
        // fields inherited from MelralorTask.
        showError = forceRefresh;
        forceToResponse = true;
        switch (action) {
            case "ACTION_GET_EXAM_INFO":
                // For a key never stored, checkIfKeyExists supplies new Date(0) here and false for
                // the refresh flag.
                Date mLastUpdate = ExaminationInfoModel.getInstance().getLastUpdate(key);
                boolean isRefresh = ExaminationInfoModel.getInstance().getLastRefresh(key);
                // A request for this key is already in flight, so only the spinner is shown and no
                // second call is started.
                if (isRefresh) {
                    showSwipeRefresh(true);
                } else if (isTimeToRefresh(mLastUpdate) || forceRefresh) {
                    // callMashup returning false means nothing was sent, so the spinner goes off
                    // and the in-flight flag stays false.
                    if (callMashup(mashupName, values)) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    } else showSwipeRefresh(false);
                }
                break;
        }
        // Returns false on every path.
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object response) throws MelralorException {
        super.mashupFinishedWithResponse(response);
        // Only continues when the inherited response field is non-null after the parent's
        // handling.
        if (this.response != null) {
            switch (action) {
                case "ACTION_GET_EXAM_INFO":
                    try {
                        examInfoListResponse = this.response.getJSONObject("examListResponse");
                        JSONArray responseList = null;
                        // Defaults to "ERR", so a reply without a "response" object falls to the
                        // generic error toast.
                        String status = "ERR";
                        if (examInfoListResponse != null) {
                            if (examInfoListResponse.has("response")) {
                                // Expected shape: examListResponse.response holds "status" and a
                                // "list" array; a missing examListResponse throws JSONException,
                                // caught below.
                                responseList = examInfoListResponse.getJSONObject("response").getJSONArray("list");
                                status = examInfoListResponse.getJSONObject("response").getString("status");
                            }

                        }
                        switch (status) {
                            case "OK":
                                List<ExaminationInfoVO> examInfoList = getListExamInfoSummaryDays(responseList);

                                // Data is pushed into the adapter only if the fragment is visible
                                // and showing this same key; otherwise it is only cached.
                                if (ExamInfoFragment.key.equals(key) && ExamInfoFragment.isVisible) {
                                    ExamInfoFragment.mAdapter.clear();
                                    for (ExaminationInfoVO examinationInfoVO : examInfoList) {
                                        // The position passed is indexOf's result, the index of
                                        // the first element equal to this one.
                                        ExamInfoFragment.mAdapter.addItem(examInfoList.indexOf(examinationInfoVO), examinationInfoVO);
                                    }
                                    ExamInfoFragment.mAdapter.notifyDataSetChanged();
                                }
                                // Storing the list also stamps lastUpdate with the current time
                                // and resets isRefresh to false.
                                persistData(examInfoList);
                                break;
                            case "NOK":
                                // On "NOK", the title is hidden and the server's "msg" is shown,
                                // falling back to the default error text. The cached list for the
                                // key is then emptied; when no list is stored, the getter returns
                                // a fresh list, so the clear leaves the model unchanged.
                                ExamInfoFragment.fragmentExamInfoBinding.titleMain.setVisibility(View.GONE);
                                showToast(JsonParser.getString(examInfoListResponse, "msg", getContext().getString(R.string.defaultError)));
                                ExaminationInfoModel.getInstance().getExaminationInfoList(key).clear();
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    // Runs for every outcome of the exam action, including JSON errors. It ends
                    // the spinner and clears the in-flight flag so the next executeTask may call
                    // again.
                    showSwipeRefresh(false);
                    ExaminationInfoModel.getInstance().setLastRefresh(key, false);
                    ExaminationInfoModel.getInstance().persistData();
                    // Shows the stored date: after "OK" that is the time of persistData, otherwise
                    // the previous value.
                    updateLastUpdate();
                    break;

            }
        }
    }

    /**
     * Dialog whose only way out is OK, since it is not cancelable; pressing OK finishes the
     * fragment's activity.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ExamInfoFragment.activity.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void mashupFinishedWithError(Object error) throws MelralorException {
        super.mashupFinishedWithError(error);
        if ("ACTION_GET_EXAM_INFO".equals(action)) {
            showSwipeRefresh(false);
            ExaminationInfoModel.getInstance().setLastRefresh(key, false);
            ExaminationInfoModel.getInstance().persistData();
        } else mProgressDialog.dismiss();
    }

    @Override
    public void mashupNetworkError(Object error) throws MelralorException {
        super.mashupNetworkError(error);
        if ("ACTION_GET_EXAM_INFO".equals(action)) {
            showSwipeRefresh(false);
            ExaminationInfoModel.getInstance().setLastRefresh(key, false);
            ExaminationInfoModel.getInstance().persistData();
        } else mProgressDialog.dismiss();
    }

    /**
     * Builds one VO per array element, and each missing field becomes "". Example: an array of 3
     * objects gives 3 items and updateVisibilityList(3). A null or empty array gives an empty list
     * and a count of 0.
     */
    private List<ExaminationInfoVO> getListExamInfoSummaryDays(JSONArray responseList) {
        List<ExaminationInfoVO> examInfoList = new ArrayList<>();
        if (responseList != null && responseList.length() > 0) {
            for (int i = 0; i < responseList.length(); i++) {
                ExaminationInfoVO examinationInfoVO = new ExaminationInfoVO();
                JSONObject report = null;
                try {
                    // If this element cannot be read as an object, report stays null and is passed
                    // on to JsonParser as is.
                    report = responseList.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                examinationInfoVO.setDate(JsonParser.getString(report, "date", ""));
                examinationInfoVO.setId(JsonParser.getString(report, "id", ""));
                examinationInfoVO.setName(JsonParser.getString(report, "name", ""));
                examinationInfoVO.setStatus(JsonParser.getString(report, "status", ""));
                examInfoList.add(examinationInfoVO);
            }
        }
        updateVisibilityList(examInfoList.size());
        return examInfoList;
    }

    private void persistData(List<ExaminationInfoVO> examInfoList) {
        ExaminationInfoModel.getInstance().setExaminationInfoList(key, examInfoList);
        ExaminationInfoModel.getInstance().persistData();
    }

    private void updateLastUpdate() {
        if (ExamInfoFragment.key.equals(key) && ExamInfoFragment.isVisible) {
            FragmentMelralor.updateLastUpdate(ExaminationInfoModel.getInstance().getLastUpdate(key), ExamInfoFragment.activity);
        }
    }

    /**
     * The argument is the item count, which decides whether the empty-list view is shown.
     */
    private void updateVisibilityList(int list) {
        if (ExamInfoFragment.key.equals(key) && ExamInfoFragment.isVisible) {
            FragmentMelralor.setVisibilityEmptyList(ExamInfoFragment.fragmentExamInfoBinding.socialListEmpty, list);
        }
    }

    private void updateIsRefresh(boolean value) {
        ExaminationInfoModel.getInstance().setLastRefresh(key, value);
    }


    private void showSwipeRefresh(boolean value) {
        // Acts through the fragment's static binding.
        ExamInfoFragment.fragmentExamInfoBinding.mSwipeRefreshLayout.setRefreshing(value);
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

    public ExamInfoFragment getExamInfoFragment() {
        return examInfoFragment;
    }

    public void setExamInfoFragment(ExamInfoFragment examInfoFragment) {
        this.examInfoFragment = examInfoFragment;
    }
}
