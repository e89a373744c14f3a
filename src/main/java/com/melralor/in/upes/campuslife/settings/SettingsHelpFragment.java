/*
 * Shows the help screen. loadItems builds fourteen help entries, each with a name and description
 * from string resources and an icon from mipmap resources, sorts them by name and returns them.
 * The result goes to a SettingHelpAdapter. The list lives in a field that is cleared and refilled
 * on each onCreateView.
 */
package com.melralor.in.upes.campuslife.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.Role;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.settings.model.SettingsHelpVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingsHelpFragment extends FragmentMelralor {
    private static final String SCREEN_NAME = "HELP";

    /**
     * loadItems clears and refills this same list and returns it, so this field and the adapter
     * share one list object.
     */
    private List<SettingsHelpVO> mItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_help_list_view_normal_p_style1, container, false);
        ActivityMelralor activityMelralor = (ActivityMelralor) getActivity();
        activityMelralor.getSupportActionBar().setTitle(R.string.settings_help_title);
        mItems = loadItems();
        SettingHelpAdapter settingHelpAdapter = new SettingHelpAdapter(getActivity(), mItems);
        ListView lv = view.findViewById(R.id.settings_help_list);
        lv.setAdapter(settingHelpAdapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }

    private List<SettingsHelpVO> loadItems() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        String role = sharedPreferences.getString("roleId", "");
        // Cleared first, so a repeated onCreateView does not add the entries twice.
        mItems.clear();
        // Every entry follows the same pattern: name and description from strings, icon from a
        // mipmap id. The order of adding does not matter because the list is sorted at the end.
        SettingsHelpVO Contact = new SettingsHelpVO();
        Contact.setName(getString(R.string.settings_help_contact_us));
        Contact.setIconName(R.mipmap.contact_us_icon_help_);
        Contact.setDesc(getString(R.string.settings_help_contact_us_desc));
        mItems.add(Contact);

        SettingsHelpVO Attendance = new SettingsHelpVO();
        Attendance.setName(getString(R.string.settings_help_attendance));
        Attendance.setIconName(R.mipmap.attendance_icon);
        Attendance.setDesc(getString(R.string.settings_help_attendance_desc));
        mItems.add(Attendance);

        SettingsHelpVO Document = new SettingsHelpVO();
        Document.setName(getString(R.string.settings_help_document));
        Document.setIconName(R.mipmap.douments_icon_help_);
        Document.setDesc(getString(R.string.settings_help_document_desc));
        mItems.add(Document);

        SettingsHelpVO Grade = new SettingsHelpVO();
        Grade.setName(getString(R.string.settings_help_grade));
        Grade.setIconName(R.mipmap.grades_icon_help_);
        Grade.setDesc(getString(R.string.settings_help_grade_desc));
        mItems.add(Grade);

        SettingsHelpVO News = new SettingsHelpVO();
        News.setName(getString(R.string.settings_help_news));
        News.setIconName(R.mipmap.news_icon_help_);
        News.setDesc(getString(R.string.settings_help_news_desc));
        mItems.add(News);

        SettingsHelpVO Notification = new SettingsHelpVO();
        Notification.setName(getString(R.string.settings_help_notification));
        Notification.setIconName(R.mipmap.notifications_icon_help_);
        Notification.setDesc(getString(R.string.settings_help_notification_desc));
        mItems.add(Notification);

        SettingsHelpVO Profile = new SettingsHelpVO();
        Profile.setName(getString(R.string.settings_help_profile));
        Profile.setIconName(R.mipmap.profile_icon_help_);
        Profile.setDesc(getString(R.string.settings_help_profile_desc));
        mItems.add(Profile);

        SettingsHelpVO Setting = new SettingsHelpVO();
        Setting.setName(getString(R.string.settings_help_setting));
        Setting.setIconName(R.mipmap.settings_icon_help_);
        Setting.setDesc(getString(R.string.settings_help_setting_desc));
        mItems.add(Setting);

        SettingsHelpVO Social = new SettingsHelpVO();
        Social.setName(getString(R.string.settings_help_social));
        Social.setIconName(R.mipmap.social_icon_help_);
        Social.setDesc(getString(R.string.settings_help_social_desc));
        mItems.add(Social);

        SettingsHelpVO Announcement = new SettingsHelpVO();
        Announcement.setName(getString(R.string.settings_help_announcement));
        Announcement.setDesc(getString(R.string.settings_help_announcement_desc));
        Announcement.setIconName(R.mipmap.announcements_icon_help_);
        mItems.add(Announcement);

        SettingsHelpVO Course = new SettingsHelpVO();
        Course.setName(getString(R.string.settings_help_courses));
        Course.setIconName(R.mipmap.courses_icon_help_);
        Course.setDesc(getString(R.string.settings_help_courses_desc));
        mItems.add(Course);

        SettingsHelpVO Message = new SettingsHelpVO();
        Message.setName(getString(R.string.settings_help_message));
        Message.setIconName(R.mipmap.messages_icon_help_);
        Message.setDesc(getString(R.string.settings_help_message_desc));
        mItems.add(Message);

        SettingsHelpVO Event = new SettingsHelpVO();
        Event.setName(getString(R.string.settings_help_event));
        Event.setIconName(R.mipmap.events_icon_help_);
        Event.setDesc(getString(R.string.settings_help_event_desc));
        mItems.add(Event);

        SettingsHelpVO Schedule = new SettingsHelpVO();
        Schedule.setName(getString(R.string.settings_help_schedule));
        Schedule.setIconName(R.mipmap.schedule_icon_help_);
        Schedule.setDesc(getString(R.string.settings_help_schedule_desc));
        mItems.add(Schedule);

        if (Role.STUDENT.getRole().equals(role) || Role.PROFILE_CCE.getRole().equals(role)) {
        } else if (Role.PROFESSOR.getRole().equals(role)) {
        }
        // String.compareTo compares UTF-16 code units, so the order is case-sensitive and ignores
        // locale rules. An uppercase initial sorts before any lowercase one, for example "Zoom"
        // before "apps". The order on screen therefore follows the translated names, not the order
        // in which entries are added above. A null name would throw NullPointerException here.
        Collections.sort(mItems, new Comparator<SettingsHelpVO>() {
            @Override
            public int compare(SettingsHelpVO o1, SettingsHelpVO o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        return mItems;
    }

}
