// Stand-in for the Baidu search SDK's GeoCoder: no server, so each request is answered "not found"
// on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final OnGetGeoCoderResultListener l = listener;
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult()));
		return true;
	}
}
