// Stand-in for the pull-to-refresh library's PullToRefreshListView: a ListView that can be pulled to refresh; like the library's, its first row (position 0) is the refresh header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView l = new ListView(context, attrs);
		l.addHeaderView(new android.view.View(context), null, false);
		return l;
	}
}
