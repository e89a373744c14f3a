/*
 * Checks the alumni document list. Its rows are loaded from the server, and a row's click opens
 * its URL as the data of the started intent. One test persists a FileModel refresh flag left set
 * and simulates a new process, so the list must still load from the server after that restart.
 * Another removes the user's documents from the server data after the first load, so the next pull
 * must show the server's message.
 */
package com.melralor.in.upes.campuslife.file1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melralor.appcore.core.Constants;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.file1.model.FileModel;
import com.melralor.in.upes.campuslife.home.HomeActivity;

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

        // performItemClick(null, 0, 0) clicks position 0 with id 0 without needing a row view.
        list.performItemClick(null, 0, 0);
        assertEquals("http://docs.upes.ac.in/3001/degree.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRefreshThatTheAppsEndCutShortDoesNotKeepTheDocumentsFromRefreshing() throws Exception {
        login("alumni");
        // The flag is stored for the alumni dashboard key and persisted before newProcess, so the
        // fresh FileModel reads it back from storage.
        FileModel.getInstance().setLastRefresh(Constants.KEY_DASH_ALUMNI, true);
        FileModel.getInstance().persistData();
        newProcess(FileModel.class);
        Activity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        home.findViewById(R.id.dash_document_image).performClick();
        ListView list = (ListView) next(home).findViewById(R.id.file_list);
        await(() -> texts(list).contains("Degree certificate"));
    }

    @Test
    public void refreshingTheDocumentsOfAUserWithoutAnyShowsTheServersMessage() throws Exception {
        Activity activity = tile("alumni", R.id.dash_document_image);
        // User 3001's entry is removed only after the first load, so it is the refresh that meets
        // the missing data.
        CampusServer.data().getJSONObject("studentDocuments").remove("3001");
        pull(activity.findViewById(R.id.file_container));
        await(() -> "There are no documents for this user".equals(ShadowToast.getTextOfLatestToast()));
    }
}
