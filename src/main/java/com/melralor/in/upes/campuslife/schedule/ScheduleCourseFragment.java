/*
 * Shows the classes scheduled for one date in a swipe-to-refresh list and asks for fresh data as
 * soon as the view is built. onCreateView copies the arguments into static fields, reads the
 * cached list for that key from ScheduleDaysModel, wraps it in a ScheduleCourseRecycler_Adapter
 * and then calls executeTask. That call hands the date and user id to a ScheduleTask. The binding
 * and adapter are static, so the static setVisibilityEmptyList works without an instance but needs
 * onCreateView to have run first. onResume re-reads the model by the same key to refresh the
 * empty-list label and the last-update time.
 */
package com.melralor.in.upes.campuslife.schedule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.in.campuslife.R;
import com.melralor.in.campuslife.databinding.FragmentScheduleCourseBinding;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleCourseVO;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleDaysModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleCourseFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so the static setVisibilityEmptyList can reach it; it holds the most recently
     * inflated view.
     */
    public static FragmentScheduleCourseBinding fragmentScheduleCourseBinding;
    public static ScheduleCourseRecycler_Adapter mAdapter;
    private static final String SCREEN_NAME = "SCHEDULEDAYS";
    public static ActionBar mActionBar;
    public static ScheduleActivity activity;
    List<ScheduleCourseVO>mItems;
    /**
     * Filled from the "date" argument, the same value as dateStr; it picks both the cached list in
     * ScheduleDaysModel and the entry the ScheduleTask works on.
     */
    public static String key;
    public static String listData;
    public static boolean isVisible;
    public static String dateStr;
    /**
     * Filled from the "date1" argument and sent as the request's "date" field, while dateStr is
     * only shown as the heading.
     */
    public static String dateOrginal;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        fragmentScheduleCourseBinding = FragmentScheduleCourseBinding.inflate(inflater, container, false);
        screenName = SCREEN_NAME;

        activity = (ScheduleActivity) getActivity();

        Bundle extras = getArguments();

        // With no arguments the static fields keep whatever an earlier instance stored in them.
        if (extras != null) {
            listData = extras.getString("list");
            dateStr = extras.getString("date");
            dateOrginal = extras.getString("date1");
            key = extras.getString("date");
        }

        activity.setTitle(getString(R.string.dash_timetable));

        final String msg = getString(com.melralor.appcore.R.string.sending);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        fragmentScheduleCourseBinding.mSwipeRefreshLayout.setOnRefreshListener(this);

        fragmentScheduleCourseBinding.mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple);
        // The spinner is pulled from 0 down to 24dp, converted to pixels; at a display density of
        // 2.0 that is 48px.
        fragmentScheduleCourseBinding.mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));

         // The cached list is shown at once, before executeTask has returned anything.
         mItems = ScheduleDaysModel.getInstance().getScheduleByCourse(key);
        
        mAdapter = new ScheduleCourseRecycler_Adapter(mItems, getActivity());
        // This must run after the binding is inflated, because setVisibilityEmptyList reads the
        // static binding.
        setVisibilityEmptyList(mItems.size());

        fragmentScheduleCourseBinding.titleMain.setText(dateStr);
        // Linear Layout Manager
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.isAutoMeasureEnabled();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragmentScheduleCourseBinding.scheduleCourseList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fragmentScheduleCourseBinding.scheduleCourseList.getContext(), linearLayoutManager.getOrientation());

        fragmentScheduleCourseBinding.scheduleCourseList.addItemDecoration(dividerItemDecoration);
        fragmentScheduleCourseBinding.scheduleCourseList.setAdapter(mAdapter);

        isVisible = true;
        // Pull-to-refresh is turned on only when the list is at its top, so a pull while scrolled
        // down moves the list instead of starting a reload.
        fragmentScheduleCourseBinding.scheduleCourseList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // For example, if row 3 is the first fully visible row, refresh is disabled;
                    // at row 0, or at -1 when no row is fully visible, it is enabled again.
                    if (firstVisibleItem > 0) {
                        fragmentScheduleCourseBinding.mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        fragmentScheduleCourseBinding.mSwipeRefreshLayout.setEnabled(true);
                        // A drag that starts while a refresh is running is stopped, so the list
                        // stays still until the reload ends.
                        if (fragmentScheduleCourseBinding.scheduleCourseList.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                                && fragmentScheduleCourseBinding.mSwipeRefreshLayout.isRefreshing()) {
                            fragmentScheduleCourseBinding.scheduleCourseList.stopScroll();
                        }
                    }
                } catch (Exception e) {
                    Log.i("Constraints", "Scroll Error : " + e.getLocalizedMessage());
                }
            }
        });

        setHasOptionsMenu(true);
        // false asks for a normal load; onRefresh passes true to force one.
        executeTask(false);
        return fragmentScheduleCourseBinding.getRoot();
    }


    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // screenName is set before super.onCreate, so the base class sees it during its own
        // onCreate.
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The model is read again by key, because data may have changed while the fragment was
        // paused.
        setVisibilityEmptyList(ScheduleDaysModel.getInstance().getScheduleByCourse(key).size());
        updateLastUpdate(ScheduleDaysModel.getInstance().getLastUpdate(key), activity);
        isVisible = true;
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    /**
     * Builds the request from dateOrginal and the stored user id, which falls back to "public"
     * when no "userId" preference exists. The key is passed as well, so the task works on the same
     * entry this screen reads.
     */
    private void executeTask(boolean forceRefresh) {
        HashMap<String, Object> payload = new HashMap<>();

        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        payload.put("date", dateOrginal);
        payload.put("userId", preferences.getString("userId", "public"));

        ScheduleTask scheduleTasks = new ScheduleTask(getActivity());
        scheduleTasks.setForceRefresh(forceRefresh);
        scheduleTasks.setKey(key);
        scheduleTasks.executeTask("ACTION_SCHEDULEBY_DATE", "scheduleByDateClient", payload);
    }

    /**
     * The empty label is shown first and hidden only for a positive count, so a size of 0 leaves
     * it visible.
     */
    public static void setVisibilityEmptyList(int itmesSize) {

        fragmentScheduleCourseBinding.socialListEmpty.setVisibility(View.VISIBLE);
        if (itmesSize > 0)
            fragmentScheduleCourseBinding.socialListEmpty.setVisibility(View.GONE);

    }

    /**
     * Turns each element of the array into a ScheduleCourseVO, with "" for any missing field. A
     * null or empty array gives an empty list. If element i is not an object, the error is printed
     * and a model built from a null object is still added, so the output always has one entry per
     * element.
     */
    private List<ScheduleCourseVO> getListScheduleCourse(JSONArray jsonArray) {
        List<ScheduleCourseVO> listmodel = new ArrayList<>();
        JSONObject object = null;
        ScheduleCourseVO model;

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                model = new ScheduleCourseVO();
                object = null;
                try {
                    object = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                model.setClassroom(JsonParser.getString(object, "classroom", ""));
                model.setEndTime(JsonParser.getString(object, "endTime", ""));
                model.setFaculty(JsonParser.getString(object, "faculty", ""));
                model.setStartTime(JsonParser.getString(object, "startTime", ""));
                model.setCourseName(JsonParser.getString(object, "courseName", ""));
                model.setCourseId(JsonParser.getString(object, "courseId", ""));
                model.setCourseCode(JsonParser.getString(object, "courseCode", ""));

                listmodel.add(model);
            }
        }

        return listmodel;
    }




}
