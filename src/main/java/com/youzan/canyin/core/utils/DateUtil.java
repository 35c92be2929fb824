/*
 * Formats and parses date-time strings with SimpleDateFormat and compares them by day or by
 * instant. The relative formatters render epoch seconds in the "yy/M/d aa H:mm:ss" pattern, parse
 * that text back through dayDifferenceFromNow, and then cut pieces out of the same text by space
 * and colon positions, so the pattern and the cuts must change together. Every method builds its
 * own SimpleDateFormat per call, so no formatter instance is shared. The parsing helpers catch
 * parse failures and fall back to an empty string, false, null, 0 or the current time instead of
 * throwing.
 */
package com.youzan.canyin.core.utils;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * The time slice runs from the last space to the last colon and so keeps its leading space.
	 * For 9:05:07 this gives " 9:05" for today, "昨天 " plus " 9:05" for one day back, and the date
	 * part before the first space plus " " and " 9:05" otherwise.
	 */
	public static String formatRelativeDateTime(long timeInSecond) {
		String relativeDateTime;

		String originDateTime = formatDefaultDateTime(timeInSecond);
		int dayDifference = dayDifferenceFromNow(originDateTime, true);
		if (dayDifference == 0) {
			// today
			String[] split = new String[2];
			split[0] = originDateTime.substring(originDateTime.lastIndexOf(" "), originDateTime.lastIndexOf(":"));
			relativeDateTime = split[0];
		} else if (1 == dayDifference) {
			// yesterday
			String[] split = new String[2];
			split[0] = originDateTime.substring(originDateTime.lastIndexOf(" "), originDateTime.lastIndexOf(":"));
			relativeDateTime = "昨天 " + split[0];
		} else {
			// earlier than today
			String[] split = new String[2];
			split[0] = originDateTime.substring(0, originDateTime.indexOf(" "));
			split[1] = originDateTime.substring(originDateTime.lastIndexOf(" "), originDateTime.lastIndexOf(":"));
			relativeDateTime = split[0] + " " + split[1];
		}
		return relativeDateTime;
	}

	/**
	 * Uses the same cuts as formatRelativeDateTime, except that today also gets the "今天 " prefix;
	 * any difference other than 0 or 1, a negative one for a future day included, takes the
	 * full-date branch.
	 */
	public static String formatDateTimeWithToday(long timeInSecond) {
		String relativeDateTime;

		String originDateTime = formatDefaultDateTime(timeInSecond);
		int dayDifference = dayDifferenceFromNow(originDateTime, true);
		if (dayDifference == 0) {
			// today
			String[] split = new String[2];
			split[0] = originDateTime.substring(originDateTime.lastIndexOf(" "), originDateTime.lastIndexOf(":"));
			relativeDateTime = "今天 " + split[0];
		} else if (1 == dayDifference) {
			// yesterday
			String[] split = new String[2];
			split[0] = originDateTime.substring(originDateTime.lastIndexOf(" "), originDateTime.lastIndexOf(":"));
			relativeDateTime = "昨天 " + split[0];
		} else {
			// earlier than today
			String[] split = new String[2];
			split[0] = originDateTime.substring(0, originDateTime.indexOf(" "));
			split[1] = originDateTime.substring(originDateTime.lastIndexOf(" "), originDateTime.lastIndexOf(":"));
			relativeDateTime = split[0] + " " + split[1];
		}
		return relativeDateTime;
	}


	public static String formatDefaultDateTime(long timeInSecond) {
		// "aa" adds the AM/PM marker of the default locale while H stays 24-hour, so
		// dayDifferenceFromNow can read this text only with the identical pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yy/M/d aa H:mm:ss");
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(new Date(((long) (timeInSecond)) * 1000));
	}

	/**
	 * Compares only DAY_OF_YEAR and returns the second date's day minus the first's;
	 * dayDifferenceFromNow passes the parsed time first, so day 39 parsed against day 40 now gives
	 * 1.
	 */
	public static int daysBetween(Date now, Date returnDate) {
		Calendar cNow = Calendar.getInstance();
		cNow.setTime(now);
		Calendar cReturnDate = Calendar.getInstance();
		cReturnDate.setTime(returnDate);
		int nowDay = cNow.get(Calendar.DAY_OF_YEAR);
		int returnDay = cReturnDate.get(Calendar.DAY_OF_YEAR);
		return returnDay - nowDay;
	}

	public static int dayDifferenceFromNow(String inputDateTime, boolean isDefaultPattern) {
		Date now = new Date();
		Date dateTime = null;
		try {
			SimpleDateFormat sdf;
			// isDefaultPattern must match how inputDateTime was produced: true for
			// formatDefaultDateTime output, false for "yyyy-MM-dd HH:mm:ss" text.
			sdf = isDefaultPattern ? new SimpleDateFormat("yy/M/d aa H:mm:ss") : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateTime = sdf.parse(inputDateTime);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure comes back as 0, which the relative formatters render as today.
			return 0;
		}
		return daysBetween(dateTime, now);
	}

	public static String getTimestampForFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String getCurrentYear() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String formatTimestamp(String pattern, long timeInMillis) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.format(new Date(timeInMillis));
	}

	/**
	 * Unparseable text yields the current time rather than an error, so the result cannot tell a
	 * failure from a real current time.
	 */
	public static long parseToMillis(String pattern, String timestampString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		try {
			return dateFormat.parse(timestampString).getTime();
		} catch (ParseException e) {
			return System.currentTimeMillis();
		}
	}

	public static Calendar toCalendar(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		return calendar;
	}

	public static String getTodayDateString() {
		String simpleDatePattern = "yyyyMMdd";
		SimpleDateFormat format = new SimpleDateFormat(simpleDatePattern);
		return format.format(new Date());
	}

	/**
	 * 通用的转换时间格式
	 *
	 * @param fromFormat 原格式
	 * @param toFormat   新格式
	 * @param time       待转换的时间
	 * @return 转换后的数据
	 */
	public static String convertDateFormat(SimpleDateFormat fromFormat, SimpleDateFormat toFormat, String time) {
		// Null or empty input returns an empty string at once; a parse failure is logged and also
		// returns an empty string.
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		String str = "";

		try {
			Date date = fromFormat.parse(time);

			str = toFormat.format(date);


		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;

	}

	public static String formatToMinute(String timeToFormat) {
		SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return convertDateFormat(fromFormat, toFormat, timeToFormat);
	}

	public static String formatToDate(String timeToFormat) {
		SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd");
		return convertDateFormat(fromFormat, toFormat, timeToFormat);
	}

	/**
	 * Adds seconds to a minute-precision string by formatting it with ":00", so "… 10:30" becomes
	 * "… 10:30:00"; null or unparseable input gives an empty string.
	 */
	public static String expandToSeconds(String minute) {
		if (minute == null) {
			return "";
		}
		String str = "";
		SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = fromFormat.parse(minute);
			str = toFormat.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;

	}

	/**
	 * 判断传入的时间是否比当前时间要早
	 *
	 * @param dateToBeCompared 待对比的时间字符串
	 * @param formatString     时间字符串格式
	 * @return true 早于当前时间，false 晚于或等于当前时间
	 */
	public static boolean isBeforeNow(String dateToBeCompared, String formatString) {
		// Now is formatted with the same pattern, so it is cut to that pattern's precision; with
		// "yyyy-MM-dd" a time later today is not before now, and only an earlier day is.
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
		String nowString = dateFormat.format(new Date());
		return isBefore(dateToBeCompared, nowString, formatString);
	}

	/**
	 * 判断传入的时间是否比另一个时间要早
	 *
	 * @param dateToBeCompared 待对比的时间字符串
	 * @param dateToCompare    用来对比的时间字符串
	 * @param formatString     以上两个时间字符串格式
	 * @return true dateToBeCompared比dateToCompare早，false dateToBeCompared晚于或等于dateToCompare
	 */
	public static boolean isBefore(String dateToBeCompared, String dateToCompare, String formatString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
		try {
			Date before = dateFormat.parse(dateToBeCompared);
			Date late = dateFormat.parse(dateToCompare);
			// Only strictly earlier counts; equal instants, or a failure to parse either string,
			// give false.
			if (before.compareTo(late) < 0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Nullable
	public static Calendar parseCalendar(String dateString, String formatString) {
		// Parses with Locale.CHINA, so locale-dependent fields such as month or AM/PM names must
		// be written in that locale's form; returns null when parsing fails.
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, Locale.CHINA);
		Calendar after = null;
		try {
			Date from = dateFormat.parse(dateString);
			after = Calendar.getInstance();
			after.setTime(from);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return after;
	}

	public static String formatSecondsToDateTime(long seconds) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date(seconds * 1000));
	}
}
