/*
 * Hides a footer by giving it a negative top padding equal to its own height. When scrolling goes
 * idle or flings with the footer as the last visible position, it shows the footer, moves to it
 * and calls onLoad. isLoadMore blocks further loads until loadMoreFinished hides the footer again.
 * Outside scroll listeners are stored and forwarded to, because the list must stay its own
 * OnScrollListener.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welrovio.quhuwai.R;

/**
 * ListView that asks for the next page when scrolling stops on its footer, as RefreshListView2.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private MyOnLoadListener mOnLoadListener;
	/** 外部设置的滚动监听,滚动事件转交给它 */
	private OnScrollListener mOnScrollListener;
	private View footer;
	private int footerHeight;
	/** 是否正在加载更多 */
	boolean isLoadMore = false;

	/** 加载更多接口 */
	public interface MyOnLoadListener {
		void onLoad();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = View.inflate(context, R.layout.wz_qw_footer, null);
		footer.setOnClickListener(null);
		// measure(0, 0) passes UNSPECIFIED specs and so yields the footer's natural height. A top
		// padding of minus that height collapses the footer while it stays in the list.
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		footer.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footer);
		// Goes through the override below, which installs this list itself as the real scroll
		// listener.
		setOnScrollListener(this);
	}

	// 加载更多完成
	public void loadMoreFinished() {
		// Must be called after each onLoad. Until then isLoadMore stays true and no further load
		// starts.
		footer.setPadding(0, -footerHeight, 0, 0);
		isLoadMore = false;
	}

	// The list keeps itself as the scroll listener and hands each event on to a listener set from outside.
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only the list itself is passed on to ListView. Any other listener, null included, is
		// stored and called from onScrollStateChanged and onScroll.
		if (l == this) {
			super.setOnScrollListener(l);
		} else {
			mOnScrollListener = l;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// getAdapter() counts the footer, so count - 1 is the footer's position. With 20 items the
		// count is 21, and loading starts when position 20 is the last one visible.
		if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& getLastVisiblePosition() == getAdapter().getCount() - 1 && !isLoadMore) {
			isLoadMore = true;
			footer.setPadding(0, 0, 0, 0);
			// Moves the list to its end so that the footer, now at full height, comes into view.
			setSelection(getAdapter().getCount());
			if (mOnLoadListener != null) {
				mOnLoadListener.onLoad();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setOnLoadListener(MyOnLoadListener loadListener) {
		this.mOnLoadListener = loadListener;
	}
}
