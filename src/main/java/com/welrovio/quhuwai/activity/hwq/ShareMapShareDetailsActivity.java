/*
 * Shows a Baidu map of shared posts passed in through the intent, one marker per post, and opens a
 * single reused info window for whichever marker is tapped. showMapWindow finds the post whose id
 * matches the marker title. It fills the window with that post's text, image or voice clip and its
 * distance from the current location, then rebinds the window's buttons to that post. The
 * navigation button hands off to the Baidu navigator, while the share button stores the post in
 * qShareBean and slides in a share panel. onClick then sends qShareBean to WeChat, Weibo or QQ,
 * whose results come back through onResponse, onComplete, onError and onCancel, and the current
 * location is read throughout from static fields on QHWservice.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.BaiduNaviManager.OnStartNavigationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.BNavigatorActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.bean.jsonObj.QwqShareBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.QwqShareBeanRes.QwqShareBean;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogClickListener;
import com.welrovio.quhuwai.views.dialog.SharePinglunDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareMapShareDetailsActivity extends BaseActivity implements
		OnClickListener, OnLocationSucceed, IWeiboHandler.Response,
		IUiListener, OnDialogClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private RelativeLayout vide_re_id;// 存放语音view
	private TextView text_type_id, distance_id, share_yuyin_tv_voice;
	private ImageView img_type_id, share_yuyin_iv_voice;
	private AnimationDrawable recordAnimation;
	private QwqShareBeanRes qwqShareBeanRes;
	private Context mContext;
	private Button map_qfx_info_window_btn, map_qfx_info_window_fx_btn;
	/**
	 * Info window content is inflated once in initView and reused for every marker, so
	 * showMapWindow must reset its child views and listeners on each call.
	 */
	private View find_dialog;
	/**
	 * Category pin icons are put into iconMap under keys "1" to "7" by onCreate; every marker
	 * added in initView uses the "1" icon.
	 */
	BitmapDescriptor icon1 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_cate_pin);// 美食
	BitmapDescriptor icon2 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_hotel_pin);// 住宿
	BitmapDescriptor icon3 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_specialty_pin);// 特产
	BitmapDescriptor icon4 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_culture_pin);// 文化
	BitmapDescriptor icon5 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_amusement_pin);// 娱乐
	BitmapDescriptor icon6 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_scenery_pin);// 景点
	BitmapDescriptor icon7 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_shopping_pin);// 购物

	Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();
	boolean isNeedLoc = false;
	private LatLng currentll;
	private InputMethodManager imm; // 软键盘管理类
	private LinearLayout share_lin; // 分享布局
	/**
	 * Stays null until the info window's share button sets it, and every share case in onClick
	 * reads it.
	 */
	private QwqShareBeanRes.QwqShareBean qShareBean; // 当前被选中的气泡

	private View view_di;
	private TextView weixing_share;
	private TextView pengyouquan_share;
	private TextView weibo_share;
	private TextView QQ_kongjian_share;
	private TextView QQ_haoyou_share;

	private IWeiboShareAPI mWeiboShareAPI;
	private IWXAPI wxapi;
	/**
	 * Slide-out and slide-in animations for share_lin, built once by initAnimation.
	 */
	private TranslateAnimation mHiddenAction;
	private TranslateAnimation mShowAction;
	private LinearLayout pl_view_lin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_share_find);
		mContext = this;

		// initView iterates this object's result list without a null check, so the activity
		// expects this serialized extra to be present.
		qwqShareBeanRes = (QwqShareBeanRes) getIntent().getSerializableExtra(
				"qwqShareBeanRes");

		((TextView) findViewById(R.id.actionbar_title)).setText("分享地图");

		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();

		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		wxapi.registerApp("YOUR_WEIXIN_APP_ID");
		// The launching intent is passed to the Weibo SDK for a share result only when the
		// activity is being recreated.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		iconMap.put("1", icon1);
		iconMap.put("2", icon2);
		iconMap.put("3", icon3);
		iconMap.put("4", icon4);
		iconMap.put("5", icon5);
		iconMap.put("6", icon6);
		iconMap.put("7", icon7);
		// Must run after iconMap is filled, because initView draws markers with icons taken from
		// it.
		initView();

	}

	private void initView() {
		pl_view_lin = (LinearLayout) findViewById(R.id.pl_view_lin);
		pl_view_lin.setVisibility(View.GONE);
		find_dialog = inflater.inflate(R.layout.map_qw_share_lb_window_layout,
				null);
		map_qfx_info_window_btn = (Button) find_dialog
				.findViewById(R.id.map_qfx_info_window_btn);
		map_qfx_info_window_fx_btn = (Button) find_dialog
				.findViewById(R.id.map_qfx_info_window_fx_btn);
		text_type_id = (TextView) find_dialog.findViewById(R.id.text_type_id);
		img_type_id = (ImageView) find_dialog.findViewById(R.id.img_type_id);
		vide_re_id = (RelativeLayout) find_dialog
				.findViewById(R.id.vide_re_id);

		distance_id = (TextView) find_dialog.findViewById(R.id.distance_id);// 距离

		// 语音
		share_yuyin_tv_voice = (TextView) find_dialog
				.findViewById(R.id.share_yuyin_tv_voice);
		share_yuyin_iv_voice = (ImageView) find_dialog
				.findViewById(R.id.share_yuyin_iv_voice);
		// The voice icon's drawable is a frame animation; stopping it and selecting frame 0 leaves
		// it on its resting first frame.
		recordAnimation = (AnimationDrawable) share_yuyin_iv_voice
				.getDrawable();
		recordAnimation.stop();
		recordAnimation.selectDrawable(0);

		mMapView = (MapView) findViewById(R.id.find_info_bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		// Zoom level 20 is set before centring, so the first view is already close in.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(20.0f);
		mBaiduMap.setMapStatus(msu);
		// A coordinate below 1 is treated as no fix yet, so the activity registers for the
		// location callback; otherwise it centres at once through onSucceed, which ignores its
		// argument.
		if (QHWservice.currentLatitude < 1 || QHWservice.currentLongitude < 1) {
			QHWservice.setOnLocationSucceed(this);
		} else {
			onSucceed(null);
		}
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent ev) {
				// Lifting or dragging a finger anywhere on the map closes the open info window.
				switch (ev.getAction()) {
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
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The voice animation is reset after the window opens, since the reused window may
				// still be animating from a previous clip.
				showMapWindow(marker, true);
				recordAnimation.stop(); // 立马停止动画
				recordAnimation.selectDrawable(0);// 选择展示的图片
				return false;
			}
		});
		// Each post becomes a marker titled with its id; coordinates arrive as strings, so a
		// non-numeric value throws NumberFormatException here.
		List<QwqShareBean> qwqShareBeans = qwqShareBeanRes.getResultList();
		for (QwqShareBean aQwqShareBean : qwqShareBeans) {
			LatLng ll = new LatLng(
					Double.parseDouble(aQwqShareBean.getFp_latitude()),
					Double.parseDouble(aQwqShareBean.getFp_longitude()));
			addMarKer(ll, iconMap.get("1"), aQwqShareBean.getFp_id());
		}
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

	public void initAnimation() {
		// Show slides share_lin up from one full height of itself below its place to its place;
		// hide does the reverse, each over 500 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);

		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		mHiddenAction.setDuration(500);
	}

	private void showMapWindow(Marker marker, boolean isMove) {

		// Scans every post and acts only on the one whose id equals the tapped marker's title; if
		// none matches, no window is shown.
		List<QwqShareBean> qwqShareBeans = qwqShareBeanRes.getResultList();
		for (QwqShareBean aQwqShareBean : qwqShareBeans) {

			// GetDistance takes longitude before latitude for each point, and the int cast
			// truncates, so 153.7 becomes "153米".
			int distance = (int) BMapUtil
					.GetDistance(QHWservice.currentLongitude,
							QHWservice.currentLatitude, Double
									.parseDouble(aQwqShareBean
											.getFp_longitude()), Double
									.parseDouble(aQwqShareBean
											.getFp_latitude()));

			LatLng ll = new LatLng(Double.parseDouble(aQwqShareBean
					.getFp_latitude()), Double.parseDouble(aQwqShareBean
					.getFp_longitude()));
			// Marker titles hold the post id as text, as set in addMarKer.
			long fd_id = Long.parseLong(marker.getTitle());

			if (fd_id == aQwqShareBean.getFp_id()) {
				distance_id.setText(distance + "米");
				/**
				 * aQwqShareBean.getFp_type() : 0 文字 ;1 语音 ; 2 图片
				 */
				if (aQwqShareBean.getFp_type().equals(String.valueOf(0))) { // 文字
					text_type_id.setVisibility(View.VISIBLE);
					img_type_id.setVisibility(View.GONE);
					vide_re_id.setVisibility(View.GONE);
					text_type_id.setText(aQwqShareBean.getFp_content());
				} else if (aQwqShareBean.getFp_type().equals(
						String.valueOf(2))) { // 图片
					text_type_id.setVisibility(View.GONE);
					img_type_id.setVisibility(View.VISIBLE);
					vide_re_id.setVisibility(View.GONE);

					ImageLoader.getInstance().displayImage(
							MyURL.getImageUrlShrink(aQwqShareBean
									.getFp_content())
							, img_type_id,
							DisplayImageOptionsConstant.getOptions(mContext));

					// Tapping the thumbnail opens the pager with the full-size URL in a one-item
					// list.
					img_type_id.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ImagePagerActivity.class);
							ArrayList<String> urls = new ArrayList<String>();
							urls.add(MyURL.getImageUrl(aQwqShareBean
									.getFp_content()));
							intent.putExtra("image_urls", urls);
							intent.putExtra("image_index", 1);
							mContext.startActivity(intent);

						}

					});
				} else if (aQwqShareBean.getFp_type().equals(
						String.valueOf(1))) { // 语音
					text_type_id.setVisibility(View.GONE);
					img_type_id.setVisibility(View.GONE);
					vide_re_id.setVisibility(View.VISIBLE);
					// Each tap toggles: a playing clip is stopped and the animation reset;
					// otherwise the clip is downloaded and played from the local file.
					vide_re_id.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(aQwqShareBean
									.getFp_content())) {
								if (player != null && player.isPlaying()) {
									player.stop();
									recordAnimation.stop(); // 立马停止动画
									recordAnimation.selectDrawable(0); // 选择展示的图片
								} else {
									FileUtil.downloadFile(
											aQwqShareBean.getFp_content(),
											new RequestCallBack<File>() {

												@Override
												public void onSuccess(
														ResponseInfo<File> responseInfo) {

													player = new MediaPlayer();
													try {
														player.setDataSource(responseInfo.result
																.getAbsolutePath());
														player.prepare();
														// On completion the animation returns to its first
														// frame, so the icon stops moving when the sound
														// ends.
														player.setOnCompletionListener(new OnCompletionListener() {

															@Override
															public void onCompletion(
																	MediaPlayer mp0) {
																if (recordAnimation != null) {
																	recordAnimation
																			.stop();
																	recordAnimation
																			.selectDrawable(0);
																}
															}
														});
														// Duration is in milliseconds and rounded to whole
														// seconds: 2600 gives (2600 + 500) / 1000 = 3, shown
														// as "3s", while 2400 gives 2.
														int duration = player
																.getDuration();
														share_yuyin_tv_voice
																.setText(((duration + 500) / 1000)
																		+ "s");
														recordAnimation.start();
														player.start();
													} catch (Exception e) {
														e.printStackTrace();
													}

												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													T.showShort(mContext, "语音下载失败");
												}
											});
								}
							}
						}
					});
				}
				// isMove decides whether the map pans to centre on the post.
				if (isMove) {
					moveToLatLng(ll);
				}

				// The window is anchored at the post's point with a vertical offset of negative
				// 40dp.
				InfoWindow mInfoWindow = new InfoWindow(find_dialog, ll,
						-DensityConstant.getInstance().getDp40(this));
				mBaiduMap.showInfoWindow(mInfoWindow);

				// Listeners are rebound on every call, so the shared buttons act on the post now
				// shown.
				map_qfx_info_window_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Zero or Double.MIN_VALUE in either coordinate counts as no fix, so
						// navigation is refused with a toast.
						if (QHWservice.currentLatitude != 0D
								&& QHWservice.currentLongitude != 0D
								&& QHWservice.currentLatitude != Double.MIN_VALUE
								&& QHWservice.currentLongitude != Double.MIN_VALUE) {
							String al = aQwqShareBean.getFp_latitude();
							String longit = aQwqShareBean.getFp_longitude();
							System.out.println("============================ssss"
									+ al + "-----" + longit);
							BaiduNaviManager.getInstance().launchNavigator(
									ShareMapShareDetailsActivity.this,
									QHWservice.currentLatitude,
									QHWservice.currentLongitude, "我的位置",
									Double.valueOf(al), Double.valueOf(longit),
									"", 2, true, 1,
									new OnStartNavigationListener() {

										@Override
										public void onJumpToNavigator(
												Bundle configParams) {
											// The navigator hands back its configuration, and this
											// opens the guidance screen with it.
											Intent intent = new Intent(
													ShareMapShareDetailsActivity.this,
													BNavigatorActivity.class);
											intent.putExtras(configParams);
											startActivity(intent);
										}

										@Override
										public void onJumpToDownloader() {

										}

									});
						} else {
							T.showShort(mContext, "定位失败");
						}
					}
				});

				map_qfx_info_window_fx_btn
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Records which post to share before toggling the panel; view_di
								// appears with the panel as a backdrop that closes it when tapped.
								qShareBean = aQwqShareBean;
								System.out.println(qShareBean);
								int vi = share_lin.getVisibility();

								if (vi == View.VISIBLE) { // 如果当前分享布局可视
									share_lin
											.startAnimation(mHiddenAction);
									share_lin.setVisibility(View.GONE);
									view_di.setVisibility(View.GONE);
								} else if (vi == View.GONE) {
									share_lin.startAnimation(mShowAction);
									share_lin.setVisibility(View.VISIBLE);
									view_di.setVisibility(View.VISIBLE);

								}
							}
						});

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_di:
			// Tapping the backdrop hides the panel the same way the share button does.
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			break;
		case R.id.weixing_share: // 微信分享
			// As these two cases show, the last flag picks Moments over a friend chat.
			ShareTools.shareToWeiXin(this, qShareBean, wxapi, false);// 分享到微信好友
			break;
		case R.id.pengyouquan_share: // 微信朋友圈分享
			ShareTools.shareToWeiXin(this, qShareBean, wxapi, true);// 分享到微信朋友圈
			break;
		case R.id.weibo_share: // 新浪微博分享
			// Weibo sharing needs the app installed; otherwise a toast says so and nothing is
			// sent.
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			if (isInstalledWeibo) {

				ShareTools.shareToWeiBo(this, qShareBean, mWeiboShareAPI);
			} else {
				T.showShort(this, "未安装新浪微博");
			}
			break;

		case R.id.QQ_kongjian_share: // QQ空间分享
			// This activity is passed as the IUiListener, so QQ results land in onComplete,
			// onError and onCancel.
			ShareTools.shareToQzone(this, qShareBean, this);
			break;
		case R.id.QQ_haoyou_share: // QQ好友分享
			ShareTools.shareToQQ(this, qShareBean, this);
			break;
		case R.id.orgin_location_bt:
			LatLng ll = new LatLng(QHWservice.currentLatitude,
					QHWservice.currentLongitude);
			moveToLatlng(ll);
			break;
		case R.id.zhan_layout_zan:
			Toast.makeText(this, "赞咯", Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_layout_pinglun:
			SharePinglunDialog dialog = new SharePinglunDialog(this, "", 0, 0,
					0);
			dialog.setOnDialogClickListener(this);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private void moveToLatlng(LatLng ll) {
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	private void addMarKer(LatLng ll, BitmapDescriptor icon, long fp_id) {
		// Storing the id as the marker title lets showMapWindow map a tapped marker back to its
		// post; setDraggable(false) after adding leaves the marker fixed despite the
		// draggable(true) option.
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon)
				.zIndex(9).draggable(true);
		Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		mMarker.setTitle(fp_id + "");
		mMarker.setDraggable(false);

	}

	private void moveToLatLng(LatLng ll) {
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	@Override
	protected void onDestroy() {
		// The my-location layer is turned off and the map view destroyed before the base class
		// tears down.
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
	public void onError(UiError e) {
		T.showShort(this, "分享失败");
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps the Weibo SDK result code to a toast; an unrecognised code shows the SDK's own
		// message.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			T.showShort(this, "分享成功");
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			T.showShort(this, "分享取消");
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			T.showShort(this, "分享失败");
			break;
		default:
			T.showShort(this, baseResp.errMsg);
			break;
		}

	}

	@Override
	public void click(int positon, long fpId, long replyto, String content) {
		Toast.makeText(this, "sssssssssss", Toast.LENGTH_SHORT).show();
	}

}
