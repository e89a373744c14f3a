/*
 * Shows a fixed "contact us" list of three offices. onCreateView inflates the layout, finds the
 * ListView and calls initData. initData builds the contact objects in code and attaches a new
 * adapter that shares the same list. onResume restyles the host's action bar each time the
 * fragment comes back. The host must be a ContactUsStaticActivity, because init casts to it, and
 * it must also be an ActivityMelralor, because onResume casts to that to reach the action bar.
 */
package com.melralor.in.upes.campuslife.contactUs_old;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;

import java.util.ArrayList;

public class ContactUsListFragment extends FragmentMelralor {

    public static Context context;
    ListView listView;
    ContactUsListAdapter listAdapter;

    /**
     * The same list object is handed to the adapter, so clearing or adding here changes what the
     * adapter shows.
     */
    ArrayList<ContactUsModelVO> contactList = new ArrayList<ContactUsModelVO>();

    public ContactUsListFragment() {
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_us,
                container, false);
        rootView.setBackgroundColor(getResources().getColor(
                android.R.color.white));
        // Must be found before initData runs, because initData sets the adapter on this view.
        listView = (ListView) rootView.findViewById(R.id.lv_languages);
        initData();
        return rootView;
    }

    private void initData() {
        contactList.clear(); // the fragment's view is created again when it comes back from the back stack
        ContactUsModelVO modelVO = new ContactUsModelVO();
        modelVO.setTypeOffice("Campus One");
        modelVO.setOfficeAddres("P.O. Sample Road,\nSample City-000001");
        // Element 0 is the email and the rest are phone numbers; the adapter prints them all, one
        // per line.
        String[] contactIfo = {"enrollments@university.example","+00-000-0000001","+00-000-0000002", "+00-000-0000003","+00-000-0000004","+00-0000000005"};

        modelVO.setLongitude(77.967186);
        modelVO.setLatitude(30.416497);
        modelVO.setContatctInfo(contactIfo);
        contactList.add(modelVO);

        modelVO = new ContactUsModelVO();
        modelVO.setTypeOffice("Campus Two");
        modelVO.setOfficeAddres("P.O. Example Lane, \nSample City-000001");
        contactIfo = new String[]{"enrollments@university.example","+00-0000000011","+00-0000000012", "+00-0000000013","+00-0000000014"};
        modelVO.setContatctInfo(contactIfo);
        modelVO.setLongitude(77.967202);
        modelVO.setLatitude(30.329453);

        contactList.add(modelVO);

        modelVO = new ContactUsModelVO();
        modelVO.setTypeOffice("Corporate Office");
        modelVO.setOfficeAddres("1st Floor, 100, Example Business Park,\nSector 0, Sample Town-000002");
        contactIfo = new String[]{"enrollments@university.example","+00-00-00000021","+00-00-00000022", "+00-00-00000023","+00-00-00000024","+00-00-00000025","+00-00-00000026"};
        modelVO.setContatctInfo(contactIfo);
        modelVO.setLongitude(77.269662);
        modelVO.setLatitude(30.416497);
        contactList.add(modelVO);


        // Runs after all three offices are added, so the new adapter sees the complete list from
        // its first layout.
        init();
        listView.setAdapter(listAdapter);

    }

    private void init() {
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        listAdapter = new ContactUsListAdapter((ContactUsStaticActivity) getActivity(), contactList);
    }

    @Override
    public void onResume() {
        // The title is parsed from HTML so it can be drawn in white; the background is set twice,
        // and the second call replaces the first, so the bar ends with the parsed hex colour.
        super.onResume();

        ((ActivityMelralor) getActivity())
                .getSupportActionBar()
                .setTitle(
                        Html.fromHtml("<font color='#FFFFFF'>CONTACT US</font>"));
        ((ActivityMelralor) getActivity())
                .getSupportActionBar()
                .setBackgroundDrawable(
                        new ColorDrawable(getResources().getColor(
                                R.color.white)));
        ((ActivityMelralor) getActivity())
                .getSupportActionBar()
                .setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#224074")));
    }
}
