package com.melralor.in.upes.campuslife.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.social.model.SocialVO;

import java.util.List;

// ADAPTER
public class SocialAdapter extends ArrayAdapter<SocialVO> {

    // View lookup cache
    private static class ViewHolder {
        TextView socialName;
        ImageView socialIcon;
    }

    /**
     * This layout must match the one inflated in getView, since both build the same row.
     */
    public SocialAdapter(Context context, List<SocialVO> objects) {
        super(context, R.layout.social_list_cell_item_normal_p_style1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data container for this particular position
        ViewHolder viewHolder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {

            // If there's no view to re-use, inflate a brand new view for row
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Passes false for attachToRoot because the ListView attaches rows itself. The parent
            // is only used to resolve layout params.
            convertView = inflater.inflate(R.layout.social_list_cell_item_normal_p_style1, parent, false);

            // Find the views in the list_item template
            viewHolder = new ViewHolder();
            viewHolder.socialName = (TextView) convertView.findViewById(R.id.social_list_name_text_view);
            viewHolder.socialIcon = (ImageView) convertView.findViewById(R.id.social_icon);

            // Keeps the holder on the row so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Get the object from AdapterView
        SocialVO socialVO = getItem(position);

        // Update the TextViews
        viewHolder.socialName.setText(socialVO.getName());

        // Get ID Image
        int dotSeparator = socialVO.getIcon().lastIndexOf(".");
        // Drops the extension so the name matches a drawable resource name, e.g. "facebook.png"
        // becomes "facebook". A name with no dot is used as is.
        String imageName = dotSeparator < 0 ? socialVO.getIcon() : socialVO.getIcon().substring(0, dotSeparator);
        // getIdentifier returns 0 when no drawable has that name.
        int id = getContext().getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
        viewHolder.socialIcon.setImageResource(id);

        return convertView;
    }

    @Override
    public SocialVO getItem(int position) {
        return super.getItem(position);
    }

}
