/*
 * Lists the participants of a course with a check box each. It reuses
 * ParticipantListFragment.getParameters and the ParticipantModel cache for its fetch. The options
 * menu item starts classToLoad with the checked participants and the course added to the nested
 * content map. When that activity returns the matching result code, this activity passes 200 back
 * to its own caller and finishes. The public static fields, mOptionsMenu included, hold the newest
 * instance's state, so that showItemMenu can be called from other classes.
 */
package com.melralor.in.upes.campuslife.participant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

/**
 * Participants of a course with a check box each; the menu item hands the checked ones
 * ("participant") to the activity class of the content, e.g. a new message.
 */
public class ParticipantSelectListFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {

    private static final String SCREEN_NAME = "PARTICIPANT SELECT LIST";
    public static ParticipantActivity activity;
    public static ParticipantAdapter mAdapter;
    public static TextView mEmptyList;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays null until onCreateOptionsMenu runs; showItemMenu checks for that.
     */
    public static Menu mOptionsMenu;
    public static String key;
    public static boolean isVisible;
    private CourseVO course;
    /**
     * The activity to start with the selection; it is read from the "class" entry of the
     * arguments.
     */
    private Class<?> classToLoad;
    /**
     * The nested content map handed to classToLoad. It receives "participant" and "course" before
     * each start.
     */
    private HashMap<String, Object> contentToLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.participant_list_view_normal_p_style1, container, false);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        activity = (ParticipantActivity) getActivity();

        HashMap<String, Object> content = (HashMap<String, Object>) getArguments().getSerializable("com.melralor.content");
        key = content.get("com.melralor.key").toString();
        course = (CourseVO) content.get("course");
        classToLoad = (Class<?>) content.get("class");
        // The arguments carry a second "com.melralor.content" map inside the first one; this inner
        // map is the one passed on.
        contentToLoad = (HashMap<String, Object>) content.get("com.melralor.content");

        activity.setTitle(getString(R.string.participant_list_title));
        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(rootView, R.id.participant_container, this);
        mEmptyList = (TextView) rootView.findViewById(R.id.participant_list_empty);

        List<ParticipantVO> participantList = ParticipantModel.getInstance().getParticipantList(key);
        mAdapter = new ParticipantAdapter(getActivity(), participantList, R.layout.participant_list_cell_select_normal_p_style1);
        setVisibilityEmptyList(mEmptyList, participantList.size());

        ListView listView = (ListView) rootView.findViewById(R.id.participant_list);
        listView.setAdapter(mAdapter);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would never be called
        // for this fragment.
        setHasOptionsMenu(true);
        isVisible = true;
        executeTask(false);
        return rootView;
    }

    private void executeTask(boolean forceRefresh) {
        ParticipantTask task = new ParticipantTask(getActivity());
        task.setKey(key);
        task.setForceRefresh(forceRefresh);
        // This uses the select-list action but the same service and parameters as the plain
        // participant list.
        task.executeTask(ParticipantConstants.ACTION_GET_PARTICIPANT_SELECT_LIST, ParticipantConstants.MSG_RECIPENT_LIST_CLIENT,
                ParticipantListFragment.getParameters(getActivity(), course));
    }

    /**
     * Does nothing if called before the menu exists, for example while the task finishes before
     * the menu is created.
     */
    public static void showItemMenu(boolean show) {
        if (mOptionsMenu != null) {
            mOptionsMenu.findItem(R.id.menu_participant_select).setVisible(show);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_participant_select, menu);
        mOptionsMenu = menu;
        MenuItem selectItem = menu.findItem(R.id.menu_participant_select);
        // The item is enabled once at least one row is checked, and shown only when the list has
        // rows. For example, 5 rows with none checked give a visible but disabled item.
        selectItem.setEnabled(mAdapter.getItemChecked().size() > 0);
        selectItem.setVisible(mAdapter.getCount() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_participant_select) {
            // getItemSelected returns the picked participants; ParticipantSelectedListFragment
            // later reads this "participant" entry as a map of Integer to ParticipantVO.
            contentToLoad.put("participant", mAdapter.getItemSelected());
            contentToLoad.put("course", course);
            Intent intent = new Intent(getActivity(), classToLoad);
            intent.putExtra("com.melralor.content", contentToLoad);
            // The request code is 200. onActivityResult compares the returned result code against
            // it.
            startActivityForResult(intent, 200);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the started activity set result code 200, matching the request code. This
        // activity then returns 200 to its own caller and closes, so the whole chain closes back
        // to the screen that opened it.
        if (requestCode == resultCode) {
            getActivity().setResult(200, new Intent());
            getActivity().finish();
        }
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The last-update label is refreshed on resume, but no fetch is started here.
        updateLastUpdate(ParticipantModel.getInstance().getLastUpdate(key), activity);
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }
}
