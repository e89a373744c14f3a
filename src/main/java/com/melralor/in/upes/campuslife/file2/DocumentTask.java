package com.melralor.in.upes.campuslife.file2;

import android.content.Context;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.RequestParamsListener;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.file2.model.PendingModel;
import com.melralor.in.upes.campuslife.file2.model.PendingVO;
import com.melralor.in.upes.campuslife.file2.model.UploadModel;
import com.melralor.in.upes.campuslife.file2.model.UploadVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the document list requests for the pending and uploaded tabs and applies the results to the
 * cached models, the swipe-refresh spinner and, when it is visible, the fragment's adapter. A
 * caller sets the key, the force flag and the footer callback, then calls executeTask. executeTask
 * records the action and uses the model's refresh flag and last-update time to decide whether to
 * call the service. The response callback parses the JSON, updates the fragment only if it is
 * visible and showing the same key, then stores and persists the result in PendingModel or
 * UploadModel. The error callbacks, and the response callback when it has a response, clear the
 * model's in-progress flag for the key.
 */
public class DocumentTask extends MelralorTask implements RequestParamsListener {

    /**
     * Set through setForceRefresh before executeTask; it bypasses the staleness check and turns on
     * error display.
     */
    private boolean forceRefresh;
    private String key;
    /**
     * Static and shared by all tasks. It is set from the pending response and read by both list
     * builders, so upload items carry the address from the latest pending response, or "-" if none
     * has arrived yet.
     */
    public static String email;
    private String action;
    private String text;
    private SetFooterData setFooterData;

