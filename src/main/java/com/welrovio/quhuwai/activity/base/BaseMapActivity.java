/*
 * Gives map screens a shared Baidu map setup. initmap binds a MapView, hides its zoom controls,
 * zooms to level 14, turns on the my-location layer from the location data held in QHWservice, and
 * centres on the service's current coordinates. Subclasses then place pins in two ways: a single
 * reusable marker, or a list of markers that can be cleared together, with icons looked up by
 * category strings. The location button recentres on the current fix, and onDestroy turns off the
 * location layer and destroys the map view.
 */
package com.welrovio.quhuwai.activity.base;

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

/**
 * Each instance keeps its own map and map view, set by initmap and torn down in onDestroy.
 */
public class BaseMapActivity extends BaseActivity {
	/**
	 * Null until initmap runs, so move2Location, the marker methods and moveToLatlng need initmap
	 * called first; onDestroy checks for null.
	 */
	protected BaiduMap mBaiduMap;
	protected MapView mMapView;
	protected double latitude;// 纬度
	protected double longitude;// 经度
	protected boolean isFirstLoc = false;
	/**
	 * The single marker that setMarKer creates on its first call and afterwards only moves.
	 */
	Marker mMarkerA;
	
	protected BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.drawable.find_cate_pin);
	protected BitmapDescriptor icon2 = BitmapDescriptorFactory.fromResource(R.drawable.find_hotel_pin);
	protected BitmapDescriptor icon3 = BitmapDescriptorFactory.fromResource(R.drawable.find_specialty_pin);
	protected BitmapDescriptor icon4 = BitmapDescriptorFactory.fromResource(R.drawable.find_culture_pin);
	protected BitmapDescriptor icon5 = BitmapDescriptorFactory.fromResource(R.drawable.find_amusement_pin);
	protected BitmapDescriptor icon6 = BitmapDescriptorFactory.fromResource(R.drawable.find_scenery_pin);
	protected BitmapDescriptor icon7 = BitmapDescriptorFactory.fromResource(R.drawable.find_shopping_pin);
	/**
	 * Filled in onCreate with the keys "1" to "7", one pin icon each, so subclasses can pick an
	 * icon by a category code string.
	 */
	protected Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();
	/**
	 * Markers placed by addMarKer, kept so that removeAllMarker can take them all off the map.
	 */
	protected List<Marker> seekMarker = new ArrayList<Marker>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iconMap.put("1", icon1);
		iconMap.put("2", icon2);
		iconMap.put("3", icon3);
		iconMap.put("4", icon4);
		iconMap.put("5", icon5);
		iconMap.put("6", icon6);
		iconMap.put("7", icon7);
	}

	protected void initmap(MapView mMapView) {
		this.mMapView = mMapView;
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// Zoom is set before the location data and the move to the current position, so the camera
		// ends at level 14 centred on the user.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationData(QHWservice.locData);
		move2Location();
	}

	protected void move2Location() {
		LatLng ll = new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	public void onReceivePoi(BDLocation poiLocation) {
	}

	/**
	 * The first call adds a marker with the given icon; later calls only move that marker to ll,
	 * so the icon passed then has no effect and ooA goes unused.
	 */
	protected void setMarKer(LatLng ll, BitmapDescriptor icon) {
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon).zIndex(9).draggable(true);
		if (mMarkerA != null) {
			mMarkerA.setPosition(ll);
		} else {
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		}
	}
	
	protected void addMarKer(LatLng ll, BitmapDescriptor icon) {
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon).zIndex(9).draggable(true);
		Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		// The options ask for a draggable marker, but each pin added here is made fixed as soon as
		// it is placed.
		mMarker.setDraggable(false);
		seekMarker.add(mMarker);
	}
	
	protected void removeAllMarker() {
		for (Marker m : seekMarker) {
			m.remove();
		}
		// Each marker is removed from the map before the list is emptied, so the list and the map
		// stay in step.
		seekMarker.clear();
	}

	protected void removeMapDialog() {

	}

	protected void moveToLatlng(LatLng ll) {
		// A null target is ignored and the camera stays where it is.
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_bt:
			// A coordinate of 0.0 or Double.MIN_VALUE counts as no fix, so the camera moves only
			// when both values are set; otherwise a short toast reports that locating failed.
			if (QHWservice.currentLatitude != 0.0 && QHWservice.currentLongitude != 0.0
					&& QHWservice.currentLatitude != Double.MIN_VALUE
					&& QHWservice.currentLongitude != Double.MIN_VALUE) {
				LatLng ll = new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);
				moveToLatlng(ll);
			} else {
				T.showShort(this, "定位失败");
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The location layer is turned off before the map view is destroyed; each step has its own
		// try, so a failure in one still lets the other step and super.onDestroy run.
		if (mBaiduMap != null) {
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
