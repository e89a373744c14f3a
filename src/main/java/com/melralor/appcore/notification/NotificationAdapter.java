/*
 * List adapter for notification rows showing the title, the sent time and a read or unread icon.
 * The layout passed in decides the extra behaviour: with the selection layout each row also has a
 * checkbox bound to the item's checked flag. The ViewHolder caches only the title and date views;
 * the icons and checkbox are looked up on every bind.
 */
package com.melralor.appcore.notification;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melralor.appcore.R;
import com.melralor.appcore.notification.model.NotificationVO;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationVO> {

    private int layoutResId;

    /**
     * textColor1 colors each title.
     */
    private int textColor1, textColor2;

    public NotificationAdapter(Context context, int layoutResId, List<NotificationVO> items, int textColor1, int textColor2) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;

        this.textColor1 = textColor1;
        this.textColor2 = textColor2;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // The given layout must contain notif_title, notif_date, notif_icon_read and
            // notif_icon_unread, because each bind looks them up.
            convertView = LayoutInflater.from(getContext()).inflate(this.layoutResId, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.notif_title);
            holder.date = (TextView) convertView.findViewById(R.id.notif_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NotificationVO item = getItem(position);

        holder.title.setText((item.getTitle()));
        holder.date.setText((item.getTimeSent()));

        holder.title.setTextColor(this.textColor1);
        holder.date.setTextColor(Color.parseColor("#DE3831"));
        // The status must match "read" exactly to show the read icon; "READ" or "unread" shows the
        // unread icon, and a null status throws.
        if (item.getStatus().equals("read")) {
            convertView.findViewById(R.id.notif_icon_unread).setVisibility(View.GONE);
            convertView.findViewById(R.id.notif_icon_read).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.notif_icon_read).setVisibility(View.GONE);
            convertView.findViewById(R.id.notif_icon_unread).setVisibility(View.VISIBLE);
        }

        // Only the selection layout has a checkbox.
        if (this.layoutResId == R.layout.notification_list_cell_item_sel_normal_p_style1) {
            CheckBox c = (CheckBox) convertView.findViewById(R.id.notif_check);
            // The listener is replaced before setChecked. Otherwise a recycled row's old listener
            // would fire and write this item's state into the previous item.
            c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setIsChecked(isChecked);
                }
            });

            c.setChecked(item.isChecked());

        }

        return convertView;
    }

    /**
     * Holds the views of a notification cell.
     */
    private static class ViewHolder {
        TextView title;
        TextView date;
    }

}
