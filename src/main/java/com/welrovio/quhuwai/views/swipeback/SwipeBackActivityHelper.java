/*
 * Wraps an activity's content in a SwipeBackLayout. onActivityCreate clears the window backgrounds
 * and builds the layout; onPostCreate moves the content into it. Both methods must be called in
 * that order, and the getters return null before onActivityCreate.
 */
package com.welrovio.quhuwai.views.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Gives an activity a SwipeBackLayout around its content. The window is made see-through so
 * the screen below shows while the content is dragged away.
 */
public class SwipeBackActivityHelper {
	private Activity mActivity;
	private SwipeBackLayout mSwipeBackLayout;

	public SwipeBackActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onActivityCreate() {
		// Clears both the window and decor backgrounds so the screen below can show through.
		mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
		mSwipeBackLayout = new SwipeBackLayout(mActivity, null);
	}

	public void onPostCreate() {
		// Called after onCreate, so the content view is already in the decor and can be moved.
		mSwipeBackLayout.attachToActivity(mActivity);
	}

	public View findViewById(int id) {
		// Searches the layout, which holds the content only after onPostCreate.
		return mSwipeBackLayout.findViewById(id);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}
}
