/*
 * Shows the list of exams for one key, with pull-to-refresh. The view binding, adapter, key,
 * activity and visibility flag sit in public static fields, so other classes can reach them
 * without a reference to this fragment. The list first comes from the cached ExaminationInfoModel.
 * An ExamInfoTask then loads fresh data, without force on creation and with force on
 * pull-to-refresh. onResume re-syncs the empty placeholder and the last-update label from the
 * model.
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
import com.melralor.in.campuslife.databinding.FragmentExamInfoBinding;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationInfoModel;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationInfoVO;

import java.util.HashMap;
import java.util.List;

public class ExamInfoFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {

    public static ActionBar mActionBar;
    public static FragmentExamInfoBinding fragmentExamInfoBinding;
    public static String key;
    private ProgressDialog mProgressDialog;
    public static ExamInfoRecycler_Adapter mAdapter;
    private static final String SCREEN_NAME = "EXAMINFO"; // screen name of this fragment
    public static ExamInfoActivity activity;
    /**
     * Set to true on creation and on every resume.
     */
    public static boolean isVisible;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentExamInfoBinding = FragmentExamInfoBinding.inflate(inflater, container, false);

        screenName = SCREEN_NAME;
        activity = (ExamInfoActivity) getActivity();
        Bundle bundle = getArguments();
        // With no arguments, key keeps whatever value the static held before.
        if (bundle != null)
            key = bundle.getString("com.melralor.key");
        activity.setTitle(getString(R.string.dash_exam_info));
        final String text = getString(com.melralor.appcore.R.string.sending);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(text);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);



        fragmentExamInfoBinding.mSwipeRefreshLayout.setOnRefreshListener(this);
        fragmentExamInfoBinding.mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_purple);
        // Offsets the spinner's end position by 24dp converted to pixels; at a density of 2.0 that
        // is 48px.
        fragmentExamInfoBinding.mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));


        // Starts from cached data, so the list fills before any network reply arrives.
        List<ExaminationInfoVO> modelListReView = ExaminationInfoModel.getInstance().getExaminationInfoList(key);

        mAdapter = new ExamInfoRecycler_Adapter(modelListReView, getActivity());

        ExamInfoFragment.setVisibilityEmptyList(modelListReView.size());

        fragmentExamInfoBinding.examInfoList.setHasFixedSize(true);

        fragmentExamInfoBinding.examInfoList.setNestedScrollingEnabled(false);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.isAutoMeasureEnabled();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragmentExamInfoBinding.examInfoList.setLayoutManager(linearLayoutManager);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fragmentExamInfoBinding.examInfoList.getContext(),
                linearLayoutManager.getOrientation());

        fragmentExamInfoBinding.examInfoList.addItemDecoration(dividerItemDecoration);
        fragmentExamInfoBinding.examInfoList.setAdapter(mAdapter);
        isVisible = true;
        fragmentExamInfoBinding.examInfoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int topPosition = 0;
                try {

                    // This returns -1 when no item is fully visible; -1 is not above 0, so the
                    // swipe stays enabled.
                    topPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                    // Pull-to-refresh is allowed only while the first row is fully visible, so
                    // scrolling up within the list does not start a refresh.
                    if (topPosition > 0) {
                        fragmentExamInfoBinding.mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        fragmentExamInfoBinding.mSwipeRefreshLayout.setEnabled(true);
                        if (fragmentExamInfoBinding.examInfoList.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) { // RecyclerView is being dragged
                            if (fragmentExamInfoBinding.mSwipeRefreshLayout.isRefreshing()) { // currently refreshing
                                fragmentExamInfoBinding.examInfoList.stopScroll(); // stop scrolling while refreshing
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.i("Constraints", "Scroll Error : " + e.getLocalizedMessage());
                }
            }
        });


        // Not forced, so the task decides from the cache age whether to call the server.
        executeTask(false);


        setHasOptionsMenu(true);
        return fragmentExamInfoBinding.getRoot();

    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class runs.
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }

    private void executeTask(boolean forceRefresh) {
        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        HashMap<String, Object> argsMap = new HashMap<>();
        ExamInfoTask examInfoTask = new ExamInfoTask(getActivity());
        // These setters must come before executeTask, which reads the force flag and the key.
        examInfoTask.setForceRefresh(forceRefresh);
        examInfoTask.setKey(getKey());
        examInfoTask.setExamInfoFragment(this);
        examInfoTask.executeTask(ExamInfoConstants.ACTION_GET_EXAM_INFO, ExamInfoConstants.EXAM_INFO_GET_DATA_CLIENT, argsMap);
    }

    @Override
    public void onRefresh() {
        // Forces a request even when the cache is still fresh.
        executeTask(true);
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data may have changed while the fragment was paused, so the placeholder and label are
        // recomputed from the model.
        ExamInfoFragment.setVisibilityEmptyList(ExaminationInfoModel.getInstance().getExaminationInfoList(key).size());
        FragmentMelralor.updateLastUpdate(ExaminationInfoModel.getInstance().getLastUpdate(key), activity);
        isVisible=true;


    }

    /**
     * The placeholder is shown first and hidden only for a positive count: 0 leaves it visible, 3
     * hides it. It needs the binding to be inflated already.
     */
    public static void setVisibilityEmptyList(int items) {
        fragmentExamInfoBinding.socialListEmpty.setVisibility(View.VISIBLE);
        if (items > 0)
            fragmentExamInfoBinding.socialListEmpty.setVisibility(View.GONE);

    }
}
