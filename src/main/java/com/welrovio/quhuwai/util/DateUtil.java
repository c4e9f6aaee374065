/*
 * Every method builds its own SimpleDateFormat in the default locale and time zone, so calls share
 * no format state across threads. Parsing reads only the prefix the pattern covers, which is how
 * full backend timestamps pass through the shorter patterns.
 */
package com.welrovio.quhuwai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the backend sends them ("yyyy-MM-dd HH:mm:ss", also read without seconds) and as the
 * screens show them. Text that does not parse is returned unchanged.
 */
public class DateUtil {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String getCurrentTime(String pattern) {
		return getFormatedDateTime(pattern, System.currentTimeMillis());
	}

	public static String getFormatedDateTime(String pattern, long dateTime) {
		return new SimpleDateFormat(pattern).format(new Date(dateTime));
	}

	/** "yyyy-MM-dd" → its midnight in ms; 0 when unparsable. */
	public static long getdatelong(String date) {
		try {
			// Midnight is taken in the default time zone, and any trailing time of day is ignored.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The day 30 days after "yyyy-MM-dd", in ms. */
	public static long getNextDayTo30(String date) {
		return getdatelong(date) + 30 * DAY;
	}

	private static String reformat(String from, String to, String time) {
		try {
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/** "yyyy-MM-dd HH:mm" → "yyyy-MM-dd HH:mm:ss", the form sent to the backend. */
	public static String formatDateTimeNotime3(String time) {
		return reformat("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", time);
	}

	/** The day of a time, "yyyy-MM-dd": the key lists group their rows by. */
	public static String formatDateTimeStr(String time) {
		// Parsing stops after the day, so a full yyyy-MM-dd HH:mm:ss time loses its time of day.
		return reformat("yyyy-MM-dd", "yyyy-MM-dd", time);
	}

	/** The day of a time as shown, "yyyy-MM-dd". */
	public static String formatDateTimeNotime2(String time) {
		return formatDateTimeStr(time);
	}

	/** A day "yyyy-MM-dd" as a list header: 今天, 昨天, or "M月d日". */
	public static String formatDateTimeNotime(String day) {
		String today = getCurrentTime("yyyy-MM-dd");
		if (today.equals(day)) {
			return "今天";
		}
		// Yesterday is today's midnight minus 24 hours, formatted back to a day string so the
		// comparison is exact.
		if (getFormatedDateTime("yyyy-MM-dd", getdatelong(today) - DAY).equals(day)) {
			return "昨天";
		}
		return reformat("yyyy-MM-dd", "M月d日", day);
	}

	/** A comment's time: relative while recent (see fromToday), else "yyyy-MM-dd HH:mm". */
	public static String formatDateTime(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
			String relative = fromToday(date);
			// Backend times with seconds parse here too, and their seconds are dropped in the
			// fallback form.
			return relative.length() > 0 ? relative : getFormatedDateTime("yyyy-MM-dd HH:mm", date.getTime());
		} catch (Exception e) {
			return time;
		}
	}

	/** 刚刚, N分钟前, N小时前 or N天前 within 30 days; "" for older, future or null dates. */
	public static String fromToday(Date date) {
		if (date == null) {
			return "";
		}
		long ago = System.currentTimeMillis() - date.getTime();
		// Counts are truncated: 90 minutes ago gives 1小时前, 59 seconds gives 刚刚, and 29.9 days
		// gives 29天前.
		if (ago < 0 || ago >= 30 * DAY) {
			return "";
		}
		if (ago < MINUTE) {
			return "刚刚";
		}
		if (ago < HOUR) {
			return ago / MINUTE + "分钟前";
		}
		if (ago < DAY) {
			return ago / HOUR + "小时前";
		}
		return ago / DAY + "天前";
	}
}
