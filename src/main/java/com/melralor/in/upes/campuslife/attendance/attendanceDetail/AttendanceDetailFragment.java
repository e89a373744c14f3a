/*
 * Shows one course's day-by-day attendance in a pull-to-refresh list. On view creation it reads
 * the course and cache key from its arguments, fills the list from the cached detail model, and
 * then starts a task that fetches fresh data; a swipe starts the same task with refresh forced.
 * The binding, adapter, key, activity and visibility flag are static so the task can reach the
 * list when its response arrives, and it updates the list only while isVisible is set and its own
 * key equals this key. onResume re-reads the cache to refresh the empty-list message and the
 * last-update label.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceDetail;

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
import com.melralor.in.campuslife.databinding.FragmentAttendanceDetailBinding;
import com.melralor.in.upes.campuslife.attendance.AttendanceActivity;
import com.melralor.in.upes.campuslife.attendance.AttendanceConstants;
import com.melralor.in.upes.campuslife.attendance.attendanceDetail.model.AttendanceDetailModel;
import com.melralor.in.upes.campuslife.attendance.attendanceDetail.model.AttendanceDetailVO;

import java.util.HashMap;
import java.util.List;

public class AttendanceDetailFragment  extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener{

    private static final String SCREEN_NAME = "ATTENDANCEDETAILS";
    public static ActionBar mActionBar;

    /**
     * Cache key for this course's detail data: the launcher's "com.melralor.key" argument with
     * "_detail" appended, so "att" becomes "att_detail". The task compares its own key against
     * this before touching the view.
     */
    public static String key;
    public static AttendanceRecycler_Adapter mAdapter;
    public static FragmentAttendanceDetailBinding fragmentAttendanceDetailBinding;
    public static AttendanceActivity activity;
    /**
     * Set true on view creation and on resume; the task requires it, together with a matching key,
     * before it updates the list, the empty view or the last-update label.
     */
    public static boolean isVisible;
    private ProgressDialog mProgressDialog;
    /**
     * Sent to the server as the "courseId" request parameter; the title read next to it is shown
     * as the screen heading.
     */
    public static String courseId;
    public static String courseCode;
    public static String courseTitle;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        fragmentAttendanceDetailBinding = FragmentAttendanceDetailBinding.inflate(inflater, container, false);

        screenName = SCREEN_NAME;
        activity = (AttendanceActivity) getActivity();

        Bundle bundle = getArguments();
        // Without arguments, the static key and course fields keep whatever an earlier instance
        // left in them.
        if (bundle != null){
            key = bundle.getString("com.melralor.key") + "_detail";
            courseId = bundle.getString("courseId");
            courseCode = bundle.getString("courseCode");
            courseTitle = bundle.getString("courseTitle");
        }
        activity.setTitle(getString(R.string.dash_attendance));

        String message = getString(com.melralor.appcore.R.string.sending);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        fragmentAttendanceDetailBinding.titleMain.setText(courseTitle);

        fragmentAttendanceDetailBinding.mSwipeRefreshLayout.setOnRefreshListener(this);
        fragmentAttendanceDetailBinding.mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple);

        // Moves the refresh spinner's end position to 24dp below the top, converted to pixels for
        // the screen density; at density 2.0 that is 48 pixels.
        fragmentAttendanceDetailBinding.mSwipeRefreshLayout.setProgressViewOffset(false,0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24, getResources().getDisplayMetrics()));

        // Starts from the cached list for this key, so stored data shows before the network call
        // finishes. The adapter copies the list, so later changes to the model's list do not reach
        // the adapter on their own.
        List<AttendanceDetailVO> listAttendanceDetailDays = AttendanceDetailModel.getInstance().getAttendanceDetailsList(key);
        mAdapter = new AttendanceRecycler_Adapter(listAttendanceDetailDays, getActivity());
        setVisibilityEmptyList(listAttendanceDetailDays.size());

        fragmentAttendanceDetailBinding.attendanceDetailList.setHasFixedSize(true);
        fragmentAttendanceDetailBinding.attendanceDetailList.setNestedScrollingEnabled(false);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager((getActivity()), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.isAutoMeasureEnabled();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        fragmentAttendanceDetailBinding.attendanceDetailList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(fragmentAttendanceDetailBinding.attendanceDetailList.getContext(), linearLayoutManager.getOrientation());
        fragmentAttendanceDetailBinding.attendanceDetailList.addItemDecoration(itemDecoration);
        fragmentAttendanceDetailBinding.attendanceDetailList.setAdapter(mAdapter);

        isVisible = true;

        fragmentAttendanceDetailBinding.attendanceDetailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {

                    // The refresh gesture is enabled only while the first item is fully visible
                    // (position 0, or -1 when no item is fully visible). Once the list is scrolled
                    // past the top it is disabled, so a downward drag scrolls the list instead of
                    // refreshing.
                    if ((linearLayoutManager.findFirstCompletelyVisibleItemPosition()) > 0)
                        fragmentAttendanceDetailBinding.mSwipeRefreshLayout.setEnabled(false);
                    else {
                        fragmentAttendanceDetailBinding.mSwipeRefreshLayout.setEnabled(true);

                        // While a refresh is running, a drag by the user stops the list's
                        // scrolling.
                        if (fragmentAttendanceDetailBinding.attendanceDetailList.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)
                            if (fragmentAttendanceDetailBinding.mSwipeRefreshLayout.isRefreshing())
                                fragmentAttendanceDetailBinding.attendanceDetailList.stopScroll();

                    }

                } catch (Exception e) {
                    // Any exception in the listener is logged and not rethrown, so a scroll
                    // problem does not end the screen.
                    Log.i("Constraints", "Scroll Error : " + e.getLocalizedMessage());
                }
            }

        });

        // Initial load without forcing. The task calls the server only if the model's last-update
        // time is due for refresh; if a refresh is already flagged for this key, it just shows the
        // spinner.
        executeTask(false);

        setHasOptionsMenu(true);
        return fragmentAttendanceDetailBinding.getRoot();
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // A swipe forces a server call whatever the age of the cache.
        executeTask(true);
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cache on resume so the empty message and the last-update label reflect data
        // a task may have stored while the screen was in the background.
        List<AttendanceDetailVO> listAttendanceDetailDays = AttendanceDetailModel.getInstance().getAttendanceDetailsList(key);
        setVisibilityEmptyList(listAttendanceDetailDays.size());
        FragmentMelralor.updateLastUpdate(AttendanceDetailModel.getInstance().getLastUpdate(key), activity);

        isVisible = true;
    }

    /**
     * Builds the request from the stored "userId" preference (null if it is absent) and the static
     * courseId. It binds the task to this fragment's key so the response is cached and shown under
     * that key.
     */
    private void executeTask(boolean force){

        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", prefs.getString("userId",null));
        params.put("courseId", courseId);


        AttendanceDetailTask task = new AttendanceDetailTask(getActivity());
        task.setForceRefresh(force);
        task.setKey(getKey());
        task.setAttendanceDetailFragment(this);

        task.executeTask(AttendanceConstants.ACTION_GET_ATTENDANCE_BYCOURSE,AttendanceConstants.ATTENDANCE_BYCOURSE_GET_DATA_CLIENT,params);
    }

    /**
     * Shows the empty-list message first and hides it only when size is above zero; size 0 keeps
     * it visible, size 3 hides it.
     */
    public static void setVisibilityEmptyList(int size){

        fragmentAttendanceDetailBinding.socialListEmpty.setVisibility(View.VISIBLE);

        if(size>0)
            fragmentAttendanceDetailBinding.socialListEmpty.setVisibility(View.GONE);

    }

}
