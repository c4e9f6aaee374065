/*
 * Adds nothing to MWheelView; it only gives the wheel a type in the views package.
 */
package com.welrovio.quhuwai.views.whereview.views;

import android.content.Context;
import android.util.AttributeSet;

import com.welrovio.quhuwai.views.whereview.MWheelView;

/**
 * The wheel its listeners report on; it works as MWheelView.
 */
public class WheelView extends MWheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
