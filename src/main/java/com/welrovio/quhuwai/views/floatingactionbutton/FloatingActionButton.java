/*
 * Falls back to a blue oval background when no android:background is given.
 */
package com.welrovio.quhuwai.views.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round button showing its icon on a blue disc, unless the layout gives it a background.
 */
public class FloatingActionButton extends ImageButton {

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Looks only at the raw android:background attribute. A button built in code with null
		// attrs always gets the disc.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
			ShapeDrawable disc = new ShapeDrawable(new OvalShape());
			disc.getPaint().setColor(0xff5dadf7);
			setBackground(disc);
		}
	}
}
