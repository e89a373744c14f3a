/*
 * Adapter for a ListView of assignments. Each row shows the name, the description and a due line
 * built from a string resource with the end date and time. Rows are recycled, and a ViewHolder
 * kept in each row's tag avoids repeating findViewById on reuse.
 */
package com.melralor.in.upes.campuslife.assignments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.assignments.model.AssignmentVO;

import java.util.List;

public class AssignmentAdapter extends ArrayAdapter<AssignmentVO> {

    public AssignmentAdapter(Context context, List<AssignmentVO> assignments) {
        super(context, R.layout.assignment_list_cell_item_normal_p_style1, assignments);
    }

    /**
     * Caches the three TextViews of one row. It is created only when a new row is inflated.
     */
    private static class ViewHolder {
        TextView name;
        TextView description;
        TextView date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse. A new one is inflated with
        // attachToRoot false, because the ListView attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.assignment_list_cell_item_normal_p_style1, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.assignment_name);
            holder.description = (TextView) convertView.findViewById(R.id.assignment_description);
            holder.date = (TextView) convertView.findViewById(R.id.assignment_date);
            convertView.setTag(holder);
        } else {
            // A reused row already carries the holder set in the inflate branch, so its views are
            // not looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        AssignmentVO item = getItem(position);
        holder.name.setText(item.getAssignmentName());
        holder.description.setText(item.getAssignmentDescription());
        // The resource string receives the end date as its first format argument and the end time
        // as its second.
        holder.date.setText(getContext().getString(R.string.assignment_list_cell_due,
                item.getEndDateDisplay(), item.getEndTimeDisplay()));
        return convertView;
    }
}
