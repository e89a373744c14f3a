package com.melralor.in.upes.campuslife.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleCourseVO;

import java.util.List;

/**
 * Two row kinds share one list: level 0 is a date header and level 1 is a class row.
 */
public class ScheduleByCourseListAdapter extends ArrayAdapter<ScheduleCourseVO> {
	/**
	 * Instance variable.
	 */
	private List<ScheduleCourseVO> schedule;

	/**
	 * Constructor method to initialize the data.
	 * 
	 * @param context
	 * @param data
	 */
	public ScheduleByCourseListAdapter(Context context,
			List<ScheduleCourseVO> data) {
		super(context, R.layout.schedule_by_course_row_header, data);
		schedule = data;
	}

	/**
	 * getView to reuse already inflated views.
	 * 
	 * @param position
	 *            position of the data
	 * @param convertView
	 *            view instance of the inflated layout
	 * @param parent
	 *            parent view
	 * @return view of a row object
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The level must be 0 or 1. getViewTypeCount returns 2 and only these two layouts are
		// inflated.
		int type = getItemViewType(position);
		// LayoutInflater
		// get the LayoutInflater and inflate the row when the items are still
		// null
		LayoutInflater inflater = LayoutInflater.from(getContext());

		ScheduleCourseVO rowItem = getItem(position);

		ViewHolder holder = null;
		View row = convertView;
		if (row == null) {
			holder = new ViewHolder();
			if (type == 0) {
				row = inflater.inflate(R.layout.schedule_by_course_row_header,
						parent, false);
				holder.header = (TextView) row.findViewById(R.id.titleMain);
			} else if (type == 1) {
				row = inflater.inflate(R.layout.schedule_course_rowlayout,
						parent, false);
				holder.startTime = (TextView) row.findViewById(R.id.startTime);
				holder.endTime = (TextView) row.findViewById(R.id.endTime);
				holder.classroom = (TextView) row.findViewById(R.id.classroom);
				
				holder.courseName = (TextView) row.findViewById(R.id.courseName);
				holder.courseCode = (TextView) row.findViewById(R.id.courseCode);
				holder.faculty = (TextView) row.findViewById(R.id.faculty);
			}			
			row.setTag(holder);
		} else {
			// ListView recycles views per view type, so the stored holder always matches this
			// row's type.
			holder = (ViewHolder) row.getTag();
		}
		
		//set data
		if (type == 0) {
			holder.header.setText(rowItem.getDateDisplay());
		} else if (type == 1) {
			holder.startTime.setText(rowItem.getStartTime());
			holder.endTime.setText(rowItem.getEndTime());
			holder.classroom.setText(rowItem.getClassroom());
			holder.courseName.setText(rowItem.getCourseName());
			holder.courseCode.setText(rowItem.getCourseCode());
			holder.faculty.setText(rowItem.getFaculty());
		}		

		return row;
	}

	/** Holder for performance improvement */
	private static class ViewHolder {
		TextView header;
		TextView startTime;
		TextView endTime;
		TextView classroom;		
		TextView courseName;
		TextView courseCode;
		TextView faculty;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ScheduleCourseVO item = getItem(position);
		// The item's level doubles as the view type index.
		return item.getLevel();
	}
	
	@Override
	public ScheduleCourseVO getItem(int position) {
		// Reads the same list passed to super, so both see the same items.
		return schedule.get(position);
	}

}
