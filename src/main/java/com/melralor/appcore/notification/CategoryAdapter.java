/*
 * List adapter for notification categories with two row kinds chosen by each item's cell id. Id 0
 * is a colored header, and any other id is a category row with an icon, a name and an unread count
 * looked up per profile in NotificationCoreModel. Rows are recycled through a ViewHolder stored as
 * the view's tag, and the view type count of 2 makes ListView hand back only a view of the same
 * kind.
 */
package com.melralor.appcore.notification;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralor.appcore.R;
import com.melralor.appcore.notification.model.CategoryVO;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.StyleMelralor;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<CategoryVO> {

	/**
	 * Profile id passed to NotificationCoreModel when counting unread notifications.
	 */
	private String profile;

	/**
	 * Header row background color; textBgColor below is the header text color.
	 */
	private int bgColor;

	private int textBgColor;

	private int textColor1;

	private int textColor2;

	public CategoryAdapter(Context context, List<CategoryVO> items, String profile, int bgColor, int textBgColor, int textColor1, int textColor2) {
		// The layout given to super is only the ArrayAdapter default; getView inflates its own
		// layouts.
		super(context, R.layout.notification_category_cell_item_normal_p_style1, items);
		this.profile = profile;

		this.bgColor = bgColor;
		this.textBgColor = textBgColor;
		this.textColor1 = textColor1;
		this.textColor2 = textColor2;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		int cellType = getItemViewType(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			// View type 0 is a header
			if (cellType == 0) {
				convertView = inflater.inflate(R.layout.notification_category_cell_header_normal_p_style1, parent, false);
				holder.title = (TextView)convertView.findViewById(R.id.notif_title);
				// The header title has its click and long-click handling removed.
				holder.title.setOnClickListener(null);
				holder.title.setOnLongClickListener(null);
				holder.title.setLongClickable(false);


			}
			else {
				convertView = inflater.inflate(R.layout.notification_category_cell_item_normal_p_style1, parent, false);
				holder.icon = (ImageView)convertView.findViewById(R.id.notif_icon);
				holder.title = (TextView)convertView.findViewById(R.id.notif_title);
				holder.unread = (TextView)convertView.findViewById(R.id.notif_unread);
			}
			convertView.setTag(holder);
		}
		else {
			// A recycled view already holds a holder of the matching kind, because recycling is
			// done per view type.
			holder = (ViewHolder)convertView.getTag();
		}
		CategoryVO item = getItem(position);
		if (cellType == 0) {
			holder.title.setText(item.getName());
			holder.title.setTextColor(textBgColor);
			holder.title.setBackgroundColor(bgColor);
		}
		else {
			holder.title.setText(item.getName());
			// For example, a count of 3 shows "3"; a count of 0 hides the badge.
			int unread = NotificationCoreModel.getInstance().getUnreadByCategory(profile, item.getId());

			if (unread > 0) {
				holder.unread.setText(Integer.toString(unread));
				holder.unread.setVisibility(View.VISIBLE);
			}
			else {
				holder.unread.setVisibility(View.GONE);
			}
			// A value above 0 is treated as a found drawable; otherwise the icon is hidden.
			int icon = StyleMelralor.getImage(getContext(), item.getIcon());
			if (icon > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(icon);
			}
			else {
				holder.icon.setVisibility(View.GONE);
			}

			// Category rows use fixed colors rather than the colors given to the constructor.
			holder.title.setTextColor(Color.parseColor("#666666"));
			holder.unread.setTextColor(Color.parseColor("#FFFFFF") );
		}

		return convertView;
	}
	@Override
	public int getItemViewType(int position) {

		// The cell id is used directly as the view type, so it must be 0 or 1 to stay inside the
		// range given by getViewTypeCount.
		return getItem(position).getCellId();
	}
	@Override
	public int getViewTypeCount() {
		// Header and item layouts
		return 2;
	}

	/**
	 * Holds the views of a category cell.
	 */
	private static class ViewHolder {


		ImageView icon;
		TextView title;
		TextView unread;

	}

}
