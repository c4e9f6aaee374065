/*
 * Renders a view that need not be on screen to a bitmap by measuring, laying out and drawing it
 * itself.
 */
package com.welrovio.quhuwai.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewUtil {
	/** Draws a view (laid out at its wrap-content size) into a new bitmap, e.g. a map marker. */
	public static Bitmap view2Bitmap(View view) {
		// UNSPECIFIED specs let the view take its own preferred size. Without measure and layout,
		// a view that is not attached would draw at zero size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// A zero measured size is raised to 1 because Bitmap.createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
