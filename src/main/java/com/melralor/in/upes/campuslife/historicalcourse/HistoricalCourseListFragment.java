/*
 * Shows a student's past grades as a grouped list, with a header holding name, program, enrollment
 * number, session, CGPA and an optional HTML report. onCreateView reads the JSON stored for the
 * current key from HistoricalCourseModel, turns its "gradeList" into grouped value objects and
 * fills the header from the first one. It then starts a HistoricalCourseTask, and swipe-to-refresh
 * reruns that task with a forced refresh. The task calls back through setMoreData, which swaps in
 * a fresh instance of this fragment. The options menu opens academic record details, either
 * through a program list or straight into AcademicRecordsFragment. Several fields are static, so
 * one value is shared by every instance.
 */
package com.melralor.in.upes.campuslife.historicalcourse;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.MelralorApplication;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.GroupedListCreator;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.ProgramHelper;
import com.melralor.in.upes.campuslife.course.ProgramListActivity;
import com.melralor.in.upes.campuslife.historicalcourse.model.HistoricalCourseModel;
import com.melralor.in.upes.campuslife.historicalcourse.model.HistoricalCourseVO;
import com.melralor.in.upes.campuslife.utils.CustomMontserratExtraBold;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricalCourseListFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener, SetMoreInformationData {
    /**
     * Static fields are shared across instances. key is set in onCreateView and later read by
     * executeTask, onResume and the options menu, so a new instance without a key keeps the
     * previous one.
     */
    public static HistoricalCourseActivity activity;
    public static HistoricalCourseAdapter mAdapter;
    public static TextView mEmptyList;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public static String key;
    /**
     * Set true in onCreateView and onResume and false in onPause.
     */
    public static boolean isVisible;
    private static final String SCREEN_NAME = "HISTORICAL COURSES";
    private List<HistoricalCourseVO> list;
    /**
     * Starts as an empty list, so a parsing failure leaves it empty, and the header block and
     * adapter still get a non-null list.
     */
    private List<HistoricalCourseVO> mItems = new ArrayList<>();
    private ListView mList;
    private ProgressDialog mProgressDialog;
    public LinearLayout moreInformationContainer;
    private TextView studentNameText;
    private TextView studentCourseText;
    private CustomMontserratExtraBold studentEnrollmentNumberText;
    private CustomMontserratExtraBold studentAcademicSessionText;
    private TextView studentCgpaText;
    public WebView historicalReportWebView;
    public LinearLayout webViewContainer;
    private String reportHtml;
    private String cgpa;
    /**
     * Kept for addHeaderInListView, which inflates the list header after onCreateView has returned
     * control to it.
     */
    LayoutInflater layoutInflater;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.historical_course_list_view_normal_p_style2, container, false);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        layoutInflater = getLayoutInflater();
        screenName = SCREEN_NAME;
        activity = (HistoricalCourseActivity) getActivity();

        Bundle bundle = getArguments();

        if (bundle != null) {
            // A serialized content map takes priority; only when it is absent is the key read as a
            // plain bundle string, which is the form setMoreData passes. With no arguments at all,
            // the static key is left unchanged.
            HashMap<String, Object> content = (HashMap<String, Object>) getArguments().getSerializable("com.melralor.content");

            if (content != null) {
                if (content.containsKey("com.melralor.key")) {
                    key = content.get("com.melralor.key").toString();
                }
            } else {
                if (bundle.containsKey("com.melralor.key")) {
                    key = bundle.getString("com.melralor.key");
                }
            }

        }

        activity.setTitle(getString(R.string.historical_course_list_title));
        mSwipeRefreshLayout =
            StyleMelralor.createSwipeRefresh(rootView, R.id.historical_course_container, this);
        mEmptyList = (TextView) rootView.findViewById(R.id.historical_course_list_empty);

        try {
            // The stored JSON is expected to hold a "gradeList" array and may also hold "html" and
            // "cgpa". If the array is missing, the JSONException skips the rest of this block.
            String jsonString = HistoricalCourseModel.getInstance().getHistoricalJsonRespons(key);

            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray gradeListJsonArray = jsonObject.getJSONArray("gradeList");
            list = HistoricalCourseTask.getListHistoricalCourse(gradeListJsonArray);
            // Grouping uses the method named by HistoricalCourseConstants.METHOD_TO_GROUP, so
            // mItems may hold more entries than the parsed list.
            mItems = GroupedListCreator.getGroupedList(list, HistoricalCourseConstants.METHOD_TO_GROUP);
            // Double quotes are stripped from the report HTML before it reaches the WebView. A
            // missing "html" leaves reportHtml null, which later keeps the report area hidden.
            reportHtml = jsonObject.has("html") ? jsonObject.getString("html").replaceAll("\"", "") : null;

            // A missing "cgpa" becomes an empty string, which the header shows as "-".
            if (jsonObject.has("cgpa")) {
                cgpa = jsonObject.getString("cgpa") != null ? jsonObject.getString("cgpa") : "";
            } else {
                cgpa = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mAdapter = new HistoricalCourseAdapter(getActivity(), mItems);

        setVisibilityEmptyList(mEmptyList, mItems.size());

        mList = (ListView) rootView.findViewById(R.id.historical_course_list);

        mList.setAdapter(mAdapter);

        isVisible = true;
        setHasOptionsMenu(true);
        NotificationCore.markRead("rcd", null, null);
        // Starts a non-forced fetch on every view creation; onRefresh passes true instead.
        executeTask(false);

        String msg = getString(com.melralor.event.R.string.loading);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // Stores the preferences globally, because onOptionsItemSelected reads userData through
        // MelralorApplication.user rather than from the activity.
        MelralorApplication.user = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // The header is built only when at least one item exists. All of its values come from the
        // first item in the grouped list.
        if (mItems.size() > 0) {
            // Must run before the setText calls below, because it assigns the header TextViews and
            // the WebView.
            addHeaderInListView(true);
            // The name is upper-cased and wrapped in bold black font tags, and Html.fromHtml turns
            // that into styled text.
            String studentName = "<b><font color='black'>" + mItems.get(0).getName().toUpperCase() + "</font></b>";
            studentNameText.setText(Html.fromHtml(studentName), TextView.BufferType.SPANNABLE);
            studentCourseText.setText(mItems.get(0).getProgramName());
            String enrollNumber = "<b><font color='black'>" + mItems.get(0).getEnrollNo() + "</font></b>";
            studentEnrollmentNumberText.setText(Html.fromHtml(enrollNumber));
            String academicYear = "<b><font color='black'>" + mItems.get(0).getAcademicSessionYear() + "</font></b>";
            studentAcademicSessionText.setText(Html.fromHtml(academicYear));

            if (cgpa.equals("")) {
                studentCgpaText.setText("-");
            } else {
                studentCgpaText.setText(cgpa);
            }

            moreInformationContainer.setVisibility(View.VISIBLE);

            // The report container becomes visible only when HTML was present in the stored JSON.
            if (reportHtml != null) {
                historicalReportWebView.loadDataWithBaseURL(null, reportHtml, "text/html", "UTF-8", null);
                webViewContainer.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_historical_course, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // The detail key is built from the current key. For example, key "K" gives "K-INFO", and a
        // single program whose programID is "42" gives "K-INFO-42". With several programs, the
        // list activity receives "K-INFO" without a program suffix.
        if (item.getItemId() == R.id.menu_historical_detail) {
            SharedPreferences sharedPreferences = MelralorApplication.user;
            String userData = sharedPreferences.getString("userData", "");
            JSONObject userJson = JsonParser.createJSONObject(userData);
            JSONArray programResponse = JsonParser.getJSONArray(userJson.toString(), "programs");
            String programId = "";
            String keyProgramDetail = key + "-INFO";

            if (programResponse.length() == 0) {
                Toast.makeText(getActivity(), R.string.program_empty, Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<HashMap<String, String>> programs = ProgramHelper.getProgramList(
                    programResponse);

                // ProgramHelper may return fewer entries than the raw array, so an empty result
                // after a non-empty array also ends in the empty-program toast.
                if (programs.size() > 1) {
                    loadProgramList(keyProgramDetail, programs);
                } else if (programs.size() == 1) {
                    Map<String, String> objectProgram = programs.get(0);
                    programId = objectProgram.get("programID");
                    keyProgramDetail = keyProgramDetail + "-" + programId;
                    loadAcademicRecordInformation(keyProgramDetail, programId);
                } else {
                    Toast.makeText(getActivity(), R.string.program_empty, Toast.LENGTH_SHORT).show();
                }
            }

        }

        // Always delegates to the superclass, even after handling the detail item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the key in a content map under "com.melralor.key", the same shape onCreateView reads.
     * The type "historicalCourse" and the program list travel as separate extras.
     */
    private void loadProgramList(String key, ArrayList<HashMap<String, String>> programsList) {
        Intent intentProgramList = new Intent(getActivity(), ProgramListActivity.class);
        HashMap<String, String> programContent = new HashMap<>();
        programContent.put("com.melralor.key", key);
        intentProgramList.putExtra("com.melralor.type", "historicalCourse");
        intentProgramList.putExtra("PROGRAMS", programsList);
        intentProgramList.putExtra("com.melralor.content", programContent);
        startActivity(intentProgramList);
    }

    /**
     * Replaces the main container with AcademicRecordsFragment, passing the key and programId in a
     * serialized content map. The transaction is added to the back stack so Back returns to this
     * list. executePendingTransactions applies the replacement at once instead of later.
     */
    public void loadAcademicRecordInformation(String key, String programId) {

        HashMap<String, Object> keys = new HashMap<>();

        keys.put("com.melralor.key", key);

        keys.put("programId", programId);

        Bundle bundleContent = new Bundle();

        bundleContent.putSerializable("com.melralor.content", keys);

        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        AcademicRecordsFragment frag = new AcademicRecordsFragment();

        frag.setArguments(bundleContent);

        ft.replace(R.id.main_container, frag);

        ft.addToBackStack(null);

        ft.commit();

        fragmentManager.executePendingTransactions();
    }

    @Override public void onRefresh() {
        executeTask(true);
    }

    /**
     * Builds the request parameters from the app's private preferences. Each value defaults to
     * null except "username", which repeats userId with an empty-string default.
     */
    private HashMap<String, Object> getParameters() {
        HashMap<String, Object> params = new HashMap<>();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        params.put("userId", sharedPreferences.getString("userId", null));
        params.put("userNC", sharedPreferences.getString("userNC", null));
        params.put("roleId", sharedPreferences.getString("roleId", null));
        params.put("userData", sharedPreferences.getString("userData", null));
        params.put("username", sharedPreferences.getString("userId", ""));

        return params;
    }

    /**
     * The task receives the static key and this fragment as its callback. forceRefresh is false on
     * first load and true from swipe-to-refresh.
     */
    private void executeTask(boolean forceRefresh) {
        HistoricalCourseTask task = new HistoricalCourseTask(getActivity());
        task.setForceRefresh(forceRefresh);
        task.setKey(key);
        task.setMoreDataInterface(this);
        task.executeTask("ACTION_GET_HISTORICAL_COURSE", "GradesGetGradesClient", getParameters());
    }

    @Override public void onResume() {
        super.onResume();
        // Shows the last-update time stored for the current key and re-evaluates the empty-list
        // message, because the item count may have been set before the pause.
        updateLastUpdate(HistoricalCourseModel.getInstance().getLastUpdate(key), activity);
        setVisibilityEmptyList(mEmptyList, mItems.size());
        isVisible = true;

        // The WebView exists only when the header was built, hence the null check. Its onResume
        // and onPause are paired with the fragment's own.
        if (historicalReportWebView != null) {
            historicalReportWebView.onResume();
        }
    }

    @Override public void onPause() {
        super.onPause();
        isVisible = false;

        if (historicalReportWebView != null) {
            historicalReportWebView.onPause();
        }
    }

    /**
     * Ignores both arguments and replaces the container with a new instance of this fragment. That
     * instance receives the plain bundle key "com.melralor.dashStudent", so its onCreateView
     * reloads from the stored JSON under that key. The replacement is not added to the back stack,
     * and any exception is only printed.
     */
    @Override public void setMoreData(HistoricalCourseVO maincourseVo, JSONObject jsonObject)
    {
        try {
            Bundle bundle = new Bundle();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            FragmentMelralor fragmentInfo = new HistoricalCourseListFragment();
            bundle.putString("com.melralor.key", "com.melralor.dashStudent");
            fragmentInfo.setArguments(bundle);
            transaction.replace(R.id.main_container, fragmentInfo);
            transaction.commit();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The parameter shadows the static isVisible field and decides only whether the header is
     * attached to the list. The views are looked up and the WebView settings are applied either
     * way.
     */
    private void addHeaderInListView(boolean isVisible) {

        try {
            // Inflates against mList with attachToRoot false, so the list's layout parameters
            // apply without adding the view twice.
            ViewGroup header =
                (ViewGroup) layoutInflater.inflate(R.layout.historical_course_list_view_header_p_style1, mList, false);
            moreInformationContainer = (LinearLayout) header.findViewById(R.id.more_information_container_historical_ll);
            studentNameText = (TextView) header.findViewById(R.id.student_name_text);
            studentCourseText = (TextView) header.findViewById(R.id.student_course_text);
            studentEnrollmentNumberText = (CustomMontserratExtraBold) header.findViewById(R.id.student_enrollment_number_text);
            studentAcademicSessionText = (CustomMontserratExtraBold) header.findViewById(R.id.student_academic_session_text);
            studentCgpaText = (TextView) header.findViewById(R.id.student_cgpa_text);
            webViewContainer = (LinearLayout) header.findViewById(R.id.web_view_container_ll);
            historicalReportWebView = (WebView) header.findViewById(R.id.historical_report_web_view);

            if (isVisible) {
                mList.addHeaderView(header);
            }

            // Zoom and JavaScript are enabled on the report WebView, and UTF-8 is set as its
            // default text encoding.
            WebSettings settings = historicalReportWebView.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setJavaScriptEnabled(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
