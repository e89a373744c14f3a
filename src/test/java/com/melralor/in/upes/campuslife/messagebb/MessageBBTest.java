/*
 * Robolectric tests of the bulletin-board messages screen, MessageBBActivity, driven by content
 * maps passed under the content extra. The dashboard mode lists the inbox and switches to the sent
 * tab. A click on a row shows its detail and asks the server to mark it read. The reply, reply-all
 * and forward actions prepare a new message, whose send is checked in the fixture's bbMessages
 * array. A forward first starts CourseActivity for a result; the test then plays that picker's
 * part by filling participant and course into the forwarded map and opening it. One test persists
 * a refresh flag as in flight and calls newProcess, to check that the inbox still loads.
 */
package com.melralor.in.upes.campuslife.messagebb;

import static com.melralor.message.MessageTest.participant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.messagebb.model.MessageBBModel;
import com.melralor.in.upes.campuslife.participant.model.ParticipantVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CampusServer;

public class MessageBBTest extends AppTest {

    private MessageBBActivity open(HashMap<String, Object> content) {
        // Every screen mode is chosen by the content map alone.
        return start(MessageBBActivity.class, new Intent(app, MessageBBActivity.class).putExtra("com.melralor.content", content));
    }

    private MessageBBActivity openDashboard() {
        // The dashboard mode also needs messageType bb.
        HashMap<String, Object> content = content("TYPE_DASH", "BBMessages", null);
        content.put("messageType", "bb");
        return open(content);
    }

    private static ListView list(MessageBBActivity activity) {
        return (ListView) activity.findViewById(R.id.messages_list);
    }

    private static List<String> shown(MessageBBActivity activity) {
        // Returns an empty list when the activity has no messages_list view at that moment, so
        // polling it with await does not throw.
        return list(activity) == null ? new ArrayList<String>() : texts(list(activity));
    }

    private MessageBBActivity openFirstInboxMessage() throws Exception {
        MessageBBActivity activity = openDashboard();
        // The student's inbox holds exactly one message, which is opened at position 0.
        await(() -> list(activity).getAdapter().getCount() == 1);
        list(activity).performItemClick(null, 0, 0);
        return activity;
    }

    private static JSONObject lastSent() throws Exception {
        JSONArray all = CampusServer.data().getJSONArray("bbMessages");
        // The last element is the message the server stored most recently.
        return all.getJSONObject(all.length() - 1);
    }

