/*
 * Holds the values of one course row, with plain getters and setters for each field. It is
 * serializable so that lists of courses can be written to app storage inside CourseModel. It is
 * cloneable so that CourseModel.getCourseGroupedList can copy a course into a group header row
 * with its own level.
 */
package com.melralor.in.upes.campuslife.course.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This model classe use as container to WebService data
 * a single object of the Course List Screen
 */

public class CourseVO implements Serializable,Cloneable {

    /**
     * This must stay fixed for CourseModel files already on disk to load: a mismatched UID makes
     * deserialization throw, and CourseModel.loadData then only logs the error.
     */
    private static final long serialVersionUID = 8657778619781346328L;

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    private String programName;
    private String courseId;
    private String typeId;
    private String type;
    private String courseIdLMS;
    private String courseCodeDisplay;
    private String courseName;
    public String getCourseData() {
        return courseData;
    }

    private ArrayList<HashMap<String, String>> professorList;
    private String courseData;
    /**
     * Depth of a grouping row, set only on clones in CourseModel.getCourseGroupedList. A header
     * copy gets the index of the grouping method whose value changed, so the outermost group is 0.
     * Courses added as they are keep their own value, which defaults to 0.
     */
    private int level;
    private String courseNC;
    private String periodId;
    private String periodYear;
    private String SmObjid;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCourseIdLMS() {
        return courseIdLMS;
    }

    public void setCourseIdLMS(String courseIdLMS) {
        this.courseIdLMS = courseIdLMS;
    }

    public String getCourseCodeDisplay() {
        return courseCodeDisplay;
    }

    public void setCourseCodeDisplay(String courseCodeDisplay) {
        this.courseCodeDisplay = courseCodeDisplay;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public ArrayList<HashMap<String, String>> getProfessorList() {
        return professorList;
    }

    public void setProfessorList(ArrayList<HashMap<String, String>> professorList) {
        this.professorList = professorList;
    }

    public void setCourseData(String courseData) {
        this.courseData = courseData;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCourseNC() {
        return courseNC;
    }

    public void setCourseNC(String courseNC) {
        this.courseNC = courseNC;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getPeriodYear() {
        return periodYear;
    }

    public void setPeriodYear(String periodYear) {
        this.periodYear = periodYear;
    }

    public String getSmObjid() {
        return SmObjid;
    }

    public void setSmObjid(String smObjid) {
        SmObjid = smObjid;
    }

    /**
     * Object.clone makes a shallow copy: professorList and its maps stay shared with the original,
     * while level is copied. That is why setLevel on a clone leaves the source course unchanged.
     * The method is protected, but CourseModel can call it because it is in the same package.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
