/*
 * Robolectric tests of the settings screen opened from the dashboard's settings tile. settings
 * logs in, shows HomeActivity and clicks the tile; for the multi user it first passes through the
 * profile chooser. It then starts SettingsActivity from the recorded request with code 100 and
 * keeps home and request so that results can be fed back. Rows are found by their joined texts.
 * Each test opens one entry: notification categories loaded from and saved to CampusServer, the
 * list size field, the information pages, profile selection or logout.
 */
package com.melralor.in.upes.campuslife.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class SettingsTest extends AppTest {

    /**
     * Dashboard and settings request of the last settings call; later steps deliver results to
     * them.
     */
    private Activity home;
    private ShadowActivity.IntentForResult request;

    /** Logs in, shows the dashboard and opens the settings from its tile, as the user does. */
    private Activity settings(String username) throws Exception {
        login(username);
        home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        if (username.equals("multi")) {
            // The multi user first sees the profile chooser; its first button leads to the
            // dashboard that settings opens from.
            home.findViewById(R.id.multiprofile_btn1).performClick();
            home = next(home);
        }
        home.findViewById(R.id.dash_setting_image).performClick();
        request = shadowOf(home).getNextStartedActivityForResult();
        // Settings is started for result with code 100, the same code it returns after logout.
        assertEquals(100, request.requestCode);
        return start(SettingsActivity.class, request.intent);
    }

    /** The texts of every row of the list, shown or scrolled away. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row view is built from the adapter rather than read from the list's children, so
        // rows outside the laid-out area count too; a row's texts are joined with a bar.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private static void clickRow(Activity activity, int listId, String name) {
        ListView list = (ListView) activity.findViewById(listId);
        // Matches the whole joined text, so a two-text row must be named as "a|b";
        // performItemClick gets the index as both position and id.
        int i = rows(list).indexOf(name);
        assertTrue("no row " + name, i >= 0);
        list.performItemClick(null, i, i);
    }

    private ListView notificationList(Activity settings) {
        // The notifications fragment uses android.R.id.list, which is absent until that fragment
        // is shown, hence the null checks in the waits.
        return (ListView) settings.findViewById(android.R.id.list);
    }

    @Test
    public void dashboardTileOpensTheSettingsList() throws Exception {
        Activity settings = settings("student");
        assertEquals(Arrays.asList("Configuration", "Notifications", "List size", "Information", "About us", "Help",
                "Privacy notice"), rows((ListView) settings.findViewById(R.id.settings_list)));
        assertEquals("Settings", settings.getActionBar().getTitle());
    }

    @Test
    public void notificationPreferencesLoadTickAndSaveForTheUser() throws Exception {
        Activity settings = settings("student");
        clickRow(settings, R.id.settings_list, "Notifications");
        // Five child views are the five categories of role 2 in the fixture.
        await(() -> notificationList(settings) != null && notificationList(settings).getChildCount() == 5);
        ListView list = notificationList(settings);
        assertEquals("2", CampusServer.lastParams("notificationGetCategoriesClient").optString("roleId"));
        assertEquals(Arrays.asList("General", "News", "Events", "Messages", "Files"), texts(list));
        boolean[] checked = new boolean[5];
        for (int i = 0; i < 5; i++) {
            checked[i] = ((CheckBox) list.getChildAt(i).findViewById(R.id.settings_notification_check)).isChecked();
        }
        // The stored preference ticks General, Events and Files.
        assertTrue(Arrays.equals(new boolean[]{true, false, true, false, true}, checked));

        ((CheckBox) list.getChildAt(1).findViewById(R.id.settings_notification_check)).setChecked(true);
        ((CheckBox) list.getChildAt(4).findViewById(R.id.settings_notification_check)).setChecked(false);
        // After News is ticked and Files unticked, the menu save sends the ticked ids; the fixture
        // stores them under user:role as gnr, new and evt in row order.
        shadowOf(settings).clickMenuItem(R.id.menu_settings_select);
        await(() -> app.getString(R.string.settings_notif_save_changes).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = CampusServer.lastParams("notifSaveUserPreference");
        assertEquals("student", sent.optString("userNC"));
        assertEquals("[\"gnr\",\"new\",\"evt\"]", CampusServer.data().getJSONObject("notificationPreferences").getString("student:2"));

        // opened again, the list shows the kept choice
        settings.getFragmentManager().popBackStackImmediate();
        clickRow(settings, R.id.settings_list, "Notifications");
        await(() -> notificationList(settings).getChildCount() == 5);
        assertTrue(((CheckBox) notificationList(settings).getChildAt(1).findViewById(R.id.settings_notification_check)).isChecked());
        assertFalse(((CheckBox) notificationList(settings).getChildAt(4).findViewById(R.id.settings_notification_check)).isChecked());
    }

    @Test
    public void categoriesCheckedByTheServerAreKeptWhenTheirRowsWereNotShown() throws Exception {
        // Thirty extra categories for role 2 make 35 rows, more than the list lays out at once.
        JSONArray categories = CampusServer.data().getJSONObject("notificationCategories").getJSONArray("2");
        for (int i = 0; i < 30; i++) {
            categories.put(new JSONObject().put("id", "c" + i).put("name", "Category " + i));
        }
        CampusServer.data().getJSONObject("notificationPreferences").remove("student:2"); // all checked
        Activity settings = settings("student");
        clickRow(settings, R.id.settings_list, "Notifications");
        await(() -> notificationList(settings) != null && notificationList(settings).getChildCount() > 0);
        // Fewer than 35 child views exist, so some rows were never shown, yet the save stores all
        // 35 ids: ticks from the server survive for unseen rows.
        assertTrue(notificationList(settings).getChildCount() < 35);
        shadowOf(settings).clickMenuItem(R.id.menu_settings_select);
        await(() -> app.getString(R.string.settings_notif_save_changes).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(35, CampusServer.data().getJSONObject("notificationPreferences").getJSONArray("student:2").length());
    }

    @Test
    public void notificationPreferencesOfAnUnknownRoleShowNoCategories() throws Exception {
        Activity settings = settings("student");
        // The fixture has no categories for roleId 9; the test waits for the request and for the
        // progress dialog to close, then finds an empty adapter.
        prefs.edit().putString("roleId", "9").commit();
        clickRow(settings, R.id.settings_list, "Notifications");
        await(() -> CampusServer.lastParams("notificationGetCategoriesClient") != null);
        await(() -> !SettingsNotificationsFragment.mProgressDialog.isShowing());
        assertEquals(0, notificationList(settings).getAdapter().getCount());
    }

    @Test
    public void aboutUsHelpAndPrivacyPolicyShowTheirTexts() throws Exception {
        Activity settings = settings("student");
        clickRow(settings, R.id.settings_list, "About us");
        // texts gathers every text under main_container, which must include the version line.
        assertTrue(texts(settings.findViewById(R.id.main_container)).contains("Version 1.0"));

        settings.getFragmentManager().popBackStackImmediate();
        clickRow(settings, R.id.settings_list, "Help");
        ListView help = (ListView) settings.findViewById(R.id.settings_help_list);
        // The help list has 14 rows, each a title and a description.
        assertEquals(14, help.getAdapter().getCount());
        assertEquals("Announcements|Announcements of your courses.", rows(help).get(0));
        assertEquals("Timetable|Your classes of each day.", rows(help).get(13));

        settings.getFragmentManager().popBackStackImmediate();
        clickRow(settings, R.id.settings_list, "Privacy notice");
        ListView privacy = (ListView) settings.findViewById(R.id.List);
        // The privacy list has one row per header string, each joining the header and the detail
        // at the same index.
        assertEquals(app.getResources().getStringArray(R.array.header).length, privacy.getAdapter().getCount());
        assertEquals(app.getResources().getStringArray(R.array.header)[0] + "|" + app.getResources().getStringArray(R.array.detail)[0],
                rows(privacy).get(0));
    }

    @Test
    public void listSizeKeepsAValueFrom1To99AndRefusesTheRest() throws Exception {
        Activity settings = settings("student");
        clickRow(settings, R.id.settings_list, "List size");
        EditText size = (EditText) settings.findViewById(R.id.settings_performance_edit_text);
        assertEquals("40", size.getText().toString());
        size.getText().replace(0, 2, "7"); // the value selected and a digit typed over it
        assertEquals("7", size.getText().toString());
        // 100 and 0 are cleared rather than kept, so only 1 to 99 stay in the field.
        size.setText("100");
        assertEquals("", size.getText().toString());
        size.setText("0");
        assertEquals("", size.getText().toString());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(size.dispatchKeyEvent(back)); // empty: back is blocked
        // A valid value lets back through, and closing the page stores it under numMaxList as a
        // string.
        size.setText("25");
        assertFalse(size.dispatchKeyEvent(back));
        settings.getFragmentManager().popBackStackImmediate();
        assertEquals("25", prefs.getString("numMaxList", null));
    }

    @Test
    public void selectProfileOpensTheChoiceAndThenTheChosenDashboard() throws Exception {
        Activity settings = settings("multi");
        // The multi user's list has two more rows after the seven common ones, at positions 7 and
        // 8.
        assertEquals(Arrays.asList("Profile", "Select profile"), rows((ListView) settings.findViewById(R.id.settings_list)).subList(7, 9));
        clickRow(settings, R.id.settings_list, "Select profile");
        ShadowActivity.IntentForResult choice = shadowOf(settings).getNextStartedActivityForResult();
        Activity chooser = start(HomeActivity.class, choice.intent);
        chooser.findViewById(R.id.multiprofile_btn2).performClick(); // professor
        // The chooser, started from the settings request, saves the chosen profile and finishes
        // with result 200.
        assertTrue(chooser.isFinishing());
        assertEquals(200, shadowOf(chooser).getResultCode());
        assertEquals("professor", prefs.getString("profile", null));

        // Result 200 finishes settings and starts a new dashboard; the missing hostel tile shows
        // the professor profile was applied.
        shadowOf(settings).receiveResult(choice.intent, 200, new Intent());
        assertTrue(settings.isFinishing());
        Activity dashboard = next(settings);
        assertTrue(dashboard instanceof HomeActivity);
        assertEquals("Kavya Nair", ((TextView) dashboard.findViewById(R.id.dash_user_name)).getText().toString());
        assertTrue(dashboard.findViewById(R.id.dash_hostel_image) == null); // the professor's dashboard
    }

    @Test
    public void logoutEndsTheSessionRemovesThePushRegistrationAndReturnsToThePublicScreen() throws Exception {
        Activity settings = settings("student");
        // The wait covers the push registration carrying the user name and the session created at
        // login.
        await(() -> CampusServer.registrations().size() == 1 && CampusServer.registrations().get(0).has("username"));
        assertEquals("student", CampusServer.registrations().get(0).optString("username"));
        assertTrue(CampusServer.hasSession("student"));

        settings.findViewById(R.id.settings_logout_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels: settings stays open.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.settings_logout_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming ends the server session and removes the push registration; locally login
        // turns false, userNC becomes minidash, and settings finishes with result 100.
        await(() -> CampusServer.registrations().isEmpty() && !CampusServer.hasSession("student"));
        assertEquals("student", CampusServer.lastParams("pushDeregisterClient").optString("userNC"));
        assertFalse(prefs.getBoolean("login", true));
        assertEquals("minidash", prefs.getString("userNC", null));
        assertTrue(settings.isFinishing());
        assertEquals(100, shadowOf(settings).getResultCode());

        // The dashboard handles result 100 by finishing and opening the public screen.
        shadowOf(home).receiveResult(request.intent, 100, new Intent());
        assertTrue(home.isFinishing());
        assertTrue(next(home) instanceof PublicInfoActivity);
    }
}