    public DocumentTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(String callBackName, String serviceName, HashMap<String, Object> params) {
        // Errors are shown only for refreshes the user forced. action is stored because the
        // response and error callbacks branch on it.
        showError = forceRefresh;
        forceToResponse = true;
        action = callBackName;

        switch (callBackName) {
            case DocumentConstants.ACTION_GET_PENDING:
                // A set in-progress flag means a request for this key is already running, so only
                // the spinner is shown and no second call is made.
                if (PendingModel.getInstance().getLastRefresh(key)) {
                    showSwipeRefresh(true);
                } else if (this.isTimeToRefresh(PendingModel.getInstance().getLastUpdate(key)) || forceRefresh) {
                    // Example: the key is not refreshing, its last update is stale or forceRefresh
                    // is true, and callMashup returns true. The spinner starts and the flag is
                    // set, so later executeTask calls wait for this one. If callMashup returns
                    // false, the spinner is hidden and nothing is flagged.
                    if (callMashup(serviceName, params)) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    } else {
                        showSwipeRefresh(false);
                    }
                } else {
                    // The data is fresh and the refresh is not forced, so the cached model is kept
                    // and the spinner is hidden.
                    showSwipeRefresh(false);
                }
                break;

            case DocumentConstants.ACTION_GET_UPLOAD:
                if (UploadModel.getInstance().getLastRefresh(key)) {
                    showSwipeRefresh(true);
                } else if (this.isTimeToRefresh(UploadModel.getInstance().getLastUpdate(key)) || forceRefresh) {
                    if (callMashup(serviceName, params)) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    } else {
                        showSwipeRefresh(false);
                    }
                } else {
                    showSwipeRefresh(false);
                }
                break;
        }
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object object) throws MelralorException {
        super.mashupFinishedWithResponse(object);
        showSwipeRefresh(false);
        // With a null response nothing below runs, so the in-progress flag set in executeTask is
        // not cleared here.
        if (response != null) {
            JSONObject jsonObjectList;
            JSONArray jsonArrayList = null;
            switch (action) {
                case DocumentConstants.ACTION_GET_PENDING:
                    //creates a list with the data retrieved
                    try {
                        jsonObjectList = response.getJSONObject(DocumentConstants.LIST_RESPONSE);
                        if (jsonObjectList != null) {
                            // The status decides the path: OK stores and displays the list, NOK
                            // shows the server's message or the default error, and any other value
                            // shows the default error.
                            String status = jsonObjectList.getString("status");
                            switch (status){
                                case "OK":
                                    if (jsonObjectList.has(DocumentConstants.RESPONSE_LIST)) {
                                        jsonArrayList = jsonObjectList.getJSONArray(DocumentConstants.RESPONSE_LIST);
                                    }
                                    // email is assigned before getListPending runs, because that
                                    // builder copies it into each item.
                                    if (jsonObjectList.has("email")) {
                                        email = jsonObjectList.getString("email");
                                    } else {
                                        email = "-";
                                    }

                                    if (jsonObjectList.has("text")) {
                                        text = jsonObjectList.getString("text");
                                    } else {
                                        text = "-";
                                    }
                                    // The footer callback is called on every OK pending response,
                                    // so setFooterDataInterface must be called before the task
                                    // runs.
                                    setFooterData.setFooterData(text);

                                    List<PendingVO> pendingListVO = this.getListPending(jsonArrayList);
                                    // Shows or hides the empty-list view from the item count, but
                                    // only while the pending fragment is visible for this key.
                                    updateVisibilityList(pendingListVO.size());

                                    // The static fragment state is checked so that results for
                                    // another key, or for a hidden fragment, go only to the model.
                                    if (PendingListFragment.key.equals(key) && PendingListFragment.isVisible) {
                                        PendingListFragment.mAdapter.clear();
                                        for (PendingVO pendingVO : pendingListVO) {
                                            PendingListFragment.mAdapter.add(pendingVO);
                                        }
                                        PendingListFragment.mAdapter.notifyDataSetChanged();
                                    }
                                    // The raw JSON object is stored rather than the parsed list,
                                    // and it is written to disk right away.
                                    PendingModel.getInstance().setPendingJsonResponse(key, jsonObjectList.toString());
                                    PendingModel.getInstance().persistData();
                                    break;
                                case "NOK":
                                    showToast(JsonParser.getString(jsonObjectList, "message",
                                            getContext().getString(R.string.defaultError)));
                                    break;
                                default:
                                    showToast(getContext().getString(R.string.defaultError));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    // This runs after every status and after parse failures, so a failed response
                    // still lets the next executeTask call the service.
                    PendingModel.getInstance().setLastRefresh(key, false);
                    PendingModel.getInstance().persistData();
                    updateLastUpdate();
                    break;
                case DocumentConstants.ACTION_GET_UPLOAD:
                    //creates a list with the data retrieved
                    try {
                        jsonObjectList = response.getJSONObject(DocumentConstants.LIST_RESPONSE);
                        if (jsonObjectList != null) {
                            String status = jsonObjectList.getString("status");
                            switch (status){
                                case "OK":
                                    if (jsonObjectList.has(DocumentConstants.RESPONSE_LIST)) {
                                        jsonArrayList = jsonObjectList.getJSONArray(DocumentConstants.RESPONSE_LIST);
                                    }
                                    // getListUpload updates the empty-list view itself, so this
                                    // branch has no separate updateVisibilityList call.
                                    List<UploadVO> uploadListVO = this.getListUpload(jsonArrayList);
                                    if (UploadingListFragment.key.equals(key) && UploadingListFragment.isVisible) {
                                        UploadingListFragment.mAdapter.clear();
                                        for (UploadVO uploadVO : uploadListVO) {
                                            UploadingListFragment.mAdapter.add(uploadVO);
                                        }
                                        UploadingListFragment.mAdapter.notifyDataSetChanged();
                                    }
                                    // The parsed list is stored and persisted; the upload response
                                    // sets neither email nor the footer text.
                                    UploadModel.getInstance().setUploadList(key, uploadListVO);
                                    UploadModel.getInstance().persistData();
                                    break;
                                case "NOK":
                                    showToast(JsonParser.getString(jsonObjectList, "message",
                                            getContext().getString(R.string.defaultError)));
                                    break;
                                default:
                                    showToast(getContext().getString(R.string.defaultError));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    UploadModel.getInstance().setLastRefresh(key, false);
                    UploadModel.getInstance().persistData();
                    updateLastUpdate();
                    break;
            }
        }
    }

    @Override
    public void mashupFinishedWithError(Object object) throws MelralorException {
        super.mashupFinishedWithError(object);
        showSwipeRefresh(false);
        // Errors only clear the in-progress flag and hide the spinner; the cached list and the
        // last-update time stay as they were.
        if(action == DocumentConstants.ACTION_GET_PENDING) {
            PendingModel.getInstance().setLastRefresh(key, false);
            PendingModel.getInstance().persistData();
        }else if(action == DocumentConstants.ACTION_GET_UPLOAD) {
            UploadModel.getInstance().setLastRefresh(key, false);
            UploadModel.getInstance().persistData();
        }
    }
    @Override
    public void mashupNetworkError(Object object) throws MelralorException {
        super.mashupNetworkError(object);
        showSwipeRefresh(false);
        // Network failures are handled the same way as service errors.
        if(action == DocumentConstants.ACTION_GET_PENDING) {
            PendingModel.getInstance().setLastRefresh(key, false);
            PendingModel.getInstance().persistData();
        }else if(action == DocumentConstants.ACTION_GET_UPLOAD) {
            UploadModel.getInstance().setLastRefresh(key, false);
            UploadModel.getInstance().persistData();
        }
    }

    /**
     * Refreshes the visible fragment's last-update label from the model; any action other than
     * pending is treated as upload.
     */
    private void updateLastUpdate() {
        if (action == DocumentConstants.ACTION_GET_PENDING) {
            if (PendingListFragment.key.equals(key) && PendingListFragment.isVisible) {
                FragmentMelralor.updateLastUpdate(PendingModel.getInstance().getLastUpdate(key), PendingListFragment.activity);
            }
        } else {
            if (UploadingListFragment.key.equals(key) && UploadingListFragment.isVisible) {
                FragmentMelralor.updateLastUpdate(UploadModel.getInstance().getLastUpdate(key), UploadingListFragment.activity);
            }
        }
    }


    private void updateVisibilityList(int sizeList) {
        if (action == DocumentConstants.ACTION_GET_PENDING) {
            if (PendingListFragment.key.equals(key) && PendingListFragment.isVisible) {
                FragmentMelralor.setVisibilityEmptyList(PendingListFragment.mEmptyList, sizeList);
            }
        } else {
            if (UploadingListFragment.key.equals(key) && UploadingListFragment.isVisible) {
                FragmentMelralor.setVisibilityEmptyList(UploadingListFragment.mEmptyList, sizeList);
            }
        }
    }

    private List<UploadVO> getListUpload(JSONArray jArray) {
        List<UploadVO> uploadList = new ArrayList<>();
        // A null or empty array yields an empty list; otherwise one item is added per array index.
        if (jArray != null && jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                UploadVO uploadVO = new UploadVO();
                JSONObject oneObject = null;
                try {
                    oneObject = jArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (email != null) {
                    uploadVO.setEmail(email);
                } else {
                    uploadVO.setEmail("-");
                }

                // Title and name both come from DOCUMENTNAME, with "-" passed as the default for
                // each missing field.
                uploadVO.setTitle(JsonParser.getString(oneObject, "DOCUMENTNAME", "-"));
                uploadVO.setName(JsonParser.getString(oneObject, "DOCUMENTNAME", "-"));
                uploadVO.setFileAccess(JsonParser.getString(oneObject, "DOCUMENTACCESS", "-"));
                uploadVO.setUrl(JsonParser.getString(oneObject, "fileURL", "-"));

                uploadList.add(uploadVO);
            }
        }
        updateVisibilityList(uploadList.size());
        return uploadList;
    }

    /**
     * Static, so it can be called without a task instance. Unlike getListUpload, it leaves the
     * empty-list view to the caller.
     */
    public static List<PendingVO> getListPending(JSONArray jArray) {
        List<PendingVO> pendingList = new ArrayList<>();
        if (jArray != null && jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                PendingVO pendingVO = new PendingVO();
                JSONObject oneObject = null;
                try {
                    oneObject = jArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (email != null) {
                    pendingVO.setEmail(email);
                } else {
                    pendingVO.setEmail("-");
                }

                pendingVO.setTitle(JsonParser.getString(oneObject, "DOCUMENTNAME", "-"));
                pendingVO.setName(JsonParser.getString(oneObject, "DOCUMENTNAME", "-"));
                pendingVO.setFileAccess(JsonParser.getString(oneObject, "DOCUMENTACCESS", "-"));
                pendingVO.setUrl(JsonParser.getString(oneObject, "fileURL", "-"));

                pendingList.add(pendingVO);
            }
        }
        return pendingList;
    }

    private void showSwipeRefresh(boolean show) {
        if (action == DocumentConstants.ACTION_GET_PENDING) {
            // The spinner belongs to the fragment, so it is touched only when that fragment is
            // visible, shows this key and has its layout.
            if (PendingListFragment.isVisible && PendingListFragment.key.equals(key)) {
                if (PendingListFragment.mSwipeRefreshLayout != null) {
                    PendingListFragment.mSwipeRefreshLayout.setRefreshing(show);
                }
            }
        } else if(action == DocumentConstants.ACTION_GET_UPLOAD){
            if (UploadingListFragment.isVisible && UploadingListFragment.key.equals(key)) {
                if (UploadingListFragment.mSwipeRefreshLayout != null) {
                    UploadingListFragment.mSwipeRefreshLayout.setRefreshing(show);
                }
            }
        }
    }

    /**
     * Writes the in-progress flag into the model that matches the current action without
     * persisting it; the callbacks persist when they clear the flag.
     */
    private void updateIsRefresh(boolean isRefresh) {
        if (action == DocumentConstants.ACTION_GET_PENDING) {
            PendingModel.getInstance().setLastRefresh(key, isRefresh);
        } else if(action == DocumentConstants.ACTION_GET_UPLOAD){
            UploadModel.getInstance().setLastRefresh(key, isRefresh);
        }
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public HashMap<String, Object> getParams() {
        return super.getParameters();
    }
    public void setFooterDataInterface(SetFooterData setFooterData) {
        this.setFooterData = setFooterData;
    }
}
