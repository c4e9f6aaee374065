/*
 * Maps each effect name to its BaseEffects subclass and builds a new instance of that class on
 * request.
 */
package com.welrovio.quhuwai.views.dateview.animation;

/**
 * The entrance animations a dialog can use.
 */
public enum Effectstype {
	Fall(Fall.class), NewsPaper(NewsPaper.class), RotateBottom(RotateBottom.class), RotateLeft(RotateLeft.class),
	Shake(Shake.class), SideFall(SideFall.class), Slit(Slit.class);

	private Class<? extends BaseEffects> effectsClazz;

	Effectstype(Class<? extends BaseEffects> clazz) {
		effectsClazz = clazz;
	}

	/** A new animation of this type. */
	public BaseEffects getAnimator() {
		try {
			// Needs a public no-argument constructor; any failure to build one is rethrown
			// unchecked.
			return effectsClazz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
