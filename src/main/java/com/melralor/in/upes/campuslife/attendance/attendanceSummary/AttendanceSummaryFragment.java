/*
 * Shows the attendance summary list for one key. It first displays the cached rows from
 * AttendanceSummaryModel, then starts an AttendanceSummaryTask for fresh data, which is given this
 * fragment and the key. The binding, activity, adapter, key and visibility flag are static fields
 * set in onCreateView, so the static setVisibilityEmptyList and any outside code always reach the
 * views of the most recently created instance. A pull-to-refresh runs the same task with
 * forceRefresh set, and onResume rebuilds the empty-state view and the last-update time from the
 * model.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceSummary;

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
import com.melralor.in.campuslife.R;
import com.melralor.in.campuslife.databinding.FragmentAttendanceSummaryBinding;
import com.melralor.in.upes.campuslife.attendance.AttendanceActivity;
import com.melralor.in.upes.campuslife.attendance.attendanceSummary.model.AttendanceSummaryModel;
import com.melralor.in.upes.campuslife.attendance.attendanceSummary.model.AttendanceSummaryVO;

import java.util.HashMap;
import java.util.List;

public class AttendanceSummaryFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {

    private static final String SCREEN_NAME = "ATTENDANCESUMMARY";

    public static FragmentAttendanceSummaryBinding fragmentAttendanceSummaryBinding;
    public static AttendanceActivity activity;
    public static ActionBar mActionBar;

    public static AttendanceSummaryRecycler_Adapter mAdapter;
    public static String key;
    public static boolean isVisible;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        fragmentAttendanceSummaryBinding = FragmentAttendanceSummaryBinding.inflate(inflater, container, false);
        screenName = SCREEN_NAME;
        activity = (AttendanceActivity) getActivity();

        Bundle args = getArguments();
        if (args != null)
            key = args.getString("com.melralor.key");

        activity.setTitle(getString(R.string.dash_attendance));

        String message = getString(com.melralor.appcore.R.string.sending);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        //swipe refresh
        fragmentAttendanceSummaryBinding.mSwipeRefreshLayout.setOnRefreshListener(this);
        fragmentAttendanceSummaryBinding.mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple);
        //changes the sliding distance of view
        fragmentAttendanceSummaryBinding.mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));
        // Cached rows for this key are shown straight away; an uncached key yields an empty list
        // from the model rather than null.
        List<AttendanceSummaryVO> attendanceSummaries = AttendanceSummaryModel.getInstance().getAttendanceSummaryList(key);

        mAdapter = new AttendanceSummaryRecycler_Adapter(attendanceSummaries, getActivity());
        // The period is taken from the first row only, and with no rows titleMain's visibility is
        // left unchanged.
        if (!attendanceSummaries.isEmpty()) {
            fragmentAttendanceSummaryBinding.titleMain.setText(attendanceSummaries.get(0).getPeriod());
            fragmentAttendanceSummaryBinding.titleMain.setVisibility(View.VISIBLE);
        }
        setVisibilityEmptyList(attendanceSummaries.size());
        fragmentAttendanceSummaryBinding.attendanceSummaryList.setHasFixedSize(true);
        fragmentAttendanceSummaryBinding.attendanceSummaryList.setNestedScrollingEnabled(false);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.isAutoMeasureEnabled();
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        fragmentAttendanceSummaryBinding.attendanceSummaryList.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(fragmentAttendanceSummaryBinding.attendanceSummaryList.getContext(),
                        mLayoutManager.getOrientation());

        fragmentAttendanceSummaryBinding.attendanceSummaryList.addItemDecoration(dividerItemDecoration);
        fragmentAttendanceSummaryBinding.attendanceSummaryList.setAdapter(mAdapter);
        isVisible = true;

        // findFirstCompletelyVisibleItemPosition returns -1 when no row fits fully on screen, so
        // swipe-to-refresh stays enabled at -1 and 0. At position 3, for example, it is disabled,
        // so a pull gesture in the middle of the list scrolls the list instead of starting a
        // refresh. While a refresh is running, a drag near the top stops the list scroll.
        fragmentAttendanceSummaryBinding.attendanceSummaryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                try {
                    int position = mLayoutManager
                            .findFirstCompletelyVisibleItemPosition();
                    if (position > 0) {
                        fragmentAttendanceSummaryBinding.mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        fragmentAttendanceSummaryBinding.mSwipeRefreshLayout.setEnabled(true);
                        if (fragmentAttendanceSummaryBinding.attendanceSummaryList.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                                && fragmentAttendanceSummaryBinding.mSwipeRefreshLayout.isRefreshing()) {
                            fragmentAttendanceSummaryBinding.attendanceSummaryList.stopScroll();
                        }
                    }
                } catch (Exception e) {
                    Log.i("Constraints", "Scroll Error : " + e.getLocalizedMessage());
                }
            }
        });
        // Every view creation starts a fetch that is not forced.
        executeTask(false);

        setHasOptionsMenu(true);
        return fragmentAttendanceSummaryBinding.getRoot();
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle b) {
        // screenName is assigned before super.onCreate, so it already holds this screen's name
        // while the base class's onCreate runs.
        screenName = SCREEN_NAME;
        super.onCreate(b);
    }

    private void executeTask(boolean forceRefresh) {
        // The preferences file is named after the package; when "userId" is missing, null is sent
        // as the parameter.
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", prefs.getString("userId", null));
        AttendanceSummaryTask task = new AttendanceSummaryTask(getActivity());
        task.setForceRefresh(forceRefresh);
        task.setKey(getKey());
        task.setAttendanceSummaryFragment(this);
        task.executeTask("ACTION_GET_ATTENDANCE_SUMMARY", "attendanceSummaryGetListClient", params);
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh gesture reuses the same task as the initial load, differing only in
        // the forceRefresh flag.
        executeTask(true);
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the row count and last-update date again from the model, so data saved while the
        // fragment was paused shows up on resume.
        setVisibilityEmptyList(AttendanceSummaryModel.getInstance().getAttendanceSummaryList(key).size());
        updateLastUpdate(AttendanceSummaryModel.getInstance().getLastUpdate(key), activity);
        isVisible = true;
    }

    /**
     * Relies on the static binding, so it may only run after onCreateView has set it. The empty
     * view is first shown and then hidden for a positive size: size 0 leaves it visible, size 3
     * hides it.
     */
    public static void setVisibilityEmptyList(int size) {
        fragmentAttendanceSummaryBinding.socialListEmpty.setVisibility(View.VISIBLE);
        if (size > 0) {
            fragmentAttendanceSummaryBinding.socialListEmpty.setVisibility(View.GONE);
        }
    }
}
