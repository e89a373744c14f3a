/*
 * Shows a settings list that mixes header rows and item rows, each with its own layout. Item rows
 * carry an arrow, which is hidden when the item is not available.
 */
package com.melralor.in.upes.campuslife.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.settings.model.SettingsVO;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<SettingsVO> {

    private List<SettingsVO> settings;

    public SettingsAdapter(Context context, List<SettingsVO> objects) {
        super(context, R.layout.settings_list_cell_header_normal_p_style1, objects);
        settings = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Type 0 is a header and type 1 an item. Because getViewTypeCount reports 2, the list
        // recycles a row only into a position of the same type. A header's holder, whose arrow
        // stays null, is therefore never bound to an item.
        int type = getItemViewType(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (type == 0) {
                convertView = inflater.inflate(R.layout.settings_list_cell_header_normal_p_style1, parent, false);
                // Setting even a null click listener marks the row clickable, so the row takes the
                // tap itself and the list's item-click handler does not fire for headers.
                // setLongClickable(false) comes after the long-click setter, which would otherwise
                // have turned long-clicking on.
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);
                viewHolder = new ViewHolder();
                viewHolder.name = convertView.findViewById(R.id.settings_name);
            } else {
                convertView = inflater.inflate(R.layout.settings_list_cell_item_normal_p_style1, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = convertView.findViewById(R.id.settings_name);
                viewHolder.arrow = convertView.findViewById(R.id.settings_arrow);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SettingsVO item = getItem(position);
        viewHolder.name.setText(item.getName());
        // Both branches set the visibility because a recycled item row keeps whatever visibility
        // it had for its previous item.
        if (!item.isHeader() && !item.isAvailable()) {
            viewHolder.arrow.setVisibility(View.GONE);
        } else if (!item.isHeader()) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (settings.get(position).isHeader())
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public SettingsVO getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private static class ViewHolder {
        TextView name;
        ImageView arrow;
    }
}
