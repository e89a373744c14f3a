/*
 * Shows the social links for one key. When its view is created, it fills a SocialAdapter from the
 * list cached in SocialModel, then starts a SocialTask that may fetch fresh data. The adapter,
 * swipe layout, empty-list view, activity, key and visibility flag are static, so SocialTask can
 * update this screen when a response for the same key arrives. Tapping a row opens the matching
 * app by URL if its package is installed, otherwise an in-app web view. Pull-to-refresh runs the
 * task again with a forced refresh.
 */
package com.melralor.in.upes.campuslife.social;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.social.model.SocialModel;
import com.melralor.in.upes.campuslife.social.model.SocialVO;
import com.melralor.in.upes.campuslife.utils.WebviewActivity;

import java.util.HashMap;
import java.util.List;

// FRAGMENT
public class SocialListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String SCREEN_NAME = "SOCIAL";
    public static SocialAdapter mAdapter;
    /**
     * SocialTask only touches the static views below while this is true and key matches its own
     * key.
     */
    public static boolean isVisible;
    public static SocialActivity activity;
    /**
     * Read from the "com.melralor.key" argument. It keeps its previous value when the fragment has
     * no arguments.
     */
    public static String key;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public static TextView mEmptyList;

    public SocialListFragment() {
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.social_list_view_normal_p_style1, container, false);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));

        screenName = SCREEN_NAME;

        // The cast requires this fragment to be hosted by SocialActivity; any other host throws
        // ClassCastException.
        activity = (SocialActivity)getActivity();

        final Bundle bundle = getArguments();
        if (null != bundle) {
            key = bundle.getString("com.melralor.key");
        }

        activity.setTitle(getString(R.string.social_list_title));

        // Swipe refresh Layout
        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(rootView, R.id.social_container, this);

        // Empty List
        mEmptyList = (TextView) rootView.findViewById(R.id.social_list_empty);

        // Construct the data source
        List<SocialVO> data = SocialModel.getInstance().getSocialList(key);

        // Create the adapter to convert the array to views
        mAdapter = new SocialAdapter(getActivity(), data);

        // Empty List
        setVisibilityEmptyList(mEmptyList, data.size());

        // get ListView
        ListView lvOptions = (ListView) rootView.findViewById(R.id.social_list);

        // Attach the adapter to a ListView
        lvOptions.setAdapter(mAdapter);
        lvOptions.setOnItemClickListener(this);

        // Set before executeTask, so a response for this key is allowed to update the list on
        // screen.
        isVisible = true;

        // Read Message
        NotificationCore.markRead("scl", null, null);

        // Execute Task
        executeTask(false);

        return rootView;
    }

    /**
     * Reads roleId, userId and userNC from the preferences file named after the package. Missing
     * values default to "" for roleId and "public" for the other two. It sends them with the key
     * and forceRefresh flag. SocialTask decides whether a request is actually made.
     */
    private void executeTask(boolean forceRefresh) {

        // get data
        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        String roleId = preferences.getString("roleId", "");
        String userId = preferences.getString("userId", "public");
        String userNC = preferences.getString("userNC", "public");

        HashMap<String, Object> dataSrc = new HashMap<>();
        dataSrc.put("roleId", roleId);
        dataSrc.put("userId", userId);
        dataSrc.put("userNC", userNC);

        // Launch Task
        SocialTask task = new SocialTask(getActivity());
        task.setForceRefresh(forceRefresh);
        task.setKey(key);
        task.executeTask(SocialConstants.ACTION_GET_SOCIAL_LIST, SocialConstants.SOCIAL_SIMPLE_MINI_DASH_CLIENT, dataSrc);

    }

    /**
     * A forced run makes SocialTask call the backend even when the cached list is not yet due for
     * refresh, and it also sets the task's showError.
     */
    @Override
    public void onRefresh() {
        executeTask(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

        SocialVO socialVO = mAdapter.getItem(position);

        getIntentForApp(socialVO.getAppUrl(), socialVO.getPackageNameApp(), socialVO.getUrl(), socialVO.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the empty-list view from the model, since the task may have stored a new list
        // for this key while the screen was away.
        setVisibilityEmptyList(mEmptyList, (SocialModel.getInstance().getSocialList(key).size()));
        isVisible = true;
    }

    /**
     * Any exception in the try block falls back to the web view with the web URL and title. This
     * covers an app that is not installed and a failing startActivity for the app URL.
     */
    private void getIntentForApp(String targetUrl, String packageName, String urlToView, String title) {


        PackageManager packageManager = getActivity().getPackageManager();

        // Is Installed App?
        try {
            // Used only as an installed check. It throws for an unknown package and its result is
            // discarded.
            packageManager.getPackageInfo(packageName, 0);
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(targetUrl)));

        } catch (Exception e) {

            e.printStackTrace();
            // Open into app
            Intent in = new Intent(getContext(), WebviewActivity.class);
            in.putExtra("urlWebview", urlToView);
            in.putExtra("TITLE", title);
            startActivity(in);
        }

    }

}
