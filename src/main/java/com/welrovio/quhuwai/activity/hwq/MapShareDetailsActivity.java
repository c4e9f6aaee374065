/*
 * Shows one location share on a map, loaded by the fp_id passed in the launching intent. The
 * getShareDetail callback in initdata fills shareBeans and sharesList, drops a marker and can open
 * an info window. The window shows the share's text, image or voice content, the distance from the
 * current position, a navigation button and a share button. showMapWindow and the share-target
 * handlers read element 0 of the loaded data, so they depend on a successful load having happened
 * first. Likes and comments made elsewhere call initdata("") again to refresh the counts without
 * reopening the window.
 */
package com.welrovio.quhuwai.activity.hwq;

import com.welrovio.quhuwai.activity.quwan.ShareCommentListActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.BNavigatorActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.adapter.CommentMapListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.DiscussBean;
import com.welrovio.quhuwai.bean.jsonObj.PraiseBean;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanRes.ShareBean;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.engine.callback.OnLocationSucceed;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：地图详情
 */
public class MapShareDetailsActivity extends BaseActivity implements
		OnClickListener, OnLocationSucceed, IWeiboHandler.Response,IUiListener,OnDialogClickListener
{

	// 发现地图控件
	private MapView mMapView;
	/**
	 * Map controller taken from mMapView in initView; it is used for the marker, the info window,
	 * camera moves and the location layer.
	 */
	private BaiduMap mBaiduMap;
	private Context mContext;
	// 动画
	private TranslateAnimation mShowAction;
	/**
	 * Slides the share panel down out of view; mShowAction is its reverse, and both are built in
	 * initAnimation.
	 */
	private TranslateAnimation mHiddenAction;
	// 信息展示
	private View find_dialog;
	private TextView distance_id;
	private TextView text_type_id;
	private ImageView img_type_id;
	private RelativeLayout vide_re_id;
	private TextView share_yuyin_tv_voice;
	private ImageView share_yuyin_iv_voice;
	private Button map_qfx_info_window_btn;
	private Button map_qfx_info_window_fx_btn;
	/**
	 * Frame animation of the voice icon; stop followed by selectDrawable(0) is the reset used
	 * throughout, leaving the first frame visible.
	 */
	private AnimationDrawable recordAnimation;

	/**
	 * Bottom panel of share targets, toggled by the info-window share button and hidden again by a
	 * tap on view_di.
	 */
	private LinearLayout share_lin;
	private IWXAPI wxapi;
	// 控件区域
	private TextView weixing_share;
	private TextView pengyouquan_share;
	private TextView weibo_share;
	private TextView QQ_kongjian_share;
	private TextView QQ_haoyou_share;
	/**
	 * Backdrop shown together with share_lin; it is a click target so that a tap outside the panel
	 * closes it.
	 */
	private View view_di;

	private LatLng currentll;

	private IWeiboShareAPI mWeiboShareAPI;

	private LinearLayout pl_view_lin;
	private Button pl_btn_id;
	private TextView pl_number_id;// 评论数
	private TextView friend_share_tv_zan;
	private LinearLayout comment_lin_id;
	private CommentMapListAdapter commentListAdapter;
	/**
	 * Last parsed detail response; the share-target cases in onClick pass getResultList().get(0)
	 * to ShareTools.
	 */
	private ShareBeanRes shareBeanRes;

	private ListView comment_list_id;// 评论内容list
	private View paraise_view;// 点赞头
	private TextView paraise_names;// 点赞人列表

	private LinearLayout zhan_layout_zan, share_layout_pinglun;

	private InputMethodManager imm;
	/**
	 * Share id sent to getShareDetail and addPraise, and handed on to the comment list screen.
	 */
	private long fp_id;// 获取详细信息传送参数

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_share_find);
		this.mContext = this;
		// Falls back to 0 when the launching intent carries no "fp_id" extra.
		this.fp_id = getIntent().getLongExtra("fp_id", 0);
		((TextView) findViewById(R.id.actionbar_title)).setText("分享详情");
		// 评论
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");// 微博关联类
		mWeiboShareAPI.registerApp();

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

		// 将该app注册到微信
		wxapi.registerApp("YOUR_WECHAT_APP_ID");

		// Runs only when the activity is being recreated; it hands the Weibo result carried by the
		// intent to onResponse.
		if (savedInstanceState != null)
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);

		// Keys "1" to "7" map to the category pins; addMarKer is only ever given the icon for "1".
		iconMap.put("1", icon1);
		iconMap.put("2", icon2);
		iconMap.put("3", icon3);
		iconMap.put("4", icon4);
		iconMap.put("5", icon5);
		iconMap.put("6", icon6);
		iconMap.put("7", icon7);

		// initView must come first, because the initdata callback writes to the adapter and views
		// that initView creates.
		initView();
		initdata("0");

	}

	/**
	 * type "0" is the first load, which opens the info window; any other value refreshes the data
	 * and only resets the voice icon. For example, onActivityResult and praiseFind pass "".
	 */
	public void initdata(final String type)
	{
		// A visitor who is not logged in is sent as myId 0.
		long muserid = 0;
		if (AppConfig.getUserInfo() != null)
		{
			muserid = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fpId", fp_id);
		params.put("myId", muserid);// 用户id
		this.getResultByWebServiceNoCache("huwaiq", "getShareDetail", params,
				new WebServiceCallBack()
				{
					@Override
					public void callBack(Result result)
					{
						// Two success checks: the transport result code must be 0, then the JSON
						// resultCode must be "0". Otherwise the message from the failing level is
						// shown.
						if (result.getCode() == 0)
						{
							BaseJsonObj baseJson = com.alibaba.fastjson.JSON
									.parseObject(result.getMsg(),
											BaseJsonObj.class);
							if (baseJson.getResultCode().equals("0"))
							{
								// Both lists are cleared before being refilled, so repeated
								// refreshes replace the data rather than appending to it.
								shareBeans.clear();
								shareBeanRes = com.alibaba.fastjson.JSON
										.parseObject(result.getMsg(),
												ShareBeanRes.class);
								List<ShareBean> mshareBeans = shareBeanRes
										.getResultList();

								shareBeans.addAll(mshareBeans);
								sharesList.clear();
								// The comments shown are the discuss list of the first share in
								// the result.
								sharesList.addAll(mshareBeans.get(0)
										.discuss);

								commentListAdapter
										.setListShare(sharesList);
								commentListAdapter.notifyDataSetChanged();

								// The comment count is the size of the discuss list that was just
								// loaded.
								pl_number_id.setText(sharesList.size() + "");

								// 点赞
								String names = "";
								List<PraiseBean> pars = mshareBeans.get(0)
										.praise;
								// The like count is only written when there is at least one like;
								// with zero likes the label keeps whatever it showed before.
								if (pars.size() > 0)
								{
									friend_share_tv_zan.setText(pars.size()
											+ "");
								}
								for (PraiseBean praiseBean : pars)
								{
									names += praiseBean.praise_nickname
											+ "  ,  ";
								}
								// Drops the last three characters of the joined names. For
								// example, "A" and "B" give "A  ,  B  ,  " (12 chars), which
								// becomes "A  ,  B  ".
								paraise_names.setText(names.length() >= 3 ? names.substring(0, names
										.length() - 3) : names);

								// Coordinates arrive as strings; Double.parseDouble throws on a
								// non-numeric value.
								LatLng ll = new LatLng(Double
										.parseDouble(shareBeans.get(0)
												.fp_latitude), Double
										.parseDouble(shareBeans.get(0)
												.fp_longitude));
								// Each load adds a marker overlay at the share's position, using
								// the pin for key "1".
								Marker marker = addMarKer(ll,
										iconMap.get("1"), shareBeans.get(0)
												.fp_id);

								// Only the initial load ("0") opens and centers the info window;
								// refreshes leave the map view where the user put it.
								if (type.equals("0"))
								{
									showMapWindow(marker, true);
								} else
								{
									recordAnimation.stop();
									recordAnimation.selectDrawable(0);
								}

							} else
							{
								T.showShort(mContext, baseJson.getMessage());
							}
						} else
						{
							T.showShort(mContext, result.getMsg());
						}

					}
				});

	}

	// geticon

	BitmapDescriptor icon1 = BitmapDescriptorFactory
			.fromResource(R.drawable.find_cate_pin);

	/**
	 * Pin images are created when the field is initialised, before onCreate puts them into
	 * iconMap.
	 */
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

	Map<String, BitmapDescriptor> iconMap = new HashMap<String, BitmapDescriptor>();

	boolean isNeedLoc = false;

	/**
	 * Result list of the last successful load; index 0 is the share this screen displays.
	 */
	private List<ShareBean> shareBeans = new ArrayList<ShareBean>();

	/**
	 * Comments backing commentListAdapter; the same list instance is given to the adapter in
	 * initView and again through setListShare.
	 */
	List<DiscussBean> sharesList = new ArrayList<DiscussBean>();

	/**
	 * Message 1 re-shows the comment area pl_view_lin; it is posted 500 ms after the share panel
	 * hides, matching the animation length.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				pl_view_lin.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private void initView()
	{
		pl_view_lin = (LinearLayout) findViewById(R.id.pl_view_lin);// 评论view
		pl_btn_id = (Button) findViewById(R.id.pl_btn_id);// 评论btn
		pl_number_id = (TextView) findViewById(R.id.pl_number_id);// 评论内容数
		friend_share_tv_zan = (TextView) findViewById(R.id.friend_share_tv_zan);
		comment_lin_id = (LinearLayout) findViewById(R.id.comment_lin_id);// 点击隐藏和显示view

		zhan_layout_zan = (LinearLayout) findViewById(R.id.zhan_layout_zan);
		share_layout_pinglun = (LinearLayout) findViewById(R.id.share_layout_pinglun);

		// Header view listing the people who liked the share; initdata writes the names into
		// paraise_names.
		paraise_view = inflater
				.inflate(R.layout.map_share_paraise_item, null);// 点赞的人显示
		paraise_names = (TextView) paraise_view
				.findViewById(R.id.paraise_names);
		comment_list_id = (ListView) findViewById(R.id.comment_list_id);// 评论内容的列表显示
		comment_list_id.setFadingEdgeLength(0);// 头去边界渐变效果
		// The header is added before setAdapter, the order older ListView versions require.
		comment_list_id.addHeaderView(paraise_view);// 添加头

		commentListAdapter = new CommentMapListAdapter(
				sharesList, mContext);
		comment_list_id.setAdapter(commentListAdapter);

		find_dialog = inflater
				.inflate(R.layout.map_qw_share_lb_window_layout, null);
		map_qfx_info_window_btn = (Button) find_dialog
				.findViewById(R.id.map_qfx_info_window_btn);
		map_qfx_info_window_fx_btn = (Button) find_dialog
				.findViewById(R.id.map_qfx_info_window_fx_btn);
		distance_id = (TextView) find_dialog.findViewById(R.id.distance_id);
		text_type_id = (TextView) find_dialog.findViewById(R.id.text_type_id);
		img_type_id = (ImageView) find_dialog.findViewById(R.id.img_type_id);

		vide_re_id = (RelativeLayout) find_dialog.findViewById(R.id.vide_re_id);
		share_yuyin_tv_voice = (TextView) find_dialog
				.findViewById(R.id.share_yuyin_tv_voice);
		share_yuyin_iv_voice = (ImageView) find_dialog
				.findViewById(R.id.share_yuyin_iv_voice);
		// Relies on the voice icon's drawable being an AnimationDrawable.
		recordAnimation = (AnimationDrawable) share_yuyin_iv_voice
				.getDrawable();
		// Stopped and set to frame 0 so the icon is static until playback starts.
		recordAnimation.stop();
		recordAnimation.selectDrawable(0);

		mMapView = (MapView) findViewById(R.id.find_info_bmapView);
		// 去掉放大，缩小按钮
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 放大倍数
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		// A latitude or longitude below 1 is treated as no fix yet, and the screen waits for the
		// service callback. Otherwise it centers at once; onSucceed ignores its argument, so null
		// is passed.
		if (QHWservice.currentLatitude < 1 || QHWservice.currentLongitude < 1)
		{
			QHWservice.setOnLocationSucceed(this);
		} else
		{
			onSucceed(null);
		}
		// Dragging the map or lifting the finger closes the info window; a press alone leaves it
		// open.
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener()
		{
			@Override
			public void onTouch(MotionEvent ev)
			{
				switch (ev.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// 按下
					break;
				case MotionEvent.ACTION_MOVE:
					// 移动
					mBaiduMap.hideInfoWindow();
					break;
				case MotionEvent.ACTION_UP:
					// 移动后抬起
					mBaiduMap.hideInfoWindow();
					break;
				}
			}
		});
		// A marker tap reopens the window for the loaded share and resets the voice icon;
		// returning false lets the map handle the tap as well.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				showMapWindow(marker, true);
				recordAnimation.stop();
				recordAnimation.selectDrawable(0);
				return false;
			}
		});

		// Share-target buttons and the backdrop all route to this activity's onClick.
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

		initAnimation(); // 初始化动画
	}

	public void initAnimation()
	{

		// Both animations move the panel by its own height over 500 ms: show runs from Y 1.0
		// (fully below) to 0, and hide runs from 0 to 1.0.
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);

		mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(500);
	}

	// 弹出信息的窗口
	private void showMapWindow(Marker marker, boolean isMove)
	{

		// Always renders shareBeans.get(0), whichever marker was passed, so a load must have
		// succeeded first. isMove also animates the camera to the share.
		final ShareBean shareBean = shareBeans.get(0);

		LatLng ll = new LatLng(Double.parseDouble(shareBean.fp_latitude),
				Double.parseDouble(shareBean.fp_longitude));

		// Straight-line distance in metres between the service's current position and the share,
		// truncated to an int. GetDistance takes longitude before latitude.
		int distance = (int) BMapUtil.GetDistance(
				QHWservice.currentLongitude, QHWservice.currentLatitude,
				Double.parseDouble(shareBean.fp_longitude),
				Double.parseDouble(shareBean.fp_latitude));

		distance_id.setText(distance + "米");// 距离

		// fp_type "0" shows text, "2" an image and "1" a voice clip. Any other value leaves the
		// three views as they were from the previous call.
		if (shareBean.fp_type.equals(String.valueOf(0)))
		{//表示文字展示
			text_type_id.setVisibility(View.VISIBLE);// 文字
			img_type_id.setVisibility(View.GONE);
			vide_re_id.setVisibility(View.GONE);

			text_type_id.setText(shareBean.fp_content);
		} else if (shareBean.fp_type.equals(String.valueOf(2)))
		{
			text_type_id.setVisibility(View.GONE);// 文字
			img_type_id.setVisibility(View.VISIBLE);
			vide_re_id.setVisibility(View.GONE);

			// img_type_id加載圖片

			ImageLoader.getInstance().displayImage(
					MyURL.getImageUrlShrink(shareBean.fp_content),
					img_type_id,
					DisplayImageOptionsConstant.getOptions(mContext));

			// The map shows the shrunk image URL, while the pager receives the full-size URL in a
			// one-element list.
			img_type_id.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(MyURL.getImageUrl(shareBean.fp_content));
					intent.putExtra("image_urls", urls);
					// image_index is sent as 1 although the list holds a single URL.
					intent.putExtra("image_index", 0 + 1);
					mContext.startActivity(intent);// 跳转到大图查看页，并且传递数据
				}
			});

		} else if (shareBean.fp_type.equals(String.valueOf(1)))
		{
			text_type_id.setVisibility(View.GONE);// 文字
			img_type_id.setVisibility(View.GONE);
			vide_re_id.setVisibility(View.VISIBLE);

			vide_re_id.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// A voice share with empty content ignores taps.
					if (TextUtils.isEmpty(shareBean.fp_content))
					{
						return;
					}

					// A tap during playback stops it and resets the icon; the next tap downloads
					// the clip and plays it again.
					if (null != player && player.isPlaying())
					{
						player.stop();
						recordAnimation.stop();
						recordAnimation.selectDrawable(0);
						return;

					} else
					{
						// The clip is downloaded to a file first; playback starts only in
						// onSuccess.
						FileUtil.downloadFile(shareBean.fp_content,
								new RequestCallBack<File>()
								{
									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo)
									{
										// Any earlier player is released before a new one is
										// created, so only one player holds resources.
										if (null != player)
										{
											player.release();
										}
										player = new MediaPlayer();
										try
										{
											player.setDataSource(responseInfo.result
													.getAbsolutePath());
											// prepare is synchronous, which lets getDuration below
											// return a real value.
											player.prepare();
											player.setOnCompletionListener(new OnCompletionListener()
											{
												@Override
												public void onCompletion(
														MediaPlayer mp)
												{
													if (null != recordAnimation)
													{
														recordAnimation.stop();
														recordAnimation
																.selectDrawable(0);
													}
												}
											});
											// Milliseconds are rounded to the nearest second. For
											// example, 2600 ms gives (2600 + 500) / 1000 = 3,
											// shown as "3s".
											int duration = player
													.getDuration();
											share_yuyin_tv_voice
													.setText((duration + 500)
															/ 1000 + "s");
											// The animation starts after prepare succeeds; if
											// setDataSource or prepare throws, the icon stays on
											// its first frame.
											recordAnimation.start();
											player.start();
										} catch (Exception e)
										{
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(
											HttpException error, String msg)
									{
										T.showShort(mContext, "语音下载失败");
									}
								});
					}
				}
			});
		}
		if (isMove)
		{
			moveToLatLng(ll);
		}

		// The window is anchored at the share's position and shifted up by 40 dp (negative y
		// offset) so that it sits above the pin.
		InfoWindow mInfoWindow = new InfoWindow(find_dialog, ll,
				-DensityConstant.getInstance().getDp40(this));
		mBaiduMap.showInfoWindow(mInfoWindow);

		// 导航
		map_qfx_info_window_btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// A zero coordinate or Double.MIN_VALUE (the smallest positive double) counts as
				// no location fix, and navigation is refused.
				if (QHWservice.currentLatitude == 0
						|| QHWservice.currentLongitude == 0
						|| QHWservice.currentLatitude == Double.MIN_VALUE
						|| QHWservice.currentLongitude == Double.MIN_VALUE)
				{
					T.showShort(mContext, "定位失败");
					return;
				}
                String al=shareBean.fp_latitude;
                String longit=shareBean.fp_longitude;

                System.out.println("============================ssss"+al+"-----"+longit);
				// Start point is the service's current position, labeled "我的位置". The destination
				// is the share's coordinates, parsed from their strings.
				BaiduNaviManager.getInstance().launchNavigator(
						MapShareDetailsActivity.this,
                        QHWservice.currentLatitude,
                        QHWservice.currentLongitude, "我的位置",
						Double.valueOf(al).doubleValue(),
						Double.valueOf(longit).doubleValue(), "", 2,
						true, 1,
						new OnStartNavigationListener()
						{
							// The SDK's configuration bundle is forwarded unchanged to
							// BNavigatorActivity.
							@Override
							public void onJumpToNavigator(Bundle configParams)
							{
								Intent intent = new Intent(
										MapShareDetailsActivity.this,
										BNavigatorActivity.class);
								intent.putExtras(configParams);
								startActivity(intent);
							}

							// Nothing happens when the SDK asks to jump to its downloader.
							@Override
							public void onJumpToDownloader()
							{
							}
						});
			}
		});
		map_qfx_info_window_fx_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The visibility test makes the share button a toggle; INVISIBLE matches neither
				// branch, so nothing changes in that state.
				int vi = share_lin.getVisibility();
				if (vi == View.VISIBLE)
				{
					share_lin.startAnimation(mHiddenAction);
					share_lin.setVisibility(View.GONE);
					view_di.setVisibility(View.GONE);
					// The comment area was hidden when the panel opened; the delayed message
					// brings it back once the slide-out has finished.
					mHandler.sendEmptyMessageDelayed(1, 500);

				} else if (vi == View.GONE)
				{
					share_lin.startAnimation(mShowAction);
					share_lin.setVisibility(View.VISIBLE);
					view_di.setVisibility(View.VISIBLE);
					// The comment area is hidden while the share panel is open.
					pl_view_lin.setVisibility(View.GONE);

				}

			}
		});
	}

	/**
	 * 监听事件
	 * 
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		// Handles the share panel, its targets, relocation, likes, comments and the comment
		// toggle; the share-target cases read shareBeanRes, which exists only after a successful
		// load.
		switch (v.getId())
		{
		case R.id.view_di:
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			mHandler.sendEmptyMessageDelayed(1, 500);

			break;
		// Both WeChat targets use the same call; the flag is false for weixing_share and true for
		// pengyouquan_share.
		case R.id.weixing_share:
			ShareTools.shareToWeiXin(MapShareDetailsActivity.this, shareBeanRes
					.getResultList().get(0), wxapi, false);
			break;
		case R.id.pengyouquan_share:
			ShareTools.shareToWeiXin(MapShareDetailsActivity.this, shareBeanRes
					.getResultList().get(0), wxapi, true);
			break;
		case R.id.weibo_share:
			// Weibo sharing needs the Weibo app; without it only a toast is shown.
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			if (isInstalledWeibo)
			{
				ShareTools.shareToWeiBo(MapShareDetailsActivity.this,
						shareBeanRes.getResultList().get(0), mWeiboShareAPI);
			} else
			{
				T.showShort(this, "未安装新浪微博");
			}
			break;
		case R.id.QQ_kongjian_share:
			ShareTools.shareToQzone(MapShareDetailsActivity.this, shareBeanRes
					.getResultList().get(0),this);
			break;
		case R.id.QQ_haoyou_share:
			ShareTools.shareToQQ(MapShareDetailsActivity.this, shareBeanRes
					.getResultList().get(0),this);
			break;
		// Recenters the camera on the service's current position without changing the zoom.
		case R.id.orgin_location_bt:
			LatLng ll = new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);;
			moveToLatlng(ll);
			break;
		// Liking requires a logged-in user; otherwise the login screen opens, and praiseFind can
		// rely on getUserInfo being non-null.
		case R.id.zhan_layout_zan://点赞
			if (AppConfig.getUserInfo() != null)
			{
				praiseFind();
			}else{
				startActivity(new Intent(mContext,LoginActivity.class));
			}
			
			break;
		// Request code 1 is matched in onActivityResult to reload the data after the comment
		// screen returns.
		case R.id.share_layout_pinglun://评论
			Intent intent=new Intent(mContext,ShareCommentListActivity.class);
			intent.putExtra("fp_id", fp_id);
			startActivityForResult(intent, 1);
			
			break;
		case R.id.pl_btn_id://展开或收起评论
			// Toggles the comment list and swaps the arrow: arrow_up_03 when collapsed, arrow_down
			// when expanded.
			int visibility = comment_lin_id.getVisibility();
			if (visibility == View.VISIBLE)
			{
				comment_lin_id.setVisibility(View.GONE);
				pl_btn_id
						.setBackground(getResources().getDrawable(
								R.drawable.arrow_up_03));
			} else if (visibility == View.GONE)
			{
				pl_btn_id
						.setBackground(getResources().getDrawable(
								R.drawable.arrow_down));
				comment_lin_id.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Reloads with "" so the counts refresh while the map and the info window stay as they are.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==RESULT_OK){
			
			initdata("");
		}
	}
	
	
	/**
	 * Sends a like toggle for this share, with type "0", for the logged-in user. The count label
	 * is first adjusted from praiseCnt by plus or minus one, then replaced by the reload.
	 * setResult(RESULT_OK) tells the caller that the data changed.
	 */
	private void  praiseFind(){
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId",fp_id);// 分享id
		params.put("type", "0");//0表示发现分享1活动分享
		params.put("userId", AppConfig.getUserInfo().getUser_id());//用户id

		getResultByWebServiceNoCache("discAndPraise", "addPraise",
				params, new WebServiceCallBack()
				{
					@Override
					public void callBack(Result result)
					{
						if (result.getCode() == 0)
						{
							// The response's resultList[0].praiseFlg is "1" when the share is now
							// liked; any other value is treated as unliked.
							JSONArray resultList = JSON.parseObject(result.getMsg()).getJSONArray("resultList");
							String flg=resultList.getJSONObject(0).getString("praiseFlg");
                            if("1".equals(flg)){

                                T.showShort(mContext, "已点赞");
                              // For example, with praiseCnt 4 the label shows 5 after a like and 3
                              // after an unlike, until initdata rewrites it.
                              friend_share_tv_zan.setText(shareBeans.get(0).praiseCnt+1+"");
								setResult(RESULT_OK);
								initdata("");

							}else{
								friend_share_tv_zan.setText(shareBeans.get(0).praiseCnt-1+"");
								setResult(RESULT_OK);
								initdata("");
							}
							
						} else
						{
							T.showShort(mContext, result.getMsg());
						}
						// The progress dialog opened at the start is closed on both the success
						// and the error path.
						closeAlertDialog();
					}
				});
	}

	/**
	 * Animates the camera to ll, keeping the zoom; a null ll is ignored.
	 */
	private void moveToLatlng(LatLng ll)
	{
		if (ll != null)
		{
			// 定位地图移动到该地
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	// 创建图标在地图上
	private Marker addMarKer(LatLng ll, BitmapDescriptor icon, long fp_id)
	{
		// The marker is drawn at z-index 9 and ends up not draggable after setDraggable(false).
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(icon)
				.zIndex(9).draggable(true);
		Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
		mMarker.setDraggable(false);
		return mMarker;
	}

	/**
	 * Same behaviour as moveToLatlng; showMapWindow uses this one.
	 */
	private void moveToLatLng(LatLng ll)
	{
		if (ll != null)
		{
			// 定位地图移动到该地
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * Releases the voice player, turns off the location layer and destroys the map view before the
	 * superclass teardown.
	 */
	@Override
	protected void onDestroy()
	{
		if (null != player)
		{
			player.release();
			player = null;
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * The locData argument is not read; the position and the location data both come from
	 * QHWservice, which is why initView can pass null.
	 */
	@Override
	public void onSucceed(MyLocationData locData)
	{
		LatLng ll = new LatLng(QHWservice.currentLatitude, QHWservice.currentLongitude);;
		// 定位地图移动到该地
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setMyLocationData(QHWservice.locData);
	}

	/**
	 * The three IUiListener callbacks report the QQ and Qzone share outcome with a toast.
	 */
	@Override
	public void onCancel()
	{
		T.showShort(this, "分享取消");
	}

	@Override
	public void onComplete(Object response)
	{
		T.showShort(this, "分享成功");
	}

	@Override
	public void onError(UiError error)
	{
		T.showShort(this, "分享失败");
	}

	/**
	 * Weibo error codes 0, 1 and 2 mean success, cancel and failure; any other code shows the
	 * SDK's errMsg.
	 */
	@Override
	public void onResponse(BaseResponse baseResp)
	{
		switch (baseResp.errCode)
		{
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
	public void onFailure()
	{
	
		
	}

	@Override
	public void click(int positon, long fpId, long replyto, String content)
	{
		Toast.makeText(this, "sssssssssss", Toast.LENGTH_SHORT).show();
		
	}

}
