/*
 * Shows a paged list of destinations for one region, with a region picker and a map view. onCreate
 * reads the region from the launching intent, builds the views in initview, then loads page 1
 * through initdata. Pull-to-refresh, load-more and region picks all go back through initdata,
 * which shares pageNo, region_id and the adapter-backed list with them. The map half places
 * markers from shArrayLists, centres and zooms to fit them in setmapCenter, and opens an info
 * window when a marker is tapped. Location data kept by QHWservice reaches the map through
 * onSucceed.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.TopDestinationListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.bean.qw.DestinationsJson;
import com.welrovio.quhuwai.bean.qw.TopDestinations;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.dialog.RegionPopWindow;
import com.welrovio.quhuwai.activity.scene.DestinationDetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for tv_area and the item listener for the region popup,
 * so region picks land in onItemClick below.
 */
public class wzkj_w_3 extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnLocationSucceed,PlatformActionListener, Handler.Callback  {

	private SwipeRefreshLayout mSwipe;
	private RefreshListView lv_destination;
	/**
	 * Backing rows for topDestinationListAdapter; initdata fills it in place with clear and addAll
	 * and never reassigns it, so each change is followed by notifyDataSetChanged.
	 */
	private List<TopDestinations> list;
	private TopDestinationListAdapter topDestinationListAdapter;

	/**
	 * Page to request next; 1 means the first page, and load-more raises it before sending its
	 * request.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	private RegionPopWindow regionPopWindow;

	private TextView tv_area;
	/**
	 * Region number sent as region_id; the label switch reads it as region_id-1, so 1 to 6 pick a
	 * label and the intent default 0 leaves the text unchanged.
	 */
	private int region_id;

	private RelativeLayout ll;

	private TextView tv_list;
	private TextView tv_map;
	
	/**
	 * Points shown on the map; markers, centring, lines and the info window all read it, and each
	 * skips entries with an empty latitude or longitude.
	 */
	private ArrayList<ShareBeanListFound> shArrayLists;
	private BaiduMap mBaiduMap;
	private MapView mMapView;

	private View map_rel;
	private TextView text_type_id;
	private ImageView image_bg;
	private TextView distance_id;
	
	private View find_dialog;

	/**
	 * Marker icons by key; initMap stores icon1 under "1" and reads only that key.
	 */
	Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();

