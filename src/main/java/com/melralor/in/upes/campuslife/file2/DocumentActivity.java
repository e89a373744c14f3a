/*
 * Hosts two tabs, each with a custom inflated view, and swaps an uploading list fragment and a
 * pending list fragment into one container as the user picks a tab. The selected tab is shown by
 * repainting the custom views' background and text colours, because the built-in indicator is
 * hidden. Both fragments are created once in onCreate from the launching intent's extras and are
 * reused on every switch. removeModel clears the stored upload and pending models.
 */
package com.melralor.in.upes.campuslife.file2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.file2.model.PendingModel;
import com.melralor.in.upes.campuslife.file2.model.UploadModel;

import java.util.HashMap;

public class DocumentActivity extends ActivityMelralor implements TabLayout.OnTabSelectedListener {

    /**
     * Static reference to the running activity, assigned in onCreate and readable from other
     * classes.
     */
    public static Context context;

    UploadingListFragment uploadingListFragment;
    PendingListFragment pendingListFragment;

    private View uploadView;
    private View pendingView;

    @Override
    public void setKeyModule() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_activity);
        context = this;

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setOnTabSelectedListener(this);

        TabLayout.Tab tab = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();

        // A zero-height indicator hides the default underline, so selection shows only through the
        // colours set on the custom views.
        tabLayout.setSelectedTabIndicatorHeight(0);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        uploadView = inflater.inflate(R.layout.messagebb_tab, null);
        pendingView = inflater.inflate(R.layout.messagebb_tab, null);

        // The starting colours treat the first tab as selected, using the same pair that
        // onTabSelected applies for position 0.
        uploadView.findViewById(R.id.tab).setBackgroundColor(Color.parseColor("#f0c462"));
        pendingView.findViewById(R.id.tab).setBackgroundColor(Color.parseColor("#ffffff"));

        ((TextView) uploadView.findViewById(R.id.text1)).setText(R.string.agenda_tab_events);
        ((TextView) pendingView.findViewById(R.id.text1)).setText(getString(R.string.agenda_tab_news));

        ((TextView) uploadView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#1a3f72"));
        ((TextView) pendingView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#b2b4b5"));

        // Extras are required here: a launch intent without them leaves data null, and the get
        // call throws.
        Bundle data = this.getIntent().getExtras();
        HashMap<String, String> parameters = (HashMap<String, String>)data.get("com.melralor.content");
        tab.setCustomView(uploadView);
        // The tags hold the constant names, but onTabSelected picks the fragment by position, so
        // the add order below decides which fragment each tab shows.
        tab.setTag(DocumentConstants.TAB_EVENTS);
        tab2.setCustomView(pendingView);
        tab2.setTag(DocumentConstants.TAB_NEWS);

        tabLayout.addTab(tab);
        tabLayout.addTab(tab2);

        NotificationCore.markRead("evt", null, null);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        uploadingListFragment = new UploadingListFragment();
        // Both fragments receive the same extras bundle.
        uploadingListFragment.setArguments(data);
        pendingListFragment = new PendingListFragment();
        pendingListFragment.setArguments(data);

        // Only the uploading fragment is placed at start; the pending one first appears when the
        // second tab is selected.
        ft.replace(R.id.main_container, uploadingListFragment);
        ft.commit();
    }

    @Override
    public void removeModel() {
        UploadModel.getInstance().removeModel();
        PendingModel.getInstance().removeModel();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adding the first tab selects it and calls this method while both fragments are still
        // null, so this guard skips that early call.
        if (uploadingListFragment != null || pendingListFragment != null) {
            // Position 0 is the first tab added, the uploading list. Any other position shows the
            // pending list and swaps the two colour pairs.
            if (tab.getPosition() == 0) {
                uploadView.findViewById(R.id.tab).setBackgroundColor(Color.parseColor("#f0c462"));
                pendingView.findViewById(R.id.tab).setBackgroundColor(Color.parseColor("#ffffff"));

                ((TextView) uploadView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#1a3f72"));
                ((TextView) pendingView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#b2b4b5"));

                ft.replace(R.id.main_container, uploadingListFragment);
                ft.commit();
            } else {
                pendingView.findViewById(R.id.tab).setBackgroundColor(Color.parseColor("#f0c462"));
                uploadView.findViewById(R.id.tab).setBackgroundColor(Color.parseColor("#ffffff"));

                ((TextView) uploadView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#b2b4b5"));
                ((TextView) pendingView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#1a3f72"));
                ft.replace(R.id.main_container, pendingListFragment);
                ft.commit();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
