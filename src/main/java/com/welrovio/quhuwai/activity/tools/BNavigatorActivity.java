/*
 * Builds its MapView in code rather than from a layout. It draws one straight line between the
 * start and end coordinates of the launch extras, centres the map on the end point, and forwards
 * the activity lifecycle to the MapView.
 */
package com.welrovio.quhuwai.activity.tools;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;

/**
 * Navigation screen opened by BaiduNaviManager once a route is planned: draws the route from the
 * start to the end point of the launch bundle and shows the end's name as the title.
 */
public class BNavigatorActivity extends Activity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapView = new MapView(this);
		setContentView(mMapView);
		// A coordinate missing from the extras reads as 0.0 through getDouble.
		Bundle b = getIntent().getExtras();
		LatLng start = new LatLng(b.getDouble("startLatitude"), b.getDouble("startLongitude"));
		LatLng end = new LatLng(b.getDouble("endLatitude"), b.getDouble("endLongitude"));
		// With only two points, the polyline is a single straight segment from start to end.
		mMapView.getMap().addOverlay(new PolylineOptions().width(10).points(Arrays.asList(start, end)));
		// The map centres on the destination, not the start.
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(end));
		setTitle(b.getString("endName"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView keeps no lifecycle of its own, so resume, pause and destroy are passed on by
		// hand.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
