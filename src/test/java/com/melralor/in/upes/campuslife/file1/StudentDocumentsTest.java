package com.melralor.in.upes.campuslife.file1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StudentDocumentsTest extends AppTest {

    private FileActivity open() {
        return start(FileActivity.class, new Intent(app, FileActivity.class).putExtra("com.melralor.key", "com.melralor.dashStudent"));
    }

    @Test
    public void documentsListTheUsersDocumentsAndOneOpensItsUrl() throws Exception {
        login("student");
        FileActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.file_list);
        await(() -> texts(list).equals(Arrays.asList("Class X marksheet", "Migration certificate")));

        list.performItemClick(null, 0, 0);
        assertEquals("https://docs.upes.ac.in/1001/class10.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void refreshingTheDocumentsOfAUserWithoutAnyShowsTheServersMessage() throws Exception {
        login("professor");
        FileActivity activity = open();
        pull(activity.findViewById(R.id.file_container));
        await(() -> "There are no documents for this user".equals(ShadowToast.getTextOfLatestToast()));
    }
}
