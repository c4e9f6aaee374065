// Stand-in for the pull-to-refresh library's indicator: a line of text shown while pulling or refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {
	CharSequence pull = "下拉刷新", release = "松开刷新", refreshing = "正在加载...";

	LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		setVisibility(GONE);
	}

	void show(CharSequence label) {
		setText(label);
		setVisibility(VISIBLE);
	}

	public void setPullLabel(CharSequence label) {
		pull = label;
	}

	public void setReleaseLabel(CharSequence label) {
		release = label;
	}

	public void setRefreshingLabel(CharSequence label) {
		refreshing = label;
	}
}
