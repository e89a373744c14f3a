/*
 * Shows the exam detail entries for one section in a list with pull-to-refresh. onCreateView
 * builds a key from the "com.melralor.key" argument, fills an adapter from the cached
 * ExaminationDetailModel list, and starts an ExamDetailTask that is handed this fragment and the
 * key. A swipe runs the same task with a forced refresh, and onResume re-reads the cache to update
 * the empty view and last-update time. The binding, adapter, key and activity are static, so every
 * instance shares them and they outlive the view. Static helpers such as setVisibilityEmptyList
 * therefore act on the binding from the most recent onCreateView.
 */
package com.melralor.in.upes.campuslife.examinfo;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.melralor.in.campuslife.databinding.FragmentExamDetailBinding;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationDetailModel;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationDetailVO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExamDetailFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced with a new adapter on every onCreateView.
     */
    public static ExamDetailRecycler_Adapter mAdapter;
    public  static FragmentExamDetailBinding fragmentExamDetailBinding;
    private static final String SCREEN_NAME = "EXAMDETAIL";
    /**
     * When a fragment has no arguments, this keeps the value left by an earlier instance, or null
     * if none set it.
     */
    public static String key;
    /**
     * Set true in both onCreateView and onResume; no code here sets it false.
     */
    public static boolean isVisible;
    public  static ExamInfoActivity activity;
    public static ActionBar mActionBar;
    private ProgressDialog mProgressDialog;


    public ExamDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fragmentExamDetailBinding = FragmentExamDetailBinding.inflate(inflater, container, false);
        screenName = SCREEN_NAME;

        activity = ((ExamInfoActivity) getActivity());

        Bundle bundle   =   getArguments();

        if(bundle!=null) {
            // For example, "abc" becomes "abc_detail", which gives the detail data its own entry
            // in ExaminationDetailModel, distinct from a plain "abc" key.
            key = bundle.getString("com.melralor.key")+"_detail";
        }

        activity.setTitle(getString(R.string.dash_exam_info));

        String sendingMessage = getString(com.melralor.appcore.R.string.sending);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(sendingMessage);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        fragmentExamDetailBinding.mSwipeRefreshLayout.setOnRefreshListener(this);
        fragmentExamDetailBinding.mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_purple);
        // Converts 24dp to pixels for the device (48 px at a density of 2.0) and uses it as the
        // end offset of the refresh spinner.
        final int refreshTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        fragmentExamDetailBinding.mSwipeRefreshLayout.setProgressViewOffset(false,0,refreshTriggerDistance);

        // The next calls use .size() directly, so the model must return a non-null list for this
        // key.
        List<ExaminationDetailVO> modelListReView = ExaminationDetailModel.getInstance().getExaminationDetailList(key);

        // The adapter copies this list in its constructor, so later changes to the model list only
        // appear once setDataSet is called.
        mAdapter = new ExamDetailRecycler_Adapter(modelListReView, getActivity());

        setVisibilityEmptyList(modelListReView.size());

        fragmentExamDetailBinding.examDetailList.setHasFixedSize(true);
        fragmentExamDetailBinding.examDetailList.setNestedScrollingEnabled(false);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.isAutoMeasureEnabled();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        fragmentExamDetailBinding.examDetailList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fragmentExamDetailBinding.examDetailList.getContext(), linearLayoutManager.getOrientation());
        fragmentExamDetailBinding.examDetailList.addItemDecoration(dividerItemDecoration);
        fragmentExamDetailBinding.examDetailList.setAdapter(mAdapter);
        isVisible= true;
        fragmentExamDetailBinding.examDetailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Pull-to-refresh only while the list is at its top
                try {
                    // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible (for example, an empty list), so swipe-to-refresh stays enabled in
                    // that case.
                    if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                        fragmentExamDetailBinding.mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        fragmentExamDetailBinding.mSwipeRefreshLayout.setEnabled(true);

                        // If the user drags the list while a refresh is running, the scroll is
                        // stopped so the list does not move under the spinner.
                        if (fragmentExamDetailBinding.examDetailList.getScrollState()== RecyclerView.SCROLL_STATE_DRAGGING
                                &&  fragmentExamDetailBinding.mSwipeRefreshLayout.isRefreshing()) {

                            fragmentExamDetailBinding.examDetailList.stopScroll();
                        }
                    }
                } catch (Exception e) {
                    Log.i("Constraints", "Scroll Error : " + e.getLocalizedMessage());
                }
            }
        });

        // Every new view asks for data without forcing a refresh; only onRefresh passes true.
        executeTask(false);

        setHasOptionsMenu(true);

        return fragmentExamDetailBinding.getRoot();
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCreate(Bundle bundle) {
        screenName = SCREEN_NAME;

        super.onCreate(bundle);
    }

    /**
     * Returns without a request when the fragment has no arguments. Otherwise it shows the "name"
     * argument as the title and sends the "id" argument as "sectionId".
     */
    private void executeTask(boolean fromRefresh){

        Bundle bundle = getArguments();

        if (bundle == null)
            return;
        fragmentExamDetailBinding.titleMain.setText(bundle.getString("name"));
        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("sectionId",  bundle.getString("id"));

        ExamDetailTask examDetailTask   =   new ExamDetailTask(getActivity());
        examDetailTask.setForceRefresh(fromRefresh);
        // getKey returns the static key, so the task stores its results under the same "_detail"
        // key that onCreateView and onResume read.
        examDetailTask.setKey(getKey());
        examDetailTask.setExamDetailFragment(this);
        examDetailTask.executeTask("ACTION_GET_EXAM_DETAIL",
                "examinationInfoGetListDetailClient", params);
    }

    @Override
    public void onRefresh() {
        // Called by the SwipeRefreshLayout, which works only while the scroll listener has left it
        // enabled.
        executeTask(true);
    }

    public  String  getKey(){
        return key;
    }

    /**
     * Re-reads the cached list and the last-update date on each resume, so data a task stored
     * while the fragment was paused appears in the empty view and the date label. updateLastUpdate
     * comes from FragmentMelralor.
     */
    @Override
    public void onResume() {
        super.onResume();

        List<ExaminationDetailVO> modelListReView = ExaminationDetailModel.getInstance()
                .getExaminationDetailList(key);

        setVisibilityEmptyList(modelListReView.size());

        Date dt = ExaminationDetailModel.getInstance().getLastUpdate(key);
        updateLastUpdate(dt, activity);
        isVisible = true;
    }

    /**
     * First shows the empty view, then hides it when there are rows: a size of 0 leaves it visible
     * and a size of 3 hides it. It needs onCreateView to have set the static binding.
     */
    public  static void setVisibilityEmptyList(int size){
        fragmentExamDetailBinding.socialListEmpty.setVisibility(View.VISIBLE);

        if (size > 0) {
            fragmentExamDetailBinding.socialListEmpty.setVisibility(View.GONE);
        }

    }

}
