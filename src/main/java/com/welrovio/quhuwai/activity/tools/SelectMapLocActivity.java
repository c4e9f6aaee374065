/*
 * Reverse-geocodes the current position held in QHWservice and lists the nearby places by name and
 * address. The place the user taps is returned as a MyLocation in the "myloc" extra with
 * RESULT_OK. The adapter starts empty, and the geocoder listener fills allPoi and data in the same
 * loop, so their positions line up.
 */
package com.welrovio.quhuwai.activity.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地图中的位置
 * 
 */
public class SelectMapLocActivity extends BaseActivity {

	private ListView select_map_loc_lv;
	private SimpleAdapter simpleAdapter;
	private List<PoiInfo> allPoi;
	/**
	 * Each row map uses the keys "title" and "content", which the SimpleAdapter binds to the two
	 * text views.
	 */
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_map_loc);

		TextView tlt = (TextView) findViewById(R.id.actionbar_title);
		tlt.setText("选择地址");

		select_map_loc_lv = (ListView) findViewById(R.id.select_map_loc_lv);
		simpleAdapter = new SimpleAdapter(SelectMapLocActivity.this, data,
				R.layout.simple_listview_item, // 加载的布局
				new String[] { "title", "content" }, // 对应的值
				new int[] { R.id.simple_item_title_tv,
						R.id.simple_item_content_tv }); // 对应上面Map视图的id
		select_map_loc_lv.setAdapter(simpleAdapter);
		select_map_loc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows exist only after allPoi is assigned, so a click always finds allPoi set and
				// the same index as the row.
				PoiInfo poiInfo = allPoi.get(position);
				if (poiInfo != null) {
					MyLocation loc = new MyLocation();
					loc.setCity(poiInfo.city);
					loc.setName(poiInfo.name);
					loc.setLatitude(poiInfo.location.latitude);
					loc.setLongitude(poiInfo.location.longitude);
					Intent d = new Intent();
					d.putExtra("myloc", loc);
					setResult(RESULT_OK, d);
					finish();
				}
			}
		});

		// 初始化搜索模块，注册事件监听
		GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// Only a reverse request is made, so this path only reports an error and otherwise
				// does nothing.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					T.showShort(SelectMapLocActivity.this, "抱歉，未能找到结果");
					return;
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					T.showShort(SelectMapLocActivity.this, "抱歉，未能找到结果");
					return;
				}
				// Rows are appended without clearing, which suits the single request this activity
				// makes.
				allPoi = result.getPoiList();
				for (PoiInfo poiInfo : allPoi) {
					Map<String, String> dataItem = new HashMap<String, String>();
					dataItem.put("title", poiInfo.name);
					dataItem.put("content", poiInfo.address);
					data.add(dataItem);
				}
				simpleAdapter.notifyDataSetChanged();
			}
		});
		// The request uses the static position as it is, even if no fix has arrived yet.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(
				QHWservice.currentLatitude, QHWservice.currentLongitude)));
	}
}
