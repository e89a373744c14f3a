/*
 * Describes one course slot as a serializable bean: name, code, id, start and end times, faculty,
 * classroom, a display date and an integer level, each stored as given.
 */
package com.melralor.in.upes.campuslife.schedule.model;

import java.io.Serializable;

public class ScheduleCourseVO implements Serializable {

    /**
     * These fields have package access, so classes in this package can read and write them without
     * the accessors.
     */
    String courseName;
    String courseCode;
    String courseId;
    /**
     * startTime and endTime are plain strings, so nothing orders them or checks that start comes
     * before end.
     */
    String startTime;
    String endTime;
    String faculty;
    String classroom;
    String dateDisplay;
    /**
     * level starts at 0 and takes any int; nothing here limits its range.
     */
    int level;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFaculty() {
        return faculty;
    }

    public void setFaculty(String faculty) {
        this.faculty = faculty;
    }

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getDateDisplay() {
        return dateDisplay;
    }

    public void setDateDisplay(String dateDisplay) {
        this.dateDisplay = dateDisplay;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
