/*
 * Shows the cached campus list for one key and starts a refresh through CampusTask. On view
 * creation it reads the key from its arguments, fills the adapter from CampusModel's stored list
 * and runs a non-forced task when online. Pull-to-refresh runs a forced one. The layout, adapter,
 * key, visibility flag and activity sit in static fields so that CampusTask can update the screen
 * when a response arrives, which it does only while isVisible is true and the keys match.
 */
package com.melralor.in.upes.campuslife.campus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.campus.model.CampusModel;
import com.melralor.in.upes.campuslife.campus.model.CampusVO;

import java.util.HashMap;
import java.util.List;

public class CampusListFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    public static SwipeRefreshLayout mSwipeRefreshLayout;
    private static final String SCREEN_NAME = "CAMPUS LIST";
    public static CampusAdapter mAdapter;
    /**
     * This is true from onCreateView or onResume until onPause. CampusTask checks it before
     * touching any view.
     */
    public static boolean isVisible;
    /**
     * This default stays in use when the fragment has no arguments. Otherwise the key from the
     * arguments replaces it.
     */
    public static String key = "com";
    public static TextView mEmptyList;
    public static CampusActivity activity;
    public static Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.campus_list_view_normal_p_style1, container, false);
        v.setBackgroundColor(Color.WHITE);
        context = getActivity().getApplicationContext();
        activity = (CampusActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments are the activity's intent extras. They must hold a HashMap under
            // "com.melralor.content" with an entry "com.melralor.key".
            HashMap<String, String> hashMap = (HashMap<String, String>) bundle.get("com.melralor.content");
            key = hashMap.get("com.melralor.key");
        }
        activity.setTitle("LOCATIONS");
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.campus_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_purple);
        // Converts 24 dp to pixels, which is 48 px at a density of 2.0. The result is the end
        // offset for the refresh spinner.
        int actionBarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources().getDisplayMetrics());
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, actionBarSize);
        mEmptyList = (TextView) v.findViewById(R.id.campus_list_empty);
        mEmptyList.setText("No Location to show");
        // The cached list is shown at once, and a network result later replaces it through the
        // static adapter.
        List<CampusVO> mappointsList = CampusModel.getInstance().getCampusList(key);
        // The activity is passed as the context because the adapter casts it to CampusActivity for
        // map navigation.
        mAdapter = new CampusAdapter(getActivity(), mappointsList);
        ListView lv = (ListView) v.findViewById(R.id.campus_list_view);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
        isVisible = true;
        // When offline, only a toast is shown and the cached list stays on screen.
        if (MelralorTask.isConnectedToInternet(getContext())) {
            executeTask(false);
        } else {
            Toast.makeText(getActivity(), getResources().getString(com.melralor.event.R.string.networkError), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * A non-forced task calls the service only when the cached data is due for refresh. A forced
     * one calls whenever no refresh for this key is already flagged as running.
     */
    private void executeTask(boolean forceRefresh) {
        CampusTask mTask = new CampusTask(getActivity());
        mTask.setForceRefresh(forceRefresh);
        mTask.setKey(key);
        mTask.executeTask(CampusConstants.GET_CAMPUS_LIST, CampusConstants.MAPS_CLIENT, getParameters());
    }

    /**
     * The campus list call sends no parameters.
     */
    private HashMap<String, Object> getParameters() {
        HashMap<String, Object> parameters = new HashMap<>();
        return parameters;
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    private static boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the model's last update time for the current key each time the screen returns.
        updateLastUpdate(CampusModel.getInstance().getLastUpdate(key), activity);
        activity.getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>CONTACT US</font>"));
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#224074")));
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once this is false, the task's response still saves the data but leaves the adapter and
        // empty view alone.
        isVisible = false;
    }
}
