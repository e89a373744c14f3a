package com.melralor.event;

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
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.utils.MelralorAppStates;
import com.melralor.appcore.utils.SettingsHelp;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.event.model.EventModel;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An activity representing an event.
 */
public class EventActivity extends ActivityMelralor implements TabLayout.OnTabSelectedListener, SettingsHelp, MelralorAppStates {
    private static final String TYPE_DASH = "TYPE_DASH";
    private static final String TYPE_COURSE = "TYPE_COURSE";
    private static final String TYPE_NEW = "TYPE_NEW";
    /* custom views for each tab */
    private View tabView;
    private View tabView2;

    /* actual fragment */
    private EventActualListFragment eventActualList;

    /* old fragment */
    private EventPastListFragment eventPastList;

    /* Colors */
    private int[] colors;

    /* coursesKey */
    private String key;

    /* selected course */
    private Object course;

    //context of the current activity
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagebb_activity);
        getWindow().getDecorView().findViewById(R.id.main_separator).setVisibility(View.GONE);
        // Stays TYPE_DASH when the intent carries no content or no type.
        String type = TYPE_DASH;
        context=this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            HashMap<String, Object> content = (HashMap<String, Object>) extras.getSerializable("com.melralor.content");
            if (content != null) {
                //now I put the appearance with the map
                colorsMap = (HashMap<String, String>) content.get("appearance");

                if (content.containsKey("com.melralor.key")) {
                    key = content.get("com.melralor.key").toString();
                }

                //can be TYPE_DASH, TYPE_COURSE, TYPE_NEW or TYPE_NO_DASH. We are using the first three
                if (content.containsKey("com.melralor.type")) {
                    type = content.get("com.melralor.type").toString();
                }

                if (content.containsKey("course")) {
                    //we can not cast to the object. The object does not exists during the compilation
                    course = content.get("course");
                }
            }

        }

        // Index order matters: colors[4] is header_bottom_line_color, used for the tab indicator
        // below.
        colors = StyleMelralor.getColors("event", new String[]{"background_color1", "background_color2", "text_color1_over_bg2", "text_color2_over_bg2", "header_bottom_line_color"}, colorsMap);
        //TabLayout ref
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Listener for every tab
        tabLayout.setOnTabSelectedListener(this);

        // creating the tabs
        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();

        // Inflater for the custom tab views
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabView = layoutInflater.inflate(R.layout.messagebb_tab, null);
        tabView2 = layoutInflater.inflate(R.layout.messagebb_tab_right, null);


        // The initial look marks the left tab as selected, matching tab1 being selected when it is
        // added.
        tabView.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_left);
        tabView2.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_right_un_sel);

        //tab texts from the string resources
        ((TextView) tabView.findViewById(R.id.text1)).setText(R.string.event_tab_new);
        ((TextView) tabView2.findViewById(R.id.text1)).setText(R.string.event_tab_old);



        ((TextView) tabView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#FFFFFF"));
        ((TextView) tabView2.findViewById(R.id.text1)).setTextColor(Color.parseColor("#DE3831"));

        tab1.setCustomView(tabView);
        tab2.setCustomView(tabView2);
        // onTabSelected compares these tags, and any tag other than "ACTUAL" shows the past list.
        tab1.setTag("ACTUAL");
        tab2.setTag("PAST");

        // Adding the first tab to an empty TabLayout selects it and calls onTabSelected. The
        // fragments do not exist yet, so that call does nothing and the switch below adds the
        // first fragment.
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.setSelectedTabIndicatorColor(colors[4]);
        // A height of 0 hides the indicator, so the selected state shows only through the swapped
        // backgrounds and text colors.
        tabLayout.setSelectedTabIndicatorHeight(0);

        /***** tabs END *****/

        // Begin the transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //set the arguments for the fragment
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.melralor.key", key);
        bundle.putSerializable("com.melralor.type", type);
        // The cast fails if the course object is not Serializable; a null course is stored as
        // null. Both list fragments receive this same Bundle.
        bundle.putSerializable("course", (Serializable) course);

        // An unknown type adds no fragment and leaves eventActualList null, so tab selections are
        // ignored.
        switch (type) {
            //this is the case from the dashboard
            case TYPE_DASH:
                eventActualList = new EventActualListFragment();
                eventPastList = new EventPastListFragment();

                eventActualList.setArguments(bundle);
                eventPastList.setArguments(bundle);
                transaction.add(R.id.main_container, eventActualList);
                transaction.commit();
                // Running the commit at once attaches the fragment before onCreate returns.
                fragmentManager.executePendingTransactions();
                break;

            //this is the case from course
            case TYPE_COURSE:
                eventActualList = new EventActualListFragment();
                eventPastList = new EventPastListFragment();

                eventActualList.setArguments(bundle);
                eventPastList.setArguments(bundle);
                transaction.add(R.id.main_container, eventActualList);
                transaction.commit();
                fragmentManager.executePendingTransactions();
                break;

            //this is the case when we need to propose a new event/survey
            case TYPE_NEW:
                // TYPE_NEW shows only the new-event form. eventActualList stays null, so the tabs
                // switch nothing.
                EventNewFragment eventNewFragment = new EventNewFragment();
                eventNewFragment.setArguments(bundle);
                transaction.replace(R.id.main_container, eventNewFragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Guards the selection fired while tabs are added and the TYPE_NEW case, where no list
        // fragments exist.
        if (eventActualList != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (tab.getTag().equals("ACTUAL")) {

                tabView.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_left);
                tabView2.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_right_un_sel);
                ((TextView) tabView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView) tabView2.findViewById(R.id.text1)).setTextColor(Color.parseColor("#DE3831"));

                // replace takes the other list out of the container. Both instances stay in the
                // fields and are reused on later switches.
                transaction.replace(R.id.main_container, eventActualList);
                transaction.commit();
            } else {

                tabView.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_left_un_sel);
                tabView2.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_right);
                ((TextView) tabView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#DE3831"));
                ((TextView) tabView2.findViewById(R.id.text1)).setTextColor(Color.parseColor("#FFFFFF"));

                transaction.replace(R.id.main_container, eventPastList);
                transaction.commit();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Remove the model for the current module
     */
    @Override
    public void removeModel() {
        EventModel.getInstance().removeModel();
    }

    @Override
    public void setKeyModule() {
        keyModule = "event";
    }

    /**
     * Method to return the help from the app resources strings
     *
     * @param roleId id of the role
     *
     * @return the HashMap using the following structure. title, detail, icon
     */
    @Override
    public HashMap<String, String> getHelp(String roleId) {
        return StyleMelralor.getHelpFromResource(Constants.CONTEXT, "event", "event", roleId);
    }

    /**
     * Method that receive the notification that the app has been updated
     * we can do whatever we want here, enable something or disable something
     */
    @Override
    public void onAppUpdated() {
        // An app update discards the event model.
        removeModel();
    }
}
