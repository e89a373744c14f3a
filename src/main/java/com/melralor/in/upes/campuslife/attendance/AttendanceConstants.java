/*
 * Shared string keys for the attendance feature: mashup client names passed to server calls, and
 * action names that a task switches on to decide how to handle a result.
 */
package com.melralor.in.upes.campuslife.attendance;

public class AttendanceConstants {

    // Mashup client names for summary / detail
    public static final String ATTENDANCE_SUMMARY_GET_DATA_CLIENT = "attendanceSummaryGetListClient";
    public static final String ATTENDANCE_BYCOURSE_GET_DATA_CLIENT = "attendanceByCourseGetListClient";


    // Background thread actions
    public static final String ACTION_GET_ATTENDANCE_SUMMARY = "ACTION_GET_ATTENDANCE_SUMMARY";
    public static final String ACTION_GET_ATTENDANCE_BYCOURSE = "ACTION_GET_ATTENDANCE_BYCOURSE";

}
