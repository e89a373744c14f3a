/*
 * Runs message mashup requests and applies their responses to MessageModel and to the static state
 * of MessageListFragment and MessageDetailFragment. executeTask stores the action and decides
 * whether to call the backend. A list or detail fetch is skipped while one is already in flight
 * for the key, and otherwise runs only when the refresh time is due or when forced; a reply or new
 * message is always sent. mashupFinishedWithResponse turns the stored action into a number, parses
 * the matching JSON envelope, caches the result and updates the on-screen adapter only when the
 * visible fragment shows the same key. key, fragment and the flags must be set before executeTask,
 * because the callbacks read them later.
 */
package com.melralor.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.message.model.MessageDetailVO;
import com.melralor.message.model.MessageModel;
import com.melralor.message.model.MessageVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  MashUp request, check the flow. \n
 *
 * How to use this class: <br />
 *
 * MessageTask messageTask = new MessageTask(activity);
 * messageTask.setFragment(this);
 * messageTask.setForceRefresh(true);
 * messageTask.setFromPush(false); <br />
 * messageTask.setKey($Key); <br />
 * messageTask.executeTask($Action, $MashUp, $Params);
 * */
public class MessageTask extends MelralorTask {


    /** This attribute defines if you have to refresh the cache or not.*/
    private boolean forceRefresh;
    /** Visual component of the class.*/
    private Fragment fragment;
    /** The mashup action to execute.*/
    private String action;
    /** The key to saving the record in cache.*/
    private String key;
    /** This attribute defines if the call is coming from push.*/
    private boolean fromPush = false;

    public MessageTask(Context context) {
        super(context);
    }

    public MessageTask(Context context, ProgressDialog dialog) {
        super(context);
        // The dialog is stored in the inherited dialog field; the other constructor leaves that
        // field untouched.
        this.dialog = dialog;
    }

