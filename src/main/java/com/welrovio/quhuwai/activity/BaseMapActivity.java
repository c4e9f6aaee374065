/*
 * Base activity for map screens built on the Baidu map SDK. A subclass calls initmap with its
 * MapView, which zooms to level 14, turns on the location layer and centres on the position held
 * in QHWservice's static fields. The marker helpers, move methods and onClick all use the
 * mBaiduMap set there, so they need initmap first. Markers come in two kinds: one movable marker
 * that setMarKer reuses, and a list of fixed markers that removeAllMarker clears.
 */
package com.welrovio.quhuwai.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseMapActivity extends BaseActivity {
	protected double latitude; // 纬度
	protected double longitude; // 经度
	/**
	 * Per instance, so each screen keeps the map passed to its own initmap, and its onDestroy
	 * acts on it.
	 */
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	protected boolean isFirstLoc = false;
	protected BitmapDescriptor icon1 = BitmapDescriptorFactory
			.fromResource(R.drawable.map_location_red);
	/**
	 * Icons keyed by string; onCreate registers icon1 under "1".
	 */
	protected Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();
	protected List<Marker> seekMarker = new ArrayList<Marker>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iconMap.put("1", icon1);
	}

	/**
	 * Keeps the view in the field so onDestroy can release it; the location data shown is whatever
	 * QHWservice last held, not a new fix.
	 */
	protected void initmap(MapView mMapView) {
		this.mMapView = mMapView;
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 设置地图默认缩放级别为14
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true); // 开启定位图层

		mBaiduMap.setMyLocationData(QHWservice.locData);
		move2Location();
	}

	/**
	 * 
	 * 移动到用户定位点
	 * 
	 */
	protected void move2Location() {
		// Uses the QHWservice coordinates without the validity checks that onClick applies.
		LatLng ll = new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	public void onReceivePoi(BDLocation poiLocation) {

	}

	/**
	 * Adds the shared marker on the first call and only moves it afterwards, so icon takes effect
	 * only the first time.
	 */
	protected void setMarKer(LatLng ll, BitmapDescriptor icon) {
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon)
				.zIndex(9).draggable(true);
		if (mMarkerA != null) {
			mMarkerA.setPosition(ll);// 对位置进行重新设置即可
		} else {
			mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
		}
	}

	// 添加marker
	protected void addMarKer(LatLng ll, BitmapDescriptor icon) {
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon)
				.zIndex(9).draggable(true);
		// Made non-draggable despite draggable(true) in the options, and tracked so
		// removeAllMarker can take it off the map.
		Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
		mMarker.setDraggable(false);
		seekMarker.add(mMarker);
	}

	protected void removeAllMarker() {
		for (Marker m : seekMarker) {
			m.remove();
		}
		seekMarker.clear();
	}

	protected void removeMapDialog() {

	}

	/**
	 * Null until setMarKer first adds it; removeAllMarker does not touch it.
	 */
	Marker mMarkerA;

	protected void moveToLatlng(LatLng ll) {
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_bt:
			// Double.MIN_VALUE is the smallest positive double, so both it and 0 count as no fix;
			// if either coordinate fails, a short toast is shown instead of moving.
			if (QHWservice.currentLatitude != 0 && QHWservice.currentLongitude != 0
					&& QHWservice.currentLatitude != Double.MIN_VALUE
					&& QHWservice.currentLongitude != Double.MIN_VALUE) {
				LatLng ll = new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);
				moveToLatlng(ll);
			} else {
				T.showShort(this, "定位失败");
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {

		// 退出时关闭定位图层
		if (mBaiduMap != null) {
			// Each step has its own try, so a failure in one still lets the MapView be destroyed
			// and super.onDestroy run.
			try {
				mBaiduMap.setMyLocationEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			if (mMapView != null) {
				mMapView.onDestroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();

	}

}
