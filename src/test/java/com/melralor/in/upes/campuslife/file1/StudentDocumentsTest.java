package com.melralor.in.upes.campuslife.file1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import server.CampusServer;

public class StudentDocumentsTest extends AppTest {

    @Test
    public void alumniDocumentsTileListsTheUsersDocumentsAndOneOpensItsUrl() throws Exception {
        Activity activity = tile("alumni", R.id.dash_document_image);
        ListView list = (ListView) activity.findViewById(R.id.file_list);
        await(() -> texts(list).equals(Arrays.asList("Degree certificate", "Consolidated transcript")));

        list.performItemClick(null, 0, 0);
        assertEquals("http://docs.upes.ac.in/3001/degree.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void refreshingTheDocumentsOfAUserWithoutAnyShowsTheServersMessage() throws Exception {
        Activity activity = tile("alumni", R.id.dash_document_image);
        CampusServer.data().getJSONObject("studentDocuments").remove("3001");
        pull(activity.findViewById(R.id.file_container));
        await(() -> "There are no documents for this user".equals(ShadowToast.getTextOfLatestToast()));
    }
}
