/*
 * Shows one message in full and offers reply, reply to all and forward. onCreateView reads the
 * message, an optional course, the key and the source from the arguments; it then fills the header
 * views, renders the body as HTML in a WebView and hides the activity's tab bar. The reply actions
 * push a MessageBBReplyFragment onto the back stack, passing the message and a reply mode. Forward
 * launches another activity with nested content maps. The static fields are set by the latest
 * instance, so that the static backFromReply can return from a reply and switch to the sent tab.
 */
package com.melralor.in.upes.campuslife.messagebb;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.MelralorDate;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.CourseActivity;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBVO;
import com.melralor.in.upes.campuslife.participant.ParticipantActivity;

import java.util.HashMap;

/**
 * MessageBBDetailFragment
 * Show the conversation as a detail
 * It has the ability to reply, reply to all or forward the message
 */

public class MessageBBDetailFragment extends FragmentMelralor {

    private static final String SCREEN_NAME="CONVERSATION DETAIL";

    /**
     * Tracks whether a detail fragment is showing: it is set when the view is created and on
     * resume, and cleared on pause.
     */
    public static boolean isVisible;

    WebView mMessageContentWebView;

    /**
     * Set in onCreateView and used by the static backFromReply, so that method works only after a
     * detail view has been created.
     */
    private static FragmentManager fmReply;
    private MessageBBVO messageSelected;
    /**
     * Static, so all instances share it; the forward handler overwrites it with a dashboard key.
     */
    public static String key;
    private CourseVO courseSelected;

    public static MessageBBActivity activity;
    public static TextView mEmptyList;

    static public ProgressDialog mProgressDialog;

