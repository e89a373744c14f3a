/*
 * Hosts the message board screens: it reads a content map from the launching intent and opens
 * either a compose fragment or the inbox list. It also builds a two-tab inbox/sent switcher whose
 * custom views it restyles on every selection. In list mode, onCreate creates both list fragments
 * once and adds only the inbox one; onTabSelected later swaps the container between those two kept
 * instances. In compose mode no list fragments exist, so tab selection has no effect. The static
 * context field is overwritten by every new instance, so it refers to the latest one.
 */
package com.melralor.in.upes.campuslife.messagebb;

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
import com.melralor.appcore.utils.Role;
import com.melralor.appcore.utils.SettingsHelp;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBModel;

import java.util.HashMap;

/**
 * MessageBB Activity
 * The activity for message BB
 * Works like a wrapper
 */

public class MessageBBActivity extends ActivityMelralor implements TabLayout.OnTabSelectedListener, SettingsHelp {
    /**
     * Five colours from the appearance map, in the same order as the keys passed to getColors in
     * onCreate.
     */
    private int[] colors;

    /**
     * Both list fragments stay null in compose mode, and onTabSelected uses that null to tell the
     * two modes apart.
     */
    private MessageBBListFragment messageBBListFragment;
    private MessageBBListSentFragment messageBBListSentFragment;
    public TabLayout tabLayout;
    /**
     * The custom tab views are kept so that onTabSelected can restyle both tabs, not just the
     * tapped one.
     */
    private View inboxView;
    private View sentView;

    public static boolean forceRefresh;
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagebb_activity);

        getWindow().getDecorView().findViewById(com.melralor.message.R.id.main_separator).setVisibility(View.GONE);

        context = this;

        String messageBBType;

        // Extras may be absent, or may lack the content map or its type key; each of these cases
        // falls back to TYPE_DASH, the list mode.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            HashMap con = (HashMap) extras.getSerializable("com.melralor.content");
            if(con != null) {
                // Stores the appearance map in colorsMap, which getColors reads below; when con is
                // null, colorsMap is left untouched.
                colorsMap = (HashMap) con.get("appearance");
            }

            if(con != null && con.containsKey("com.melralor.type")) {
                // toString lets a type value that is not a String still be matched against the
                // constants in the switch.
                messageBBType = con.get("com.melralor.type").toString();
            } else {
                messageBBType = MessageBBConstants.TYPE_DASH;
            }
        } else {
            messageBBType = MessageBBConstants.TYPE_DASH;
        }

        colors = StyleMelralor.getColors("event",
                new String[]{"background_color1", "background_color2", "text_color1_over_bg2", "text_color2_over_bg2", "header_bottom_line_color"},
                colorsMap);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The listener is attached before the tabs are added, but the list fragments are created
        // only afterwards. Any selection callback fired while the first tab is added therefore
        // finds messageBBListFragment null and does nothing.
        tabLayout.setOnTabSelectedListener(this);

        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inboxView = inflater.inflate(R.layout.messagebb_tab, null);
        sentView = inflater.inflate(R.layout.messagebb_tab_right, null);

        // The initial look marks inbox as selected: inbox gets the rounded filled background and
        // white text, sent gets the un_sel background and the other colour. onTabSelected applies
        // the same pairs.
        inboxView.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_left);
        sentView.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_right_un_sel);

        ((TextView) inboxView.findViewById(R.id.text1)).setText(R.string.message_tab_inbox);
        ((TextView) sentView.findViewById(R.id.text1)).setText(R.string.message_tab_sent);

        ((TextView) inboxView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#FFFFFF"));
        ((TextView) sentView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#DE3831"));

        tab1.setCustomView(inboxView);
        tab2.setCustomView(sentView);

        // onTabSelected compares against these tags, and any tag other than inbox is treated as
        // sent.
        tab1.setTag("inbox");
        tab2.setTag("sent");

        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        // Zero height hides the indicator, because selection is shown by the custom tab
        // backgrounds instead.
        tabLayout.setSelectedTabIndicatorHeight(0);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Only TYPE_NEW opens the compose fragment; every other type, including TYPE_COURSE, falls
        // through to the list mode.
        switch (messageBBType) {
            case MessageBBConstants.TYPE_NEW:
                MessageBBNewFragment messageBBNewFragment = new MessageBBNewFragment();

                // Passes the whole extras bundle on, so the fragment sees the same content map the
                // activity read.
                messageBBNewFragment.setArguments(extras);
                ft.replace(R.id.main_container, messageBBNewFragment);
                ft.replace(R.id.main_container, messageBBNewFragment);
                ft.commit();
                // Runs the commit at once, so the fragment is attached before onCreate returns.
                fm.executePendingTransactions();
                break;
            default:
                messageBBListFragment = new MessageBBListFragment();
                messageBBListSentFragment = new MessageBBListSentFragment();

                messageBBListFragment.setArguments(extras);
                messageBBListSentFragment.setArguments(extras);

                // Only the inbox fragment is added at start; the sent fragment is attached later,
                // by replace, when its tab is chosen.
                ft.add(R.id.main_container, messageBBListFragment);

                ft.commit();
                fm.executePendingTransactions();
                break;
        }
    }

    @Override
    public void removeModel() {
        MessageBBModel.getInstance().removeModel();
    }

    @Override
    public void setKeyModule() {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Restyles both tab views and swaps the container to the matching kept fragment. Because
        // replace is used, whatever fragment is in the container is removed, including a detail or
        // reply fragment.
        if(messageBBListFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if(tab.getTag().equals("inbox")) {
                inboxView.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_left);
                sentView.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_right_un_sel);

                ((TextView) inboxView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView) sentView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#DE3831"));

                ft.replace(R.id.main_container, messageBBListFragment);
                ft.commit();
            } else {
                inboxView.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_left_un_sel);
                sentView.findViewById(R.id.tab).setBackgroundResource(R.drawable.messagebb_bg_rounded_right);

                ((TextView) inboxView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#DE3831"));
                ((TextView) sentView.findViewById(R.id.text1)).setTextColor(Color.parseColor("#FFFFFF"));

                ft.replace(R.id.main_container, messageBBListSentFragment);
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

    @Override
    public HashMap<String, String> getHelp(String userProfile) {
        // Returns null for any profile other than student, CCE or professor, so callers must
        // handle a missing help entry. Student and CCE share the same texts.
        HashMap<String, String> aux = null;

        if (Role.PROFILE_STUDENT.getRole().equals(userProfile) || Role.PROFILE_CCE.getRole().equals(userProfile)) {
            aux = new HashMap<String, String>();
            aux.put("title", Constants.CONTEXT.getString(R.string.messagebb_help_student_title));
            aux.put("detail", Constants.CONTEXT.getString(R.string.messagebb_help_student_detail));
            aux.put("icon", "notif_messages_icon");
        } else {
            if (Role.PROFILE_PROFESSOR.getRole().equals(userProfile)) {
                aux = new HashMap<String, String>();
                aux.put("title", Constants.CONTEXT.getString(R.string.messagebb_help_professor_title));
                aux.put("detail", Constants.CONTEXT.getString(R.string.messagebb_help_professor_detail));
                aux.put("icon", "notif_messages_icon");
            }
        }

        return aux;
    }
}
