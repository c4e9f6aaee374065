/*
 * Hooks for animating a pager page change: prepare the leaving and incoming views, then animate
 * each.
 */
package com.welrovio.quhuwai.views.viewpager;

import android.view.View;

/**
 * viewpager动画处理的接口
 *
 */
public interface BaseAnimationInterface {
	public void onPrepareCurrentItemLeaveScreen(View current);
	public void onPrepareNextItemShowInScreen(View next);
	public void onCurrentItemDisappear(View current);
	public void onNextItemAppear(View next);
}
