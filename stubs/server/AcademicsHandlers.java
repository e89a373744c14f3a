// Stand-in for the app's campus "melralor-rt" server: attendance, timetable, exam, finance and hostel form mashups.
package server;

import static server.CampusServer.course;
import static server.CampusServer.courses;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class AcademicsHandlers {

    private static final String[] FORM_FIELDS = {"studentId", "studentObjectID", "gender", "course",
            "acadamecYearAndSemester", "year", "session", "campus", "sgpa", "sgpaLastSem", "cgpa", "disciplinaryCase", "paidMount"};

    private AcademicsHandlers() {
    }

    static void register() {
        CampusServer.mashup("attendanceSummaryGetListClient", AcademicsHandlers::attendanceSummary);
        CampusServer.mashup("attendanceByCourseGetListClient", AcademicsHandlers::attendanceByCourse);
        CampusServer.mashup("scheduleGetDays", AcademicsHandlers::scheduleDays);
        CampusServer.mashup("scheduleByDateClient", AcademicsHandlers::scheduleByDate);
        CampusServer.mashup("scheduleByCourseClient", AcademicsHandlers::scheduleByCourse);
        CampusServer.mashup("examinationInfoGetListClient", AcademicsHandlers::examSections);
        CampusServer.mashup("examinationInfoGetListDetailClient", AcademicsHandlers::examDocuments);
        CampusServer.mashup("receiptGetDataClient", AcademicsHandlers::receipts);
        CampusServer.mashup("financeSendEmailClient", AcademicsHandlers::sendReceipt);
        CampusServer.mashup("hostelGetDataClient", AcademicsHandlers::hostelForm);
        CampusServer.mashup("hostelSendClient", AcademicsHandlers::sendHostelForm);
    }

    // ---- attendance

    /** One row per course of the user's attendance: classes held/attended counted from the class records. */
    private static JSONObject attendanceSummary(Call call) throws Exception {
        JSONObject record = owned(call, "attendance", call.param("userId"));
        if (record == null) {
            return new JSONObject().put("response", new JSONObject().put("status", "NOK").put("msg", "No attendance recorded for you yet"));
        }
        JSONArray list = new JSONArray();
        JSONObject courses = record.optJSONObject("courses");
        for (Iterator<String> it = courses.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject course = course(id);
            JSONArray classes = courses.optJSONArray(id);
            int attended = attended(classes);
            int scheduled = course.optInt("classesScheduled");
            list.put(new JSONObject().put("courseName", course.optString("courseName")).put("courseCode", course.optString("courseCodeDisplay"))
                    .put("courseId", course.optString("SmObjid")).put("classesHeld", String.valueOf(classes.length()))
                    .put("classesScheduled", String.valueOf(scheduled)).put("classesAttended", String.valueOf(attended))
                    .put("heldPercentage", percent(classes.length(), scheduled)).put("attendedPercentage", percent(attended, classes.length())));
        }
        return new JSONObject().put("response", new JSONObject().put("status", "OK").put("period", record.optString("period")).put("list", list));
    }

    /** The class records of one course, asked by its SAP object id (smObjid). */
    private static JSONObject attendanceByCourse(Call call) throws Exception {
        JSONObject record = owned(call, "attendance", call.param("userId"));
        String id = courseIdOf(call.param("courseId"));
        JSONArray classes = record == null || id == null ? null : record.optJSONObject("courses").optJSONArray(id);
        if (classes == null) {
            return new JSONObject().put("response", new JSONObject().put("status", "NOK").put("msg", "No attendance for course " + call.param("courseId")));
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.optJSONObject(i);
            Date date = new SimpleDateFormat("yyyy/MM/dd").parse(c.optString("date"));
            boolean present = !c.optString("status").equals("Absent");
            list.put(new JSONObject().put("date", c.optString("date")).put("month", new SimpleDateFormat("MMMM", Locale.ENGLISH).format(date))
                    .put("classesHeld", "1").put("classesAttended", present ? "1" : "0").put("status", c.optString("status")));
        }
        return new JSONObject().put("response", new JSONObject().put("status", "OK").put("list", list));
    }

    private static int attended(JSONArray classes) {
        int n = 0;
        for (int i = 0; i < classes.length(); i++) {
            n += classes.optJSONObject(i).optString("status").equals("Absent") ? 0 : 1;
        }
        return n;
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : Math.round(100f * part / whole)) + "%";
    }

    // ---- timetable

    /** The days of this week and the next (Monday to Sunday) of the session's timetable. */
    private static JSONObject scheduleDays(Call call) throws Exception {
        JSONObject timetable = owned(call, "timetables", call.param("userId"));
        if (timetable == null || !timetable.optString("session").equals(call.param("session"))) {
            return scheduleNok("No timetable for the session " + call.param("session"));
        }
        JSONArray days = new JSONArray();
        Calendar day = monday();
        for (int i = 0; i < 14; i++, day.add(Calendar.DATE, 1)) {
            days.put(new JSONObject().put("day", format("EEEE", day)).put("date", format("dd/MM/yyyy", day)));
        }
        Calendar today = Calendar.getInstance();
        return new JSONObject().put("response", new JSONObject().put("status", "OK").put("days", days)
                .put("period", days.optJSONObject(0).optString("date") + " - " + days.optJSONObject(13).optString("date"))
                .put("session", timetable.optString("session")).put("monthToDisplay", format("MMMM", today))
                .put("year", format("yyyy", today)));
    }

    /** The classes of the weekday of the date (dd/MM/yyyy). */
    private static JSONObject scheduleByDate(Call call) throws Exception {
        JSONObject timetable = owned(call, "timetables", call.param("userId"));
        Calendar date = Calendar.getInstance();
        SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
        parser.setLenient(false);
        try {
            date.setTime(parser.parse(call.param("date")));
        } catch (java.text.ParseException e) {
            return scheduleNok("Invalid date " + call.param("date"));
        }
        if (timetable == null) {
            return scheduleNok("No timetable found");
        }
        return new JSONObject().put("response", new JSONObject().put("status", "OK")
                .put("list", classes(timetable.optJSONArray(format("EEEE", date)), null)));
    }

    /** The dates of this week and the next with classes of the course, each with those classes. */
    private static JSONObject scheduleByCourse(Call call) throws Exception {
        JSONObject timetable = owned(call, "timetables", call.param("userId"));
        String id = call.param("courseId");
        JSONArray days = new JSONArray();
        Calendar day = monday();
        for (int i = 0; timetable != null && i < 14; i++, day.add(Calendar.DATE, 1)) {
            JSONArray list = classes(timetable.optJSONArray(format("EEEE", day)), id);
            if (list.length() > 0) {
                days.put(new JSONObject().put("dateToDisplay", format("EEEE, dd MMMM yyyy", day)).put("list", list));
            }
        }
        if (days.length() == 0) {
            return scheduleNok("No classes of the course " + id + " in your timetable");
        }
        return new JSONObject().put("response", new JSONObject().put("status", "OK").put("days", days));
    }

    private static JSONArray classes(JSONArray slots, String courseId) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; slots != null && i < slots.length(); i++) {
            JSONObject slot = slots.optJSONObject(i);
            JSONObject course = course(slot.optString("courseId"));
            if (courseId == null || courseId.equals(slot.optString("courseId"))) {
                list.put(new JSONObject().put("courseName", course.optString("courseName")).put("courseCode", course.optString("courseCodeDisplay"))
                        .put("courseId", slot.optString("courseId")).put("startTime", slot.optString("startTime"))
                        .put("endTime", slot.optString("endTime")).put("faculty", course.optString("faculty"))
                        .put("classroom", slot.optString("classroom")));
            }
        }
        return list;
    }

    private static JSONObject scheduleNok(String message) throws Exception {
        return new JSONObject().put("response", new JSONObject().put("status", "NOK").put("message", message));
    }

    private static Calendar monday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return day;
    }

    private static String format(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    // ---- exam info

    /** The exam sections, for students (or users with a student role) only. */
    private static JSONObject examSections(Call call) throws Exception {
        JSONArray list = new JSONArray();
        JSONObject res = new JSONObject().put("list", list);
        JSONObject answer = new JSONObject().put("response", res);
        JSONObject roles = call.user.optJSONObject("moreData").optJSONObject("roles");
        if (!call.user.optString("profile").equals("student") && (roles == null || !roles.has("student"))) {
            res.put("status", "NOK");
            answer.put("msg", "Exam information is available to students only");
        } else {
            JSONArray sections = CampusServer.data().optJSONArray("examSections");
            for (int i = 0; i < sections.length(); i++) {
                JSONObject s = sections.optJSONObject(i);
                list.put(new JSONObject().put("id", s.optString("id")).put("name", s.optString("name"))
                        .put("date", s.optString("date")).put("status", s.optString("status")));
            }
            res.put("status", "OK");
        }
        return new JSONObject().put("examListResponse", answer);
    }

    /** The published documents of a section. */
    private static JSONObject examDocuments(Call call) throws Exception {
        JSONArray sections = CampusServer.data().optJSONArray("examSections");
        JSONObject section = null;
        for (int i = 0; i < sections.length(); i++) {
            if (sections.optJSONObject(i).optString("id").equals(call.param("sectionId"))) {
                section = sections.optJSONObject(i);
            }
        }
        JSONObject res = new JSONObject();
        if (section == null || section.optJSONArray("documents").length() == 0) {
            res.put("status", "NOK").put("message", section == null ? "Unknown exam section " + call.param("sectionId")
                    : "No documents have been published for " + section.optString("name") + " yet");
        } else {
            res.put("status", "OK").put("list", section.optJSONArray("documents"));
        }
        return new JSONObject().put("examListDetailResponse", res);
    }

    // ---- finance

    private static JSONObject receipts(Call call) throws Exception {
        JSONArray docs = ownedList(call, call.param("username"));
        JSONObject res = docs == null ? new JSONObject().put("status", "NOK").put("message", "No receipts found")
                : new JSONObject().put("status", "OK").put("receiptList", docs);
        return new JSONObject().put("receiptGetDataResponse", res);
    }

    /** Mails a receipt (type "receipt", paymentKey and paymentCode) or a certificate (its type) to the user; kept in financeEmails. */
    private static JSONObject sendReceipt(Call call) throws Exception {
        JSONArray docs = ownedList(call, call.param("username"));
        JSONObject doc = null;
        for (int i = 0; docs != null && i < docs.length(); i++) {
            JSONObject d = docs.optJSONObject(i);
            boolean receipt = d.optString("type").equals("receipt");
            if (d.optString("type").equals(call.param("type")) && (!receipt
                    || d.optString("paymentKey").equals(call.param("paymentKey")) && d.optString("paymentCode").equals(call.param("paymentCode")))) {
                doc = d;
            }
        }
        JSONObject res = new JSONObject();
        if (doc == null) {
            res.put("status", "NOK").put("msg", "The document was not found");
        } else {
            String email = call.user.optString("email");
            CampusServer.data().optJSONArray("financeEmails").put(new JSONObject().put("username", call.param("username"))
                    .put("type", call.param("type")).put("paymentKey", call.param("paymentKey")).put("email", email));
            String name = doc.has("title") ? doc.optString("title") : "receipt of " + doc.optString("paymentDocument");
            res.put("status", "OK").put("msg", "The " + name + " has been sent to " + email);
        }
        return new JSONObject().put("financeSendEmailResponse", res);
    }

    // ---- hostel form

    /** The user's hostel form with its four conditions; NOK (with the form) when one fails or it was already submitted. */
    private static JSONObject hostelForm(Call call) throws Exception {
        JSONObject form = owned(call, "hostelForms", call.param("username"));
        JSONObject res = new JSONObject();
        if (form == null || !form.optString("session").equals(call.param("session"))) {
            return new JSONObject().put("hostelGetDataResponse", res.put("status", "NOK").put("msg", "No hostel form for you in this session"));
        }
        for (String field : FORM_FIELDS) {
            res.put(field, form.optString(field));
        }
        JSONArray checks = checks(form);
        Calendar now = Calendar.getInstance();
        res.put("studentName", call.user.optString("name")).put("list", checks)
                .put("date", format("dd/MM/yyyy", now)).put("timeStamp", String.valueOf(now.getTimeInMillis()));
        String failed = failed(checks);
        if (form.has("submitted")) {
            res.put("status", "NOK").put("msg", "Your hostel form was already submitted on " + form.optString("submitted"));
        } else if (failed != null) {
            res.put("status", "NOK").put("msg", "You cannot apply for the hostel: " + failed);
        } else {
            res.put("status", "OK").put("msg", "");
        }
        return new JSONObject().put("hostelGetDataResponse", res);
    }

    private static JSONObject sendHostelForm(Call call) throws Exception {
        JSONObject form = owned(call, "hostelForms", call.user.optString("userId"));
        JSONObject res = new JSONObject();
        String error = null;
        if (form == null || !form.optString("studentId").equals(call.param("studentId")) || !form.optString("session").equals(call.param("session"))) {
            error = "No hostel form of student " + call.param("studentId") + " in this session";
        } else if (!form.optString("paidMount").equals(call.param("paidMount"))) {
            error = "The paid amount does not match our records";
        } else if (form.has("submitted")) {
            error = "Your hostel form was already submitted on " + form.optString("submitted");
        } else if (failed(checks(form)) != null) {
            error = "You cannot apply for the hostel: " + failed(checks(form));
        }
        if (error != null) {
            res.put("status", "NOK").put("msg", error).put("message", error);
        } else {
            form.put("submitted", call.param("date"));
            res.put("status", "OK").put("msg", "Your hostel form has been submitted");
        }
        return new JSONObject().put("hostelSendResponse", res);
    }

    private static JSONArray checks(JSONObject form) throws Exception {
        JSONObject rules = CampusServer.data().optJSONObject("hostelRules");
        return new JSONArray()
                .put(check("Hostel fee of INR " + rules.optInt("fee") + " paid", form.optDouble("paidMount", 0) >= rules.optInt("fee")))
                .put(check("SGPA of the last semester " + form.optString("sgpaLastSem") + " (at least " + rules.optDouble("minSgpa") + ")",
                        form.optDouble("sgpaLastSem", 0) >= rules.optDouble("minSgpa")))
                .put(check("No disciplinary case", form.optString("disciplinaryCase").equals("No")))
                .put(check("No dues pending", form.optDouble("duesPending", 1) == 0));
    }

    private static JSONObject check(String title, boolean checked) throws Exception {
        return new JSONObject().put("title", title).put("checked", String.valueOf(checked));
    }

    private static String failed(JSONArray checks) {
        for (int i = 0; i < checks.length(); i++) {
            if (!checks.optJSONObject(i).optBoolean("checked")) {
                return checks.optJSONObject(i).optString("title");
            }
        }
        return null;
    }

    // ---- common

    /** The record of data[area] kept under the id, when the id is the session user's (or one of its roles'). */
    private static JSONObject owned(Call call, String area, String id) {
        return CampusServer.ownsId(call.user, id) ? CampusServer.data().optJSONObject(area).optJSONObject(id) : null;
    }

    private static JSONArray ownedList(Call call, String id) {
        return CampusServer.ownsId(call.user, id) ? CampusServer.data().optJSONObject("financeDocuments").optJSONArray(id) : null;
    }

    /** The course id of a SAP object id, or null. */
    private static String courseIdOf(String smObjid) {
        for (JSONObject course : courses()) {
            if (course.optString("SmObjid").equals(smObjid)) {
                return course.optString("courseId");
            }
        }
        return null;
    }
}
