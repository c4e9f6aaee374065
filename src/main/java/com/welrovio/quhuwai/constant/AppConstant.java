/*
 * Static values shared across the app: a mutable sourse flag, the page size, shared date formats,
 * a mobile-number pattern, a map from frequency labels to send periods, and two directory getters
 * that simply forward to AppConfig.
 */
package com.welrovio.quhuwai.constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class AppConstant {
	/** 1 after logout or kick-off: MainActivity shows tab 0 on its next resume. */
	public static int sourse = 0;

	public static final int pageSize = 10;

	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat sdf_calender = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat sdf_time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat sdf_time_just = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat sdf_time_Month_Day = new SimpleDateFormat("MM-dd");

	/** Mobile number: 11 digits starting with 1. */
	public static final Pattern pattern = Pattern.compile("1\\d{10}");

	/** AppKey.frequencyList entry → GPS send period in ms. */
	public static final Map<String, Integer> freMap = new HashMap<String, Integer>();
	static {
		// The periods are 5 s, 10 s, 30 s, 1 min, 5 min and 10 min, paired by position with
		// AppKey.frequencyList. If that array has fewer than six entries, class loading fails with
		// ExceptionInInitializerError.
		int[] periods = {5000, 10000, 30000, 60000, 300000, 600000};
		for (int i = 0; i < periods.length; i++) {
			// If frequencyList repeats a label, the later period replaces the earlier one.
			freMap.put(AppKey.frequencyList[i], periods[i]);
		}
	}

	public static File getSd_img() {
		return AppConfig.getSd_img();
	}

	public static File getSd_img_sys() {
		return AppConfig.getSd_img_sys();
	}
}
