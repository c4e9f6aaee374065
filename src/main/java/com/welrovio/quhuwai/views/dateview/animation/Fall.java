/*
 * Fall effect: the view shrinks from double size to normal while fading in, and the fade runs 1.5
 * times as long as the scaling.
 */
package com.welrovio.quhuwai.views.dateview.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {
	@SuppressWarnings("deprecation")
	@Override
	protected void setupAnimation(View view) {
		// scaleX and scaleY share these keyframes, so the view stays in proportion.
		float[] scale = { 2.0f, 1.5f, 1.0f };
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX",scale).setDuration(mDuration), 
				ObjectAnimator.ofFloat(view, "scaleY", scale).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0.f, 1.f).setDuration(mDuration*3/2));
	}

}
