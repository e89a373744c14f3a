/*
 * Binds help entries to list rows, each row showing a title, a description and an icon. Inflated
 * rows are reused through a view holder stored in each row's tag.
 */
package com.melralor.in.upes.campuslife.settings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.settings.model.SettingsHelpVO;
import com.melralor.in.upes.campuslife.utils.CustomMontserratExtraBold;

import java.util.List;

public class SettingHelpAdapter extends ArrayAdapter<SettingsHelpVO> {

    public SettingHelpAdapter(Context context, List<SettingsHelpVO> objects) {
        super(context, R.layout.settings_help_list_cell_item_normal_p_style1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its three views are looked up once. A recycled row gets them
        // back from its tag, which avoids repeating findViewById while scrolling.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.settings_help_list_cell_item_normal_p_style1, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.name = convertView.findViewById(R.id.settings_help_title_text_view);
            viewHolder.icon = convertView.findViewById(R.id.settings_help_icon);
            viewHolder.desc = convertView.findViewById(R.id.settings_help_desc_text_view);
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SettingsHelpVO item = getItem(position);
        // Concatenating with "" turns a null name or description into the text null instead of
        // failing.
        viewHolder.name.setText("" + item.getName());
        viewHolder.desc.setText("" + item.getDesc());
        // getIconName holds a drawable resource id, such as the mipmap ids set by
        // SettingsHelpFragment, and it is passed straight to setImageResource.
        viewHolder.icon.setImageResource(item.getIconName());
        Log.e("ICON--",""+item.getIconName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        CustomMontserratExtraBold name;
        TextView desc;
    }
}
