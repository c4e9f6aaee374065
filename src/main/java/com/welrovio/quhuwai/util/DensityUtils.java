/*
 * Adding 0.5 rounds to the nearest pixel: 4 dp at density 2.625 gives 11 px.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;

public class DensityUtils {
	public static int dp2px(Context context, float dpVal) {
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
