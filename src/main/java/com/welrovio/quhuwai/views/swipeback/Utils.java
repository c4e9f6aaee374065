/*
 * Makes the activity translucent on Android 11 (API R) and later, and does nothing on older
 * versions.
 */
package com.welrovio.quhuwai.views.swipeback;

import android.app.Activity;
import android.os.Build;

public class Utils {

	/** Lets the screen below show through while this one slides away (Android 11 and later). */
	public static void convertActivityToTranslucent(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			activity.setTranslucent(true);
		}
	}
}
