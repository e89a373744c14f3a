/*
 * Shows one conversation: the partner's name and avatar, the messages cached in MessageModel under
 * the key, and a reply box. Much of its state lives in public static fields. MessageActivity reads
 * them when a push arrives to decide whether to refresh this conversation, and with which key and
 * message. onCreateView sets key and messageSelected from the arguments, then builds the adapter
 * and starts a MessageTask that is given this fragment. A reload is triggered by a swipe, the
 * refresh menu item, forceRefresh, or onResume when isCreated is set. Replies are sent behind a
 * progress dialog that cannot be cancelled.
 */
package com.melralor.message;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.message.model.MessageDetailVO;
import com.melralor.message.model.MessageModel;
import com.melralor.message.model.MessageVO;

import java.util.HashMap;
import java.util.List;

public class MessageDetailFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {
    private static final String SCREEN_NAME   = "CONVERSATION";
    public static TextView mEmptyList;
    public static TextView mReplyText;
    /**
     * True from onCreateView or onResume until onPause; MessageActivity checks it to decide where
     * a push goes.
     */
    public static boolean isVisible = false;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The conversation's key in MessageModel, taken from the com.melralor.key argument; being
     * static, it keeps its last value when an argument lacks it.
     */
    public static String key = "";
    /**
     * Passed as the force-refresh flag of the first load in onCreateView.
     */
    private boolean isDetailUpdate = false;
    private View view;
    public static MessageDetailAdapter mAdapter;
    public static MessageVO messageSelected;
    public static MessageActivity activity;
    /**
     * When set, the next onResume clears it and starts a forced reload.
     */
    public static boolean isCreated = false;
    /**
     * When set, the next onResume rebinds the adapter to the model's current list, then clears it.
     */
    public static boolean updateAdapter = false;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message_detail_view_normal_p_style1, container, false);
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        activity = (MessageActivity)getActivity();
        activity.setTitle(getString(R.string.message_detail_title));
        // Index order matters: colors[0] to colors[4] go to the adapter, colors[5] paints the user
        // header, colors[6] the user name and colors[11] the reply button text.
        String keys[] = {"text_color1", "text_color2", "text_color2", "text_color2", "text_color2", "background_color1", "text_color1_over_bg1", "text_color2_over_bg2", "text_color2_over_bg2", "background_color2", "background_color2", "text_color2_over_bg2"};
        int colors[] = StyleMelralor.getColors(MessageConstants.KEY_MODULE, keys, ((MessageActivity) getActivity()).colorsMap);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("com.melralor.key")) {
                key = (String) args.get("com.melralor.key");
            }
            if (args.containsKey(MessageConstants.KEY_MESSAGE)) {
                messageSelected = (MessageVO) args.get(MessageConstants.KEY_MESSAGE);
            }
            if(args.containsKey("isDetailUpdate")){
                isDetailUpdate = (Boolean) args.get("isDetailUpdate");
            }
        }
        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(view, R.id.conversation_detail_container, this);
        ListView mListView = (ListView) view.findViewById(R.id.messages_list);
        TextView mUsername = (TextView) view.findViewById(R.id.message_detail_username);
        Button mReply = (Button) view.findViewById(R.id.message_reply_btn);
        mReplyText = (TextView)view.findViewById(R.id.message_reply);
        mEmptyList = (TextView) view.findViewById(R.id.messages_list_empty);
        LinearLayout mContainerUser = (LinearLayout) view.findViewById(R.id.message_user_container);
        CircularImageView mImageUser = (CircularImageView) view.findViewById(R.id.message_detail_user_image);
        // messageSelected must be non-null here; without the argument it keeps the static value
        // from an earlier conversation.
        mUsername.setText(messageSelected.getUserNameFrom());
        mReply.setOnClickListener(replyMessage);
        Glide.with(getActivity()).load(messageSelected.getUserImg())
            .placeholder(StyleMelralor.getImage(getContext(), "user_img_placeholder"))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.IMMEDIATE)
            .dontAnimate()
            .into(mImageUser);
        // The adapter starts with whatever the model holds for the key; executeTask at the end of
        // this method then loads data.
        List<MessageDetailVO> messagesList= MessageModel.getInstance().getMessageListByUser(key);
        mAdapter = new MessageDetailAdapter(getActivity(), messagesList, colors);
        mListView.setAdapter(mAdapter);
        // Opening the conversation marks this partner's message notifications read.
        NotificationCore.markRead("msg", null, messageSelected.getUserIdFrom());
        setHasOptionsMenu(true);
        isVisible = true;
        mContainerUser.setBackgroundColor(colors[5]);
        mUsername.setTextColor(colors[6]);
        mReplyText.setTextColor(Color.parseColor("#000000"));
        mReplyText.setHintTextColor(Color.parseColor("#bdbdbd"));
        (view.findViewById(R.id.msg_detail_footer)).setBackgroundColor(Color.GRAY);
        mReply.setBackgroundColor(Color.GRAY);
        mReply.setTextColor(colors[11]);
        executeTask(isDetailUpdate);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_messages, menu);
        menu.findItem(R.id.menu_messages_refresh).setIcon(R.drawable.head_refresh_new);
        // Only the refresh entry of the shared messages menu stays on this screen.
        menu.removeItem(R.id.menu_messages_send);
        menu.removeItem(R.id.menu_messages_new);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_messages_refresh) {
            executeTask(true);
        }
        // Returns true for every item, so any selection counts as handled, not only refresh.
        return true;
    }

    private View.OnClickListener replyMessage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Trimmed first, so input that is only spaces shows an alert and sends nothing.
            String messageText = mReplyText.getText().toString().trim();
            if (messageText.length() > 0) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the progress dialog appears.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                HashMap<String, Object> params = getParameters();
                params.put("messageText", messageText);
                params.put("invoked", "reply_message");
                // The sender's display name is read from the same preferences file as the other
                // user values.
                params.put("userFullName", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("name", null));
                params.put("messageData", messageSelected.getMessageData());
                executeTaskReplyMessage(params);
            } else {
                showAlert(getString(R.string.message_error_empty));
            }
        }
    };

    /**
     * Builds the parameters for both loading and replying: user identity from the package-named
     * preferences, plus the selected message's type, partner id and data. The partner id goes in
     * as both conversationId and partnerId.
     */
    private HashMap<String, Object> getParameters(){
        HashMap<String, Object> params = new HashMap<>();
        SharedPreferences user = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        params.put("userId", user.getString("userId", null));
        params.put("userData", JsonParser.createJSONObject(user.getString("userData", null)));
        params.put("userNC", user.getString("userNC", null));
        params.put("roleId", user.getString("profile", null));
        params.put("numMax", user.getString("numMaxList", "40"));
        params.put("userToken", user.getString("userToken", "NOMOODLE"));
        params.put("messageSource", messageSelected.getType());
        params.put("conversationId", messageSelected.getUserIdFrom());
        params.put("partnerId", messageSelected.getUserIdFrom());
        params.put("messageData", messageSelected.getMessageData());
        return params;
    }

    /**
     * isFromPull becomes the task's force-refresh flag; the key and this fragment are handed over
     * so the task knows where the result belongs.
     */
    private void executeTask(boolean isFromPull) {
        MessageTask task = new MessageTask(getActivity());
        task.setForceRefresh(isFromPull);
        task.setKey(key);
        task.setFragment(this);
        task.executeTask(MessageConstants.ACTION_GET_MESSAGE_DETAIL_LIST, ModulesModel.getInstance().getMashupName(MessageConstants.KEY_MODULE, MessageConstants.MASHUP_CONVERSATION), getParameters());
    }

    private boolean executeTaskReplyMessage(HashMap<String, Object> params) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.sending));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // The task gets the dialog; setCancelable(false) stops the user from dismissing it while
        // the reply is sent.
        MessageTask task = new MessageTask(getActivity(), dialog);
        task.setFragment(this);
        // Sets the list screen's static forceRefresh flag before the reply is sent.
        MessageListFragment.forceRefresh = true;
        // Returns what executeTask reports; the click handler does not use it.
        return task.executeTask(MessageConstants.ACTION_REPLY_MESSAGE, ModulesModel.getInstance().getMashupName(MessageConstants.KEY_MODULE, MessageConstants.MASHUP_REPLY), params);
    }

    public void showAlert(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(text);
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    public void forceRefresh() {
        executeTask(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns, restores the last-update label and the empty-list text
        // from the model.
        updateLastUpdate(MessageModel.getInstance().getLastUpdateByUser(key), activity);
        setVisibilityEmptyList(mEmptyList, MessageModel.getInstance().getMessageListByUser(key).size());
        isVisible = true;
        if(isCreated) {
            isCreated = false;
            executeTask(true);
        }
        if (updateAdapter) {
            setVisibilityEmptyList(mEmptyList, MessageModel.getInstance().getMessageListByUser(key), mAdapter);
            updateAdapter = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the flag cleared, a later push reloads the message list instead of this
        // conversation.
        isVisible = false;
    }

}
