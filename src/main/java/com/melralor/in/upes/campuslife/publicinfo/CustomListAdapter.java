/*
 * Feeds a list from two string arrays read once from resources when the adapter is built. Row i
 * shows header[i] above detail[i], and rows are recycled through convertView.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melralor.in.campuslife.R;

/**
 * Rows of the terms and privacy policy: titles from array header, texts from array detail.
 */
public class CustomListAdapter extends BaseAdapter {

    private Context context;
    private String[] header;
    private String[] detail;

    public CustomListAdapter(Context context) {
        this.context = context;
        this.header = context.getResources().getStringArray(R.array.header);
        this.detail = context.getResources().getStringArray(R.array.detail);
    }

    @Override
    public int getCount() {
        // The count follows header alone, so detail needs at least as many entries. A shorter
        // detail array throws ArrayIndexOutOfBoundsException in getView or getItem.
        return header.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the detail text, not the header, and getItemId is the position itself.
        return detail[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.custom_list_header)).setText(header[position]);
        ((TextView) convertView.findViewById(R.id.custom_list_detail)).setText(detail[position]);
        return convertView;
    }
}
