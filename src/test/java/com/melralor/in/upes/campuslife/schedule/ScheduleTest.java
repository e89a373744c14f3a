/*
 * Robolectric tests of the timetable screens. The dashboard tile opens weeks of day cards for the
 * session 2018-19, and a day card opens that day's classes. ScheduleActivity started with
 * launchMode fromCourse lists a course's dates, each followed by its class. Expected dates come
 * from the current calendar with the same Monday-first arithmetic. Some tests change the
 * CampusServer fixture so that it answers with a message instead of data.
 */
package com.melralor.in.upes.campuslife.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class ScheduleTest extends AppTest {

    /**
     * Card ids in Monday-first order, indexed by the (DAY_OF_WEEK + 5) % 7 weekday number used
     * below.
     */
    private static final int[] CARDS = {R.id.mondayCard, R.id.tuesdayCard, R.id.wednesdayCard, R.id.thursdayCard,
            R.id.fridayCard, R.id.saturdayCard, R.id.sundayCard};

    /**
     * Fixed to English so expected day and month names do not depend on the JVM's default locale.
     */
    private static String format(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    /**
     * DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 gives the days since Monday:
     * Thursday (5) gives 3, Sunday (1) gives 6. The time of day is kept.
     */
    private static Calendar monday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return day;
    }

    /**
     * The card background must be a ColorDrawable, else the cast throws.
     */
    private static int color(View card) {
        return ((ColorDrawable) card.getBackground()).getColor();
    }

    @Test
    public void dashboardTileShowsTheWeeksWithTodaysCardMarked() throws Exception {
        Activity activity = tile("student", R.id.dash_sch_image);
        ViewGroup weeks = rows(activity, R.id.schedule_list);
        assertEquals("2018-19", CampusServer.lastParams("scheduleGetDays").optString("session"));
        Calendar today = Calendar.getInstance();
        assertEquals(format("MMMM", today) + ", 2018-19, " + format("yyyy", today), ((TextView) activity.findViewById(R.id.titleMain)).getText().toString());
        // The fixture gives two weeks: the current one and the next.
        assertEquals(2, weeks.getChildCount());

        // Today's card in the first week is green; in the second week Monday is white and Sunday
        // red.
        int weekday = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        View card = weeks.getChildAt(0).findViewById(CARDS[weekday]);
        assertEquals(Arrays.asList(format("EEEE", today), format("dd", today)), texts(card));
        assertEquals(activity.getResources().getColor(R.color.attendance_green), color(card));
        assertEquals(activity.getResources().getColor(R.color.white), color(weeks.getChildAt(1).findViewById(R.id.mondayCard)));
        assertEquals(activity.getResources().getColor(R.color.hostel_form_red), color(weeks.getChildAt(1).findViewById(R.id.sundayCard)));
    }

    @Test
    public void weeksGivenAsANewDataSetAreTheOnesShown() throws Exception {
        Activity activity = tile("student", R.id.dash_sch_image);
        ViewGroup weeks = rows(activity, R.id.schedule_list);
        String nextMonday = texts(weeks.getChildAt(1).findViewById(R.id.mondayCard)).get(1);
        // setDataSet on the static adapter with only the second week must redraw one row whose
        // Monday is the old second row's date, so the new set replaces the old.
        ScheduleDaysFragment.mAdapter.setDataSet(new ArrayList<>(ScheduleDaysFragment.mAdapter.getDataSet().subList(1, 2)));
        assertEquals(1, weeks.getChildCount());
        assertEquals(nextMonday, texts(weeks.getChildAt(0).findViewById(R.id.mondayCard)).get(1));
    }

    @Test
    public void aDayCardOpensTheClassesOfThatDay() throws Exception {
        Activity activity = tile("student", R.id.dash_sch_image);
        // Clicking this week's Monday requests that date in dd/MM/yyyy form and retitles the
        // screen with the full date.
        rows(activity, R.id.schedule_list).getChildAt(0).findViewById(R.id.mondayCard).performClick();
        ViewGroup classes = rows(activity, R.id.schedule_course_list);
        Calendar monday = monday();
        assertEquals(format("dd/MM/yyyy", monday), CampusServer.lastParams("scheduleByDateClient").optString("date"));
        assertEquals(format("MMMM, EEEE dd, yyyy", monday), ((TextView) activity.findViewById(R.id.titleMain)).getText().toString());
        assertEquals(2, classes.getChildCount());
        // A class row reads start, end, course name, code, room and teacher.
        assertEquals(Arrays.asList("09:00", "09:55", "Data Structures", "CSEG 2001", "Room 11-204", "Meera Iyer"), texts(classes.getChildAt(0)));

        activity = start(ScheduleActivity.class, activity.getIntent()); // the weeks come from the cache
        rows(activity, R.id.schedule_list).getChildAt(0).findViewById(R.id.sundayCard).performClick();
        // Sunday is Monday plus 6 days; the wait needs both the request for that date and the end
        // of the refresh, since the empty view is checked only once loading stops.
        monday.add(Calendar.DATE, 6);
        await(() -> format("dd/MM/yyyy", monday).equals(CampusServer.lastParams("scheduleByDateClient").optString("date"))
                && !ScheduleCourseFragment.fragmentScheduleCourseBinding.mSwipeRefreshLayout.isRefreshing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.schedule_course_list)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.social_list_empty).getVisibility());
    }

    @Test
    public void courseScreenShowsTheCourseDatesWithTheirClassesOrTheServersMessage() throws Exception {
        login("student");
        Intent intent = new Intent(app, ScheduleActivity.class).putExtra("com.melralor.key", "CS101")
                .putExtra("launchMode", "fromCourse").putExtra("courseId", "CS101").putExtra("courseNC", "cseg2001");
        Activity activity = start(ScheduleActivity.class, intent);
        ListView list = (ListView) activity.findViewById(R.id.schedule_list_view);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals("cseg2001", CampusServer.lastParams("scheduleByCourseClient").optString("courseNC"));
        assertEquals(12, list.getAdapter().getCount()); // Monday, Wednesday and Friday of two weeks, each date followed by its class
        assertEquals(Arrays.asList(format("EEEE, dd MMMM yyyy", monday())), texts(list.getAdapter().getView(0, null, list)));
        assertEquals(Arrays.asList("09:00", "09:55", "Data Structures", "CSEG 2001", "Room 11-204", "Meera Iyer"),
                texts(list.getAdapter().getView(1, null, list)));

        start(ScheduleActivity.class, intent.putExtra("com.melralor.key", "MA101").putExtra("courseId", "MA101")); // a course of last year
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No classes of the course MA101 in your timetable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noTimetableForTheSessionShowsTheServersMessage() throws Exception {
        // Moving the fixture timetable to 2019-20 makes the request for 2018-19 answer with a
        // message; the title is hidden and the empty view shown.
        CampusServer.data().getJSONObject("timetables").getJSONObject("1001").put("session", "2019-20");
        Activity activity = tile("student", R.id.dash_sch_image);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No timetable for the session 2018-19", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.titleMain).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.social_list_empty).getVisibility());
    }

    @Test
    public void anAnswerArrivingAfterTheLogoutClearedTheTimetableStillShowsItsMessage() throws Exception {
        CampusServer.data().getJSONObject("timetables").getJSONObject("1001").put("session", "2019-20");
        login("student");
        Activity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        synchronized (CampusServer.class) { // the server answers once the user has logged out
            home.findViewById(R.id.dash_sch_image).performClick();
            next(home);
            home.findViewById(R.id.dash_setting_image).performClick();
            // Result code 100 is the one settings returns after logout, delivered to the dashboard
            // while the lock is held.
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 100, new Intent());
        }
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No timetable for the session 2018-19", ShadowToast.getTextOfLatestToast());
    }
}
