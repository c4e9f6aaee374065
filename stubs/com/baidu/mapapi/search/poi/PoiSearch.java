// Stand-in for the Baidu search SDK's PoiSearch: no server, so each search is answered "not found"
// on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
		listener = l;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final OnGetPoiSearchResultListener l = listener;
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetPoiResult(new PoiResult()));
		return true;
	}
}
