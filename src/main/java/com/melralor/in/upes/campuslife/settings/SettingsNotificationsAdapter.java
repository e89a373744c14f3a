package com.melralor.in.upes.campuslife.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.settings.model.SettingsNotificationVO;

import java.util.HashMap;
import java.util.List;

/**
 * This class is the adapter for the notifications settings fragment
 */
public class SettingsNotificationsAdapter extends ArrayAdapter<SettingsNotificationVO> {

    /**
     * this variable saves the layout for the list
     */
    private int layout;

    /**
     * this variable maintains the items clicked by the user
     */
    private HashMap<Integer, Object> itemSelected = new HashMap<Integer, Object>();

    /**
     * Constructor of the class
     *
     * @param context is the context (e.g. the activity's context)
     * @param layout  is an id of a layout's xml
     * @param groups  is the list of notification categories
     */
    public SettingsNotificationsAdapter(Context context, int layout,
                                        List<SettingsNotificationVO> groups) {
        super(context, layout, groups);
        this.layout = layout;
    }

    /**
     * This method is responsible to get the array with items selected, those checked by the server
     * included, whether or not their rows were shown
     *
     * @return an array with items selected
     */
    public HashMap<Integer, Object> getItems() {
        // Every item whose flag is set is added, including rows the user never scrolled to,
        // because the checkbox listener only runs for rows that were bound. Keys are list
        // positions.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getIsChecked()) {
                itemSelected.put(i, getItem(i).getNotificationId());
            }
        }
        return this.itemSelected;
    }

    /**
     * This class contains all the info for an item
     */
    private static class ViewHolder {

        /**
         * Text view for category value
         */
        TextView category;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row reuses its holder. Only the category text view is cached; the checkbox is
        // looked up on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.category = (TextView) convertView.findViewById(R.id.settings_notification_category_list_text_view);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final SettingsNotificationVO item = getItem(position);

        holder.category.setText(item.getNotificationCategory());

        final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.settings_notification_check);
        // The new listener is attached before setChecked below. The state change then updates this
        // row's item, not the item the recycled view showed earlier.
        checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    itemSelected.put(position, item.getNotificationId());
                    item.setIsChecked(true);
                } else {
                    itemSelected.remove(position);
                    item.setIsChecked(false);
                }
            }
        });
        checkbox.setTag(position);
        checkbox.setChecked(item.getIsChecked());

        return convertView;
    }

}
