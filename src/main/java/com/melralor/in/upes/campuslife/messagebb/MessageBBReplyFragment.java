/*
 * Runs the compose screen for replying to one message, either to its sender or to all its
 * recipients. onCreateView reads the "reply" type and the selected MessageBBVO from the arguments.
 * It then sets the title and recipient line by type and prefills the subject and a quoted body.
 * The send menu item hides the keyboard and runs sendMessage. That checks both fields, then posts
 * user data, the texts, the replyToAll flag and the message and course ids through MessageBBTask.
 * The static isVisible is set on view creation and cleared on pause.
 */
package com.melralor.in.upes.campuslife.messagebb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBVO;

import java.util.HashMap;

public class MessageBBReplyFragment extends FragmentMelralor {
	private EditText mTitle;
	private EditText mMessage;
	/**
	 * Static, so MessageBBTask and other code can reach it through the class; replaced on each
	 * onCreateView.
	 */
	public static ProgressDialog mProgressDialog;
	public static AlertDialog.Builder alert;

	private View view;

	private MessageBBVO messageSelected;
	private String type;
	/**
	 * Shared by all instances: true after onCreateView, false after onPause; a resume that keeps
	 * the existing view leaves it false.
	 */
	public static boolean isVisible;
	private static final String SCREEN_NAME = "CONVERSATION NEW";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.messagebb_new_reply_view_normal_p_style1, container,
				false);
		view.setBackgroundColor(getResources().getColor(android.R.color.white));

		ActivityMelralor act = (ActivityMelralor) getActivity();

		act.setSubtitle(null);
		
		Bundle bundle = getArguments();
		if(bundle != null) {
			if(bundle.containsKey("reply")) {
				// Stored as text; "reply" (any case) means sender only, and any other value means
				// reply-all.
				type = bundle.get("reply").toString();
			}
		}
		
		messageSelected = (MessageBBVO) bundle.get("message");
		
		TextView tParticipants = (TextView)view.findViewById(R.id.message_new_participants);
		
		// For example, "Reply" shows the sender's name and title, while "all" shows the recipient
		// list and the reply-all title.
		if (type.equalsIgnoreCase("reply")) {
			act.setTitle(getString(R.string.message_detail_reply));
			tParticipants.setText(messageSelected.getSenderName());
		} else {
			act.setTitle(getString(R.string.message_detail_reply_all));
			tParticipants.setText(messageSelected.getRecepients());
		}
		
		final String okText = getString(R.string.ok);		
		final String mProgressText = getString(com.melralor.appcore.R.string.sending);

		// The body becomes the quote header, a newline, the original's display time, a space and
		// its content; the title becomes "RE:  " plus the original's description.
		mMessage = (EditText)view.findViewById(R.id.message_new_edit_text);
		mTitle = (EditText)view.findViewById(R.id.message_new_title_edit_text);

		//get the body
		mMessage.setText("RE: --- Message Original ---\n" + messageSelected.getDateTimeShow() + " " + messageSelected.getContent());
	   //get the title
		mTitle.setText("RE:  " + messageSelected.getDesc());
		
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(mProgressText);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);

		alert = new AlertDialog.Builder(getActivity());
		alert.setPositiveButton(okText, null);
		alert.setCancelable(false);
		isVisible = true;
		// Needed for onCreateOptionsMenu to run, which supplies the send action.
		setHasOptionsMenu(true);
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set while the base class's
		// onCreate runs.
		screenName = SCREEN_NAME;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_messages, menu);		
		menu.findItem(R.id.menu_messages_send).setIcon(
				StyleMelralor.getImage(getContext(), "head_send_btn")
		);
		menu.removeItem(R.id.menu_messages_new);
		menu.removeItem(R.id.menu_messages_refresh);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_messages_send: {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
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
		
		// An empty title and an empty body, after trimming, both lead to the same empty-detail
		// message.
		if ((message.length()>0) && (title.length()>0)) {
			SharedPreferences sp = getActivity().getSharedPreferences(getActivity().getPackageName(), android.content.Context.MODE_PRIVATE);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userData", JsonParser.createJSONObject(sp.getString("userData", null)));
			params.put("userId", sp.getString("userId", null));
			params.put("userNC", sp.getString("userNC", null));
			params.put("roleId", sp.getString("profile", null));
			
			params.put("title", title);
			params.put("content", message);
			// The flag is sent as the string "false" or "true", following the same type test used
			// for the title.
			if (type.equalsIgnoreCase("reply")) {
				params.put("replyToAll", "false");
			} else {
				params.put("replyToAll", "true");
			}
			params.put("messageId", messageSelected.getId());
			// The course id sent is the selected message's course code.
			params.put("courseId", messageSelected.getCourseCode());
			
			params.put("userFullName", sp.getString("name", ""));	            

			// Same task as new messages, with the reply client name "msgBBReplyClient".
			MessageBBTask mMessageTask = new MessageBBTask(getActivity(),
					MessageBBReplyFragment.mProgressDialog);
			mMessageTask.setFragment(MessageBBReplyFragment.this);
	        mMessageTask.executeTask("ACTION_NEW_MESSAGE", "msgBBReplyClient", params);

	    } else {		    	
	    	showAlert(getString(R.string.message_error_empty_detail));
	    }
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared on every pause; it is set true again only when the view is recreated.
		isVisible = false;
	}
}
