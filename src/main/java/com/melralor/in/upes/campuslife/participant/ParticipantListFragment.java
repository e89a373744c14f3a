/*
 * Lists the participants of one course, read-only, from the ParticipantModel cache under the
 * content key. onCreateView binds the cached list and fires a ParticipantTask at once, and pulling
 * to refresh fires it again with forceRefresh set. getParameters builds the user-and-course
 * request map and is shared with ParticipantSelectListFragment. The static view fields and
 * isVisible hold the newest instance's state for code in other classes.
 */
package com.melralor.in.upes.campuslife.participant;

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
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.participant.model.ParticipantModel;
import com.melralor.in.upes.campuslife.participant.model.ParticipantVO;

import java.util.HashMap;
import java.util.List;

public class ParticipantListFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {

    private static final String SCREEN_NAME = "PARTICIPANT LIST";
    public static ParticipantActivity activity;
    public static ParticipantAdapter mAdapter;
    public static TextView mEmptyList;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * This key is used for both the ParticipantModel cache and the task.
     */
    public static String key;
    public static boolean isVisible;
    private CourseVO course;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.participant_list_view_normal_p_style1, container, false);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        activity = (ParticipantActivity) getActivity();

        HashMap<String, Object> content = (HashMap<String, Object>) getArguments().getSerializable("com.melralor.content");
        // Requires a non-null "com.melralor.key" in the content map, because toString() is called
        // on it directly.
        key = content.get("com.melralor.key").toString();
        course = (CourseVO) content.get("course");

        activity.setTitle(getString(R.string.participant_list_title));
        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(rootView, R.id.participant_container, this);
        mEmptyList = (TextView) rootView.findViewById(R.id.participant_list_empty);

        List<ParticipantVO> participantList = ParticipantModel.getInstance().getParticipantList(key);
        mAdapter = new ParticipantAdapter(getActivity(), participantList, R.layout.participant_list_cell_item_normal_p_style1);
        // The empty label is set from the cached size here, before the first fetch.
        setVisibilityEmptyList(mEmptyList, participantList.size());

        ListView listView = (ListView) rootView.findViewById(R.id.participant_list);
        listView.setAdapter(mAdapter);

        isVisible = true;
        // Not forced, so the first fetch is left to the task's own refresh rule; only onRefresh
        // forces it.
        executeTask(false);
        return rootView;
    }

    private void executeTask(boolean forceRefresh) {
        ParticipantTask task = new ParticipantTask(getActivity());
        task.setKey(key);
        task.setForceRefresh(forceRefresh);
        task.executeTask(ParticipantConstants.ACTION_GET_PARTICIPANT_LIST, ParticipantConstants.MSG_RECIPENT_LIST_CLIENT,
                getParameters(getActivity(), course));
    }

    /**
     * Merges the user values saved in the package-named preferences with the course ids. course
     * must not be null, since its getters are called directly.
     */
    static HashMap<String, Object> getParameters(Context context, CourseVO course) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        HashMap<String, Object> parameters = new HashMap<>();
        // Missing user values go into the map as null.
        parameters.put("userId", pref.getString("userId", null));
        parameters.put("userNC", pref.getString("userNC", null));
        parameters.put("roleId", pref.getString("roleId", null));
        // Unlike the other user values, the token has a non-null default when it is missing.
        parameters.put("userToken", pref.getString("userToken", "NOMOODLE"));
        parameters.put("courseId", course.getCourseId());
        parameters.put("courseNC", course.getCourseNC());
        parameters.put("courseIdLMS", course.getCourseIdLMS());
        return parameters;
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The last-update label is refreshed on each resume. No fetch happens here, unlike
        // onCreateView.
        updateLastUpdate(ParticipantModel.getInstance().getLastUpdate(key), activity);
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }
}
