/*
 * Adapts a list of FileVO entries to list rows and splits them into two view types by their type
 * string. An entry whose type equals "folder", ignoring case, is type 0 and is drawn with the
 * section layout and its folder id. Every other entry is type 1 and is drawn with the item layout
 * and its name. isFolder and isFile use the same split, so click handling matches what is drawn.
 */
package com.melralor.in.upes.campuslife.filesBB;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.filesBB.model.FileVO;

import java.util.List;

public class FileAdapter extends ArrayAdapter<FileVO> {

    public FileAdapter(Context context, List<FileVO> items) {
        // The item layout given here is only the superclass default, because getView picks its own
        // layout for each row.
        super(context, R.layout.filebb_list_cell_item_normal_p_style1, items);
    }

    @Override
	public int getItemViewType(int position) {
        FileVO fileVO = getItem(position);
		// Case is ignored, so "Folder" is also a folder. getType must be non-null for every entry.
		return fileVO.getType().equalsIgnoreCase("folder") ? 0 : 1;
	}
	
	@Override
	public FileVO getItem(int position) {
		return super.getItem(position);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 0 = folder section, 1 = file item
        int type = getItemViewType(position);

        // A new view is always inflated; convertView is not reused
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View result;
        ViewHolder holder = new ViewHolder();

		if (type == 0) {
			result = inflater.inflate(R.layout.filebb_list_cell_section_normal_p_style1, parent, false);
			holder.title = (TextView) result.findViewById(R.id.file_title);
		} else {
			result = inflater.inflate(R.layout.filebb_list_cell_item_normal_p_style1, parent, false);
			holder.title = (TextView) result.findViewById(R.id.file_title);
		}

        FileVO fileVO = getItem(position);

        if (type == 0) {
            // Folder rows show the folder id, which FileTask fills from the same JSON name field
            // as the name.
            holder.title.setText(fileVO.getFolderId());
        } else {
            holder.title.setText(fileVO.getName());
        }
        return result;

    }

    public boolean isFolder(int position) {
        return getItemViewType(position) == 0;
    }

    public boolean isFile(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * Holds the title view looked up from the freshly inflated row.
     */
    private static class ViewHolder {
        TextView title;
    }
}
