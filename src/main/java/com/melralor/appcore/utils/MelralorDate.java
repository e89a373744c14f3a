/*
 * Turns timestamps into display text. getTimeAgo turns a millisecond value into a largest-unit
 * phrase built from string resources, with word order chosen by MelralorApplication.SETTINGS_LANG.
 * The other formatters parse server text in SERVER_FORMAT through getDateFormatted and reformat it
 * with the device's date and time settings or a given pattern. parseDateFormat instead converts
 * text between caller-supplied patterns, reading it as UTC and writing it in the device zone. Each
 * string-returning parser gives back its input when parsing fails.
 */
package com.melralor.appcore.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import com.melralor.appcore.R;
import com.melralor.appcore.core.MelralorApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MelralorDate {

	public static final String SERVER_FORMAT = "yyyy/MM/dd HH:mm:ss Z";

	public static final long ONE_SECOND = 1000;
	public static final long ONE_MINUTE = ONE_SECOND * 60;
	public static final long ONE_HOUR = ONE_MINUTE * 60;
	public static final long ONE_DAY = ONE_HOUR * 24;
	public static final long ONE_WEEK = ONE_DAY * 7;
	/**
	 * A month is counted as 28 days, so a 30-day difference shows as one month.
	 */
	public static final long ONE_MONTH = ONE_DAY * 28;

	private static final String TAG = "MelralorDate";

	/**
	 * English puts the count, unit and plural s before the ago text, while other languages put the
	 * ago text first.
	 */
	public static String getTimeAgo(Context context, long dateInMills) {
		String noDate = context.getString(R.string.date_now);
		String ago = context.getString(R.string.date_ago);
		String month = context.getString(R.string.date_month);
		String ins = context.getString(R.string.date_is);
		String week = context.getString(R.string.date_week);
		String day = context.getString(R.string.date_day);
		String hour = context.getString(R.string.date_hour);
		String minute = context.getString(R.string.date_minute);
		String second = context.getString(R.string.date_second);
		StringBuffer sb = new StringBuffer();
		long now = System.currentTimeMillis();
		long dateDiff = now - dateInMills;

		// Future timestamps and non-positive values produce the same text as a difference under
		// one second.
		if (dateInMills > now || dateInMills <= 0) {
			return noDate;
		}

		if (dateDiff < ONE_SECOND) {
			return noDate;
		}

		// Only the largest unit is shown: dateDiff is reset once a unit matches
		long mills = dateDiff / ONE_MONTH;
		if (mills > 0) {
			// tmp is the remainder below the matched unit, and a space is added only when it is at
			// least a minute, so exactly two hours gets no space.
			long tmp = dateDiff - mills * ONE_MONTH;
			if (MelralorApplication.SETTINGS_LANG.equalsIgnoreCase("en")) {
				sb.append(mills).append(month).append(mills > 1 ? "s" : "")
						.append(tmp >= ONE_MINUTE ? " " : "").append(ago);
			} else {
				// In non-English text the month plural uses the date_is resource rather than an s.
				sb.append(ago).append(mills).append(month)
						.append(mills <= 1 ? "" : ins)
						.append(tmp >= ONE_MINUTE ? " " : "");
			}
			dateDiff = 1;
		}
		mills = dateDiff / ONE_WEEK;
		if (mills > 0) {
			long tmp = dateDiff - mills * ONE_WEEK;
			if (MelralorApplication.SETTINGS_LANG.equalsIgnoreCase("en")) {
				sb.append(mills).append(week).append(mills > 1 ? "s" : "")
						.append(tmp >= ONE_MINUTE ? " " : "").append(ago);
			} else {
				sb.append(ago).append(mills).append(week)
						.append(mills > 1 ? "s" : "")
						.append(tmp >= ONE_MINUTE ? " " : "");
			}
			dateDiff = 1;
		}
		mills = dateDiff / ONE_DAY;
		if (mills > 0) {
			long tmp = dateDiff - mills * ONE_DAY;
			if (MelralorApplication.SETTINGS_LANG.equalsIgnoreCase("en")) {
				sb.append(mills).append(day).append(mills > 1 ? "s" : "")
						.append(tmp >= ONE_MINUTE ? " " : "").append(ago);
			} else {
				sb.append(ago).append(mills).append(day)
						.append(mills > 1 ? "s" : "")
						.append(tmp >= ONE_MINUTE ? " " : "");
			}
			dateDiff = 1;
		}
		// For a 90-minute difference (5,400,000 ms) the month, week and day counts are 0 and the
		// hour count is 1, with a 30-minute remainder; resetting dateDiff to 1 then makes the
		// minute and second counts 0.
		mills = dateDiff / ONE_HOUR;
		if (mills > 0) {
			long tmp = dateDiff - mills * ONE_HOUR;
			if (MelralorApplication.SETTINGS_LANG.equalsIgnoreCase("en")) {
				sb.append(mills).append(hour).append(mills > 1 ? "s" : "")
						.append(tmp >= ONE_MINUTE ? " " : "").append(ago);
			} else {
				sb.append(ago).append(mills).append(hour)
						.append(mills > 1 ? "s" : "")
						.append(tmp >= ONE_MINUTE ? " " : "");
			}
			dateDiff = 1;
		}
		mills = dateDiff / ONE_MINUTE;
		if (mills > 0) {

			if (MelralorApplication.SETTINGS_LANG.equalsIgnoreCase("en")) {
				sb.append(mills).append(minute).append(mills > 1 ? "s" : "")
						.append(ago);
			} else {
				sb.append(ago).append(mills).append(minute)
						.append(mills > 1 ? "s" : "");
			}
			dateDiff = 1;
		}
		mills = dateDiff / ONE_SECOND;
		if (mills > 0) {
			if (MelralorApplication.SETTINGS_LANG.equalsIgnoreCase("en")) {
				sb.append(mills).append(second).append(mills > 1 ? "s" : "")
						.append(ago);
			} else {
				sb.append(ago).append(mills).append(second)
						.append(mills > 1 ? "s" : "");
			}
		}
		return sb.toString();
	}

	/**
	 * @param context
	 *            : to get user date format
	 * @param date
	 *            : will be formatted
	 * @return formatted date and time in current zone
	 * */
	@SuppressWarnings("deprecation")
	public static String getDateTime(Context context, String date) {
		try {
			// Date and time use the device's short date format and its 12 or 24 hour setting,
			// joined by one space.
			Date myDate = getDateFormatted(date);
			String dateTime = String
					.format("%s %s", DateFormat.getDateFormat(context)
							.format(myDate), DateFormat
							.getTimeFormat(context).format(myDate));
			return dateTime;
		} catch (ParseException e) {
			Log.e(TAG, "Error Parsing date: " + e.getMessage());
		}
		return date;
	}

	/**
	 * @param: context: to get user date format
	 * @param: date: will be formatted
	 * @return: formatted date and time in current zone
	 * */
	@SuppressWarnings("deprecation")
	public static String getDateTimeAM(Context context, String date) {
		try {
			Date myDate = getDateFormatted(date);

			// Day, month and year are always two, two and four digits in day/month/year order,
			// whatever the device's date format.
			String dia = (String) DateFormat.format("dd", myDate);
			String monthNumber = (String) DateFormat.format("MM", myDate);
			String year = (String) DateFormat.format("yyyy", myDate);

			String dateTime = dia + "/" + monthNumber + "/" + year;
			String timeCurrently = new SimpleDateFormat("hh:mm")
					.format(myDate);
			SimpleDateFormat format = new SimpleDateFormat("a");
			String fechahora = String.format("%s %s", dateTime, timeCurrently);

			if (fechahora.contains("AM") || fechahora.contains("PM")) {
				return String.format("%s %s", dateTime, timeCurrently); 
			} else {

				// hh gives a 12-hour clock, so 14:05 becomes 02:05, followed by the day-period
				// marker from pattern a in the default locale, such as PM in English.
				return String.format("%s %s %s", dateTime, timeCurrently,
						format.format(myDate));
			}

		} catch (ParseException e) {
		}
		// Parse failures here are not logged, and the input string is returned unchanged.
		return date; 
	}

	/**
	 * @param context
	 *            : to get user date format
	 * @param dateString
	 *            : will be formatted
	 * @return formatted date in current zone
	 * */
	public static String getDate(Context context, String dateString) {
		// A null format selects the device's short date format in the overload below.
		return getDate(context, dateString, null);
	}

	/**
	 * @param context
	 *            : to get user date format
	 * @param dateString
	 *            : will be formatted
	 * @return formatted date in current zone
	 * */
	public static String getDate(Context context, String dateString,
			String format) {
		try {
			Date mDate = getDateFormatted(dateString);
			if (format == null) {
				dateString = DateFormat.getDateFormat(context).format(
						mDate);
			} else {
				// A custom pattern is formatted in the default locale and zone, and an invalid
				// pattern throws IllegalArgumentException, which is not caught here.
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				dateString = sdf.format(mDate);
			}
		} catch (ParseException e) {
			Log.e(TAG, "Error Parsing date: " + e.getMessage());
		}
		return dateString;
	}

	/**
	 * @param context
	 *            : to get user date format
	 * @param dateString
	 *            : will be formatted
	 * @return formatted time in current zone
	 * */
	public static String getTime(Context context, String dateString) {
		try {
			Date mDate = getDateFormatted(dateString);
			dateString = DateFormat.getTimeFormat(context).format(
					mDate);
		} catch (ParseException e) {
			Log.e(TAG, "Error Parsing date: " + e.getMessage());
		}
		return dateString;
	}

	/**
	 * @param dateString
	 *            : will be formatted
	 * @return formatted relative date in current zone
	 * */
	public static String getRelativeDate(String dateString) {

		try {
			Date date = getDateFormatted(dateString);
			Date currentDate = new Date();
			// A minimum resolution of 0 ms and FORMAT_ABBREV_ALL give an abbreviated span relative
			// to the current time.
			dateString = DateUtils
					.getRelativeTimeSpanString(date.getTime(),
							currentDate.getTime(), 0,
							DateUtils.FORMAT_ABBREV_ALL).toString();
		} catch (ParseException e) {
			Log.e(TAG, "Error Parsing date: " + e.getMessage());
		}
		return dateString;
	}

	/**
	 * @param date
	 *            : will be formatted
	 * @return formatted date in current zone
	 * */
	public static Date getDateFormatted(String date) throws ParseException {
		// getDateTime, getDateTimeAM, getDate, getTime and getRelativeDate all parse through here,
		// so a change to SERVER_FORMAT affects each of them.
		SimpleDateFormat inputFormat = new SimpleDateFormat(SERVER_FORMAT,
				Locale.getDefault());
		return inputFormat.parse(date);
	}

	public static String parseDateFormat(String time, String inputPattern,
			String outputPattern) {
		// Empty input returns an empty string before any pattern is built.
		if (time.isEmpty())
			return "";

		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

		// With pattern HH:mm, an input of 10:00 becomes 12:00 on a device at UTC+2, and input that
		// fails to parse is returned unchanged.
		inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		outputFormat.setTimeZone(TimeZone.getDefault());
		String formattedTime = time;
		try {
			Date date = inputFormat.parse(time);
			formattedTime = outputFormat.format(date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedTime;
	}
}