    public static SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.messagebb_detail_view_normal_p_style1, container, false);

        screenName = SCREEN_NAME;
        fmReply = getActivity().getSupportFragmentManager();

        Bundle extras = getArguments();
        if(extras != null) {
            // Every argument is optional here, but messageSelected is read without a check below,
            // so KEY_MESSAGE must be supplied.
            if(extras.containsKey("com.melralor.key")) {
                key = (String)extras.get("com.melralor.key");
            }

            if(extras.containsKey(MessageBBConstants.KEY_MESSAGE)) {
                messageSelected = (MessageBBVO) extras.get(MessageBBConstants.KEY_MESSAGE);
            }

            if(extras.containsKey("course")) {
                courseSelected = (CourseVO) extras.get("course");
            }

            if(extras.containsKey(MessageBBConstants.MESSAGE_SOURCE)) {
                String source = (String)extras.get(MessageBBConstants.MESSAGE_SOURCE);
                // A message opened from the sent list, compared ignoring case, hides the
                // msgbb_reply_layout options. Any other source, or none, leaves them shown.
                LinearLayout layoutOptions = (LinearLayout)rootView.findViewById(R.id.msgbb_reply_layout);
                if(source.equalsIgnoreCase(MessageBBConstants.SENT)) {
                    layoutOptions.setVisibility(View.GONE);
                }
            }
        }

        activity =  (MessageBBActivity) getActivity();
        activity.setTitle(getString(R.string.messagebb_detail_title));
        activity.setSubtitle(null);

        // Hides the activity's inbox/sent tabs while the detail is shown; this fragment does not
        // make them visible again itself.
        activity.findViewById(R.id.tabs).setVisibility(View.GONE);

        TextView descView = (TextView) rootView.findViewById(R.id.msgbb_desc_text_view);
        TextView codeView = (TextView) rootView.findViewById(R.id.msgbb_course_code_text_view);
        TextView dateView = (TextView) rootView.findViewById(R.id.msgbb_date_text_view);
        TextView fromView = (TextView) rootView.findViewById(R.id.msgbb_from_text_view);

        mMessageContentWebView = (WebView) rootView.findViewById(R.id.msgbb_detail_text_view);

        LinearLayout replyClick = (LinearLayout) rootView.findViewById(R.id.msgbb_reply_click);
        LinearLayout replyAllClick = (LinearLayout) rootView.findViewById(R.id.msgbb_replyall_click);
        LinearLayout fwdClick = (LinearLayout) rootView.findViewById(R.id.msgbb_fwd_click);

        String desc = messageSelected.getDesc();
        descView.setText(desc);
        codeView.setText(messageSelected.getCourseCode());

        // Date format
        String date = MelralorDate.getDateTimeAM(getActivity(), messageSelected.getDateTime());
        dateView.setText(date);

        // A subject containing fwd: in any case, for example Fwd: Timetable, gets a From: prefix
        // before the sender name; other subjects show the name alone.
        if(messageSelected.getDesc().toLowerCase().contains("fwd:")) {
            String fromMe = "From: " + messageSelected.getSenderName();
            fromView.setText(fromMe);
        } else {
            fromView.setText(messageSelected.getSenderName());
        }

        // The stored content is inserted as the body as it is, so any HTML it contains is rendered
        // rather than shown as text.
        String htmlContent = "<html><head><style type=\"text/css\">body{color: #999999; background-color: #FFFFF;}</style></head>" +
                "<body>" + messageSelected.getContent() + "</body></html>";

        mMessageContentWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The page is loaded from the string, and utf-8 is given both as the default and here, so
        // non-ASCII characters are kept.
        mMessageContentWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

        replyClick.setOnClickListener(replyBBMsg);
        replyAllClick.setOnClickListener(replyAllBBMsg);
        fwdClick.setOnClickListener(fwdBBMsg);

        String progressText = getString(com.melralor.appcore.R.string.sending);
        // Built and configured as indeterminate and not cancelable, but not shown here; being
        // static, the latest instance's dialog is reachable without a fragment reference.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(progressText);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        setHasOptionsMenu(false);

        isVisible = true;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // The WebView is resumed and paused together with the fragment, so its page follows the
        // fragment's lifecycle.
        mMessageContentWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        mMessageContentWebView.onPause();
    }

    /**
     * Reply click
     */
    private View.OnClickListener replyBBMsg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle  = new Bundle();

            // The reply fragment gets the whole message plus its id as the key; the reply extra
            // tells plain reply apart from reply all.
            bundle.putSerializable(MessageBBConstants.KEY_MESSAGE, messageSelected);
            bundle.putSerializable("com.melralor.key", messageSelected.getId());
            bundle.putSerializable("reply", "reply");

            MessageBBReplyFragment messageBBReplyFragment = new MessageBBReplyFragment();
            messageBBReplyFragment.setArguments(bundle);

            ft.replace(R.id.main_container, messageBBReplyFragment);
            // Added to the back stack under REPLY, so back or popBackStack returns to this detail
            // view.
            ft.addToBackStack("REPLY");

            ft.commit();

            // Executes at once, so the reply fragment is in place before the click handler
            // returns.
            fm.executePendingTransactions();
        }
    };

    /**
     * Reply all click
     */
    private View.OnClickListener replyAllBBMsg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle  = new Bundle();

            bundle.putSerializable(MessageBBConstants.KEY_MESSAGE, messageSelected);
            bundle.putSerializable("com.melralor.key", messageSelected.getId());
            // Same as reply, except for the mode value replyAll and the back stack name.
            bundle.putSerializable("reply", "replyAll");

            MessageBBReplyFragment messageBBReplyFragment = new MessageBBReplyFragment();
            messageBBReplyFragment.setArguments(bundle);

            ft.replace(R.id.main_container, messageBBReplyFragment);
            ft.addToBackStack("REPLY_ALL");

            ft.commit();

            fm.executePendingTransactions();
        }
    };

    /**
     * Forward click
     */
    private View.OnClickListener fwdBBMsg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences settings = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

            HashMap content = new HashMap();
            HashMap con = new HashMap();

            String profile = settings.getString("profile", "");
            // The profile comparison ignores case; any other value, including the empty default,
            // chooses the professor dashboard key.
            if(profile.equalsIgnoreCase("student")) {
                key = "com.melralor.dashStudent";
            } else {
                key = "com.melralor.dashProfessor";
            }

            // Inner map for the compose screen: type TYPE_NEW plus the forwarded text, subject and
            // display time, under the dashboard key.
            content.put("com.melralor.type", MessageBBConstants.TYPE_NEW);
            content.put("com.melralor.key", key);
            content.put("MSG_FWD_TEXT", messageSelected.getContent());
            content.put("MSG_FWD_TITLE", messageSelected.getDesc());
            content.put("MSG_FWD_TIME", messageSelected.getDateTimeShow());

            // The middle map asks for a TYPE_SELECT_LIST screen, names the calling activity class
            // and carries the compose map.
            HashMap contentSelect = new HashMap();
            contentSelect.put("com.melralor.type", "TYPE_SELECT_LIST");
            contentSelect.put("com.melralor.key", key);
            contentSelect.put("class", getActivity().getClass());
            contentSelect.put("com.melralor.content", content);

            // Default target, used when a course is already known.
            Intent intent = new Intent(getActivity(), ParticipantActivity.class);

            // -- Check if has course or not --
            if(courseSelected == null) {
                // Without a course, the user first goes through CourseActivity, which gets a third
                // wrapping map pointing on to ParticipantActivity with contentSelect. With a
                // course, ParticipantActivity opens directly and the key becomes the course id.
                intent = new Intent(getActivity(), CourseActivity.class);

                con.put("com.melralor.type", "TYPE_NO_DASH");
                con.put("messageType", "bb");
                con.put("com.melralor.key", key);
                con.put("class", ParticipantActivity.class);
                con.put("com.melralor.content", contentSelect);

                intent.putExtra("com.melralor.content", con);

            } else {
                contentSelect.put("course", courseSelected);
                contentSelect.put("com.melralor.key", courseSelected.getCourseId());

                intent.putExtra("com.melralor.content", contentSelect);

            }

            // onActivityResult compares the returned result code against this request code, 200.
            startActivityForResult(intent, 200);
        }
    };

    /**
     * Pops the reply fragment off the saved manager's back stack and sets
     * MessageBBListFragment.replyBack. It then selects the second tab, which onTabSelected turns
     * into the sent list, and asks the sent list to refresh.
     */
    public static void backFromReply() {
        MessageBBListFragment.replyBack = true;
        fmReply.popBackStack();
        fmReply.executePendingTransactions();

        activity.tabLayout.getTabAt(1).select();

        MessageBBListSentFragment.forceRefresh = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pops the back stack only when the result code equals the request code, for example 200
        // from the forward launch; any other result leaves this screen in place.
        if(requestCode == resultCode) {
            getFragmentManager().popBackStack();
        }
    }
}
