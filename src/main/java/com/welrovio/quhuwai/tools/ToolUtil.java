/*
 * Screen-size helpers: dip2px delegates to DensityUtils. Width and height are the current display
 * metrics in pixels, so they swap when the orientation changes.
 */
package com.welrovio.quhuwai.tools;

import android.content.Context;

import com.welrovio.quhuwai.util.DensityUtils;

public class ToolUtil {
	public static int dip2px(Context context, float dpValue) {
		return DensityUtils.dp2px(context, dpValue);
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
