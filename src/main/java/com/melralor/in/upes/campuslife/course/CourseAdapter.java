/*
 * Turns a flat list of CourseVO rows into three kinds of list cell, chosen by each item's level:
 * level 0 is a program header, level 1 is a period header, and any other level is a course row.
 * getView inflates a layout per type and caches its text views in a ViewHolder stored as the view
 * tag, then fills them from the item. Course rows also show a marker when any of five resource
 * codes has an unread notification for that course id.
 */
package com.melralor.in.upes.campuslife.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseVO;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends ArrayAdapter<CourseVO>
{
	private List<CourseVO>			courses;

	/**
	 * Resource codes checked in this order for unread notifications on each course row.
	 */
	private ArrayList<String>	resourcesCourseDetail;

	public CourseAdapter(Context context, List<CourseVO> courses)
	{
		super(context, R.layout.course_list_cell_subject_normal_p_style1, courses);
		this.courses = courses;

		resourcesCourseDetail = new ArrayList<String>();
		resourcesCourseDetail.add("ann");
		resourcesCourseDetail.add("evt");
		resourcesCourseDetail.add("grd");
		resourcesCourseDetail.add("asg");
		resourcesCourseDetail.add("fil");
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Computed before the recycling branch because the same value picks both the layout to
		// inflate and which holder fields are filled below.
		int type = getItemViewType(position);

		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			holder = new ViewHolder();
			if (type == 0)
			{
				convertView = inflater.inflate(R.layout.course_list_cell_section_normal_p_style1, parent, false);
				holder.courseSection = (TextView) convertView.findViewById(R.id.course_section);

				// Header cells are plain labels, so click and long-click handling is removed from
				// them.
				holder.courseSection.setOnClickListener(null);
				holder.courseSection.setOnLongClickListener(null);
				holder.courseSection.setLongClickable(false);
			}
			else if (type == 1)
			{
				convertView = inflater.inflate(R.layout.course_list_cell_section_normal_p_style1, parent, false);
				holder.courseSection = (TextView) convertView.findViewById(R.id.course_section);

				holder.courseSection.setOnClickListener(null);
				holder.courseSection.setOnLongClickListener(null);
				holder.courseSection.setLongClickable(false);
			}
			else
			{
				convertView = inflater.inflate(R.layout.course_list_cell_subject_normal_p_style1, parent, false);
				holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
				holder.courseCode = (TextView) convertView.findViewById(R.id.course_code);
				holder.courseType = (TextView) convertView.findViewById(R.id.course_type);
			}
			convertView.setTag(holder);
		}
		else
		{
			// Reuse works because the list only hands back a view created for the same type, which
			// getViewTypeCount and getItemViewType guarantee.
			holder = (ViewHolder) convertView.getTag();
		}

		CourseVO item = courses.get(position);

		if (type == 0)
		{
			holder.courseSection.setText(item.getProgramName());
		}
		else if (type == 1)
		{
			holder.courseSection.setText(item.getPeriodYear());
			// Period headers get a coloured background, while program headers keep the layout's
			// default.
			holder.courseSection.setBackgroundResource(R.color.welcome_screen_button_bg);
		}
		else
		{
			holder.courseName.setText(item.getCourseName());
			holder.courseCode.setText(item.getCourseCodeDisplay());

			holder.courseType.setText(item.getType());

			boolean type_notif_actual = false;
			// Stops at the first code with an unread notification. For example, if "evt" is
			// unread, then "grd", "asg" and "fil" are never queried.
			for (int i = 0; i < resourcesCourseDetail.size(); i++)
			{
				type_notif_actual = NotificationCoreModel.getInstance().isNotificationUnread(resourcesCourseDetail.get(i),
						item.getCourseId(), null);

				if (type_notif_actual)
				{
					break;
				}
			}

			// Visibility is set in both branches so that a recycled row does not keep the marker
			// from the course it showed before.
			if (type_notif_actual)
			{
				convertView.findViewById(R.id.course_notif_image).setVisibility(View.VISIBLE);
			}
			else
			{
				convertView.findViewById(R.id.course_notif_image).setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover every level that getItemViewType can return, since Android expects view types
		// from 0 to this count minus one. With 3, the levels are 0, 1 and 2.
		return CourseConstants.TOTAL_GROUPED;
	}

	public int getItemViewType(int position)
	{
		return getItem(position).getLevel();
	}

	@Override
	public int getCount()
	{
		return courses.size();
	}

	@Override
	public CourseVO getItem(int position)
	{
		return courses.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Uses the position as the id, so ids change whenever rows are inserted or removed.
		return position;
	}

	/**
	 * Holder for the list items.
	 */
	private static class ViewHolder
	{
		TextView	courseSection;
		TextView	courseName;
		TextView	courseCode;
		TextView	courseType;
	}
}
