/*
 * Binds each announcement's title, date and code into a recycled ann_cell row. The row's three
 * text views are cached in a holder kept as the row's tag, so reused rows skip findViewById. The
 * colors array, given at construction, sets the text color of each field by its position.
 */
package com.melralor.announcement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralor.announcement.model.AnnouncementVO;

import java.util.List;

public class AnnouncementAdapter extends ArrayAdapter<AnnouncementVO> {

    /**
     * Text colors by index: 0 for the title, 1 for the date, 2 for the code. The array needs at
     * least three entries or getView fails.
     */
    private int[] colors;

    public AnnouncementAdapter(Context context, List<AnnouncementVO> objects, int[] colors) {
        super(context, R.layout.ann_cell, objects);
        this.colors = colors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored as the tag. A reused row gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ann_cell, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.ann_title);
            holder.date = (TextView) convertView.findViewById(R.id.ann_date);
            holder.code = (TextView) convertView.findViewById(R.id.ann_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnnouncementVO announcement = getItem(position);
        holder.title.setText(announcement.getTitle());
        holder.date.setText(announcement.getDate());
        holder.code.setText(announcement.getCode());

        // Colors are set on every bind, reused rows included, so a row never keeps another row's
        // colors.
        holder.title.setTextColor(colors[0]);
        holder.date.setTextColor(colors[1]);
        holder.code.setTextColor(colors[2]);
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView date;
        TextView code;
    }
}