	BitmapDescriptor icon1 = BitmapDescriptorFactory
			.fromResource(R.drawable.map_location_red);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_qw_destination);

		// Created before initview so that tv_area's click handler can show it.
		regionPopWindow = new RegionPopWindow(2);

		pageNo = 1;
		// Without a "region_type" extra, region_id is 0.
		region_id = this.getIntent().getIntExtra("region_type",0);

		initview();

		// The "first" mode shows a progress dialog and replaces the list.
		initdata("first");

	}

	/**
	 * 初始化界面
	 */
	private void initview(){

		ll= (RelativeLayout) findViewById(R.id.ll);
		lv_destination = (RefreshListView) findViewById(R.id.lv_destination);

		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(this);

		// Values 1 to 6 map to one of six region labels; any other value leaves the layout's own
		// text.
		switch (region_id-1){
			case 0:
				tv_area.setText("西南");
				break;
			case 1:
				tv_area.setText("西北");
				break;
			case 2:
				tv_area.setText("东北");
				break;
			case 3:
				tv_area.setText("华东");
				break;
			case 4:
				tv_area.setText("华南");
				break;
			case 5:
				tv_area.setText("华北");
				break;
		}

		Drawable drawable = getResources().getDrawable(R.drawable.wzkj_w_choose_small3x_o);
		// Scales the arrow icon to three quarters of its size, dividing first in integers, so a 40
		// px width gives 40/4*3 = 30.
		drawable.setBounds(0, 0, drawable.getMinimumWidth()/4*3, drawable.getMinimumHeight()/4*3);
		tv_area.setCompoundDrawablePadding(10);
		tv_area.setCompoundDrawables(null, null, drawable, null);

		list = new ArrayList<TopDestinations>();

		if(topDestinationListAdapter == null){
			topDestinationListAdapter = new TopDestinationListAdapter(list,this);
		}
		lv_destination.setAdapter(topDestinationListAdapter);
		topDestinationListAdapter.notifyDataSetChanged();

		//下拉刷新
		mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
		// Set the color scheme of the SwipeRefreshLayout by providing
		// 4 color resource ids
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 1 so the "down" branch can replace the list.
				pageNo = 1;
				initdata("down");
			}
		});

		//加载更多
		lv_destination.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			@Override
			public void onLoad() {
				// The page number is raised before the request, and the "more" branch of the
				// callback undoes it when the page comes back empty or the request fails.
				pageNo ++;
				initdata("more");
			}
		});

		//点击事件
		lv_destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(wzkj_w_3.this,DestinationDetailsActivity.class);
				// Passes the tapped row's destination_id to the details screen.
				intent.putExtra("destination_id",list.get(position).destination_id);
				startActivity(intent);
			}
		});
	}


	/**
	 * 初始化网络数据
	 * @param type
     */
	private void initdata(final String type){

		// Only the "first" mode opens the dialog, but closeDialog at the end of the callback runs
		// for every mode.
		if(type.equals("first")) {
			showProgressDialog("加载中");
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("pageSize",pageSize);
		params.put("region_id",region_id);
		// The request carries pageNo, pageSize and region_id; the callback learns which mode it
		// serves from the captured type.
		getResultByWebServiceNoCache("qhw1001",
				"func_sub1005", params, 30000, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Code 0 means the call returned; its message is then parsed as
						// DestinationsJson, whose own resultCode "0" marks a successful query.
						if (result.getCode() == 0) {
								DestinationsJson json = JSON.parseObject(result.getMsg(), DestinationsJson.class);
								if("0".equals(json.getResultCode())){
									List<TopDestinations> resultList=json.resultList;
									// "first" and "down" both replace the list; "first" also
									// scrolls to the top, while "down" stops the swipe spinner.
									if(type.equals("first")){
										list.clear();
										list.addAll(resultList);
										topDestinationListAdapter.notifyDataSetChanged();
										lv_destination.setSelection(0);
									}else if(type.equals("down")){
										list.clear();
										list.addAll(resultList);
										topDestinationListAdapter.notifyDataSetChanged();
										mSwipe.setRefreshing(false);
									}else if(type.equals("more")){
										// An empty page means there are no more rows, so pageNo
										// goes back, e.g. from 3 to 2, and the next load-more asks
										// for page 3 again.
										if(resultList.size() > 0){
											list.addAll(resultList);
											topDestinationListAdapter.notifyDataSetChanged();
											lv_destination.loadMoreFinished();
										}else{
											pageNo--;
											lv_destination.loadMoreFinished();
										}
									}

								}else{
									// When the query or the call fails, a load-more rolls back its
									// page so that no page is skipped later.
									if(type.equals("more")){
										pageNo--;
									}
									topDestinationListAdapter.notifyDataSetChanged();
									mSwipe.setRefreshing(false);
								}
						} else {
							if(type.equals("more")){
								pageNo--;
							}
							T.showShort(wzkj_w_3.this, "连接失败");
						}

						// These resets run after every branch, so the spinner, the load-more
						// footer and the dialog are cleared whatever the mode or result.
						topDestinationListAdapter.notifyDataSetChanged();
						mSwipe.setRefreshing(false);
						lv_destination.loadMoreFinished();
						closeDialog();

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Recentres the map on the position kept by QHWservice.
			case R.id.orgin_location_bt: {
				LatLng ll = new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);
				moveToLatlng(ll);
				break;
			}
			case R.id.tv_area:
				// Opens the region popup with ll and this activity passed in, so a pick arrives in
				// onItemClick.
				regionPopWindow.showPopWindow(v, this, this, ll, 2);
				break;
			case R.id.tv_map:
				// Map mode hides the list and its refresh layout and swaps which toggle is
				// visible; the tv_list case reverses each of these.
				map_rel.setVisibility(View.VISIBLE);
				mSwipe.setVisibility(View.GONE);
				lv_destination.setVisibility(View.GONE);
				tv_list.setVisibility(View.VISIBLE);
				tv_map.setVisibility(View.GONE);
				break;
			case R.id.tv_list:
				map_rel.setVisibility(View.GONE);
				mSwipe.setVisibility(View.VISIBLE);
				lv_destination.setVisibility(View.VISIBLE);
				tv_list.setVisibility(View.GONE);
				tv_map.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes the popup first, then applies the chosen region.
		regionPopWindow.popupWindowDissmiss();
		switch (position){
			case 0:
				tv_area.setText("西南");
				break;
			case 1:
				tv_area.setText("西北");
				break;
			case 2:
				tv_area.setText("东北");
				break;
			case 3:
				tv_area.setText("华东");
				break;
			case 4:
				tv_area.setText("华南");
				break;
			case 5:
				tv_area.setText("华北");
				break;
		}
		// position+1 keeps region_id on the same 1-to-6 scale that initview reads, e.g. position 3
		// gives region_id 4 and the same label.
		region_id = position+1;
		pageNo = 1;
		// Restarts from page 1 in "first" mode, so the old region's rows are replaced rather than
		// appended.
		initdata("first");
	}

	private void initMap(){
		//窗口加载
		find_dialog = inflater.inflate(R.layout.map_qw_share_lb_window_layout2,null);
		text_type_id = (TextView) find_dialog.findViewById(R.id.text_type_id);
		image_bg = (ImageView) find_dialog.findViewById(R.id.image_bg);
		distance_id = (TextView) find_dialog.findViewById(R.id.distance_id);

		// Fills shArrayLists with three fixed points before the centring and marker code reads it.
		shArrayLists = new ArrayList<ShareBeanListFound>();
		ShareBeanListFound a1=new ShareBeanListFound();
		a1.fp_longitude="103.9789000000";//经度
		a1.fp_latitude="30.5001310000";//纬度
		ShareBeanListFound a2=new ShareBeanListFound();
		a2.fp_longitude="104.0650660000";
		a2.fp_latitude="30.6313540000";
		ShareBeanListFound a3=new ShareBeanListFound();
		a3.fp_longitude="103.9045200000";
		a3.fp_latitude="30.6521100000";

		shArrayLists.add(a1);
		shArrayLists.add(a2);
		shArrayLists.add(a3);

		iconMap.put("1", icon1);

		map_rel = findViewById(R.id.map_rel);
		map_rel.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.find_info_bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		// Centring runs before markers are added; both read the same list.
		setmapCenter(shArrayLists);
		for (int j = 0; j < shArrayLists.size(); j++) {
			if(!shArrayLists.get(j).fp_latitude.isEmpty() && !shArrayLists.get(j).fp_longitude.isEmpty()) {
				// LatLng takes latitude first, while the bean stores longitude and latitude as
				// separate strings.
				LatLng ll = new LatLng(Double.parseDouble(shArrayLists.get(j).fp_latitude), Double.parseDouble(shArrayLists.get(j).fp_longitude));
				boolean isFirst = (j == 0);
				addMarKer(ll, iconMap.get("1"), shArrayLists.get(j).fp_id, isFirst);
			}
		}
		mBaiduMap.setMyLocationEnabled(true);

		// A coordinate below 1 is taken as no fix yet, so the map waits for QHWservice to call
		// onSucceed; otherwise the known location is applied at once.
		if(QHWservice.currentLatitude < 1 || QHWservice.currentLongitude < 1){
			QHWservice.setOnLocationSucceed(this);
		}else{
			onSucceed(null);
		}

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent ev) {
				// Releasing or dragging on the map hides any open info window.
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						// 隐藏InfoWindow的地方
						mBaiduMap.hideInfoWindow();
						break;
					case MotionEvent.ACTION_MOVE:
						// 隐藏InfoWindow的地方
						mBaiduMap.hideInfoWindow();

						break;
				}
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Opens the window for the tapped marker without moving the map.
				showMapWindow(marker,false);
				return false;
			}
		});
	}

	/**
	 * 点击标签,显示弹框
	 * @param marker
	 */
	private void showMapWindow(Marker marker,boolean isMove) {
		// Walks every point, matches the marker through the fp_id kept in its title, and shows the
		// window at the matching point.
		for (ShareBeanListFound shb : shArrayLists) {
			if(!shb.fp_longitude.isEmpty() && !shb.fp_latitude.isEmpty()){
				// Distance from the current position, cut to whole metres; above 1000 it shows
				// whole kilometres by integer division, so 2500 gives "2km" and 1000 stays
				// "1000m".
				int distance = (int) BMapUtil.GetDistance(QHWservice.currentLongitude, QHWservice.currentLatitude, Double.parseDouble(shb.fp_longitude), Double.parseDouble(shb.fp_latitude));
				if (distance > 1000) {
					distance_id.setText((distance / 1000) + "km");
				} else {
					distance_id.setText(distance + "m");
				}
				LatLng ll = new LatLng(Double.parseDouble(shb.fp_latitude), Double.parseDouble(shb.fp_longitude));
				// addMarKer wrote fp_id into the title as text, so it parses back to the same
				// long.
				long fd_id = Long.parseLong(marker.getTitle());
				if (fd_id == shb.fp_id) {
					text_type_id.setText(shb.fp_content);
					Glide.with(this).load(MyURL.getImageUrlShrink(shb.fp_img)).placeholder(R.drawable.default_img).error(R.drawable.default_img_error).into(image_bg);

					image_bg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					if (isMove) {
						moveToLatlng(ll);
					}

					// The offset passed is the negated 40dp value from DensityConstant, placing
					// the window relative to the point rather than on it.
					InfoWindow mInfoWindow = new InfoWindow(find_dialog, ll, -DensityConstant.getInstance().getDp40(this));
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
			}
		}
	}

	/**
	 * 把地图移动到当前经纬度位置
	 */
	private void moveToLatlng(LatLng ll){
		// Null is ignored; otherwise the map animates to the point, keeping its zoom.
		if(ll != null){
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	@SuppressLint("SdCardPath")
	private boolean isInstallByread(String packageName) {
		// Reports whether a directory for the package name exists under /data/data.
		return new File("/data/data/" + packageName).exists();
	}
	/**
	 * 添加地图上的标签
	 *
	 * @param ll
	 */
	private void addMarKer(LatLng ll, BitmapDescriptor icon, long fp_id, boolean ismove) {
		// Adds the marker at z-index 9 and keeps fp_id in its title, which showMapWindow uses to
		// find the matching point.
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon).zIndex(9).draggable(true);
		Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
		mMarker.setTitle(fp_id + "");
		mMarker.setDraggable(false);
	}

	public void setmapCenter(ArrayList<ShareBeanListFound> shArrayLists) {
		List<Float> latlist = new ArrayList<Float>();
		List<Float> lonlist = new ArrayList<Float>();
		for(ShareBeanListFound shb:shArrayLists){
			// Only points with both coordinates count; each is parsed as a double and then stored
			// as a float.
			if(!shb.fp_latitude.isEmpty() && !shb.fp_longitude.isEmpty()){
				latlist.add((float) Double.parseDouble(shb.fp_latitude));
				lonlist.add((float) Double.parseDouble(shb.fp_longitude));
			}
		}
		if(latlist.size() > 0 && lonlist.size() > 0){
			float maxLatitude = getMax(latlist);
			float maxLongitud = getMax(lonlist);
			float minLatitude = getMin(latlist);
			float minLongitud = getMin(lonlist);

			// Distances in metres from widest to narrowest; the loop counts how many are at least
			// jl, and zoom is 4 plus that count, from 4 when jl exceeds 2000000 up to 21 when jl
			// is 0.
			int[] zoomLevel = { 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0 };
			//求得地图的中心点
			double nmaxlon = (maxLatitude + minLatitude) / 2;
			double nmidlon = (maxLongitud + minLongitud) / 2;
			LatLng latlon = new LatLng(nmaxlon, nmidlon);
			//获得两点的距离
			int jl = (int) DistanceUtil.getDistance(new LatLng(maxLatitude, maxLongitud), new LatLng(minLatitude, minLongitud));
			int i = 0;
			for (i = 0; i < zoomLevel.length && zoomLevel[i] >= jl; i++) {
			}
			float zoom = 4 + i;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latlon, zoom);
			mBaiduMap.setMapStatus(u);
		}else{
			//不存在地址的显示
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(null, 9);
			mBaiduMap.setMapStatus(u);
		}
	}

	/**
	 * 初始化线
	 */
	public void initLines() {
		// 添加折线
		List<LatLng> points = new ArrayList<LatLng>();

		// Builds the line from the same points as the markers, in list order; fewer than two
		// points draw nothing.
		for(ShareBeanListFound shb:shArrayLists){
			if(!shb.fp_latitude.isEmpty() && !shb.fp_longitude.isEmpty()){
				LatLng l =new LatLng(Double.parseDouble(shb.fp_latitude),Double.parseDouble(shb.fp_longitude));
				points.add(l);
			}
		}

		int bgColors = Color.rgb(255, 37, 37);
		if (points.size() >= 2) {
			List<Integer> colors = new ArrayList<Integer>();
			colors.add(bgColors);
			OverlayOptions ooPolyline = new PolylineOptions().width(10).color(bgColors).points(points);
			mBaiduMap.addOverlay(ooPolyline);
		}
	}

	/**
	 * 获取最大数
	 *
	 * @param array
	 * @return
	 */
	public float getMax(List<Float> array) {
		// Expects a non-empty list; setmapCenter calls it only when both lists have entries. For
		// [30.50, 30.63, 30.65] it returns 30.65.
		float max = array.get(0);
		for (int i = 1; i < array.size(); i++) {
			if (max < array.get(i)) {
				max = array.get(i);
			}
		}
		return max;
	}

	/**
	 * 获取最小数
	 *
	 * @param array
	 * @return
	 */
	public float getMin(List<Float> array) {
		// Same precondition as getMax; for [103.98, 104.07, 103.90] it returns 103.90.
		float min = array.get(0);
		for (int i = 1; i < array.size(); i++) {
			if (min > array.get(i)) {
				min = array.get(i);
			}
		}
		return min;
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, so no message is marked as handled here.
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> res) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	@Override
	public void onSucceed(MyLocationData locData) {
		// Ignores locData and reads QHWservice.locData instead, which is why initMap can pass
		// null.
		mBaiduMap.setMyLocationData(QHWservice.locData);
	}

	@Override
	public void onFailure() {

	}
}
