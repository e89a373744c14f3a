/*
 * Shared keys and settings for the course screens: bundle and request key strings, the number of
 * list view types used by CourseAdapter, the getter names listed for grouping (program, then
 * period) and the getter name listed for filtering.
 */
package com.melralor.in.upes.campuslife.course;

public class CourseConstants
{
	public static final String	COURSE_DATA				= "courseData";
	public static final String	FILTER_ACTUAL			= "ACTUAL";
	public static final String	COURSE_LIST				= "courseList";

	public static int				TOTAL_GROUPED			= 3;

	public static String[]		METHOD_TO_GROUP		= { "getProgramName", "getPeriodYear" };

	public static String			METHOD_TO_FILTER		= "getPeriodYear";

	public static final String	COURSE_GET_LIST_CLIENT	= "courseGetListClient";

	public static final String	COURSE_LIST_RESPONSE		= "courseListResponse";
	public static final String	TYPE_DASH 					= "TYPE_DASH";
	public static final String TYPE_NO_DASH = "TYPE_NO_DASH";
	public static final String COURSE_NC = "courseNC";
	public static final String COURSE_LMS = "courseIdLMS";
	public static final String COURSE_ID = "courseId";

}
