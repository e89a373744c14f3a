/*
 * Robolectric tests of the grade history screen and of the academic record reached from its menu.
 * The screen is started with a content map keyed to the student dashboard, or with an answer
 * stored beforehand in HistoricalCourseModel. The grades helper waits until the list holds an
 * expected row count and the fragment's static swipe layout has stopped refreshing. The tests
 * check the header row, semester and course rows, and the HTML report loaded into the web view.
 * With one program the menu opens the record directly; with several it goes through
 * ProgramListActivity. A user without grades gets the empty view, the server's message on a pull
 * refresh, and a toast from the menu.
 */
package com.melralor.in.upes.campuslife.historicalcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.course.ProgramListActivity;
import com.melralor.in.upes.campuslife.historicalcourse.model.HistoricalCourseModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class HistoricalCourseTest extends AppTest {

    /** Grade history as the dashboard's tile opens it, once the answer re-created it with its header. */
    private Activity grades(String user, int rows) throws Exception {
        login(user);
        HashMap<String, Object> content = new HashMap<>();
        content.put("com.melralor.key", "com.melralor.dashStudent");
        Activity grades = start(HistoricalCourseActivity.class,
                new Intent(app, HistoricalCourseActivity.class).putExtra("com.melralor.content", content));
        // Both conditions are needed: the count can already match while a refresh is still
        // spinning, and later steps read the static mSwipeRefreshLayout.
        await(() -> ((ListView) grades.findViewById(R.id.historical_course_list)).getAdapter().getCount() == rows
                && !HistoricalCourseListFragment.mSwipeRefreshLayout.isRefreshing());
        return grades;
    }

    private static List<String> academicRecord(Activity activity) throws Exception {
        // The average field only exists and has text once the record has arrived, so it serves as
        // the signal to read the whole container.
        await(() -> activity.findViewById(R.id.academic_records_average) != null
                && ((android.widget.TextView) activity.findViewById(R.id.academic_records_average)).length() > 0);
        return texts(activity.findViewById(R.id.historical_course_container));
    }

    @Test
    public void gradeHistoryShowsTheStudentSemestersAndCourses() throws Exception {
        // The student's 10 rows are the header at 0, then semester headers such as row 1 and row
        // 8, with course rows between them.
        Activity grades = grades("student", 10);
        assertEquals("1001", CampusServer.lastParams("GradesGetGradesClient").getString("username"));
        assertTrue(row(grades, R.id.historical_course_list, 0).containsAll(Arrays.asList("AARAV SHARMA", "B.Tech Computer Science",
                "R110217001", "2018-19", "6.58")));
        WebView report = (WebView) grades.findViewById(R.id.historical_report_web_view);
        // The CGPA also appears in the HTML loaded into the report web view.
        assertTrue(shadowOf(report).getLastLoadDataWithBaseURL().data.contains("CGPA: 6.58"));
        assertEquals(Arrays.asList("SEMESTER 1", "13", "SGPA: 8.08"), row(grades, R.id.historical_course_list, 1));
        assertEquals(Arrays.asList("Engineering Mathematics I", "MATH 1001", "A", "Passed", "4"), row(grades, R.id.historical_course_list, 2));
        assertEquals(Arrays.asList("Engineering Mathematics II", "MATH 1002", "F", "Failed", "4"), row(grades, R.id.historical_course_list, 6));
        // A semester with no SGPA shows a dash.
        assertEquals(Arrays.asList("SEMESTER 3", "4", "SGPA: -"), row(grades, R.id.historical_course_list, 8));
    }

    /** Grade history opened on a kept answer of the server (fresh, so no new call is made). */
    private Activity keptGrades(String answer) throws Exception {
        // The raw JSON answer is stored under the dashboard key before the activity starts, so the
        // screen builds its list from it.
        HistoricalCourseModel.getInstance().setHistoricalJsonResponse("com.melralor.dashStudent", answer);
        HashMap<String, Object> content = new HashMap<>();
        content.put("com.melralor.key", "com.melralor.dashStudent");
        return start(HistoricalCourseActivity.class, new Intent(app, HistoricalCourseActivity.class).putExtra("com.melralor.content", content));
    }

    @Test
    public void keptAnswerWithoutReportShowsTheCgpaAndAReportKeepsPercentHashAndAccents() throws Exception {
        login("student");
        // Left without its closing brace so two answers can be built from it: one without an html
        // field, and one with it.
        String grade = "{\"gradeList\":[{\"perit\":\"1\",\"coursename\":\"Physics\",\"st_name\":\"Aarav Sharma\",\"sc_text\":\"B.Tech\","
                + "\"enrollno\":\"R1\",\"ayear\":\"2018-19\"}],\"cgpa\":\"7.10\",\"status\":\"OK\"";
        Activity grades = keptGrades(grade + "}");
        assertTrue(row(grades, R.id.historical_course_list, 0).containsAll(Arrays.asList("AARAV SHARMA", "B.Tech", "7.10")));

        grades = keptGrades(grade + ",\"html\":\"<p>Attendance 85% #1 Śāstra</p>\"}");
        // The report HTML must reach the web view exactly as given, with the percent sign, hash
        // and accented letters unchanged.
        WebView report = (WebView) grades.findViewById(R.id.historical_report_web_view);
        assertEquals("<p>Attendance 85% #1 Śāstra</p>", shadowOf(report).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void academicRecordOfTheOnlyProgramOpensFromTheMenu() throws Exception {
        Activity grades = grades("student", 10);
        // The student has a single program, so the menu opens its record at once and the request
        // carries programId BTCS.
        shadowOf(grades).clickMenuItem(R.id.menu_historical_detail);

        assertEquals(Arrays.asList("Name", "Aarav Sharma", "Programs", "B.Tech Computer Science", "Campus", "Bidholi Campus",
                "Faculty", "School of Computer Science", "Credits subscribed", "23", "Credits approved", "15", "Credits failed", "4",
                "Credits pending", "4", "Average", "6.58"), academicRecord(grades));
        assertEquals("BTCS", CampusServer.lastParams("academicRecordsInfoClient").getString("programId"));
    }

    @Test
    public void severalProgramsAreListedAndTheChosenOneShowsItsRecord() throws Exception {
        // This user's grade list has 4 rows and several programs, so the menu opens
        // ProgramListActivity first.
        Activity grades = grades("multi", 4);
        shadowOf(grades).clickMenuItem(R.id.menu_historical_detail);
        Activity programs = next(grades);
        assertTrue(programs instanceof ProgramListActivity);
        assertEquals(Arrays.asList("MBA Oil and Gas Management", "Branch: Oil and Gas", "Campus: Kandoli"),
                row(programs, R.id.program_list, 0));
        assertEquals("BBA Oil and Gas Marketing", row(programs, R.id.program_list, 1).get(0));

        click(programs, R.id.program_list, 0);
        List<String> record = academicRecord(next(programs));
        // The record lists every program joined by a newline, while the request is made for the
        // one that was chosen, MBAOG.
        assertTrue(record.containsAll(Arrays.asList("Kavya Nair", "MBA Oil and Gas Management\nBBA Oil and Gas Marketing", "3", "8.00")));
        assertEquals("MBAOG", CampusServer.lastParams("academicRecordsInfoClient").getString("programId"));
    }

    @Test
    public void userWithoutGradesSeesTheEmptyListTheServersMessageOnRefreshAndNoProgram() throws Exception {
        // A user with no grades ends with 0 rows. The first load shows the empty view without any
        // toast.
        Activity grades = grades("professor", 0);
        assertEquals(View.VISIBLE, grades.findViewById(R.id.historical_course_list_empty).getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Only a pull refresh surfaces the server's message as a toast.
        pull(HistoricalCourseListFragment.mSwipeRefreshLayout);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No grade record found for Meera Iyer", ShadowToast.getTextOfLatestToast());

        // With no program, the menu shows the program_empty string as a toast.
        shadowOf(grades).clickMenuItem(R.id.menu_historical_detail);
        assertEquals(app.getString(R.string.program_empty), ShadowToast.getTextOfLatestToast());
    }
}
