// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application's context, which the
// city lookup (Cities) reads the app's city table through.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
		Cities.context = context;
	}
}
