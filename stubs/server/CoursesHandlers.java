// Stand-in for the app's campus "melralor-rt" server: course, participant, task, grade, campus, news and social mashups.
package server;

import static server.CampusServer.members;
import static server.CampusServer.objects;
import static server.CampusServer.strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class CoursesHandlers {

    // a grade's index is its grade point: O = 10, A+ = 9 ... P = 4, F = 0
    private static final List<String> GRADES = Arrays.asList("F", "", "", "", "P", "C", "B", "B+", "A", "A+", "O");

    private CoursesHandlers() {
    }

    static void register() {
        CampusServer.mashup("courseGetListClient", CoursesHandlers::courses);
        CampusServer.mashup("participantsGetListClient", CoursesHandlers::participants);
        CampusServer.mashup("assignmentsGetListClient", CoursesHandlers::assignments);
        CampusServer.mashup("GradesGetGradesClient", CoursesHandlers::grades);
        CampusServer.mashup("academicRecordsInfoClient", CoursesHandlers::academicRecord);
        CampusServer.publicMashup("contactUsGetListClient", CoursesHandlers::campuses);
        CampusServer.publicMashup("newsGetListClientV1", CoursesHandlers::news);
        CampusServer.publicMashup("socialGetListClient", CoursesHandlers::social);
    }

    /** The courses of the user (as student or professor), sorted by program then latest period. */
    private static JSONObject courses(Call call) throws Exception {
        if (call.param("userToken").equals("NOMOODLE")) {
            return wrap("courseListResponse", nok("No LMS account is linked to this user"));
        }
        Set<String> ids = ids(call.user);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : CampusServer.courses()) {
            if (ids.contains(call.param("userId")) && members(c).contains(call.param("userId"))) {
                mine.add(c);
            }
        }
        mine.sort((a, b) -> a.optString("programName").equals(b.optString("programName"))
                ? b.optString("periodYear").compareTo(a.optString("periodYear"))
                : a.optString("programName").compareTo(b.optString("programName")));
        JSONArray list = new JSONArray();
        for (JSONObject c : mine) {
            JSONObject out = new JSONObject(c, new String[]{"courseId", "courseNC", "courseIdLMS", "courseName", "programName",
                    "courseCodeDisplay", "typeId", "type", "periodId", "periodYear", "SmObjid"});
            JSONArray professors = new JSONArray();
            for (String id : strings(c.optJSONArray("professors"))) {
                JSONObject p = person(id);
                professors.put(new JSONObject().put("userId", id).put("professorName", p.optString("fullName"))
                        .put("professorEmail", p.optString("email")).put("typeDescription", p.optString("profileName")));
            }
            out.put("professorList", professors).put("courseData", new JSONObject().put("courseId", c.optString("courseId"))
                    .put("courseIdLMS", c.optString("courseIdLMS")).put("periodId", c.optString("periodId")));
            list.put(out);
        }
        return wrap("courseListResponse", ok().put("courseList", list));
    }

    /** Professors then students of a course the user takes part in; the caller is online. */
    private static JSONObject participants(Call call) throws Exception {
        JSONObject course = course(call);
        if (course == null) {
            return wrap("participantListResponse", nok("You are not a participant of this course"));
        }
        JSONArray list = new JSONArray();
        for (String id : members(course)) {
            JSONObject p = person(id);
            boolean caller = id.equals(call.param("userId"));
            String seen = caller ? "Online" : p.optString("lastSeen");
            list.put(new JSONObject().put("userId", id).put("fullName", p.optString("fullName")).put("userName", p.optString("userName"))
                    .put("email", p.optString("email")).put("imageIconURL", "").put("profileName", p.optString("profileName"))
                    .put("lastSeen", seen).put("deltaSeconds", caller ? "0" : "-1")
                    .put("statusIcon", caller || seen.startsWith("Today") ? "userActive.png"
                            : seen.contains("day") ? "userInactive.png" : "userOffline.png")
                    .put("rosterData", new JSONObject().put("userId", id).put("userName", p.optString("userName"))
                            .put("courseIdLMS", course.optString("courseIdLMS"))));
        }
        return wrap("participantListResponse", ok().put("list", list));
    }

    /** The tasks of a course the user takes part in, with schedule and display dates. */
    private static JSONObject assignments(Call call) throws Exception {
        JSONObject course = course(call);
        if (course == null) {
            return wrap("assignments", nok("You are not a participant of this course"));
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        SimpleDateFormat[] out = {new SimpleDateFormat("yyyy-MM-dd", Locale.US), new SimpleDateFormat("HH:mm", Locale.US),
                new SimpleDateFormat("dd MMM yyyy", Locale.US), new SimpleDateFormat("hh:mm a", Locale.US)};
        JSONArray list = new JSONArray();
        for (JSONObject a : objects(course.optJSONArray("assignments"))) {
            JSONObject task = new JSONObject(a, new String[]{"assignmentId", "assignmentName", "assignmentDescription", "assignmentType"})
                    .put("assignmentCourseId", course.optString("courseId"))
                    .put("addToCalendarDateFormat", "yyyy-MM-dd").put("addToCalendarTimeFormat", "HH:mm");
            for (String when : new String[]{"start", "end"}) {
                Date date = in.parse(a.optString(when));
                task.put(when + "DateSchedule", out[0].format(date)).put(when + "TimeSchedule", out[1].format(date))
                        .put(when + "DateDisplay", out[2].format(date)).put(when + "TimeDisplay", out[3].format(date));
            }
            list.put(task);
        }
        return wrap("assignments", ok().put("list", list));
    }

    /** The user's grades, one row a course, with credits, SGPA and CGPA computed, and an HTML report. */
    private static JSONObject grades(Call call) throws Exception {
        JSONObject record = CampusServer.data().optJSONObject("gradeRecords").optJSONObject(call.user.optString("username"));
        if (record == null) {
            return wrap("gradeResponse", nok("No grade record found for " + call.user.optString("name")));
        }
        JSONArray rows = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        StringBuilder html = new StringBuilder("<html><body><table border='1'><tr><th>Semester</th><th>Credits</th><th>SGPA</th></tr>");
        for (String programId : keys(record)) {
            for (JSONObject semester : objects(record.optJSONArray(programId))) {
                List<JSONObject> courses = objects(semester.optJSONArray("courses"));
                all.addAll(courses);
                int credits = 0;
                for (JSONObject c : courses) {
                    credits += c.optInt("credits");
                }
                String sgpa = gpa(courses);
                html.append("<tr><td>").append(semester.optString("semester")).append("</td><td>").append(credits)
                        .append("</td><td>").append(sgpa).append("</td></tr>");
                for (JSONObject c : courses) {
                    String grade = c.optString("grade");
                    rows.put(new JSONObject().put("perit", semester.optString("semester")).put("sgpa", sgpa)
                            .put("totalCredits", String.valueOf(credits)).put("coursecode", c.optString("code"))
                            .put("coursename", c.optString("name")).put("credits", c.optString("credits")).put("grade", grade)
                            .put("finalGrade", grade).put("status", status(grade)).put("statusCode", status(grade).substring(0, 1))
                            .put("gradeColor", grade.equals("F") ? "#D32F2F" : "#000000").put("cellId", String.valueOf(rows.length()))
                            .put("sc_text", CampusServer.data().optJSONObject("gradePrograms").optString(programId))
                            .put("carrerDescription", programId).put("st_name", call.user.optString("name"))
                            .put("enrollno", call.user.optString("enrollmentNumber")).put("ayear", call.user.optString("session")));
                }
            }
        }
        String cgpa = gpa(all);
        for (int i = 0; i < rows.length(); i++) {
            rows.optJSONObject(i).put("cgpa", cgpa);
        }
        html.append("</table><p>CGPA: ").append(cgpa).append("</p></body></html>");
        return wrap("gradeResponse", ok().put("gradeList", rows).put("html", html.toString()).put("cgpa", cgpa));
    }

    /** Credits subscribed, approved, failed and pending and the average grade point of one program of the user. */
    private static JSONObject academicRecord(Call call) throws Exception {
        JSONObject record = CampusServer.data().optJSONObject("gradeRecords").optJSONObject(call.user.optString("username"));
        JSONArray semesters = record == null ? null : record.optJSONArray(call.param("programId"));
        if (semesters == null) {
            return wrap("academicInfoClientResponse", nok("No academic record for program " + call.param("programId")));
        }
        List<JSONObject> courses = new ArrayList<>();
        int[] credits = new int[4]; // subscribed, approved, failed, pending
        for (JSONObject semester : objects(semesters)) {
            for (JSONObject c : objects(semester.optJSONArray("courses"))) {
                courses.add(c);
                String status = status(c.optString("grade"));
                credits[0] += c.optInt("credits");
                credits[status.equals("Passed") ? 1 : status.equals("Failed") ? 2 : 3] += c.optInt("credits");
            }
        }
        return wrap("academicInfoClientResponse", ok().put("detail", new JSONObject()
                .put("creditSubscribed", String.valueOf(credits[0])).put("creditApproved", String.valueOf(credits[1]))
                .put("creditFailed", String.valueOf(credits[2])).put("creditPendings", String.valueOf(credits[3]))
                .put("averageGrade", gpa(courses))));
    }

    /** Campuses with their position as text and one entry a phone number. */
    private static JSONObject campuses(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : objects(CampusServer.data().optJSONArray("campuses"))) {
            JSONArray phones = new JSONArray();
            for (String no : strings(c.optJSONArray("phones"))) {
                phones.put(new JSONObject().put("no", no));
            }
            list.put(new JSONObject(c, new String[]{"name", "address", "email"}).put("lat", c.optString("lat"))
                    .put("long", c.optString("long")).put("phone", phones));
        }
        return wrap("contactUsResponse", ok().put("list", list));
    }

    /** News for the caller's profile ("public" without a session), latest first, with a plain-text summary. */
    private static JSONObject news(Call call) throws Exception {
        List<JSONObject> items = forAudience(call, CampusServer.data().optJSONArray("news"));
        items.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        JSONArray list = new JSONArray();
        for (JSONObject n : items) {
            list.put(new JSONObject(n, new String[]{"title", "description", "img", "link"})
                    .put("descriptionNoHtml", n.optString("description").replaceAll("<[^>]*>", ""))
                    .put("pubDate", out.format(in.parse(n.optString("date")))));
        }
        return wrap("response", ok().put("list", list));
    }

    /** The university's social network links for the caller's profile. */
    private static JSONObject social(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject s : forAudience(call, CampusServer.data().optJSONArray("social"))) {
            list.put(new JSONObject(s, new String[]{"name", "icon", "url", "appUrlAndroid", "packageNameApp"}));
        }
        return wrap("response", ok().put("list", list));
    }

    // ---- helpers

    /** The course asked for (by courseId, or SmObjid as some screens send) if the caller takes part in it. */
    private static JSONObject course(Call call) {
        for (JSONObject c : CampusServer.courses()) {
            String id = call.param("courseId");
            if ((c.optString("courseId").equals(id) || c.optString("SmObjid").equals(id))
                    && ids(call.user).contains(call.param("userId")) && members(c).contains(call.param("userId"))) {
                return c;
            }
        }
        return null;
    }

    /** The user's id and the ids of its other profiles. */
    private static Set<String> ids(JSONObject user) {
        Set<String> ids = new HashSet<>(Collections.singleton(user.optString("userId")));
        JSONObject roles = user.optJSONObject("moreData").optJSONObject("roles");
        for (String role : roles == null ? new ArrayList<String>() : keys(roles)) {
            ids.add(roles.optJSONObject(role).optString("userId"));
        }
        return ids;
    }

    private static JSONObject person(String id) {
        JSONObject p = CampusServer.data().optJSONObject("coursePeople").optJSONObject(id);
        return p == null ? new JSONObject() : p;
    }

    private static List<JSONObject> forAudience(Call call, JSONArray items) {
        String profile = call.user == null ? "public" : call.user.optString("profile");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : objects(items)) {
            if (!item.has("audience") || strings(item.optJSONArray("audience")).contains(profile)) {
                out.add(item);
            }
        }
        return out;
    }

    private static String status(String grade) {
        return grade.isEmpty() ? "Pending" : grade.equals("F") ? "Failed" : "Passed";
    }

    /** Grade point average of the graded courses weighted by credits, "-" without any. */
    private static String gpa(List<JSONObject> courses) {
        double points = 0;
        int credits = 0;
        for (JSONObject c : courses) {
            if (!c.optString("grade").isEmpty()) {
                points += GRADES.indexOf(c.optString("grade")) * c.optInt("credits");
                credits += c.optInt("credits");
            }
        }
        return credits == 0 ? "-" : String.format(Locale.US, "%.2f", points / credits);
    }

    private static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        o.keys().forEachRemaining(out::add);
        Collections.sort(out);
        return out;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "OK");
    }

    private static JSONObject nok(String message) throws Exception {
        return new JSONObject().put("status", "NOK").put("message", message);
    }

    private static JSONObject wrap(String key, JSONObject value) throws Exception {
        return new JSONObject().put(key, value);
    }
}
