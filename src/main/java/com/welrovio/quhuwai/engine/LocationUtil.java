/*
 * Reverse-geocodes a coordinate with the Baidu GeoCoder and delivers the result to an
 * OnLocationListener. The caller passes a listener that is stored in the shared singleton, and the
 * Handler is created on the calling thread. The search result is then posted through that Handler
 * to whichever listener is stored when the result arrives. getLocation reports the nearby POI list
 * for the position held in QHWservice, and getLocationByCoordinate reports the address details for
 * a given point. On failure only a toast is shown, and no listener method is called.
 */
package com.welrovio.quhuwai.engine;

import android.content.Context;
import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.T;

import java.util.List;

/**
 * 
 * @ClassName LocationUtil
 * 
 * @Description 定位信息工具类
 */
public class LocationUtil {
	/**
	 * Created on the first getInstance call; every caller shares this one instance and its fields.
	 */
	private static LocationUtil locUtil;

	private GeoCoder mSearch;

	/**
	 * context, handler and oll are overwritten by every request. If a second request starts before
	 * the first answers, the first result goes to the second caller's listener and Handler.
	 */
	Context context;
	Handler handler;

	/**
	 * 定位信息监听listener
	 * 
	 */
	public interface OnLocationListener {
		/**
		 * 地理位置信息
		 * 
		 * @param list
		 */
		void onLocation(List<PoiInfo> list);

		void onLocation(ReverseGeoCodeResult.AddressComponent address);

		void onFailure();
	}

	public OnLocationListener oll;

	private LocationUtil() {
	}

	/**
	 * 获取当前的定位信息
	 * 
	 * @param context
	 * @param o
	 */
	public void getLocation(Context context, OnLocationListener o) {
		oll = o;
		this.context = context;
		// Binds to the calling thread's Looper, so the listener runs on that thread; calling this
		// from a thread without a Looper throws.
		handler = new Handler();
		// 创建地理编码检索实例
		mSearch = GeoCoder.newInstance();
		// 设置地理编码检索监听者
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			// Only reverse geocoding is started here, so this forward-geocode callback can only
			// show the failure toast.
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 详情检索失败
					T.showShort(LocationUtil.this.context,
							"抱歉，未能找到结果");
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null result or any error code only shows a toast, and the listener is not
				// told.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 未能找到结果
					T.showShort(LocationUtil.this.context,
							"抱歉，未能找到结果");
				} else {
					final List<PoiInfo> allPoi = result.getPoiList();
					// oll is read when the result arrives, not when the request was made, so it
					// reflects the latest getLocation or getLocationByCoordinate call.
					if (LocationUtil.this.oll != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Passes the POI list exactly as the search returned it, without
								// any null or empty check.
								LocationUtil.this.oll.onLocation(allPoi);
							}
						});

					}
				}
			}
		});
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(new LatLng(QHWservice.currentLatitude,
						QHWservice.currentLongitude)));
	}

	/**
	 * 根据经纬度获取当前的定位信息
	 * 
	 * @param context
	 * @param currentLatitude
	 * @param currentLongitude
	 * @param o
	 */
	public void getLocationByCoordinate(Context context,
			final double currentLatitude, final double currentLongitude,
			OnLocationListener o) {
		// Same flow as getLocation, but it takes the point from its arguments instead of
		// QHWservice and reports the address details instead of POIs.
		oll = o;
		this.context = context;
		handler = new Handler();
		// 创建地理编码检索实例
		mSearch = GeoCoder.newInstance();
		// 设置地理编码检索监听者
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 详情检索失败
					T.showShort(LocationUtil.this.context,
							"抱歉，未能找到结果");
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 未能找到结果
					T.showShort(LocationUtil.this.context,
							"抱歉，未能找到结果");
				} else {
					// Captured in a final local so that the posted Runnable can hand it to the
					// listener on the Handler's thread.
					final ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
					if (LocationUtil.this.oll != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								LocationUtil.this.oll.onLocation(address);
							}
						});

					}
				}
			}
		});
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(new LatLng(currentLatitude, currentLongitude)));
	}

	/**
	 * The lock is taken only while the instance is still null; after that, the same object is
	 * returned without locking.
	 */
	public static LocationUtil getInstance() {
		if (locUtil == null) {
			synchronized (LocationUtil.class) {
				if (locUtil == null) {
					locUtil = new LocationUtil();
				}
			}
		}
		return locUtil;
	}
}
