/*
 * Shows a form for writing an announcement's title and body, optionally tied to a course passed in
 * the arguments, and sends it through AnnouncementTask. onCreateView fills the course name and
 * code by reflection, colours the views and resets the static isCreated to an empty string. The
 * send action validates the two fields, builds the request from the shared preferences plus course
 * fields, and picks the course or dash action depending on whether a type argument exists.
 * onResume reacts to isCreated: "COURSE" empties the back stack, while "DASH" returns result 200
 * to the caller and finishes the activity.
 */
package com.melralor.announcement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.StyleMelralor;

import java.util.HashMap;

import org.json.JSONObject;

public class AnnouncementNewFragment extends FragmentMelralor {

	private static final String SCREEN_NAME = "ANNOUNCEMENT NEW";
	/**
	 * One builder is reused for every validation message; its OK button has no listener and the
	 * dialog cannot be cancelled.
	 */
	private AlertDialog.Builder alert;
	private EditText mAnnTitle; 
	private EditText mAnnDetail;
	private View view;
	/**
	 * Class name of the course VO, set only when a course argument exists, which is also the only
	 * case getParameters reads it.
	 */
	private String courseVO;
	private Object course;
	private String type;
	/**
	 * An empty string means nothing has been created yet; onResume compares it with equals, so it
	 * must be non-null, which onCreateView ensures.
	 */
	public static String isCreated;
	public static boolean isVisible;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.ann_new, container, false);

        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        AnnouncementActivity activity = (AnnouncementActivity)getActivity();
		activity.setTitle(getString(R.string.ann_new_title_text_view));
		// Clears any subtitle left by the screen shown before.
		activity.getSupportActionBar().setSubtitle(null);
		
		TextView mCourseName = (TextView)view.findViewById(R.id.ann_course_name);
		TextView mCourseCode = (TextView)view.findViewById(R.id.ann_course_code);

		mAnnTitle = (EditText)view.findViewById(R.id.ann_new_title);
		mAnnDetail = (EditText)view.findViewById(R.id.ann_new_detail);
		
		Bundle args = getArguments();
        if (args != null) {
            // The type is set only when the key is present; a null type later selects the course
            // action on send.
            if (args.containsKey("com.melralor.type")) type = args.get("com.melralor.type").toString();
            if (args.containsKey("course")) {
            	course = getArguments().get("course");
            	
	        	courseVO = ModulesModel.getInstance().getClass("course", "vo");
	        	String courseName = ReflectionMelralor.getStringField(courseVO, course, "getCourseName");
	        	String courseCode = ReflectionMelralor.getStringField(courseVO, course, "getCourseCodeDisplay");
	    		mCourseName.setText(courseName);
	    		mCourseCode.setText(courseCode);
            }
        }
		
		alert = new AlertDialog.Builder(getActivity());
        alert.setPositiveButton(getString(R.string.ok), null);
        alert.setCancelable(false);

        setHasOptionsMenu(true);
        isVisible = true;
        isCreated = "";
        
        // The seven keys map in order to colors[0] through colors[6]: layout background, course
        // name, course code, title text, detail text, title hint, detail hint.
        int[] colors = StyleMelralor.getColors("announcement", new String[] {"background_color1", "text_color1_over_bg1", "text_color1_over_bg1", "text_color2", "text_color2", "text_color3", "text_color3"}, ((AnnouncementActivity)getActivity()).colorsMap);
        view.findViewById(R.id.ann_layout).setBackgroundColor(colors[0]);
        mCourseName.setTextColor(colors[1]);
        mCourseCode.setTextColor(colors[2]);
        mAnnTitle.setTextColor(colors[3]);
        mAnnDetail.setTextColor(colors[4]);
        mAnnTitle.setHintTextColor(colors[5]);
        mAnnDetail.setHintTextColor(colors[6]);
        
        return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_announcement, menu);
		menu.findItem(R.id.menu_ann_send).setIcon(StyleMelralor.getImage(getContext(), "head_send_btn"));
		menu.removeItem(R.id.menu_ann_new);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int itemId = item.getItemId();
		if (itemId == R.id.menu_ann_send) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before any alert or progress dialog appears.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			// Only the title is trimmed, so a title of "   " counts as empty while a detail of "
			// " counts as filled in.
			String title = mAnnTitle.getText().toString().trim();
	        String detail = mAnnDetail.getText().toString();
	        
			// Both empty shows the both-empty message; a title without detail shows the detail
			// message; a detail without title falls to the final else and shows the title message.
			if (title.length() <= 0 && detail.length() <= 0) {
	        	alert.setMessage(getString(R.string.ann_error_empty_both));
	        	alert.show();
			} else if (title.length() > 0) {
				if (detail.length() > 0) { 
					HashMap<String, Object> params = getParameters();
					params.put("subject", title);
					params.put("description", detail);
					
					ProgressDialog progressdialog = new ProgressDialog(getActivity());
					progressdialog.setMessage(getString(R.string.sending));
			        progressdialog.setIndeterminate(true);
			        progressdialog.setCancelable(false);
	
					// The progress dialog is indeterminate and not cancellable, so the user waits
					// for the task.
					AnnouncementTask task = new AnnouncementTask(getActivity(), progressdialog);
					task.setFragment(this);
					
					ModulesModel models = ModulesModel.getInstance();
					String newann = models.getMashupName("announcement", "new");
					// A null type sends ACTION_NEW_ANN_COURSE; any type value at all, such as
					// TYPE_NEW, sends ACTION_NEW_ANN_DASH.
					if (type == null) {
						task.executeTask("ACTION_NEW_ANN_COURSE", newann, params);
					} else {
						task.executeTask("ACTION_NEW_ANN_DASH", newann, params);
					}
				} else {
					alert.setMessage(getString(R.string.ann_error_empty_detail));
		        	alert.show();
				}
			} else {
		        alert.setMessage(getString(R.string.ann_error_empty_title));
	        	alert.show();
		    }
			// The send item is reported as handled whether or not validation passed.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Unlike the list's parameters, the preferences come from the activity, a missing token stays
	 * null, no page size is sent, the course type id goes under "source", and the course name is
	 * added.
	 */
	private HashMap<String, Object> getParameters() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		SharedPreferences user = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		params.put("userId", user.getString("userId", null));
		params.put("userNC", user.getString("userNC", null));
		params.put("roleId", user.getString("profile", null));
		params.put("userToken", user.getString("userToken", null));
		params.put("userData", JsonParser.createJSONObject(user.getString("userData", null)));
		
		if (course != null) {
			String source = ReflectionMelralor.getStringField(courseVO, course, "getTypeId");
			String courseIdLMS = ReflectionMelralor.getStringField(courseVO, course, "getCourseIdLMS");
			JSONObject data = ReflectionMelralor.getJsonObjectField(courseVO, course, "getCourseData");
			String courseId = ReflectionMelralor.getStringField(courseVO, course, "getCourseId");
			String courseNC = ReflectionMelralor.getStringField(courseVO, course, "getCourseNC");
			String courseName = ReflectionMelralor.getStringField(courseVO, course, "getCourseName");
			
			params.put("source", source);
			params.put("courseIdLMS", courseIdLMS);
			params.put("courseData", data);
			params.put("courseNC", courseNC);
			params.put("courseId", courseId);
			params.put("courseName", courseName);
		}
		
		return params;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isVisible = true;
		if (isCreated.equals("COURSE")) {
			isCreated = "";
			// Popping with a null name and the inclusive flag removes every back-stack entry,
			// returning to the first screen of this activity.
			getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (isCreated.equals("DASH")) {
			Intent intent = new Intent();
			// Result 200 equals the request code the list fragment passes to
			// startActivityForResult, and its onActivityResult refreshes only when the two codes
			// match.
			getActivity().setResult(200, intent);
			getActivity().finish();				
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isVisible = false;
	}
}
