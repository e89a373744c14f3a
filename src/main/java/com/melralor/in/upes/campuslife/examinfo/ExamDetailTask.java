/*
 * Runs the request for one exam's detail list and applies the reply to the shared detail model
 * and, when it is on screen, to the detail fragment. A caller sets the key, and any force flag,
 * fragment or progress dialog, then calls executeTask. That call may start a network request and
 * marks the key as refreshing in ExaminationDetailModel. One of the three mashup callbacks later
 * parses the reply or handles the failure. Every path clears the refreshing mark and saves the
 * model, so the next call is not stuck showing the spinner. The UI is reached through
 * ExamDetailFragment's static fields, not through the instance held here.
 */
package com.melralor.in.upes.campuslife.examinfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationDetailModel;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationDetailVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamDetailTask  extends MelralorTask {

    /**
     * Cache key of the exam whose details are loaded. It must be set before executeTask, because
     * every model lookup uses it.
     */
    private String key;
    private boolean showPopup;
    private boolean forceRefresh;
    private ProgressDialog mProgressDialog;
    private String action;
    /**
     * Inner "examListDetailResponse" object of the last reply, kept after parsing.
     */
    JSONObject examDetailListResponse;
    private ExamDetailFragment examDetailFragment;

    public ExamDetailTask(Context context){
        super(context);

    }

    /**
     * Always returns false; the outcome shows only through the spinner and the model's refresh
     * flag. setForceRefresh must come before this call, since showError copies the flag here.
     */
    public boolean executeTask(String action, String client, HashMap<String, Object> queryArgs){
        this.action = action;
        this.showError = forceRefresh;
        this.forceToResponse = true;

        switch (action) {

            case ExamInfoConstants.ACTION_GET_EXAM_DETAIL:
                Date d = ExaminationDetailModel.getInstance().getLastUpdate(key);
                // A request for this key is already marked in flight, so only the spinner is
                // restored and no second request is sent.
                if(ExaminationDetailModel.getInstance().getLastRefresh(key)){
                    showSwipeRefresh(true);
                } else {
                    // Requests only when the cached data is stale by the base class's rule or a
                    // refresh was forced, for example by a pull-to-refresh.
                    if(this.isTimeToRefresh(d) || this.forceRefresh){
                        if(callMashup(client, queryArgs)){
                            showSwipeRefresh(true);
                            // Marks the key as refreshing so later calls skip it until a callback
                            // clears the mark.
                            updateIsRefresh(true);
                        }else {
                            showSwipeRefresh(false);
                        }
                    }
                }
                break;
        }


        return false;
    }


    public void mashupFinishedWithResponse(Object data) throws MelralorException {
        JSONArray arrayExamListDetail = null;
        // The base class runs first; the response checked below is the field it holds.
        super.mashupFinishedWithResponse(data);

        if(response!=null){
            switch (action) {
                case ExamInfoConstants.ACTION_GET_EXAM_DETAIL:
                    try {
                        // org.json's getJSONObject throws when the key is missing, so a reply
                        // without this object ends in the catch block below.
                        examDetailListResponse = response.getJSONObject("examListDetailResponse");
                        if (examDetailListResponse != null) {

                            if (examDetailListResponse.has("list")) {
                                arrayExamListDetail = examDetailListResponse.getJSONArray("list");
                            }
                        }
                        // A missing status string also throws; any status other than OK or NOK
                        // falls to the generic error.
                        switch (examDetailListResponse != null ? examDetailListResponse.getString("status") : "ERR") {
                            case "OK":
                                ExamDetailFragment.fragmentExamDetailBinding.titleMain.setVisibility(View.VISIBLE);
                                List<ExaminationDetailVO> list = getListExamDetail(arrayExamListDetail);
                                // Only touches the adapter when the fragment on screen shows this
                                // same key, so a late reply for another exam cannot overwrite the
                                // list.
                                if(ExamDetailFragment.key.equals(key) && ExamDetailFragment.isVisible) {
                                    ExamDetailFragment.mAdapter.clear();
                                    for (ExaminationDetailVO examinationDetailVO : list) {
                                        // Inserts each entry at its own index in the parsed list;
                                        // three entries go to positions 0, 1 and 2.
                                        ExamDetailFragment.mAdapter.addItem(list.indexOf(examinationDetailVO), examinationDetailVO);
                                    }
                                    ExamDetailFragment.mAdapter.notifyDataSetChanged();
                                }
                                // The list is saved whether or not it was shown, so the fragment
                                // can read it from the model later.
                                persistData(list);

                                break;
                            case "NOK":

                                Toast.makeText(context, JsonParser.getString(examDetailListResponse, "message",
                                        getContext().getString(R.string.defaultError)), Toast.LENGTH_SHORT).show();
                                showToast(JsonParser.getString(examDetailListResponse, "message",
                                        getContext().getString(R.string.defaultError)));
                                // On NOK, empties the list the model returns for this key.
                                ExaminationDetailModel.getInstance().getExaminationDetailList(key).clear();

                                break;
                            default:
                                this.showToast(getContext().getString(R.string.defaultError));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }

                    // Runs after every outcome, including a JSON error: it hides the spinner,
                    // clears the in-flight mark, saves the model and refreshes the last-update
                    // label.
                    showSwipeRefresh(false);
                    ExaminationDetailModel.getInstance().setLastRefresh(key, false);
                    ExaminationDetailModel.getInstance().persistData();
                    updateLastUpdate();


                    break;
            }

        }
    }


    private void showAlert(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                ExamDetailFragment.activity.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public void mashupFinishedWithError(Object reqObject) throws MelralorException {
        super.mashupFinishedWithError(reqObject);
        if(ExamInfoConstants.ACTION_GET_EXAM_DETAIL.equals(action)){
            showSwipeRefresh(false);
            ExaminationDetailModel.getInstance().setLastRefresh(key, false);
            ExaminationDetailModel.getInstance().persistData();
        }else{
            // For any other action, setmProgressDialog must have been called first.
            mProgressDialog.dismiss();
        }
    }

    public void mashupNetworkError(Object reqObject) throws MelralorException {
        super.mashupNetworkError(reqObject);
        if(ExamInfoConstants.ACTION_GET_EXAM_DETAIL.equals(action)){
            showSwipeRefresh(false);
            ExaminationDetailModel.getInstance().setLastRefresh(key, false);
            ExaminationDetailModel.getInstance().persistData();
        }else{
            mProgressDialog.dismiss();
        }
    }


    /**
     * Builds one ExaminationDetailVO per array element from its date, name and path. It yields an
     * empty list for a null or empty array.
     */
    private List<ExaminationDetailVO> getListExamDetail(JSONArray arrayExamListDetail) {

        List<ExaminationDetailVO> listDetail = new ArrayList<ExaminationDetailVO>();
        ExaminationDetailVO item;

        if (arrayExamListDetail != null && arrayExamListDetail.length() > 0) {

            JSONObject objectArray = null;

            for (int i = 0; i < arrayExamListDetail.length(); i++) {
                item = new ExaminationDetailVO();
                try {
                    objectArray = arrayExamListDetail.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                item.setDate(JsonParser.getString(objectArray, "date", ""));
                item.setName(JsonParser.getString(objectArray, "name", ""));
                item.setPath(JsonParser.getString(objectArray, "path", ""));

                listDetail.add(item);
            }
        }

        // Passes the count, which is 0 when the reply had no list.
        updateVisibilityList(listDetail.size());
        return listDetail;
    }

    private void persistData(List<ExaminationDetailVO> lst){
        ExaminationDetailModel.getInstance().setExaminationDetailList(key, lst);
        ExaminationDetailModel.getInstance().persistData();
    }

    /**
     * Refreshes the last-update label only when the visible fragment shows this key.
     */
    private void updateLastUpdate(){
        if(ExamDetailFragment.key.equals(key) && ExamDetailFragment.isVisible) {
            FragmentMelralor.updateLastUpdate(ExaminationDetailModel.getInstance().getLastUpdate(key), ExamDetailFragment.activity);
        }
    }

    private void updateVisibilityList(int items){
        if(ExamDetailFragment.key.equals(key) && ExamDetailFragment.isVisible) {
            FragmentMelralor.setVisibilityEmptyList(ExamDetailFragment.fragmentExamDetailBinding.socialListEmpty, items);
        }

    }

    private void updateIsRefresh(boolean isRefresh){
        ExaminationDetailModel.getInstance().setLastRefresh(key, isRefresh);
    }


    private void showSwipeRefresh(boolean show){
        ExamDetailFragment.fragmentExamDetailBinding.mSwipeRefreshLayout.setRefreshing(show);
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

    public ExamDetailFragment getExamDetailFragment() {
        return examDetailFragment;
    }

    public void setExamDetailFragment(ExamDetailFragment examDetailFragment) {
        this.examDetailFragment = examDetailFragment;
    }
}
