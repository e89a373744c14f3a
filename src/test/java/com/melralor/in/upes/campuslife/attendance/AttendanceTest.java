/*
 * Checks the attendance screens against CampusServer data for user 1001: the summary list from the
 * dashboard tile, the per-day list of a course, the direct launch in detail mode, and the empty
 * states. Views are read through the list containers and, for titles and spinners, through the
 * static data-binding fields of the two fragments. rows from AppTest waits until a list has
 * children before any assertion runs.
 */
package com.melralor.in.upes.campuslife.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.attendance.attendanceDetail.AttendanceDetailFragment;
import com.melralor.in.upes.campuslife.attendance.attendanceSummary.AttendanceSummaryFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class AttendanceTest extends AppTest {

    @Test
    public void dashboardTileShowsOneRowPerCourseWithAttendanceUnderHalfInRed() throws Exception {
        Activity activity = tile("student", R.id.dash_attendance_image);
        ViewGroup rows = rows(activity, R.id.attendance_summary_list);
        // The summary is requested with userId 1001 for the student that tile() logs in.
        assertEquals("1001", CampusServer.lastParams("attendanceSummaryGetListClient").optString("userId"));
        assertEquals("January - May 2019", AttendanceSummaryFragment.fragmentAttendanceSummaryBinding.titleMain.getText().toString());
        assertEquals(2, rows.getChildCount());
        // Each row holds the title with its code, then four figures and two percentages. The 83%
        // row shows in the attendance_green colour, while the 33% row, under half, shows in red.
        assertEquals(Arrays.asList("Data Structures - CSEG 2001", "6", "8", "5", "83%", "75%"), texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("Database Management Systems - CSEG 2002", "6", "8", "2", "33%", "75%"), texts(rows.getChildAt(1)));
        assertEquals(Color.RED, ((TextView) rows.getChildAt(1).findViewById(R.id.percent)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.attendance_green),
                ((TextView) rows.getChildAt(0).findViewById(R.id.percent)).getCurrentTextColor());
    }

    @Test
    public void aCourseRowOpensItsClassesWithTheAbsentDaysMarked() throws Exception {
        Activity activity = tile("student", R.id.dash_attendance_image);
        rows(activity, R.id.attendance_summary_list).getChildAt(1).performClick();
        ViewGroup days = rows(activity, R.id.attendance_detail_list);
        // Tapping the second row requests that course's days with courseId 50012002 and titles the
        // detail after the course.
        assertEquals("50012002", CampusServer.lastParams("attendanceByCourseGetListClient").optString("courseId"));
        assertEquals("Database Management Systems - CSEG 2002", AttendanceDetailFragment.fragmentAttendanceDetailBinding.titleMain.getText().toString());
        assertEquals(6, days.getChildCount());
        assertEquals("08 | 01 | 2019", ((TextView) days.getChildAt(0).findViewById(R.id.date)).getText().toString());
        // The first day uses the decline icon and the second the confirmation icon.
        assertEquals(R.mipmap.decline, icon(days.getChildAt(0)));
        assertEquals(R.mipmap.confirmation, icon(days.getChildAt(1)));
    }

    /**
     * Returns the resource id that the status image's drawable was created from, as recorded by
     * Robolectric's shadow.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void courseScreenOpensTheCourseAttendanceAndAnUnknownCourseShowsTheEmptyList() throws Exception {
        login("student");
        // These extras open the activity in its detail mode for course 50012001.
        Intent intent = new Intent(app, AttendanceActivity.class).putExtra("launchMode", "detail")
                .putExtra("com.melralor.key", "CS101").putExtra("courseId", "50012001").putExtra("courseTitle", "Data Structures - CS101");
        Activity activity = start(AttendanceActivity.class, intent);
        assertEquals(6, rows(activity, R.id.attendance_detail_list).getChildCount());
        assertEquals(R.mipmap.decline, icon(((ViewGroup) activity.findViewById(R.id.attendance_detail_list)).getChildAt(2)));

        // Reuses the intent with a new key and courseId. Both conditions are awaited because the
        // list is already empty before the answer arrives, so checking it earlier would pass too
        // soon.
        activity = start(AttendanceActivity.class, intent.putExtra("com.melralor.key", "MA101").putExtra("courseId", "50011001")); // a course of last year
        await(() -> "50011001".equals(CampusServer.lastParams("attendanceByCourseGetListClient").optString("courseId"))
                && !AttendanceDetailFragment.fragmentAttendanceDetailBinding.mSwipeRefreshLayout.isRefreshing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.attendance_detail_list)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.social_list_empty).getVisibility());
    }

    @Test
    public void noAttendanceRecordedShowsTheServersMessageAndHidesThePeriod() throws Exception {
        // Dropping user 1001's records makes the server answer without data. The screen must then
        // show the server's message as a toast, hide the period title and show the empty view.
        CampusServer.data().getJSONObject("attendance").remove("1001");
        Activity activity = tile("student", R.id.dash_attendance_image);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No attendance recorded for you yet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, AttendanceSummaryFragment.fragmentAttendanceSummaryBinding.titleMain.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.social_list_empty).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.attendance_summary_list)).getChildCount());
    }
}
