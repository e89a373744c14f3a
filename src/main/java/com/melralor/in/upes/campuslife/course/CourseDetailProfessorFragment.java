/*
 * Shows one course's detail screen. onCreateView reads the CourseVO passed as the "course"
 * argument, fills in the name, code and first professor, wires nine icon buttons and paints
 * notification badges for four resource codes. Tapping the professor name opens the full professor
 * list when there are several, tapping the email opens a mail chooser, and the message and
 * announcement buttons start activities whose class names come from ModulesModel. The fragment
 * observes the shared notification observable from view creation until detach, and it repaints the
 * badges when a notification update arrives while it is visible.
 */
package com.melralor.in.upes.campuslife.course;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class CourseDetailProfessorFragment extends FragmentMelralor implements Observer
{
	private static final String		SCREEN_NAME		= "COURSE DETAIL";
	private CourseVO						course;
	private TextView						mProfessorEmail;
	/**
	 * Maps resource codes to badge views. It is filled in onCreateView and reused by update(), so
	 * update relies on the view having been created.
	 */
	HashMap<String, TextView>			resourcesToPaint	= new HashMap<String, TextView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.course_detail_professor_normal_p_style1, container, false);
		view.setBackgroundColor(getResources().getColor(android.R.color.white));

		screenName = SCREEN_NAME;

		// Added on every view creation but removed only in onDetach. java.util.Observable ignores
		// a second add of the same observer.
		NotificationCore.getObservableObject().addObserver(this);

		// The cast assumes the host is CourseActivity; any other host throws ClassCastException
		// here.
		final CourseActivity activity = ((CourseActivity) getActivity());
		activity.setTitle(getString(R.string.course_detail_title_text_view));
		activity.setSubtitle(null);

		TextView mCourseName = (TextView) view.findViewById(R.id.coursedetail_coursename);
		TextView mCourseCode = (TextView) view.findViewById(R.id.coursedetail_coursecode);

		// Requires a "course" argument holding a CourseVO; without it the next line throws
		// NullPointerException.
		course = (CourseVO) getArguments().get("course");
		mCourseName.setText(course.getCourseName());
		mCourseCode.setText(course.getCourseCodeDisplay() + "      ");

		TextView mProfessorName = (TextView) view.findViewById(R.id.coursedetail_professor_name);
		mProfessorEmail = (TextView) view.findViewById(R.id.coursedetail_professor_email);

		ArrayList<HashMap<String, String>> lstProfessors = course.getProfessorList();
		// Only the first professor is displayed. With a null or empty list both fields show "-"
		// and no click handlers are attached.
		if (lstProfessors != null && lstProfessors.size() > 0)
		{
			mProfessorName.setText(lstProfessors.get(0).get("professorName"));
			mProfessorEmail.setText(lstProfessors.get(0).get("professorEmail"));
			mProfessorEmail.setOnClickListener(sendEmail);
			// The name becomes tappable only when there are at least two professors, because one
			// professor is already fully shown.
			if (lstProfessors.size() > 1)
			{
				mProfessorName.setOnClickListener(loadProfessorList);
			}
		}
		else
		{
			mProfessorName.setText("-");
			mProfessorEmail.setText("-");
		}

		// Set up button to load Message screen.
		ImageView messageButton = (ImageView) view.findViewById(R.id.coursedetail_message_btn);

		// Set up button to load Announcement screen.
		ImageView announcementButton = (ImageView) view.findViewById(R.id.coursedetail_announcement_btn);

		ImageView eventButton = (ImageView) view.findViewById(R.id.coursedetail_event_btn);

		ImageView participantButton = (ImageView) view.findViewById(R.id.coursedetail_participant_btn);

		ImageView filesButton = (ImageView) view.findViewById(R.id.coursedetail_files_btn);

		ImageView taskButton = (ImageView) view.findViewById(R.id.coursedetail_task_btn);

		ImageView gradeButton = (ImageView) view.findViewById(R.id.coursedetail_grade_btn);

		ImageView scheduleButton = (ImageView) view.findViewById(R.id.coursedetail_schedule_btn);

		ImageView attendanceButton = (ImageView) view.findViewById(R.id.coursedetail_attendance_btn);

		messageButton.setOnClickListener(loadMessage);
		announcementButton.setOnClickListener(loadAnnouncement);
		eventButton.setOnClickListener(loadEvent);
		participantButton.setOnClickListener(loadParticipant);
		filesButton.setOnClickListener(loadFiles);
		taskButton.setOnClickListener(loadTask);
		gradeButton.setOnClickListener(loadGrades);
		scheduleButton.setOnClickListener(loadSchedule);
		attendanceButton.setOnClickListener(loadAttendance);

		// The press-dimming handler calls View.setAlpha, so it is attached only when Constants.API
		// is above 10, matching the Honeycomb target on onTouch.
		if (Constants.API > 10)
		{
			messageButton.setOnTouchListener(onTouch);
			announcementButton.setOnTouchListener(onTouch);
			eventButton.setOnTouchListener(onTouch);
			participantButton.setOnTouchListener(onTouch);
			filesButton.setOnTouchListener(onTouch);
			taskButton.setOnTouchListener(onTouch);
			gradeButton.setOnTouchListener(onTouch);
			scheduleButton.setOnTouchListener(onTouch);
			attendanceButton.setOnTouchListener(onTouch);
		}

		// Courses notification

		resourcesToPaint.put("ann", (TextView) view.findViewById(R.id.courses_badge_ann));
		// Only these four codes get badges here; "grd", which the course list also checks, has no
		// badge on this screen.
		resourcesToPaint.put("evt", (TextView) view.findViewById(R.id.courses_badge_evt));
		resourcesToPaint.put("asg", (TextView) view.findViewById(R.id.courses_badge_task));
		resourcesToPaint.put("fil", (TextView) view.findViewById(R.id.courses_badge_files));
		
		// Paints the badges once when the view is created; update() repeats this call for later
		// notifications.
		NotificationCore.highlightingIcon(resourcesToPaint, course.getCourseId());
		
		// Courses of type "MOOCOM" hide the files and task sections. getTypeId must not return
		// null, or equals throws.
		if (course.getTypeId().equals("MOOCOM"))
		{
			view.findViewById(R.id.coursedetail_container_files).setVisibility(View.GONE);
			view.findViewById(R.id.coursedetail_container_task).setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Replaces this screen in the main container with the professor list, passing the same list
	 * under "PROFESSORS". The transaction is put on the back stack so that Back returns to this
	 * detail screen.
	 */
	private View.OnClickListener	loadProfessorList	= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																			FragmentManager fm = getActivity().getSupportFragmentManager();
																			FragmentTransaction ft = fm.beginTransaction();

																			ProfessorListFragment professorFragment = new ProfessorListFragment();
																			Bundle bundle = new Bundle();
																			bundle.putSerializable("PROFESSORS", course.getProfessorList());
																			professorFragment.setArguments(bundle);

																			ft.replace(R.id.main_container, professorFragment);
																			ft.addToBackStack("PROFESSORS");
																			ft.commit();
																			fm.executePendingTransactions();
																		}
																	};

	/**
	 * This view.onclick is used to start next screen selected
	 */
	private View.OnClickListener	loadMessage			= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																			// The message activity's class name is resolved
																			// through ModulesModel by module and component key.
																			// It is then started by reflection with the type
																			// tag, the course id and the course itself as
																			// extras.
																			String className = ModulesModel.getInstance().getClass("message", "activity");
																			HashMap data = new HashMap();
																			data.put("com.melralor.type", "TYPE_COURSE");
																			data.put("com.melralor.key", course.getCourseId());
																			data.put("course", course);
																			ReflectionMelralor.startActivity(getActivity(), className, data);
																		}
																	};
	/**
	 * This view.onclick is used to start next screen selected
	 */
	private View.OnClickListener	loadAnnouncement	= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																			// Uses the same launch path as loadMessage, but
																			// resolves the announcement module's activity.
																			String className = ModulesModel.getInstance().getClass("announcement", "activity");
																			HashMap data = new HashMap();
																			data.put("com.melralor.type", "TYPE_COURSE");
																			data.put("com.melralor.key", course.getCourseId());
																			data.put("course", course);
																			ReflectionMelralor.startActivity(getActivity(), className, data);
																		}
																	};
	private View.OnClickListener	loadEvent			= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																		}
																	};
	private View.OnClickListener	loadParticipant	= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																		}
																	};
	private View.OnClickListener	loadFiles			= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																		}
																	};

	private View.OnClickListener	loadTask				= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																		}
																	};
	private View.OnClickListener	loadGrades			= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																		}
																	};
	private View.OnClickListener	loadSchedule		= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																		}
																	};
	private View.OnClickListener	loadAttendance		= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																		}
																	};

	/**
	 * This view.onclick is used to send email
	 */
	private View.OnClickListener	sendEmail			= new View.OnClickListener()
																	{
																		@Override
																		public void onClick(View v)
																		{
																			// A dash means no address was filled in, so no
																			// intent is built.
																			if (!mProfessorEmail.getText().toString().equals("-"))
																			{
																				String[] TO = { mProfessorEmail.getText().toString() };
																				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
																				// ACTION_SENDTO with a bare mailto: URI limits the
																				// choice to email apps. The recipient goes in
																				// EXTRA_EMAIL, which takes an array.
																				emailIntent.setData(Uri.parse("mailto:"));
																				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

																				try
																				{
																					startActivity(Intent.createChooser(emailIntent,
																							getString(R.string.course_detail_choose_email)));
																				}
																				catch (ActivityNotFoundException ex)
																				{
																					// Shows a short toast instead of crashing when no
																					// activity can handle the chooser.
																					Toast.makeText(getActivity(),
																							getString(R.string.course_detail_error_send_email), Toast.LENGTH_SHORT)
																							.show();
																				}
																			}
																		}
																	};
	/**
	 * Dims a button while it is being pressed.
	 */
	private View.OnTouchListener	onTouch				= new View.OnTouchListener()
																	{
																		@Override
																		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
																		public boolean onTouch(View v, MotionEvent event)
																		{
																			// Alpha drops to half on press and returns to full
																			// on release or cancel, so a drag that is cancelled
																			// does not leave the button dimmed.
																			if (event.getAction() == MotionEvent.ACTION_DOWN)
																			{
																				v.setAlpha(0.5f);
																			}
																			else if (event.getAction() == MotionEvent.ACTION_UP
																					|| event.getAction() == MotionEvent.ACTION_CANCEL)
																			{
																				v.setAlpha(1f);
																			}
																			// Returns false so that the event still reaches the
																			// button's click listener.
																			return false;
																		}
																	};

	/**
	 * Refreshes the notification badges when a notification arrives.
	 */
	@Override
	public void update(Observable observable, Object data)
	{
		// Only the notification tag triggers a repaint. data must not be null, since toString is
		// called on it.
		if ("com.melralor.notification".equals(data.toString()))
		{
			// Skips repainting while the fragment is not visible.
			if (!isVisible())
				return;
			NotificationCore.highlightingIcon(resourcesToPaint, course.getCourseId());
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Unregisters so that the shared observable stops calling update() on a detached fragment,
		// whose course and badge views would be stale.
		NotificationCore.getObservableObject().deleteObserver(this);
	}
}
