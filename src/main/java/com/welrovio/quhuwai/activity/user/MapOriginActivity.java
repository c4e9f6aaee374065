/*
 * Lets the user pick a starting point on a Baidu map, save it to the server and copy it into the
 * locally cached user info. A long press, a tap on a map POI, or a tap on a search-result marker
 * moves the single origin marker, stores the point in newOrigin and slides the bottom panel up.
 * Any change of the map status slides the panel back down. A keyword search runs a nearby POI
 * search around the map centre, then redraws the saved origin plus one marker per hit. The setting
 * button sends newOrigin to "setStartPoint"; on success it is written into AppConfig's user info,
 * which initOverlay reads.
 */
package com.welrovio.quhuwai.activity.user;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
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
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.List;

public class MapOriginActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,OnLocationSucceed {

	private MapView mMapView;
	private BaiduMap	mBaiduMap;
	private EditText	origin_seek_et;
	private PoiSearch	mPoiSearch;
	/**
	 * origin_icon draws the single origin marker (mMarkerA); origin_icon2 draws the search-result
	 * markers.
	 */
	BitmapDescriptor	origin_icon		= BitmapDescriptorFactory.fromResource(R.drawable.location_h);
	BitmapDescriptor	origin_icon2	= BitmapDescriptorFactory.fromResource(R.drawable.location_n);
	/**
	 * isFirst lets the instant hide run on the first layout pass only; isShow records whether the
	 * panel is up, so showSettingWindow animates only on a real change.
	 */
	boolean				isFirst			= true;
	boolean				isShow			= false;
	/**
	 * Holds every marker added by addMarKer, so onMarkerClick can tell search hits apart from the
	 * origin marker.
	 */
	List<Marker>		seekMarker		= new ArrayList<Marker>();
	/**
	 * The one origin marker that setMarKer reuses; it is set back to null after the map is
	 * cleared, so the next setMarKer adds a fresh overlay.
	 */
	private Marker		mMarkerA;
	private TextView	locationname;
	private View		origin_setting_window;
	/**
	 * 15dp in pixels, added to the inner layout's height to get the distance the panel moves when
	 * it is hidden.
	 */
	private int			height;
	private View origin_setting_window_ll;
	/**
	 * The last point the user picked; it stays null until a pick, and the setting button sends
	 * nothing while it is null.
	 */
	private LatLng	newOrigin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater().inflate(R.layout.activity_map_origin, null);
		setContentView(v);
		((TextView) findViewById(R.id.actionbar_title)).setText("设置原点");
		initView();
		initOverlay();
		// The panel's height is only known after layout, so the first hide waits for the
		// global-layout callback.
		v.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// 判断isFirst
		if (isFirst) {
			// Global layout fires on every layout pass, so the flag keeps this zero-duration hide
			// from running again after the first one.
			isFirst = false;
			ObjectAnimator oa = ObjectAnimator.ofFloat(origin_setting_window, "translationY",
					0, origin_setting_window_ll.getHeight()+height)
					.setDuration(0);
			oa.start();
		}
	}

	private void initView() {
		origin_setting_window_ll=findViewById(R.id.origin_setting_window_ll);
		height=DensityUtils.dp2px(this, 15);
		origin_setting_window = findViewById(R.id.origin_setting_window);
		locationname = (TextView) findViewById(R.id.locationname);
		origin_seek_et = (EditText) findViewById(R.id.origin_seek_et);
		mMapView = (MapView) findViewById(R.id.origin_bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// Starts the map at zoom level 14 before any recentring happens.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			
			@Override
			public void onGetPoiResult(PoiResult result) {
				List<PoiInfo> res = result.getAllPoi();
				// A missing or empty hit list leaves the current markers as they are.
				if(res==null||res.isEmpty()){
					return;
				}
				// clear() removes every overlay, the origin marker included, so mMarkerA is nulled
				// and initOverlay draws the saved origin again before the hits are added.
				mBaiduMap.clear();
				mMarkerA = null;
				initOverlay();
				// Collects every hit so the camera can be fitted to show all of them within the
				// map view's size.
				LatLngBounds.Builder b=new LatLngBounds.Builder();
				for(PoiInfo poiInfo:res){
					addMarKer(poiInfo.location, poiInfo.name);
					b.include(poiInfo.location);
				}
				LatLngBounds bounds=b.build();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds,mMapView.getWidth(),mMapView.getHeight());
				mBaiduMap.animateMapStatus(u);
			}
			
			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
				
			}
		});
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(LatLng point) {
				// A long-pressed point has no name, so a fixed label is shown.
				locationname.setText("地图上的点");
				setMarKer(point);
				showSettingWindow(true);
				newOrigin = point;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				showSettingWindow(true);
				setMarKer(mapPoi.getPosition());
				locationname.setText(mapPoi.getName());
				newOrigin = mapPoi.getPosition();
				return true;
			}
			
			@Override
			public void onMapClick(LatLng point) {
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
				// Fires while the map moves, so dragging or zooming hides the panel.
				showSettingWindow(false);
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				for(Marker item:seekMarker){
					// Compared by reference; the origin marker is never in seekMarker, so clicking
					// it does nothing here.
					if(item==marker){
						showSettingWindow(true);
						setMarKer(marker.getPosition());
						locationname.setText(marker.getTitle());
						newOrigin = marker.getPosition();
						break;
					}
				}
				return false;
			}
		});
		// A coordinate below 1.0 counts as no fix yet, so the activity waits for the service
		// callback; otherwise it centres at once. onSucceed ignores its argument, so passing null
		// is fine.
		if(QHWservice.currentLatitude<1.0||QHWservice.currentLongitude<1.0){
			QHWservice.setOnLocationSucceed(this);
		}else{
			onSucceed(null);
		}
	}

	/**
	 * 
	 * @param show
	 *            true显示，false关闭
	 */
	@SuppressLint("NewApi")
	private void showSettingWindow(boolean show) {
		// Repeated calls with the same state, such as many status changes during one drag, do not
		// restart the animation.
		if (!(isShow == show)) {
			isShow = show;
			if (show) {
				// Showing slides from the hidden offset to 0 over 350 ms, with an overshoot
				// bounce.
				ObjectAnimator oa = ObjectAnimator.ofFloat(origin_setting_window, "translationY",
						origin_setting_window_ll.getHeight()+height, 0)
						.setDuration(350);
				oa.setInterpolator(new OvershootInterpolator());
				oa.start();
			} else {
				ObjectAnimator oa = ObjectAnimator.ofFloat(origin_setting_window, "translationY",
						0, origin_setting_window_ll.getHeight()+height)
						.setDuration(350);
				oa.start();
			}
		}
	}

	/**
	 * A missing or unparsable value leaves its coordinate at 0, and a zero in either one skips
	 * drawing; for example "0" and "116.4" draw no marker and do not move the camera.
	 */
	public void initOverlay() {
		String latitude_str = AppConfig.getUserInfo().getLatitude();
		String longitude_str = AppConfig.getUserInfo().getLongitude();
		float latitude=0;
		float longitude=0;
		try {
			latitude =Float.parseFloat(latitude_str);
			longitude = Float.parseFloat(longitude_str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!(latitude==0)&&!(longitude==0)){
			LatLng ll = new LatLng(latitude, longitude);
			setMarKer(ll);
			moveToLatlng(ll);
		}
	}
	
	/**
	 * The first call adds the overlay; later calls only move the existing marker, so the options
	 * built here are used only for that first add.
	 */
	private void setMarKer(LatLng ll){
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(origin_icon).zIndex(9)
				.draggable(true);
		if (mMarkerA != null) {
			mMarkerA.setPosition(ll);
		} else {
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		}
	}
	
	/**
	 * Each call adds a new marker titled with the POI name (onMarkerClick shows that title); it is
	 * made non-draggable after it is added.
	 */
	private void addMarKer(LatLng ll,String name){
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(origin_icon2).zIndex(9)
				.draggable(true);
		Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		mMarker.setTitle(name);
		mMarker.setDraggable(false);
		seekMarker.add(mMarker);
	}

	private void moveToLatlng(LatLng ll) {
		if(ll!=null){
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orgin_location_bt:
			// Recentres on the device coordinates that QHWservice last stored.
			LatLng ll=new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);
			moveToLatlng(ll);
			break;
		case R.id.origin_seek:
			String seekstr=origin_seek_et.getText().toString();
			if(TextUtils.isEmpty(seekstr)){
				T.showShort(this, "请输入");
				break;
			}
			MapStatus mapStatus= mBaiduMap.getMapStatus();
			LatLngBounds bound=mapStatus.bound;
			// The radius is a quarter of 60% of the visible diagonal: a 10,000 m diagonal gives
			// 6,000, so the radius is 1,500 m. Only the first result page (pageNum 0) is
			// requested.
			double distance= DistanceUtil.getDistance(bound.northeast, bound.southwest)*0.6;
			PoiNearbySearchOption option=new PoiNearbySearchOption().
					location(mapStatus.target).keyword(seekstr).pageNum(0).radius((int)(distance/4));
			mPoiSearch.searchNearby(option);
			break;
		case R.id.origin_setting_btn:
			if(newOrigin!=null){
				// Both coordinates are sent as strings, longitude before latitude, for the current
				// user's id.
				WebserviceParam wp=new WebserviceParam(10000, "userManage", "setStartPoint", 
						new String[]{"userId","longitude","latitude"}, 
						new Object[]{AppConfig.getUserInfo().getUser_id(),newOrigin.longitude+"",newOrigin.latitude+""});
				getResultByWebService(wp,new WebServiceCallBack() {
					
					@Override
					public void callBack(Result result) {
						// A pick counts as saved only when the transport code is 0 and the
						// server's resultCode is "0"; otherwise the server's or the transport's
						// message is shown.
						if(result.getCode()==0){
							BaseJsonObj jsonObj= JSON.parseObject(result.getMsg(), BaseJsonObj.class);
							if("0".equals(jsonObj.getResultCode())){
								// Updating the cached user info makes later initOverlay calls,
								// such as after the next search, draw the new origin.
								UserInfo userInfo= AppConfig.getUserInfo();
								userInfo.setLatitude(newOrigin.latitude+"");
								userInfo.setLongitude(newOrigin.longitude+"");
								AppConfig.setUserInfo(userInfo);
								T.showShort(MapOriginActivity.this, "设置成功");
							}else{
								T.showShort(MapOriginActivity.this, jsonObj.getMessage());
							}
						}else{
							T.showShort(MapOriginActivity.this, result.getMsg());
						}
					}
				});
			}else{
				T.showShort(this, "请在地图上选一点");
			}
			
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Turns off the my-location layer before the map view is destroyed.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
		// Unregisters the callback so QHWservice stops calling into this finished activity.
		QHWservice.removeOnLocationSucceed(this);
	}

	@Override
	public void onSucceed(MyLocationData locData) {
		// Reads the service's static coordinates and location data instead of locData, which may
		// be null.
		LatLng ll=new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setMyLocationData(QHWservice.locData);
	}

	@Override
	public void onFailure() {
		
	}
}