    @Override
    public boolean executeTask(String action, String mashup, HashMap<String, Object> params) {
        // The action is kept because every callback, including setIsRefresh and showSwipeRefresh,
        // switches on it.
        this.action = action;
        // For the fetch actions, showError follows forceRefresh; the reply and new-message
        // branches below set it to true.
        showError = forceRefresh;
        switch (action) {

            case "ACTION_GET_MESSAGE_LIST":
                Date lastUpdate = MessageModel.getInstance().getLastUpdate(key);
                // If a refresh flag is already set for this key, only the spinner is shown and no
                // second request is sent.
                if (MessageModel.getInstance().getIsRefresh(key)){
                    showSwipeRefresh(true);
                } else {
                    if (isTimeToRefresh(lastUpdate) || forceRefresh) {
                        // When the call starts, the key is marked as refreshing, and the flag is
                        // cleared by the response, error or network-error callback. When it does
                        // not start, the spinner is hidden and the flag stays unset.
                        if (callMashup(mashup, params)) {
                            showSwipeRefresh(true);
                            setIsRefresh(true);
                        } else {
                            showSwipeRefresh(false);
                        }
                    }
                }
                break;
            case "ACTION_GET_MESSAGE_DETAIL_LIST":
                // This is the same flow as the list fetch, but it uses the per-user timestamp and
                // refresh flag, and setIsRefresh picks the per-user flag from the stored action.
                Date lastUpdateByUser = MessageModel.getInstance().getLastUpdateByUser(key);
                if (MessageModel.getInstance().getIsRefreshByUser(key)){
                    showSwipeRefresh(true);
                } else {
                    if (isTimeToRefresh(lastUpdateByUser) || forceRefresh) {
                        if (callMashup(mashup, params)) {
                            showSwipeRefresh(true);
                            setIsRefresh(true);
                        } else {
                            showSwipeRefresh(false);
                        }
                    }
                }
                break;
            case "ACTION_REPLY_MESSAGE":
                showError = true;
                // A reply skips the time and refresh-flag checks and is always sent.
                callMashup(mashup, params);
                break;
            case "ACTION_NEW_MESSAGE":
                showError = true;
                callMashup(mashup, params);
                break;
            default:
                break;
        }
        // Every path returns false.
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object response) throws MelralorException {
        // The super call comes first because super.response, read below, is taken from that
        // inherited state.
        super.mashupFinishedWithResponse(response);

        JSONObject messageListResponse = new JSONObject();
        JSONObject replyResponse = new JSONObject();
        JSONObject newMessageResponse = new JSONObject();
        JSONArray newArrayResponse = new JSONArray();
        JSONObject conversationResponse = new JSONObject();
        int responseActionNumber = -1;
        // status starts as "ERR", so a response that fails to parse falls to the default branch
        // and shows the generic error.
        String status = "ERR";

        // The action is mapped to 0 to 3, and an unknown action stays -1 and is ignored.
        switch (action) {

            case "ACTION_GET_MESSAGE_LIST":
                responseActionNumber = 0;
                break;
            case "ACTION_GET_MESSAGE_DETAIL_LIST":
                responseActionNumber = 1;
                break;
            case "ACTION_REPLY_MESSAGE":
                responseActionNumber = 2;
                break;
            case "ACTION_NEW_MESSAGE":
                responseActionNumber = 3;
                break;
            default:
                break;
        }

        switch (responseActionNumber) {
            case 0:

                try {
                    // getJSONObject throws JSONException when the key is missing, so that case
                    // goes to the catch block and status stays "ERR".
                    messageListResponse = super.response.getJSONObject("messageListResponse");
                    if (messageListResponse != null) {
                        // "list" is optional; without it newArrayResponse stays an empty array, so
                        // an "OK" with no list gives an empty message list.
                        if (messageListResponse.has("list")) {
                            newArrayResponse = messageListResponse.getJSONArray("list");
                        }
                        status = messageListResponse.getString("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                switch (status) {
                    case "OK":
                        List<MessageVO> messageVOList = getListMessage(newArrayResponse);
                        // The live adapter is replaced only when the visible list fragment shows
                        // this same key. Otherwise updateAdapter is set, so the fragment reloads
                        // from the model later.
                        if (MessageListFragment.key.equals(key) && MessageListFragment.isVisible) {
                            MessageListFragment.mAdapter.clear();
                            for (MessageVO tmpMessageVOList : messageVOList) {
                                MessageListFragment.mAdapter.add(tmpMessageVOList);
                            }
                            // The empty-list view is shown or hidden from the item count; for
                            // example, 0 items shows it.
                            MessageListFragment.setVisibilityEmptyList(MessageListFragment.mEmptyList, messageVOList.size());
                        } else {
                            MessageListFragment.updateAdapter = true;
                        }
                        // The model is updated whether or not the fragment was visible.
                        MessageModel.getInstance().setMessageList(key, messageVOList);
                        break;
                    case "NOK":
                        // A "NOK" shows the server's "message", or defaultError when that field is
                        // absent.
                        showToast(JsonParser.getString(messageListResponse, "message",
                                getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                // These run after any status, including a parse failure, so the spinner and the
                // refresh flag are always cleared once a response arrives.
                showSwipeRefresh(false);
                setIsRefresh(false);
                updateLastUpdate();
                break;

            case 1:

                try {
                    conversationResponse = super.response.getJSONObject("conversationResponse");
                    if (conversationResponse != null) {
                        if (conversationResponse.has("list")) {
                            newArrayResponse = conversationResponse.getJSONArray("list");
                        }
                        status = conversationResponse.getString("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                switch (status) {
                    case "OK":
                        List<MessageDetailVO> messageDetailVOList = getListMessageByUser(newArrayResponse);
                        // This follows the same rule as the list: the detail adapter is filled
                        // only when the visible detail fragment shows this key, and otherwise
                        // updateAdapter is set.
                        if (MessageDetailFragment.key.equals(key) && MessageDetailFragment.isVisible) {
                            MessageDetailFragment.mAdapter.clear();
                            for (MessageDetailVO tmpListMessageList : messageDetailVOList) {
                                MessageDetailFragment.mAdapter.add(tmpListMessageList);
                            }
                            FragmentMelralor.setVisibilityEmptyList(MessageDetailFragment.mEmptyList, messageDetailVOList.size());
                        } else {
                            MessageDetailFragment.updateAdapter = true;
                        }
                        // The open thread's summary no longer needs a detail refresh once fresh
                        // detail has arrived.
                        if (MessageDetailFragment.messageSelected != null) {
                            MessageDetailFragment.messageSelected.setDetailUpdate(false);
                        }
                        MessageModel.getInstance().setMessageListByUser(key, messageDetailVOList);
                        // For a push-started request, the next list load is forced, because the
                        // thread summary shown in the list may have changed.
                        if (fromPush) {
                            MessageListFragment.forceRefresh = true;
                        }
                        break;
                    case "NOK":
                        showToast(JsonParser.getString(conversationResponse, "message",
                                getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                showSwipeRefresh(false);
                setIsRefresh(false);
                updateLastUpdate();
                break;

            case 2:

                try {
                    replyResponse = super.response.getJSONObject("replyResponse");
                    // A missing replyResponse leaves status as "ERR", which gives the generic
                    // error toast.
                    status = replyResponse.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                switch (status) {
                    case "OK":
                        NotificationCore.syncNotifications(true);
                        // With the detail fragment visible, fragment must be a
                        // MessageDetailFragment for this cast; otherwise isCreated is set instead
                        // of reloading now.
                        if (MessageDetailFragment.isVisible) {
                            ((MessageDetailFragment) fragment).forceRefresh();
                        } else {
                            MessageDetailFragment.isCreated = true;
                        }
                        // The reply field is cleared after an "OK", whichever branch ran above.
                        MessageDetailFragment.mReplyText.setText(null);
                        break;
                    case "NOK":
                        showToast(JsonParser.getString(replyResponse, "message",
                                getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                break;

            case 3:

                try {
                    newMessageResponse = super.response.getJSONObject("newMessageResponse");
                    status = newMessageResponse.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                switch (status) {
                    case "OK":
                        NotificationCore.syncNotifications(true);
                        Intent intent = new Intent();
                        // After an "OK", the host activity returns result code 200 with an empty
                        // Intent and finishes, so fragment must be set and attached.
                        fragment.getActivity().setResult(200, intent);
                        fragment.getActivity().finish();
                        break;
                    case "NOK":
                        showToast(JsonParser.getString(newMessageResponse, "message",
                                getContext().getString(R.string.defaultError)));
                        break;
                    default:
                        showToast(getContext().getString(R.string.defaultError));
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void mashupFinishedWithError(Object error) throws MelralorException {
        super.mashupFinishedWithError(error);
        // Clearing the flag here lets the next executeTask send a new request for this key instead
        // of only showing the spinner.
        showSwipeRefresh(false);
        setIsRefresh(false);
    }

    @Override
    public void mashupNetworkError(Object error) throws MelralorException {
        super.mashupNetworkError(error);
        showSwipeRefresh(false);
        setIsRefresh(false);
    }


    /**
     * Prepare the response in List<MessageVO>.
     * @param newArrayResponse JSONArray with the information.
     * @return List<MessageVO> List with the information.
     */
    private List<MessageVO> getListMessage(JSONArray newArrayResponse) {
        // Each array item becomes one MessageVO, and fields that are absent get defaults: an empty
        // string, "-" for the date, and a placeholder image URL.
        List<MessageVO> messageVOList = new ArrayList<>();
        for (int i = 0; i < newArrayResponse.length(); i++) {
            MessageVO messageVO = new MessageVO();
            JSONObject item = null;
            try {
                item = newArrayResponse.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            messageVO.setUserNameFrom(JsonParser.getString(item, "user_name_from", ""));
            messageVO.setMessageText(JsonParser.getString(item, "message_text", ""));
            messageVO.setMessageDate(JsonParser.getString(item, "message_date", "-"));
            messageVO.setUserIdFrom(JsonParser.getString(item, "user_id_from", ""));
            messageVO.setType(JsonParser.getString(item, "type", ""));
            messageVO.setMessageDisplay(JsonParser.getString(item, "messageDisplay", ""));
            messageVO.setUserImg(JsonParser.getString(item, "userImg", "http://www.images.example/noimage"));
            // messageData is read from the item's string form and stored as a string.
            messageVO.setMessageData(JsonParser.getJSONObject(item.toString(), "messageData").toString());
            // The cached detail list is looked up by the sender id.
            List<MessageDetailVO> messageDetailVOList = MessageModel.getInstance().getMessageListByUser(messageVO.getUserIdFrom());
            // detailUpdate starts true and is cleared only when the last cached detail message has
            // the same text as this summary. For example, if the cached last message is "See you"
            // and message_text is "See you", the flag becomes false.
            messageVO.setDetailUpdate(true);
            if (messageDetailVOList != null && messageDetailVOList.size() > 0) {
                if (messageDetailVOList.get(messageDetailVOList.size() - 1).getMessageToCompare().equals(messageVO.getMessageText())) {
                    messageVO.setDetailUpdate(false);
                }
            }
            messageVOList.add(messageVO);
        }
        return messageVOList;
    }


    /**
     * Prepare the response in List<MessageDetailVO>.
     * @param newArrayResponse JSONArray with the information.
     * @return List<MessageDetailVO> List with the information.
     */
    private List<MessageDetailVO> getListMessageByUser(JSONArray newArrayResponse) {
        List<MessageDetailVO> messageDetailVOList = new ArrayList<>();
        for (int i = 0; i < newArrayResponse.length(); i++) {
            MessageDetailVO messageDetailVO = new MessageDetailVO();
            JSONObject item = null;
            try {
                item = newArrayResponse.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The display text comes from messageDisplayBreak, and message_text is kept separately
            // for getListMessage's comparison.
            messageDetailVO.setMessageDisplay(JsonParser.getString(item, "messageDisplayBreak", ""));
            messageDetailVO.setMessageDate(JsonParser.getString(item, "message_date", "-"));
            messageDetailVO.setMessageToCompare(JsonParser.getString(item, "message_text", ""));
            // A cell_id of "partnerCell" puts the bubble on the left, and any other value,
            // including a missing one, puts it on the right.
            if (JsonParser.getString(item, "cell_id", "").equals("partnerCell")) {
                messageDetailVO.setType(MessageDetailVO.TYPE.LEFT);
            } else {
                messageDetailVO.setType(MessageDetailVO.TYPE.RIGHT);
            }
            messageDetailVOList.add(messageDetailVO);
        }
        return messageDetailVOList;
    }


    /**
     * Update the label with last update date.
     */
    private void updateLastUpdate() {
        // The label is changed only for the fetch actions, and only when the visible fragment
        // shows this key; the time shown is the one now stored in the model.
        if ("ACTION_GET_MESSAGE_LIST".equals(action)) {
            if (MessageListFragment.key.equals(key) && MessageListFragment.isVisible) {
                FragmentMelralor.updateLastUpdate(MessageModel.getInstance().getLastUpdate(key), MessageListFragment.activity);
            }
        } else if ("ACTION_GET_MESSAGE_DETAIL_LIST".equals(action)) {
            if (MessageDetailFragment.key.equals(key) && MessageDetailFragment.isVisible) {
                FragmentMelralor.updateLastUpdate(MessageModel.getInstance().getLastUpdateByUser(key), MessageDetailFragment.activity);
            }
        }
    }


    /**
     * Set the globals constant isRefresh to TRUE or FALSE.
     * @param status boolean if TRUE isRefresh is TRUE else FALSE.
     */
    private void setIsRefresh(boolean status){
        // The key's flag is set in the list store or the per-user store according to the action;
        // for other actions no flag changes, but persistData still runs.
        if ("ACTION_GET_MESSAGE_LIST".equals(action)) {
            MessageModel.getInstance().setIsRefresh(key, status);
        } else if ("ACTION_GET_MESSAGE_DETAIL_LIST".equals(action)) {
            MessageModel.getInstance().setIsRefreshByUser(key, status);
        }
        MessageModel.getInstance().persistData();
    }
    /**
     * Set the component SwipeRefresh to show or hide.
     * @param status boolean if TRUE show the element else hide the element.
     */
    private void showSwipeRefresh(boolean status){
        if ("ACTION_GET_MESSAGE_LIST".equals(action)) {
            // A visible fragment is updated only when it shows this key. A hidden fragment's
            // layout is updated whatever its key, as long as the layout exists.
            if (MessageListFragment.isVisible && MessageListFragment.key.equals(key)) {
                MessageListFragment.mSwipeRefreshLayout.setRefreshing(status);
            } else if (!MessageListFragment.isVisible && MessageListFragment.mSwipeRefreshLayout != null) {
                MessageListFragment.mSwipeRefreshLayout.setRefreshing(status);
            }
        } else if ("ACTION_GET_MESSAGE_DETAIL_LIST".equals(action)) {
            if (MessageDetailFragment.isVisible && MessageDetailFragment.key.equals(key)) {
                MessageDetailFragment.mSwipeRefreshLayout.setRefreshing(status);
            } else if (!MessageDetailFragment.isVisible && MessageDetailFragment.mSwipeRefreshLayout != null) {
                MessageDetailFragment.mSwipeRefreshLayout.setRefreshing(status);
            }
        }
    }




    /**
     * KEY to save the record in cache.
     * @param key String with the value to save.
     */
    public void setKey(String key) {
        // This key selects the cache entry, timestamp, refresh flag and on-screen fragment that
        // this task works on.
        this.key = key;
    }

    /**
     * Indicates if the cache must be updated.
     * @param forceRefresh boolean TRUE if the cache must be updated, else FALSE.
     */
    public void setForceRefresh(boolean forceRefresh) {
        // Besides bypassing the refresh-time check, this value sets showError for the fetch
        // actions.
        this.forceRefresh = forceRefresh;
    }

    /**
     * Visual component of the class.
     * @param fragment Fragment attached to the component.
     */
    public void setFragment(Fragment fragment) {
        // Only the reply and new-message responses use this fragment.
        this.fragment = fragment;
    }

    /**
     * Indicate if the call is coming from a PUSH notification.
     * @param v boolean TRUE if the call is coming from a PUSH notification, else FALSE.
     */
    public void setFromPush(boolean v){
        // When true, a successful detail fetch makes MessageListFragment force its next refresh.
        fromPush = v;
    }

}
