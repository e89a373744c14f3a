/*
 * Serializable row of attendance detail holding date, month, classes held, classes attended and
 * status as strings. Only date and status have getters, so month and both class counts can be set
 * but not read back through this class.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceDetail.model;

import java.io.Serializable;

public class AttendanceDetailVO implements Serializable {

    String date;
    String month;
    String classesHeld;
    String classesAttended;
    String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setClassesHeld(String classesHeld) {
        this.classesHeld = classesHeld;
    }

    public void setClassesAttended(String classesAttended) {
        this.classesAttended = classesAttended;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
