/*
 * Renders UploadVO items as rows with a title and, for items whose file access is "no", an upload
 * icon. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.melralor.in.upes.campuslife.file2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.file2.model.UploadVO;

import java.util.List;

public class UploadAdapter extends ArrayAdapter<UploadVO> {
	
	private Context context;

	public UploadAdapter(Context context, List<UploadVO> objects) {
		super(context, R.layout.file_list_cell_item_normal_p_style1, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a newly inflated row looks up its child views; a recycled row reuses the holder
		// from its tag.
		if (convertView == null)  {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.file_list_cell_item_normal_p_style1, parent, false);
			holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.file_title);
            holder.fileAccessImage = (ImageView) convertView.findViewById(R.id.file_access_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UploadVO uploadVO = getItem(position);
		holder.title.setText(uploadVO.getTitle());
		
		// Compared case-insensitively, so "No" or "NO" also show the icon; both branches set
		// visibility, so a recycled row never keeps a stale icon.
		if (uploadVO.getFileAccess().toLowerCase().equals("no")) {
            holder.fileAccessImage.setImageResource(com.melralor.in.campuslife.R.mipmap.upload_icon_);
            holder.fileAccessImage.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            holder.fileAccessImage.setVisibility(View.INVISIBLE);
        }
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		ImageView fileAccessImage;
	}
}
