/*
 * Binds MessageBBVO items to list rows for either the inbox or the sent list, depending on the row
 * layout passed in. Row views are reused through a ViewHolder stored as the view tag. Every call
 * rewrites all texts and icon visibilities, so a reused row keeps nothing from its previous item.
 */
package com.melralor.in.upes.campuslife.messagebb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralor.appcore.utils.MelralorDate;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBVO;

import java.util.List;

/**
 * Message Adapter
 */

public class MessageBBListAdapter extends ArrayAdapter<MessageBBVO> {

    /**
     * The layout id doubles as the mode switch: the inbox row layout shows read state, and any
     * other layout shows recipients.
     */
    private int layout;

    public MessageBBListAdapter(Context context, List<MessageBBVO> objects, int layout) {
        super(context, layout, objects);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its three text views are cached; a reused row gets them back
        // from its tag.
        if(convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(layout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.fromUser = (TextView)convertView.findViewById(R.id.message_title_list_text_view);
            viewHolder.content = (TextView)convertView.findViewById(R.id.message_code_list_text_view);
            viewHolder.date = (TextView)convertView.findViewById(R.id.message_date_list_text_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // -- Set data --
        MessageBBVO message = getItem(position);

        viewHolder.fromUser.setText(message.getSenderName());
        viewHolder.content.setText(message.getDesc());

        // -- Set date --
        String date = MelralorDate.getDateTimeAM(getContext(), message.getDateTimeShow());
        viewHolder.date.setText(date);

        // Only the inbox layout shows read icons. hasBeenRead counts as read only when it equals
        // true ignoring case, so any other value shows the unread icon. For any other layout, the
        // sender text set above is replaced by the recipients.
        if(layout == R.layout.messagebb_list_cell_item_normal_p_style1) {
            // -- Show if has been read --
            if(message.getHasBeenRead().equalsIgnoreCase("true")) {
                convertView.findViewById(R.id.msgbb_icon_read).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.msgbb_icon_unread).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.msgbb_icon_unread).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.msgbb_icon_read).setVisibility(View.GONE);
            }
        } else {
            // -- Show recepients --
            viewHolder.fromUser.setText(message.getRecepients());
        }

        // Same string test as for read state: true in any case shows the attachment icon, and
        // anything else hides it.
        if(message.getHasAttachement().equalsIgnoreCase("true")) {
            // -- Show if has attachement --
            convertView.findViewById(R.id.msgbb_has_attach).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.msgbb_has_attach).setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds only the three text views; the icons are looked up again on each call.
     */
    private static class ViewHolder {
        TextView fromUser;
        TextView content;
        TextView date;
    }

}
