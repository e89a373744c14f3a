/*
 * Shows the settings menu as a list of section headers and entries, opens a sub-screen for each
 * available entry, and handles logout. onCreateView builds the item list with loadItems, binds it
 * through SettingsAdapter and registers this fragment as the click listener, so each tap reaches
 * onItemClick, which picks a fragment transaction or an activity launch from the item's target.
 * Sub-screens replace the view in the main container and go on the back stack. Logout asks for
 * confirmation, resets the package's shared preferences and finishes the host activity with result
 * 100. The static visibility flag follows the lifecycle through onCreateView, onResume and
 * onPause.
 */
package com.melralor.in.upes.campuslife.settings;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.MelralorApplication;
import com.melralor.appcore.notification.RegisterUser;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.settings.model.SettingsVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This class is responsible to load and manage the setting module
 */
public class SettingsListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener {

    /**
     * This enum is used for the type of item
     */
    public enum TYPE {
        HEADER,
        ITEM
    }

    /**
     * this constant saves the name of the screen
     */
    private static final String SCREEN_NAME = "SETTINGS";

    /**
     * URL of the privacy notice
     */
    private final String URL_PRIVACY = "http://google.com";

    /**
     * this boolean var is used to verify if the current fragment is visible
     */
    private static boolean isVisible = false;

    /**
     * Items list
     */
    private List<SettingsVO> mItems = new ArrayList<SettingsVO>();

    /**
     * reference to adapter
     */
    private SettingsAdapter mAdapter;


