/*
 * Tilts the view about its X axis from 90 degrees to flat and slides it up from 300 pixels below
 * its place, while fading it in over 1.5 times the motion's duration.
 */
package com.welrovio.quhuwai.views.dateview.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {
	@SuppressWarnings("deprecation")
	@Override
	protected void setupAnimation(View view) {
		float[] angel ={90,0};
		float[] trans = {300,0};
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationX", angel)
						.setDuration(mDuration),
				ObjectAnimator.ofFloat(view,"translationY",trans)
						.setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1)
						.setDuration(mDuration*3/2)
		);
	}
}
