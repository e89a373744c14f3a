/*
 * Loads and posts announcements through a mashup call and applies each reply to the shared
 * announcement model and the static state of the list and new-announcement fragments. executeTask
 * records the action and starts the call, and one of the three callbacks later branches on that
 * same action, so executeTask must run first. For list fetches, a per-key refresh flag kept in
 * AnnouncementModel stops a second fetch for the same key while one is running, and the swipe
 * spinner follows that flag. Posting an announcement, from the dashboard or from a course, marks
 * the list for refresh and then leaves the form or records where the post came from.
 */
package com.melralor.announcement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melralor.announcement.model.AnnouncementModel;
import com.melralor.announcement.model.AnnouncementVO;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementTask extends MelralorTask {
    /**
     * Set by executeTask and read by every callback to choose its branch.
     */
    private String action;
    /**
     * When true, a list fetch runs even if isTimeToRefresh says the cached list is still current,
     * and fetch errors are shown.
     */
    private boolean forceRefresh;
    /**
     * Model key for the announcement list. It must be set before executeTask, because each model
     * call and the spinner check use it.
     */
    private String key;
    /**
     * Only used after a successful post while the new-announcement fragment is visible, so it must
     * be set for those actions.
     */
    private Fragment fragment;

    public AnnouncementTask(Context context) {
        super(context);
    }

    public AnnouncementTask(Context context, ProgressDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public boolean executeTask(String action, String mashup, HashMap<String, Object> params) {
        this.action = action;
        showError = forceRefresh;
        switch (action) {
            case "ACTION_GET_ANN_LIST":
                Date lastUpdate = AnnouncementModel.getInstance().getLastUpdate(key);
                // A fetch for this key is already running, so only the spinner is shown and no
                // second call is made.
                if (AnnouncementModel.getInstance().getIsRefresh(key)){
                    showSwipeRefresh(true);
                } else {
                    if (isTimeToRefresh(lastUpdate) || forceRefresh) {
                        // The spinner and the persisted refresh flag are set only when the call
                        // actually started. Otherwise the spinner is hidden so it does not stay
                        // on.
                        if (callMashup(mashup, params)){
                            showSwipeRefresh(true);
                            setIsRefresh(true);
                        } else {
                            showSwipeRefresh(false);
                        }
                    }
                }
                break;
            case "ACTION_NEW_ANN_DASH":
            case "ACTION_NEW_ANN_COURSE":
                showError = true;
                callMashup(mashup, params);
                break;
        }
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object object) throws MelralorException {
        super.mashupFinishedWithResponse(object);
        JSONObject annResponse = new JSONObject();
        JSONArray annListJA = new JSONArray();
        // Stays "ERR" when the reply cannot be parsed, which sends control to the default branch
        // and its generic error toast.
        String message = "ERR";
        switch (action) {
            case "ACTION_GET_ANN_LIST":
                try {
                    annResponse = response.getJSONObject("annListResponse");
                    // A reply without "annList" leaves the empty array, so an "OK" reply stores
                    // and shows an empty list.
                    if (annResponse.has("annList"))
                        annListJA = annResponse.getJSONArray("annList");
                    message = annResponse.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (message) {
                    case "OK":
                        List<AnnouncementVO> announcementVOList = getListAnnouncement(annListJA);
                        // setAnnList replaces the whole entry for the key, setting lastUpdate to
                        // now and isRefresh to false, before it is written to disk.
                        AnnouncementModel.getInstance().setAnnList(key, announcementVOList);
                        AnnouncementModel.getInstance().persistData();
                        // The adapter is refilled in place only when the visible list shows this
                        // key. Otherwise updateAdapter asks the fragment to reload from the model
                        // later.
                        if (AnnouncementListFragment.key.equals(key) && AnnouncementListFragment.isVisible) {
                            AnnouncementListFragment.mAdapter.clear();
                            for (AnnouncementVO a : announcementVOList) {
                                AnnouncementListFragment.mAdapter.add(a);
                            }
                            FragmentMelralor.setVisibilityEmptyList(AnnouncementListFragment.mEmptyList, announcementVOList.size());
                            FragmentMelralor.updateLastUpdate(AnnouncementModel.getInstance().getLastUpdate(key), AnnouncementListFragment.activity);
                        } else {
                            AnnouncementListFragment.updateAdapter = true;
                        }
                        break;
                    case "NOK":
                        showToast(JsonParser.getString(annResponse, "message", getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                // Runs for every status, "OK", "NOK" or unparsed, so the spinner and refresh flag
                // are always released once a reply arrives.
                showSwipeRefresh(false);
                setIsRefresh(false);
                break;
            case "ACTION_NEW_ANN_DASH":
                try {
                    annResponse = response.getJSONObject("annResponse");
                    message = annResponse.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (message) {
                    case "OK":
                        NotificationCore.syncNotifications(true);
                        // Makes the list reload the next time it is shown, so the new announcement
                        // appears.
                        AnnouncementListFragment.forceToRefresh = true;
                        if (AnnouncementNewFragment.isVisible) {
                            Intent intent = new Intent();
                            // Result code 200 tells the calling activity that the post succeeded
                            // before this activity closes.
                            fragment.getActivity().setResult(200, intent);
                            fragment.getActivity().finish();
                        } else {
                            // The form is not on screen, so the origin is recorded for it to act
                            // on later.
                            AnnouncementNewFragment.isCreated = "DASH";
                        }
                        break;
                    case "NOK":
                        showToast(JsonParser.getString(annResponse, "message", getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                break;
            case "ACTION_NEW_ANN_COURSE":
                try {
                    annResponse = response.getJSONObject("annResponse");
                    if (annResponse != null)
                        message = annResponse.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (message) {
                    case "OK":
                        NotificationCore.syncNotifications(true);
                        AnnouncementListFragment.forceToRefresh = true;
                        if (AnnouncementNewFragment.isVisible) {
                            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the
                            // back stack, returning to the base screen.
                            fragment.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } else {
                            AnnouncementNewFragment.isCreated = "COURSE";
                        }
                        break;
                    case "NOK":
                        showToast(JsonParser.getString(annResponse, "message", getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                break;
        }
    }

    @Override
    public void mashupFinishedWithError(Object object) throws MelralorException {
        super.mashupFinishedWithError(object);
        // Posts need no cleanup on failure. Only a list fetch holds the spinner and refresh flag,
        // and both are released here.
        if ("ACTION_GET_ANN_LIST".equals(action)) {
            showSwipeRefresh(false);
            setIsRefresh(false);
        }
    }

    @Override
    public void mashupNetworkError(Object object) throws MelralorException {
        super.mashupNetworkError(object);
        // Same release as the error path, so a lost connection does not leave the key marked as
        // refreshing.
        if ("ACTION_GET_ANN_LIST".equals(action)) {
            showSwipeRefresh(false);
            setIsRefresh(false);
        }
    }

    /**
     * Builds one AnnouncementVO per array element, in order. Any missing field becomes an empty
     * string. For example, an element with only "discussion_id":"7" gives id "7" and blank title,
     * message, date and course code.
     */
    private List<AnnouncementVO> getListAnnouncement(JSONArray annListJA) {
        List<AnnouncementVO> announcementVOList = new ArrayList<>();
        for (int i = 0; i < annListJA.length(); i++) {
            AnnouncementVO announcementVO = new AnnouncementVO();
            JSONObject annJO = null;
            try {
                annJO = annListJA.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            announcementVO.setId(JsonParser.getString(annJO, "discussion_id", ""));
            announcementVO.setTitle(JsonParser.getString(annJO, "discussion_title", ""));
            announcementVO.setDescription(JsonParser.getString(annJO, "discussion_message", ""));
            announcementVO.setDate(JsonParser.getString(annJO, "discussion_str_date", ""));
            announcementVO.setCode(JsonParser.getString(annJO, "courseCodeDisplay", ""));

            announcementVOList.add(announcementVO);
        }
        return announcementVOList;
    }

    /**
     * Persisting right away keeps the flag on disk as well as in memory.
     */
    private void setIsRefresh(boolean isRefresh){
        AnnouncementModel.getInstance().setIsRefresh(key, isRefresh);
        AnnouncementModel.getInstance().persistData();
    }

    /**
     * While the list fragment is visible, the spinner is changed only if it shows this task's key,
     * so a fetch for another key does not drive it. When the fragment is not visible, any existing
     * layout is updated.
     */
    private void showSwipeRefresh(boolean isVisible) {
        if(AnnouncementListFragment.isVisible){
            if (AnnouncementListFragment.key.equals(key)
                    && AnnouncementListFragment.mSwipeRefreshLayout != null)
                AnnouncementListFragment.mSwipeRefreshLayout.setRefreshing(isVisible);
        } else {
            if (AnnouncementListFragment.mSwipeRefreshLayout != null)
                AnnouncementListFragment.mSwipeRefreshLayout.setRefreshing(isVisible);
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
}
