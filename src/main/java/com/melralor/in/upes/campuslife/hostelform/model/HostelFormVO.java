/*
 * Serializable bean for a hostel application form. It holds student details, academic scores,
 * payment, timestamps and status as strings, plus a list of CheckStatus items, each pairing a
 * title with a checked flag. studentObjectID has only a setter; every other field has both
 * accessors. No serialVersionUID is declared, so the runtime derives one from the class shape.
 */
package com.melralor.in.upes.campuslife.hostelform.model;

import java.io.Serializable;
import java.util.List;

public class HostelFormVO implements Serializable {

    String msg;
    String date;
    String gender;
    String year;
    String campus;
    String session;
    /**
     * The paid amount is a string; numeric use requires parsing and handling of null or malformed
     * text.
     */
    String paidMount;
    String disciplinaryCase;
    String studentId;
    /**
     * sgpa, sgpaLastSem and cgpa are all text, so comparing them numerically needs parsing first.
     */
    String sgpa;
    String timeStamp;
    String studentObjectID;
    String sgpaLastSem;
    String studentName;
    String course;
    String cgpa;
    String status;
    String acadamecYearAndSemester;
    /**
     * Null until setCheckStatusList is called. The getter returns this same list, so edits through
     * it change the form.
     */
    List<CheckStatus> checkStatusList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCampus() {
        return campus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPaidMount() {
        return paidMount;
    }

    public void setPaidMount(String paidMount) {
        this.paidMount = paidMount;
    }

    public String getDisciplinaryCase() {
        return disciplinaryCase;
    }

    public void setDisciplinaryCase(String disciplinaryCase) {
        this.disciplinaryCase = disciplinaryCase;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getSgpa() {
        return sgpa;
    }

    public void setSgpa(String sgpa) {
        this.sgpa = sgpa;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setStudentObjectID(String studentObjectID) {
        this.studentObjectID = studentObjectID;
    }

    public String getSgpaLastSem() {
        return sgpaLastSem;
    }

    public void setSgpaLastSem(String sgpaLastSem) {
        this.sgpaLastSem = sgpaLastSem;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getCgpa() {
        return cgpa;
    }

    public void setCgpa(String cgpa) {
        this.cgpa = cgpa;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAcadamecYearAndSemester() {
        return acadamecYearAndSemester;
    }

    public void setAcadamecYearAndSemester(String acadamecYearAndSemester) {
        this.acadamecYearAndSemester = acadamecYearAndSemester;
    }

    public List<CheckStatus> getCheckStatusList() {
        return checkStatusList;
    }

    public void setCheckStatusList(List<CheckStatus> checkStatusList) {
        this.checkStatusList = checkStatusList;
    }

    /**
     * Static, so it is serialized without an outer instance. It must be Serializable because the
     * form's list is written with it; a list element that is not serializable makes writing the
     * form throw NotSerializableException.
     */
    public static class CheckStatus implements Serializable {

        /**
         * Defaults to false until setChecked is called.
         */
        boolean checked;
        String title;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
