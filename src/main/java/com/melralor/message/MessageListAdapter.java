/*
 * Renders the conversation list, one row per MessageVO, in one of two styles chosen by the
 * module's message_view setting. With view_badge, rows use the second layout and show a dot when
 * NotificationCoreModel reports the partner unread. Any other setting uses the first layout, with
 * a rounded avatar loaded by Glide and a count of unread notifications for the user's profile.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.melralor.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.MelralorDate;
import com.melralor.appcore.utils.RoundImageTransform;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.message.model.MessageVO;

import java.util.List;

public class MessageListAdapter extends ArrayAdapter<MessageVO> {

  private static final String VIEW_COUNT = "view_count";
  private static final String VIEW_BADGE = "view_badge";
  /**
   * Read only by the count style, which uses indices 0 and 1.
   */
  private int[] colors;
  private String profile;
  private String viewType;

  private static class ViewHolder {
    TextView user;
    TextView title;
    TextView date;
    ImageView image;
    TextView totalUnread;
  }

  public MessageListAdapter(Context context, List<MessageVO> messages, int[] colors, String profile) {
    super(context, R.layout.message_list_cell_item_normal_p_style1, messages);
    this.colors = colors;
    this.profile = profile;
    // Read once per adapter, so a changed message_view setting only affects adapters created
    // afterwards.
    this.viewType = ModulesModel.getInstance().getStringFromModule(MessageConstants.KEY_MODULE, "message_view");
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      // The layout is chosen only at inflation; since viewType is fixed for each adapter, recycled
      // views always match it.
      if(VIEW_BADGE.equals(viewType)){
        convertView = inflater.inflate(R.layout.message_list_cell_item_normal_p_style2, parent, false);
      }else{
        convertView = inflater.inflate(R.layout.message_list_cell_item_normal_p_style1, parent, false);
      }
      viewHolder = new ViewHolder();
      viewHolder.user = (TextView) convertView.findViewById(R.id.message_user);
      viewHolder.title = (TextView) convertView.findViewById(R.id.message_title);
      viewHolder.date = (TextView) convertView.findViewById(R.id.message_date);
      viewHolder.image = (ImageView) convertView.findViewById(R.id.message_user_img);
      viewHolder.totalUnread = (TextView) convertView.findViewById(R.id.message_total_unread);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    MessageVO message = getItem(position);
    viewHolder.user.setText(message.getUserNameFrom());
    viewHolder.title.setText(message.getMessageDisplay());
    viewHolder.date.setText(MelralorDate.getDateTimeAM(getContext(), message.getMessageDate()));
    // In both styles the text colors are fixed literals, not values from the colors array.
    viewHolder.user.setTextColor(Color.parseColor("#a4a4a4"));
    viewHolder.title.setTextColor(Color.parseColor("#224074"));
    viewHolder.date.setTextColor(Color.parseColor("#a4a4a4"));
    if(VIEW_BADGE.equals(viewType)){
      // Unread state is looked up by partner id in the shared notification model on every bind.
      boolean isUnread = NotificationCoreModel.getInstance().isNotificationUnread("msg", message.getUserIdFrom(), null);
      if(isUnread){
        // The dot is looked up with findViewById on every bind because the ViewHolder does not
        // hold it.
        convertView.findViewById(R.id.msg_notif_image).setVisibility(View.VISIBLE);
      }else{
        convertView.findViewById(R.id.msg_notif_image).setVisibility(View.GONE);
      }
    }else{
      Glide.with(getContext()).load(message.getUserImg())
        .placeholder(StyleMelralor.getImage(getContext(), "user_img_placeholder"))
        .transform(new RoundImageTransform(getContext()))
        .into(viewHolder.image);
      // Counts the partner's unread msg notifications for this profile; for example, 3 shows the
      // badge with "3".
      int totalUnread = NotificationCoreModel.getInstance().getUnreadByCategory(profile, "msg", message.getUserIdFrom());
      if (totalUnread > 0) {
        viewHolder.totalUnread.setText(Integer.toString(totalUnread));
        viewHolder.totalUnread.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE rather than GONE keeps the badge's space, so the row text does not shift.
        viewHolder.totalUnread.setVisibility(View.INVISIBLE);
      }
      viewHolder.totalUnread.setTextColor(colors[0]);
      // Only a GradientDrawable background can take a stroke; any other background type is left as
      // it is.
      Drawable background = viewHolder.totalUnread.getBackground();
      if (background instanceof GradientDrawable) {
        ((GradientDrawable) background).setStroke(2, colors[0]);
      }
      if (background instanceof GradientDrawable) {
        ((GradientDrawable) background).setStroke(1, colors[1]);
      }
    }
    return convertView;
  }

}
