// Stand-in for the pull-to-refresh library's base view: wraps the refreshable view, turns a pull past its
// top or bottom edge (or a call to pullToRefresh) into the listener's refresh call. The mode comes from the
// layout's ptrMode attribute (pullFromStart when absent) or setMode.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allows(boolean fromStart) {
			return this == BOTH || this == (fromStart ? PULL_FROM_START : PULL_FROM_END);
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final LoadingLayout header, footer;
	private final T refreshableView;
	private final int slop, threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing, dragging, dragFromStart;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mode.ordinal())];
		a.recycle();
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(android.R.id.list);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the library, where setting either listener clears the other, both are kept here, and
	 * pullToRefresh calls each one that is set.
	 */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		listener2 = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return this;
	}

	public void setPullLabel(CharSequence label) {
		getLoadingLayoutProxy(true, true).setPullLabel(label);
	}

	public void setReleaseLabel(CharSequence label) {
		getLoadingLayoutProxy(true, true).setReleaseLabel(label);
	}

	public void setRefreshingLabel(CharSequence label) {
		getLoadingLayoutProxy(true, true).setRefreshingLabel(label);
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean start, final boolean end) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (start) header.setPullLabel(label);
				if (end) footer.setPullLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				if (start) header.setReleaseLabel(label);
				if (end) footer.setReleaseLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				if (start) header.setRefreshingLabel(label);
				if (end) footer.setRefreshingLabel(label);
			}
		};
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing() {
		pullToRefresh(mode != Mode.PULL_FROM_END);
	}

	/** A pull from the start (down) or the end (up): refreshes and calls the listener when the mode allows it. */
	public boolean pullToRefresh(boolean fromStart) {
		if (refreshing || !mode.allows(fromStart))
			return false;
		refreshing = true;
		LoadingLayout l = fromStart ? header : footer;
		l.show(l.refreshing);
		if (listener != null)
			listener.onRefresh(this);
		if (listener2 != null) {
			if (fromStart)
				listener2.onPullDownToRefresh(this);
			else
				listener2.onPullUpToRefresh(this);
		}
		return true;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (refreshing)
			return false;
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			dragging = false;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !dragging) {
			float dy = e.getY() - downY;
			dragFromStart = dy > 0;
			dragging = Math.abs(dy) > slop && mode.allows(dragFromStart)
					&& !refreshableView.canScrollVertically(dragFromStart ? -1 : 1);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!dragging && !onInterceptTouchEvent(e))
			return e.getAction() == MotionEvent.ACTION_DOWN && !refreshing;
		boolean far = Math.abs(e.getY() - downY) > threshold;
		LoadingLayout l = dragFromStart ? header : footer;
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			l.show(far ? l.release : l.pull);
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			l.setVisibility(GONE);
			if (far && e.getAction() == MotionEvent.ACTION_UP)
				pullToRefresh(dragFromStart);
		}
		return true;
	}
}
