/*
 * Forwards the connectivity check to NetWorkUtils.isConnected and returns its answer unchanged.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;

public class NetUtils {
	public static boolean isNetworkConnected(Context context) {
		return NetWorkUtils.isConnected(context);
	}
}
