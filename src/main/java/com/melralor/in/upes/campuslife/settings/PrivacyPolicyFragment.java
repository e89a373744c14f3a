/*
 * Shows the privacy policy screen: it inflates its layout, sets the action bar title and attaches
 * a CustomListAdapter, built from the activity alone, to the list view.
 */
package com.melralor.in.upes.campuslife.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.publicinfo.CustomListAdapter;

import java.util.ArrayList;

public class PrivacyPolicyFragment extends FragmentMelralor {
    private static final String SCREEN_NAME = "PRIVACY POLICY";
    private ListView privacyPolicyListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view1 = inflater.inflate(R.layout.setting_term_policy_style1, container, false);
        ActivityMelralor activityMelralor = (ActivityMelralor) getActivity();
        activityMelralor.getSupportActionBar().setTitle(R.string.settings_privacy_policy);
        ArrayList<String> list = new ArrayList<>();
        String[] title = getResources().getStringArray(R.array.header);
        String[] detail = getActivity().getResources().getStringArray(R.array.detail);
        // Copies the first four entries of the detail array. That array needs at least four items,
        // or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            list.add(detail[i]);
        }
        ListView list_view = view1.findViewById(R.id.List);
        CustomListAdapter customListAdapter = new CustomListAdapter(getActivity());
        list_view.setAdapter(customListAdapter);
        return view1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }
}
