/*
 * A ListView with a footer hidden by negative top padding, used for load-more. When scrolling
 * settles or flings with the last position visible and no load is running, the footer is shown,
 * the list jumps to the end and the listener's onLoad is called. The caller must call
 * loadMoreFinished to hide the footer and allow the next load.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welrovio.quhuwai.R;

public class RefreshListView2 extends ListView {
	private MyOnLoadListener mOnLoadListener;
	private View footer;
	private int footerHeight;
	/**
	 * 加载更多接口
	 */
	public interface MyOnLoadListener {
		void onLoad();
	}

	/**
	 * 是否正在加载更多
	 */
	boolean isLoadMore = false;

	public RefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		inintFooter();
	}

	/**
	 * 初始化脚布局
	 */
	private void inintFooter() {
		footer = View.inflate(getContext(), R.layout.wz_qw_footer, null);
		footer.setOnClickListener(null);
		//测量footer的高
		footer.measure(0, 0);
		//得到footer的高度
		footerHeight = footer.getMeasuredHeight();
		//隐藏 脚布局
		footer.setPadding(0, -footerHeight, 0, 0);
		this.addFooterView(footer);
		// A ListView holds only one scroll listener, so a later setOnScrollListener call would
		// replace this one and stop load-more.
		this.setOnScrollListener(new MyOnScrollListener());
	}

	// 加载更多完成
	public void loadMoreFinished() {
		//隐藏脚布局并重置加载状态
		footer.setPadding(0, -footerHeight, 0, 0);
		isLoadMore = false;
	}

	class MyOnScrollListener implements OnScrollListener {

		// 静止或者惯性滑动的时候调用
		// 1.判断有没有到最底页(要显示最后一个条目&是松开手的状态)
		// 避免多次重复的加载更多
		// 2.显示脚布局
		// 3.判断mOnLoadListener是否为null
		// 4.调用加载更多的方法(告诉activity触发加载更多)
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// After addFooterView, the adapter count includes the footer. With 20 items the count
			// is 21, so last visible position 20 means the footer row is reached.
			if ((scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState)
					&& getLastVisiblePosition() == getAdapter().getCount() - 1
					&& !isLoadMore) {
				// The flag is set before onLoad so later scroll-state changes do not fire more
				// loads until loadMoreFinished clears it.
				isLoadMore = true;
				footer.setPadding(0, 0, 0, 0);
				// Selecting the count, one past the last index, moves the list to its end so the
				// revealed footer comes into view.
				setSelection(getAdapter().getCount());
				if (mOnLoadListener != null) {
					mOnLoadListener.onLoad();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	}

	public void setOnLoadListener(MyOnLoadListener loadListener) {
		this.mOnLoadListener = loadListener;
	}
}
