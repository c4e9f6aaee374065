/*
 * Formats a chat timestamp against the current time, using a shorter pattern the closer the
 * message is. It shows the time only on the same day, the weekday and time in the same week, the
 * month, day and time in the same year, and the full date otherwise. Day and week are compared
 * through Calendar fields rather than elapsed milliseconds.
 */
package com.welrovio.quhuwai.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatTimeUtil {

	private static SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

	private static SimpleDateFormat sdf2 = new SimpleDateFormat("EE HH:mm");

	private static SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd HH:mm");

	private static SimpleDateFormat sdf4 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public static String countTime(long time) {
		Calendar date = Calendar.getInstance();
		Calendar chatDate = Calendar.getInstance();
		chatDate.setTime(new Date(time));

		int now_year = date.get(Calendar.YEAR);
		int now_wek_of_year = date.get(Calendar.WEEK_OF_YEAR);
		int now_day_of_week = date.get(Calendar.DAY_OF_WEEK);

		int chat_year = chatDate.get(Calendar.YEAR);
		int chat_wek_of_year = chatDate.get(Calendar.WEEK_OF_YEAR);
		int chat_day_of_week = chatDate.get(Calendar.DAY_OF_WEEK);
		String timeStr;

		// Same week means an equal YEAR and WEEK_OF_YEAR in the default Calendar, so where a week
		// starts follows the default locale.
		if (now_year == chat_year && now_wek_of_year == chat_wek_of_year
				&& now_day_of_week == chat_day_of_week) {
			timeStr = sdf1.format(chatDate.getTime());
		} else if (now_year == chat_year && now_wek_of_year == chat_wek_of_year) {
			timeStr = sdf2.format(chatDate.getTime());
		} else if (now_year == chat_year) {
			timeStr = sdf3.format(chatDate.getTime());
		} else {
			timeStr = sdf4.format(chatDate.getTime());
		}
		return timeStr;
	}

}
