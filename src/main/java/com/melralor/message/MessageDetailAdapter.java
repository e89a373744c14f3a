/*
 * Renders the rows of a conversation as chat bubbles, choosing a left or right cell layout for
 * each message from its TYPE. Rows are recycled through a ViewHolder kept in the view tag, and
 * declaring two view types keeps Android from handing a left layout to a right row. Colors come
 * from an array supplied by the caller: index 0 tints the right-hand bubble, 1 and 2 color the
 * left text and date, and 3 and 4 color the right text and date.
 */
package com.melralor.message;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralor.appcore.utils.MelralorDate;
import com.melralor.message.model.MessageDetailVO;

import java.util.List;

public class MessageDetailAdapter extends ArrayAdapter<MessageDetailVO> {

  /**
   * Read directly by getCount, getItem and getItemViewType; it is the same list given to the
   * superclass, so both see any change to it.
   */
  private List<MessageDetailVO> messages;
  private static class ViewHolder {
    TextView text;
    TextView date;
    LinearLayout chatImage;
  }
  /**
   * Must hold at least five entries, since getView reads indices 0 to 4.
   */
  private int[] colors;

  public MessageDetailAdapter(Context context, List<MessageDetailVO> messages, int[] colors) {
    super(context, R.layout.message_list_cell_item_normal_p_style1, messages);
    this.messages = messages;
    this.colors = colors;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    int type = getItemViewType(position);
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      if(type == 0) {
        convertView = inflater.inflate(R.layout.message_detail_cell_left_normal_p_style1, parent, false);
        // Clearing the listeners and long-click leaves the bubbles inert to taps.
        convertView.setOnClickListener(null);
        convertView.setOnLongClickListener(null);
        convertView.setLongClickable(false);
        viewHolder = new ViewHolder();
        viewHolder.text = (TextView) convertView.findViewById(R.id.message_text);
        viewHolder.date = (TextView) convertView.findViewById(R.id.message_date);
        viewHolder.chatImage=(LinearLayout)convertView.findViewById(R.id.message_chat_container);
      } else {
        convertView = inflater.inflate(R.layout.message_detail_cell_right_normal_p_style1, parent, false);
        convertView.setOnClickListener(null);
        convertView.setOnLongClickListener(null);
        convertView.setLongClickable(false);
        viewHolder = new ViewHolder();
        viewHolder.text = (TextView) convertView.findViewById(R.id.message_text);
        viewHolder.date = (TextView) convertView.findViewById(R.id.message_date);
        viewHolder.chatImage=(LinearLayout)convertView.findViewById(R.id.message_chat_container);
      }
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    MessageDetailVO message = getItem(position);
    viewHolder.text.setText(message.getMessageDisplay());
    viewHolder.date.setText(MelralorDate.getDateTime(getContext(), message.getMessageDate()));
    if(type == 0) {
      viewHolder.text.setTextColor(colors[1]);
      viewHolder.date.setTextColor(colors[2]);
    } else {
      // A fresh drawable is loaded on each bind and tinted with SRC_ATOP, which paints colors[0]
      // over the bubble's opaque pixels and keeps its shape.
      Drawable message_chat_background = getContext().getResources().getDrawable(R.drawable.chat_cloud_red_sliced);
      message_chat_background.setColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
      viewHolder.chatImage.setBackgroundDrawable(message_chat_background);
      viewHolder.text.setTextColor(colors[3]);
      viewHolder.date.setTextColor(colors[4]);
    }
    return convertView;
  }

  @Override
  public int getItemViewType(int position) {
    // LEFT messages map to view type 0 and all others to 1; both values must stay below
    // getViewTypeCount.
    if(messages.get(position).getType() == MessageDetailVO.TYPE.LEFT){
      return 0;
    }else{
      return 1;
    }
  }

  @Override
  public int getCount() {
    return messages.size();
  }

  @Override
  public MessageDetailVO getItem(int position) {
    return messages.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row position doubles as the id, so an id follows the position, not the message, when the
    // list changes.
    return position;
  }

  @Override
  public int getViewTypeCount() {
    // Two types, matching the 0 and 1 returned by getItemViewType.
    return 2;
  }
  
}
