/*
 * Builds the student home dashboard: onCreateView inflates a grid of icons, binds each icon to a
 * click listener that opens a feature screen, and shows the user's name and photo from the app's
 * private shared preferences. Most listeners start an activity with a "com.melralor.key" extra or
 * a "com.melralor.content" map. A few resolve their target class at runtime through ModulesModel
 * and start it by reflection. The fragment observes NotificationCore from onCreateView until
 * onDetach and repaints badges when notified and on every resume. A separate dialog groups the
 * communication features, and the hostel form task is given the fragment's progress dialog.
 */
package com.melralor.in.upes.campuslife.home;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.abdularis.civ.CircleImageView;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.notification.NotificationActivity;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorWebView;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.attendance.AttendanceActivity;
import com.melralor.in.upes.campuslife.campus.CampusActivity;
import com.melralor.in.upes.campuslife.course.CourseActivity;
import com.melralor.in.upes.campuslife.examinfo.ExamInfoActivity;
import com.melralor.in.upes.campuslife.file2.DocumentActivity;
import com.melralor.in.upes.campuslife.finance.FinanceActivity;
import com.melralor.in.upes.campuslife.historicalcourse.HistoricalCourseActivity;
import com.melralor.in.upes.campuslife.hostelform.HostelFormTask;
import com.melralor.in.upes.campuslife.messagebb.MessageBBActivity;
import com.melralor.in.upes.campuslife.news.NewsActivity;
import com.melralor.in.upes.campuslife.profile.ProfileActivity;
import com.melralor.in.upes.campuslife.schedule.ScheduleActivity;
import com.melralor.in.upes.campuslife.settings.SettingsActivity;
import com.melralor.in.upes.campuslife.social.SocialActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Registered as an observer of the notification observable in onCreateView and removed in
 * onDetach; update() is the callback it receives in between.
 */
public class DashboardStudentFragment extends FragmentMelralor implements Observer {

    /**
     * Created in onCreateView as an indeterminate spinner that the user cannot cancel; the hostel
     * form task is the only code here that is given it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The app's private preferences file, named after the package; it is assigned in onCreateView,
     * and the listeners and lifecycle methods that read it depend on that having run.
     */
    private SharedPreferences user;
    private static final String SCREEN_NAME = "DASHBOARD";
    private CircleImageView mUserImage;
    /**
     * Keys handed to NotificationCore.highlightingIcon, each mapped to the badge view to paint; it
     * is filled once in onCreateView and reused by update and onResume.
     */
    private HashMap<String, TextView> resourcesToPaint = new HashMap<>();
    private JSONObject moreData;

