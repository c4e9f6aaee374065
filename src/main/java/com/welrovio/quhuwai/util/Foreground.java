/*
 * Counts resumed activities through lifecycle callbacks registered once in init. init must run
 * from the Application before get() returns anything but null.
 */
package com.welrovio.quhuwai.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用是否在前台：有 Activity 处于 resumed 状态即为前台
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
	private static Foreground instance;
	private int resumed;

	public static void init(Application app) {
		instance = new Foreground();
		app.registerActivityLifecycleCallbacks(instance);
	}

	public static Foreground get() {
		return instance;
	}

	public boolean isForeground() {
		return resumed > 0;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumed++;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// When one activity replaces another, the old one pauses before the new one resumes. The
		// count briefly reads 0, so isForeground is false during the switch.
		resumed--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
