/*
 * Tests the assignment list reached from a course's detail screen: its rows with due dates, and a
 * refresh whose answer arrives after logout has cleared the data. Both tests start from
 * CourseTest.courseList(9) and open the course at position 2.
 */
package com.melralor.in.upes.campuslife.assignments;

import static com.melralor.in.upes.campuslife.course.CourseTest.courseList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

import server.CampusServer;

public class AssignmentTest extends AppTest {

    @Test
    public void tasksOfACourseShowTheirDueDate() throws Exception {
        login("student");
        Activity courses = courseList(9);
        click(courses, R.id.course_list, 2);
        courses.findViewById(R.id.coursedetail_task_btn).performClick();
        Activity tasks = next(courses);
        ListView list = (ListView) tasks.findViewById(R.id.assignment_list);
        await(() -> list.getAdapter().getCount() == 2);

        // Each row yields the title, the description and the due date formatted as day, short
        // month, year and 12-hour time.
        assertEquals(Arrays.asList("Linked lists", "Implement a doubly linked list with insert and delete.",
                "Due: 20 Aug 2018 11:59 PM"), row(tasks, R.id.assignment_list, 0));
        assertEquals("Binary search trees", row(tasks, R.id.assignment_list, 1).get(0));
    }

    @Test
    public void anAnswerArrivingAfterTheLogoutClearedTheTasksEndsTheRefresh() throws Exception {
        login("student");
        Activity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        Activity courses = courseList(9);
        click(courses, R.id.course_list, 2);
        // Emptying the students of the first LMS course makes the server's answer refer to a user
        // who is no longer enrolled.
        CampusServer.data().getJSONArray("lmsCourses").getJSONObject(0).put("students", new JSONArray()); // no longer taking part
        synchronized (CampusServer.class) { // the server answers once the user has logged out
            courses.findViewById(R.id.coursedetail_task_btn).performClick();
            next(courses);
            // Inside the lock, the settings screen is opened and its result, code 100, is handed
            // back to home, which this test treats as the logout.
            home.findViewById(R.id.dash_setting_image).performClick();
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 100, new Intent());
        }
        // The test passes only once the request was received and the spinner, reached through a
        // static field, has stopped.
        await(() -> CampusServer.lastParams("assignmentsGetListClient") != null && !AssignmentListFragment.mSwipeRefreshLayout.isRefreshing());
    }
}