    private OnClickListener loadCommunications = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh dialog is built on every tap rather than reused.
            showCommunicationsDialog();
        }
    };

    private OnClickListener loadHostelForm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requests hostel data with refresh forced under the "hostelform" key, and shows the
            // fragment's shared progress dialog while it runs.
            HostelFormTask task = new HostelFormTask(getActivity());
            task.setmProgressDialog(mProgressDialog);
            task.setKey("hostelform");
            task.setForceToRefresh(true);
            // This is the same preferences file as the user field; a missing userId or session
            // goes into the request map as null.
            SharedPreferences sp = getActivity().getSharedPreferences(getActivity().getPackageName(), getActivity().MODE_PRIVATE);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("username", sp.getString("userId", null));
            params.put("session", sp.getString("session", null));
            task.executeTask("ACTION_GET_HOSTEL", "hostelGetDataClient", params);
        }
    };

    private OnClickListener loadTimeTable = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ScheduleActivity.class);
            intent.putExtra("com.melralor.key", "timetable");
            startActivity(intent);
        }
    };

    private OnClickListener loadFinance = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), FinanceActivity.class);
            intent.putExtra("com.melralor.key", "com.melralor.dashStudent");
            startActivity(intent);
        }
    };

    private OnClickListener loadAttendance = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AttendanceActivity.class);
            intent.putExtra("com.melralor.key", "attendance_summary");
            startActivity(intent);
        }
    };

    private OnClickListener loadExamInfo = new OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(getActivity(), ExamInfoActivity.class);
            intent.putExtra("com.melralor.key", "examinfo");
            startActivity(intent);

        }
    };

    private OnClickListener loadTicketing = new OnClickListener() {

        @Override
        public void onClick(View v) {


            // The "urls" preference holds a JSON object, and its "ticketing" entry chooses the
            // page; the third argument is the address used when that entry is absent.
            JSONObject jsonObject = JsonParser.createJSONObject(user.getString("urls", ""));

            String url = JsonParser.getString(jsonObject, "ticketing", "https://www.google.com/");

            Intent intent = new Intent(getActivity(), MelralorWebView.class);
            intent.putExtra("melralor.KEY_URL", url);
            intent.putExtra("melralor.KEY_TITLE", getString(R.string.dash_ticketing));
            // The title and screen name are passed with the URL so the generic web view screen can
            // label itself as the ticketing page.
            intent.putExtra("melralor.KEY_SCREEN_NAME", "TICKETING");
            intent.putExtra("melralor.KEY_MORE", false);
            startActivity(intent);
        }
    };

    private OnClickListener loadBBM = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // BB messages open a fixed activity with messageType "bb", whereas loadMessages uses
            // messageType "mobile" and looks up its activity class by module name.
            Intent intent = new Intent(getActivity(), MessageBBActivity.class);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("com.melralor.key", "BBMessages");
            params.put("messageType", "bb");
            params.put("com.melralor.type", "TYPE_DASH");
            intent.putExtra("com.melralor.content", params);
            startActivity(intent);
        }
    };

    private OnClickListener loadCourse = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CourseActivity.class);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("com.melralor.type", "TYPE_DASH");
            params.put("com.melralor.key", "com.melralor.dashStudent");
            intent.putExtra("com.melralor.content", params);
            startActivity(intent);
        }
    };

    private OnClickListener loadDocument = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), DocumentActivity.class);
            intent.putExtra("com.melralor.key", "com.melralor.dashStudent");
            startActivity(intent);
        }
    };


    private OnClickListener loadMessages = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The activity is looked up by module "message" and kind "activity", so this fragment
            // holds no compile-time reference to it; the params map goes along with the reflective
            // start.
            String clazz = ModulesModel.getInstance().getClass("message", "activity");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("com.melralor.type", "TYPE_DASH");
            params.put("com.melralor.key", "com.melralor.dashStudent");
            params.put("messageType", "mobile");
            ReflectionMelralor.startActivity(getActivity(), clazz, params);
        }
    };

    private OnClickListener loadAnnouncements = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String clazz = ModulesModel.getInstance().getClass("announcement", "activity");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("com.melralor.type", "TYPE_DASH");
            params.put("com.melralor.key", "com.melralor.dashStudent");
            ReflectionMelralor.startActivity(getActivity(), clazz, params);
        }
    };

    private OnClickListener onLoadSchedule = new OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private OnClickListener loadProfile = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent profile = new Intent(getActivity(), ProfileActivity.class);
            profile.putExtra("com.melralor.key", "com.melralor.dashStudent");
            startActivity(profile);
        }
    };

    private OnClickListener loadNotifications = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), NotificationActivity.class);
            // An empty content map is still attached, so NotificationActivity always receives the
            // "com.melralor.content" extra.
            HashMap params = new HashMap();
            intent.putExtra("com.melralor.content", params);
            startActivity(intent);
        }
    };

    private OnClickListener loadSocial = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("com.melralor.key", "com.melralor.dashStudent");
            startActivity(intent);
        }
    };

    private OnClickListener loadSettings = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            // Started for a result with request code 100. HomeActivity.onActivityResult treats a
            // result code of 100 as the cue to clear its models and go back to the public info
            // screen.
            startActivityForResult(intent, 100);
        }
    };

    private OnClickListener loadContacts = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CampusActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener loadGrades = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), HistoricalCourseActivity.class);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("com.melralor.key", "com.melralor.dashStudent");
            intent.putExtra("com.melralor.content", params);
            startActivity(intent);
        }
    };

    private OnClickListener loadEvents = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String clazz = ModulesModel.getInstance().getClass("event", "activity");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("com.melralor.type", "TYPE_DASH");
            params.put("com.melralor.key", "com.melralor.dashStudent");
            ReflectionMelralor.startActivity(getActivity(), clazz, params);
        }
    };

    private OnClickListener loadNews = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), NewsActivity.class);
            intent.putExtra("com.melralor.key", "com.melralor.dashStudent");
            startActivity(intent);
        }
    };

    //Generic Touch Listener dedicated for API greater than 10
    private OnTouchListener onTouch = new OnTouchListener() {

        @Override
        @TargetApi(11)
        public boolean onTouch(View v, MotionEvent event) {
            // Dims the touched icon to half opacity on press, then restores it on release or on
            // cancel, so an interrupted gesture does not leave it dimmed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1.0f);
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires after this visual feedback.
            return false;
        }
    };

    private OnClickListener loadToast = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String value = getString(com.melralor.event.R.string.notavailable);
            Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.dashboard_student_view_normal_p_style3, container, false);

        // The separator is looked up through the activity's decor view, because it belongs to the
        // host window and not to the layout inflated just above.
        getActivity().getWindow().getDecorView().findViewById(com.melralor.message.R.id.main_separator).setVisibility(View.GONE);

        user = getActivity().getSharedPreferences(getActivity().getPackageName(), getActivity().MODE_PRIVATE);

        TextView userName = (TextView) view.findViewById(R.id.dash_user_name);
        // The name is shown uppercased; it is empty when no name is stored.
        userName.setText(user.getString("name", "").toUpperCase());
        userName.setTypeface(null, Typeface.BOLD);

        moreData = JsonParser.createJSONObject(user.getString("moreData", ""));

        // Registration happens here and is paired with deleteObserver in onDetach, so update()
        // runs only while the fragment is attached.
        NotificationCore.getObservableObject().addObserver(this);

        // All three keys map to the single dash_badge_notification view, which makes it the only
        // view this fragment gives NotificationCore to paint.
        resourcesToPaint.put("gnr", (TextView) view.findViewById(R.id.dash_badge_notification));
        resourcesToPaint.put("doc", (TextView) view.findViewById(R.id.dash_badge_notification));
        resourcesToPaint.put("grd", (TextView) view.findViewById(R.id.dash_badge_notification));

        // This is the first paint, made before any notification event arrives.
        NotificationCore.highlightingIcon(resourcesToPaint);

        ImageView profileImage = (ImageView) view.findViewById(R.id.dash_profile_image);
        ImageView newsImage = (ImageView) view.findViewById(R.id.dash_news_image);
        ImageView gradeImage = (ImageView) view.findViewById(R.id.dash_grade_image);
        ImageView documentImage = (ImageView) view.findViewById(R.id.dash_document_image);
        ImageView notificationImage = (ImageView) view.findViewById(R.id.dash_notification_image);
        ImageView contactUsImage = (ImageView) view.findViewById(R.id.dash_contact_us_image);
        ImageView socialImage = (ImageView) view.findViewById(R.id.dash_social_image);
        ImageView settingImage = (ImageView) view.findViewById(R.id.dash_setting_image);

        mUserImage = (CircleImageView) view.findViewById(R.id.dash_user_image);

        ImageView crsImage = (ImageView) view.findViewById(R.id.dash_crs_image);
        ImageView schImage = (ImageView) view.findViewById(R.id.dash_sch_image);
        ImageView communicationsImage = (ImageView) view.findViewById(R.id.dash_communications_image);

        ImageView hostelImage = (ImageView) view.findViewById(R.id.dash_hostel_image);
        ImageView financeImage = (ImageView) view.findViewById(R.id.dash_finance_image);
        ImageView attendanceImage = (ImageView) view.findViewById(R.id.dash_attendance_image);

        ImageView examInfoImage = (ImageView) view.findViewById(R.id.dash_exam_info_image);
        ImageView ticketingImage = (ImageView) view.findViewById(R.id.dash_ticketing_image);


        // Each tile gets its own listener field; the order of these calls has no effect.
        notificationImage.setOnClickListener(loadNotifications);
        profileImage.setOnClickListener(loadProfile);
        socialImage.setOnClickListener(loadSocial);
        settingImage.setOnClickListener(loadSettings);
        gradeImage.setOnClickListener(loadGrades);
        newsImage.setOnClickListener(loadNews);
        documentImage.setOnClickListener(loadDocument);
        contactUsImage.setOnClickListener(loadContacts);

        crsImage.setOnClickListener(loadCourse);
        communicationsImage.setOnClickListener(loadCommunications);
        hostelImage.setOnClickListener(loadHostelForm);
        schImage.setOnClickListener(loadTimeTable);
        financeImage.setOnClickListener(loadFinance);
        attendanceImage.setOnClickListener(loadAttendance);
        examInfoImage.setOnClickListener(loadExamInfo);
        ticketingImage.setOnClickListener(loadTicketing);

        // View.setAlpha, which onTouch uses, exists only from API 11. Press feedback is therefore
        // attached only above API 10, and only to the first nine icons; the other icons get clicks
        // without dimming.
        if (Constants.API > 10) {
            notificationImage.setOnTouchListener(onTouch);
            profileImage.setOnTouchListener(onTouch);
            socialImage.setOnTouchListener(onTouch);
            settingImage.setOnTouchListener(onTouch);
            gradeImage.setOnTouchListener(onTouch);
            newsImage.setOnTouchListener(onTouch);
            documentImage.setOnTouchListener(onTouch);
            contactUsImage.setOnTouchListener(onTouch);
            crsImage.setOnTouchListener(onTouch);
        }

        String message = getString(com.melralor.event.R.string.loading);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        // The photo URL comes from the same preferences as the name and is loaded again on every
        // resume.
        final String url = user.getString("photo", "");

        // Glide caches both the source image and the resized image on disk, loads at immediate
        // priority without a fade, and shows the placeholder until the image arrives.
        Glide
                .with(getActivity())
                .load(url)
                .placeholder(R.drawable.profile_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .dontAnimate()
                .into(mUserImage);

        return view;

    }

    private void executeProfileTask(String lineBreak) {
    }

    private void loadSchedule(HashMap<String, Object> params) {
    }


    private void showCommunicationsDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.communications_dialog);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the dialog layout's own shapes visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Views are found through the dialog and not through the fragment view, because these
        // icons live in communications_dialog.
        ImageView messagesImage = (ImageView) dialog.findViewById(R.id.dash_message_image);
        messagesImage.setOnClickListener(loadMessages);

        ImageView announcementsImage = (ImageView) dialog.findViewById(R.id.dash_ann_image);
        ImageView eventsImage = (ImageView) dialog.findViewById(R.id.dash_evt_image);
        ImageView bbMessagesImage = (ImageView) dialog.findViewById(R.id.dash_bbm_image);

        eventsImage.setOnClickListener(loadEvents);
        bbMessagesImage.setOnClickListener(loadBBM);
        announcementsImage.setOnClickListener(loadAnnouncements);
    }

    /**
     * Gathers four identity fields from preferences into a request map; any field that is not
     * stored appears as a null value.
     */
    private HashMap<String, Object> getProfileParameters() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", user.getString("userId", null));
        params.put("userNC", user.getString("userNC", null));
        params.put("roleId", user.getString("roleId", null));
        params.put("userData", user.getString("userData", null));

        return params;
    }

    @Override
    public void update(Observable o, Object data) {

        // Only the "com.melralor.notification" payload triggers a badge repaint; the observable's
        // other payloads are ignored.
        if ("com.melralor.notification".equals(data.toString())) {
            NotificationCore.highlightingIcon(resourcesToPaint);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repainting on resume catches badge changes made while another screen was in front, since
        // update() reacts to only one payload.
        NotificationCore.highlightingIcon(resourcesToPaint);
        final String url = user.getString("photo", "");

        Glide
                .with(getActivity())
                .load(url)
                .placeholder(R.drawable.profile_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .dontAnimate()
                .into(mUserImage);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the observer added in onCreateView, so notification events stop reaching this
        // fragment once it leaves its activity.
        NotificationCore.getObservableObject().deleteObserver(this);

        final String url = user.getString("photo", "");

        Picasso.with(getActivity())
                .load(url)
                .placeholder(R.drawable.profile_image_placeholder)
                .into(mUserImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set when the base class's
        // onCreate runs.
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }

}
