/*
 * Shows the list of schedule days for the key given in the arguments, with swipe-to-refresh, a
 * custom divider and a heading. As in ScheduleCourseFragment, the binding and adapter are static,
 * so the static setVisibilityEmptyList depends on onCreateView having run. onCreateView shows
 * cached ScheduleDaysModel data at once and then starts a ScheduleTask. This fragment passes
 * itself to the task, and the key comes through getKey. onResume re-reads the same key to update
 * the empty label and the last-update time.
 */
package com.melralor.in.upes.campuslife.schedule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.melralor.in.campuslife.R;
import com.melralor.in.campuslife.databinding.FragmentScheduleDaysBinding;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleDaysModel;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleDaysVO;

import java.util.HashMap;
import java.util.List;

public class ScheduleDaysFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {

    public static FragmentScheduleDaysBinding fragmentScheduleDaysBinding;
    public static ScheduleDaysRecycler_Adapter mAdapter;
    private static final String SCREEN_NAME = "SCHEDULEDAYS";
    public static ActionBar mActionBar;
    public static ScheduleActivity activity;
    public  static  boolean isVisible;
    /**
     * Filled from the "com.melralor.key" argument; it picks this screen's entry in
     * ScheduleDaysModel and is handed to the task through getKey.
     */
    public static String key;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        fragmentScheduleDaysBinding = FragmentScheduleDaysBinding.inflate(inflater, container, false);
        screenName = SCREEN_NAME;

        activity = (ScheduleActivity) getActivity();

        Bundle extras = getArguments();
        // With no arguments, key keeps the value an earlier instance stored.
        if (extras != null) {
            key = extras.getString("com.melralor.key");
        }

        activity.setTitle(getString(R.string.dash_timetable));

        final String msg = getString(com.melralor.appcore.R.string.sending);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        fragmentScheduleDaysBinding.mSwipeRefreshLayout.setOnRefreshListener(this);

        fragmentScheduleDaysBinding.mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple);
        // The spinner is pulled down 24dp, converted to pixels for the current display density.
        fragmentScheduleDaysBinding.mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));
        List<ScheduleDaysVO> mItems = ScheduleDaysModel.getInstance().getScheduleDaysList(key);

        mAdapter = new ScheduleDaysRecycler_Adapter(mItems, getActivity());

        // The first item's period is used as the heading only when the cached list has at least
        // one day.
        if (!mItems.isEmpty()) {
        fragmentScheduleDaysBinding.titleMain.setText(mItems.get(0).getPeriod());
        fragmentScheduleDaysBinding.titleMain.setVisibility(View.VISIBLE);
        }

        // This is called after the binding is assigned, since the static method reads it.
        setVisibilityEmptyList(mItems.size());

        // Linear Layout Manager
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.isAutoMeasureEnabled();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragmentScheduleDaysBinding.scheduleList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fragmentScheduleDaysBinding.scheduleList.getContext(), linearLayoutManager.getOrientation());

        // The default divider drawable is replaced with divider_schedule_drawable.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_schedule_drawable));
        fragmentScheduleDaysBinding.scheduleList.addItemDecoration(dividerItemDecoration);
        fragmentScheduleDaysBinding.scheduleList.setAdapter(mAdapter);

        isVisible = true;
        fragmentScheduleDaysBinding.scheduleList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    // Refresh is disabled once the first fully visible row is past 0. It is
                    // enabled at 0 or at -1, and a drag that starts during a refresh is stopped.
                    int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItem > 0) {
                        fragmentScheduleDaysBinding.mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        fragmentScheduleDaysBinding.mSwipeRefreshLayout.setEnabled(true);
                        if (fragmentScheduleDaysBinding.scheduleList.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                                && fragmentScheduleDaysBinding.mSwipeRefreshLayout.isRefreshing()) {
                            fragmentScheduleDaysBinding.scheduleList.stopScroll();
                        }
                    }
                } catch (Exception e) {
                    Log.i("Constraints", "Scroll Error : " + e.getLocalizedMessage());
                }
            }
        });

        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // This replaces any period text set above. The lookup first reads the stored "userId"
        // value, then uses that value as a preference name. When "userId" is missing, the name
        // becomes "", and the heading is empty unless something is stored under "".
        fragmentScheduleDaysBinding.titleMain.setText(preferences.getString(preferences.getString("userId",""),""));


        // This runs on every view creation, asking for a normal load rather than a forced one.
        executeTask(false);
        setHasOptionsMenu(true);
        return fragmentScheduleDaysBinding.getRoot();
    }


    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // screenName is set before super.onCreate, so the base class already has it during that
        // call.
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);

    }

    /**
     * Sends the stored user id, session and year, each null when the preference is absent. Passing
     * this fragment lets the task refer back to the screen that started it.
     */
    private void executeTask(boolean forceRefresh) {

        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        HashMap<String, Object> payload = new HashMap<>();
        payload.put("userId", preferences.getString("userId", null));
        payload.put("session", preferences.getString("session", null));
        payload.put("year", preferences.getString("year", null));

        ScheduleTask scheduleTask = new ScheduleTask(getActivity());
        scheduleTask.setForceRefresh(forceRefresh);
        scheduleTask.setKey(getKey());
        scheduleTask.setScheduleDaysFragment(this);
        scheduleTask.executeTask("ACTION_GET_SCHEDULE_DAYS", "scheduleGetDays", payload);
    }

    @Override
    public void onRefresh() {
        // A swipe forces the load, while onCreateView passes false.
        executeTask(true);
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The model is read again by key, so the empty label reflects any data that arrived while
        // paused.
        setVisibilityEmptyList(ScheduleDaysModel.getInstance().getScheduleDaysList(key).size());
        updateLastUpdate(ScheduleDaysModel.getInstance().getLastUpdate(key), activity);
        isVisible = true;
    }

    /**
     * The label is shown first and hidden only when the count is above 0.
     */
    public static void setVisibilityEmptyList(int itmesSize) {
        fragmentScheduleDaysBinding.socialListEmpty.setVisibility(View.VISIBLE);
        if (itmesSize > 0)
            fragmentScheduleDaysBinding.socialListEmpty.setVisibility(View.GONE);
    }

}
