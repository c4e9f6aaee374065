/*
 * Fades in the page SliderLayout has just selected: it is made fully transparent, then animated to
 * full opacity over 400 ms. The page that is leaving is left as it is.
 */
package com.welrovio.quhuwai.views.viewpager;

import android.view.View;

/**
 * Fades each slide in as it becomes the shown one.
 */
public class DescriptionAnimation implements BaseAnimationInterface {

	@Override
	public void onPrepareCurrentItemLeaveScreen(View current) {
	}

	@Override
	public void onPrepareNextItemShowInScreen(View next) {
		next.setAlpha(0);
	}

	@Override
	public void onCurrentItemDisappear(View current) {
	}

	@Override
	public void onNextItemAppear(View next) {
		// The ViewPropertyAnimator returned by animate() starts on its own, so no start() call is
		// needed.
		next.animate().alpha(1).setDuration(400);
	}
}
