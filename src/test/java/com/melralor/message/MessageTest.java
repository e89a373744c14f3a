/*
 * Exercises the messaging screen against the CampusServer fake through three flows: a course
 * conversation, a new message to chosen recipients, and the dashboard list refreshed by a push.
 * Each test logs in a profile and opens MessageActivity with a content map naming the screen type
 * (TYPE_COURSE, TYPE_NEW or TYPE_DASH). It then waits for the list to fill and checks both the
 * rows on screen and the parameters the server last received for a named call. A message sent as
 * the student is read back after logging in as the professor on the same server data. A push
 * handed to FCMMessagingService is expected to reload the conversation already open.
 */
package com.melralor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.melralor.appcore.notification.FCMMessagingService;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.participant.model.ParticipantVO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CampusServer;

public class MessageTest extends AppTest {

    /**
     * Builds a recipient for a TYPE_NEW content map; each one gets the same last-seen time, an
     * empty icon image and roster JSON holding only its id as userId.
     */
    public static ParticipantVO participant(String id, String name, String role, String statusIcon) {
        ParticipantVO participant = new ParticipantVO();
        participant.setId(id);
        participant.setName(name);
        participant.setProfileName(role);
        participant.setLastSeen("2026/12/01 08:00:00 +0530");
        participant.setStatusIcon(statusIcon);
        participant.setIconImage("");
        participant.setRosterData("{\"userId\":\"" + id + "\"}");
        return participant;
    }

    /**
     * Each screen is opened through the com.melralor.content extra, which carries the whole
     * content map.
     */
    private MessageActivity open(HashMap<String, Object> content) {
        return start(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra("com.melralor.content", content));
    }

    private MessageActivity openDashboard() {
        // The dashboard key follows the stored profile: com.melralor.dashStudent when it is
        // student, com.melralor.dashProfessor for anything else, including no profile at all.
        HashMap<String, Object> content = content("TYPE_DASH", "com.melralor.dash" + (prefs.getString("profile", "").equals("student") ? "Student" : "Professor"), null);
        content.put("messageType", "mobile");
        return open(content);
    }

