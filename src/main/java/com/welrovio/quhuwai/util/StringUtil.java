/*
 * Small string helpers: an empty check that treats null as empty, and parsing of EXIF GPS
 * rationals into degrees.
 */
package com.welrovio.quhuwai.util;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * EXIF GPS value "d/1,m/1,s/100" with its ref ("N"/"S"/"E"/"W") to signed decimal degrees.
	 */
	public static float convertRationalLatLonToFloat(String rationalString, String ref) {
		String[] parts = rationalString.split(",");
		double result = 0;
		double unit = 1;
		for (String part : parts) {
			String[] pair = part.trim().split("/");
			// Each part is its numerator over its denominator, divided by 1, then 60, then 3600.
			// "40/1,30/1,3600/100" gives 40 + 30/60 + 36/3600 = 40.51, negated when the ref is
			// "S".
			result += Double.parseDouble(pair[0]) / Double.parseDouble(pair[1]) / unit;
			unit *= 60;
		}
		if ("S".equals(ref) || "W".equals(ref)) {
			result = -result;
		}
		return (float) result;
	}
}
