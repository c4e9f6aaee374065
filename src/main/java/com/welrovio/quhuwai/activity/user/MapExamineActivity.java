/*
 * Shows a map centred on a point the caller passes as the "lati" and "longi" intent extras: the
 * map view is handed to the base class, zoomed to level 10, then moved to that point.
 */
package com.welrovio.quhuwai.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseMapActivity;

/**
 * 查看地图
 */
public class MapExamineActivity extends BaseMapActivity {
	private double lati;// 地球的纬度
	private double longi;// 地球的经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_examine);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText("查看地图");
		// An absent extra yields 0, so a caller that sends neither coordinate centres the map at
		// latitude 0, longitude 0.
		lati = getIntent().getDoubleExtra("lati", 0);
		longi = getIntent().getDoubleExtra("longi", 0);
		initView();
	}

	private void initView() {
		MapView mMapView = (MapView) findViewById(R.id.bmapView);
		initmap(mMapView);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(10.0f);
		mBaiduMap.setMapStatus(msu);
		moveToLatlng(new LatLng(lati, longi));
	}

}
