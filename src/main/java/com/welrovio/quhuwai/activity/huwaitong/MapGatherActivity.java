/*
 * Lets a group's creator choose a gathering point on a map and submit it to the server. On create
 * it reads the group id, loads the group and its stored setting, wires the map and search
 * listeners, and centres the map on the stored point or on the current location. Only the creator
 * gets long-press, POI-tap, search and result-marker selection; these store the point in newOrigin
 * and slide up a settings window, which map movement slides away again. setGatherPoint sends
 * newOrigin to the web service and, on success, saves the local GroupSetting and posts a system
 * notice.
 */
package com.welrovio.quhuwai.activity.huwaitong;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.MyApplication;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.MapPointSearchResultAdapter;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.GroupSettingDAO;
import com.welrovio.quhuwai.db.bean.GroupSetting;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互外通设置集合点
 * 
 */
public class MapGatherActivity extends BaseActivity implements
		ViewTreeObserver.OnGlobalLayoutListener,  OnLocationSucceed {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * The single selection marker; setMarKer moves it rather than adding another, so it must be
	 * reset to null whenever the map is cleared.
	 */
	private Marker mMarkerA;
	private TextView locationname,actionbar_right;
	private EditText origin_seek_et;
	/**
	 * origin_icon draws the selection marker and origin_icon2 draws search-result markers.
	 */
	BitmapDescriptor origin_icon = BitmapDescriptorFactory
			.fromResource(R.drawable.location_h);
	BitmapDescriptor origin_icon2 = BitmapDescriptorFactory
			.fromResource(R.drawable.location_n);
	private View origin_setting_window,origin_setting_window_ll;
	private ListView map_search_result_list ;
	private MapPointSearchResultAdapter resultAdapter;
	/**
	 * Markers of the current search results, used by the marker click listener to tell result
	 * markers apart from the selection marker.
	 */
	private List<Marker> seekMarker = new ArrayList<Marker>();
	//声明POI检索对象
	private PoiSearch mPoiSearch;
	/**
	 * Backs the result adapter, so it is refilled in place and the adapter notified rather than
	 * replaced.
	 */
	private List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
	/**
	 * Whether the settings window is slid in; showSettingWindow animates only when this changes.
	 */
	boolean isShow = false;
	private long  groupId;
	/**
	 * Centre last chosen by initOverlay, taken from the stored setting or the service's current
	 * location.
	 */
	private double latitude;
	private double longitude;
	/**
	 * May be null from the DAO; initOverlay then replaces it with a blank setting for this group.
	 */
	private GroupSetting groupSetting;
	private Group userGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_map_gather,
				null);
		setContentView(view);

		((TextView) findViewById(R.id.actionbar_title)).setText("设置集合点");
		// Defaults to 0 when the intent carries no "groupId"; the group is looked up by the id as
		// a string.
		groupId =  getIntent().getLongExtra("groupId", 0);
		userGroup = GroupDAO.getInstance().findById(String.valueOf(groupId));
		// initView must run before initOverlay because initOverlay draws on mBaiduMap, which
		// initView creates.
		initView();
		groupSetting = GroupSettingDAO.getInstance().findById(groupId);
		initOverlay();
		getData();
		// The window's height is only known after layout, so hiding it waits for onGlobalLayout.
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void getData() {
		showProgressDialog("加载中...");
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// The listener is never removed and fires on every layout, so isFirst limits this to the
		// first one; a zero-duration animation pushes the window down by its content height plus
		// the 15dp margin, hiding it.
		if (isFirst) {
			isFirst = false;
			ObjectAnimator oa = ObjectAnimator.ofFloat(origin_setting_window,
					"translationY", 0,
					origin_setting_window_ll.getHeight() + height).setDuration(0);
			oa.start();
		}
	}
	private void initView() {
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setText("列表");
		actionbar_right.setVisibility(View.VISIBLE);
		origin_setting_window_ll = findViewById(R.id.origin_setting_window_ll);
		// Extra slide distance so the window clears the screen edge; at density 3 this is 45px, so
		// a 200px window moves 245px.
		height = DensityUtils.dp2px(this, 15);
		origin_setting_window = findViewById(R.id.origin_setting_window);
		locationname = (TextView) findViewById(R.id.locationname);
		map_search_result_list = (ListView) findViewById(R.id.map_search_result_list);
		origin_seek_et=(EditText) findViewById(R.id.origin_seek_et);
		resultAdapter = new MapPointSearchResultAdapter(allPoi, this);
		map_search_result_list.setAdapter(resultAdapter);
		// A result row builds a dialog whose single item submits that POI; position is captured
		// for use in the item callback.
		map_search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				SelectDialog dialog = new SelectDialog(MapGatherActivity.this);
				dialog.setItem("设置为集合点");
				dialog.setTitle("集合点");
				dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
					
					@Override
					public void click(int item) {
						// Submits straight away without showing the settings window.
						newOrigin = allPoi.get(position).location;
						setGatherPoint();
					}
				});
			}
		});
		
		mMapView = (MapView) findViewById(R.id.origin_bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		//初始化搜索模块
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			
			@Override
			public void onGetPoiResult(PoiResult result) {
				// Clearing first means a search with no results empties the list, while the map
				// keeps its markers.
				allPoi.clear();
				// 无搜索结果时不返回列表
				if (result.getAllPoi() == null) {
					resultAdapter.notifyDataSetChanged();
					return;
				}
				allPoi.addAll(result.getAllPoi());
				showSearchResultToMap();
				resultAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiResult) {
			}
		});
		// Only the group's creator may pick a point; for anyone else the search layout is hidden
		// and no selection listeners are set, leaving the map view-only.
		if(userGroup!=null&&userGroup.creat_userid == AppConfig.getUserInfo().getUser_id()){
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(LatLng point) {
				locationname.setText("地图上的点");
				setMarKer(point);
				showSettingWindow(true);
				// Long-pressed points have no name, so a generic label is shown.
				newOrigin = point;
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point) {
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				locationname.setText(poi.getName());
				setMarKer(poi.getPosition());
				newOrigin = poi.getPosition();
				showSettingWindow(true);
				// Returning true consumes the POI tap.
				return true;
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
				// Any status change the map reports hides the settings window, so it never floats
				// over a moved map.
				showSettingWindow(false);
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Identity check against seekMarker means only search-result markers react;
				// tapping the selection marker itself changes nothing.
				for (Marker item : seekMarker) {
					if(item == marker){
						showSettingWindow(true);
						setMarKer(marker.getPosition());
						locationname.setText(marker.getTitle());
						newOrigin = marker.getPosition();
						break;
					}
				}
				// Returning false leaves the map's default marker handling in place.
				return false;
			}
		});
		}else{
			findViewById(R.id.searlayout).setVisibility(View.GONE);
		}
		// A coordinate below 1 is treated as no fix yet, so centring waits for the service
		// callback; otherwise onSucceed runs now and reads the service fields itself.
		if(QHWservice.currentLatitude <1 
				|| QHWservice.currentLongitude <1){
			QHWservice.setOnLocationSucceed(this);
		}else{
			onSucceed(null);
		}
	}
	
	private void showSearchResultToMap(){
		// clear removes every overlay, so marker references are dropped and initOverlay redraws
		// the stored gather point before the results are added.
		mBaiduMap.clear();
		// 清除地图后原有的标记已失效
		mMarkerA = null;
		seekMarker.clear();
		initOverlay();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (PoiInfo poiInfo : allPoi) {
			addMarKer(poiInfo.location,poiInfo.name);
			builder.include(poiInfo.location);
		}
		LatLngBounds build = builder.build();
		// Fits the bounds of all result points into the map view's pixel size, overriding the
		// re-centre initOverlay just started.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(build,mMapView.getWidth(),mMapView.getHeight());
		mBaiduMap.animateMapStatus(u);
	}
	boolean isFirst = true;
	private int height;
	@SuppressLint("NewApi")
	private void showSettingWindow(boolean show) {
		// Show slides the window from its hidden offset to 0 with an overshoot over 350ms; hide
		// runs the reverse without overshoot.
		if (isShow != show) {
			isShow = show;
			if (show) {
				ObjectAnimator oa = ObjectAnimator
						.ofFloat(origin_setting_window, "translationY",
								origin_setting_window_ll.getHeight() + height, 0)
						.setDuration(350);
				oa.setInterpolator(new OvershootInterpolator());
				oa.start();
			} else {
				ObjectAnimator oa = ObjectAnimator
						.ofFloat(origin_setting_window, "translationY", 0,
								origin_setting_window_ll.getHeight() + height).setDuration(350);
				oa.start();
			}
		}
	}

	/**
	 * 初始化绘图
	 */
	public void initOverlay() {
		// A stored point counts only when both coordinates are non-zero; otherwise the map centres
		// on the device location with no marker.
		if(groupSetting!=null){
			if(groupSetting.latitude!=0&&groupSetting.longitude!=0){
				latitude = groupSetting.latitude ;
				longitude = groupSetting.longitude ;	
				LatLng ll = new LatLng(latitude, longitude);
				setMarKer(ll);
				moveToLatlng(ll);
			}else{
				latitude = QHWservice.currentLatitude;
				longitude = QHWservice.currentLongitude;
				LatLng ll = new LatLng(latitude,longitude);
				moveToLatlng(ll);
			}
		}else{
			latitude = QHWservice.currentLatitude;
			longitude = QHWservice.currentLongitude;
			LatLng ll = new LatLng(latitude,longitude);
			moveToLatlng(ll);
			// Gives later saves an object already tied to this group.
			groupSetting = new GroupSetting();
			groupSetting.groupId = groupId;
		}
	}
	
	/**
	 * 选择框显示位置
	 * @param ll
	 */
	private void setMarKer(LatLng ll){
		// 定义Maker坐标点
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(origin_icon)
				.zIndex(9).draggable(true);
		// The options are used only when no selection marker exists yet.
		if (mMarkerA != null) {
			mMarkerA.setPosition(ll);
		} else {
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		}
	}
	
	/**
	 * 显示搜索到的地点
	 * @param ll
	 * @param title
	 */
	private void addMarKer(LatLng ll,String title){
		// 定义Maker坐标点
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(origin_icon2)
				.zIndex(9).draggable(true);
		// Result markers keep their title for the location label on tap and are made non-draggable
		// after creation.
		Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		mMarker.setTitle(title);
		mMarker.setDraggable(false);
		seekMarker.add(mMarker);
	}
	
	/**
	 * 移动到指定位置
	 * @param ll
	 */
	private void moveToLatlng(LatLng ll){
		// Guards callers that may pass no point.
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			// Toggles between list and map; the button names the view it will switch to.
			int visibility = map_search_result_list.getVisibility();
			if(visibility == View.GONE){
				map_search_result_list.setVisibility(View.VISIBLE);
				actionbar_right.setText("地图");
			}else{
				map_search_result_list.setVisibility(View.GONE);
				actionbar_right.setText("列表");
			}
			break;
		case R.id.orgin_location_bt:
			// Re-centres on the service's latest location without moving the selection.
			LatLng ll = new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);
			moveToLatlng(ll);
			break;
			case R.id.origin_seek:
				String str = origin_seek_et.getText().toString();
				if(TextUtils.isEmpty(str)){
					T.showShort(this, "请输入");
					return;
				}
				// Searches around the current map centre with a radius of 60% of the visible
				// diagonal; a 5000m diagonal gives 3000m, truncated to whole metres by the cast.
				MapStatus mapStatus = mBaiduMap.getMapStatus();
				LatLngBounds bound = mapStatus.bound;
				double distance = DistanceUtil.getDistance(bound.northeast, bound.southwest)*0.6;
				PoiNearbySearchOption option = new
						PoiNearbySearchOption().location(mapStatus.target)
						.keyword(str).pageNum(0).radius((int)distance);
				mPoiSearch.searchNearby(option);
				break;
			case R.id.origin_setting_btn:
				setGatherPoint();
				break;
		default:
			break;
		}
	}
	private LatLng newOrigin;
	private void setGatherPoint(){
		// newOrigin stays null until the user picks a point by any of the selection paths.
		if(newOrigin!=null){
			showProgressDialog("正在设置...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("groupId", groupId);
			params.put("latitude", newOrigin.latitude);
			params.put("longitude", newOrigin.longitude);
			getResultByWebService("activity", "setGatherPoint", params, new WebServiceCallBack() {

				@Override
				public void callBack(Result result) {
					// Success needs both a transport code of 0 and a JSON resultCode of "0";
					// either failure shows the returned message, and the dialog is closed in every
					// branch.
					if (result.getCode() == 0) {
						BaseJsonObj jsonObj = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
						if("0".equals(jsonObj.getResultCode())){
							// Covers a setting lost since initOverlay so the save below has an
							// object.
							if(groupSetting == null){
								groupSetting = new GroupSetting();
								groupSetting.groupId = groupId;
							}
							groupSetting.latitude = newOrigin.latitude;
							groupSetting.longitude = newOrigin.longitude;
							// After saving locally, the result, the application-wide group id and
							// a type 4 system message with isNotHint set are posted for the rest
							// of the app.
							GroupSettingDAO.getInstance().save(groupSetting);
							T.showShort(MapGatherActivity.this,"设置成功");
							setResult(RESULT_OK);
							MyApplication.gatherSetGroupId = groupId;
							SCSystemMsg sysmsg=new SCSystemMsg();
							sysmsg.isNotHint = true;
							sysmsg.fromUserId = groupId;
							sysmsg.type=4;
							NoticeCenter.Instance().PostNotice("ONRECV_SYSMSG_BROADCAST", sysmsg);
						}else{
							T.showShort(MapGatherActivity.this,jsonObj.getMessage());
						}
					} else {
						T.showShort(MapGatherActivity.this, result.getMsg());
					}
					closeAlertDialog();
				}

			});
		}else{
			T.showShort(this, "请在地图上选一点");
		}
	}
	
	@Override
	protected void onDestroy() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
		QHWservice.removeOnLocationSucceed(this);
	}

	@Override
	public void onSucceed(MyLocationData locData) {
		// The argument is ignored, which is why initView can pass null; position and location data
		// come from the service's static fields.
		LatLng ll = new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setMyLocationData(QHWservice.locData);
	}

	@Override
	public void onFailure() {
	}
}
