/*
 * Runs the compose screen for a new message to a course's participants, optionally prefilled as a
 * forward. onCreateView reads the course, the participant map and any forwarded text from the
 * "com.melralor.content" argument map and fills the form. While building the participant name line
 * it also fills participantsArray. The send menu item hides the keyboard and calls sendMessage.
 * sendMessage checks the title and body, then passes user data from preferences, the course fields
 * and participantsArray to MessageBBTask along with the shared progress dialog. Tapping the
 * participant line opens MessageBBRecipientListFragment on the back stack.
 */
package com.melralor.in.upes.campuslife.messagebb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.participant.model.ParticipantVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBBNewFragment extends FragmentMelralor {
	
	private static final String SCREEN_NAME = "CONVERSATION NEW";

	private EditText mTitle;
	private EditText mMessage;
	/**
	 * Static, so MessageBBTask and other code can reach it through the class; each onCreateView
	 * replaces it with a dialog bound to the current activity.
	 */
	public static ProgressDialog mProgressDialog;
	/**
	 * Shared builder that showAlert reuses; each call only swaps the message before showing a new
	 * dialog.
	 */
	public static AlertDialog.Builder alert;

	private View view;
	private CourseVO course;
	private HashMap<Integer, ParticipantVO> participants;
	/**
	 * Rebuilt by getParticipantsName during onCreateView and sent as "users" by sendMessage, so it
	 * reflects the participants shown when the view was created.
	 */
	private JSONArray participantsArray;

	/**
	 * "-" means "not forwarded"; only tempTitle is tested later, so a forward without time or text
	 * shows "-" in their place.
	 */
	private String tempText = "-";
	private String tempTitle = "-";
	private String tempTime = "-";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.messagebb_new_view_normal_p_style1, container,
                false);
		view.setBackgroundColor(getResources().getColor(android.R.color.white));

		screenName = SCREEN_NAME;
		ActivityMelralor act = (ActivityMelralor) getActivity();
		act.setTitle(getString(R.string.message_new_title));
		act.setSubtitle(null);
		act.findViewById(R.id.tabs).setVisibility(View.GONE);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Keys that are missing leave course and participants unset and the forward fields at
			// "-".
			HashMap<String, Object> data = (HashMap<String, Object>) bundle.getSerializable("com.melralor.content");
			if(data.containsKey("course")) {
				course = (CourseVO)data.get("course");
			}
			if(data.containsKey("participant")) {
				participants = (HashMap<Integer, ParticipantVO>)data.get("participant");
			}
			if(data.containsKey("MSG_FWD_TEXT")) {
				tempText = (String)data.get("MSG_FWD_TEXT");
			}
			if(data.containsKey("MSG_FWD_TITLE")) {
				tempTitle = (String)data.get("MSG_FWD_TITLE");
			}
			if(data.containsKey("MSG_FWD_TIME")) {
				tempTime = (String)data.get("MSG_FWD_TIME");
			}
		}
		
		final String okText = getString(R.string.ok);		
		final String mProgressText = getString(com.melralor.appcore.R.string.sending);		
		
		mMessage = (EditText)view.findViewById(R.id.message_new_edit_text);
		mTitle = (EditText)view.findViewById(R.id.message_new_title_edit_text);
		
		// Prefills only when a forward title arrived, compared case-insensitively. For example,
		// title "Exam", time "10:00" and text "Room 4" give the title "FWD: Exam" and a body of
		// the quote header, a newline, then "10:00 Room 4".
		if (!tempTitle.equalsIgnoreCase("-")) {
			//get the title
			mTitle.setText("FWD: " + tempTitle);
			//get the body
			mMessage.setText("RE: --- Message Original ---\n" + tempTime + " " + tempText);
		}
		
		TextView tCourse = (TextView)view.findViewById(R.id.message_new_course_text_view);
		TextView tCode = (TextView)view.findViewById(R.id.message_new_code_text_view);
		
		tCourse.setText(course.getCourseName());
		tCode.setText(course.getCourseCodeDisplay());
		
		TextView tParticipants = (TextView)view.findViewById(R.id.message_new_participants);
		// This call also rebuilds participantsArray, which sendMessage posts.
		tParticipants.setText(getParticipantsName());
		tParticipants.setOnClickListener(loadParticipants);
		
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(mProgressText);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);

		alert = new AlertDialog.Builder(getActivity());
		alert.setPositiveButton(okText, null);
		alert.setCancelable(false);
		// Without this, onCreateOptionsMenu is never called and the send action does not appear.
		setHasOptionsMenu(true);
		return view;
	}
	

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_messages, menu);
		menu.findItem(R.id.menu_messages_send).setIcon(
				StyleMelralor.getImage(getContext(), "head_send_btn"));
		// The shared messages menu is reused here minus its new and refresh items.
		menu.removeItem(R.id.menu_messages_new);
		menu.removeItem(R.id.menu_messages_refresh);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_messages_send: {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Closes the keyboard before the task shows its non-cancelable progress dialog.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				sendMessage();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
		
	public void showAlert(String error) {
		alert.setMessage(error);
		alert.show();
    }
	
	private void sendMessage() {
		
		String message = mMessage.getText().toString().trim();
		String title = mTitle.getText().toString().trim();
		
	   // Both fields are checked after trimming; when both are empty the title error is the one
	   // shown.
	   if ((message.length()>0) && (title.length()>0)) {
			// Preferences file named after the package; a missing key becomes null, except
			// userFullName, which falls back to "".
			SharedPreferences sp = getActivity().getSharedPreferences(getActivity().getPackageName(), android.content.Context.MODE_PRIVATE);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userData", JsonParser.createJSONObject(sp.getString("userData", null)));
			params.put("userNC", sp.getString("userNC", null));
			params.put("userId", sp.getString("userId", null));
			params.put("roleId", sp.getString("profile", null));
			params.put("userFullName", sp.getString("name", ""));
			
			params.put("title", title);
			params.put("message", message);
			params.put("users", participantsArray);
			
			params.put("courseData", course.getCourseData());
			params.put("courseIdLMS", course.getCourseIdLMS());
			params.put("courseNC", course.getCourseNC());
			params.put("courseId", course.getCourseId());


			
	        // The task receives the static progress dialog and this fragment, and runs under
	        // "ACTION_NEW_MESSAGE" with "msgBBNewClient".
	        MessageBBTask mMessageTask = new MessageBBTask(getActivity(),
					MessageBBNewFragment.mProgressDialog);
			mMessageTask.setFragment(MessageBBNewFragment.this);
	        mMessageTask.executeTask("ACTION_NEW_MESSAGE", "msgBBNewClient", params);
	        
	    } else if (title.length()==0) {
	    	showAlert(getString(R.string.message_error_empty_title));
	    } else {		    	
	    	showAlert(getString(R.string.message_error_empty_detail));
	    }
		
	}
	
	/**
	 * Walks the map in HashMap order. For each entry it adds the parsed roster JSON to
	 * participantsArray and the name to a comma list. A roster that fails to parse is left out of
	 * the array, but its name still appears.
	 */
	private String getParticipantsName() {
		String p = "";
		participantsArray = new JSONArray();
		for(Map.Entry<Integer, ParticipantVO> entry : participants.entrySet()) {
			try {
				participantsArray.put(new JSONObject(entry.getValue().getRosterData()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			p += entry.getValue().getName() + ", ";
		}
		// Drops the trailing ", ", so names X and Y give "X, Y"; an empty map gives "".
		if (p.length() > 0) p = p.substring(0, p.length() -2);
		return p;
	}
	
	/**
	 * Passes the same participant map under "user". addToBackStack lets Back return here, and
	 * executePendingTransactions applies the swap at once rather than on a later loop pass.
	 */
	private View.OnClickListener loadParticipants = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			MessageBBRecipientListFragment newFragment = new MessageBBRecipientListFragment();
			
			HashMap<String, Object> content = new HashMap<String, Object>();
			content.put("user", participants);
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.melralor.content", content);
			newFragment.setArguments(bundle);
			ft.replace(R.id.main_container, newFragment);
			ft.addToBackStack("RECIPIENTS");
			ft.commit();
			fm.executePendingTransactions();
		}
	};

}