    @Test
    public void dashboardShowsTheInboxAndTheSentTab() throws Exception {
        login("student");
        MessageBBActivity activity = openDashboard();
        await(() -> texts(list(activity)).contains("Lab 4 moved"));
        View row = list(activity).getChildAt(0);
        assertEquals(Arrays.asList("Meera Iyer", "Lab 4 moved"), texts(row).subList(0, 2));
        // The fixture message is unread and has an attachment, so both icons are visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.msgbb_icon_unread).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.msgbb_has_attach).getVisibility());

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> texts(list(activity)).contains("Leave request"));
        assertEquals("sent", CampusServer.lastParams("msgBBGetListClient").getString("invoked"));
        assertTrue(texts(list(activity)).contains("Meera Iyer"));
    }

    @Test
    public void aListRequestThatTheAppsEndCutShortDoesNotKeepTheInboxFromRefreshing() throws Exception {
        login("student");
        // The inbox refresh flag is marked in flight and persisted. After newProcess, the inbox
        // must still load.
        MessageBBModel.getInstance().setLastRefresh("BBMessages-inbox", true);
        MessageBBModel.getInstance().persistData();
        newProcess(MessageBBModel.class);
        MessageBBActivity activity = openDashboard();
        await(() -> texts(list(activity)).contains("Lab 4 moved"));
    }

    @Test
    public void detailShowsTheMessageAndTheServersRefusalToMarkItReadKeepsItUnread() throws Exception {
        login("student");
        MessageBBActivity activity = openDashboard();
        await(() -> list(activity).getAdapter().getCount() == 1);
        // With the student removed from the recipients, the server refuses to mark the message
        // read. The adapter item, reached through the fragment's static mAdapter, must stay
        // "false".
        CampusServer.data().getJSONArray("bbMessages").getJSONObject(0).getJSONObject("to").remove("1001");
        list(activity).performItemClick(null, 0, 0);
        assertEquals("Lab 4 moved", text(activity, R.id.msgbb_desc_text_view));
        assertEquals("CSEG 2001", text(activity, R.id.msgbb_course_code_text_view));
        assertEquals("Meera Iyer", text(activity, R.id.msgbb_from_text_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msgbb_reply_layout).getVisibility());
        await(() -> "false".equals(MessageBBListFragment.mAdapter.getItem(0).getHasBeenRead()));
    }

    @Test
    public void replyGoesToTheSenderAndShowsInTheSentTab() throws Exception {
        login("student");
        MessageBBActivity activity = openFirstInboxMessage();
        // Waits until the server has recorded the student in readBy, so the read request is done
        // before the reply starts.
        await(() -> CampusServer.data().getJSONArray("bbMessages").getJSONObject(0).getJSONArray("readBy").toString().contains("1001"));
        activity.findViewById(R.id.msgbb_reply_click).performClick();
        assertEquals("Meera Iyer", text(activity, R.id.message_new_participants));
        // The title prefix has two spaces before the original subject.
        assertEquals("RE:  Lab 4 moved", text(activity, R.id.message_new_title_edit_text));

        shadowOf(activity).clickMenuItem(R.id.menu_messages_send);
        await(() -> shown(activity).contains("RE:  Lab 4 moved"));
        assertEquals("false", CampusServer.lastParams("msgBBReplyClient").getString("replyToAll"));
        // A plain reply goes only to the sender, 2001, with replyToAll false.
        assertEquals("{\"2001\":\"Meera Iyer\"}", lastSent().getJSONObject("to").toString());
    }

    @Test
    public void replyAllAlertsWhenEmptyAndGoesToEveryOtherRecipient() throws Exception {
        login("student");
        MessageBBActivity activity = openFirstInboxMessage();
        activity.findViewById(R.id.msgbb_replyall_click).performClick();
        // An empty body makes send show an alert instead of sending.
        assertEquals("Aarav Sharma, Neha Gupta", text(activity, R.id.message_new_participants));
        type(activity, R.id.message_new_edit_text, "");
        shadowOf(activity).clickMenuItem(R.id.menu_messages_send);
        assertEquals("Please write a message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(activity, R.id.message_new_edit_text, "Thanks!");
        shadowOf(activity).clickMenuItem(R.id.menu_messages_send);
        await(() -> shown(activity).contains("RE:  Lab 4 moved"));
        assertEquals("true", CampusServer.lastParams("msgBBReplyClient").getString("replyToAll"));
        JSONObject to = lastSent().getJSONObject("to");
        // Reply-all reaches the sender and the other recipient, but not the replying student,
        // 1001.
        assertTrue(to.has("2001") && to.has("1005") && !to.has("1001"));
    }

    @Test
    public void aNewMessageOpensBeforeAnyParticipantIsPicked() throws Exception {
        login("student");
        HashMap<String, Object> content = content("TYPE_NEW", "com.melralor.dashStudent", course("CS101", "Data Structures", "CSEG 2001", "BB"));
        // An empty participant map leaves the participants field blank.
        content.put("participant", new HashMap<Integer, ParticipantVO>());
        MessageBBActivity activity = open(content);
        assertEquals("Data Structures", text(activity, R.id.message_new_course_text_view));
        assertEquals("", text(activity, R.id.message_new_participants));
    }

    @Test
    public void forwardGoesThroughTheCoursePickerToANewMessageThatAlertsWhenUntitledAndReachesTheInbox() throws Exception {
        login("student");
        MessageBBActivity activity = openFirstInboxMessage();
        activity.findViewById(R.id.msgbb_fwd_click).performClick();
        // Forward starts CourseActivity for a result. Its content holds messageType bb, and two
        // maps further in, the new message in TYPE_NEW mode.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.melralor.in.upes.campuslife.course.CourseActivity", picker.getComponent().getClassName());
        HashMap<String, Object> content = (HashMap<String, Object>) picker.getSerializableExtra("com.melralor.content");
        assertEquals("bb", content.get("messageType"));
        HashMap<String, Object> forward = (HashMap<String, Object>) ((HashMap<?, ?>) content.get("com.melralor.content")).get("com.melralor.content");
        assertEquals("TYPE_NEW", forward.get("com.melralor.type"));

        // Fills in what the course picker would return, then opens the forwarded message directly.
        HashMap<Integer, ParticipantVO> participants = new HashMap<>();
        participants.put(0, participant("2001", "Meera Iyer", "Professor", "userActive.png"));
        forward.put("participant", participants);
        forward.put("course", course("CS101", "Data Structures", "CSEG 2001", "BB"));
        MessageBBActivity fwd = open(forward);
        assertEquals("Data Structures", text(fwd, R.id.message_new_course_text_view));
        assertTrue(text(fwd, R.id.message_new_edit_text).contains("Lab 4 is moved to Thursday."));
        // Clicking the participants field pushes a recipient list onto the back stack, which the
        // pop confirms.
        fwd.findViewById(R.id.message_new_participants).performClick();
        await(() -> texts(fwd.findViewById(R.id.recipient_list)).containsAll(Arrays.asList("Meera Iyer", "Professor")));
        assertTrue(fwd.getFragmentManager().popBackStackImmediate());

        assertEquals("FWD: Lab 4 moved", text(fwd, R.id.message_new_title_edit_text));
        type(fwd, R.id.message_new_title_edit_text, "");
        // An empty title makes send show an alert instead of sending.
        shadowOf(fwd).clickMenuItem(R.id.menu_messages_send);
        assertEquals("Please write a title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        type(fwd, R.id.message_new_title_edit_text, "FWD: Lab 4");
        shadowOf(fwd).clickMenuItem(R.id.menu_messages_send);
        await(fwd::isFinishing);
        // A successful send finishes the activity with result code 200.
        assertEquals(200, shadowOf(fwd).getResultCode());

        // Ends the student's session so that the professor can log in on the same device.
        prefs.edit().putBoolean("login", false).commit();
        login("professor");
        MessageBBActivity inbox = openDashboard();
        pull(inbox.findViewById(R.id.message_container)); // the list cached on this device is the student's
        await(() -> texts(list(inbox)).containsAll(Arrays.asList("Aarav Sharma", "FWD: Lab 4")));
    }
}
