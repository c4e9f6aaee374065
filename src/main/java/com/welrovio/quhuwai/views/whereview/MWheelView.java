/*
 * Draws the items around currentItem, shifted up by scrollingOffset pixels, and turns touch input
 * into that offset. A GestureDetector passes drags straight to doScroll and starts flings on a
 * Scroller. computeScroll replays the scroller's movement through doScroll and, when the movement
 * ends, calls justify, which starts a short scroll to the nearest item. doScroll turns each whole
 * itemHeight of offset into a change of currentItem, so the offset stays within one item, and
 * setCurrentItem notifies the changing listeners.
 */
package com.welrovio.quhuwai.views.whereview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: a column of the adapter's items; the one in the middle, between the two lines, is the
 * current item. Dragging or flinging turns the wheel, which then settles on the nearest item.
 * A cyclic wheel runs from the last item on to the first.
 */
public class MWheelView extends View {
	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/** pixels the wheel is turned past currentItem, towards the following items */
	private int scrollingOffset;
	private int itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	/**
	 * The scroller position already applied, so computeScroll passes only the difference to
	 * doScroll; reset to 0 before each new fling or settle scroll.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public MWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling or settle, so the finger takes over.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which turns the wheel toward
				// later items.
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The velocity is negated to match doScroll's sign. The range is left open, so
				// only deceleration, or doScroll at the ends of a non-cyclic wheel, stops the
				// fling.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps into range: with 5 items, -1 gives (-1 % 5 + 5) % 5 = 4, and 7 gives 2.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Listeners hear only real changes, with the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Turns the wheel by delta pixels; whole items passed change the current item. */
	void doScroll(int delta) {
		scrollingOffset += delta;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Integer division truncates toward zero: with itemHeight 120, an offset of 250 moves 2
		// items and leaves 10, while -250 moves -2 items and leaves -10.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem + steps;
		if (!cyclic) {
			if (pos < 0 || pos >= count) {
				// At an end the item is clamped, the fling is stopped, and the offset is cut to
				// exactly the allowed steps. After the subtraction below it is then 0, so the
				// wheel cannot be pulled past its first or last item.
				pos = Math.max(0, Math.min(pos, count - 1));
				steps = pos - currentItem;
				scroller.forceFinished(true);
				scrollingOffset = steps * itemHeight;
			}
		}
		scrollingOffset -= steps * itemHeight;
		setCurrentItem(pos);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// Settles only when the detector did not consume the lift (no fling) and no scroll is
		// running; a fling settles later from computeScroll.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** Settles the wheel on the nearest item. */
	private void justify() {
		lastScrollY = 0;
		int offset = scrollingOffset;
		// Picks the nearer item. With itemHeight 120, an offset of 70 becomes 70 - 120 = -50, so a
		// scroll of +50 carries the wheel on to the next item; an offset of 40 scrolls back by 40.
		if (Math.abs(offset) > itemHeight / 2) {
			offset += offset < 0 ? itemHeight : -itemHeight;
		}
		scroller.startScroll(0, 0, 0, -offset, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// When a fling runs out, the wheel is settled on the nearest item.
			if (scroller.isFinished()) {
				justify();
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for visibleItems rows (5 × 40dp by default), bounded by the parent's
		// spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		float center = getHeight() / 2f;
		// One extra row is drawn beyond each edge so items sliding in are already there: with 5
		// visible, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			// A positive scrollingOffset moves every row up.
			float y = center + i * itemHeight - scrollingOffset;
			paint.setColor(i == 0 ? 0xff333333 : 0xff999999);
			// Shifting by half of ascent plus descent centres the text vertically on y.
			canvas.drawText(text == null ? "" : text, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
		paint.setColor(0xffdddddd);
		// The two lines frame the middle row, one itemHeight tall.
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
	}
}
