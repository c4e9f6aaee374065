/*
 * Sets end ellipsizing once in the constructor; everything else is plain TextView behaviour.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that ends its last allowed line with "…" when the text does not fit.
 */
public class EllipsizeEndTextView2 extends TextView {

	public EllipsizeEndTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super, so it overrides any ellipsize attribute given in the layout.
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
