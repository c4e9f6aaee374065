/*
 * Shows a list of shared discovery points, passed in the launching intent under "sharelist", on a
 * Baidu map. It centers and zooms the map to the points' bounding box, adds one marker per point
 * whose marker title holds the entry's fp_id, joins the points with a polyline and shows the
 * user's location. Tapping a marker looks the entry up by that id, fills a single reused
 * info-window view with its text and distance, and wires its navigate and share buttons. Sharing
 * copies the entry into qShareBean and slides up a panel whose buttons hand it to ShareTools;
 * results come back as toasts. Entries with an empty latitude or longitude string are skipped in
 * every loop.
 */
package com.welrovio.quhuwai.activity.quwan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.bean.jsonObj.QwqShareBean;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.T;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 发现地图，在地图上展示分享的发现点
 */
public class ShareMapShareDetailsActivity extends BaseActivity implements OnClickListener,OnLocationSucceed,PlatformActionListener,Callback {

	// 地图
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Context mContext;
	/**
	 * One inflated view reused for every marker's info window, so each marker tap overwrites the
	 * text, image and click listeners set for the previous one.
	 */
	private View find_dialog;
	// 气泡信息相关
	private Button map_qfx_info_window_btn, map_qfx_info_window_fx_btn;
	/**
	 * Filled by the info-window share button and read by the share-panel cases in onClick; it
	 * stays null until that button is pressed.
	 */
	private QwqShareBean qShareBean;
	// 二级菜单
	private LinearLayout share_lin;
	/**
	 * Backdrop shown together with share_lin; tapping it hides the panel.
	 */
	private View view_di;

	private TextView weixing_share;
	private TextView pengyouquan_share;
	private TextView weibo_share;
	private TextView QQ_kongjian_share;
	private TextView QQ_haoyou_share;

	// 气泡信息相关
	private TextView text_type_id, distance_id;
	private ImageView play_img;
	private ImageView image_bg;

	/**
	 * Entries to plot; every loop in this class assumes fp_latitude and fp_longitude are non-null
	 * strings that parse as doubles when not empty.
	 */
	private ArrayList<ShareBeanListFound> shArrayLists;

	private ImageView iv_map, iv_maps;
	private TranslateAnimation mShowAction, mHiddenAction;


