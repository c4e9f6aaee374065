/*
 * SideFall effect: the view shrinks from double size to normal, turns from 25 degrees to upright
 * and slides left from 80 pixels into place. It fades in over 1.5 times that duration, so with
 * mDuration 600 the fade takes 900.
 */
package com.welrovio.quhuwai.views.dateview.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects {
    @SuppressWarnings("deprecation")
	@Override
    protected void setupAnimation(View view) {
        // Shared by scaleX and scaleY so the view scales evenly.
        float[] scaleTo = {2.0f, 1.5f, 1.0f};
        float[] rotate = {25, 0};
        float[] translate = {80, 0};
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", scaleTo)
                        .setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", scaleTo)
                        .setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "rotation", rotate)
                        .setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "translationX", translate)
                        .setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                        .setDuration(mDuration *3/2)
        );
    }

}
