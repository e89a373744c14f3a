/*
 * Checks the student document screen and its two tabs. The first tab lists uploaded documents,
 * requested with the "upload" filter. The second lists pending ones and offers a mail icon per
 * row. openPendingTab opens the screen, waits for the first tab, selects the second and waits for
 * its rows. The tests then tap the first pending row's mail icon or pull to refresh. Server data
 * is edited before opening where a test needs a missing e-mail address.
 */
package com.melralor.in.upes.campuslife.file2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.CampusServer;

public class DocumentTest extends AppTest {

    private DocumentActivity open() {
        return start(DocumentActivity.class, new Intent(app, DocumentActivity.class).putExtra("com.melralor.key", "com.melralor.dashStudent"));
    }

    private DocumentActivity openPendingTab() throws Exception {
        DocumentActivity activity = open();
        // The first tab's rows are awaited before switching, so the request parameters read next
        // belong to that load.
        await(() -> texts(activity.findViewById(R.id.events_list_view)).equals(Arrays.asList("Class X marksheet")));
        assertEquals("upload", CampusServer.lastParams("studentGetStudentDocumentClient").getString("filter"));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // The second tab's list may not exist until the tab is shown, and findViewById then
        // returns null. The null check keeps the wait from failing on that.
        await(() -> activity.findViewById(R.id.news_list_view) != null
                && texts(activity.findViewById(R.id.news_list_view)).equals(Arrays.asList("Migration certificate")));
        return activity;
    }

    /**
     * Works on the first pending row, found as child 0 of the second tab's list.
     */
    private static void tapMailIcon(DocumentActivity activity) {
        ((ListView) activity.findViewById(R.id.news_list_view)).getChildAt(0).findViewById(R.id.file_access_image).performClick();
    }

    @Test
    public void uploadedAndPendingTabsAndThePendingMailIconOpensAMailChooser() throws Exception {
        login("student");
        DocumentActivity activity = openPendingTab();
        assertEquals("Send the pending documents to the admissions office.",
                text(activity, R.id.footer_message_text));

        tapMailIcon(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a mailto intent whose subject is the document name.
        assertEquals("mailto:admissions@upes.ac.in", mail.getDataString());
        assertEquals("Migration certificate", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutAnEmailTheMailIconShowsTheToast() throws Exception {
        login("student");
        // The e-mail is removed before opening, so the pending list is loaded without it, and the
        // tap shows a toast instead of a chooser.
        CampusServer.data().getJSONObject("studentDocuments").getJSONObject("1001").remove("email");
        DocumentActivity activity = openPendingTab();
        tapMailIcon(activity);
        assertEquals("There is no e-mail address for this document", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshingForAUserWithoutDocumentsShowsTheServersMessage() throws Exception {
        // The professor has no documents, and the server's message only appears after a pull on
        // the first tab's container.
        login("professor");
        DocumentActivity activity = open();
        pull(activity.findViewById(R.id.events_container));
        await(() -> "There are no documents for this user".equals(ShadowToast.getTextOfLatestToast()));
    }
}
