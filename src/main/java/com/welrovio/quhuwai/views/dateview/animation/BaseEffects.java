/*
 * Runs an entrance animation on a view. start first lets the subclass fill the shared AnimatorSet
 * for that view, then plays the set.
 */
package com.welrovio.quhuwai.views.dateview.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * A dialog's entrance animation: subclasses put their animators in getAnimatorSet(), each
 * lasting mDuration or a multiple of it.
 */
public abstract class BaseEffects {
	/**
	 * setupAnimation reads this, so setDuration must come before start.
	 */
	protected long mDuration = 700;
	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public BaseEffects setDuration(long duration) {
		mDuration = duration;
		return this;
	}
}
