/*
 * Binds a list of EventVO items to rows inflated from the event_cell layout, showing each event's
 * name, course code and start and end date and time. The caller supplies a color array at
 * construction, and each bound row takes its text colors from fixed positions in it. Rows are
 * reused through a ViewHolder kept as the view tag. Every bind also shows or hides a badge,
 * depending on whether the shared NotificationCoreModel reports an unread "evt" notification for
 * that event's id.
 */
package com.melralor.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.MelralorDate;
import com.melralor.event.model.EventVO;

import java.util.List;

public class EventAdapter extends ArrayAdapter<EventVO> {

    /**
     * Indexed by position in getView, which reads entries 1 through 5, so the array must hold at
     * least six values or binding throws.
     */
    private int[] colors;

    public EventAdapter(Context context, List<EventVO> objects, int[] colors) {
        super(context, R.layout.event_cell, objects);
        this.colors = colors;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children are looked up once; reused rows get them back from the tag set below.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_cell, parent,false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.event_name);
            holder.courseCode = (TextView) convertView.findViewById(R.id.event_code);
            holder.dateStart = (TextView) convertView.findViewById(R.id.event_date_start);
            holder.dateEnd = (TextView) convertView.findViewById(R.id.event_date_end);
            holder.timeStart = (TextView) convertView.findViewById(R.id.event_time_start);
            holder.timeEnd = (TextView) convertView.findViewById(R.id.event_time_end);
            holder.eventStartText = (TextView) convertView.findViewById(R.id.event_start);
            holder.eventEndText = (TextView) convertView.findViewById(R.id.event_end);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EventVO event = getItem(position);
        holder.name.setText(event.getName());
        holder.courseCode.setText(event.getCourseCodeDisplay());
        holder.dateStart.setText(MelralorDate.getDate(getContext(), event.getDateStart()));
        holder.dateEnd.setText(MelralorDate.getDate(getContext(), event.getDateEnd()));
        holder.timeStart.setText(MelralorDate.getTime(getContext(), event.getDateStart()));
        holder.timeEnd.setText(MelralorDate.getTime(getContext(), event.getDateEnd()));

        holder.courseCode.setTextColor(this.colors[1]);
        holder.dateStart.setTextColor(this.colors[2]);
        holder.dateEnd.setTextColor(this.colors[3]);
        holder.timeStart.setTextColor(this.colors[4]);
        holder.timeEnd.setTextColor(this.colors[5]);

        //notif icon
        NotificationCoreModel model = NotificationCoreModel.getInstance();
        // Both branches set visibility explicitly, because a recycled row may still show the badge
        // from the event it held before.
        if(model.isNotificationUnread("evt", null, event.getId())){
            convertView.findViewById(R.id.event_notif_image).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.event_notif_image).setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView courseCode;
        TextView dateStart;
        TextView dateEnd;
        TextView timeStart;
        TextView timeEnd;
        TextView eventStartText;
        TextView eventEndText;
    }
}
