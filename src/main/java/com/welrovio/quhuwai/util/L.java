/*
 * Thin wrappers over android.util.Log at info and error level, either under the fixed TAG or under
 * a tag the caller chooses.
 */
package com.welrovio.quhuwai.util;

import android.util.Log;

/** Log shorthand; the one-argument forms log under the tag "WZKJ". */
public class L {
	private static final String TAG = "WZKJ";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
