/*
 * Shows one course passed in the fragment arguments under "course": its name, code, period and
 * first professor, plus a grid of image buttons that each open another screen for that course.
 * Each button listener builds extras from the same course. Some listeners look up a class name in
 * ModulesModel and start it through ReflectionMelralor; others start a fixed activity with an
 * Intent. The fragment registers with NotificationCore's observable while its view is created,
 * repaints the badge views in resourcesToPaint when notified, and unregisters in onDetach. Courses
 * whose type id is "MOOCOM" get a reduced layout without the files and task entries.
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
import com.melralor.in.upes.campuslife.assignments.AssignmentActivity;
import com.melralor.in.upes.campuslife.attendance.AttendanceActivity;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.filesBB.FileActivity;
import com.melralor.in.upes.campuslife.messagebb.MessageBBActivity;
import com.melralor.in.upes.campuslife.participant.ParticipantActivity;
import com.melralor.in.upes.campuslife.schedule.ScheduleActivity;
import com.melralor.in.upes.campuslife.utils.CustomMontserratExtraBold;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class CourseDetailStudentFragment extends FragmentMelralor implements Observer{
	private TextView mProfessorEmail;
	private static final String SCREEN_NAME = "COURSE DETAIL";
	/**
	 * Badge views keyed by "ann", "evt", "asg" and "fil"; filled in onCreateView and handed with
	 * the course id to NotificationCore.highlightingIcon both at creation and on each
	 * notification.
	 */
	HashMap<String, TextView> resourcesToPaint = new HashMap<String, TextView>();
	/**
	 * Set from the arguments in onCreateView; every listener and update() read it, so they rely on
	 * onCreateView having run first.
	 */
	private CourseVO course;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
        int view = R.layout.course_detail_student_normal_p_style2;
		View myView = inflater.inflate(view, container, false);
        myView.setBackgroundColor(getResources().getColor(android.R.color.white));
		screenName = SCREEN_NAME;
		// java.util.Observable ignores an observer that is already registered, so a second
		// onCreateView does not add a duplicate; onDetach removes it.
		NotificationCore.getObservableObject().addObserver(this);
		// The host must be a CourseActivity, otherwise this cast throws ClassCastException.
		CourseActivity activity = (CourseActivity) getActivity();
		activity.setTitle(getString(R.string.course_detail_title_text_view));
		activity.setSubtitle(null);
		TextView courseDetailCourseName, courseDetailCourseCode, 
			courseDetailPeriod;
		
		courseDetailCourseName = (TextView) myView.findViewById(R.id.coursedetail_coursename);
		courseDetailCourseCode = (TextView) myView.findViewById(R.id.coursedetail_coursecode);
		courseDetailPeriod = (TextView) myView.findViewById(R.id.coursedetail_period);


		Bundle bundle = getArguments();
		// No null check: missing arguments or a missing "course" entry fail with
		// NullPointerException on the lines below.
		course = (CourseVO) bundle.get("course");

		courseDetailCourseName.setText(course.getCourseName());
		courseDetailCourseCode.setText(course.getCourseCodeDisplay());
		courseDetailPeriod.setText(course.getPeriodYear());
		
		CustomMontserratExtraBold mProfessorName;
		mProfessorName = (CustomMontserratExtraBold) myView.findViewById(R.id.coursedetail_professor_name);
		mProfessorEmail = (TextView) myView.findViewById(R.id.coursedetail_professor_email);

		ArrayList<HashMap<String, String>> professorList = course.getProfessorList();

		// Only the first professor is shown. Tapping the name opens the full list only when there
		// are at least two; with one professor the name has no click action.
		if (professorList != null && professorList.size() > 0) {
			mProfessorName.setText(professorList.get(0).get("professorName"));
			mProfessorEmail.setText(professorList.get(0).get("professorEmail"));

			mProfessorEmail.setOnClickListener(sendEmail);
			if (professorList != null && professorList.size() > 1) {
				mProfessorName.setOnClickListener(loadProfessorList);
			}
		} else {
			// The "-" placeholder leaves the email view without a click listener in this branch.
			mProfessorName.setText("-");
			mProfessorEmail.setText("-");
		}
		ImageView mMessage, mAnnouncement, mEvent, mParticipant, mFiles, mTask, mSchedule, mAttendance;
		mMessage = (ImageView) myView.findViewById(R.id.coursedetail_message_btn);
		mAnnouncement = (ImageView) myView.findViewById(R.id.coursedetail_announcement_btn);
		mEvent = (ImageView) myView.findViewById(R.id.coursedetail_event_btn);
		mParticipant = (ImageView) myView.findViewById(R.id.coursedetail_participant_btn);
		mFiles = (ImageView) myView.findViewById(R.id.coursedetail_files_btn);
		mTask = (ImageView) myView.findViewById(R.id.coursedetail_task_btn);
		mSchedule = (ImageView) myView.findViewById(R.id.coursedetail_schedule_btn);
		mAttendance = (ImageView) myView.findViewById(R.id.coursedetail_attendance_btn);

		mMessage.setOnClickListener(loadMessage);
		mAnnouncement.setOnClickListener(loadAnnouncement);
		mEvent.setOnClickListener(loadEvent);
		mParticipant.setOnClickListener(loadParticipant);
		mFiles.setOnClickListener(loadFiles);
		mTask.setOnClickListener(loadTask);
		mSchedule.setOnClickListener(loadSchedule);
		mAttendance.setOnClickListener(loadAttendance);

        // View.setAlpha, used by onTouch, exists only from API 11 (Honeycomb), so the press
        // feedback is attached only above API 10.
        if (Constants.API > 10) {
            mMessage.setOnTouchListener(onTouch);
            mAnnouncement.setOnTouchListener(onTouch);
            mEvent.setOnTouchListener(onTouch);
            mParticipant.setOnTouchListener(onTouch);
            mFiles.setOnTouchListener(onTouch);
            mTask.setOnTouchListener(onTouch);
            mAttendance.setOnTouchListener(onTouch);
        }
		
		TextView textAnn, textEvt, textAsg, textFil;
		textAnn = (TextView) myView.findViewById(R.id.courses_badge_ann);
		textEvt = (TextView) myView.findViewById(R.id.courses_badge_evt);
		textAsg = (TextView) myView.findViewById(R.id.courses_badge_task);
		textFil = (TextView) myView.findViewById(R.id.courses_badge_files);
		
		resourcesToPaint.put("ann", textAnn);
		resourcesToPaint.put("evt", textEvt);
		resourcesToPaint.put("asg", textAsg);
		resourcesToPaint.put("fil", textFil);
		
		//Put highlights
		NotificationCore.highlightingIcon(resourcesToPaint, course.getCourseId());
		
		// The exact, case-sensitive "MOOCOM" hides the files and task containers and makes the two
		// blank containers INVISIBLE, so they still take up space. Other types show files and task
		// and collapse the blanks with GONE.
		if (course.getTypeId().equals("MOOCOM")) {			
			myView.findViewById(R.id.coursedetail_container_files).setVisibility(View.GONE);
			myView.findViewById(R.id.coursedetail_container_task).setVisibility(View.GONE);
			myView.findViewById(R.id.coursedetail_container_blank1).setVisibility(View.INVISIBLE);
			myView.findViewById(R.id.coursedetail_container_blank2).setVisibility(View.INVISIBLE);
		} else {
			myView.findViewById(R.id.coursedetail_container_files).setVisibility(View.VISIBLE);
			myView.findViewById(R.id.coursedetail_container_task).setVisibility(View.VISIBLE);
			myView.findViewById(R.id.coursedetail_container_blank1).setVisibility(View.GONE);
			myView.findViewById(R.id.coursedetail_container_blank2).setVisibility(View.GONE);
		}

        return myView;
    }

    /**
     * Replaces main_container with the professor list and pushes the transaction under
     * "PROFESSORS", so Back returns to this detail screen. executePendingTransactions applies it
     * at once instead of on a later loop pass.
     */
    private View.OnClickListener loadProfessorList = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			FragmentManager fm = getActivity()
					.getSupportFragmentManager();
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
	
	private View.OnClickListener loadMessage = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
						
            // This check ignores case, unlike the layout check in onCreateView. MOOCOM courses
            // resolve the "message"/"activity" class through ModulesModel and pass flat extras.
            // Other courses start MessageBBActivity with the same three entries nested under
            // "com.melralor.content".
            if (course.getTypeId().equalsIgnoreCase("MOOCOM")) {				
				ModulesModel model = ModulesModel.getInstance();
				String className = model.getClass("message", "activity");
				HashMap<String, Object> extras = new HashMap<String, Object>();
				extras.put("com.melralor.type", "TYPE_COURSE");
				extras.put("com.melralor.key", course.getCourseId());
				extras.put("course", course);
				ReflectionMelralor.startActivity(getActivity(), className, extras);						
			} else {
			//TO blackboard
				Intent listActivityIntent =	new Intent(getActivity(), MessageBBActivity.class);
				HashMap<String, Object> contentToLoad = new HashMap<String, Object>();
				contentToLoad.put("com.melralor.key", course.getCourseId());
				contentToLoad.put("com.melralor.type", "TYPE_COURSE");
				contentToLoad.put("course", course);
				listActivityIntent.putExtra("com.melralor.content", contentToLoad );
				startActivity(listActivityIntent);
			}
		}
	};
	
	/**
	 * Always resolved through ModulesModel, whatever the course type, using the same flat extras
	 * shape as MOOCOM messages.
	 */
	private View.OnClickListener loadAnnouncement = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			ModulesModel model = ModulesModel.getInstance();
			String className = model.getClass("announcement", "activity");
			HashMap<String, Object> extras = new HashMap<String, Object>();
			extras.put("com.melralor.type", "TYPE_COURSE");
			extras.put("com.melralor.key", course.getCourseId());
			extras.put("course", course);
			ReflectionMelralor.startActivity(getActivity(), className, extras);				

		}
	};
	
	/**
	 * Same launch path as announcements, looked up under "event".
	 */
	private View.OnClickListener loadEvent = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			ModulesModel model = ModulesModel.getInstance();
			String className = model.getClass("event", "activity");
			HashMap<String, Object> extras = new HashMap<String, Object>();
			extras.put("com.melralor.type", "TYPE_COURSE");
			extras.put("com.melralor.key", course.getCourseId());
			extras.put("course", course);
			ReflectionMelralor.startActivity(getActivity(), className, extras);				
		}
	};	
	
	private View.OnClickListener loadParticipant = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			// Unlike the other list screens, the type here is "TYPE_LIST", nested under
			// "com.melralor.content".
			Intent listActivityIntent =	new Intent(getActivity(), ParticipantActivity.class);
			HashMap<String, Object> contentToLoad = new HashMap<String, Object>();
			contentToLoad.put("com.melralor.type", "TYPE_LIST");
			contentToLoad.put("com.melralor.key", course.getCourseId() );
			contentToLoad.put("course", course);
			listActivityIntent.putExtra("com.melralor.content", contentToLoad );			
			startActivity(listActivityIntent);
		}
	};
	
	private View.OnClickListener loadFiles = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			// Files and tasks receive key and course as top-level extras, not inside a content
			// map.
			Intent listActivityIntent =	new Intent(getActivity(), FileActivity.class);

			listActivityIntent.putExtra("com.melralor.key", course.getCourseId());
			listActivityIntent.putExtra("course", course);
			startActivity(listActivityIntent);
		}
	};
	
	private View.OnClickListener loadTask = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			Intent listActivityIntent =	new Intent(getActivity(), AssignmentActivity.class);
			listActivityIntent.putExtra("com.melralor.key", course.getCourseId());
			listActivityIntent.putExtra("course", course);
			startActivity(listActivityIntent);
		}
	};
	
	private View.OnClickListener loadGrades = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		}
	};
	
	/**
	 * The course id is sent twice, as "com.melralor.key" and as "courseId", together with
	 * launchMode "fromCourse" and the course NC value.
	 */
	private View.OnClickListener loadSchedule = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			Intent listActivityIntent =	new Intent(getActivity(), ScheduleActivity.class);			
			listActivityIntent.putExtra("com.melralor.key", course.getCourseId());
			listActivityIntent.putExtra("launchMode", "fromCourse");
			listActivityIntent.putExtra("courseId", course.getCourseId());
			listActivityIntent.putExtra("courseNC", course.getCourseNC());
			startActivity(listActivityIntent);
		}
	};

	private View.OnClickListener loadAttendance = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			Intent listActivityIntent =	new Intent(getActivity(), AttendanceActivity.class);
			Bundle args = new Bundle();

			// Here "courseId" carries getSmObjid rather than getCourseId. The title joins name and
			// id, for example "Physics" and "101" give "Physics - 101".
			args.putString("launchMode", "detail");
			args.putString("com.melralor.key", course.getCourseId());
			args.putString("courseId", course.getSmObjid());
			args.putString("courseTitle", course.getCourseName()+" - "+course.getCourseId());
			listActivityIntent.putExtras(args);
			startActivity(listActivityIntent);
		}
	};

	private View.OnClickListener sendEmail = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// The listener is attached only when a professor exists, so this returns early only
			// when that professor's email value is itself "-".
			if(mProfessorEmail.getText().toString().equals("-")) { return; }

		    String[] TO = {mProfessorEmail.getText().toString()};
		    // ACTION_SENDTO with a bare "mailto:" URI limits handlers to email apps. The address
		    // goes in EXTRA_EMAIL as a one-element array. If no app can handle it, a toast is
		    // shown instead of crashing.
		    Intent intent = new Intent(Intent.ACTION_SENDTO);
		    intent.setData(Uri.parse("mailto:"));
		    intent.putExtra(Intent.EXTRA_EMAIL, TO);
		    try {
		        startActivity(Intent.createChooser(intent, getString(R.string.course_detail_choose_email)));
		    } catch (ActivityNotFoundException ex) {
		        Toast.makeText(getActivity(), getString(R.string.course_detail_error_send_email), 
		           Toast.LENGTH_SHORT).show();
		    }
		}
	};

    /**
     * Dims the pressed button to half opacity and restores it on release or cancel. Returning
     * false leaves the event unconsumed, so the click listener still fires.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction()==MotionEvent.ACTION_DOWN){
                v.setAlpha((float)0.5);
            } else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
                v.setAlpha((float)1.0);;
            }
            return false;
        }
    };

	@Override
	public void update(Observable arg0, Object arg1) {
		// Only the "com.melralor.notification" argument triggers a repaint, and only while the
		// fragment is visible. A null argument would throw on toString().
		if ("com.melralor.notification".equals(arg1.toString())) {
			if (isVisible()) {
				NotificationCore.highlightingIcon(resourcesToPaint, course.getCourseId());
			}
		}
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters so the shared observable stops calling update() on a detached fragment.
		NotificationCore.getObservableObject().deleteObserver(this);
	}
}
