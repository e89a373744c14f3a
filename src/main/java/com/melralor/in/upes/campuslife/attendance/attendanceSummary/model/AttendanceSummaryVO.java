/*
 * Holds one course row of an attendance summary as received from the server, with every field kept
 * as a string. It is Serializable because lists of it are stored inside the serialized model
 * cache, and the task fills it field by field through the setters.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceSummary.model;

import java.io.Serializable;

public class AttendanceSummaryVO implements Serializable {

    /**
     * These fields stay null until set; the task sets each one from JSON and uses "" when the key
     * is absent.
     */
    String courseName;
    String classesHeld;
    String classesScheduled;
    String courseCode;
    String classesAttended;
    String courseId;
    String heldPercentage;
    String attendedPercentage;
    /**
     * Holds the same value for every row of one reply, copied from the reply's top-level period.
     */
    String period;

    public AttendanceSummaryVO() {
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * Includes every field except heldPercentage and attendedPercentage.
     */
    @Override
    public String toString() {
        return "AttendanceSummaryVO{" +
                "courseName='" + courseName + '\'' +
                ", classesHeld='" + classesHeld + '\'' +
                ", classesScheduled='" + classesScheduled + '\'' +
                ", courseCode='" + courseCode + '\'' +
                ", classesAttended='" + classesAttended + '\'' +
                ", courseId='" + courseId + '\'' +
                ", period='" + period + '\'' +
                '}';
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassesHeld() {
        return classesHeld;
    }

    public void setClassesHeld(String classesHeld) {
        this.classesHeld = classesHeld;
    }

    public String getClassesScheduled() {
        return classesScheduled;
    }

    public void setClassesScheduled(String classesScheduled) {
        this.classesScheduled = classesScheduled;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getClassesAttended() {
        return classesAttended;
    }

    public void setClassesAttended(String classesAttended) {
        this.classesAttended = classesAttended;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getHeldPercentage() {
        return heldPercentage;
    }

    public void setHeldPercentage(String heldPercentage) {
        this.heldPercentage = heldPercentage;
    }

    public String getAttendedPercentage() {
        return attendedPercentage;
    }

    public void setAttendedPercentage(String attendedPercentage) {
        this.attendedPercentage = attendedPercentage;
    }
}
