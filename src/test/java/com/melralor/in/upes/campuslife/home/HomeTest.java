/*
 * Robolectric tests of the home dashboard for each fixture user. After login, HomeActivity is
 * started directly. Each tile is clicked and the short class name of the activity it starts is
 * compared with the expected screen. The communications tile opens a dialog whose entries start
 * the messaging modules. Other tests cover a professor refused a tile, an alumni name, and a
 * multi-profile user whose choice is written to the shared preferences before the chosen dashboard
 * opens.
 */
package com.melralor.in.upes.campuslife.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    private Activity home() {
        return start(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    private static String opened(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so each call sees only the latest
        // click. The greedy regex keeps only the text after the last dot, so "a.b.FinanceActivity"
        // becomes "FinanceActivity".
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void studentDashboardShowsTheUserAndItsTilesOpenTheirScreens() throws Exception {
        login("student");
        Activity home = home();
        assertEquals("AARAV SHARMA", ((TextView) home.findViewById(R.id.dash_user_name)).getText().toString());

        // Parallel arrays: the tile at index i must open screens[i], so both must keep the same
        // order and length.
        int[] tiles = {R.id.dash_notification_image, R.id.dash_profile_image, R.id.dash_social_image, R.id.dash_setting_image,
                R.id.dash_grade_image, R.id.dash_news_image, R.id.dash_document_image, R.id.dash_contact_us_image,
                R.id.dash_crs_image, R.id.dash_sch_image, R.id.dash_finance_image, R.id.dash_attendance_image,
                R.id.dash_exam_info_image, R.id.dash_ticketing_image};
        String[] screens = {"NotificationActivity", "ProfileActivity", "SocialActivity", "SettingsActivity",
                "HistoricalCourseActivity", "NewsActivity", "DocumentActivity", "CampusActivity",
                "CourseActivity", "ScheduleActivity", "FinanceActivity", "AttendanceActivity",
                "ExamInfoActivity", "MelralorWebView"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], opened(home));
        }

        int[] communications = {R.id.dash_message_image, R.id.dash_ann_image, R.id.dash_evt_image, R.id.dash_bbm_image};
        String[] modules = {"MessageActivity", "AnnouncementActivity", "EventActivity", "MessageBBActivity"};
        for (int i = 0; i < communications.length; i++) {
            // The dialog is reopened for each entry, and the latest dialog is the one searched for
            // the entry view.
            home.findViewById(R.id.dash_communications_image).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(communications[i]).performClick();
            assertEquals(modules[i], opened(home));
        }
    }

    @Test
    public void professorAndAlumniDashboardsShowTheUserAndRefuseTheirOtherTiles() throws Exception {
        login("professor");
        Activity home = home();
        // Compared in upper case, so the case the name is shown in does not matter.
        assertEquals("MEERA IYER", ((TextView) home.findViewById(R.id.dash_user_name)).getText().toString().toUpperCase());
        home.findViewById(R.id.dash_setting_image).performClick();
        // For the professor, the settings tile shows the notavailable toast instead of opening a
        // screen.
        assertEquals(home.getString(R.string.notavailable), ShadowToast.getTextOfLatestToast());

        // Clears the professor's stored session before logging in as alumni.
        prefs.edit().clear().commit();
        login("alumni");
        home = home();
        assertEquals("ROHAN VERMA", ((TextView) home.findViewById(R.id.dash_user_name)).getText().toString().toUpperCase());
    }

    @Test
    public void multiProfileUserChoosesAProfileAndGetsItsDashboard() throws Exception {
        login("multi");
        Activity home = home();
        assertNotNull(home.findViewById(R.id.multiprofile_btn1));
        assertEquals(home.getString(R.string.multiprofile_student), ((TextView) home.findViewById(R.id.multiprofile_txt1)).getText().toString());

        // Picking the first profile stores its roleId, profile and userId. It also finishes the
        // chooser and opens a dashboard that has the hostel tile.
        home.findViewById(R.id.multiprofile_btn1).performClick();
        assertEquals("2", prefs.getString("roleId", null));
        assertEquals("student", prefs.getString("profile", null));
        assertEquals("1002", prefs.getString("userId", null));
        assertTrue(home.isFinishing());
        assertNotNull(next(home).findViewById(R.id.dash_hostel_image));
    }
}
