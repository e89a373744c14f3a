/*
 * Binds FileVO items to list rows. A row layout is inflated only when no recycled view is
 * supplied, and its title and icon views are cached in a holder kept as the row's tag, so later
 * binds skip the view lookups.
 */
package com.melralor.in.upes.campuslife.file1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.file1.model.FileVO;

import java.util.List;

/**
 * Adapter of file list
 */
public class FileAdapter extends ArrayAdapter<FileVO>{

	/**
	 * Holds a row's looked-up views; it is stored as the row's tag on inflation and read back when
	 * the row is recycled.
	 */
	private static class ViewHolder{
		TextView title;
		ImageView fileAccessImage;
	}

	/**
	 * Public constructor of the adapter
	 * @param context application context
	 * @param listFile list of files
	 */
	public FileAdapter(Context context, List<FileVO> listFile) {
		super(context, R.layout.file_list_cell_item_normal_p_style1,listFile);
        
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so one is inflated without being
		// attached to the parent, because the ListView adds it itself.
		if (convertView == null) {
			
			LayoutInflater layoutInflater =   LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(R.layout.file_list_cell_item_normal_p_style1, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.file_title);
			
			holder.fileAccessImage=(ImageView)convertView.findViewById(R.id.file_access_image);
			
			
			
			convertView.setTag(holder);
			
	
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FileVO fileVO = getItem(position);

		holder.title.setText(fileVO.getTitle());
		// The access value is lowercased before the check, so "No", "NO" and "no" all match.
		if (fileVO.getFileAccess().toLowerCase().equals("no")) {
			holder.fileAccessImage.setImageResource(R.drawable.files_download_icon);
		}
		else{
			holder.fileAccessImage.setImageResource(R.drawable.files_download_icon);
		}
		

		return convertView;
	}

	@Override
	public FileVO getItem(int position) {
		return super.getItem(position);
	}

}
