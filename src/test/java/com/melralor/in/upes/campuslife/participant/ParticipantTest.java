/*
 * Robolectric tests of a course's participant list. Each test logs in, opens the course list
 * through CourseTest helpers, picks a course and waits for the participant list to fill. It then
 * checks the request recorded by the CampusServer fixture and the rows shown. The second test
 * drives selection mode. There the menu item stays disabled until another participant is ticked,
 * and it then starts MessageActivity with the picked participants.
 */
package com.melralor.in.upes.campuslife.participant;

import static com.melralor.in.upes.campuslife.course.CourseTest.courseList;
import static com.melralor.in.upes.campuslife.course.CourseTest.picker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.participant.model.ParticipantVO;
import com.melralor.message.MessageActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import server.CampusServer;

public class ParticipantTest extends AppTest {

    /**
     * Waits until the adapter holds exactly rows entries, so callers pass the count the fixture
     * returns for the chosen course; assertions run only after the server answer has filled the
     * list.
     */
    private Activity participants(Activity from, int rows) throws Exception {
        Activity participants = next(from);
        ListView list = (ListView) participants.findViewById(R.id.participant_list);
        await(() -> list.getAdapter().getCount() == rows);
        return participants;
    }

    /**
     * Builds the row view from the adapter and returns the resource id of the drawable behind the
     * status circle, read through the Robolectric shadow, so it can be compared with R.drawable
     * constants.
     */
    private static int circle(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.participant_list);
        View row = list.getAdapter().getView(position, null, list);
        return shadowOf(row.findViewById(R.id.participant_circle_view).getBackground()).getCreatedFromResId();
    }

    @Test
    public void participantsOfACourseShowRoleLastSeenAndStatus() throws Exception {
        login("student");
        Activity courses = courseList(9);
        // Position 2 is the third course, whose participant button leads to a list of six rows.
        click(courses, R.id.course_list, 2);
        courses.findViewById(R.id.coursedetail_participant_btn).performClick();
        Activity participants = participants(courses, 6);

        // lastParams gives the body of the last request of the named call, showing the list was
        // fetched for course CS101.
        assertEquals("CS101", CampusServer.lastParams("participantsGetListClient").getString("courseId"));
        assertEquals(Arrays.asList("Meera Iyer", "Professor", "Today 08:15"), row(participants, R.id.participant_list, 0));
        assertEquals(Arrays.asList("Aarav Sharma", "Student", "Online"), row(participants, R.id.participant_list, 2));
        assertEquals(R.drawable.circle_green, circle(participants, 0));
        assertEquals(R.drawable.circle_red, circle(participants, 1));
        assertEquals(R.drawable.circle_orange, circle(participants, 3));
    }

    @Test
    public void selectingParticipantsSkipsTheUserAndEnablesTheMenuAtOneTicked() throws Exception {
        login("student");
        // With the mobile picker, the fourth course row opens the participants straight in
        // selection mode, with four rows.
        Activity courses = courseList(picker("mobile"), 9);
        click(courses, R.id.course_list, 3);
        Activity select = participants(courses, 4);
        ListView list = (ListView) select.findViewById(R.id.participant_list);
        // The menu is read from the fragment's static mOptionsMenu field; it starts visible but
        // disabled.
        MenuItem menu = ParticipantSelectListFragment.mOptionsMenu.findItem(R.id.menu_participant_select);
        assertTrue(menu.isVisible());
        assertFalse(menu.isEnabled());

        // Row 1 is the logged-in user: clicking its box leaves it unticked and the menu still
        // disabled.
        CheckBox me = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.participant_check);
        me.performClick();
        assertFalse(me.isChecked());
        assertFalse(menu.isEnabled());
        CheckBox ishita = (CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.participant_check);
        ishita.performClick();
        assertTrue(menu.isEnabled());

        shadowOf(select).clickMenuItem(R.id.menu_participant_select);
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is a map holding the message type and a participant map; picked.get(2) finds
        // the ticked participant by the Integer key 2, its row position, and it is the only entry.
        HashMap<?, ?> content = (HashMap<?, ?>) intent.getSerializableExtra("com.melralor.content");
        assertEquals("TYPE_NEW", content.get("com.melralor.type"));
        HashMap<?, ?> picked = (HashMap<?, ?>) content.get("participant");
        assertEquals(1, picked.size());
        assertEquals("Ishita Rao", ((ParticipantVO) picked.get(2)).getName());
    }
}
