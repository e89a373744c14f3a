/*
 * Builds the professor dashboard screen. It follows the same pattern as the alumni dashboard:
 * onCreateView inflates the layout, hides the host activity's main separator, reads user data from
 * the package-named SharedPreferences, and wires dashboard icons to click and touch listeners.
 * Here the profile, course and events icons do real work: course opens CourseActivity, and events
 * starts an activity whose class name is looked up at runtime. The other wired icons show a "not
 * available" toast. The fragment observes NotificationCore messages from onCreateView until
 * onDetach and re-highlights icons on each such message and on resume.
 */
package com.melralor.in.upes.campuslife.home;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.course.CourseActivity;
import com.melralor.in.upes.campuslife.profile.ProfileTask;
import com.melralor.in.upes.campuslife.profile.model.ProfileModel;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class DashboardProfessorFragment extends FragmentMelralor implements
        Observer {

    private static final String SCREEN_NAME = "DASHBOARD";
    // Resources to paint

    private HashMap<String, TextView> resourcesToPaint = new HashMap<>();

    /**
     * Set in onCreateView; it holds the same preferences that the profile listener rereads on each
     * tap.
     */
    private SharedPreferences user;
    private JSONObject moreData;
    /**
     * Created in onCreateView and handed to each ProfileTask, so profile taps depend on the view
     * having been built.
     */
    private ProgressDialog mProgressDialog;

    private View.OnClickListener loadCourse = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The type and key travel inside one HashMap extra under "com.melralor.content";
            // HashMap is Serializable, so it can ride in the Intent.
            Intent intent = new Intent(getActivity(), CourseActivity.class);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("com.melralor.type", "TYPE_DASH");
            // Passes the professor dashboard key so the course screen knows which dashboard opened
            // it.
            params.put("com.melralor.key", Constants.KEY_DASH_PROFESSOR);
            intent.putExtra("com.melralor.content", params);
            startActivity(intent);
        }
    };
    private View.OnClickListener loadMessages = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener onLoadSchedule = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener loadProfile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh task per tap; it receives the shared progress dialog and the cache key
            // before it runs.
            ProfileTask profileTask = new ProfileTask(getActivity());
            profileTask.setmProgressDialog(mProgressDialog);
            profileTask.setKey("com.melralor.dashStudent");
            SharedPreferences user = getActivity().getSharedPreferences(
                    getActivity().getPackageName(), Context.MODE_PRIVATE);
            HashMap<String, Object> parameters = new HashMap<>();
            // Missing ids go as null, while a missing token is replaced by "NOMOODLE".
            parameters.put("userId", user.getString("userId", null));
            parameters.put("userNC", user.getString("userNC", null));
            parameters.put("roleId", user.getString("roleId", null));
            parameters.put("userToken", user.getString("userToken", "NOMOODLE"));
            // Uses the same key as setKey. With no cached profile the refresh is forced (true);
            // once one is stored the flag is false, so the cached copy can be used.
            if (ProfileModel.getInstance().getProfile("com.melralor.dashStudent") == null) {
                profileTask.setForceToRefresh(true);
            } else {
                profileTask.setForceToRefresh(false);
            }
            profileTask.executeTask("ACTION_GET_PROFILE", "saveStudentDocument", parameters);
        }
    };

    private View.OnClickListener loadNotifications = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener loadSocial = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener loadSettings = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener loadContacts = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener loadGrades = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener loadEvents = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The activity class is resolved by name from ModulesModel for the "event" module's
            // "activity" entry and started by reflection, so this file has no compile-time link to
            // the events screen.
            String clazz = ModulesModel.getInstance().getClass("event", "activity");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("com.melralor.type", "TYPE_DASH");
            params.put("com.melralor.key", Constants.KEY_DASH_PROFESSOR);
            // The type and key in params are handed to ReflectionMelralor along with the activity,
            // which launches the looked-up class.
            ReflectionMelralor.startActivity(getActivity(), clazz, params);
        }
    };
    private View.OnClickListener loadNews = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private View.OnTouchListener onTouch = new View.OnTouchListener() {

        @TargetApi(11)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Half opacity while the finger is down gives press feedback.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha((float) 0.5);

            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // CANCEL is handled with UP so an icon does not stay dimmed when the gesture is
                // interrupted.
                v.setAlpha((float) 1);

            }
            // Returns false so the event is not consumed and the click listener still receives the
            // tap.
            return false;
        }
    };

    private View.OnClickListener loadToast = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shared by every icon whose feature is not available on this dashboard.
            String text = getString(R.string.notavailable);
            Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(com.melralor.in.campuslife.R.layout.dashboard_professor_view_normal_p_style1, container, false);

        /******* Hide main separator **********/
        getActivity().getWindow().getDecorView()
                .findViewById(com.melralor.message.R.id.main_separator).setVisibility(View.GONE);

        // Stored in a field so getProfileParameters can read it later.
        user = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        /******* Load user information *******/
        TextView text = (TextView) view.findViewById(com.melralor.in.campuslife.R.id.dash_user_name);
        // An empty string is shown when no name has been stored.
        text.setText(user.getString("name", ""));
        // An absent "moreData" preference is parsed from an empty string.
        moreData = JsonParser.createJSONObject(user.getString("moreData",""));
        // Starts receiving notification messages; onDetach removes this observer.
        NotificationCore.getObservableObject().addObserver(this);

        // Highlight icons if there are notifications
        NotificationCore.highlightingIcon(resourcesToPaint);

        ImageView loadProfileImg        = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_profile_image);
        ImageView loadNewsImg           = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_news_image);
        ImageView loadGradesImg         = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_grade_image);
        ImageView loadDocument          = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_document_image);
        ImageView loadNotificationsImg  = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_notification_image);
        ImageView loadContactsImg       = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_contact_us_image);
        ImageView loadSocialImg         = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_social_image);
        ImageView loadSettingsImg       = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_setting_image);
        ImageView userImage             = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_user_image);
        // Course and events icons appear only on this dashboard, and both get their own handlers.
        ImageView loadCourseImg         = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_crs_image);
        ImageView loadEventsImg         = (ImageView) view.findViewById(com.melralor.in.campuslife.R.id.dash_evt_image);


        // Notifications, social, settings, grades, news, documents and contacts all share
        // loadToast; only profile, course and events get their own handlers.
        loadNotificationsImg.setOnClickListener(loadToast);
        loadProfileImg.setOnClickListener(loadProfile);
        loadSocialImg.setOnClickListener(loadToast);
        loadSettingsImg.setOnClickListener(loadToast);
        loadGradesImg.setOnClickListener(loadToast);
        loadNewsImg.setOnClickListener(loadToast);
        loadDocument.setOnClickListener(loadToast);
        loadContactsImg.setOnClickListener(loadToast);
        loadCourseImg.setOnClickListener(loadCourse);
        loadEventsImg.setOnClickListener(loadEvents);

        // The press effect uses View.setAlpha, available from API 11, matching @TargetApi(11) on
        // onTouch.
        if (Constants.API > 10) {
            loadNotificationsImg.setOnTouchListener(onTouch);
            loadProfileImg.setOnTouchListener(onTouch);
            loadSocialImg.setOnTouchListener(onTouch);
            loadSettingsImg.setOnTouchListener(onTouch);
            loadGradesImg.setOnTouchListener(onTouch);
            loadNewsImg.setOnTouchListener(onTouch);
            loadDocument.setOnTouchListener(onTouch);
            loadContactsImg.setOnTouchListener(onTouch);
            loadCourseImg.setOnTouchListener(onTouch);
            loadEventsImg.setOnTouchListener(onTouch);
        }

        String loading = getString(R.string.loading);
        // Not cancellable and indeterminate, so it stays up until the profile task that uses it
        // takes it down.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(loading);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        // The picture address is read from the "photo" preference, with an empty string when none
        // is stored.
        String path        = user.getString("photo","");
        // The same icon is used as placeholder while loading and as the error image, so a missing
        // or failing address still shows a picture.
        Glide.with(getActivity())
                .load(path)
                .error(com.melralor.in.campuslife.R.mipmap.about_us_icon)
                .placeholder(com.melralor.in.campuslife.R.mipmap.about_us_icon)
                .into(userImage);
        return view;

    }

    /**
     * Get the information to submit a new profile
     * @return HashMap
     */

    private HashMap<String, Object> getProfileParameters() {
        HashMap<String, Object> parameters = new HashMap<>();

        parameters.put("userId", user.getString("userId", null));
        parameters.put("userNC", user.getString("userNC", null));
        parameters.put("roleId", user.getString("roleId", null));
        parameters.put("userData",user.getString("userData",null));

        return parameters;
    }


    @Override
    public void update(Observable observable, Object data) {
        // Only the notification message re-highlights the icons; other values are ignored.
        if ("com.melralor.notification".equals(data.toString())) {
            NotificationCore.highlightingIcon(resourcesToPaint);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-highlighting on resume catches notifications that arrived while the screen was not
        // visible.
        NotificationCore.highlightingIcon(resourcesToPaint);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView so no updates reach a detached fragment.
        NotificationCore.getObservableObject().deleteObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees this dashboard's screen name during its
        // own onCreate.
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }

    private void executeProfileTask(String key){}

    private void loadSchedule(HashMap<String, Object> parameters){}
}
