/*
 * Binds a flat list of CampusVO rows to a ListView with two row layouts, chosen by each item's
 * level: level 0 shows a campus's name, address and email, and level 1 shows one phone number.
 * Tapping a campus address checks for Google Play services, parses the item's stored coordinates
 * and replaces the hosting CampusActivity's main container with a MapFragment on the back stack.
 * Rows are recycled through a ViewHolder kept as each view's tag.
 */
package com.melralor.in.upes.campuslife.campus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.campus.model.CampusVO;
import com.melralor.in.upes.campuslife.utils.MapFragment;

import java.util.List;

public class CampusAdapter extends ArrayAdapter<CampusVO> {

    /**
     * This is the list given to the super constructor, and getCount and getItem read it directly.
     * It is also the list the task later clears and refills.
     */
    List<CampusVO> mItems;

    public CampusAdapter(Context context, List<CampusVO> items) {
        super(context, R.layout.campus_list_cell_item_normal_p_style1, items);
        mItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type is the item's level, and only levels 0 and 1 have a layout and a binding
        // branch.
        int type = getItemViewType(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final CampusVO item = getItem(position);
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            if (type == 0) {
                convertView = inflater.inflate(R.layout.contactus_list_cell_section_normal_p_style1, parent, false);
                mHolder.office = (TextView) convertView.findViewById(R.id.type_office);
                mHolder.address = (TextView) convertView.findViewById(R.id.type_address);
                mHolder.email = (TextView) convertView.findViewById(R.id.email);
            } else if (type == 1) {
                convertView = inflater.inflate(R.layout.campus_phone_rowlayout, parent, false);
                mHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            }
            convertView.setTag(mHolder);
        } else {
            // ListView only hands back a recycled view of the same view type, so the holder's
            // fields match the branch used below.
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (type == 0) {
            mHolder.office.setText(item.getCampusName());
            mHolder.address.setText(item.getCampasAddress());
            mHolder.email.setText(item.getEmail());
            // The listener is set again on every bind so that it captures the item now shown in
            // this recycled row.
            mHolder.address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkPlayServices()) {
                        Bundle mapBundle = new Bundle();
                        // A coordinate that does not parse, for example "abc", throws before any
                        // fragment work, so the map is not opened.
                        try {
                            mapBundle.putDouble("KEY_LATITUDE", Double.parseDouble(item.getLatitude()));
                            mapBundle.putDouble("KEY_LONGITUDE", Double.parseDouble(item.getLongitude()));
                            mapBundle.putInt("KEY_ICON_RES_ID", R.drawable.map_pointer);
                            mapBundle.putString("KEY_POSITION_NAME", item.getCampusName());
                            mapBundle.putString("KEY_TITLE", item.getCampusName());
                            // This cast requires the adapter to be built with a CampusActivity
                            // context, which CampusListFragment supplies through getActivity().
                            FragmentManager mapFragmentManager = ((CampusActivity) getContext()).getSupportFragmentManager();
                            FragmentTransaction mapTransaction = mapFragmentManager.beginTransaction();
                            MapFragment mapFragment = new MapFragment();
                            mapFragment.setArguments(mapBundle);
                            mapTransaction.replace(R.id.main_container, mapFragment);
                            // The list is replaced rather than covered, and the back-stack entry
                            // lets Back bring it back.
                            mapTransaction.addToBackStack("CAMPUS_MAPS");
                            mapTransaction.commit();
                            mapFragmentManager.executePendingTransactions();
                        } catch (NumberFormatException e) {
                            // invalid coordinates: the map is not shown
                        }
                    }
                }
            });
        } else if (type == 1) {
            mHolder.phone.setText(item.getPhoneNumber());
        }
        return convertView;
    }

    /**
     * Returns true only when Play services reports SUCCESS. Any other status keeps the address tap
     * from doing anything.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // The level doubles as the view type, so it must stay in the range 0 to getViewTypeCount()
        // - 1.
        return getItem(position).getLevel();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across a refill.
        return position;
    }

    @Override
    @Nullable
    public CampusVO getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching level 0 (campus) and level 1 (phone).
        return 2;
    }

    /**
     * Only the fields for the inflated layout are set: office, address and email for campus rows,
     * and phone for phone rows.
     */
    private static class ViewHolder {
        TextView office;
        TextView address;
        TextView email;
        TextView phone;
    }
}
