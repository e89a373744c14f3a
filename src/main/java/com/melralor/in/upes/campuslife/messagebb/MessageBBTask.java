/*
 * Runs the message board's network calls for four actions: fetching the inbox list, fetching the
 * sent list, marking a message read and sending a new message. Each reply is applied to the shared
 * MessageBBModel singleton and to static fields of the list, reply and detail fragments.
 * executeTask stores the action and decides whether to start the call; the inherited mashup
 * callbacks later read that stored action to choose how to parse the response. A per-key refresh
 * flag in the model is set when a list call starts and cleared when it ends or fails, so a second
 * list request is not sent while one is in flight. Both the model lookups and the response
 * handling read the key and fragment given through the setters.
 */
package com.melralor.in.upes.campuslife.messagebb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBModel;
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBBTask extends MelralorTask{

    /**
     * Names the model entry (inbox or sent list) that this task reads and writes, and is compared
     * with the fragments' keys to decide whether their views may be touched.
     */
    private String key;
    /**
     * Kept from executeTask so the response, error and spinner helpers know which of the four
     * flows they are finishing.
     */
    private String action;
    /**
     * Source of the activity used for back-stack and finish calls, and cast to
     * MessageBBListFragment when a mark-read is rejected.
     */
    private Fragment fragment;
    /**
     * Static, so any task that sends a new message outside the reply screen finishes this
     * fragment's activity as well.
     */
    public static Fragment fragmentCareer;


    /**
     * Makes a list fetch bypass the elapsed-time check and also turns on error display for it.
     */
    private boolean forceRefresh;
    public MessageBBTask(Context context) {
        super(context);
    }

    /**
     * Stores the given dialog in the inherited dialog field.
     */
    public MessageBBTask(Context context, ProgressDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    /**
     * Returns true only when a mark-read or new-message call was started; the list actions return
     * false even when a fetch is sent, and their progress is shown through the swipe spinner
     * instead.
     */
    @Override
    public boolean executeTask(String action, String args, HashMap<String, Object> payload) {
        // Errors are shown for list fetches only when the user forced the refresh; a new message
        // overrides this below.
        this.showError = this.forceRefresh;
        this.action = action;
        switch (action){
            case "ACTION_GET_MESSAGE_LIST":
            case "ACTION_GET_MESSAGE_LIST_SENT":
                Date lastUpdate = MessageBBModel.getInstance().getLastUpdate(key);
                boolean isRefresh  = MessageBBModel.getInstance().getLastRefresh(key);
                // A fetch for this key is already pending, so only the spinner is restored and no
                // second call is made.
                if (isRefresh) {
                    showSwipeRefresh(true);
                } else if (isTimeToRefresh(lastUpdate) || forceRefresh) {
                    // The refresh flag is set only when callMashup reports the call started;
                    // otherwise the spinner is turned off so it does not spin with nothing
                    // pending.
                    if(callMashup(args, payload)) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    } else {
                        showSwipeRefresh(false);
                    }
                }
                break;
            case "ACTION_MARK_READ_MSG":
                if(callMashup(args, payload)) return true;
                break;
            case "ACTION_NEW_MESSAGE":
                this.showError = true;
                if(callMashup(args, payload)) return true;
                break;
        }

        return false;
    }

    /**
     * Dispatches on the action stored in executeTask and reads the inherited response object
     * filled by the superclass call.
     */
    @Override
    public void mashupFinishedWithResponse(Object data) throws MelralorException {
        super.mashupFinishedWithResponse(data);
        boolean refresh = false;
        List<MessageBBVO> list = null;
        JSONObject messageListResponse = new JSONObject();
        JSONArray array = null;
        // Starts as "ERR" so a missing object or a JSON error falls through to the default branch
        // and shows the generic error toast.
        String status = "ERR";
        switch (action){
            case "ACTION_GET_MESSAGE_LIST":
                try {
                    messageListResponse = response.getJSONObject("messageListResponse");
                    if (messageListResponse != null) {
                        if (messageListResponse.has("list")){
                            array = messageListResponse.getJSONArray("list");
                        }
                        status = messageListResponse.getString("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, a reply whose status is "NOK" with a message field shows that text,
                // and one without it shows the default error string.
                switch (status) {
                    case "OK":
                        list= getListMessage(array);
                        MessageBBModel.getInstance().setMessageList(this.getKey(), list);
                        // The adapter is refilled in place only while the inbox with this same key
                        // is on screen; otherwise the fragment is told to reload later through
                        // updateAdapter, and category listeners are notified.
                        if (MessageBBListFragment.keyInbox.equals(key) && MessageBBListFragment.isVisible){
                            MessageBBListFragment.mAdapter.clear();
                            for (MessageBBVO messageBBVO : list) {
                                MessageBBListFragment.mAdapter.add(messageBBVO);
                            }
                            // Passes the new count, so a list of 0 items shows the empty-list
                            // view.
                            MessageBBListFragment.setVisibilityEmptyList(MessageBBListFragment.mEmptyList, list.size());
                        } else {
                            MessageBBListFragment.updateAdapter = true;
                            NotificationCore.notifyUpdateCategories();
                        }

                        break;
                    case "NOK":
                        this.showToast(JsonParser.getString(messageListResponse, "message", getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        this.showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                showSwipeRefresh(false);
                // refresh is still false here, so this clears the pending flag that executeTask
                // set, letting the next fetch go through.
                MessageBBModel.getInstance().setLastRefresh(this.getKey(), refresh);
                MessageBBModel.getInstance().persistData();
                // Runs after persistData so the shown time is read from the model once it has been
                // saved.
                updateLastUpdate();
                break;
            case "ACTION_GET_MESSAGE_LIST_SENT":
                try {
                    messageListResponse = response.getJSONObject("messageListResponse");
                    if (messageListResponse != null) {
                        if (messageListResponse.has("list")){
                            array = messageListResponse.getJSONArray("list");
                        }
                        status = messageListResponse.getString("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (status) {
                    case "OK":
                        list= getListMessage(array);
                        // Same flow as the inbox branch, except that the model is updated after
                        // the adapter and no category notification is sent.
                        if (MessageBBListSentFragment.keySent.equals(key) && MessageBBListSentFragment.isVisible) {
                            MessageBBListSentFragment.mAdapter.clear();
                            for (MessageBBVO messageBBVO : list) {
                                MessageBBListSentFragment.mAdapter.add(messageBBVO);
                            }
                            MessageBBListSentFragment.setVisibilityEmptyList(MessageBBListSentFragment.mEmptyList, list.size());
                        } else {
                            MessageBBListSentFragment.updateAdapter = true;
                        }
                        MessageBBModel.getInstance().setMessageList(this.getKey(), list);
                        break;
                    case "NOK":
                        this.showToast(JsonParser.getString(messageListResponse, "message", getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        this.showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                showSwipeRefresh(false);
                MessageBBModel.getInstance().setLastRefresh(this.getKey(), refresh);
                MessageBBModel.getInstance().persistData();
                updateLastUpdate();
                break;
            case "ACTION_MARK_READ_MSG":


                try {
                        // A JSON error in this branch is only printed; no toast is shown and the
                        // local read state is left as it was.
                        JSONObject messageMarkReadResponse = response.getJSONObject("messageMarkReadResponse");

                        if (messageMarkReadResponse != null) {
                            status = messageMarkReadResponse.getString("status");
                            switch (status) {
                                case "OK":
                                    break;
                                case "NOK":
                                    // The server rejected the change, so the message goes back to unread
                                    ((MessageBBListFragment)fragment).setMessageReadOnModel("false");
                                    break;
                                default:
                                    this.showToast(getContext().getString(R.string.defaultError));
                                    break;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                break;

            case "ACTION_NEW_MESSAGE":
                // With a null response nothing happens for this action, including no toast.
                if (response != null)
                    try {
                        JSONObject newMessageResponse;

                        // Accepts the status either under messageListResponse or under
                        // newMessageResponse; if neither key exists, getJSONObject throws and the
                        // catch shows the default error.
                        if (response.has("messageListResponse")) {
                            newMessageResponse = response.getJSONObject("messageListResponse");
                        } else
                            newMessageResponse = response.getJSONObject("newMessageResponse");

                        if (newMessageResponse != null) {
                            status = newMessageResponse.getString("status");
                            switch (status) {
                                case "OK":

                                    // On success the reply screen, if shown, is popped and
                                    // executePendingTransactions applies the pop at once, so
                                    // backFromReply runs after the reply fragment is gone.
                                    NotificationCore.syncNotifications(true);
                                    if (MessageBBReplyFragment.isVisible) {
                                        FragmentManager fragmentManager = getFragment().getActivity().getSupportFragmentManager();
                                        fragmentManager.popBackStack();
                                        fragmentManager.executePendingTransactions();
                                        MessageBBDetailFragment.backFromReply();
                                    } else {
                                        if (fragmentCareer != null)
                                            fragmentCareer.getActivity().finish();

                                        // Otherwise the compose screen is closed with result code
                                        // 200, and the messages activity is flagged to refetch
                                        // when it is shown again.
                                        MessageBBActivity.forceRefresh = true;
                                        Intent returnIntent = new Intent();
                                        getFragment().getActivity().setResult(200, returnIntent);
                                        getFragment().getActivity().finish();
                                    }

                                    break;
                                case "NOK":
                                    this.showToast(JsonParser.getString(newMessageResponse, "message", getContext().getString(R.string.defaultError)));
                                    break;
                                default:
                                    this.showToast(getContext().getString(R.string.defaultError));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.showToast(getContext().getString(R.string.defaultError));
                    }
                break;
        }
    }

    /**
     * A failed call hides the spinner and clears the pending flag, so the next executeTask may
     * fetch again.
     */
    @Override
    public void mashupFinishedWithError(Object data) throws MelralorException {
        super.mashupFinishedWithError(data);
        showSwipeRefresh(false);
        updateIsRefresh(false);
    }

    @Override
    public void mashupNetworkError(Object args) throws MelralorException {
        super.mashupNetworkError(args);
        showSwipeRefresh(false);
        updateIsRefresh(false);
    }

    /**
     * Builds one MessageBBVO per array entry; a null or empty array yields an empty list, not
     * null.
     */
    private List<MessageBBVO> getListMessage(JSONArray array){
        List<MessageBBVO> list = new ArrayList<>();

        if (array != null  && array.length() > 0) {
            for (int i=0; i < array.length(); i++){
                MessageBBVO messageBBVO = new MessageBBVO();
                JSONObject message = null;
                try{
                    message = array.getJSONObject(i);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // desc and senderName fall back to "-", every other field to an empty string.
                messageBBVO.setDesc(JsonParser.getString(message, "desc", "-"));
                messageBBVO.setDateTime(JsonParser.getString(message, "dateTime", ""));
                // dateTime feeds both the raw and the display field.
                messageBBVO.setDateTimeShow(JsonParser.getString(message, "dateTime", ""));
                messageBBVO.setHasBeenRead(JsonParser.getString(message, "hasBeenRead", ""));
                messageBBVO.setHasAttachement(JsonParser.getString(message, "hasAttachement",""));
                messageBBVO.setAttachedURL(JsonParser.getString(message, "attachedURL",""));
                messageBBVO.setRecepients(JsonParser.getString(message, "recepients",""));
                messageBBVO.setAttachedFileName(JsonParser.getString(message, "attachedFileName",""));
                messageBBVO.setCourseCode(JsonParser.getString(message, "courseCode",""));
                messageBBVO.setId(JsonParser.getString(message, "id",""));
                messageBBVO.setSender(JsonParser.getString(message, "sender",""));
                messageBBVO.setContent(JsonParser.getString(message, "content",""));
                messageBBVO.setAttachedLink(JsonParser.getString(message, "attachedLink",""));
                messageBBVO.setSenderName(JsonParser.getString(message, "senderName", "-"));
                messageBBVO.setCourseName(JsonParser.getString(message, "courseName", ""));

                list.add(messageBBVO);
            }
        }
        return list;
    }

    /**
     * Refreshes the last-update label only for the visible fragment whose key matches this task,
     * reading the time the model holds for this key.
     */
    private void updateLastUpdate() {
        if ("ACTION_GET_MESSAGE_LIST".equals(this.action)) {
            if (MessageBBListFragment.keyInbox.equals(key) && MessageBBListFragment.isVisible){
                FragmentMelralor.updateLastUpdate(MessageBBModel.getInstance().getLastUpdate(this.key), MessageBBListFragment.activity);
            }
        } else if ("ACTION_GET_MESSAGE_LIST_SENT".equals(this.action)) {
            if (MessageBBListSentFragment.keySent.equals(key) && MessageBBListSentFragment.isVisible){
                FragmentMelralor.updateLastUpdate(MessageBBModel.getInstance().getLastUpdate(this.key), MessageBBListSentFragment.activity);
            }
        }
    }

    /**
     * Writes the flag only for the two list actions, but persistData runs for every action.
     */
    private void updateIsRefresh(boolean lastRefresh) {
        if ("ACTION_GET_MESSAGE_LIST".equals(this.action)) {
            MessageBBModel.getInstance().setLastRefresh(this.getKey(), lastRefresh);
        } else if ("ACTION_GET_MESSAGE_LIST_SENT".equals(this.action)) {
            MessageBBModel.getInstance().setLastRefresh(this.getKey(), lastRefresh);
        }
        MessageBBModel.getInstance().persistData();
    }

    /**
     * While a list fragment is visible, its spinner is changed only if the key matches, so a task
     * for another key cannot stop it; when the fragment is not visible, any non-null layout is
     * changed regardless of key.
     */
    private void showSwipeRefresh(boolean isRefreshing) {
        if ("ACTION_GET_MESSAGE_LIST".equals(this.action)) {
            if (MessageBBListFragment.isVisible) {
                if (MessageBBListFragment.keyInbox.equals(key) && MessageBBListFragment.mSwipeRefreshLayout != null) {
                    MessageBBListFragment.mSwipeRefreshLayout.setRefreshing(isRefreshing);
                }
            } else {
                if (MessageBBListFragment.mSwipeRefreshLayout != null) {
                    MessageBBListFragment.mSwipeRefreshLayout.setRefreshing(isRefreshing);
                }
            }
        } else if ("ACTION_GET_MESSAGE_LIST_SENT".equals(this.action)) {
            if (MessageBBListSentFragment.isVisible) {
                if (MessageBBListSentFragment.keySent.equals(key) && MessageBBListSentFragment.mSwipeRefreshLayout != null) {
                    MessageBBListSentFragment.mSwipeRefreshLayout.setRefreshing(isRefreshing);
                }
            } else {
                if (MessageBBListSentFragment.mSwipeRefreshLayout != null) {
                    MessageBBListSentFragment.mSwipeRefreshLayout.setRefreshing(isRefreshing);
                }
            }
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
