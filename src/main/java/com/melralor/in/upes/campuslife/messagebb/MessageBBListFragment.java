/*
 * Shows the Blackboard message inbox, for the user or for a course, from the list cached in
 * MessageBBModel under keyInbox. Tapping a message marks it read locally and, if it was unread,
 * sends a mark-read task; the screen is then replaced by MessageBBDetailFragment on the back
 * stack. onResume updates the empty view and last-update display and runs the list task unless
 * replyBack is set; pull-to-refresh runs it with forceRefresh. Public static fields let tasks and
 * the detail screen reach the current inbox.
 */
package com.melralor.in.upes.campuslife.messagebb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBModel;
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBVO;

import java.util.HashMap;

/**
 * Inbox of the Blackboard messages, of the user or of a course.
 */
public class MessageBBListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String SCREEN_NAME = "CONVERSATIONS INBOX";
    /**
     * Model key for this inbox: the caller's key, then "-", then the INBOX constant, so key k
     * becomes k + "-" + INBOX.
     */
    public static String keyInbox;
    /**
     * isVisible is true from create or resume until pause. updateAdapter, when set elsewhere,
     * makes the next onResume reload the adapter from the model. replyBack suppresses one reload
     * on return.
     */
    public static boolean isVisible, updateAdapter, replyBack;
    public static MessageBBListAdapter mAdapter;
    public static TextView mEmptyList;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public static MessageBBActivity activity;
    /**
     * Decides which list client is used: the course client when it equals TYPE_COURSE, the user
     * client otherwise.
     */
    private String type;
    private CourseVO course;
    /**
     * Set on each tap; setMessageReadOnModel uses it, so that method requires a message to have
     * been tapped first.
     */
    private MessageBBVO messageSelected;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_list_view_normal_p_style1, container, false);
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        activity = (MessageBBActivity) getActivity();
        activity.setTitle(getString(R.string.message_list_title));
        activity.findViewById(R.id.tabs).setVisibility(View.VISIBLE);

        // The arguments hold a serialized map under "com.melralor.content" rather than flat
        // extras; the unchecked cast depends on the caller building it that way.
        HashMap<String, Object> content = (HashMap<String, Object>) getArguments().getSerializable("com.melralor.content");
        keyInbox = content.get("com.melralor.key") + "-" + MessageBBConstants.INBOX;
        type = (String) content.get("com.melralor.type");
        course = (CourseVO) content.get("course");

        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(view, R.id.message_container, this);
        mEmptyList = (TextView) view.findViewById(R.id.messages_list_empty);
        // The adapter is built over the model's list for keyInbox, so model updates to that list
        // show after notifyDataSetChanged.
        mAdapter = new MessageBBListAdapter(getActivity(), MessageBBModel.getInstance().getMessageList(keyInbox), R.layout.messagebb_list_cell_item_normal_p_style1);
        ListView listView = (ListView) view.findViewById(R.id.messages_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        isVisible = true;
        // Starts cleared so the first onResume does not reload from the model unless something
        // sets it afterwards.
        updateAdapter = false;
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        messageSelected = mAdapter.getItem(position);
        // The read flag is a string and must not be null. Only "false", in any letter case, sends
        // the mark-read request; messages already read open directly.
        if (messageSelected.getHasBeenRead().equalsIgnoreCase("false")) {
            // The local flag changes before the request is sent, so the row shows as read at once;
            // the task is given this fragment so it can report back.
            setMessageReadOnModel("true");
            HashMap<String, Object> params = getParameters(getActivity(), course);
            params.put(MessageBBConstants.MESSAGE_ID, messageSelected.getId());
            params.put(MessageBBConstants.SET_READ, "true");
            MessageBBTask task = new MessageBBTask(getActivity());
            task.setFragment(this);
            task.executeTask(MessageBBConstants.ACTION_MARK_READ_MSG, MessageBBConstants.MESSAGE_BB_MARK_READ, params);
        }

        // The detail screen receives the message, the inbox key, the course and INBOX as the
        // message source.
        Bundle bundle = new Bundle();
        bundle.putSerializable(MessageBBConstants.KEY_MESSAGE, messageSelected);
        bundle.putSerializable("com.melralor.key", keyInbox);
        bundle.putSerializable("course", course);
        bundle.putSerializable(MessageBBConstants.MESSAGE_SOURCE, MessageBBConstants.INBOX);
        MessageBBDetailFragment fragment = new MessageBBDetailFragment();
        fragment.setArguments(bundle);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_container, fragment);
        // Kept on the back stack, so Back returns to this inbox and its onResume runs again.
        ft.addToBackStack("DETAIL");
        ft.commit();
        fm.executePendingTransactions();
    }

    /**
     * Sets the read flag of the selected message and keeps it in the model
     * @param read "true" or "false"
     */
    public void setMessageReadOnModel(String read) {
        messageSelected.setHasBeenRead(read);
        // The change is stored through the model before the rows are redrawn, so the list and the
        // cache agree.
        MessageBBModel.getInstance().persistData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    /** The user's (and the course's, if any) parameters of the Blackboard message lists. */
    static HashMap<String, Object> getParameters(Context context, CourseVO course) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userData", JsonParser.createJSONObject(sp.getString("userData", null)));
        params.put("userNC", sp.getString("userNC", null));
        params.put("userId", sp.getString("userId", null));
        params.put("roleId", sp.getString("profile", null));
        if (course != null) {
            params.put("courseData", course.getCourseData());
            params.put("courseIdLMS", course.getCourseIdLMS());
            params.put("courseNC", course.getCourseNC());
            params.put("courseId", course.getCourseId());
        }
        return params;
    }

    private void executeTask(boolean forceRefresh) {
        HashMap<String, Object> params = getParameters(getActivity(), course);
        // Tags the request as coming from the inbox, in addition to the shared user and course
        // parameters.
        params.put(MessageBBConstants.INVOKED, MessageBBConstants.INBOX);
        MessageBBTask task = new MessageBBTask(getActivity());
        task.setForceRefresh(forceRefresh);
        task.setKey(keyInbox);
        task.setFragment(this);
        // TYPE_COURSE.equals(type) tolerates a null type, which selects the user client.
        task.executeTask(MessageBBConstants.ACTION_GET_MESSAGE_LIST, MessageBBConstants.TYPE_COURSE.equals(type)
                ? MessageBBConstants.MESSAGE_BB_LIST_COURSE_CLIENT : MessageBBConstants.MESSAGE_BB_LIST_USER_CLIENT, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (updateAdapter) {
            // Reloads the adapter from the model's list when another screen flagged a change, then
            // clears the flag.
            setVisibilityEmptyList(mEmptyList, MessageBBModel.getInstance().getMessageList(keyInbox), mAdapter);
            updateAdapter = false;
        }
        // Shows the empty message when the adapter holds no rows and hides it otherwise.
        setVisibilityEmptyList(mEmptyList, mAdapter.getCount());
        updateLastUpdate(MessageBBModel.getInstance().getLastUpdate(keyInbox), activity);
        // replyBack is consumed once: this resume skips the fetch, and the next one fetches again.
        if (replyBack) {
            // the Sent tab is selected right after a reply
            replyBack = false;
        } else {
            executeTask(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells tasks that the inbox is no longer on screen.
        isVisible = false;
    }
}
