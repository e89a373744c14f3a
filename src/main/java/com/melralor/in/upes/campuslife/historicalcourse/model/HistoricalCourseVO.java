/*
 * One row of grade history, holding course, semester, grade and student fields as strings. It
 * implements Groupable through getLevel and setLevel, so grouping code can place rows at different
 * levels. It is Cloneable through a shallow copy. cgpa, statusCode, cellId, finalGrade,
 * carrerDescription and gradeColor have only setters, so they are written here but never read back
 * through this class.
 */
package com.melralor.in.upes.campuslife.historicalcourse.model;

import com.melralor.appcore.utils.Groupable;

import java.io.Serializable;

/**
 * One row of the grade history (a course of a semester).
 */
public class HistoricalCourseVO implements Groupable, Serializable, Cloneable {

    /**
     * Fixed so serialized rows still deserialize after compatible changes to the fields.
     */
    private static final long serialVersionUID = 2931644370281851902L;

    private String semester;
    /**
     * Scores and credits (sgpa, credit, finalCredit, cgpa) are strings, so any arithmetic must
     * parse them and handle null or non-numeric values.
     */
    private String sgpa;
    private String courseName;
    private String grade;
    private String credit;
    private String finalCredit;
    private String courseCode;
    private String programName;
    private String enrollNo;
    private String academicSessionYear;
    private String cgpa;
    private String name;
    private String statusCode;
    private String cellId;
    private String status;
    private String finalGrade;
    private String carrerDescription;
    private String gradeColor;
    /**
     * Defaults to 0 until setLevel is called; its meaning comes from the Groupable code that reads
     * it.
     */
    private int level;

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getSgpa() {
        return sgpa;
    }

    public void setSgpa(String sgpa) {
        this.sgpa = sgpa;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getFinalCredit() {
        return finalCredit;
    }

    public void setFinalCredit(String finalCredit) {
        this.finalCredit = finalCredit;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getEnrollNo() {
        return enrollNo;
    }

    public void setEnrollNo(String enrollNo) {
        this.enrollNo = enrollNo;
    }

    public String getAcademicSessionYear() {
        return academicSessionYear;
    }

    public void setAcademicSessionYear(String academicSessionYear) {
        this.academicSessionYear = academicSessionYear;
    }

    public void setCgpa(String cgpa) {
        this.cgpa = cgpa;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFinalGrade(String finalGrade) {
        this.finalGrade = finalGrade;
    }

    public void setCarrerDescription(String carrerDescription) {
        this.carrerDescription = carrerDescription;
    }

    public void setGradeColor(String gradeColor) {
        this.gradeColor = gradeColor;
    }

    /**
     * Part of the Groupable contract, together with setLevel.
     */
    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Object.clone copies every field as is. All fields are immutable Strings or an int, so the
     * copy shares no mutable state with the original. The class implements Cloneable, so the
     * declared CloneNotSupportedException is not thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
