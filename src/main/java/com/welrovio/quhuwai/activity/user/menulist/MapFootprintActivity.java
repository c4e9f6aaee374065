/*
 * Shows a fixed route of four points on a Baidu map as a polyline with a marker at each point, and
 * pops up a text bubble when a marker is tapped. onCreate sets the layout, then initView wires the
 * map listeners before initOverlay adds the line and markers and fits the camera to them. One
 * TextView is shared by all four bubbles; every marker tap replaces its text and click action. The
 * activity forwards pause, resume and destroy to the MapView, and the nested location listener
 * handles fixes only while mMapView is not null.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.navi.location.BDLocation;
import com.baidu.navi.location.BDLocationListener;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MapFootprintActivity extends BaseActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LayoutInflater inflater;

	/**
	 * Location callback; the first fix it receives moves the camera, and later fixes only update
	 * the my-location data.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first location fix so the camera animates to the user only once.
	 */
	boolean isFirstLoc = true;
	/**
	 * Single icon shared by all four markers.
	 */
	BitmapDescriptor location = BitmapDescriptorFactory
			.fromResource(R.drawable.location_n);
	/**
	 * Set in initOverlay; the marker click listener compares the tapped marker with these to
	 * choose the bubble text.
	 */
	private Marker mMarker1;
	private Marker mMarker2;
	private Marker mMarker3;
	private Marker mMarker4;
	/**
	 * Pixel size of the size_30dp dimension, used as the bubble's offset from the marker.
	 */
	private int size30dp;
	TextView textView;
	View window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_footprint);
		inflater = getLayoutInflater();
		initView();
		initOverlay();
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.footprint_bmapView);
		findViewById(R.id.actionbar_right).setVisibility(View.VISIBLE);

		mBaiduMap = mMapView.getMap();
		// One bubble view is reused by every marker, so each tap overwrites the text and click
		// listener set by the previous tap.
		textView = new TextView(getApplicationContext());
		textView.setBackgroundResource(R.drawable.map_window_bg);
		size30dp = (int) getResources().getDimension(R.dimen.size_30dp);
		// Any touch on the map closes the open bubble, so a bubble stays up only until the next
		// map touch.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			public void onTouch(MotionEvent event) {
				mBaiduMap.hideInfoWindow();
			}
		});
		// Returning true tells the map the tap was handled; a marker matching none of the four
		// fields shows nothing.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			private InfoWindow mInfoWindow;
			public boolean onMarkerClick(Marker marker) {
				if (marker.equals(mMarker1)) {

					{
						textView.setText("上班上班...");
						// Tapping the bubble swaps in a second line of text; the next marker tap
						// sets the first line again.
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								textView.setText("出发!!!!!!!!!");
							}
						});
						LatLng ll = marker.getPosition();
						// The y offset of minus size30dp shifts the bubble away from the marker's
						// position by that many pixels.
						mInfoWindow = new InfoWindow(textView, ll, -size30dp);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				} else if (marker.equals(mMarker2)) {
					{
						textView.setText("特么的地铁挤死了...");
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								textView.setText("就是!!!!!!!!!");
							}
						});
						LatLng ll = marker.getPosition();
						mInfoWindow = new InfoWindow(textView, ll, -size30dp);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				} else if (marker.equals(mMarker3)) {
					{
						textView.setText("到站了,还要走这么远!!");
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								textView.setText("累死了!!!!!");
							}
						});
						LatLng ll = marker.getPosition();
						mInfoWindow = new InfoWindow(textView, ll, -size30dp);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				} else if (marker.equals(mMarker4)) {
					{
						textView.setText("终于到了...");
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								textView.setText("还好没迟到~~");
							}
						});
						LatLng ll = marker.getPosition();
						mInfoWindow = new InfoWindow(textView, ll, -size30dp);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Draws the route A, B, C, D as one polyline in list order, then adds a marker at each point.
	 */
	public void initOverlay() {
		 // add marker overlay
		 LatLng llA = new LatLng(30.632605, 104.07013);
		 LatLng llB = new LatLng(30.631074, 104.073328);
		 LatLng llC = new LatLng(30.600337, 104.070274);
		 LatLng llD = new LatLng(30.594337, 104.061956);
		
		 List<LatLng> points = new ArrayList<LatLng>();
		 points.add(llA);
		 points.add(llB);
		 points.add(llC);
		 points.add(llD);
		
		OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA69CD99)
				.points(points);
		mBaiduMap.addOverlay(ooPolyline);
		
		// zIndex rises from 5 to 8 along the route, so where icons overlap a later stop is drawn
		// over an earlier one.
		OverlayOptions site1 = new MarkerOptions().position(llA)
				.icon(location).zIndex(5);
		mMarker1 = (Marker) mBaiduMap.addOverlay(site1);
		OverlayOptions site2 = new MarkerOptions().position(llB)
				.icon(location).zIndex(6);
		mMarker2 = (Marker) mBaiduMap.addOverlay(site2);

		OverlayOptions site3 = new MarkerOptions().position(llC)
				.icon(location).zIndex(7);
		mMarker3 = (Marker) mBaiduMap.addOverlay(site3);
		OverlayOptions site4 = new MarkerOptions().position(llD)
				.icon(location).zIndex(8);
		mMarker4 = (Marker) mBaiduMap.addOverlay(site4);
		
		// 更新地图状态
		LatLngBounds bounds = new LatLngBounds.Builder().include(llA).include(llB)
				.include(llC).include(llD).build();
		// Fits the camera so the rectangle around all four points is visible.
		MapStatusUpdate boundsUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

		mBaiduMap.setMapStatus(boundsUpdate);
	}

	/**
	 * 计算两个经纬度之间的直线距离
	 * 
	 * @param lat1
	 *            纬度
	 * @param lng1
	 *            经度
	 * @param lat2
	 *            纬度
	 * @param lng2
	 *            经度
	 * @return 距离：单位为千米
	 */
	public static double geo_distance(double lat1, double lng1,
			double lat2, double lng2) {
		// Haversine great-circle distance on a sphere of radius 6378.137 km: degrees become
		// radians, then 2R·asin(sqrt(sin²(Δlat/2)+cos(lat1)·cos(lat2)·sin²(Δlng/2))). Example:
		// (0,0) to (0,1) gives a=0 and sin(b/2)=0.0087265, so 2·6378.137·0.0087266 ≈ 111.32 km.
		double PI = Math.PI;
		double R = 6378.137;
		lat1 = lat1 * PI / 180.0;
		lng1 = lng1 * PI / 180.0;
		lat2 = lat2 * PI / 180.0;
		lng2 = lng2 * PI / 180.0;

		double a = lat1 - lat2;
		double b = lng1 - lng2;

		// Identical points give 0; no input is range-checked.
		double v = 2 * R * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(b / 2), 2)));
		return v;
	}

	// -----------------------interface
	public void onClick(View v) {
		v.getId();
	}

	// -----------------------others
	@Override
	protected void onPause() {
		// The MapView must receive the activity's lifecycle calls to pause and resume its
		// rendering.
		mMapView.onPause();// 暂停地图
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();// 重新初始化加载地图
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// mMapView is set to null after destruction so late location callbacks hit the null check
		// and return.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();// 销毁地图
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 100 degrees instead of being read from the fix; accuracy uses
			// the fix's radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Zoom level 16, centred on the first fix.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						16);
				mBaiduMap.animateMapStatus(u);
			}
		}

		/**
		 * Empty, so points of interest are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
