/*
 * Checks the Blackboard course files screen. It lists a course's folders and files, opens a folder
 * in a new fragment and returns with the back stack, and opens a file's URL in a browser intent.
 * open builds a Blackboard CourseVO with the given LMS id and passes it with the course key. The
 * LMS id is what the list request sends to the server.
 */
package com.melralor.in.upes.campuslife.filesBB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.course.model.CourseVO;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class FilesBBTest extends AppTest {

    private FileActivity open(String courseId, String lms) {
        CourseVO course = course(courseId, "Data Structures", "CSEG 2001", "BB");
        course.setCourseIdLMS(lms);
        return start(FileActivity.class, new Intent(app, FileActivity.class).putExtra("com.melralor.key", courseId).putExtra("course", course));
    }

    private static ListView list(FileActivity activity) {
        return (ListView) activity.findViewById(R.id.file_list);
    }

    @Test
    public void courseFilesShowFoldersAndFilesAndAFolderOpensAndGoesBack() throws Exception {
        login("student");
        FileActivity activity = open("CS101", "_101_1");
        await(() -> texts(list(activity)).containsAll(Arrays.asList("Week 1", "Syllabus.pdf")));
        assertEquals("_101_1", CampusServer.lastParams("filesBBGetList").getString("courseIdLMS"));
        // At the root, the folder header shows the course name.
        assertEquals("Data Structures", text(activity, R.id.folder_name));

        // Position 0 is the folder. Opening it replaces the list with the folder's files and puts
        // the folder name in the header.
        list(activity).performItemClick(null, 0, 0);
        await(() -> texts(list(activity)).equals(Arrays.asList("Intro.pdf")));
        assertEquals("Week 1", text(activity, R.id.folder_name));
        // popBackStackImmediate on the platform fragment manager returns true only when a pop
        // happened. The root list then reloads its files.
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        await(() -> texts(list(activity)).contains("Syllabus.pdf"));
    }

    @Test
    public void aFileOpensItsUrlInTheBrowserWithASchemeAdded() throws Exception {
        login("student");
        FileActivity activity = open("CS101", "_101_1");
        await(() -> list(activity).getAdapter().getCount() == 2);
        // Position 1 is the root file. The started intent's data string is compared whole, scheme
        // included.
        list(activity).performItemClick(null, 1, 1);
        assertEquals("https://files.upes.ac.in/cs101/syllabus.pdf", shadowOf(activity).getNextStartedActivity().getDataString());

        // The file inside the folder is checked the same way, together with the ACTION_VIEW
        // action.
        list(activity).performItemClick(null, 0, 0);
        await(() -> texts(list(activity)).contains("Intro.pdf"));
        list(activity).performItemClick(null, 0, 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://files.upes.ac.in/cs101/intro.pdf", browser.getDataString());
    }

    @Test
    public void refreshingTheFilesOfAnUnknownCourseShowsTheServersMessage() throws Exception {
        login("student");
        // XX999 is a course id the server does not know, so the pull ends in its "Unknown course"
        // message.
        FileActivity activity = open("XX999", "_999_1");
        pull(activity.findViewById(R.id.file_container));
        await(() -> "Unknown course".equals(ShadowToast.getTextOfLatestToast()));
    }
}
