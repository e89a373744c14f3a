/*
 * Renders a flat list of history rows in three layouts chosen by each row's level. Semester
 * headers show a credit total and SGPA, specification rows bind no data, and course rows show
 * name, code, grade, status and credit. Views are recycled through a ViewHolder kept in the view's
 * tag. Because the list only hands back a convertView of the same view type, each holder has the
 * fields its type binds.
 */
package com.melralor.in.upes.campuslife.historicalcourse;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.historicalcourse.model.HistoricalCourseVO;

import java.util.List;

public class HistoricalCourseAdapter extends ArrayAdapter<HistoricalCourseVO> {

    public HistoricalCourseAdapter(Context context, List<HistoricalCourseVO> objects) {
        // The layout passed here is not used to inflate rows, since getView inflates its own
        // layout for each level.
        super(context, R.layout.historical_list_cell_item_normal_p_style1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // view type is the item's level: 0 = semester header, 1 = specification, 2 = course
        int type = getItemViewType(position);

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            holder = new ViewHolder();

            if  ( type == 0 ){
                convertView = inflater.inflate(R.layout.historical_list_cell_career_normal_p_style1, parent, false);

                // Header rows, and course rows below, get null click listeners and have
                // long-clicking turned off.
                convertView.setOnClickListener( null );
                convertView.setOnLongClickListener( null );
                convertView.setLongClickable(false);

                holder.creditTotal = (TextView)convertView.findViewById(R.id.historical_total_credit_text);
                holder.semester = (TextView)convertView.findViewById(R.id.historical_list_cell_semester_textview);
                holder.sgpa = (TextView)convertView.findViewById(R.id.sgpa_text);
            } else if ( type == 1 ){
                // Specification rows bind nothing, so their holder stays empty but is still stored
                // in the tag.
                convertView = inflater.inflate(R.layout.historical_list_cell_specification_normal_p_style1, parent, false);
            } else if ( type == 2 ) {
                convertView = inflater.inflate(R.layout.historical_list_cell_item_normal_p_style1, parent, false);

                convertView.setOnClickListener( null );
                convertView.setOnLongClickListener( null );
                convertView.setLongClickable(false);

                holder.courseName = (TextView)convertView.findViewById(R.id.historical_coursename);
                holder.courseCode = (TextView)convertView.findViewById(R.id.historical_coursecode);
                holder.grade = (TextView)convertView.findViewById(R.id.historical_grade);
                holder.status = (TextView)convertView.findViewById(R.id.historical_status);
                holder.credit = (TextView)convertView.findViewById(R.id.historical_credit);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        HistoricalCourseVO vo = getItem(position);

        if ( type == 0 ){
            // The semester text is upper-cased and shown in bold, e.g. "Semester 1" becomes
            // "SEMESTER 1"; getSemester must not return null.
            holder.semester.setText(vo.getSemester().toUpperCase());
            holder.semester.setTypeface(null, Typeface.BOLD);
            holder.creditTotal.setText(vo.getFinalCredit());
            // The label resource, a space, then the value, e.g. a label of SGPA and a value of 8.2
            // give "SGPA 8.2".
            holder.sgpa.setText(getContext().getString(R.string.historical_course_list_cell_sgpa)+" "+vo.getSgpa());
        } else if ( type == 1 ){
            //Nothing
        } else if ( type == 2 ) {
            holder.courseName.setText(vo.getCourseName());
            holder.courseCode.setText(vo.getCourseCode());
            holder.grade.setText(vo.getGrade());
            holder.status.setText(vo.getStatus());
            holder.credit.setText(vo.getCredit());
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        HistoricalCourseVO vo = getItem(position);
        // The level doubles as the view type, so each level must be 0, 1 or 2, inside the count
        // from getViewTypeCount; a level outside that range breaks view recycling.
        return vo.getLevel();
    }

    @Override
    public int getViewTypeCount() {
        // Three, one per level, read from the shared constant.
        return HistoricalCourseConstants.TOTAL_GROUPED;
    }

    @Override
    public HistoricalCourseVO getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids do not stay with an item when the list changes.
        return position;
    }

    private static class ViewHolder {
        TextView semester;
        TextView sgpa;
        TextView courseCode;
        TextView courseName;
        TextView creditTotal;
        TextView credit;
        TextView grade;
        TextView status;
    }
}
