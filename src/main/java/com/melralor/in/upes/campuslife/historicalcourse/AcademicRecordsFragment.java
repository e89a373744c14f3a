/*
 * Shows a student's academic record summary: name, programs, campus and faculty come from stored
 * login data, and credit totals and average grade come from a cached record looked up by key. When
 * the view is created it reads the key and programId from the arguments map and paints whatever
 * record the shared model already holds for that key. It then starts a HistoricalCourseTask with
 * the user's credentials and programId, and passes itself to the task. The static fields
 * isVisible, mSwipeRefreshLayout and key are shared by every instance and hold the values of the
 * latest one created.
 */
package com.melralor.in.upes.campuslife.historicalcourse;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.historicalcourse.model.AcademicRecordVO;
import com.melralor.in.upes.campuslife.historicalcourse.model.HistoricalCourseModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcademicRecordsFragment extends FragmentMelralor{
    private HistoricalCourseActivity activity;
    private static final String SCREEN_NAME = "HISTORICAL PROGRESS";
    /**
     * True from onCreateView until onPause, so it tells whether this screen was last created or
     * paused.
     */
    public static boolean isVisible;
    private TextView mUsername, mCareerName, mCampus, mFaculty, mCreditSubscribed, mCreditApproved, mCreditFailed, mCreditPending, mAverage;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public static String key;
    private SharedPreferences user;
    private String programId;
    private JSONObject userData;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.historical_course_information, container, false);

        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        isVisible = true;

        activity = (HistoricalCourseActivity) getActivity();
        activity.setTitle(getString(R.string.academic_records_list_title));
        activity.setSubtitle(null);

        // Preferences file named after the package, in private mode; it holds the name, the
        // userData JSON and the credential strings read here and in getParameters.
        user = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        userData = JsonParser.createJSONObject(user.getString("userData", ""));

        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(view, R.id.historical_course_container, null);
        // The layout is created and then disabled at once, so the pull gesture cannot start a
        // refresh while the static reference stays available.
        mSwipeRefreshLayout.setEnabled(false);

        Bundle bundle = getArguments();
        if ( bundle != null ){
            // This is the same extras map the activity read its type from; each value used here is
            // turned into text with toString.
            HashMap<String, Object> map = (HashMap<String, Object>)bundle.getSerializable("com.melralor.content");
            if ( map != null ){
                if ( map.containsKey("com.melralor.key") ){
                    // key is static, so if the map has no key entry, the value from an earlier
                    // instance is kept.
                    key = map.get("com.melralor.key").toString();
                }
                if ( map.containsKey("programId") ){
                    programId = map.get("programId").toString();
                }
            }
        }

        // Cached record for this key; it may be null, and then refreshData leaves the credit
        // fields as the layout defines them.
        AcademicRecordVO vo = HistoricalCourseModel.getInstance().getAcademicRecord(key);

        mUsername = (TextView)view.findViewById(R.id.academic_record_username);
        mCareerName = (TextView)view.findViewById(R.id.academic_record_carrer_name);
        mCampus = (TextView)view.findViewById(R.id.academic_record_campus);
        mFaculty = (TextView)view.findViewById(R.id.academic_record_faculty);

        mCreditSubscribed = (TextView)view.findViewById(R.id.academic_records_credit_subsbribed);
        mCreditApproved = (TextView)view.findViewById(R.id.academic_records_credit_approved);
        mCreditFailed = (TextView)view.findViewById(R.id.academic_records_credit_failed);
        mCreditPending = (TextView)view.findViewById(R.id.academic_records_credit_pending);
        mAverage = (TextView)view.findViewById(R.id.academic_records_average);

        // Must follow the findViewById calls and the preference reads above, because refreshData
        // writes to these views and reads user and userData.
        refreshData(vo);

        // Cached data is painted first, and then the request runs with the same static key.
        executeTask();

        return view;
    }

    /**
     * Public, and the fragment is handed to the task, so it can be run again with a newer record;
     * header fields are reread from preferences on each call, credit fields only when vo is
     * non-null.
     */
    public void refreshData(final AcademicRecordVO vo){
        mUsername.setText(user.getString("name", "-"));
        mCareerName.setText(getProgramList());
        mCampus.setText(JsonParser.getString(userData, "brancheId", ""));
        mFaculty.setText(JsonParser.getString(userData, "facultyId", ""));

        if ( vo != null ){
            mCreditSubscribed.setText(vo.getCreditSubscribed());
            mCreditApproved.setText(vo.getCreditApproved());
            mCreditFailed.setText(vo.getCreditFailed());
            mCreditPending.setText(vo.getCreditPendings());
            mAverage.setText(vo.getAverageGrade());
        }
    }

    /**
     * Builds the request parameters: userData is parsed again from preferences instead of reusing
     * the field, and any missing string becomes empty.
     */
    private HashMap<String, Object> getParameters(){
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("userId", user.getString("userId", ""));
        hashMap.put("userData", JsonParser.createJSONObject(user.getString("userData", "")));
        hashMap.put("userNC", user.getString("userNC", ""));
        hashMap.put("userToken", user.getString("userToken", ""));
        hashMap.put("roleId", user.getString("roleId", ""));
        hashMap.put("programId", programId);
        return hashMap;
    }

    private void executeTask(){
        HistoricalCourseTask task = new HistoricalCourseTask(getActivity());
        task.setKey(key);
        task.setFragment(this);
        task.executeTask(HistoricalCourseConstants.ACTION_GET_HISTORICAL_INFO, HistoricalCourseConstants.COURSE_GET_HISTORICAL_COURSE_INFO, getParameters());
    }

    /**
     * Joins the programName of each entry in the programs array with HTML line breaks, e.g.
     * [{"programName":"A"},{"programName":"B"}] gives "A<br />B", which shows as two lines. A
     * missing array or name throws JSONException, which is caught, so the names joined so far are
     * returned.
     */
    private Spanned getProgramList(){
        String resul = "";
        try {
            JSONArray array = userData.getJSONArray("programs");
            for ( int i = 0; i < array.length(); i++ ){
                resul = resul+array.getJSONObject(i).getString("programName");
                if ( i < array.length()-1 ) resul = resul+"<br />";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Html.fromHtml(resul);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        this.screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }
}
