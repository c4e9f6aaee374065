/*
 * Shows one FindInfo place, passed in the intent extra "findInfo", on a map. It draws a pin picked
 * by the place's content type and an info window with the place's first image and title. The
 * window's button starts route navigation from the current position to the place. The current
 * position is read from static fields on QHWservice. If those fields look unset, the activity
 * registers itself as the location callback and centres on the user when onSucceed fires;
 * otherwise it centres on the user at once. Map touches hide the info window, and marker taps show
 * it again. Share callbacks turn result codes into toasts.
 */
package com.welrovio.quhuwai.activity.qufaxian;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BaiduNaviManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.BNavigatorActivity;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ShareDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图发现(详情)
 * 
 */
public class MapFindActivity extends BaseActivity implements OnLocationSucceed,
		IWeiboHandler.Response, IUiListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private FindInfo findInfo;
	/**
	 * One pin bitmap per content type, created when the activity instance is built and kept for
	 * its whole life.
	 */
	BitmapDescriptor icon1 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_cate_pin);

	BitmapDescriptor icon2 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_hotel_pin);

	BitmapDescriptor icon3 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_specialty_pin);

	BitmapDescriptor icon4 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_culture_pin);

	BitmapDescriptor icon5 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_amusement_pin);

	BitmapDescriptor icon6 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_scenery_pin);

	BitmapDescriptor icon7 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_shopping_pin);

	/**
	 * Keyed by the content type codes "1" to "7". Any other code makes iconMap.get return null, so
	 * addMarKer then receives a null icon.
	 */
	Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();

	private LatLng currentll;
	boolean isNeedLoc = false;
	// 分享所需要的实例
	private IWeiboShareAPI mWeiboShareAPI;
	private IWXAPI wxapi;
	// 信息窗口
	private View find_dialog;
	private ImageView map_qfx_info_window_img;
	private TextView map_qfx_info_window_text;
	private Button map_qfx_info_window_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_find);
		// The extra may be absent, in which case findInfo stays null and showMapWindow returns
		// without drawing anything.
		findInfo = (FindInfo) getIntent().getSerializableExtra("findInfo");
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText("详情");
		iconMap.put("1", icon1);
		iconMap.put("2", icon2);
		iconMap.put("3", icon3);
		iconMap.put("4", icon4);
		iconMap.put("5", icon5);
		iconMap.put("6", icon6);
		iconMap.put("7", icon7);
		initView();
	}

	private void initView() {
		find_dialog = inflater.inflate(R.layout.map_qfx_info_window_layout,
				null);
		map_qfx_info_window_img = (ImageView) find_dialog
				.findViewById(R.id.map_qfx_info_window_img);
		map_qfx_info_window_text = (TextView) find_dialog
				.findViewById(R.id.map_qfx_info_window_text);
		map_qfx_info_window_btn = (Button) find_dialog
				.findViewById(R.id.map_qfx_info_window_btn);

		mMapView = (MapView) findViewById(R.id.find_info_bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// Only the zoom level is set here; later centring uses newLatLng updates.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// A value below 1 counts as no fix yet, so 0 and Double.MIN_VALUE (a tiny positive number)
		// both wait for the location callback. Any coordinate under 1 degree is also treated this
		// way.
		if (QHWservice.currentLatitude < 1 || QHWservice.currentLongitude < 1) {
			QHWservice.setOnLocationSucceed(this);
		} else {
			// onSucceed ignores its argument and reads the static position, so passing null is
			// enough here.
			onSucceed(null);
		}

		// 点击地图隐藏Info
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				// ACTION_DOWN is ignored, so a plain tap hides the window only on release, while a
				// drag hides it as soon as it moves.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					mBaiduMap.hideInfoWindow();
					break;
				case MotionEvent.ACTION_MOVE:
					mBaiduMap.hideInfoWindow();
					break;
				default:
					break;
				}
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Passes false so the info window is rebuilt at the place without animating the
				// camera away from where the user has panned.
				showMapWindow(false);
				return false;
			}
		});

		// The first display passes true, so the map centres on the place. This is issued after the
		// centring on the user above.
		showMapWindow(true);
	}

	/**
	 * 显示Map中的Marker和InfoWindows
	 */
	private void showMapWindow(boolean isMove) {
		if(findInfo == null){
			return;
		}
		// The coordinates are stored as strings. A null or non-numeric value throws out of this
		// method, because the parse is outside the try block.
		LatLng ll = new LatLng(Double.parseDouble(findInfo.getDc_latitude()),
				Double.parseDouble(findInfo.getDc_longitude()));

		String dc_content_type = findInfo.getDc_content_type();
		// 添加到地图
		addMarKer(ll, iconMap.get(dc_content_type));

		if (isMove) {
			// 移动
			moveToLatLng(ll);
		}

		// 加载数据
		try {
			// The catch also covers an empty or null image list, because get(0) would throw. In
			// that case the default drawable is shown instead.
			imageLoader
					.displayImage(
							MyURL.getImageUrl(findInfo.getImgs().get(0)
									.getDcm_url()), map_qfx_info_window_img,
							DisplayImageOptionsConstant
									.getOptions(MapFindActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
			map_qfx_info_window_img
					.setImageResource(R.drawable.avtor_default);
		}

		map_qfx_info_window_text.setText(findInfo.getDc_title());
		// The negative 40 dp y offset lifts the window so it sits above the pin rather than over
		// it.
		InfoWindow mInfoWindow = new InfoWindow(find_dialog, ll, -DensityConstant
				.getInstance().getDp40(this));
		mBaiduMap.showInfoWindow(mInfoWindow);
		map_qfx_info_window_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here only an exact 0 or Double.MIN_VALUE counts as no fix, which is a narrower
				// rule than the check of below 1 used in initView.
				if (QHWservice.currentLatitude == 0
						|| QHWservice.currentLongitude == 0
						|| QHWservice.currentLatitude == Double.MIN_VALUE
						|| QHWservice.currentLongitude == Double.MIN_VALUE) {
					T.showShort(MapFindActivity.this, "定位失败");
					return;
				}
				BaiduNaviManager.getInstance().launchNavigator(
						MapFindActivity.this,
						QHWservice.currentLatitude,
						QHWservice.currentLongitude,
						"我的位置",
						Double.valueOf(findInfo.getDc_latitude()),
						Double.valueOf(findInfo.getDc_longitude()),
						findInfo.getDc_title(),
						2, // 算路方式
						true, // 真实导航
						1, // 语音播报模式
						new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

							// The navigation SDK hands back its config bundle, and this passes it
							// unchanged to BNavigatorActivity. The downloader callback below does
							// nothing.
							@Override
							public void onJumpToNavigator(Bundle configParams) {
								Intent intent = new Intent(MapFindActivity.this,
										BNavigatorActivity.class);
								intent.putExtras(configParams);
								startActivity(intent);
							}

							@Override
							public void onJumpToDownloader() {
							}
						});
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_title_share:
			final ShareDialog d = new ShareDialog(this);
			d.setOnDialogClickListener(new ShareDialog.OnRankDialogClickListener() {
				@Override
				public void confirm(int position) {
					switch (position) {
					case 0:
					case 1:
					case 2:
					case 3:
					default:
						break;
					}
				}
			});
			break;
		case R.id.orgin_location_bt:
			LatLng ll = new LatLng(QHWservice.currentLatitude,
					QHWservice.currentLongitude);
			// This re-centres on the static position as it stands, even when no fix has arrived
			// and it is still 0,0.
			moveToLatlng(ll);
			break;
		default:
			break;
		}
	}

	/**
	 * 移动到该坐标
	 * 
	 * @param ll
	 */
	private void moveToLatlng(LatLng ll) {
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * 在该点添加一个Marker
	 * 
	 * @param ll
	 * @param icon
	 */
	private void addMarKer(LatLng ll, BitmapDescriptor icon) {
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon)
				.zIndex(9).draggable(true);
		Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		mMarker.setDraggable(false);
	}

	/**
	 * 移动到该坐标
	 * 
	 * @param ll
	 */
	private void moveToLatLng(LatLng ll) {
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	@Override
	protected void onDestroy() {
		// The location layer is switched off before the map view is destroyed. The view is then
		// nulled so no later call can reach it.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onSucceed(MyLocationData locData) {
		LatLng ll = new LatLng(QHWservice.currentLatitude,
				QHWservice.currentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setMyLocationData(QHWservice.locData);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code shows the
		// response's own error message.
		switch (baseResp.errCode) {
		case 0:
			T.showShort(this, "分享成功");
			break;
		case 1:
			T.showShort(this, "分享取消");
			break;
		case 2:
			T.showShort(this, "分享失败");
			break;
		default:
			T.showShort(this, baseResp.errMsg);
			break;
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onCancel() {
		T.showShort(this, "分享取消");
	}

	@Override
	public void onComplete(Object response) {
		T.showShort(this, "分享成功");
	}

	@Override
	public void onError(UiError error) {
		T.showShort(this, "分享失败");
	}
}
