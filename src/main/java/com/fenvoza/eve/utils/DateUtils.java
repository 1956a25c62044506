/*
 * Formats and parses date strings, creating a new SimpleDateFormat on every call. A null input
 * gives an empty string when formatting and null when parsing. The comparison, day-shift and
 * days-left helpers all parse through getDate, so a string that cannot be parsed makes them return
 * 0, the input unchanged, or an empty string.
 */
package com.fenvoza.eve.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：日期字符串统一为yyyy-MM-dd，带时间的为yyyy-MM-dd HH:mm
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * 今天的日期，如2015-03-08
	 */
	public static String getCurrentDate() {
		return getDateTimeString(new Date());
	}

	/**
	 * 把日期转为yyyy-MM-dd
	 */
	public static String getDateTimeString(Date date) {
		return getDateTimeString(date, DATE_PATTERN);
	}

	/**
	 * 按格式转换日期，日期为空时返回空字符串
	 */
	public static String getDateTimeString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getDateTimeString(Calendar calendar, String pattern) {
		if (calendar == null) {
			return "";
		}
		return getDateTimeString(calendar.getTime(), pattern);
	}

	/**
	 * 毫秒时间转为yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * 解析yyyy-MM-dd（后面多出的时间部分不影响），失败返回null
	 */
	public static Date getDate(String dateString) {
		// parse reads from the start of the string and ignores trailing text, so "2015-03-08
		// 14:30" also gives midnight of 2015-03-08.
		return getDate(dateString, DATE_PATTERN);
	}

	/**
	 * 按格式解析日期，失败返回null
	 */
	public static Date getDate(String dateString, String pattern) {
		if (TextUtils.isEmpty(dateString)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 比较两个日期字符串（yyyy-MM-dd HH:mm 或 yyyy-MM-dd）
	 * 
	 * @return 1：date1晚于date2，-1：date1早于date2，0：相同或无法解析
	 */
	public static int compareDate(String date1, String date2) {
		Date d1 = parseDateOrDateTime(date1);
		Date d2 = parseDateOrDateTime(date2);
		if (d1 == null || d2 == null) {
			return 0;
		}
		if (d1.getTime() > d2.getTime()) {
			return 1;
		} else if (d1.getTime() < d2.getTime()) {
			return -1;
		}
		return 0;
	}

	/**
	 * 指定日期的前一天
	 * 
	 * @param specifiedDay
	 *            yyyy-MM-dd
	 */
	public static String getSpecifiedDayBefore(String specifiedDay) {
		return addDays(specifiedDay, -1);
	}

	/**
	 * 指定日期的后一天
	 * 
	 * @param specifiedDay
	 *            yyyy-MM-dd
	 */
	public static String getSpecifiedDayAfter(String specifiedDay) {
		return addDays(specifiedDay, 1);
	}

	/**
	 * 距结束日期还有几天的说明，如“还剩3天”、“今天到期”、“已延期2天”；日期无法解析时为空
	 * 
	 * @param endDateString
	 *            结束日期，yyyy-MM-dd 或 yyyy-MM-dd HH:mm
	 */
	public static String timeSubtract(String endDateString) {
		Date end = getDate(endDateString);
		if (end == null) {
			return "";
		}
		Date today = getDate(getCurrentDate());
		// Both dates are at midnight. Dividing by a day's milliseconds and rounding absorbs a 23-
		// or 25-hour day. An end of 2015-03-11 and a today of 2015-03-08 give 3 days left.
		long days = Math.round((end.getTime() - today.getTime()) / (24d * 60 * 60 * 1000));
		if (days > 0) {
			return "还剩" + days + "天";
		} else if (days == 0) {
			return "今天到期";
		} else {
			return "已延期" + (-days) + "天";
		}
	}

	private static Date parseDateOrDateTime(String dateString) {
		// The date-time pattern is tried first because the date pattern would also accept
		// "2015-03-08 14:30" and drop the time. A plain date fails the longer pattern and falls
		// back to the shorter one.
		Date date = getDate(dateString, DATE_TIME_PATTERN);
		if (date == null) {
			date = getDate(dateString, DATE_PATTERN);
		}
		return date;
	}

	private static String addDays(String specifiedDay, int days) {
		Date date = getDate(specifiedDay);
		if (date == null) {
			// An unparseable day is returned as given, so a null or malformed input passes
			// straight through.
			return specifiedDay;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar rolls across month and year ends: 2015-03-01 minus one day is 2015-02-28.
		c.add(Calendar.DAY_OF_MONTH, days);
		return getDateTimeString(c.getTime());
	}
}
