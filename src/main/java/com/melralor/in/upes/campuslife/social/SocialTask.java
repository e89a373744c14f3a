/*
 * Fetches the social list for one key and keeps SocialModel and the visible list in step.
 * executeTask decides whether to call the backend. If the key is already marked as refreshing, it
 * only shows the spinner. Otherwise it calls when the last update is due or a refresh is forced,
 * and marks the key as refreshing. The response handler parses the list, replaces the adapter
 * contents only when the fragment for the same key is visible, and stores the list. Each finishing
 * path it handles clears the spinner and the refreshing flag and persists the model. setKey and
 * setForceRefresh must be called before executeTask, because it reads both.
 */
package com.melralor.in.upes.campuslife.social;

import android.content.Context;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.social.model.SocialModel;
import com.melralor.in.upes.campuslife.social.model.SocialVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// SOCIAL TASK
public class SocialTask extends MelralorTask {

    /**
     * Remembered so the response handler can branch on the action that started the call.
     */
    private String action;
    private SocialListFragment socialListFragment;
    private String key;
    private boolean forceRefresh;

    public SocialTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(String actionType, String clientName, HashMap<String, Object> dataSource) {

        action = actionType;

        // Only a pull-to-refresh run sets showError.
        showError = forceRefresh;
        forceToResponse = true;

        switch (actionType) {
            case SocialConstants.ACTION_GET_SOCIAL_LIST:
                final Date socialLastUpdate = SocialModel.getInstance().getLastUpdate(key);
                final boolean socialRefresh = SocialModel.getInstance().getLastRefresh(key);
                // The flag is set when a call is launched and cleared on response or error, so a
                // second task for the same key never starts another call while the first is
                // pending.
                if (socialRefresh) {
                    showSwipeRefresh(true);
                } else if (isTimeToRefresh(socialLastUpdate) || forceRefresh) {

                    // callMashup reports whether the call was launched. On false, the spinner is
                    // hidden and the key is not marked as refreshing.
                    if (callMashup(clientName, dataSource)) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    } else {
                        showSwipeRefresh(false);
                    }

                }
                break;
            default:
                break;
        }

        // Returns false on every path.
        return false;

    }

    @Override
    public void mashupFinishedWithResponse(Object responseObj) throws MelralorException {
        super.mashupFinishedWithResponse(responseObj);

        // With a null response, nothing below runs, not even the spinner and flag cleanup.
        if (response != null) {

            JSONObject resp;

            switch (action) {
                case SocialConstants.ACTION_GET_SOCIAL_LIST:

                    try {

                        resp = response.getJSONObject("response");
                        JSONArray list = null;

                        String status;
                        if (resp != null) {
                            if (resp.has("list"))
                                list = resp.getJSONArray("list");
                            // A missing "status" throws JSONException, which ends in the default
                            // error toast.
                            status = resp.getString("status");
                        } else {
                            status = "ERR";

                        }

                        // "OK" stores the list; "NOK" shows the server's "message", or the default
                        // error if absent; any other value shows the default error.
                        switch (status) {
                            case "OK":

                                List<SocialVO> socialVOList = getListSocial(list);

                                // Refresh the adapter if the list is on screen
                                if ((SocialListFragment.key.equals(key)) && (SocialListFragment.isVisible)) {
                                    SocialListFragment.mAdapter.clear();
                                    for (SocialVO socialVO : socialVOList) {
                                        SocialListFragment.mAdapter.add(socialVO);
                                    }
                                    SocialListFragment.mAdapter.notifyDataSetChanged();
                                }

                                persistData(socialVOList);

                                break;
                            case "NOK":
                                showToast(JsonParser.getString(resp, "message", getContext().getString(R.string.defaultError)));
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }

                    // Runs after every status and after a JSON error, so the spinner and
                    // refreshing flag never stay on once a non-null response has been handled.
                    showSwipeRefresh(false);

                    // Update isRefresh
                    updateIsRefresh(false);

                    // Persist model
                    SocialModel.getInstance().persistData();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Same cleanup as a response but leaves the stored list untouched, so the cached list stays on
     * screen.
     */
    @Override
    public void mashupFinishedWithError(Object error) throws MelralorException {
        super.mashupFinishedWithError(error);

        showSwipeRefresh(false);

        // Update isRefresh
        updateIsRefresh(false);

        // Persist model
        SocialModel.getInstance().persistData();
    }

    /**
     * Network failure gets the same cleanup as a server error; the cached list is kept.
     */
    @Override
    public void mashupNetworkError(Object networkRequest) throws MelralorException {
        super.mashupNetworkError(networkRequest);

        showSwipeRefresh(false);

        // Update isRefresh
        updateIsRefresh(false);

        // Persist model
        SocialModel.getInstance().persistData();
    }

    /**
     * getListSocial
     *
     * @param list the JSON array of social items
     * @return the list of social items
     */
    private List<SocialVO> getListSocial(JSONArray list) {

        // A null or empty array yields an empty list, which still updates the empty-list view with
        // size 0.
        List<SocialVO> socialVOList = new ArrayList<>();

        if (list != null) {

            if (list.length() > 0) {

                for (int i = 0; i < list.length(); i++) {

                    SocialVO socialVO = new SocialVO();

                    // Get object at index position
                    JSONObject object = null;

                    try {
                        object = list.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Simple
                    socialVO.setIcon(JsonParser.getString(object, "icon", ""));
                    // Each missing field becomes "", so a row can have an empty name or icon.
                    socialVO.setName(JsonParser.getString(object, "name", ""));
                    socialVO.setUrl(JsonParser.getString(object, "url", ""));
                    socialVO.setAppUrl(JsonParser.getString(object, "appUrlAndroid", ""));
                    socialVO.setPackageNameApp(JsonParser.getString(object, "packageNameApp", ""));

                    socialVOList.add(socialVO);

                }

            }

        }

        // Only reaches the screen when the visible fragment shows this task's key.
        updateVisibilityList(socialVOList.size());

        return socialVOList;

    }

    /**
     * persistData
     *
     * @param socialVOList list of SocialVO to persist
     */
    private void persistData(List<SocialVO> socialVOList) {
        // Set list in model
        SocialModel.getInstance().setSocialList(key, socialVOList);
        // Persist model
        SocialModel.getInstance().persistData();
    }

    /**
     * updateLastUpdate
     */
    private void updateLastUpdate() {
        if ((SocialListFragment.key.equals(key)) && (SocialListFragment.isVisible)) {
            FragmentMelralor.updateLastUpdate(SocialModel.getInstance().getLastUpdate(key), SocialListFragment.activity);
        }
    }

    /**
     * updateVisibilityList
     */
    private void updateVisibilityList(int size) {
        if ((SocialListFragment.key.equals(key)) && (SocialListFragment.isVisible)) {
            FragmentMelralor.setVisibilityEmptyList(SocialListFragment.mEmptyList, size);
        }
    }

    /**
     * updateIsRefresh
     *
     * @param isRefresh boolean
     */
    private void updateIsRefresh(boolean isRefresh) {
        // Stored per key in the model, so the check in executeTask sees it across separate task
        // instances.
        SocialModel.getInstance().setLastRefresh(key, isRefresh);
    }

    private void showSwipeRefresh(boolean showSwipeRefresh) {
        // Uses the static layout of the latest created fragment whatever its key, so a fragment
        // view must have been created first.
        SocialListFragment.mSwipeRefreshLayout.setRefreshing(showSwipeRefresh);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

}
