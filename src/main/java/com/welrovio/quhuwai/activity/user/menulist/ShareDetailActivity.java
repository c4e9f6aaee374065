/*
 * Shows one shared post on a Baidu map with its praise, discussion and collect controls, and turns
 * share callbacks from Weibo, WeChat and the Tencent UI listener into toasts. Intent extras supply
 * the post id, content, type and voice length. onStart fetches the detail from the web service,
 * and its callback stores it in shareDetail, fits the map, adds a marker and calls setData.
 * setData redraws the list, icons and counts from shareDetail, so the praise, discussion and
 * collect callbacks change shareDetail first and then call it. Tapping the marker builds an info
 * window whose body depends on fp_type.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.navisdk.BaiduNaviManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.welrovio.libMedia.VoicePlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseMapActivity;
import com.welrovio.quhuwai.activity.tools.BNavigatorActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.adapter.ShareDetailDiscussAdapter;
import com.welrovio.quhuwai.bean.Discuss;
import com.welrovio.quhuwai.bean.Praise;
import com.welrovio.quhuwai.bean.ShareDetail;
import com.welrovio.quhuwai.bean.jsonObj.CollectJson;
import com.welrovio.quhuwai.bean.jsonObj.DiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.PraiseJson;
import com.welrovio.quhuwai.bean.jsonObj.ShareDetailJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.ViewUtil;
import com.welrovio.quhuwai.views.callback.OnDialogClickListener;
import com.welrovio.quhuwai.views.dialog.SharePinglunDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDetailActivity extends BaseMapActivity implements OnClickListener, IUiListener, IWXAPIEventHandler, IWeiboHandler.Response {

	private TextView actionbar_title;

	private View markerView;
	private TextView map_friend_marker_tv;
	private ImageView map_friend_marker_iv;

	/**
	 * Last fetched post detail. It stays null until the first successful getShareDetail callback,
	 * and later callbacks change it in place. onClick and markerClick read it.
	 */
	private ShareDetail shareDetail;

	ImageView share_detail_iv_zan;
	ListView share_detail_listview_pinglun;
	TextView share_detail_tv_zan_detail;
	LinearLayout share_detail_layout_zan, share_detail_layout_pinglun, share_detail_layout_shoucang, share_detail_layout_zan_pinglun;
	private TextView share_detail_tv_zan, share_detail_tv_pinglun;
	private ImageView share_detail_iv_shoucang;
	private ImageView share_detail_iv_detail;
	private LinearLayout share_detail_praise_layout;
	private View share_detail_layout_bottom;
	private Drawable drawableDetailBottom, drawableDetailUp;
	/**
	 * True while the expanded bottom panel with praise names and comments is shown. The
	 * share_detail_iv_detail click flips it.
	 */
	boolean isDetail = false;

	/**
	 * Post id from the intent; 0 means no id was passed, and onStart then shows a toast instead of
	 * fetching.
	 */
	private long fpId;
	private String fp_content;
	private String fp_type;
	/**
	 * Voice length from the intent, treated as milliseconds when markerClick rounds it to seconds.
	 */
	private int time_length;

	Drawable drawableZan, drawableNotZan, drawableShoucang, drawableNotShoucang;

	private LinearLayout mapWindow;
	private View map_chat_info_window_ll;
	private ImageView map_chat_info_window_anim;
	private ImageView map_chat_info_window_img;
	private TextView map_chat_info_window_tv;
	private TextView map_chat_info_window_text;
	private Button map_chat_info_window_btn;
	private TextView map_chat_info_distance_tv;
	private TextView map_chat_info_share_btn;
	/**
	 * Frame animation of the voice icon in the info window, taken from the ImageView in
	 * initChatMap.
	 */
	private AnimationDrawable drawable;

	ShareDetailDiscussAdapter shareDetailDiscussAdapter;

	SharePinglunDialog sharePinglunDialog;
	private InputMethodManager imm;
	/**
	 * Logged-in user id, or 0 when no user info was available yet. Network methods fill it lazily
	 * before use.
	 */
	long userId;
	/**
	 * Index of the current user's entry in shareDetail.praise, set by getMypraiseposition. It
	 * keeps its previous value when no entry matches.
	 */
	int praisePosition = -1;

	private IWeiboShareAPI mWeiboShareAPI;// 微博
	private IWXAPI wxapi;// 微信

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);
		// initView and initChatMap look up views, so they must run after setContentView.
		initView();
		initChatMap();
		if (AppConfig.getUserInfo() != null)
			userId = AppConfig.getUserInfo().getUser_id();
		// A missing extra defaults to 0, which onStart treats as "no post".
		fpId = getIntent().getLongExtra("fpId", 0);
		fp_content = getIntent().getStringExtra("fp_content");
		fp_type = getIntent().getStringExtra("fp_type");
		time_length = getIntent().getIntExtra("time_length", 0);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Both SDKs register the app before any share result can arrive through onResponse or
		// onResp.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		wxapi = WXAPIFactory.createWXAPI(ShareDetailActivity.this, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this); // 当weibo
																	// action
																	// 为"com.sina.weibo.sdk.action.ACTION_WEIBO_TO_CLIENT"
																	// 时，onResponse(BaseResponse)
																	// 方法会被调用。
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The detail is fetched on every start, so coming back to this screen reloads counts,
		// flags and comments from the server.
		if (fpId == 0) {
			T.showShort(this, "分享详情不存在");
		} else {
			getShareDetail(fpId);
		}
	}

	private void initView() {
		// The praise-names block is inflated on its own and added as a non-selectable list header
		// below, so it scrolls with the comments.
		share_detail_praise_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.share_detail_praise_layout, null);
		drawableZan = getResources().getDrawable(R.drawable.share_detail_zan);
		drawableNotZan = getResources().getDrawable(R.drawable.share_detail_no_zan);
		drawableShoucang = getResources().getDrawable(R.drawable.share_detail_shoucang);
		drawableNotShoucang = getResources().getDrawable(R.drawable.share_detail_not_shoucang);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText("分享详情");

		markerView = getLayoutInflater().inflate(R.layout.map_friend_marker_layout, null);
		map_friend_marker_tv = (TextView) markerView.findViewById(R.id.map_friend_marker_tv);
		// The marker text is hidden, so the bitmap made in shareMarker shows only the icon.
		map_friend_marker_tv.setVisibility(View.GONE);
		map_friend_marker_iv = (ImageView) markerView.findViewById(R.id.map_friend_marker_iv);

		share_detail_layout_bottom = findViewById(R.id.share_detail_layout_bottom);
		share_detail_layout_zan = (LinearLayout) findViewById(R.id.share_detail_layout_zan);
		share_detail_layout_zan.setOnClickListener(this);
		share_detail_iv_zan = (ImageView) findViewById(R.id.share_detail_iv_zan);
		share_detail_tv_zan = (TextView) findViewById(R.id.share_detail_tv_zan);
		share_detail_layout_pinglun = (LinearLayout) findViewById(R.id.share_detail_layout_pinglun);
		share_detail_layout_pinglun.setOnClickListener(this);
		share_detail_tv_pinglun = (TextView) findViewById(R.id.share_detail_tv_pinglun);
		share_detail_layout_shoucang = (LinearLayout) findViewById(R.id.share_detail_layout_shoucang);
		share_detail_iv_shoucang = (ImageView) findViewById(R.id.share_detail_iv_shoucang);
		share_detail_layout_shoucang.setOnClickListener(this);
		share_detail_iv_detail = (ImageView) findViewById(R.id.share_detail_iv_detail);
		share_detail_iv_detail.setOnClickListener(this);

		share_detail_layout_zan_pinglun = (LinearLayout) findViewById(R.id.share_detail_layout_zan_pinglun);
		share_detail_tv_zan_detail = (TextView) share_detail_praise_layout.findViewById(R.id.share_detail_tv_zan_detail);
		share_detail_listview_pinglun = (ListView) findViewById(R.id.share_detail_listview_pinglun);
		share_detail_listview_pinglun.addHeaderView(share_detail_praise_layout, "", false);

		drawableDetailBottom = getResources().getDrawable(R.drawable.share_detail_arrow_down);
		drawableDetailUp = getResources().getDrawable(R.drawable.share_detail_arrow_up);

	}

	private void getShareDetail(long fpId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fpId", fpId);
		// Login may have finished after onCreate, so userId is re-read here if it is still 0.
		if (userId == 0 && AppConfig.getUserInfo() != null)
			userId = AppConfig.getUserInfo().getUser_id();
		params.put("myId", userId);
		getResultByWebServiceNoCache("huwaiq", "getShareDetail", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				// Code 0 is transport success; the parsed resultCode "0" is the service's own
				// success flag, and both must hold before the detail is used.
				if (result.getCode() == 0) {
					ShareDetailJson shareDetailJson = JSON.parseObject(result.getMsg(), ShareDetailJson.class);
					if (shareDetailJson.getResultCode().equals("0")) {
						if (shareDetailJson.getResultList() != null && !shareDetailJson.getResultList().isEmpty() && shareDetailJson.getResultList().get(0) != null) {
							// shareDetail must be set before these calls, because initMapStatus,
							// shareMarker and setData all read it. The coordinate strings go
							// through Double.valueOf, which throws on non-numeric text.
							shareDetail = shareDetailJson.getResultList().get(0);
							initMapStatus();
							shareMarker(Double.valueOf(shareDetail.fp_latitude), Double.valueOf(shareDetail.fp_longitude));
							setData();
							shareDetailJson.getResultList().get(0);
						}
					}
					// The service message is shown whenever the transport succeeded, whatever the
					// resultCode.
					T.showShort(ShareDetailActivity.this, shareDetailJson.getMessage());
				} else {
					T.showShort(ShareDetailActivity.this, result.getMsg());
				}
			}

		});
	}

	private void pinglunShare(String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", fpId);
		params.put("userId", userId);
		// The dialog also passes a replyto value, but this request always sends 0 and type 0.
		params.put("replyto", 0);
		params.put("type", 0);
		params.put("content", content);
		getResultByWebServiceNoCache("discAndPraise", "addDiscuss", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					DiscussJson discussJson = JSON.parseObject(result.getMsg(), DiscussJson.class);
					if (discussJson.getResultCode().equals("0")) {
						List<Discuss> list = discussJson.getResultList();
						if (list != null && list.size() > 0) {
							Discuss dis = list.get(0);
							// The discussion returned by the server is appended and the count
							// bumped locally instead of reloading the whole detail; setData then
							// rebuilds the adapter.
							shareDetail.discuss.add(dis);
							shareDetail.discussCnt++;
							setData();
						} else {
							T.showShort(ShareDetailActivity.this, discussJson.getMessage());
						}
					}
				} else {
					T.showShort(ShareDetailActivity.this, result.getMsg());
				}

			}

		});
	}

	protected void setData() {

		// The adapter is rebuilt on every call from the current discuss list. Later calls also
		// refresh the icons and counts.
		shareDetailDiscussAdapter = new ShareDetailDiscussAdapter(shareDetail.discuss, this, fpId);
		share_detail_listview_pinglun.setAdapter(shareDetailDiscussAdapter);
		if (shareDetail.praiseFlg == 0) {
			share_detail_iv_zan.setImageDrawable(drawableNotZan);
		} else {
			share_detail_iv_zan.setImageDrawable(drawableZan);
		}
		if (shareDetail.praiseCnt > 0) {
			share_detail_tv_zan.setText(shareDetail.praiseCnt + "");
			// The names are built only while the expanded panel is visible; expanding it in
			// onClick calls setData again to fill them.
			if (share_detail_layout_zan_pinglun.getVisibility() == View.VISIBLE) {
				String praiseName = "";
				// Joins all names but the last with commas, then appends the last. For praises A,
				// B, C the loop gives "A,B," and the final line gives "A,B,C". It reads the last
				// element, so the praise list must be non-empty whenever praiseCnt is above 0.
				for (int i = 0; i < shareDetail.praise.size() - 1; i++) {
					praiseName = praiseName + NameUtil.getName(shareDetail.praise.get(i)) + ",";
				}
				praiseName = praiseName + NameUtil.getName(shareDetail.praise.get(shareDetail.praise.size() - 1));
				share_detail_tv_zan_detail.setText(praiseName);
			}
		} else {
			share_detail_tv_zan.setText("");
			share_detail_tv_zan_detail.setText("");
		}
		// With no comments the count text is left as it was, not cleared.
		if (shareDetail.discussCnt > 0) {
			share_detail_tv_pinglun.setText(shareDetail.discussCnt + "");
		}
		if (shareDetail.collectFlg == 0) {
			share_detail_iv_shoucang.setImageDrawable(drawableNotShoucang);
		} else {
			share_detail_iv_shoucang.setImageDrawable(drawableShoucang);
		}
	}

	private void initMapStatus() {
		if (mBaiduMap != null) {
			// The bounds include the post's point and, when a fix exists, the user's position, so
			// both fit on screen. With no fix the bounds collapse to the single post point.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			LatLng ll = new LatLng(Double.valueOf(shareDetail.fp_latitude), Double.valueOf(shareDetail.fp_longitude));
			builder.include(ll);
			// QHWservice uses 0 and Double.MIN_VALUE to mean "no location yet". The same four-part
			// check guards markerClick and the navigation button.
			if (QHWservice.currentLatitude != 0 && QHWservice.currentLongitude != 0 && QHWservice.currentLatitude != Double.MIN_VALUE && QHWservice.currentLongitude != Double.MIN_VALUE) {
				builder.include(new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude));
			}
			LatLngBounds bounds = builder.build();
			// The update is sized from the map view's current width and height, so it relies on
			// the view having been laid out when the fetch returns.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds, mMapView.getWidth(), mMapView.getHeight());
			if (mBaiduMap == null) {
				initmap((MapView) findViewById(R.id.share_bmapView));
			}
			mBaiduMap.animateMapStatus(u);

		}

	}

	private void initChatMap() {
		// mBaiduMap is created here, and the listeners below depend on it.
		initmap((MapView) findViewById(R.id.share_bmapView));

		mapWindow = (LinearLayout) this.getLayoutInflater().inflate(R.layout.share_detail_map_chat_info_window_layout, null);
		map_chat_info_window_ll = mapWindow.findViewById(R.id.map_chat_info_window_ll);
		map_chat_info_window_anim = (ImageView) mapWindow.findViewById(R.id.map_chat_info_window_anim);
		map_chat_info_window_img = (ImageView) mapWindow.findViewById(R.id.map_chat_info_window_img);
		map_chat_info_window_tv = (TextView) mapWindow.findViewById(R.id.map_chat_info_window_tv);
		map_chat_info_window_text = (TextView) mapWindow.findViewById(R.id.map_chat_info_window_text);
		map_chat_info_window_btn = (Button) mapWindow.findViewById(R.id.map_chat_info_window_btn);
		map_chat_info_distance_tv = (TextView) mapWindow.findViewById(R.id.map_chat_info_distance_tv);
		map_chat_info_share_btn = (TextView) mapWindow.findViewById(R.id.map_chat_info_share_btn);
		map_chat_info_share_btn.setOnClickListener(this);
		// The cast requires the layout's image drawable to be a frame animation. It is reset to
		// its first frame so the icon starts still.
		drawable = (AnimationDrawable) map_chat_info_window_anim.getDrawable();
		drawable.stop();
		drawable.selectDrawable(0);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				markerClick(marker);
				return false;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Any tap on the map or a POI closes the info window opened by markerClick.
				mBaiduMap.hideInfoWindow();
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}
		});

	}

	private void shareMarker(double latitude, double longitude) {
		if (mBaiduMap != null) {
			LatLng ll = new LatLng(latitude, longitude);
			// The inflated marker layout is drawn to a bitmap because map markers take a bitmap
			// icon, not a view.
			Bitmap bitmap = ViewUtil.view2Bitmap(markerView);
			BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);
			// The anchor centres the icon horizontally and places the point 80% of the way down
			// its height.
			OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd).zIndex(9).draggable(true).anchor(0.5f, 0.8f);
			mBaiduMap.addOverlay(ooA);
		}

	}

	public void markerClick(Marker marker) {

		if (QHWservice.currentLatitude != 0 && QHWservice.currentLongitude != 0 && QHWservice.currentLatitude != Double.MIN_VALUE && QHWservice.currentLongitude != Double.MIN_VALUE) {
			// Location.distanceBetween gives metres. A result of exactly 0 shows nothing;
			// otherwise it is truncated, so 1234.7 shows as "1234m".
			double distance = getDistance(QHWservice.currentLatitude, QHWservice.currentLongitude, Double.valueOf(shareDetail.fp_latitude), Double.valueOf(shareDetail.fp_longitude));
			if (distance == 0) {
				map_chat_info_distance_tv.setText("");
			} else {
				map_chat_info_distance_tv.setText((int) distance + "m");
			}

		} else {
			map_chat_info_distance_tv.setText("");
		}

		// fp_type comes from the intent as a string: "0" shows fp_content as text, "2" treats it
		// as an image path, and "1" treats it as a voice file. Each branch hides the other two
		// views.
		if (fp_type.equals(String.valueOf(0))) {

			map_chat_info_window_text.setText(fp_content);
			map_chat_info_window_text.setVisibility(View.VISIBLE);
			map_chat_info_window_img.setVisibility(View.GONE);
			map_chat_info_window_ll.setVisibility(View.GONE);

		} else if (fp_type.equals(String.valueOf(2))) {
			map_chat_info_window_img.setVisibility(View.VISIBLE);
			map_chat_info_window_text.setVisibility(View.GONE);
			map_chat_info_window_ll.setVisibility(View.GONE);
			try {

				// Loads asynchronously into the image view. Any exception falls back to the app
				// logo.
				imageLoader.displayImage(MyURL.getImageUrlShrink(fp_content), map_chat_info_window_img, DisplayImageOptionsConstant.getOptions(this));
			} catch (Exception e) {
				e.printStackTrace();
				map_chat_info_window_img.setImageResource(R.drawable.logo_img);
			}
			// Tapping the thumbnail opens the pager with the full-size URL instead of the shrunk
			// one used for the preview.
			map_chat_info_window_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShareDetailActivity.this, ImagePagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(MyURL.getImageUrl(fp_content));
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 0);// 图片下标，即第几个
					startActivity(intent);
				}
			});

		} else if (fp_type.equals(String.valueOf(1))) {
			// Rounds milliseconds to the nearest second: 2600 gives (2600+500)/1000 = 3, and 2400
			// gives 2.
			int length = (time_length + 500) / 1000;
			map_chat_info_window_tv.setText(new StringBuilder(String.valueOf(length)).append("s").toString());
			map_chat_info_window_img.setVisibility(View.GONE);
			map_chat_info_window_text.setVisibility(View.GONE);
			map_chat_info_window_ll.setVisibility(View.VISIBLE);
			// VoicePlayer is shared, and its tag records which post is playing. The animation runs
			// only if this post's id matches the tag while playback is active.
			if (VoicePlayer.Instance().isPlaying() && Long.valueOf(fpId).equals(VoicePlayer.Instance().tag)) {// 上次是此记录在播放
				drawable.start();
			} else {
				drawable.selectDrawable(0);
				if (drawable.isRunning()) {
					drawable.stop();
				}
			}
			map_chat_info_window_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap downloads the file again and then toggles. If this post is playing
					// it stops; otherwise it plays the downloaded file and tags the player with
					// fpId.
					FileUtil.downloadFile(fp_content, new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> response) {
							if (VoicePlayer.Instance().isPlaying() && Long.valueOf(fpId).equals(VoicePlayer.Instance().tag)) {// 上次是此记录在播放
								VoicePlayer.Instance().Stop();
							} else {
								VoicePlayer.Instance().Play(response.result.getAbsolutePath());
								VoicePlayer.Instance().tag = fpId;

							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							T.showShort(ShareDetailActivity.this, "语音下载失败");

						}

					});

				}

			});

		}
		// Starts Baidu navigation from the current fix to the post's point. When the SDK is ready
		// it forwards its config bundle to BNavigatorActivity. Without a fix it only shows a
		// toast.
		map_chat_info_window_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (QHWservice.currentLatitude != 0 && QHWservice.currentLongitude != 0 && QHWservice.currentLatitude != Double.MIN_VALUE && QHWservice.currentLongitude != Double.MIN_VALUE) {
					BaiduNaviManager.getInstance().launchNavigator(ShareDetailActivity.this, QHWservice.currentLatitude, QHWservice.currentLongitude, "我的位置",
							Double.valueOf(shareDetail.fp_latitude), Double.valueOf(shareDetail.fp_longitude), "分享点", 2, true,
							1, new BaiduNaviManager.OnStartNavigationListener() {

								@Override
								public void onJumpToNavigator(Bundle configParams) {
									Intent intent = new Intent(ShareDetailActivity.this, BNavigatorActivity.class);
									intent.putExtras(configParams);
									startActivity(intent);

								}

								@Override
								public void onJumpToDownloader() {

								}
							});

				} else {
					T.showShort(ShareDetailActivity.this, "定位失败");
				}

			}
		});
		LatLng ll = marker.getPosition();
		// The negative offset raises the window 40dp above the marker position so it sits over the
		// icon.
		InfoWindow mInfoWindow = new InfoWindow(mapWindow, ll, -DensityConstant.getInstance().getDp40(this));
		mBaiduMap.showInfoWindow(mInfoWindow);
		drawable.stop();
	}

	public double getDistance(double lat1, double lon1, double lat2, double lon2) {
		// distanceBetween writes the distance in metres into results[0]; a one-element array is
		// enough because bearings are not needed.
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0];
	}

	private void addCollect() {
		// Unlike getShareDetail, this does not check getUserInfo for null, so it expects a
		// logged-in user.
		if (userId == 0)
			userId = AppConfig.getUserInfo().getUser_id();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("itemId", fpId);
		params.put("type", 0);
		getResultByWebServiceNoCache("collect", "addCollect", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					CollectJson json = JSON.parseObject(result.getMsg(), CollectJson.class);
					if (json.getResultCode().equals("0")) {
						// The server's returned collectFlg replaces the local one. The same
						// request serves both collecting and uncollecting, matching the two
						// progress labels in onClick.
						shareDetail.collectFlg = json.getResultList().get(0).collectFlg;
						setData();
					} else {
						T.showShort(ShareDetailActivity.this, json.getMessage());
					}
				} else {
					T.showShort(ShareDetailActivity.this, result.getMsg());
				}
				// Runs on every path of the callback, so the progress text shown in onClick is
				// cleared whatever the outcome.
				closeAlertDialog();
			}

		});
	}

	/**
	 * positon is the index of the current user's praise, used only when the server reports the
	 * praise was removed.
	 */
	private void addPraise(final int positon) {
		if (userId == 0)
			userId = AppConfig.getUserInfo().getUser_id();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", fpId);
		params.put("userId", userId);
		params.put("type", "0");
		getResultByWebServiceNoCache("discAndPraise", "addPraise", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					PraiseJson praise = JSON.parseObject(result.getMsg(), PraiseJson.class);
					if (praise.getResultCode().equals("0")) {
						if (praise.getResultList() != null && praise.getResultList().get(0) != null) {
							// The returned praiseFlg decides the new state. "0" removes the user's
							// entry at positon and decrements the count; "1" appends an entry
							// built from the logged-in user's names and increments it.
							if (praise.getResultList().get(0).praiseFlg.equals("0")) {
								shareDetail.praiseCnt -= 1;
								shareDetail.praiseFlg = 0;
								shareDetail.praise.remove(positon);
								setData();
							} else if (praise.getResultList().get(0).praiseFlg.equals("1")) {
								shareDetail.praiseFlg = 1;
								shareDetail.praiseCnt += 1;
								Praise newPraise = new Praise();
								newPraise.praise_nickname = AppConfig.getUserInfo().getNickname();
								newPraise.praise_notename = AppConfig.getUserInfo().getNotename();
								newPraise.praise_userid = userId;
								shareDetail.praise.add(newPraise);
								setData();
							}
						}
					} else {
						T.showShort(ShareDetailActivity.this, praise.getMessage());
					}
				} else {
					T.showShort(ShareDetailActivity.this, result.getMsg());
				}
				closeAlertDialog();
			}

		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.share_detail_layout_zan:
			if (shareDetail.praiseFlg == 0) {
				showProgressDialog("点赞...");
			} else {
				showProgressDialog("取消点赞...");
			}
			// The position must be found before the request, because removing a praise deletes
			// that index from the list.
			getMypraiseposition();
			addPraise(praisePosition);
			break;
		case R.id.share_detail_layout_pinglun:
			// The dialog callback passes several values, but only the typed content is used here;
			// the comment is sent with this activity's fpId.
			sharePinglunDialog = new SharePinglunDialog(ShareDetailActivity.this, " 评论", 0, 0, 0);
			sharePinglunDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void click(int positon, long fpId, long replyto, String content) {
					pinglunShare(content);

				}
			});
			break;
		case R.id.share_detail_layout_shoucang:
			if (shareDetail.collectFlg == 0) {
				showProgressDialog("收藏中...");
			} else {
				showProgressDialog("取消收藏...");
			}
			addCollect();
			break;
		case R.id.share_detail_iv_detail:
			// Collapsed, the bottom area is 50dp high. Expanded, it is one third of the screen
			// height, for example 640px on a 1920px-high display. Both stay aligned to the
			// parent's bottom.
			if (isDetail) {
				share_detail_iv_detail.setImageDrawable(drawableDetailBottom);
				share_detail_layout_zan_pinglun.setVisibility(View.GONE);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityConstant.getInstance().getDp50(this));
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				share_detail_layout_bottom.setLayoutParams(lp);
				isDetail = false;

			} else {
				share_detail_iv_detail.setImageDrawable(drawableDetailUp);
				share_detail_layout_zan_pinglun.setVisibility(View.VISIBLE);
				// The panel is made visible before setData so setData's visibility check passes
				// and the praise names get filled.
				setData();
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight() / 3);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				share_detail_layout_bottom.setLayoutParams(lp);
				isDetail = true;
			}
			break;
		default:
			break;
		}
	}

	// 得到自己的赞在赞列表中的位置
	private void getMypraiseposition() {
		// Scans the whole list and keeps the last matching index.
		for (int i = 0; i < shareDetail.praise.size(); i++) {
			if (shareDetail.praise.get(i).praise_userid == userId) {
				praisePosition = i;
			}
		}

	}

	@Override
	public void onResponse(BaseResponse resp) {
		int result;

		// Weibo result codes 0, -2 and -4 map to the same success, cancel and deny strings used
		// for WeChat in onResp; any other code shows the unknown string.
		switch (resp.errCode) {
		case 0:
			result = R.string.errcode_success;
			break;
		case -2:
			result = R.string.errcode_cancel;
			break;
		case -4:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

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

}
