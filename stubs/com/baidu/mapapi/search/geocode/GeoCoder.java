// Stand-in for the Baidu search SDK's GeoCoder: no server; reverse geocoding names the city of the
// app's city table nearest to the point (Cities), answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Cities;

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
		final String[] city = Cities.nearest(option.point.latitude, option.point.longitude);
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(city)));
		return true;
	}
}
