/*
 * Holds one assignment's values as plain strings with a getter and setter each; instances live in
 * AssignmentModel's lists and are serialized with them.
 */
package com.melralor.in.upes.campuslife.assignments.model;

import java.io.Serializable;

public class AssignmentVO implements Serializable {
	/**
	 * Saved model files contain these objects, so changing this value or a field's type makes
	 * AssignmentModel fail to read them and start with no data.
	 */
	private static final long serialVersionUID = -9064621014426898422L;

	/**
	 * AssignmentTask feeds each setter from the JSON key that has the same name as its field, with
	 * "" as the default. A renamed field therefore no longer lines up with the server's key.
	 */
	private String startTimeSchedule;
	private String startDateSchedule;
	private String assignmentDescription;
	private String endTimeDisplay;
	private String assignmentCourseId;
	private String endDateDisplay;
	/**
	 * Kept as a string exactly as received; nothing here parses it or checks it.
	 */
	private String assignmentId;
	private String startTimeDisplay;
	private String startDateDisplay;
	private String endDateSchedule;
	/**
	 * The Schedule, Display and AddToCalendar values are separate strings; this class neither
	 * derives one from another nor checks their format.
	 */
	private String addToCalendarTimeFormat;
	private String assignmentType;
	private String assignmentName;
	private String endTimeSchedule;
	private String addToCalendarDateFormat;

	/**
	 * Each accessor only reads or writes its field, with no conversion or check, so a null passed
	 * to a setter is stored as it is.
	 */
	public String getStartTimeSchedule() {
		return startTimeSchedule;
	}

	public void setStartTimeSchedule(String startTimeSchedule) {
		this.startTimeSchedule = startTimeSchedule;
	}

	public String getStartDateSchedule() {
		return startDateSchedule;
	}

	public void setStartDateSchedule(String startDateSchedule) {
		this.startDateSchedule = startDateSchedule;
	}

	public String getAssignmentDescription() {
		return assignmentDescription;
	}

	public void setAssignmentDescription(String assignmentDescription) {
		this.assignmentDescription = assignmentDescription;
	}

	public String getEndTimeDisplay() {
		return endTimeDisplay;
	}

	public void setEndTimeDisplay(String endTimeDisplay) {
		this.endTimeDisplay = endTimeDisplay;
	}

	public String getAssignmentCourseId() {
		return assignmentCourseId;
	}

	public void setAssignmentCourseId(String assignmentCourseId) {
		this.assignmentCourseId = assignmentCourseId;
	}

	public String getEndDateDisplay() {
		return endDateDisplay;
	}

	public void setEndDateDisplay(String endDateDisplay) {
		this.endDateDisplay = endDateDisplay;
	}

	public String getAssignmentId() {
		return assignmentId;
	}

	public void setAssignmentId(String assignmentId) {
		this.assignmentId = assignmentId;
	}

	public String getStartTimeDisplay() {
		return startTimeDisplay;
	}

	public void setStartTimeDisplay(String startTimeDisplay) {
		this.startTimeDisplay = startTimeDisplay;
	}

	public String getStartDateDisplay() {
		return startDateDisplay;
	}

	public void setStartDateDisplay(String startDateDisplay) {
		this.startDateDisplay = startDateDisplay;
	}

	public String getEndDateSchedule() {
		return endDateSchedule;
	}

	public void setEndDateSchedule(String endDateSchedule) {
		this.endDateSchedule = endDateSchedule;
	}

	public String getAddToCalendarTimeFormat() {
		return addToCalendarTimeFormat;
	}

	public void setAddToCalendarTimeFormat(String addToCalendarTimeFormat) {
		this.addToCalendarTimeFormat = addToCalendarTimeFormat;
	}

	public String getAssignmentType() {
		return assignmentType;
	}

	public void setAssignmentType(String assignmentType) {
		this.assignmentType = assignmentType;
	}

	public String getAssignmentName() {
		return assignmentName;
	}

	public void setAssignmentName(String assignmentName) {
		this.assignmentName = assignmentName;
	}

	public String getEndTimeSchedule() {
		return endTimeSchedule;
	}

	public void setEndTimeSchedule(String endTimeSchedule) {
		this.endTimeSchedule = endTimeSchedule;
	}

	public String getAddToCalendarDateFormat() {
		return addToCalendarDateFormat;
	}

	public void setAddToCalendarDateFormat(String addToCalendarDateFormat) {
		this.addToCalendarDateFormat = addToCalendarDateFormat;
	}
}