    /** The texts of the list scrolled to its end, as the user scrolls to the newest message. */
    private static List<String> newest(MessageActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.messages_list);
        list.setSelection(list.getAdapter().getCount() - 1);
        return texts(list);
    }

    private static int rows(MessageActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.messages_list);
        // Gives -1 while the messages list is not in the current layout, so awaits on a row count
        // keep polling instead of failing on a null list.
        return list == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void courseConversationShowsTheBubblesAndARepliesInTheUsersName() throws Exception {
        login("student");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, new Intent(app, MessageActivity.class)
                .putExtra("com.melralor.content", content("TYPE_COURSE", "CS102", course("CS102", "Database Management Systems", "CSEG 2002", "MOOCOM")))).setup();
        await(() -> rows(controller.get()) == 1);
        // Section A is not among the values passed to course(...), yet the course list request
        // must carry it.
        assertEquals("A", CampusServer.lastParams("messageGetListCourseClient").getJSONObject("courseData").getString("section"));

        ((ListView) controller.get().findViewById(R.id.messages_list)).performItemClick(null, 0, 0);
        controller.recreate(); // the user turns the device: the conversation stays on screen
        // recreate replaces the activity, so the new instance is taken from the controller and the
        // old one is no longer used.
        MessageActivity activity = controller.get();
        assertEquals("Meera Iyer", text(activity, R.id.message_detail_username));
        await(() -> rows(activity) == 3);
        activity.findViewById(R.id.message_reply_btn).performClick();
        // An empty reply is refused with this alert.
        assertEquals("Please write a message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(activity, R.id.message_reply, "On my way");
        activity.findViewById(R.id.message_reply_btn).performClick();
        await(() -> newest(activity).contains("On my way"));
        // The reply goes out under the student's full name, with partnerId 2001 for the partner of
        // the conversation opened above.
        JSONObject reply = CampusServer.lastParams("messageReplyClient");
        assertEquals("Aarav Sharma", reply.getString("userFullName"));
        assertEquals("2001", reply.getString("partnerId"));
        // The reply box is empty again once the sent message shows in the list.
        assertEquals("", text(activity, R.id.message_reply));
    }

    @Test
    public void newMessageListsItsRecipientsAlertsWhenEmptyAndReachesTheirLists() throws Exception {
        login("student");
        HashMap<Integer, ParticipantVO> participants = new HashMap<>();
        participants.put(0, participant("2001", "Meera Iyer", "Professor", "userActive.png"));
        participants.put(1, participant("1005", "Neha Gupta", "Student", "userInactive.png"));
        HashMap<String, Object> content = content("TYPE_NEW", "CS102", course("CS102", "Database Management Systems", "CSEG 2002", "MOOCOM"));
        // Recipients are keyed by position, 0 and 1, and the header joins their names with a comma
        // and space in that order.
        content.put("participant", participants);
        MessageActivity activity = open(content);
        assertEquals("Meera Iyer, Neha Gupta", text(activity, R.id.message_new_participants));
        assertEquals("Database Management Systems", text(activity, R.id.message_new_course_name));

        activity.findViewById(R.id.message_new_participants).performClick();
        ListView recipients = (ListView) activity.findViewById(R.id.recipient_list);
        await(() -> texts(recipients).containsAll(Arrays.asList("Neha Gupta", "Student", "Meera Iyer", "Professor")));
        assertEquals(R.drawable.circle_orange, shadowOf(recipients.getChildAt(1).findViewById(R.id.participant_circle_view).getBackground()).getCreatedFromResId());
        // Tapping the participants line put the recipient list on the fragment back stack; popping
        // it returns to the compose form used below.
        assertTrue(activity.getFragmentManager().popBackStackImmediate());

        shadowOf(activity).clickMenuItem(R.id.menu_messages_send);
        assertEquals("Please write a message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        type(activity, R.id.message_new_text, "Group meeting at 5");
        shadowOf(activity).clickMenuItem(R.id.menu_messages_send);
        // A successful send finishes the screen with result code 200, and the new message request
        // carries section A like the course list did.
        await(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("A", CampusServer.lastParams("messageNewClient").getJSONObject("courseData").getString("section"));

        // The login flag is cleared before logging in as the professor, whose dashboard must then
        // show the student's message and name.
        prefs.edit().putBoolean("login", false).commit();
        login("professor");
        MessageActivity professor = openDashboard();
        await(() -> texts(professor.findViewById(R.id.messages_list)).contains("Group meeting at 5"));
        assertTrue(texts(professor.findViewById(R.id.messages_list)).contains("Aarav Sharma"));
    }

    @Test
    public void dashboardListShowsThePartnersAndAPushRefreshesTheOpenConversation() throws Exception {
        login("student");
        MessageActivity activity = openDashboard();
        await(() -> texts(activity.findViewById(R.id.messages_list)).containsAll(Arrays.asList("Meera Iyer", "See you in class")));
        // The list request is made for the student's user id 1001.
        assertEquals("1001", CampusServer.lastParams("messageGetListUserClient").getString("userId"));
        ((ListView) activity.findViewById(R.id.messages_list)).performItemClick(null, 0, 0);
        await(() -> rows(activity) == 3);

        // A new message from partner 2001 is added to the first server conversation before the
        // push, so it can only appear through a reload.
        CampusServer.data().getJSONArray("conversations").getJSONObject(0).getJSONArray("messages")
                .put(new JSONObject().put("from", "2001").put("text", "Room changed to 204").put("date", "2026/11/28 11:00:00 +0530"));
        prefs.edit().putBoolean("isRegister", true).commit();
        Bundle push = new Bundle();
        push.putString("categoryId", "msg");
        push.putString("body", "New message from Meera Iyer");
        // The push, with category msg, is delivered by calling onMessageReceived on a service
        // built by Robolectric.
        Robolectric.buildService(FCMMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        await(() -> newest(activity).contains("Room changed to 204"));
        // The reload asks for the conversation with the open partner, 2001.
        assertEquals("2001", CampusServer.lastParams("messageGetConversationClient").getString("partnerId"));
    }
}
