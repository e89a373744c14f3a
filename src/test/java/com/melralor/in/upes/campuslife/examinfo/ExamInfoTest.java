/*
 * Checks the exam information screens: the section list, a section's documents, a document opened
 * in the app's web view, and the server messages shown when a section has no documents or the user
 * is not a student. The tile helper opens the screen from the given role's dashboard. The rows
 * helper returns the list's view group, whose children are clicked directly. Server-side request
 * parameters are read back through CampusServer.lastParams to check what the app sent.
 */
package com.melralor.in.upes.campuslife.examinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melralor.appcore.utils.MelralorWebView;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class ExamInfoTest extends AppTest {

    @Test
    public void dashboardTileListsTheExamSections() throws Exception {
        ViewGroup rows = rows(tile("student", R.id.dash_exam_info_image), R.id.exam_info_list);
        assertEquals(Arrays.asList("Mid Semester Examination", "End Semester Examination"),
                Arrays.asList(texts(rows.getChildAt(0)).get(0), texts(rows.getChildAt(1)).get(0)));
    }

    @Test
    public void aSectionListsItsDocumentsAndADocumentOpensInTheWebView() throws Exception {
        Activity activity = tile("student", R.id.dash_exam_info_image);
        // Clicking the first section swaps in its detail list and requests that section's
        // documents.
        rows(activity, R.id.exam_info_list).getChildAt(0).performClick();
        ViewGroup docs = rows(activity, R.id.exam_detail_list);
        assertEquals("ES01", CampusServer.lastParams("examinationInfoGetListDetailClient").optString("sectionId"));
        // Texts are collected from the whole refresh layout, so the section title appears ahead of
        // the two document names.
        assertEquals(Arrays.asList("Mid Semester Examination", "Date sheet", "Seating plan"), texts(activity.findViewById(R.id.mSwipeRefreshLayout)));

        // Child 1 of the detail list is the second document, which the assertions below tie to its
        // URL.
        docs.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MelralorWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.upes.ac.in/media/exams/midsem-seating.pdf", intent.getStringExtra("melralor.KEY_URL"));
        assertEquals("Exam Info", intent.getStringExtra("melralor.KEY_TITLE"));
        // The default passed here is true, so false proves the extra was set to false, not just
        // left out.
        assertFalse(intent.getBooleanExtra("melralor.KEY_MORE", true));
    }

    @Test
    public void aSectionWithoutDocumentsShowsTheServersMessage() throws Exception {
        Activity activity = tile("student", R.id.dash_exam_info_image);
        // The second section has no documents. The server's message is toasted and the empty view
        // is shown.
        rows(activity, R.id.exam_info_list).getChildAt(1).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No documents have been published for End Semester Examination yet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.social_list_empty).getVisibility());
    }

    @Test
    public void usersWithoutStudentRoleGetTheServersMessageOnRefresh() throws Exception {
        login("professor");
        // Starting the activity directly with the "examinfo" key skips the dashboard, so a
        // professor reaches it. The list stays empty, and only the pull-to-refresh brings up the
        // server's message.
        Activity activity = start(ExamInfoActivity.class, new Intent(app, ExamInfoActivity.class).putExtra("com.melralor.key", "examinfo"));
        pull(activity.findViewById(R.id.mSwipeRefreshLayout));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Exam information is available to students only", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.exam_info_list)).getChildCount());
    }
}
