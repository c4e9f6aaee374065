// Stand-in for the pull-to-refresh library's ILoadingLayout: the texts of the refresh indicator.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);
}
