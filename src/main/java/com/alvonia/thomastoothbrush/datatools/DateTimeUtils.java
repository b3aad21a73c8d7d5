/*
 * Static helpers for the current time as a millisecond string or as formatted text, and for the
 * current year, month and day. All text formatting uses a SimpleDateFormat with Locale.CHINA in
 * the default time zone.
 */
package com.alvonia.thomastoothbrush.datatools;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtils {

	/** 请求用的时间戳(毫秒) */
	public static String getSystemTimeNotFomats() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** 用作文件名的当前时间 */
	public static String getSystemTimeFileName() {
		return format(new Date(), "yyyyMMddHHmmss");
	}

	/** 按类型格式化日期, "year_month_day"为年-月-日 */
	public static String getTime(Date date, String type) {
		// Any other type, including null, gives the full date and time.
		return format(date, "year_month_day".equals(type) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
	}

	/** 记录时间("yyyy-MM-dd HH:mm:ss")的日期部分 */
	public static String PhoneRecordDate(Context context, String time) {
		// The context is not used. A "yyyy-MM-dd HH:mm:ss" string gives its first ten characters;
		// a string shorter than ten characters throws.
		return time.substring(0, 10);
	}

	public static String getYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/** 月份, 从1开始 */
	public static String getMonth() {
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	public static String getDayOfMonth() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	private static String format(Date date, String pattern) {
		// A new formatter on each call means no SimpleDateFormat is shared between threads, since
		// that class is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
