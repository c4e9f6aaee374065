/*
 * Logs at info level only when print is true. context is accepted but never used.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;
import android.util.Log;

public class LogUtil {
	public static void i(Context context, String tag, String msg, boolean print) {
		if (print) {
			Log.i(tag, msg);
		}
	}
}
