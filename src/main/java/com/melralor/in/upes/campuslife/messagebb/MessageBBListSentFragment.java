/*
 * Shows the messages the user has sent, for either the user or a course, in a pull-to-refresh list
 * backed by the cached list that MessageBBModel keeps under keySent. onCreateView reads the
 * arguments, builds the key and binds the adapter to the cached list. onResume then starts a
 * MessageBBTask, so the server fetch always follows view creation. A row tap opens
 * MessageBBDetailFragment with the message and its source. The public static fields are set by the
 * newest instance and can be read or set from any class, including the refresh flags that onResume
 * reads and then clears.
 */
package com.melralor.in.upes.campuslife.messagebb;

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
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBModel;

import java.util.HashMap;

/**
 * Blackboard messages sent by the user, of the user or of a course.
 */
public class MessageBBListSentFragment extends FragmentMelralor implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Only copied into screenName inside onCreateView.
     */
    private static final String SCREEN_NAME = "CONVERSATIONS SENT";
    /**
     * Cache key for the sent list: the content key plus "-" plus MessageBBConstants.SENT, which
     * keeps the sent messages apart from other lists stored under the same content key.
     */
    public static String keySent;
    /**
     * isVisible is true between onResume and onPause. updateAdapter asks the next onResume to
     * rebind the list from the model. forceRefresh asks the next onResume to make the task bypass
     * its cache.
     */
    public static boolean isVisible, updateAdapter, forceRefresh;
    /**
     * Static view references hold the views of the most recently created instance.
     */
    public static MessageBBListAdapter mAdapter;
    public static TextView mEmptyList;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public static MessageBBActivity activity;
    /**
     * When this equals MessageBBConstants.TYPE_COURSE the course service is used; any other value,
     * null included, selects the user service.
     */
    private String type;
    private CourseVO course;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_list_view_normal_p_style1, container, false);
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        activity = (MessageBBActivity) getActivity();
        activity.setTitle(getString(R.string.message_list_title));
        activity.findViewById(R.id.tabs).setVisibility(View.VISIBLE);

        HashMap<String, Object> content = (HashMap<String, Object>) getArguments().getSerializable("com.melralor.content");
        // The arguments must hold "com.melralor.content"; otherwise getSerializable yields null
        // and content.get throws.
        keySent = content.get("com.melralor.key") + "-" + MessageBBConstants.SENT;
        type = (String) content.get("com.melralor.type");
        course = (CourseVO) content.get("course");

        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(view, R.id.message_container, this);
        mEmptyList = (TextView) view.findViewById(R.id.messages_list_empty);
        // The adapter starts from whatever the model already holds for keySent, so cached messages
        // show before any fetch finishes.
        mAdapter = new MessageBBListAdapter(getActivity(), MessageBBModel.getInstance().getMessageList(keySent), R.layout.messagebb_list_cell_sent_normal_p_style1);
        ListView listView = (ListView) view.findViewById(R.id.messages_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        isVisible = true;
        updateAdapter = false;
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MessageBBConstants.KEY_MESSAGE, mAdapter.getItem(position));
        bundle.putSerializable("com.melralor.key", keySent);
        bundle.putSerializable("course", course);
        bundle.putSerializable(MessageBBConstants.MESSAGE_SOURCE, MessageBBConstants.SENT);
        MessageBBDetailFragment fragment = new MessageBBDetailFragment();
        fragment.setArguments(bundle);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_container, fragment);
        ft.addToBackStack("DETAIL");
        ft.commit();
        // Runs the replace at once, not at the next frame, so the detail screen is in place when
        // the click returns.
        fm.executePendingTransactions();
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    private void executeTask(boolean force) {
        // Shares the request parameters with MessageBBListFragment; the INVOKED entry then marks
        // the call as coming from the sent list.
        HashMap<String, Object> params = MessageBBListFragment.getParameters(getActivity(), course);
        params.put(MessageBBConstants.INVOKED, MessageBBConstants.SENT);
        MessageBBTask task = new MessageBBTask(getActivity());
        task.setForceRefresh(force);
        task.setKey(keySent);
        task.setFragment(this);
        // The task is told which key and fragment to update, and it chooses the service by type.
        task.executeTask(MessageBBConstants.ACTION_GET_MESSAGE_LIST_SENT, MessageBBConstants.TYPE_COURSE.equals(type)
                ? MessageBBConstants.MESSAGE_BB_LIST_COURSE_CLIENT : MessageBBConstants.MESSAGE_BB_LIST_USER_CLIENT, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // When another class has flagged a change while this screen was away, the list is rebound
        // from the model and the empty label is set before the flag is cleared.
        if (updateAdapter) {
            setVisibilityEmptyList(mEmptyList, MessageBBModel.getInstance().getMessageList(keySent), mAdapter);
            updateAdapter = false;
        }
        // Also runs when no rebind happened, so the empty label always matches the adapter's
        // count.
        setVisibilityEmptyList(mEmptyList, mAdapter.getCount());
        updateLastUpdate(MessageBBModel.getInstance().getLastUpdate(keySent), activity);
        // The fetch is forced if either this fragment or the activity asked for it. Both flags are
        // then cleared, so the next resume reads from the cache again unless one of them is set
        // once more.
        executeTask(forceRefresh || MessageBBActivity.forceRefresh);
        forceRefresh = false;
        MessageBBActivity.forceRefresh = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }
}