    /**
     * Inflates the layout, sets the action bar title, wires the logout button and then fills the
     * list; the cast requires the host activity to be an ActivityMelralor.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // define view layout
        View view = inflater.inflate(R.layout.settings_view_normal_p_style1, container, false);
        ((ActivityMelralor) getActivity()).getSupportActionBar().setTitle(R.string.settings_title_text_view);

        // A click opens the logout confirmation. The touch feedback is added only above API 10
        // because it calls View.setAlpha, which first appeared in API 11.
        final Button logoutButton = (Button) view.findViewById(R.id.settings_logout_button);
        logoutButton.setOnClickListener(logout);
        if (Constants.API > 10)
            logoutButton.setOnTouchListener(onTouch);

        // create settings items
        mItems = loadItems();
        // fill adapter with items
        mAdapter = new SettingsAdapter(getActivity(), mItems);

        // set structure to list
        final ListView listView = (ListView) view.findViewById(R.id.settings_list);
        // The adapter is built over the same mItems list that loadItems filled, so its positions
        // match the order the items were added.
        listView.setAdapter(mAdapter);
        // Registering this fragment sends taps to onItemClick, which looks up the tapped position
        // in the adapter.
        listView.setOnItemClickListener(this);

        // The flag is set here as well as in onResume, so it is already true once the view exists.
        isVisible = true;
        return view;

    }

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen name is assigned before super.onCreate, so the field already holds it while
        // the base class's onCreate runs.
        screenName = SCREEN_NAME;

        super.onCreate(savedInstanceState);

    }

    /**
     * This method is responsible for loading the elements
     * that we're going to show in the list.
     *
     * @return a list of all elements to show
     */
    private List<SettingsVO> loadItems() {
        // Clearing first stops a second onCreateView from appending the same entries again to the
        // list it reuses.
        mItems.clear();

        // A section header is unavailable and gets no target, so onItemClick ignores taps on it.
        SettingsVO item = new SettingsVO();
        item.setName(getString(R.string.settings_configuration));
        item.setAvailable(false);
        item.setHeader(true);
        mItems.add(item);

        // A selectable entry is available and carries the target that onItemClick switches on.
        item = new SettingsVO();
        item.setName(getString(R.string.settings_notifications));
        item.setAvailable(true);
        item.setHeader(false);
        item.setTarget(SettingsVO.TARGET.NOTIFICATIONS);
        mItems.add(item);

        item = new SettingsVO();
        item.setName(getString(R.string.settings_performance_title_text_view));
        item.setAvailable(true);
        item.setHeader(false);
        item.setTarget(SettingsVO.TARGET.PERFORMANCE);
        mItems.add(item);


        item = new SettingsVO();
        item.setName(getString(R.string.settings_information));
        item.setAvailable(false);
        item.setHeader(true);
        mItems.add(item);

        item = new SettingsVO();
        item.setName(getString(R.string.settings_about_us));
        item.setAvailable(true);
        item.setHeader(false);
        item.setTarget(SettingsVO.TARGET.ABOUT_US);
        mItems.add(item);

        item = new SettingsVO();
        item.setName(getString(R.string.settings_help));
        item.setAvailable(true);
        item.setHeader(false);
        item.setTarget(SettingsVO.TARGET.HELP);
        mItems.add(item);

        item = new SettingsVO();
        item.setName(getString(R.string.settings_privacy));
        item.setAvailable(true);
        item.setHeader(false);
        item.setTarget(SettingsVO.TARGET.PRIVACY_NOTICE);
        mItems.add(item);

        // read another profile
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(),
                Context.MODE_PRIVATE);
        // The profile section is added only when the stored isMultiprofile flag is true. That
        // gives 9 items instead of the fixed 7, and logout resets this flag to false.
        if (prefs.getBoolean("isMultiprofile", false)) {
            item = new SettingsVO();
            item.setName(getString(R.string.settings_profile));
            item.setAvailable(false);
            item.setHeader(true);
            mItems.add(item);

            item = new SettingsVO();
            item.setName(getString(R.string.settings_select_profile));
            item.setAvailable(true);
            item.setHeader(false);
            item.setTarget(SettingsVO.TARGET.SELECT_PROFILE);
            mItems.add(item);
        }
        return mItems;
    }

    /**
     * This method loads the list of notifications
     */
    private void notificationSettings() {
        // The sub-screen replaces the view in main_container through the activity's fragment
        // manager and is added to the back stack, so Back returns to this list.
        // executePendingTransactions runs the committed transaction at once instead of on a later
        // pass.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SettingsNotificationsFragment fragment = new SettingsNotificationsFragment();
        fragmentTransaction.replace(R.id.main_container, fragment);
        fragmentTransaction.addToBackStack("CONFIG");
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();

    }

    /**
     * This method is responsible to load the performance screen (graphics)
     */
    private void performanceSettings() {
        // Follows the same replace, back stack and immediate execution steps as
        // notificationSettings, with the back stack entry named PERFORMANCE.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SettingPerformanceFragment fragment = new SettingPerformanceFragment();
        fragmentTransaction.replace(R.id.main_container, fragment);
        fragmentTransaction.addToBackStack("PERFORMANCE");
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * This method is responsible to load the about us screen (graphics)
     */
    private void aboutUsSettings() {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SettingsAboutUsFragment fragment = new SettingsAboutUsFragment();
        fragmentTransaction.replace(R.id.main_container, fragment);
        fragmentTransaction.addToBackStack("ABOUT");
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * This method is responsible for showing the screen with help
     */
    private void helpSettings() {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SettingsHelpFragment fragment = new SettingsHelpFragment();
        fragmentTransaction.replace(R.id.main_container, fragment);
        fragmentTransaction.addToBackStack("HELP");
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    private void privacyNoticeSettings() {
        // Unlike the other sub-screens, this one uses the fragment's own manager from
        // getFragmentManager and leaves the back stack entry unnamed.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragmentTransaction.replace(R.id.main_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * This is a method that implements a onclick option for application logout button
     */
    private View.OnClickListener logout = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Nothing is cleared at this point; all logout work waits for the positive button of
            // the dialog.
            showAlertLogout(getString(R.string.settings_logout_alert));
        }
    };

    /**
     * this method shows a warning before the logout
     *
     * @param message of the warning
     */
    private void showAlertLogout(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        // The negative button has no listener, so it only closes the dialog.
        builder.setNegativeButton(
                getString(com.melralor.event.R.string.btn_no), null);
        builder.setPositiveButton(
                getString(com.melralor.event.R.string.btn_yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The editor and prefs both point at the package's private preferences
                        // file. Reads through prefs still return the old user's values because the
                        // editor is not committed until the end.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences(getActivity().getPackageName(),
                                Context.MODE_PRIVATE).edit();

                        // deregister
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        // Deregistration and model removal use the current userNC and roleId. They
                        // must run before the commit that overwrites those keys with minidash.
                        RegisterUser.deregisterUser(prefs.getString("userNC", ""));
                        ((MelralorApplication) getActivity().getApplication()).logout();
                        NotificationCoreModel.getInstance().removeModel(prefs.getString("roleId", ""));
                        // A login value of false marks the logged-out state, and numMaxList is
                        // reset to the string 40.
                        editor.putBoolean("login", false);        // init state "LOGOUT"
                        editor.putBoolean("isMultiprofile", false);
                        editor.putString("numMaxList", "40");

                        // reset userId, roleId and userNC to minidash
                        editor.putString("userId", "minidash");
                        editor.putString("roleId", "minidash");
                        editor.putString("userNC", "minidash");
                        //token
                        editor.putString("userToken", "NOMOODLE");
                        // clear user data
                        editor.putString("name", "");
                        editor.putString("shortname", "");
                        editor.putString("profile", "");
                        editor.putString("userData", "");
                        editor.putString("email", "");
                        editor.putString("username", "");
                        editor.putString("password", "");
                        // dailyLogin is stamped with the current time, while dateSyncNotifications
                        // is set to the epoch, 0 milliseconds.
                        editor.putLong("dailyLogin", new Date().getTime());
                        editor.putLong("dateSyncNotifications", new Date(0).getTime());

                        // commit writes synchronously, so every value above is stored before the
                        // activity finishes.
                        editor.commit();

                        // update home (logout option)
                        Intent intent = new Intent();

                        // The starting activity receives result code 100 with an empty intent for
                        // this logout, and this activity then closes.
                        getActivity().setResult(100, intent);
                        getActivity().finish();

                    }
                });
        builder.show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Headers are unavailable and have no target set, so the isAvailable check keeps them out
        // of the switch.
        SettingsVO item = mAdapter.getItem(position);
        getString(com.melralor.event.R.string.notavailable);

        if (item.isAvailable()) {
            switch (item.getTarget()) {
                case PERFORMANCE:
                    performanceSettings();
                    break;
                case NOTIFICATIONS:
                    notificationSettings();
                    break;
                case ABOUT_US:
                    aboutUsSettings();
                    break;
                case HELP:
                    helpSettings();
                    break;
                case PRIVACY_NOTICE:
                    privacyNoticeSettings();
                    break;
                // Restarts HomeActivity with a content map that sets the dashboard-loading key to
                // false and flags a profile change. It uses request code 200 so onActivityResult
                // can match the reply.
                case SELECT_PROFILE: {
                    final Intent intent;

                    intent = new Intent(getActivity(), HomeActivity.class);
                    HashMap<String, Object> content = new HashMap<>();
                    content.put("com.melralor.loadDashboard", false);
                    content.put("CHANGE_PROFILE", true);
                    intent.putExtra("com.melralor.content", content);

                    // open main activity
                    startActivityForResult(intent, 200);
                    break;
                }
                default:
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when the result code equals the request code. For the profile switch started
        // with 200, a result of 200 finishes this activity and starts HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing HomeActivity in the
        // task.
        if (requestCode == resultCode) {
            final Intent i;

            i = new Intent(getActivity(), HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().finish();
            startActivity(i);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag is static, so it is shared by all instances and reflects whichever instance
        // last resumed or paused.
        SettingsListFragment.isVisible = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        SettingsListFragment.isVisible = false;
    }

    /**
     * This method changes the view of the button
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dims the button to half opacity on press and restores full opacity on release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // the tap.
            return false;
        }
    };

}
