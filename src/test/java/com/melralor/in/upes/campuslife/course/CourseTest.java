/*
 * Drives the course list and course detail screens for student, professor and alumni users, and
 * checks the course picker that message creation uses. The helpers build the map passed as the
 * "com.melralor.content" extra: dashboard() gives the plain dashboard mode, and picker() nests the
 * maps for the screens that follow a pick. courseList starts CourseActivity with such a map and
 * waits for an exact row count. After that, click, back and started step through detail fragments
 * and read which activity each button started. back runs the pending fragment transactions at
 * once, so the list is showing again before the next click.
 */
package com.melralor.in.upes.campuslife.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.participant.ParticipantActivity;
import com.melralor.message.MessageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class CourseTest extends AppTest {

    /** The course list as the student dashboard's tile opens it, once its rows arrived. */
    public static Activity courseList(int rows) throws Exception {
        // Uses the plain student dashboard content. The row count must match the logged-in user's
        // data exactly, for example 9 for the student and 5 for the professor.
        return courseList(dashboard(), rows);
    }

    /**
     * TYPE_DASH with the student dashboard key is the content a dashboard tile passes. The alumni
     * test also reuses it to start the list directly.
     */
    private static HashMap<String, Object> dashboard() {
        HashMap<String, Object> content = new HashMap<>();
        content.put("com.melralor.type", "TYPE_DASH");
        content.put("com.melralor.key", "com.melralor.dashStudent");
        return content;
    }

    public static Activity courseList(HashMap<String, Object> content, int rows) throws Exception {
        // The method is static, so it takes the application from Robolectric's RuntimeEnvironment
        // rather than from a test instance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("com.melralor.content", content);
        Activity courses = start(CourseActivity.class, intent);
        ListView list = (ListView) courses.findViewById(R.id.course_list);
        // The adapter is filled later than start, so the exact count is awaited before the
        // activity is returned.
        await(() -> list.getAdapter().getCount() == rows);
        return courses;
    }

    /** The course picker's content as the message list's "new" menu builds it. */
    public static HashMap<String, Object> picker(String messageType) {
        // The map nests three levels. The outer one, TYPE_NO_DASH, names ParticipantActivity as
        // the screen after a pick. Inside it, toParticipants is TYPE_SELECT_LIST with no key and
        // names MessageActivity. Inside that, newMessage is TYPE_NEW.
        HashMap<String, Object> newMessage = new HashMap<>();
        newMessage.put("com.melralor.type", "TYPE_NEW");
        newMessage.put("com.melralor.key", "com.melralor.dashStudent");
        HashMap<String, Object> toParticipants = new HashMap<>();
        toParticipants.put("com.melralor.type", "TYPE_SELECT_LIST");
        toParticipants.put("com.melralor.noKey", true);
        toParticipants.put("class", MessageActivity.class);
        toParticipants.put("com.melralor.content", newMessage);
        HashMap<String, Object> content = new HashMap<>();
        content.put("com.melralor.type", "TYPE_NO_DASH");
        content.put("com.melralor.key", "com.melralor.dashStudent");
        content.put("class", ParticipantActivity.class);
        content.put("com.melralor.content", toParticipants);
        // messageType is "mobile" or "bb" in these tests. It decides which courses may be picked
        // and which warning the others raise.
        content.put("messageType", messageType);
        return content;
    }

    /**
     * popBackStack only schedules the pop. executePendingTransactions applies it right away, so
     * the previous fragment's views can be found straight after.
     */
    private static void back(Activity activity) {
        ((CourseActivity) activity).getSupportFragmentManager().popBackStack();
        ((CourseActivity) activity).getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start. null
     * means nothing was started since the last read.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void studentCoursesAreGroupedByProgramAndPeriodWithADotForUnreadNotifications() throws Exception {
        login("student");
        Activity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Waits until the notification model marks CS101 unread under "fil" before opening the
        // list. This way the dot is decided on data that has already arrived.
        await(() -> NotificationCoreModel.getInstance().isNotificationUnread("fil", "CS101", null));
        home.findViewById(R.id.dash_crs_image).performClick();
        Activity courses = next(home);
        ListView list = (ListView) courses.findViewById(R.id.course_list);
        await(() -> list.getAdapter().getCount() == 9);

        // The list request must carry the student's userId, 1001.
        assertEquals("1001", CampusServer.lastParams("courseGetListClient").getString("userId"));
        List<String> shown = new ArrayList<>();
        // The nine rows flatten as follows. Row 0 is the program, row 1 the period, rows 2 and 3
        // are courses with name, code and platform, row 4 is a period, row 5 a course, row 6 a
        // program, row 7 a period, and row 8 a course.
        for (int i = 0; i < 9; i++) {
            shown.addAll(row(courses, R.id.course_list, i));
        }
        assertEquals(Arrays.asList("B.Tech Computer Science", "2018-19", "Data Structures", "CSEG 2001", "Blackboard",
                "Database Management Systems", "CSEG 2002", "Mobile", "2017-18", "Engineering Mathematics I", "MATH 1001",
                "Blackboard", "Humanities and Social Sciences", "2017-18", "Communication Skills", "HSSC 1002", "Mobile"), shown);
        // Row 2 is Data Structures, whose CS101 notification is unread, so its dot is visible. Row
        // 3 has no unread notification, so its dot is gone.
        View dataStructures = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, dataStructures.findViewById(R.id.course_notif_image).getVisibility());
        View databases = list.getAdapter().getView(3, null, list);
        assertEquals(View.GONE, databases.findViewById(R.id.course_notif_image).getVisibility());
    }

    @Test
    public void studentCourseDetailShowsTheCourseAndOpensItsScreens() throws Exception {
        login("student");
        Activity courses = courseList(9);
        click(courses, R.id.course_list, 2);

        // getRootView widens the search from one detail field to the whole window, so texts sees
        // every label of the detail.
        View detail = courses.findViewById(R.id.coursedetail_coursename).getRootView();
        assertTrue(texts(detail).containsAll(Arrays.asList("Data Structures", "CSEG 2001", "2018-19", "Meera Iyer",
                "meera.iyer@ddn.upes.ac.in")));
        assertEquals(View.VISIBLE, courses.findViewById(R.id.coursedetail_container_task).getVisibility());
        // buttons and screens are paired by index. Button i must start the activity named at
        // screens[i].
        int[] buttons = {R.id.coursedetail_message_btn, R.id.coursedetail_announcement_btn, R.id.coursedetail_event_btn,
                R.id.coursedetail_participant_btn, R.id.coursedetail_files_btn, R.id.coursedetail_task_btn,
                R.id.coursedetail_schedule_btn, R.id.coursedetail_attendance_btn};
        String[] screens = {"com.melralor.in.upes.campuslife.messagebb.MessageBBActivity", "com.melralor.announcement.AnnouncementActivity",
                "com.melralor.event.EventActivity", ParticipantActivity.class.getName(),
                "com.melralor.in.upes.campuslife.filesBB.FileActivity", "com.melralor.in.upes.campuslife.assignments.AssignmentActivity",
                "com.melralor.in.upes.campuslife.schedule.ScheduleActivity", "com.melralor.in.upes.campuslife.attendance.AttendanceActivity"};
        for (int i = 0; i < buttons.length; i++) {
            courses.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(courses).getNextStartedActivity();
            assertEquals(screens[i], intent.getComponent().getClassName());
            // Only the attendance button, index 7, is also checked for extras. Its title joins the
            // course name and its key with " - ".
            if (i == 7) {
                assertEquals("50012001", intent.getStringExtra("courseId"));
                assertEquals("Data Structures - CS101", intent.getStringExtra("courseTitle"));
            }
        }

        back(courses);
        // Row 3 is a Mobile course. Its detail hides the task container and leaves blank1
        // invisible, so the layout keeps its space. Its message button opens MessageActivity
        // instead of the Blackboard message screen.
        click(courses, R.id.course_list, 3);
        assertEquals(View.GONE, courses.findViewById(R.id.coursedetail_container_task).getVisibility());
        assertEquals(View.INVISIBLE, courses.findViewById(R.id.coursedetail_container_blank1).getVisibility());
        courses.findViewById(R.id.coursedetail_message_btn).performClick();
        assertEquals(MessageActivity.class.getName(), started(courses));
    }

    @Test
    public void professorCourseDetailOpensOnlyMessagesAndAnnouncements() throws Exception {
        login("professor");
        Activity courses = courseList(5);
        assertEquals("Operating Systems", row(courses, R.id.course_list, 4).get(0));
        click(courses, R.id.course_list, 2);

        assertTrue(texts(courses.findViewById(R.id.coursedetail_coursename).getRootView())
                .containsAll(Arrays.asList("Data Structures", "CSEG 2001      ", "Meera Iyer")));
        courses.findViewById(R.id.coursedetail_message_btn).performClick();
        assertEquals(MessageActivity.class.getName(), started(courses));
        courses.findViewById(R.id.coursedetail_announcement_btn).performClick();
        assertEquals("com.melralor.announcement.AnnouncementActivity", started(courses));
        courses.findViewById(R.id.coursedetail_event_btn).performClick();
        courses.findViewById(R.id.coursedetail_participant_btn).performClick();
        // Both the event and participant clicks happen before this single read. A non-null result
        // would mean at least one of them started something.
        assertNull(started(courses));
    }

    @Test
    public void professorsOfACourseAreListedAndTheirEmailOpensAChooser() throws Exception {
        login("student");
        Activity courses = courseList(9);
        click(courses, R.id.course_list, 2);
        // The e-mail opens a chooser that wraps a send intent. The address sits in EXTRA_EMAIL as
        // an array.
        courses.findViewById(R.id.coursedetail_professor_email).performClick();
        Intent chooser = shadowOf(courses).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("meera.iyer@ddn.upes.ac.in"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        courses.findViewById(R.id.coursedetail_professor_name).performClick();
        assertEquals(Arrays.asList("Meera Iyer", "meera.iyer@ddn.upes.ac.in"), row(courses, R.id.professor_list, 0));
        assertEquals(Arrays.asList("Arjun Mehta", "arjun.mehta@ddn.upes.ac.in"), row(courses, R.id.professor_list, 1));
        click(courses, R.id.professor_list, 1);
        send = shadowOf(courses).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("arjun.mehta@ddn.upes.ac.in", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // checkActivities(true) makes Robolectric fail starts that no installed activity can
        // handle. The app must then catch the failure and show its error toast.
        shadowOf(app).checkActivities(true); // no e-mail application
        click(courses, R.id.professor_list, 0);
        assertEquals(app.getString(R.string.course_detail_error_send_email), ShadowToast.getTextOfLatestToast());

        // Two pops: the first leaves the professor list, the second leaves the detail, returning
        // to the course list.
        back(courses);
        back(courses);
        // Row 5 has no professor, so its detail shows "-", and tapping the e-mail starts nothing.
        click(courses, R.id.course_list, 5); // a course without professor
        assertTrue(texts(courses.findViewById(R.id.coursedetail_coursename).getRootView()).contains("-"));
        courses.findViewById(R.id.coursedetail_professor_email).performClick();
        assertNull(shadowOf(courses).getNextStartedActivity());
    }

    @Test
    public void coursePickerAcceptsTheCoursesOfTheMessageTypeAndReturnsTheResult() throws Exception {
        login("student");
        Activity courses = courseList(picker("mobile"), 9);

        // In a "mobile" picker, the Blackboard course at row 2 raises the Blackboard warning
        // dialog and starts nothing.
        click(courses, R.id.course_list, 2); // Blackboard course
        assertEquals(app.getString(R.string.message_pop_up_text_bb), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(courses).getNextStartedActivity());
        click(courses, R.id.course_list, 3);
        Intent participants = shadowOf(courses).getNextStartedActivity();
        // The started intent carries the next-level content map. The picker fills its key with the
        // course key, CS102, and adds the picked CourseVO under "course".
        HashMap<?, ?> picked = (HashMap<?, ?>) participants.getSerializableExtra("com.melralor.content");
        assertEquals("TYPE_SELECT_LIST", picked.get("com.melralor.type"));
        assertEquals("CS102", picked.get("com.melralor.key"));
        assertEquals("Database Management Systems", ((CourseVO) picked.get("course")).getCourseName());

        // A result of 200 from the participant screen makes the picker finish with the same code.
        shadowOf(courses).receiveResult(participants, 200, new Intent());
        assertTrue(courses.isFinishing());
        assertEquals(200, shadowOf(courses).getResultCode());

        Activity bbCourses = courseList(picker("bb"), 9);
        // In a "bb" picker the rule flips: the Mobile course raises the mobile warning, and the
        // Blackboard course goes on to the participant screen.
        click(bbCourses, R.id.course_list, 3); // mobile course
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.message_pop_up_text_mobile), shadowOf(alert).getMessage());
        click(bbCourses, R.id.course_list, 2);
        assertEquals(ParticipantActivity.class.getName(), started(bbCourses));
        assertFalse(bbCourses.isFinishing());
    }

    @Test
    public void courseListWithoutLmsAccountToastsTheServersMessageOnRefresh() throws Exception {
        login("alumni");
        Activity courses = start(CourseActivity.class, new Intent(app, CourseActivity.class).putExtra("com.melralor.content", dashboard()));
        // The first load ends with the indicator off, no toast, and the empty view showing. Only
        // the pull below shows the server's message.
        await(() -> !CourseListFragment.mSwipeRefreshLayout.isRefreshing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, courses.findViewById(R.id.course_list_empty).getVisibility());

        pull(CourseListFragment.mSwipeRefreshLayout);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No LMS account is linked to this user", ShadowToast.getTextOfLatestToast());
    }
}
