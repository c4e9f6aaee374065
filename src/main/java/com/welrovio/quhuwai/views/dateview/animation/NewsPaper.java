/*
 * NewsPaper effect: the view spins three full turns back to upright, grows from a tenth of its
 * size and fades in. All four animators start together on the inherited animator set.
 */
package com.welrovio.quhuwai.views.dateview.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * newpaper效果
 *
 */
public class NewsPaper extends BaseEffects {

    @SuppressWarnings("deprecation")
	@Override
    protected void setupAnimation(View view) {
        // Keyframes step down by 360 degrees each, so the view ends at rotation 0.
        float[] rotate = {1080,720,360,0};
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotation", rotate)
                        .setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                        .setDuration(mDuration*3/2),
                ObjectAnimator.ofFloat(view, "scaleX", .1f, .5f, 1)
                        .setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", .1f, .5f, 1)
                        .setDuration(mDuration)
        );
    }

}
