/*
 * Pairs of action names and client identifiers for three schedule requests: days, by course and by
 * date. ScheduleByCourseFragment passes the by-course pair to ScheduleTask.executeTask.
 */
package com.melralor.in.upes.campuslife.schedule;

public class ScheduleConstants {
	public static final String ACTION_GET_SCHEDULE_DAYS = "ACTION_GET_SCHEDULE_DAYS";
	public static final String SCHEDULE_DAYS_CLIENT = "scheduleGetDays";

	public static final String ACTION_SCHEDULE_BY_COURSE_CLIENT = "ACTION_SCHEDULE_BY_COURSE_CLIENT";
	public static final String SCHEDULE_BY_COURSE_CLIENT = "scheduleByCourseClient";

	public static final String ACTION_SCHEDULEBY_DATE = "ACTION_SCHEDULEBY_DATE";
	public static final String SCHEDULEBY_DATE_CLIENT = "scheduleByDateClient";

}
