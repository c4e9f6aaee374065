/*
 * Builds a footprint route. The user picks points in SelectFootprintActivity, sees them on a Baidu
 * map as a line with markers, enters a title and saves. onActivityResult replaces the point list
 * and redraws the overlays through initOverlay. onClick checks that the title is not blank, that
 * the list is not empty and that each point has coordinates. Only then does createFootMark send
 * the title and points to footMark/saveFootMark, and the screen closes on success. The map view
 * follows the activity in onResume and onDestroy.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseMapActivity;
import com.welrovio.quhuwai.bean.FootPoint;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建线路
 *
 */
public class CreatePathActivity extends BaseMapActivity {

	/**
	 * Request code used to start the point picker and matched again in onActivityResult.
	 */
	public static final int REQCODE_SELECTFOOT = 12817;
	private BaiduMap mBaiduMap;
	private MapView mapView;
	private TextView actionbar_right;

	private List<OverlayOptions> listOverlayOptions;

	private List<FootPoint> list;
	BitmapDescriptor locationBitmap;
	/**
	 * listMaker and pathPolyline keep the drawn overlays so the next redraw can remove them.
	 */
	private List<Marker> listMaker;
	private Overlay pathPolyline;

	private EditText footprint_path_name_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_footprint);
		initView();
	}

	private void initView() {
		list = new ArrayList<FootPoint>();
		((TextView) findViewById(R.id.actionbar_title)).setText("创建足迹路线");
		locationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.foot_point_find);
		mapView = (MapView) findViewById(R.id.footprint_bmapView);
		mBaiduMap = mapView.getMap();
		listMaker = new ArrayList<Marker>();
		listOverlayOptions = new ArrayList<OverlayOptions>();
		super.initmap(mapView);

		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setVisibility(View.VISIBLE);
		actionbar_right.setText("创建");

		footprint_path_name_et = (EditText) findViewById(R.id.footprint_path_name_et);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			if (footprint_path_name_et.getText().toString().trim().isEmpty()) {
				T.showShort(this, "标题不能为空");
				break;
			}
			if (list.size() == 0) {
				T.showShort(this, "请选择足迹点");
				break;
			}
			if (!FootPrintHaveLatlng()) {
				T.showShort(this, "足迹点信息不完整");
				break;
			}
			createFootMark();
			break;
		case R.id.footprint_path_select:
			Intent intent = new Intent(this, SelectFootprintActivity.class);
			startActivityForResult(intent, REQCODE_SELECTFOOT);
			break;
		}
	}

	/**
	 * 足迹点是否存在经纬度信息
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean FootPrintHaveLatlng() {
		boolean haveLatlng = true;
		for (int i = 0; i < list.size(); i++) {
			// A point fails when either coordinate string is empty, and the first failure ends the
			// loop.
			if (list.get(i).fp_longitude.isEmpty() || list.get(i).fp_latitude.isEmpty()) {
				haveLatlng = false;
				break;
			}
		}
		return haveLatlng;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQCODE_SELECTFOOT:
			if (resultCode == RESULT_OK) {
				// clear empties the old list, which the list returned by the picker then replaces.
				list.clear();
				list = (List<FootPoint>) data.getSerializableExtra("listFoot");
				L.i("WZKJ", "listFoot:        " + list.size());
				initOverlay(list);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 在地图上绘制足迹路线和足迹点标记
	 */
	private void initOverlay(List<FootPoint> list) {
		// Removes the previous markers and line so that picking points again does not stack
		// overlays.
		for (Marker m : listMaker) {
			m.remove();
		}
		listMaker.clear();
		if (pathPolyline != null) {
			pathPolyline.remove();
			pathPolyline = null;
		}
		List<LatLng> listLatLng = new ArrayList<LatLng>();
		int length = list.size();
		for (int i = 0; i < length; i++) {
			// Coordinates are stored as strings and parsed here; LatLng takes latitude first.
			listLatLng.add(new LatLng(Double.parseDouble(list.get(i).fp_latitude), Double.parseDouble(list.get(i).fp_longitude)));
		}
		// A line and markers are drawn only for two or more points, so a single point draws
		// nothing. zIndex i + 5 places each later marker above the one before it.
		if (length > 1) {
			OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA69CD99).points(listLatLng);
			pathPolyline = mBaiduMap.addOverlay(ooPolyline);
			for (int i = 0; i < length; i++) {
				LatLng llC = new LatLng(Double.parseDouble(list.get(i).fp_latitude), Double.parseDouble(list.get(i).fp_longitude));
				OverlayOptions ooC = new MarkerOptions().position(llC).icon(locationBitmap).zIndex(i + 5);
				Marker marker = (Marker) mBaiduMap.addOverlay(ooC);
				listMaker.add(marker);
			}
		}
	}

	/**
	 * 创建足迹线路
	 * 
	 */
	private void createFootMark() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("title", footprint_path_name_et.getText().toString().trim());
		// The points are written to JSON text and parsed back into a JSONArray, so the request
		// carries an array of objects with FootPoint's fields.
		String jsonString = JSON.toJSONString(list, true);
		JSONArray jsonArray = JSON.parseArray(jsonString);
		params.put("points", jsonArray);
		L.i("WZKJ", "jsonString   " + jsonString);
		L.i("WZKJ", "jsonArray   " + jsonArray);
		this.getResultByWebService("footMark", "saveFootMark", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					// The success toast adds the server's message before the screen closes.
					T.showShort(CreatePathActivity.this, "创建成功 :   " + result.getMsg());
					CreatePathActivity.this.finish();
				} else {
					T.showShort(CreatePathActivity.this, result.getMsg());
				}

			}
		});
	}

	@Override
	protected void onResume() {

		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The map view is destroyed with the activity and its field cleared.
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
}
