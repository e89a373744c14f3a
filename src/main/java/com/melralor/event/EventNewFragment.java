/*
 * Shows a form for creating an event, optionally tied to a course passed in the fragment
 * arguments, with start and end date and time pickers that default to 10 and 20 minutes from now.
 * Each picker callback updates both a Calendar and a set of int mirror fields, then refreshes its
 * button label from a server-format string. The send menu item checks the title, detail and dates,
 * merges user data from shared preferences with the form fields and course fields, and passes them
 * to an EventTask. onResume reads the static isCreated value and, for "COURSE" or "DASH", either
 * clears the fragment back stack or finishes the activity with a result.
 */
package com.melralor.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorDate;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.StyleMelralor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The lint suppression covers serverFormat and other SimpleDateFormat uses built without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class EventNewFragment extends FragmentMelralor{
	
	private static final String SCREEN_NAME = "EVENT NEW";
    private static final String TAG = "EventNewFragment";
	/**
	 * Display pattern passed to MelralorDate.getDate for both date labels, at setup and after each
	 * date pick.
	 */
	private String formatDateDisplay = "MMM d, y";
    private View view;
    private AlertDialog.Builder alert;

    /**
     * Static, so it is shared by every instance and outlives this one; onCreateView resets it to
     * "", and onResume compares it with "COURSE" and "DASH".
     */
    public static String isCreated;
    /**
     * True from onCreateView or onResume until onPause; static like isCreated.
     */
    public static boolean isVisible;
    
    /**
     * Held as a plain Object and read only through ReflectionMelralor, using the class name stored
     * in courseVO; stays null when the arguments have no "course" key, and then getParameters adds
     * no course fields.
     */
    private Object course;
    /**
     * Stays null unless the arguments carry "com.melralor.type"; sendEvent uses null to choose the
     * course action and any other value to choose the dash action.
     */
    private String type;
    private String courseVO;
    
    private EditText mEventTitle;
    private EditText mEventDetail;
	private TextView mDateStartButton;
	private TextView mDateEndButton;
	private TextView mTimeStartButton;
	private TextView mTimeEndButton;
	/**
	 * These calendars are what sendEvent validates and sends; the int fields below mirror them so
	 * a date pick can keep the chosen time and a time pick can keep the chosen date.
	 */
	private Calendar calendarStartDate;
	private Calendar calendarEndDate;
	private int startYear, startMonth, startDay, startHour, startMinute;
	private int endYear, endMonth, endDay, endHour, endMinute;
	private DatePickerDialog mDateStart;
	private DatePickerDialog mDateEnd;
	private TimePickerDialog mTimeStart;
	private TimePickerDialog mTimeEnd;
	/**
	 * One formatter produces both the strings shown through MelralorDate and the dateStart and
	 * dateEnd values sent in the request.
	 */
	private SimpleDateFormat serverFormat = new SimpleDateFormat(MelralorDate.SERVER_FORMAT);
	
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.event_new, container, false);
		view.setBackgroundColor(getResources().getColor(android.R.color.white));
		
        screenName = SCREEN_NAME;

		// The casts assume the host activity is an EventActivity; the separator and tabs are
		// hidden while this form is shown.
		getActivity().getWindow().getDecorView().findViewById(R.id.main_separator).setVisibility(View.GONE);
		((EventActivity) getActivity()).setTitle(getString(R.string.event_new_title_text_view));
		((EventActivity) getActivity()).setSubtitle(null);
		((EventActivity) getActivity()).findViewById(R.id.tabs).setVisibility(View.GONE);
		
		TextView tv_course_name = (TextView) view.findViewById(R.id.event_name);
		TextView tv_course_code = (TextView) view.findViewById(R.id.event_code);
		
		mEventTitle  = (EditText) view.findViewById(R.id.event_new_title);
		mEventDetail = (EditText) view.findViewById(R.id.event_new_detail);

		Bundle args = this.getArguments();
		if (args != null) {
			// Stored through toString, so any value type in the arguments becomes a non-null
			// String here.
			if (args.containsKey("com.melralor.type")) type = args.get("com.melralor.type").toString();
			if (args.containsKey("course")) {
				course = this.getArguments().get("course");
                // Resolves the course value-object class name so the reflective getters below can
                // be called on the untyped course object.
                courseVO = ModulesModel.getInstance().getClass("course", "vo");
                String courseName = ReflectionMelralor.getStringField(courseVO, course, "getCourseName");
                String courseCode = ReflectionMelralor.getStringField(courseVO, course, "getCourseCodeDisplay");
                tv_course_name.setText(courseName);
                tv_course_code.setText(courseCode);
			}
		}
		
		// Calendar.add rolls over hours and days, so a current time of 23:55 gives a start of
		// 00:05 and an end of 00:15 on the next day.
		calendarStartDate = Calendar.getInstance();
		calendarEndDate   = Calendar.getInstance();
		calendarStartDate.add(Calendar.MINUTE, 10);
		calendarEndDate.add(Calendar.MINUTE, 20);
		// Seeds the int mirrors so the first picker callback has values for the part the user did
		// not change.
		updateStartDateTimes(calendarStartDate.get(Calendar.YEAR), calendarStartDate.get(Calendar.MONTH), 
							calendarStartDate.get(Calendar.DATE), calendarStartDate.get(Calendar.HOUR_OF_DAY), 
							calendarStartDate.get(Calendar.MINUTE));
		updateEndDateTimes(calendarEndDate.get(Calendar.YEAR), calendarEndDate.get(Calendar.MONTH), 
				calendarEndDate.get(Calendar.DATE), calendarEndDate.get(Calendar.HOUR_OF_DAY), calendarEndDate.get(Calendar.MINUTE));
		
		// Both dialogs are built once with the default values; the click listeners only show them
		// again.
		mDateStart = new DatePickerDialog(getActivity(), setDateStart, calendarStartDate.get(Calendar.YEAR), calendarStartDate.get(Calendar.MONTH),calendarStartDate.get(Calendar.DATE));
		mDateEnd = new DatePickerDialog(getActivity(), setDateEnd, calendarEndDate.get(Calendar.YEAR), calendarEndDate.get(Calendar.MONTH), calendarEndDate.get(Calendar.DATE));
		
		// The false argument selects the 12-hour clock display.
		mTimeStart = new TimePickerDialog(getActivity(), setTimeStart, calendarStartDate.get(Calendar.HOUR_OF_DAY), calendarStartDate.get(Calendar.MINUTE), false);
		mTimeEnd = new TimePickerDialog(getActivity(), setTimeEnd, calendarEndDate.get(Calendar.HOUR_OF_DAY), calendarEndDate.get(Calendar.MINUTE), false);
		
		
		String dateStart = serverFormat.format(calendarStartDate.getTime());
		String dateEnd = serverFormat.format(calendarEndDate.getTime());
		
		mDateStartButton = (TextView) view.findViewById(R.id.event_date_start);
		mDateStartButton.setText(MelralorDate.getDate(getActivity(), dateStart, formatDateDisplay));
		mDateStartButton.setOnClickListener(getDateStart);
		
		mTimeStartButton = (TextView) view.findViewById(R.id.event_time_start);
		mTimeStartButton.setText(MelralorDate.getTime(getActivity(), dateStart));
		mTimeStartButton.setOnClickListener(getTimeStart);
		
		mDateEndButton = (TextView) view.findViewById(R.id.event_date_end);
		mDateEndButton.setText(MelralorDate.getDate(getActivity(), dateEnd, formatDateDisplay));
		mDateEndButton.setOnClickListener(getDateEnd);
		
		mTimeEndButton = (TextView) view.findViewById(R.id.event_time_end);
		mTimeEndButton.setText(MelralorDate.getTime(getActivity(), dateEnd));
		mTimeEndButton.setOnClickListener(getTimeEnd);


		// A single builder is reused by showAlert; the positive button has no listener, so it only
		// dismisses, and back cannot dismiss the alert.
		alert = new AlertDialog.Builder(getActivity());
		alert.setPositiveButton(getString(R.string.ok), null);
		alert.setCancelable(false);
		
		// Needed for onCreateOptionsMenu to be called and the send item to appear.
		setHasOptionsMenu(true);
		
		isVisible = true;
		isCreated = "";
		
		// The thirteen keys are positional: index 0 colors the container, 1 and 2 the course
		// labels, 3 and 4 the static date captions, 5 to 8 the date and time buttons, 9 and 10 the
		// field text, and 11 and 12 the hints.
		int[] colors = StyleMelralor.getColors("event", new String[] {
				"background_color1",
				"text_color1_over_bg1",
				"text_color1_over_bg1",
				"text_color2",
				"text_color2",
				"text_color2",
				"text_color1",
				"text_color2",
				"text_color1",
				"text_color2",
				"text_color2",
				"text_color3",
				"text_color3"
		}, ((EventActivity) getActivity()).colorsMap);
		
		view.findViewById(R.id.event_container).setBackgroundColor(colors[0]);
		
		tv_course_name.setTextColor(colors[1]);
		tv_course_code.setTextColor(colors[2]);
		((TextView) view.findViewById(R.id.event_date_start_text)).setTextColor(colors[3]);
		((TextView) view.findViewById(R.id.event_date_end_text)).setTextColor(colors[4]);
		mDateStartButton.setTextColor(colors[5]);
		mTimeStartButton.setTextColor(colors[6]);
		mDateEndButton.setTextColor(colors[7]);
		mTimeEndButton.setTextColor(colors[8]);
		mEventTitle.setTextColor(colors[9]);
		mEventDetail.setTextColor(colors[10]);
		mEventTitle.setHintTextColor(colors[11]);
		mEventDetail.setHintTextColor(colors[12]);
		
		return view;
    }
	
	/**
	 * Only stores the values; callers update calendarStartDate and the labels themselves.
	 */
	private void updateStartDateTimes(int year, int month, int day, int hour, int minute){
		startYear   = year;
		startMonth  = month;
		startDay    = day;
		startHour   = hour;
		startMinute = minute;
	}

	private void updateEndDateTimes(int year, int month, int day, int hour, int minute){
		endYear   = year;
		endMonth  = month;
		endDay    = day;
		endHour   = hour;
		endMinute = minute;
	}
	
	private View.OnClickListener getDateStart = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDateStart.show();
		}
	};
	
	private View.OnClickListener getTimeStart = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mTimeStart.show();
		}
	};
	
	private View.OnClickListener getDateEnd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDateEnd.show();
		}
	};
	
	private View.OnClickListener getTimeEnd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mTimeEnd.show();
		}
	};
	
	/**
	 * Reuses the stored startHour and startMinute; Calendar.set with three arguments leaves the
	 * calendar's time fields as they were, so only the date label needs refreshing.
	 */
	private DatePickerDialog.OnDateSetListener setDateStart = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			updateStartDateTimes(year, month, day, startHour, startMinute);
			
			calendarStartDate.set(year, month, day);
			
			String dateStart = serverFormat.format(calendarStartDate.getTime());
			mDateStartButton.setText(MelralorDate.getDate(getActivity(), dateStart, formatDateDisplay));
		}
	};
	
	private TimePickerDialog.OnTimeSetListener setTimeStart = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			
			updateStartDateTimes(startYear, startMonth, startDay, hour, minute);
			// The five-argument set leaves seconds and milliseconds as captured when the calendar
			// was created.
			calendarStartDate.set(startYear, startMonth, startDay, hour, minute);

			String dateStart = serverFormat.format(calendarStartDate.getTime());
			mTimeStartButton.setText(MelralorDate.getTime(getActivity(), dateStart));
		}
	};
	
	/**
	 * Same as setDateStart, applied to the end calendar, the end mirrors and the end date label.
	 */
	private DatePickerDialog.OnDateSetListener setDateEnd = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			updateEndDateTimes(year, month, day, endHour, endMinute);
			
			calendarEndDate.set(year, month, day);
			
			String dateEnd = serverFormat.format(calendarEndDate.getTime());
			mDateEndButton.setText(MelralorDate.getDate(getActivity(), dateEnd, formatDateDisplay));
		}
	};
	
	/**
	 * Same as setTimeStart, applied to the end calendar and the end time label.
	 */
	private TimePickerDialog.OnTimeSetListener setTimeEnd = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			updateEndDateTimes(endYear, endMonth, endDay, hour, minute);
			calendarEndDate.set(endYear, endMonth, endDay, hour, minute);

			String dateEnd = serverFormat.format(calendarEndDate.getTime());
			mTimeEndButton.setText(MelralorDate.getTime(getActivity(), dateEnd));
		}
	};
	
	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater); 
	    // The shared event menu is inflated and the new and add items are removed, so the send
	    // item is the only one left from that menu.
	    inflater.inflate(R.menu.menu_event, menu);
	    menu.findItem(R.id.menu_event_send).setIcon(StyleMelralor.getImage(getContext(), "head_send_btn"));
	    menu.removeItem(R.id.menu_event_new);
	    menu.removeItem(R.id.menu_event_add);
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// The keyboard is hidden first so it does not cover any alert raised by validation.
		if (item.getItemId() == R.id.menu_event_send) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			sendEvent();
			return true;
		}
	    return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void sendEvent() {
		// The title is trimmed and the detail is not, so a title of only spaces is rejected while
		// a detail of only spaces passes.
		String name = mEventTitle.getText().toString().trim();
		String detail = mEventDetail.getText().toString();
		if (name.length() > 0) {
			if (detail.length() > 0) {
				Date today = new Date();
				// The start must still be in the future when send is pressed; an untouched form
				// with the 10-minute default fails this check once more than 10 minutes have
				// passed.
				if (today.after(calendarStartDate.getTime())) {
					showAlert(getString(R.string.event_error_date_start));
				}
				else {
					// Only an end strictly before the start is rejected, so equal start and end
					// times are sent.
					if (calendarEndDate.before(calendarStartDate)) {
						showAlert(getString(R.string.event_error_date_less));
					}
					else {
							
						// Form values are added after the user and course fields returned by
						// getParameters.
						HashMap<String, Object> params = getParameters();
						params.put("name", name);
						params.put("description", detail);
						params.put("dateStart", serverFormat.format(calendarStartDate.getTime()));
						params.put("dateEnd", serverFormat.format(calendarEndDate.getTime()));
						
						// The dialog is handed to EventTask; it is never shown in this method.
						ProgressDialog pd = new ProgressDialog(getActivity());
						pd.setMessage(getString(R.string.sending));
						pd.setIndeterminate(true);
						pd.setCancelable(false);
						EventTask eventTask = new EventTask(getActivity(), pd);
						eventTask.setFragment(this);
						String mashup = ModulesModel.getInstance().getMashupName("event", "new");
						// The mashup name is the same for both actions; only the action constant
						// depends on whether a type was passed in.
						if (type == null) eventTask.executeTask(EventConstants.ACTION_NEW_EVENT_COURSE, mashup, params);
						else 		      eventTask.executeTask(EventConstants.ACTION_NEW_EVENT_DASH, mashup, params);
					}
				}
			}
			else {
				showAlert(getString(R.string.event_error_empty_detail));
			}
		}
		else {
			showAlert(getString(R.string.event_error_empty_title));
		}
	}
	
	private HashMap<String, Object> getParameters() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// Reads the preferences file named after the app package in private mode.
		SharedPreferences sp = getActivity().getSharedPreferences(getActivity().getPackageName(), Activity.MODE_PRIVATE);
		
		String profile = sp.getString("profile", null);
		// userId falls back to an empty string, while missing profile, userNC, userToken and
		// userData are put into the map as null.
		String userId = sp.getString("userId", "");
		String userNC = sp.getString("userNC", null);
		String userToken = sp.getString("userToken", null);
		String userData = sp.getString("userData", null);
		params.put("userId", userId);
		params.put("userNC", userNC);
		params.put("roleId", profile);
		params.put("userToken", userToken);
		// The stored userData string is parsed into a JSONObject by JsonParser before being sent.
		params.put("userData", JsonParser.createJSONObject(userData));
		
		// Each course value comes from a reflective call to the named getter on the course object,
		// using the class in courseVO.
		if (course != null) {
			String source = ReflectionMelralor.getStringField(courseVO, course, "getTypeId");
			String courseIdLMS = ReflectionMelralor.getStringField(courseVO, course, "getCourseIdLMS");
			JSONObject courseData = ReflectionMelralor.getJsonObjectField(courseVO, course, "getCourseData");
			
			String courseId = ReflectionMelralor.getStringField(courseVO, course, "getCourseId");
			String courseNC = ReflectionMelralor.getStringField(courseVO, course, "getCourseNC");
			String courseName = ReflectionMelralor.getStringField(courseVO, course, "getCourseName");
			
			params.put("source", source);
			params.put("courseIdLMS", courseIdLMS);
			params.put("courseData", courseData);
			
			params.put("courseNC", courseNC);
			params.put("courseId", courseId);
			params.put("courseName", courseName);
		}
		return params;
	}
	
	/**
	 * Replaces the message on the shared builder and shows a new dialog each call.
	 */
	public void showAlert(String message) {
		alert.setMessage(message);
		alert.show();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		isVisible = true;
		
		// A "COURSE" value is cleared and the whole back stack is popped, including this
		// fragment's entry.
		if (isCreated.equals("COURSE")) {
			isCreated = "";
			getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		else if (isCreated.equals("DASH")) {
			// For "DASH" the activity finishes with result code 200 and isCreated is left as is
			// until the next onCreateView resets it.
			Intent i = new Intent();
			getActivity().setResult(200, i);
			getActivity().finish();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cleared here so other code reading the static flag sees this form as hidden while
		// paused.
		isVisible = false;
	}
	
}
