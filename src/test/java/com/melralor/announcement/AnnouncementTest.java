/*
 * Drives AnnouncementActivity under Robolectric against the CampusServer test server, with the
 * screen's mode chosen by a content extra that holds a type, a key and, for courses, a CourseVO.
 * The student tests check the dashboard list, the request's user id, the missing post action, the
 * detail view across recreation and loading after a restart during a refresh. The professor tests
 * post in a course opened directly and in one reached through the dashboard's courses tile,
 * passing the form's alerts on the way. The last test checks that new from the dashboard opens the
 * course picker and that an unknown course shows the server's error as a toast.
 */
package com.melralor.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melralor.announcement.model.AnnouncementModel;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.course.model.CourseVO;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class AnnouncementTest extends AppTest {

    /**
     * Every test passes its content map under the same extra key, so only type, key and course
     * vary between screens.
     */
    private AnnouncementActivity open(String type, String key, CourseVO course) {
        return start(AnnouncementActivity.class, new Intent(app, AnnouncementActivity.class).putExtra("com.melralor.content", content(type, key, course)));
    }

    @Test
    public void dashboardListShowsTheAnnouncementsOfTheUsersCoursesAndOpensOne() throws Exception {
        login("student");
        ActivityController<AnnouncementActivity> controller = Robolectric.buildActivity(AnnouncementActivity.class, new Intent(app, AnnouncementActivity.class)
                .putExtra("com.melralor.content", content("TYPE_DASH", "com.melralor.dashStudent", null))).setup();
        AnnouncementActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.ann_list);
        await(() -> list.getAdapter().getCount() == 2);
        // The dashboard list request is sent with the logged-in student's server id.
        assertEquals("1001", CampusServer.lastParams("announcementGetListUserClient").getString("userId"));
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_ann_new)); // students do not post

        // Clicking row 0 replaces the list with that announcement's detail, which shows title,
        // course code and date.
        list.performItemClick(null, 0, 0);
        assertEquals("Announcement", activity.getActionBar().getTitle().toString());
        assertEquals("[Mid-term syllabus, CSEG 2001, Nov 20, 2026]", texts(activity.findViewById(R.id.ann_layout)).toString());

        // After recreation the list view is absent and the detail is still filled, so the open
        // announcement is restored rather than reloaded as a list.
        controller.recreate(); // the user turns the device: the announcement stays on screen
        assertNull(controller.get().findViewById(R.id.ann_list));
        assertEquals("[Mid-term syllabus, CSEG 2001, Nov 20, 2026]", texts(controller.get().findViewById(R.id.ann_layout)).toString());
    }

    @Test
    public void listArrivesAfterTheAppDiedWhileItWasRefreshing() throws Exception {
        login("student");
        // Saving the refresh flag as true and reloading the model from its file mimics a process
        // that died during a refresh; the list must still load the two announcements.
        AnnouncementModel.getInstance().setIsRefresh("com.melralor.dashStudent", true);
        AnnouncementModel.getInstance().persistData();
        newProcess(AnnouncementModel.class);
        ListView list = (ListView) open("TYPE_DASH", "com.melralor.dashStudent", null).findViewById(R.id.ann_list);
        await(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void professorPostsInACourseAfterTheAlertsAndTheListShowsIt() throws Exception {
        login("professor");
        AnnouncementActivity activity = open("TYPE_COURSE", "CS101", course("CS101", "Data Structures", "CSEG 2001", "BB"));
        ListView list = (ListView) activity.findViewById(R.id.ann_list);
        await(() -> list.getAdapter().getCount() == 1);
        // The course list request carries the course id and, inside courseData, the section.
        JSONObject params = CampusServer.lastParams("announcementGetListCourseClient");
        assertEquals("CS101", params.getString("courseId"));
        assertEquals("A", params.getJSONObject("courseData").getString("section"));

        shadowOf(activity).clickMenuItem(R.id.menu_ann_new);
        assertTrue(texts(activity.findViewById(R.id.ann_layout)).contains("Data Structures"));
        // Send checks the form: both fields empty gives the title-and-detail alert; with only the
        // detail typed, the alert asks for the title.
        shadowOf(activity).clickMenuItem(R.id.menu_ann_send);
        assertEquals("Please write a title and a detail", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        type(activity, R.id.ann_new_detail, "Bring your laptops.");
        shadowOf(activity).clickMenuItem(R.id.menu_ann_send);
        assertEquals("Please write a title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(activity, R.id.ann_new_title, "Lab on Monday");
        shadowOf(activity).clickMenuItem(R.id.menu_ann_send);
        // A successful send brings the list back, and it then grows from one announcement to two.
        await(() -> activity.findViewById(R.id.ann_list) != null);
        ListView refreshed = (ListView) activity.findViewById(R.id.ann_list);
        await(() -> refreshed.getAdapter().getCount() == 2);
        // The post's courseData carries the course term.
        assertEquals("2026-27", CampusServer.lastParams("announcementNewClient").getJSONObject("courseData").getString("term"));
        assertTrue(texts(refreshed).contains("Lab on Monday"));
    }

    @Test
    public void professorPostsFromACourseReachedThroughTheDashboardsCoursesTile() throws Exception {
        Activity courses = tile("professor", R.id.dash_crs_image);
        ListView courseList = (ListView) courses.findViewById(R.id.course_list);
        await(() -> courseList.getAdapter().getCount() == 5);
        // Tapping the course opens its detail, whose announcement button starts
        // AnnouncementActivity for that course.
        click(courses, R.id.course_list, 2); // Data Structures
        courses.findViewById(R.id.coursedetail_announcement_btn).performClick();
        Activity activity = next(courses);
        await(() -> ((ListView) activity.findViewById(R.id.ann_list)).getAdapter().getCount() == 1);

        shadowOf(activity).clickMenuItem(R.id.menu_ann_new);
        type(activity, R.id.ann_new_title, "Lab on Monday");
        type(activity, R.id.ann_new_detail, "Bring your laptops.");
        shadowOf(activity).clickMenuItem(R.id.menu_ann_send);
        // The condition checks for the list first, because the form replaces it until the post
        // succeeds.
        await(() -> activity.findViewById(R.id.ann_list) != null && texts(activity.findViewById(R.id.ann_list)).contains("Lab on Monday"));
    }

    @Test
    public void dashboardNewOpensTheCoursePickerAndAnUnknownCourseGetsTheServersToast() throws Exception {
        login("professor");
        Activity activity = open("TYPE_DASH", "com.melralor.dashProfessor", null);
        shadowOf(activity).clickMenuItem(R.id.menu_ann_new);
        // New on the dashboard has no course yet, so it starts the course picker for a result
        // instead of showing the form.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.melralor.in.upes.campuslife.course.CourseActivity", picker.getComponent().getClassName());
        // The picker's extra names AnnouncementActivity as its class and nests a content map of
        // type TYPE_NEW.
        HashMap<?, ?> content = (HashMap<?, ?>) picker.getSerializableExtra("com.melralor.content");
        assertEquals(AnnouncementActivity.class, content.get("class"));
        assertEquals("TYPE_NEW", ((HashMap<?, ?>) content.get("com.melralor.content")).get("com.melralor.type"));

        Activity unknown = open("TYPE_COURSE", "XX999", course("XX999", "Unknown", "XX 999", "BB"));
        // Pulling the container starts a refresh; the server rejects XX999 and its message appears
        // as the toast.
        pull(unknown.findViewById(R.id.announcement_container));
        await(() -> "Unknown course".equals(ShadowToast.getTextOfLatestToast()));
    }
}
