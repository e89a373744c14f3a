/*
 * Shared keys and sizes: the screen types the activity switches on, the action and client names
 * passed to HistoricalCourseTask, and the adapter's view type count.
 */
package com.melralor.in.upes.campuslife.historicalcourse;

public class HistoricalCourseConstants {
    public static final String TYPE_LIST = "TYPE_LIST";
    public static final String TYPE_INFO = "TYPE_INFO";
    public static final String ACTION_GET_HISTORICAL_COURSE = "ACTION_GET_HISTORICAL_COURSE";
    public static final String ACTION_GET_HISTORICAL_INFO = "ACTION_GET_HISTORICAL_INFO";
    public static final String COURSE_GET_HISTORICAL_COURSE_CLIENT = "GradesGetGradesClient";
    public static final String COURSE_GET_HISTORICAL_COURSE_INFO = "academicRecordsInfoClient";

    /**
     * Must equal the number of row levels the adapter inflates, which is three.
     */
    public static int TOTAL_GROUPED = 3;
    public static String[] METHOD_TO_GROUP = {"getSemester"};
}
