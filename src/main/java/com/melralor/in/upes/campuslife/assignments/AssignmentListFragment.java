/*
 * Fragment that lists one course's assignments. On creation it reads the cache key and the
 * CourseVO from its arguments, shows whatever AssignmentModel already holds for that key, and
 * starts an AssignmentTask for the list. Pull-to-refresh repeats the task with forceRefresh set.
 * The activity, adapter, empty view, swipe layout, key and visibility flag are public static, so
 * other code reaches the current screen through them; a newer instance overwrites them.
 */
package com.melralor.in.upes.campuslife.assignments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.assignments.model.AssignmentModel;
import com.melralor.in.upes.campuslife.assignments.model.AssignmentVO;
import com.melralor.in.upes.campuslife.course.model.CourseVO;

import java.util.HashMap;
import java.util.List;

public class AssignmentListFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {

    private static final String SCREEN_NAME = "ASSIGNMENT LIST";
    /**
     * Client name sent with every list request of this screen.
     */
    private static final String ASSIGNMENT_GET_LIST_CLIENT = "assignmentsGetListClient";
    public static AssignmentActivity activity;
    public static AssignmentAdapter mAdapter;
    public static TextView mEmptyList;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Key of the cached list in AssignmentModel. It is also given to the task, tying its result to
     * the list shown here.
     */
    public static String key;
    /**
     * Set true in onCreateView and onResume, false in onPause.
     */
    public static boolean isVisible;
    private CourseVO courseSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.assignment_list_view_normal_p_style1, container, false);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        activity = (AssignmentActivity) getActivity();

        // Arguments must be present: the hosting activity supplies its intent extras. A missing
        // "course" leaves courseSelected null, and the markRead call and getParameters require it.
        Bundle args = getArguments();
        key = args.getString("com.melralor.key");
        courseSelected = (CourseVO) args.get("course");

        activity.setTitle(getString(R.string.assignment_list_title));
        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(rootView, R.id.assignment_container, this);
        mEmptyList = (TextView) rootView.findViewById(R.id.assignment_list_empty);

        List<AssignmentVO> taskList = AssignmentModel.getInstance().getTaskList(key);
        mAdapter = new AssignmentAdapter(getActivity(), taskList);
        // Shows or hides the empty-list message for the cached count before any new result
        // arrives. An empty cached list shows the message.
        setVisibilityEmptyList(mEmptyList, taskList.size());

        ListView listView = (ListView) rootView.findViewById(R.id.assignment_list);
        listView.setAdapter(mAdapter);

        isVisible = true;
        // The first load passes forceRefresh false; only onRefresh passes true.
        executeTask(false);
        // Marks notifications of type "asg" for this course as read once the list opens.
        NotificationCore.markRead("asg", null, courseSelected.getCourseId());
        return rootView;
    }

    /**
     * Builds the request from user fields in the app's private preferences plus the selected
     * course. A missing user field is sent as null, and a missing token as the fallback string
     * "NOMOODLE".
     */
    private HashMap<String, Object> getParameters() {
        SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("userId", pref.getString("userId", null));
        parameters.put("userNC", pref.getString("userNC", null));
        parameters.put("roleId", pref.getString("roleId", null));
        parameters.put("userToken", pref.getString("userToken", "NOMOODLE"));
        parameters.put("courseId", courseSelected.getCourseId());
        parameters.put("courseNC", courseSelected.getCourseNC());
        parameters.put("courseIdLMS", courseSelected.getCourseIdLMS());
        return parameters;
    }

    private void executeTask(boolean forceRefresh) {
        // A new task is made for each request. The key directs its result to the same cached list
        // the adapter shows.
        AssignmentTask task = new AssignmentTask(getActivity());
        task.setKey(key);
        task.setForceRefresh(forceRefresh);
        task.executeTask("ACTION_GET_TASK_LIST", ASSIGNMENT_GET_LIST_CLIENT, getParameters());
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the last-update display every time the screen returns, using the model's time
        // for this key.
        updateLastUpdate(AssignmentModel.getInstance().getLastUpdate(key), activity);
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells other code that the list is no longer on screen.
        isVisible = false;
    }
}
