/*
 * Exercises EventActivity in its list, detail and new-event modes. Each mode is driven by the
 * content map that AppTest.content builds from a type (TYPE_DASH, TYPE_COURSE or TYPE_NEW), a key
 * and an optional course. Students get read-only lists. Professors can post either inside a course
 * or from the dashboard tile through a course picker. Request parameters are checked through
 * CampusServer.lastParams, and list refreshes are awaited because the answers arrive on the main
 * looper.
 */
package com.melralor.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.course.model.CourseVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class EventTest extends AppTest {

    private EventActivity open(String type, String key, CourseVO course) {
        return start(EventActivity.class, new Intent(app, EventActivity.class).putExtra("com.melralor.content", content(type, key, course)));
    }

    /**
     * Picks an end date daysFromNow days from today through the date dialog that the end-date
     * field opens. Idling the main looper afterwards lets the dialog's result reach the form
     * before the caller sends it.
     */
    private static void pickEndDate(EventActivity activity, int daysFromNow) {
        activity.findViewById(R.id.event_date_end).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromNow);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns -1 when the screen has no event_list view at that moment, so awaiting a row count
     * does not throw while that list is absent.
     */
    private static int rows(EventActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.event_list);
        return list == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void dashboardShowsCurrentEventsAndThePastTabThePastOnes() throws Exception {
        login("student");
        EventActivity activity = open("TYPE_DASH", "com.melralor.dashStudent", null);
        ListView current = (ListView) activity.findViewById(R.id.event_list);
        await(() -> current.getAdapter().getCount() == 2);
        // The list has two rows but three texts, because the course code CSEG 2002 appears inside
        // one of the rows.
        assertTrue(texts(current).containsAll(java.util.Arrays.asList("UPES Hackathon", "Guest lecture", "CSEG 2002")));
        // The current tab asks the server for TYPE ACTUAL; selecting tab 1 below repeats the
        // request with PAST.
        assertEquals("ACTUAL", CampusServer.lastParams("eventGetListClient").getString("TYPE"));
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_event_new)); // students do not post

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> rows(activity) == 1);
        assertEquals("PAST", CampusServer.lastParams("eventGetListClient").getString("TYPE"));
        assertTrue(texts(activity.findViewById(R.id.event_list)).contains("Quiz 1"));
    }

    @Test
    public void detailShowsTheEventAndItsMenuMakesACalendarIntent() throws Exception {
        login("student");
        EventActivity activity = open("TYPE_COURSE", "CS101", course("CS101", "Data Structures", "CSEG 2001", "BB"));
        ListView list = (ListView) activity.findViewById(R.id.event_list);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The first two texts of the detail are the title and the course code display that was
        // given to course().
        assertEquals("[UPES Hackathon, CSEG 2001]", texts(activity.findViewById(R.id.event_container)).subList(0, 2).toString());

        shadowOf(activity).clickMenuItem(R.id.menu_event_add);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("UPES Hackathon", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The expected start is parsed with an explicit +0530 offset, so the compared millisecond
        // value does not depend on the test machine's time zone.
        long begin = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z").parse("2099/12/20 09:00:00 +0530").getTime();
        assertEquals(begin, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void professorProposesAnEventInACourseAfterTheAlertsAndTheListShowsIt() throws Exception {
        login("professor");
        EventActivity activity = open("TYPE_COURSE", "CS101", course("CS101", "Data Structures", "CSEG 2001", "BB"));
        await(() -> rows(activity) == 1);
        shadowOf(activity).clickMenuItem(R.id.menu_event_new);
        type(activity, R.id.event_new_detail, "Bring your ID card.");
        // Sending with only a detail filled in fails the title check first.
        shadowOf(activity).clickMenuItem(R.id.menu_event_send);
        assertEquals("Please write a title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(activity, R.id.event_new_title, "Code review");
        // A title is now given, but the end date lies one day before today, which the form refuses
        // with the second alert.
        pickEndDate(activity, -1);
        shadowOf(activity).clickMenuItem(R.id.menu_event_send);
        assertEquals("The end date is before the start date", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        pickEndDate(activity, 1);
        // With the end date a day ahead, the event is sent and the list grows from 1 to 2 rows.
        // The term sent comes from the courseData JSON that course() sets.
        shadowOf(activity).clickMenuItem(R.id.menu_event_send);
        await(() -> rows(activity) == 2);
        assertEquals("2026-27", CampusServer.lastParams("eventNewClient").getJSONObject("courseData").getString("term"));
        assertTrue(texts(activity.findViewById(R.id.event_list)).contains("Code review"));
    }

    @Test
    public void professorPostsAnEventFromTheDashboardsEventsTileThroughTheCoursePicker() throws Exception {
        Activity events = tile("professor", R.id.dash_evt_image);
        await(() -> rows((EventActivity) events) == 2);
        assertNotNull(shadowOf(events).getOptionsMenu().findItem(R.id.menu_event_new));
        shadowOf(events).clickMenuItem(R.id.menu_event_new);
        // On this screen the new-event item starts the course picker for a result rather than
        // opening the form.
        ShadowActivity.IntentForResult pick = shadowOf(events).getNextStartedActivityForResult();
        Activity courses = start(Class.forName(pick.intent.getComponent().getClassName()).asSubclass(Activity.class), pick.intent);
        await(() -> ((ListView) courses.findViewById(R.id.course_list)).getAdapter().getCount() == 5);
        click(courses, R.id.course_list, 3); // Database Management Systems, a mobile course
        ShadowActivity.IntentForResult form = shadowOf(courses).getNextStartedActivityForResult();
        // The picker in turn starts the form for a result, and the test starts the form from that
        // intent.
        EventActivity activity = start(EventActivity.class, form.intent);

        type(activity, R.id.event_new_title, "Code review");
        type(activity, R.id.event_new_detail, "Bring your ID card.");
        pickEndDate(activity, 1);
        shadowOf(activity).clickMenuItem(R.id.menu_event_send);
        await(activity::isFinishing);
        // Robolectric does not chain results on its own, so they go back innermost first. The
        // form's code goes to the picker, then the picker's code goes to the events list, which
        // must then show the new event.
        shadowOf(courses).receiveResult(form.intent, shadowOf(activity).getResultCode(), new Intent());
        shadowOf(events).receiveResult(pick.intent, shadowOf(courses).getResultCode(), new Intent());
        await(() -> texts(events.findViewById(R.id.event_list)).contains("Code review"));
    }

    @Test
    public void newEventFromTheCoursePickerIsRefusedForACourseOfOthers() throws Exception {
        login("professor");
        // XX999 is none of the professor's courses, so the send is refused with a toast and the
        // form stays open.
        EventActivity activity = open("TYPE_NEW", "com.melralor.dashProfessor", course("XX999", "Unknown", "XX 999", "BB"));
        type(activity, R.id.event_new_title, "Code review");
        type(activity, R.id.event_new_detail, "Bring your ID card.");
        shadowOf(activity).clickMenuItem(R.id.menu_event_send);
        await(() -> "You can not post in this course".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
