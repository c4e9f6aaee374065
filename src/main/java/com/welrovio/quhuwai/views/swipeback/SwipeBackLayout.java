/*
 * Places itself between the decor view and the activity's content, and moves the content with a
 * ViewDragHelper. A drag may start only from a tracked edge. On release, the content settles fully
 * open or closed. Once it is fully off screen, the activity is finished without a transition, and
 * computeScroll drives each settling step.
 */
package com.welrovio.quhuwai.views.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content; dragging it from the tracked edge past a third of its width
 * (or flinging it) slides it away and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
	private Activity activity;
	private View content;
	private boolean enable = true;
	private int edgeFlags = ViewDragHelper.EDGE_LEFT;
	private ViewDragHelper dragHelper;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the content can be dragged, and only when the touch began on a tracked
				// edge.
				return child == content && dragHelper.isEdgeTouched(edgeFlags, pointerId);
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Keeps the content between its resting place and one full width to the right.
				return Math.max(0, Math.min(left, getWidth()));
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A range above zero lets the helper treat horizontal moves as drags.
				return getWidth();
			}

			@Override
			public void onViewReleased(View child, float xvel, float yvel) {
				// Any rightward fling closes. Otherwise, at a width of 900 a release at left 301
				// closes and one at 300 springs back.
				boolean close = xvel > 0 || child.getLeft() > getWidth() / 3;
				dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
				invalidate();
			}

			@Override
			public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
				// This callback fires on every step of the slide, so isFinishing stops a second
				// finish.
				if (left >= getWidth() && !activity.isFinishing()) {
					activity.finish();
					// The content has already slid away, so the usual exit animation is turned
					// off.
					activity.overridePendingTransition(0, 0);
				}
			}
		});
		dragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	/** 1 left, 2 right, 8 bottom edge; flags may be combined */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
		dragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void setEnableGesture(boolean enable) {
		this.enable = enable;
	}

	/** Slides the content off to the right, then finishes the activity. */
	public void scrollToFinishActivity() {
		// The slide reaches the full width, so onViewPositionChanged finishes the activity.
		dragHelper.smoothSlideViewTo(content, getWidth(), 0);
		invalidate();
	}

	/** Moves the activity's content into this layout, which takes its place in the window. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Takes the decor's first child as the content, which is why attachToActivity must run
		// after setContentView.
		content = decor.getChildAt(0);
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		// The window itself was made transparent, so the theme's window background is put on the
		// content instead.
		content.setBackgroundResource(a.getResourceId(0, 0));
		a.recycle();
		decor.removeView(content);
		addView(content);
		// The content must leave the decor before it can be added here, since a view has only one
		// parent.
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the gesture is turned off, nothing is intercepted.
		return enable && dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		// Claims the stream so that the following move events of the drag reach the helper.
		return true;
	}

	@Override
	public void computeScroll() {
		// Keeps redrawing until the settle animation ends.
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}
}
