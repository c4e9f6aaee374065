/*
 * Slit effect: the view turns about its Y axis from edge-on to flat, lingering near 88 degrees
 * early on. At the same time it scales up from nothing and fades in.
 */
package com.welrovio.quhuwai.views.dateview.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {
    @SuppressWarnings("deprecation")
	@Override
    protected void setupAnimation(View view) {
        float[] rotate = {90, 88,88,45,0};
        // The four alpha keyframes are spread over mDuration*3/2, so full opacity arrives after
        // the rotation and scaling have finished.
        float[] alpha = {0, .4f,.8f,1};
        float[] scale = {0, .5f,.9f,.9f,1};
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", rotate)
                        .setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", alpha)
                        .setDuration(mDuration*3/2),
                ObjectAnimator.ofFloat(view, "scaleX", scale)
                        .setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", scale)
                        .setDuration(mDuration)
         );
    }

}
