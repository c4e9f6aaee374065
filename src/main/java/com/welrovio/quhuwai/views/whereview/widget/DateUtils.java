/*
 * Reads the screen width from the resources' display metrics at the time of the call.
 */
package com.welrovio.quhuwai.views.whereview.widget;

import android.content.Context;

public class DateUtils {

	/** 屏幕宽度, in pixels */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
