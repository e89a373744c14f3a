// Stand-in for the app's campus "melralor-rt" server: message, Blackboard message, event, announcement, file and document mashups.
package server;

import static server.CampusServer.course;
import static server.CampusServer.courses;
import static server.CampusServer.members;
import static server.CampusServer.strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessagesHandlers {

    private static final String FORMAT = "yyyy/MM/dd HH:mm:ss Z";

    private MessagesHandlers() {
    }

    static void register() {
        CampusServer.mashup("announcementGetListUserClient", c -> announcements(c, false));
        CampusServer.mashup("announcementGetListCourseClient", c -> announcements(c, true));
        CampusServer.mashup("announcementNewClient", MessagesHandlers::newAnnouncement);
        CampusServer.mashup("eventGetListClient", MessagesHandlers::events);
        CampusServer.mashup("eventNewClient", MessagesHandlers::newEvent);
        CampusServer.mashup("messageGetListUserClient", c -> conversations(c, false));
        CampusServer.mashup("messageGetListCourseClient", c -> conversations(c, true));
        CampusServer.mashup("messageGetConversationClient", MessagesHandlers::conversation);
        CampusServer.mashup("messageReplyClient", MessagesHandlers::reply);
        CampusServer.mashup("messageNewClient", MessagesHandlers::newMessage);
        CampusServer.mashup("msgBBGetListClient", c -> bbList(c, false));
        CampusServer.mashup("msgBBListCourseClient", c -> bbList(c, true));
        CampusServer.mashup("msgBBMarkReadClient", MessagesHandlers::bbMarkRead);
        CampusServer.mashup("msgBBNewClient", MessagesHandlers::bbNew);
        CampusServer.mashup("msgBBReplyClient", MessagesHandlers::bbReply);
        CampusServer.mashup("filesBBGetList", MessagesHandlers::files);
        CampusServer.mashup("studentGetStudentDocumentClient", MessagesHandlers::documents);
    }

    // ---- announcements and events (per course, the dashboard lists join the user's courses)

    private static JSONObject announcements(Call call, boolean byCourse) throws Exception {
        List<String> ids = courseIds(call, byCourse);
        if (ids == null) {
            return nok("annListResponse", "Unknown course");
        }
        JSONArray list = new JSONArray();
        for (String id : ids) {
            JSONArray items = data("announcements").optJSONArray(id);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject a = items.getJSONObject(i);
                list.put(new JSONObject().put("discussion_id", a.get("id")).put("discussion_title", a.get("title"))
                        .put("discussion_message", a.get("message")).put("courseCodeDisplay", course(id).optString("courseCodeDisplay"))
                        .put("discussion_str_date", new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date(a.optString("date")))));
            }
        }
        return ok("annListResponse", "annList", list);
    }

    private static JSONObject newAnnouncement(Call call) throws Exception {
        String id = call.param("courseId");
        if (!canPost(call, id)) {
            return nok("annResponse", "You can not post in this course");
        }
        JSONArray items = data("announcements").optJSONArray(id);
        if (items == null) {
            data("announcements").put(id, items = new JSONArray());
        }
        items.put(new JSONObject().put("id", "a" + System.nanoTime()).put("title", call.param("subject"))
                .put("message", call.param("description")).put("date", now()));
        return ok("annResponse");
    }

    private static JSONObject events(Call call) throws Exception {
        List<String> ids = courseIds(call, "COURSE".equals(call.param("FROM")));
        if (ids == null) {
            return nok("eventListResponse", "Unknown course");
        }
        boolean past = "PAST".equals(call.param("TYPE"));
        JSONArray list = new JSONArray();
        for (String id : ids) {
            JSONArray items = data("events").optJSONArray(id);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject e = items.getJSONObject(i);
                if (date(e.optString("dateEnd")).before(new Date()) == past) {
                    list.put(new JSONObject(e.toString()).put("courseCodeDisplay", course(id).optString("courseCodeDisplay")));
                }
            }
        }
        return ok("eventListResponse", "eventList", list);
    }

    private static JSONObject newEvent(Call call) throws Exception {
        String id = call.param("courseId");
        if (!canPost(call, id)) {
            return nok("eventResponse", "You can not post in this course");
        }
        if (date(call.param("dateEnd")).before(date(call.param("dateStart")))) {
            return nok("eventResponse", "The event ends before it starts");
        }
        JSONArray items = data("events").optJSONArray(id);
        if (items == null) {
            data("events").put(id, items = new JSONArray());
        }
        items.put(new JSONObject().put("id", "e" + System.nanoTime()).put("name", call.param("name"))
                .put("description", call.param("description")).put("dateStart", call.param("dateStart"))
                .put("dateEnd", call.param("dateEnd")));
        return ok("eventResponse");
    }

    // ---- mobile messages: one conversation per pair of users

    private static JSONObject conversations(Call call, boolean byCourse) throws Exception {
        String me = me(call);
        if (byCourse && course(call.param("courseId")) == null) {
            return nok("messageListResponse", "Unknown course");
        }
        JSONArray list = new JSONArray();
        JSONArray all = CampusServer.data().getJSONArray("conversations");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i);
            if (!c.getJSONObject("users").has(me) || byCourse && !c.optString("course").equals(call.param("courseId"))) {
                continue;
            }
            String partner = partner(c, me);
            JSONArray messages = c.getJSONArray("messages");
            JSONObject last = messages.getJSONObject(messages.length() - 1);
            list.put(new JSONObject().put("user_id_from", partner).put("user_name_from", c.getJSONObject("users").optString(partner))
                    .put("message_text", last.optString("text")).put("messageDisplay", last.optString("text"))
                    .put("message_date", last.optString("date")).put("type", course(c.optString("course")).optString("typeId"))
                    .put("userImg", "").put("messageData", new JSONObject().put("conversationId", c.optString("id"))));
        }
        return ok("messageListResponse", "list", list);
    }

    private static JSONObject conversation(Call call) throws Exception {
        JSONObject c = conversationWith(me(call), call.param("partnerId"));
        if (c == null) {
            return nok("conversationResponse", "Unknown conversation");
        }
        JSONArray list = new JSONArray();
        JSONArray messages = c.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            list.put(new JSONObject().put("messageDisplayBreak", m.optString("text")).put("message_text", m.optString("text"))
                    .put("message_date", m.optString("date")).put("cell_id", m.optString("from").equals(me(call)) ? "userCell" : "partnerCell"));
        }
        return ok("conversationResponse", "list", list);
    }

    private static JSONObject reply(Call call) throws Exception {
        JSONObject c = conversationWith(me(call), call.param("partnerId"));
        if (c == null || call.param("messageText").isEmpty()) {
            return nok("replyResponse", "Unknown conversation");
        }
        c.getJSONObject("users").put(me(call), call.param("userFullName"));
        c.getJSONArray("messages").put(message(me(call), call.param("messageText")));
        return ok("replyResponse");
    }

    private static JSONObject newMessage(Call call) throws Exception {
        String me = me(call);
        JSONObject to = recipients(json(call.params.opt("messageRecipients")).optJSONArray("messageTo"));
        if (course(call.param("courseId")) == null || to == null) {
            return nok("newMessageResponse", "Choose a course and its participants");
        }
        for (Iterator<String> it = to.keys(); it.hasNext(); ) {
            String partner = it.next();
            JSONObject c = conversationWith(me, partner);
            if (c == null) {
                c = new JSONObject().put("id", "c" + System.nanoTime()).put("course", call.param("courseId"))
                        .put("users", new JSONObject().put(partner, to.optString(partner))).put("messages", new JSONArray());
                CampusServer.data().getJSONArray("conversations").put(c);
            }
            c.getJSONObject("users").put(me, call.param("userFullName"));
            c.getJSONArray("messages").put(message(me, call.param("messageText")));
        }
        return ok("newMessageResponse");
    }

    // ---- Blackboard messages

    private static JSONObject bbList(Call call, boolean byCourse) throws Exception {
        String me = me(call);
        if (byCourse && course(call.param("courseId")) == null) {
            return nok("messageListResponse", "Unknown course");
        }
        boolean sent = "sent".equals(call.param("invoked"));
        JSONArray list = new JSONArray();
        JSONArray all = CampusServer.data().getJSONArray("bbMessages");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject m = all.getJSONObject(i);
            boolean mine = sent ? m.optString("from").equals(me) : m.getJSONObject("to").has(me);
            if (!mine || byCourse && !m.optString("course").equals(call.param("courseId"))) {
                continue;
            }
            JSONObject course = course(m.optString("course"));
            JSONObject attachment = m.optJSONObject("attachment");
            List<String> names = new ArrayList<>();
            for (Iterator<String> it = m.getJSONObject("to").keys(); it.hasNext(); ) {
                names.add(m.getJSONObject("to").optString(it.next()));
            }
            list.put(new JSONObject().put("id", m.optString("id")).put("desc", m.optString("subject"))
                    .put("content", m.optString("content")).put("dateTime", m.optString("date"))
                    .put("hasBeenRead", String.valueOf(sent || strings(m.getJSONArray("readBy")).contains(me)))
                    .put("hasAttachement", String.valueOf(attachment != null))
                    .put("attachedFileName", attachment == null ? "" : attachment.optString("name"))
                    .put("attachedURL", attachment == null ? "" : attachment.optString("url"))
                    .put("recepients", String.join(", ", names)).put("sender", m.optString("from"))
                    .put("senderName", m.optString("fromName")).put("courseCode", course.optString("courseCodeDisplay"))
                    .put("courseName", course.optString("courseName")));
        }
        return ok("messageListResponse", "list", list);
    }

    private static JSONObject bbMarkRead(Call call) throws Exception {
        JSONObject m = bbMessage(call.param("messageId"));
        if (m == null || !m.getJSONObject("to").has(me(call))) {
            return nok("messageMarkReadResponse", "Unknown message");
        }
        if ("true".equals(call.param("setRead")) && !strings(m.getJSONArray("readBy")).contains(me(call))) {
            m.getJSONArray("readBy").put(me(call));
        }
        return ok("messageMarkReadResponse");
    }

    private static JSONObject bbNew(Call call) throws Exception {
        JSONObject to = recipients(json(call.params.opt("users")).optJSONArray("users"));
        if (course(call.param("courseId")) == null || to == null) {
            return nok("newMessageResponse", "Choose a course and its participants");
        }
        bbSend(call, call.param("courseId"), to, call.param("message"));
        return ok("newMessageResponse");
    }

    private static JSONObject bbReply(Call call) throws Exception {
        JSONObject m = bbMessage(call.param("messageId"));
        if (m == null || !m.getJSONObject("to").has(me(call))) {
            return nok("newMessageResponse", "Unknown message");
        }
        JSONObject to = new JSONObject().put(m.optString("from"), m.optString("fromName"));
        if ("true".equals(call.param("replyToAll"))) {
            for (Iterator<String> it = m.getJSONObject("to").keys(); it.hasNext(); ) {
                String id = it.next();
                to.put(id, m.getJSONObject("to").optString(id));
            }
            to.remove(me(call));
        }
        bbSend(call, m.optString("course"), to, call.param("content"));
        return ok("newMessageResponse");
    }

    private static void bbSend(Call call, String course, JSONObject to, String content) throws Exception {
        CampusServer.data().getJSONArray("bbMessages").put(new JSONObject().put("id", "bb" + System.nanoTime()).put("course", course)
                .put("from", me(call)).put("fromName", call.param("userFullName")).put("to", to).put("subject", call.param("title"))
                .put("content", content).put("date", now()).put("readBy", new JSONArray()));
    }

    // ---- course files and student documents

    private static JSONObject files(Call call) throws Exception {
        for (JSONObject course : courses()) {
            if (course.optString("courseIdLMS").equals(call.param("courseIdLMS")) && members(course).contains(me(call))) {
                JSONArray list = data("courseFiles").optJSONArray(course.optString("courseId"));
                return ok("files", "list", list == null ? new JSONArray() : list);
            }
        }
        return nok("files", "Unknown course");
    }

    private static JSONObject documents(Call call) throws Exception {
        JSONObject docs = data("studentDocuments").optJSONObject(call.param("userId"));
        if (docs == null || !call.param("userId").equals(me(call))) {
            return nok("studentDocResponse", "There are no documents for this user");
        }
        String filter = call.param("filter");
        JSONArray list = new JSONArray();
        JSONArray all = docs.getJSONArray("documents");
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (filter.isEmpty() || filter.equals(d.optString("status").equals("pending") ? "pending" : "upload")) {
                list.put(new JSONObject().put("DOCUMENTNAME", d.optString("name")).put("DOCUMENTACCESS", d.optString("access"))
                        .put("fileURL", d.optString("url")));
            }
        }
        JSONObject res = ok("studentDocResponse", "studentdocList", list);
        if ("pending".equals(filter)) {
            res.getJSONObject("studentDocResponse").put("email", docs.opt("email")).put("text", docs.opt("text"));
        }
        return res;
    }

    // ---- helpers

    /** The course ids of the request: its courseId (null when unknown), or every course of the session's user. */
    private static List<String> courseIds(Call call, boolean byCourse) {
        List<String> ids = new ArrayList<>();
        if (byCourse) {
            return course(call.param("courseId")) == null ? null : Collections.singletonList(call.param("courseId"));
        }
        for (JSONObject course : courses()) {
            if (members(course).contains(me(call))) {
                ids.add(course.optString("courseId"));
            }
        }
        return ids;
    }

    private static boolean canPost(Call call, String courseId) {
        JSONObject course = course(courseId);
        return course != null && members(course).contains(me(call)) && "professor".equals(call.user.optString("profile"));
    }

    private static JSONObject conversationWith(String me, String partner) throws Exception {
        JSONArray all = CampusServer.data().getJSONArray("conversations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject users = all.getJSONObject(i).getJSONObject("users");
            if (users.has(me) && users.has(partner) && !me.equals(partner)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static String partner(JSONObject conversation, String me) {
        for (Iterator<String> it = conversation.optJSONObject("users").keys(); it.hasNext(); ) {
            String id = it.next();
            if (!id.equals(me)) {
                return id;
            }
        }
        return me;
    }

    private static JSONObject bbMessage(String id) throws Exception {
        JSONArray all = CampusServer.data().getJSONArray("bbMessages");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject message(String from, String text) throws Exception {
        return new JSONObject().put("from", from).put("text", text).put("date", now());
    }

    /** The recipients {userId: name} of rosterData objects; null when there are none or one has no userId. */
    private static JSONObject recipients(JSONArray roster) throws Exception {
        JSONObject to = new JSONObject();
        for (int i = 0; roster != null && i < roster.length(); i++) {
            String id = json(roster.get(i)).optString("userId");
            if (id.isEmpty()) {
                return null;
            }
            to.put(id, name(id));
        }
        return to.length() == 0 ? null : to;
    }

    /** A participant's name: the campus user's, else the course person's (courses area data), else the id. */
    private static String name(String userId) {
        JSONObject user = CampusServer.user("userId", userId);
        JSONObject person = data("coursePeople") == null ? null : data("coursePeople").optJSONObject(userId);
        return user != null ? user.optString("name") : person != null ? person.optString("fullName") : userId;
    }

    private static String me(Call call) {
        return call.user.optString("userId");
    }

    private static JSONObject data(String key) {
        return CampusServer.data().optJSONObject(key);
    }

    /** A JSON param that may arrive as an object, an array (wrapped as "users") or its text. */
    private static JSONObject json(Object value) throws Exception {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        } else if (value instanceof JSONArray) {
            return new JSONObject().put("users", value);
        }
        String text = value == null ? "" : value.toString().trim();
        return text.startsWith("{") ? new JSONObject(text) : text.startsWith("[") ? json(new JSONArray(text)) : new JSONObject();
    }

    private static Date date(String text) throws Exception {
        return new SimpleDateFormat(FORMAT, Locale.US).parse(text);
    }

    private static String now() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    private static JSONObject ok(String wrapper) throws Exception {
        return new JSONObject().put(wrapper, new JSONObject().put("status", "OK"));
    }

    private static JSONObject ok(String wrapper, String key, Object value) throws Exception {
        return new JSONObject().put(wrapper, new JSONObject().put("status", "OK").put(key, value));
    }

    private static JSONObject nok(String wrapper, String message) throws Exception {
        return new JSONObject().put(wrapper, new JSONObject().put("status", "NOK").put("message", message));
    }
}