	// 标记图标
	BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.drawable.map_location_red);
	/**
	 * Marker icons keyed by string; only key "1" is put, and every marker uses it.
	 */
	Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();

	/**
	 * Whether the two map-type choices iv_map and iv_maps are currently shown.
	 */
	private boolean isShow = false;

	/**
	 * Turns PlatformActionListener results into toasts: what 7 is success, 8 is failure and 9 is
	 * cancel, matching the values sent by onComplete, onError and onCancel.
	 */
	@SuppressLint("HandlerLeak")
	private Handler wHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 7:{
					T.showToastMsgText(ShareMapShareDetailsActivity.this, "分享成功");
					break;
				}
				case 8:{
					T.showToastMsgText(ShareMapShareDetailsActivity.this, "分享失败");
					break;
				}
				case 9:{
					T.showToastMsgText(ShareMapShareDetailsActivity.this, "取消分享");
					break;
				}
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_share_all_find);
		mContext = this;
		// Cast is unchecked; a missing extra leaves the list null and initView would fail on its
		// first loop.
		shArrayLists = (ArrayList<ShareBeanListFound>) getIntent().getSerializableExtra("sharelist");
		((TextView)findViewById(R.id.actionbar_title)).setText("发现地图");
		iconMap.put("1", icon1);
		initView();
	}

	private void initView() {

		// The info-window view is built once here and later handed to each InfoWindow in
		// showMapWindow.
		find_dialog = inflater.inflate(R.layout.map_qw_share_lb_window_layout,null);
		map_qfx_info_window_btn = (Button) find_dialog.findViewById(R.id.map_qfx_info_window_btn);
		map_qfx_info_window_fx_btn = (Button) find_dialog.findViewById(R.id.map_qfx_info_window_fx_btn);
		text_type_id = (TextView) find_dialog.findViewById(R.id.text_type_id);
		image_bg = (ImageView) find_dialog.findViewById(R.id.image_bg);
		distance_id = (TextView) find_dialog.findViewById(R.id.distance_id);
		play_img = (ImageView) find_dialog.findViewById(R.id.play_img);
		// 地图视图
		mMapView = (MapView) findViewById(R.id.find_info_bmapView);
		iv_map = (ImageView) findViewById(R.id.iv_map);
		iv_maps = (ImageView) findViewById(R.id.iv_maps);

		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		// Camera is set before markers are added so the first frame already frames all points.
		setmapCenter(shArrayLists);

		for(int j = 0 ; j < shArrayLists.size() ; j++){
			if(!shArrayLists.get(j).fp_latitude.isEmpty() && !shArrayLists.get(j).fp_longitude.isEmpty()){
				// 定义地图坐标
				LatLng ll = new LatLng(Double.parseDouble(shArrayLists.get(j).fp_latitude), Double.parseDouble(shArrayLists.get(j).fp_longitude));
				boolean flag = false;
				if(j == 0){
					flag = true;
				}
				// The fp_id becomes the marker title, which showMapWindow parses back with
				// Long.parseLong to find the entry.
				addMarKer(ll, iconMap.get("1"), shArrayLists.get(j).fp_id, flag);
			}
		}
		
		initLines();

		// 设置定位可用
		mBaiduMap.setMyLocationEnabled(true);
		// 判断定位成功，若没有成功则注册定位观察者，定位成功后回调OnLocationSucceed的onSucceed()方法
		if (QHWservice.currentLatitude < 1 || QHWservice.currentLongitude < 1) {
			// Coordinates below 1 are treated as no fix yet, so the activity registers for a
			// callback; otherwise it shows the known location at once.
			QHWservice.setOnLocationSucceed(this);
		} else {
			onSucceed(null);
		}
		
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					mBaiduMap.hideInfoWindow();
					
					break;
				case MotionEvent.ACTION_MOVE:
					// ACTION_MOVE falls through into default, whose break ends the switch, so
					// dragging or lifting a finger closes any open info window.
					mBaiduMap.hideInfoWindow();
				default:
					break;
				}
			}
		});
		
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				showMapWindow(marker,false);
				// Returning false leaves the map's default marker handling in place after the
				// window is shown.
				return false;
			}
		});

		share_lin = (LinearLayout) findViewById(R.id.share_lin);
		view_di = findViewById(R.id.view_di);
		view_di.setOnClickListener(this);

		weixing_share = (TextView) findViewById(R.id.weixing_share);

		pengyouquan_share = (TextView) findViewById(R.id.pengyouquan_share);
		weibo_share = (TextView) findViewById(R.id.weibo_share);
		QQ_kongjian_share = (TextView) findViewById(R.id.QQ_kongjian_share);
		QQ_haoyou_share = (TextView) findViewById(R.id.QQ_haoyou_share);

		weixing_share.setOnClickListener(this);
		pengyouquan_share.setOnClickListener(this);
		weibo_share.setOnClickListener(this);
		QQ_kongjian_share.setOnClickListener(this);
		QQ_haoyou_share.setOnClickListener(this);

		initAnimation();

	}
	
	/**
	 * 分享面板显示和隐藏的动画
	 */
	public void initAnimation() {
		// Slides the panel up from one full own height below into place over 500 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				1.0F, Animation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(500L);

		// Slides the panel down by its own height in 10 ms, so hiding is near instant.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 1.0F);
		mHiddenAction.setDuration(10L);

	}
	
	public void initLines(){
		
		List<LatLng> points = new ArrayList<LatLng>();
		
		for(ShareBeanListFound qwqShareBean :shArrayLists){
			if(!qwqShareBean.fp_latitude.isEmpty() && !qwqShareBean.fp_longitude.isEmpty()){
				LatLng ll = new LatLng(Double.parseDouble(qwqShareBean.fp_latitude), Double.parseDouble(qwqShareBean.fp_longitude));
				points.add(ll);
			}
		}
		
		int bgColors = Color.rgb(105, 205, 153);
		// A polyline needs at least two points; they are joined in list order, so the line follows
		// the order of the intent's list, not distance.
		if(points.size() >= 2){
			List<Integer> colors = new ArrayList<Integer>();
			colors.add(bgColors);
			// 设置折线的属性
			OverlayOptions ooPolyline = new PolylineOptions().width(3)
			  .color(bgColors).points(points);
			// 在地图上画出折线图层，mBaiduMap为地图实例
			mBaiduMap.addOverlay(ooPolyline);
		}
	}
	
	/**
	 * Scans every entry; for each whose fp_id equals the marker title it sets the distance label,
	 * fills the window and rewires the buttons, so with duplicate ids the last match wins. isChase
	 * set true would also pan the map to the point.
	 */
	private void showMapWindow(Marker marker, boolean isChase) {
		for(final ShareBeanListFound qwqShareBean : shArrayLists){
			if(!qwqShareBean.fp_longitude.isEmpty() && !qwqShareBean.fp_latitude.isEmpty()){
				int distance = (int) BMapUtil.GetDistance(QHWservice.currentLongitude, QHWservice.currentLatitude, 
						Double.parseDouble(qwqShareBean.fp_longitude), Double.parseDouble(qwqShareBean.fp_latitude));
				if(Long.parseLong(marker.getTitle()) == qwqShareBean.fp_id){
					// Integer division: 2500 m shows "2km", while exactly 1000 m still shows
					// "1000m".
					if(distance > 1000){
						distance_id.setText(distance/1000 + "km");
					}else{
						distance_id.setText(distance+"m");
					}
				}
				
				LatLng ll =  new LatLng(Double.parseDouble(qwqShareBean.fp_latitude),Double.parseDouble(qwqShareBean.fp_longitude));
				long fd_id = Long.parseLong(marker.getTitle());
				if(fd_id == qwqShareBean.fp_id){
					
					// A non-empty fp_video shows the play overlay; a video entry with no image
					// gets the default video background.
					if(!"".equals(qwqShareBean.fp_video)){
						play_img.setVisibility(View.VISIBLE);
						text_type_id.setText(qwqShareBean.fp_content);
						if("".equals(qwqShareBean.fp_img)){
							image_bg.setImageResource(R.drawable.video_default_bg);
						}
						image_bg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						});
						
					} else {
						play_img.setVisibility(View.GONE);
						text_type_id.setText(qwqShareBean.fp_content);
						image_bg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						});
					}
					
					if(isChase){
						moveToLatLng(ll);
					}
					
				   //弹出气泡信息窗
				   InfoWindow mInfoWindow = new InfoWindow(find_dialog, ll, -DensityConstant.getInstance().getDp40(this));
				   // The window sits at the entry's point, offset vertically by minus 40dp.
				   mBaiduMap.showInfoWindow(mInfoWindow);
					
					map_qfx_info_window_btn
							.setOnClickListener(new OnClickListener() {
								// 用百度地图导航到该位置
								@Override
								public void onClick(View v) {
									// Intent.getIntent can throw URISyntaxException for a badly
									// formed string; it is only printed and nothing is launched.
									try {
										String al = qwqShareBean.fp_latitude;
										String longit = qwqShareBean.fp_longitude;
										
										Intent intent = Intent.getIntent("intent://map/marker?location="+al +","
												+longit+"&title="+"我的位置"+"&content="+qwqShareBean.fp_address+"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
										// If the Baidu Map app's package directory exists, the app
										// is opened on a marker at the entry; otherwise a browser
										// opens the web driving directions page with the address
										// as destination.
										if (isInstallByread("com.baidu.BaiduMap")) {
											startActivity(intent); // 启动调用
											Log.e("GasStation", "百度地图客户端已经安装");
										} else {
											Log.e("GasStation", "没有安装百度地图客户端");
											Uri uri = Uri.parse("http://api.map.baidu.com/direction?" +
													"origin=latlng:"+al+","+longit+
													"|name:我的位置&destination="+qwqShareBean.fp_address+"&mode=driving&region="+qwqShareBean.fp_address+"&output=html&src=yourCompanyName|yourAppName");
											Intent it = new Intent(Intent.ACTION_VIEW, uri);
											// Passing the app package as the browser application
											// id lets the browser reuse a window tied to this app.
											it.putExtra ("com.android.browser.application_id",
													mContext.getPackageName());
											startActivity(it);
										}
									} catch (URISyntaxException e) {
										e.printStackTrace();
									}
								}
							});
					map_qfx_info_window_fx_btn
							.setOnClickListener(new OnClickListener() {
								// 分享
								@Override
								public void onClick(View v) {
									// Builds a fresh bean per tap so the panel always shares the
									// entry from the last window opened.
									qShareBean = new QwqShareBean();
									qShareBean.setFp_content(qwqShareBean.fp_content);
									qShareBean.setFp_type(qwqShareBean.fp_type);
									qShareBean.setWapurl(qwqShareBean.wapurl);
									qShareBean.setFp_video(qwqShareBean.fp_video);
									qShareBean.setFp_img(qwqShareBean.fp_img);
									setui();
								}
							});
				}
				
			}
		}
	}
	// 判断应用是否已安装
		@SuppressLint("SdCardPath")
		private boolean isInstallByread(String packageName) {
			// Checks for the package's data directory under /data/data rather than asking the
			// package manager.
			return new File("/data/data/" + packageName).exists();
		}
	
	public void setui() {
		
		// Toggles the share panel: visible goes to gone with the hide slide, gone goes to visible
		// with the show slide; INVISIBLE is left as is.
		int vi = share_lin.getVisibility();
		if (vi == View.VISIBLE) {
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
		} else if (vi == View.GONE) {
			share_lin.startAnimation(mShowAction);
			share_lin.setVisibility(View.VISIBLE);
			view_di.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Map-type buttons switch layers, hide both choices and reset isShow; share cases first
		// close the panel through setui, then call ShareTools with qShareBean.
		switch (v.getId()) {
			case R.id.iv_map:
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				iv_map.setImageResource(R.drawable.map_c);
				iv_maps.setImageResource(R.drawable.maps);
				iv_map.setVisibility(View.GONE);
				iv_maps.setVisibility(View.GONE);
				isShow = false;
				break;
			case R.id.iv_maps:

				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				iv_map.setImageResource(R.drawable.mapxx);
				iv_maps.setImageResource(R.drawable.maps_c);
				iv_map.setVisibility(View.GONE);
				iv_maps.setVisibility(View.GONE);
				isShow = false;
				break;
			// Toggles both map-type choices, showing them when hidden and hiding them when shown,
			// then flips isShow to match.
			case R.id.satellite_normal:
				if(isShow){
					iv_map.setVisibility(View.GONE);
					iv_maps.setVisibility(View.GONE);
				}else{
					iv_map.setVisibility(View.VISIBLE);
					iv_maps.setVisibility(View.VISIBLE);
				}
				
				isShow = isShow ? false : true;
				break;
			case R.id.orgin_location_bt:
				// Recenters on the location service's last coordinates without changing zoom.
				LatLng ll =  new LatLng(QHWservice.currentLatitude,QHWservice.currentLongitude);
				moveToLatlng(ll);
				break;
			case R.id.view_di:
				share_lin.startAnimation(mHiddenAction);
				share_lin.setVisibility(View.GONE);
				view_di.setVisibility(View.GONE);
				break;
			// The final boolean picks the target: false here for a chat, true in the next case for
			// the moments feed.
			case R.id.weixing_share:
				setui();
				ShareTools.shareToWeiXin(this, qShareBean.getWapurl(),"【趣户外】精彩发现", qShareBean.getFp_img(), qShareBean.getFp_content(), false);
				break;
			case R.id.pengyouquan_share:
				setui();
				ShareTools.shareToWeiXin(this, qShareBean.getWapurl(),"【趣户外】精彩发现", qShareBean.getFp_img(), qShareBean.getFp_content(), true);
				break;
			case R.id.weibo_share:
				setui();
				// Weibo results reach this activity twice over: platform events go to wHandler,
				// and OnekeyShare callbacks reach handleMessage below.
				Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				platform.setPlatformActionListener(this);
				OnekeyShare oks = new OnekeyShare();
				oks.setCallback(this);
				ShareTools.shareToWeiBo(oks,this,platform.getName(),false, qShareBean.getWapurl(),"【趣户外】精彩发现", qShareBean.getFp_img());
				break;
			case R.id.QQ_kongjian_share:
				setui();
				ShareTools.shareToQzone(this, qShareBean.getWapurl(),"【趣户外】精彩发现", qShareBean.getFp_img(), qShareBean.getFp_content());
				break;
			case R.id.QQ_haoyou_share:
				setui();
				ShareTools.shareToQQ(this, qShareBean.getWapurl(),"【趣户外】精彩发现", qShareBean.getFp_img(), qShareBean.getFp_content());
				break;
			default:
				break;
		}
	}

	/**
	 * Pans with animation to the point and keeps the zoom; a null point is ignored.
	 */
	private void moveToLatlng(LatLng ll) {
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 *在指定位置添加标记覆盖物
	 */
	private void addMarKer(LatLng ll , BitmapDescriptor icon, long fp_id, boolean ismove) {
		
		// The marker is created draggable and then switched off with setDraggable(false), so it
		// cannot be dragged.
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon).zIndex(9).draggable(true);
		// 在地图上添加Marker，并显示
		Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
		mMarker.setTitle(""+fp_id);
		mMarker.setDraggable(false);
	}
	/**
	 * 	地图中心点
	 * @param shArrayLists
	 */
	public void setmapCenter(ArrayList<ShareBeanListFound> shArrayLists) {
		
		// Coordinates are narrowed to float before the min and max search.
		List<Float> latlist = new ArrayList<Float>();
		List<Float> lonlist = new ArrayList<Float>();
		
		for(ShareBeanListFound qwqShareBean : shArrayLists){
			if(!qwqShareBean.fp_latitude.isEmpty() && !qwqShareBean.fp_longitude.isEmpty()){
				latlist.add((float) Double.parseDouble(qwqShareBean.fp_latitude));
				lonlist.add((float) Double.parseDouble(qwqShareBean.fp_longitude));
			}
		}
		if(latlist.size() >0 && lonlist.size()>0){
			
			float maxLatitude = getMax(latlist);
			float maxLongitud = getMax(lonlist);
			float minLatitude = getMin(latlist);
			float minLongitud = getMin(lonlist);
			
			int[] zoomLevel = {2000000,1000000,500000,200000,100000,50000,25000,20000,10000,5000,2000,
					1000,500,100,50,20,0};
			// Center is the midpoint of the bounding box, latitude first despite the variable
			// names.
			double nmaxlon=(maxLatitude + minLatitude)/2;
			double nmidlon=(maxLongitud + minLongitud)/2;
			LatLng latlon = new LatLng(nmaxlon, nmidlon);
			// jl is the bounding box's diagonal in meters.
			int jl = (int) DistanceUtil.getDistance(new LatLng(maxLatitude, maxLongitud), 
					new LatLng(minLatitude,minLongitud));
			int i=0;
			// Finds the first scale step below the diagonal: for jl = 30000 the search stops at
			// 25000, index 6, giving zoom 10; for a single point jl is 0, nothing is smaller, i
			// ends at 17 and zoom is 21.
			for(i=0;i<17;i++){
				if(zoomLevel[i] < jl){
					break;
				}
			}
			float zoom=i+4;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latlon,zoom);
			mBaiduMap.setMapStatus(u);
		}else{
			// With no usable coordinates only zoom 9 is requested, with no center.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(null,9f);
			mBaiduMap.setMapStatus(u);
		}
		
	}
	
	public float  getMax(List<Float> array){
		// The list must be non-empty, since get(0) throws otherwise; setmapCenter checks this
		// before calling.
		float max = array.get(0);
		for(int i = 1;i<array.size();i++){
			if(max < array.get(i)){
				max = array.get(i);
			}
		}
		return max;
	}
	
	public float  getMin(List<Float> array){
		// Same precondition as getMax: the list must hold at least one value.
		float min = array.get(0);
		for(int i = 1;i<array.size();i++){
			if(min > array.get(i)){
				min = array.get(i);
			}
		}
		return min;
	}
	
	private void moveToLatLng(LatLng ll) {
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	@Override
	protected void onDestroy() {
		// Location display is turned off before the map view is destroyed, and the field is nulled
		// so the view is not kept after destruction.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * The argument is ignored; the service's stored locData is shown instead, which is also why
	 * initView can pass null.
	 */
	@Override
	public void onSucceed(MyLocationData locData) {
		// 当前地图显示定位到当前位置
		mBaiduMap.setMyLocationData(QHWservice.locData);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// These listener methods only post a code, so the toast itself is shown by wHandler rather
		// than inside the callback.
		Message msg = new Message();
		msg.what = 9;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 8;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 7;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onFailure() {
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Reads arg1, not what: 1 is success, 2 failure and 3 cancel; returning false means the
		// message counts as unhandled.
		switch (msg.arg1) {
			case 1: {
				// 成功
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			}
			break;
			case 2: {
				// 失败
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}
			break;
			case 3: {
				// 取消
				Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// While the panel is visible, any key press just hides it and is consumed; otherwise the
		// key is handled normally.
		int vi = share_lin.getVisibility();
		if (vi == View.VISIBLE) {
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
