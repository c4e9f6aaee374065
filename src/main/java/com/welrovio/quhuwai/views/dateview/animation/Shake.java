/*
 * Moves the view horizontally through the listed translationX keyframes, swinging between -25 and
 * 25 pixels over mDuration and ending at 0.
 */
package com.welrovio.quhuwai.views.dateview.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {
    @SuppressWarnings("deprecation")
	@Override
    protected void setupAnimation(View view) {
        float[] translate = {0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0};
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX", translate)
                        .setDuration(mDuration)
         );
    }

}
