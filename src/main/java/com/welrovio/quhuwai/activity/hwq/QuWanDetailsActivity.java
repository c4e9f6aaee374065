/*
 * Shows the details of one outdoor activity, chosen by the id in the launching intent, and lets
 * the user praise it, collect it, comment on it, sign up for it and share it. onCreate binds the
 * views and listeners and then calls initdata. The initdata callback fills the views from the
 * fetched bean and calls initPraise, whose callback builds the share and comment previews from
 * that same bean. The actinfoBean field holds the last fetched activity and is read by the click
 * handlers, most of which do nothing while it is still null. Praise and collect toggles update the
 * bean and counters in place from the flag the server returns. A posted comment, a child activity
 * returning OK, or a refresh broadcast reloads everything through initdata.
 */
package com.welrovio.quhuwai.activity.hwq;

import com.welrovio.quhuwai.activity.quwan.CommentListActivity;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.welrovio.libMedia.VoicePlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.adapter.HoribleListNewViewAdapter;
import com.welrovio.quhuwai.adapter.HoribleListNewViewAdapter.OnHoribleItemClick;
import com.welrovio.quhuwai.adapter.QuWanDescriptionImagePagerAdapter;
import com.welrovio.quhuwai.bean.UserSelf;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ClubBean;
import com.welrovio.quhuwai.bean.jsonObj.ClubPraiseBean;
import com.welrovio.quhuwai.bean.jsonObj.ClubPraiseBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.MyCostomScrollView;
import com.welrovio.quhuwai.views.MyCostomScrollView.OnScrollListener;
import com.welrovio.quhuwai.views.ZhanHorizontalListView;
import com.welrovio.quhuwai.views.callback.OnDialogClickListener;
import com.welrovio.quhuwai.views.dialog.SharePinglunDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动详情
 * 
 */
@SuppressLint("NewApi")
public class QuWanDetailsActivity extends BaseActivity implements OnClickListener, IUiListener,
		IWeiboHandler.Response, OnPageChangeListener, OnScrollListener, OnHoribleItemClick, OnDialogClickListener, OnLayoutChangeListener {

	// 图片商品adapter
	private QuWanDescriptionImagePagerAdapter quWanDescriptionImagePagerAdapter;
	// 喜欢人
	private HoribleListNewViewAdapter horibleNewViewAdapter;

	/**
	 * Activity returned by the last successful getActinfo call. It stays null until then, which is
	 * why most onClick cases and the comment-reply listener check it first.
	 */
	private ActinfoBeanReasout.ActinfoBean actinfoBean;

	// 返回到富文本adapter的list图片集合
	private ArrayList<String> head_img = new ArrayList<String>();
	// 喜欢用户list集合
	private List<ClubPraiseBean> pariselist = new ArrayList<ClubPraiseBean>();

	/**
	 * Holds the activity itself, set in onCreate, so anonymous listeners and callbacks can use it
	 * as a Context.
	 */
	private Context mcContext;
	private LayoutInflater inflater;
	// 动画
	private AnimationDrawable recordAnimation;
	// 新浪微博分享
	private IWeiboShareAPI mWeiboShareAPI;
	// 微信分享
	private IWXAPI wxapi;
	// 从上个页面获得的参数
	private long act_id;
	/**
	 * Counters beside the praise, comment, collect and sign-up icons. initdata fills them from
	 * actinfoBean, and praiseFind and addCollect rewrite the praise and collect counters after
	 * each toggle.
	 */
	private TextView pinglun_tx_id, shoucang_tx_id, dianzan_tx_id, baoming_tx_id;
	private TextView club_name, act_stdate, act_enddate, act_contact, discuss_cnt_id, praise_cnt_id;
	private TextView weixing_share, pengyouquan_share, weibo_share, QQ_kongjian_share, QQ_haoyou_share;
	EditText share_pinglun_et_input;
	Button share_pinglun_btn_send;
	private TextView ceeater_id;
	private ImageView creater_head, club_type_guide, dianzan_img_id, shoucang_img_id, baoming_img_id;
	private TextView creater_name;
	// scrollview
	private MyCostomScrollView myScrollView;

	private ImageButton share_all_id, comment_all_id;
	// 参与分享和跟多的, 点赞，收藏，报名布局
	private LinearLayout hdfx_lin_id, hdpl_lin_id, praise_lin_id, dianzan_btn_re_id, shoucang_btn_re_id, pl_btn_re_id, bm_lin_id;
	/**
	 * Layer shown together with share_lin. A tap on it hides the share panel again through the
	 * view_di case in onClick.
	 */
	private View view_di;

	private LinearLayout name_lin;
	private ViewPager goodsPicViewPager;
	// 多张图片时显示多少张图中的第几张
	private Button goodsPicGuide;
	// 图片总数
	private int pagerCount = 0;
	// 好物设计，列表
	private ZhanHorizontalListView zhanHorizontalListView;

	// 布局scorollview格式
	// 确认search条布局在loyoutXML中什么位置
	private int searchLayoutTop;
	/**
	 * search_edit is the bar that onScroll moves between search01 and search02. rlayout's bottom
	 * edge sets the scroll offset where the move happens.
	 */
	private LinearLayout search_edit;
	private LinearLayout search01;
	private LinearLayout search02;
	private RelativeLayout rlayout;
	
	private LinearLayout share_lin;
	// 参与分享和跟多
	private LinearLayout fxhd_lin_id;
	private LinearLayout pl_linear_layout_id;
	private ImageView actionbar_right;
	private LinearLayout pl_lin;
	/**
	 * Layer behind the comment area pl_lin. Clicking it hides both through the view_di_pl case in
	 * onClick.
	 */
	private View view_di_pl;
	// 动画
	private TranslateAnimation mShowAction, mHiddenAction;
	// 好物设计 向左向右滑动
	HorizontalScrollView good_design_horizontal;

	/**
	 * Registered in onCreate for the "android.refresh.data" action and reloads the page when that
	 * broadcast arrives.
	 */
	private LoginReceiver loginReceiver;

	private InputMethodManager imm;
	/**
	 * The body text is limited to linesc lines. xs_all_text_id expands it to its full lineCount,
	 * and xs_shouqi_text_id collapses it back to 4.
	 */
	private TextView content_text_id,  xs_all_text_id, xs_shouqi_text_id;
	// 正文行数
	int lineCount;
	private UserSelf userInfo;
	long userId ;
	/**
	 * Setup runs in this order: the share SDKs first, then view binding and listeners, then the
	 * animations, then the first data request, then the broadcast receiver. initdata's callback
	 * writes into the views, so they must be bound before it runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quwan_details);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		mWeiboShareAPI=WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		wxapi=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		if (savedInstanceState != null) {
			// Only runs when the activity is being recreated. Any Weibo share result carried by
			// the intent is then passed to onResponse.
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		activityRootView = findViewById(R.id.container);
		// keyHeight is the keyboard threshold used by onLayoutChange, one third of the display
		// height. For example, a 1920 px display gives 640 px, so only a root-view height change
		// larger than 640 px counts as the keyboard opening or closing.
		screenHeight =this.getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight/3;
		mcContext = this;
		inflater = getLayoutInflater();
		// Defaults to 0 when the extra is missing. The value is sent as actId when loading and as
		// itemId by addCollect, praiseFind and discussFind.
		act_id = getIntent().getLongExtra("act_id", 0);
		// viewpager
		goodsPicViewPager = (ViewPager) findViewById(R.id.goods_img_viewpager);
		goodsPicGuide = (Button) findViewById(R.id.goods_viewpager_guide);
		quWanDescriptionImagePagerAdapter = new QuWanDescriptionImagePagerAdapter(this);
		goodsPicViewPager.setAdapter(quWanDescriptionImagePagerAdapter);
		goodsPicViewPager.setOnPageChangeListener(this);
		quWanDescriptionImagePagerAdapter.setOnImageClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcContext, ImagePagerActivity.class);
				intent.putExtra("image_urls", head_img);
				// The clicked page's tag is parsed as an int, so the tag must be a numeric string
				// or parseInt throws NumberFormatException. The same head_img list the pager shows
				// is passed along, so the index lines up with the image.
				intent.putExtra("image_index", Integer.parseInt(v.getTag().toString()));
				mcContext.startActivity(intent);
			}
		});
		// 俱乐部标题
		club_name = (TextView) findViewById(R.id.club_name);
		// 点赞 评论 收藏 报名数值
		dianzan_tx_id = (TextView) findViewById(R.id.dianzan_tx_id);
		// 点赞 收藏 评论 报名 标示
		dianzan_img_id = (ImageView) findViewById(R.id.dianzan_img_id);
		shoucang_img_id = (ImageView) findViewById(R.id.shoucang_img_id);
		baoming_img_id = (ImageView) findViewById(R.id.baoming_img_id);
		pinglun_tx_id = (TextView) findViewById(R.id.pinglun_tx_id);		
		shoucang_tx_id = (TextView) findViewById(R.id.shoucang_tx_id);
		baoming_tx_id = (TextView) findViewById(R.id.baoming_tx_id);

		// 活动发起人
		creater_head = (ImageView) findViewById(R.id.creater_head);
		creater_name = (TextView) findViewById(R.id.creater_name);
		// 富文本中的相关标示
		act_stdate = (TextView) findViewById(R.id.act_stdate_id);
		act_enddate = (TextView) findViewById(R.id.act_enddate_id);
		act_contact = (TextView) findViewById(R.id.act_contact_id);
		// 评论总数点赞总数
		discuss_cnt_id = (TextView) findViewById(R.id.discuss_cnt_id);
		praise_cnt_id = (TextView) findViewById(R.id.praise_cnt_id);
		// 滑动view
		myScrollView = (MyCostomScrollView) findViewById(R.id.myScrollView);
		myScrollView.setOnScrollListener(this);
		// 点赞、收藏 、留言布局
		bm_lin_id = (LinearLayout) findViewById(R.id.bm_lin_id);
		bm_lin_id.setOnClickListener(this);
		dianzan_btn_re_id = (LinearLayout) findViewById(R.id.dianzan_btn_re_id);
	    shoucang_btn_re_id = (LinearLayout) findViewById(R.id.shoucang_btn_re_id);
		dianzan_btn_re_id.setOnClickListener(this);
		shoucang_btn_re_id.setOnClickListener(this);
		
		//布局搜索词条
		search01=(LinearLayout)findViewById(R.id.search01);
		search02=(LinearLayout)findViewById(R.id.search02);
		rlayout=(RelativeLayout)findViewById(R.id.rlayout);
		search_edit=(LinearLayout)findViewById(R.id.search_edit);
		
		//点击是否原文展开
		content_text_id=(TextView)findViewById(R.id.content_text_id);
		xs_all_text_id=(TextView)findViewById(R.id.xs_all_text_id);
		xs_shouqi_text_id=(TextView)findViewById(R.id.xs_shouqi_text_id);
		
		   xs_all_text_id.setOnClickListener(new OnClickListener(){  
				@Override
			    public void onClick(View v) {  	
						// Raising linesc to the full line count makes the pre-draw check below
						// false, so that check no longer sets the expand button visible while the
						// text is open.
						linesc=lineCount;
						content_text_id.setLines(lineCount);  
						xs_shouqi_text_id.setVisibility(View.VISIBLE);  
						xs_all_text_id.setVisibility(View.GONE);  	   
			    }  
		});
		   
		xs_shouqi_text_id.setOnClickListener(new OnClickListener(){  
			  @Override
			  public void onClick(View v) {  		
				 
					// Resetting the limit to 4 lets the pre-draw check keep the expand button
					// visible for any text longer than 4 lines.
					linesc = 4;
					content_text_id.setLines(4);  
					xs_shouqi_text_id.setVisibility(View.GONE);  
					xs_all_text_id.setVisibility(View.VISIBLE); 
			  }  
		});
		   
		ViewTreeObserver vto = content_text_id.getViewTreeObserver();    
		// Runs before every draw of the window. setLines only fixes the height, so getLineCount
		// still reports the full number of laid-out lines. For example, a 7-line body with linesc
		// 4 makes the expand button visible. Returning true lets the draw go ahead.
		vto.addOnPreDrawListener(new OnPreDrawListener() {  
					    @Override  
					    public boolean onPreDraw() {  
					    lineCount = content_text_id.getLineCount();  
						if (lineCount > linesc ) {  
							 xs_all_text_id.setVisibility(View.VISIBLE);  
						}
						 System.out.println(lineCount);  
					    return true;  
				}	  
	    });   
		
		// 动态用户加载
		zhanHorizontalListView = (ZhanHorizontalListView) findViewById(R.id.good_design);
		good_design_horizontal = (HorizontalScrollView) findViewById(R.id.good_design_horizontal);
		
		// 参与分享布局是否隐藏
		hdfx_lin_id = (LinearLayout) findViewById(R.id.hdfx_lin_id);
		hdpl_lin_id = (LinearLayout) findViewById(R.id.hdpl_lin_id);
		praise_lin_id = (LinearLayout) findViewById(R.id.praise_lin_id);

		fxhd_lin_id = (LinearLayout) findViewById(R.id.fxhd_lin_id);

		// 查看全部分享
		share_all_id = (ImageButton) findViewById(R.id.share_all_id);
		share_all_id.setOnClickListener(this);
		pl_linear_layout_id = (LinearLayout) findViewById(R.id.pl_linear_layout_id);
		pl_btn_re_id = (LinearLayout) findViewById(R.id.pl_btn_re_id);
		pl_btn_re_id.setOnClickListener(this);
		// 查看全部评论
		comment_all_id = (ImageButton) findViewById(R.id.comment_all_id);
		comment_all_id.setOnClickListener(this);

		actionbar_right = (ImageView) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		// 名字点击事项
		name_lin = (LinearLayout) findViewById(R.id.name_lin);
		name_lin.setOnClickListener(this);
		// 活动类别标示
		club_type_guide = (ImageView) findViewById(R.id.club_type_guide);
		//评论布局
		view_di_pl=findViewById(R.id.view_di_pl);
		pl_lin=(LinearLayout)findViewById(R.id.pl_lin);  
		share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
		share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
		share_pinglun_btn_send.setOnClickListener(this);
		view_di_pl.setOnClickListener(this);
		
		//分享布局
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
		// 初始化动画效果
		initAnimation();
		// 初始化基础信息
		initdata();
		// 广播接收器
		loginReceiver = new LoginReceiver();
		// Listens only for the "android.refresh.data" action; LoginReceiver reloads the page on
		// it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.refresh.data");
		registerReceiver(loginReceiver, intentFilter);
	}

	// 监听布局变化以判断软键盘收起
	@Override
	protected void onResume() {
		super.onResume();
		// Root-view layout changes drive onLayoutChange, which closes the comment dialog when the
		// keyboard goes away.
		activityRootView.addOnLayoutChangeListener(this);
	    }
	
	
	
	 /** 初始化动画 */
    public void initAnimation() {
		
		// Offsets are fractions of the view's own size. mShowAction slides the panel from one full
		// height below its place up into place over 500 ms, and mHiddenAction slides it from its
		// place down by one full height.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
	    
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		
		mHiddenAction.setDuration(500);
	}

	/** 初始化基础信息 */
	public void initdata() {
		// 显示提示框
		showProgressDialog("查询中...");
		// A progress dialog is shown first and is closed at the end of the callback, on both the
		// success path and the failure paths.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actId", act_id);
		// 登录后传入用户id以获取点赞、收藏等信息
		long userid = 0;
		if (AppConfig.getUserInfo() != null) {
			userid = AppConfig.getUserInfo().getUser_id();
		}
		params.put("myId", userid);
		getResultByWebServiceNoCache("huwaiq", "getActinfo", params, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				// There are two success checks: result code 0 for the call itself, then resultCode
				// "0" inside the JSON. A failure at either level shows the matching message as a
				// toast.
				if (result.getCode() == 0) {
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if (baseJson.getResultCode().equals("0")) {
						ActinfoBeanReasout actinfoBeanReasout = JSON.parseObject(result.getMsg(),
								ActinfoBeanReasout.class);
						// Only the first entry of resultList is used as the activity.
						actinfoBean = actinfoBeanReasout.getResultList().get(0);
						club_name.setText(actinfoBean.getAct_title());
						// The list is cleared before it is refilled, so a reload through initdata
						// replaces the images instead of appending to them.
						head_img.clear();
						List<ActinfoBeanReasout.ActinfoBean.ImgsBean> imgslist = actinfoBean.getImgs();
						for (ActinfoBeanReasout.ActinfoBean.ImgsBean imgsBean : imgslist) {
							head_img.add(MyURL.getImageUrl(imgsBean.getImg_url()));
						}
						quWanDescriptionImagePagerAdapter.updateDate(head_img);
						// The page count is read back from the adapter after updateDate, and the
						// guide starts at the first page. For example, three images give "1/3",
						// with the 1 drawn large.
						pagerCount = quWanDescriptionImagePagerAdapter.getCount();
						goodsPicGuide.setText(getBigSmallText("1/" + pagerCount));
						quWanDescriptionImagePagerAdapter.notifyDataSetChanged();

						dianzan_tx_id.setText(actinfoBean.getPraiseCnt() + "");
						// Flag 0 shows the plain icon and 1 the highlighted one. Any other value
						// leaves the icon as it was, and the same applies to the collect and
						// sign-up flags below.
						if (actinfoBean.getPraiseFlg() == 0) {
							dianzan_img_id.setBackgroundResource(R.drawable.qw_hdxq_good);
						} else if (actinfoBean.getPraiseFlg() == 1) {
							dianzan_img_id.setBackgroundResource(R.drawable.qw_hdxq_good_h);
						}
						pinglun_tx_id.setText(actinfoBean.getDiscussCnt() + "");
						
						shoucang_tx_id.setText(actinfoBean.getCollectCnt() + "");
						if (actinfoBean.getCollectFlg() == 0) {
							shoucang_img_id.setBackgroundResource(R.drawable.qw_hdxq_collection);
						} else if (actinfoBean.getCollectFlg() == 1) {
							shoucang_img_id.setBackgroundResource(R.drawable.qw_hdxq_collection_h);
						}
						if (actinfoBean.getSignupFlg() == 0) {
							baoming_img_id.setBackgroundResource(R.drawable.qw_hdxq_signup);
						} else if (actinfoBean.getSignupFlg() == 1) {
							baoming_img_id.setBackgroundResource(R.drawable.qw_hdxq_signup_h);
						}
						baoming_tx_id.setText(actinfoBean.getSignup_count() + "");

						imageLoader.displayImage(MyURL.getImageUrl(actinfoBean.getCreater().getAvatar()), creater_head,
								DisplayImageOptionsConstant.getOptions_square(mcContext));
						creater_name.setText(actinfoBean.getCreater().getNickname());
						act_stdate.setText(actinfoBean.getAct_stdate());
						act_enddate.setText(actinfoBean.getAct_enddate());
						act_contact.setText(actinfoBean.getAct_contact());
						content_text_id.setText(actinfoBean.getAct_content());
						// Types 1 through 9 each pick a category icon. Any other type leaves the
						// previous background in place.
						switch (actinfoBean.getAct_type()) {
						case 1:
							club_type_guide.setBackgroundResource(R.drawable.driving);
							break;
						case 2:
							club_type_guide.setBackgroundResource(R.drawable.hiking);
							break;
						case 3:
							club_type_guide.setBackgroundResource(R.drawable.riding);
							break;
						case 4:
							club_type_guide.setBackgroundResource(R.drawable.climb);
							break;
						case 5:
							club_type_guide.setBackgroundResource(R.drawable.photo);
							break;
						case 6:
							club_type_guide.setBackgroundResource(R.drawable.expand);
							break;
						case 7:
							club_type_guide.setBackgroundResource(R.drawable.school);
							break;
						case 8:
							club_type_guide.setBackgroundResource(R.drawable.parents);
							break;
						case 9:
							club_type_guide.setBackgroundResource(R.drawable.other);
							break;

						default:
							break;
						}
						// Called only after actinfoBean has been set, because initPraise and the
						// preview builders it calls all read that bean.
						initPraise();
					} else {
						T.showShort(mcContext, baseJson.getMessage());
					}
				} else {
					T.showShort(mcContext, result.getMsg());
				}
				closeAlertDialog();
			}
		});
	}

	/** 获取喜欢人列表 */
	public void initPraise() {
		// Type 1 is the same item type that addCollect, praiseFind and discussFind send with this
		// activity's id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", actinfoBean.getAct_id());
		params.put("type", 1);
		getResultByWebServiceNoCache("discAndPraise", "getItemPraise", params, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if (baseJson.getResultCode().equals("0")) {
						// The counter shows the number of praise entries returned here, not the
						// praiseCnt field shown beside the praise icon.
						praise_lin_id.setVisibility(View.VISIBLE);
						pariselist.clear();
						ClubPraiseBeanRes clubPraiseBeanRes = JSON.parseObject(result.getMsg(),
								ClubPraiseBeanRes.class);
						List<ClubPraiseBean> mlist = clubPraiseBeanRes.getResultList();
						pariselist.addAll(mlist);
						praise_cnt_id.setText(pariselist.size() + "");
						// A new adapter is built on each load over pariselist, the same list
						// onHoribleItemclick indexes into.
						horibleNewViewAdapter = new HoribleListNewViewAdapter(mcContext, QuWanDetailsActivity.this, pariselist);
						zhanHorizontalListView.setAdapter(horibleNewViewAdapter);
						horibleNewViewAdapter.notifyDataSetChanged();
					} else {
						praise_lin_id.setVisibility(View.GONE);
					}
					// The share and comment previews are built whenever the call itself succeeds,
					// even if the praise list reported an error. Both previews come from
					// actinfoBean, not from this response.
					getFriendShare();
					getFriendComment();
				} else {
					T.showShort(mcContext, result.getMsg());
				}
			}
		});
	}

	// 子页面返回成功后刷新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child started for a result that returns RESULT_OK triggers a full reload. Request
		// codes 1 and 9 are used by the share-detail, comment-list and sign-up screens.
		if (resultCode == RESULT_OK) {
			initdata();
		}
	}

	/** 页码文字大小区分 */
	private Spannable getBigSmallText(String str) {
		// The text before the first "/" is drawn at 20 sp and the rest, including the slash, at 10
		// sp. For "2/5", temp[0] is "2", so character 0 is large and characters 1 to 2 are small.
		String[] temp = str.split("/");
		Spannable WordtoSpan = new SpannableString(str);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(sp2px(20, this)), 0, temp[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(sp2px(10, this)), temp[0].length(), str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;
	}

	/** sp转px */
	public int sp2px(float pxValue, Context ctx) {
		// Multiplies by the font-scaled density and rounds to the nearest pixel. With
		// scaledDensity 3.0, 20 becomes 20 × 3 + 0.5 = 60.5, which truncates to 60 px. The
		// argument is a size in sp despite its name.
		final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue * scale + 0.5f);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		System.out.println("onPageScrolled");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		System.out.println("onPageScrolled");
	}

	@Override
	public void onPageSelected(int which) {
		// which is zero-based, so selecting the third of five images shows "3/5".
		goodsPicGuide.setText(getBigSmallText((which + 1) + "/" + pagerCount));
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// By the time the window gains focus, layout has run, so rlayout's bottom edge is a real
		// position. It is measured relative to rlayout's parent and becomes the scroll threshold
		// used by onScroll.
		if (hasFocus) {
			//得到其中一层布局 底部距离上部的距离
	
			searchLayoutTop = rlayout.getBottom(); 
		}
	}

	/**
	 * At or past the threshold the bar moves into search01; above it the bar moves back into
	 * search02. For example, with a threshold of 600, scrollY 650 moves it into search01 and
	 * scrollY 300 moves it into search02.
	 */
	public void onScroll(int scrollY) {

		if (scrollY >= searchLayoutTop) {
			// The parent checks keep the bar from being moved again on every scroll event.
			// removeView must come before addView because a View can have only one parent.
			if (search_edit.getParent() != search01) {
				search02.removeView(search_edit);
				search01.addView(search_edit);
			}
		} else {
			if (search_edit.getParent() != search02) {
				search01.removeView(search_edit);
				search02.addView(search_edit);
			}
		}
	}

	/**
	 * Shows at most the first five shares of actinfoBean and clears the container before filling
	 * it. Each share inflates the same row layout: fp_type "0" shows text, "2" shows an image and
	 * "1" shows a voice clip. Rows with any other type are inflated but never added.
	 */
	private void getFriendShare() {
		List<ShareBeanListFound> list = actinfoBean.getShare();
		List<ShareBeanListFound> newlist = new ArrayList<ShareBeanListFound>();
		if (list.size() == 0) {
			hdfx_lin_id.setVisibility(View.GONE);
		} else {
			if (list.size() > 5) {
				hdfx_lin_id.setVisibility(View.VISIBLE);

				for (int i = 0; i < 5; i++) {
					newlist.add(list.get(i));
				}

			} else {
				hdfx_lin_id.setVisibility(View.VISIBLE);
				newlist.addAll(list);
			}
			fxhd_lin_id.removeAllViews();
			for (final ShareBeanListFound sharesbean : newlist) {
				View text_view = inflater.inflate(R.layout.huodong_fengxiang_type_view, null);
				TextView text_type_id = (TextView) text_view.findViewById(R.id.text_type_id);
				ImageView image = (ImageView) text_view.findViewById(R.id.img_type_id);
				RelativeLayout vide_re_id = (RelativeLayout) text_view.findViewById(R.id.vide_re_id);
				// 用户头像
				ImageView friends_friend_avatar = (ImageView) text_view.findViewById(R.id.friend_item_head);
				TextView friends_friend_nickname = (TextView) text_view.findViewById(R.id.friends_friend_nickname);
				TextView fp_time = (TextView) text_view.findViewById(R.id.fp_time);
				// fp_type is compared as a string. Text and image rows get a 15 px top and bottom
				// margin, and voice rows get 10 px.
				if (sharesbean.fp_type.equals(String.valueOf(0))) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 15, 0, 15);
					text_view.setLayoutParams(params);
					text_type_id.setVisibility(View.VISIBLE);
					image.setVisibility(View.GONE);
					vide_re_id.setVisibility(View.GONE);

					text_type_id.setText(sharesbean.fp_content);
					fxhd_lin_id.addView(text_view);
					imageLoader.displayImage(MyURL.getImageUrl(sharesbean.friends.friend_avatar),
							friends_friend_avatar, DisplayImageOptionsConstant.getOptions_round_group(mcContext));
					friends_friend_nickname.setText(sharesbean.friends.friend_nickname);
					fp_time.setText(sharesbean.fp_time);
				} else if (sharesbean.fp_type.equals(String.valueOf(2))) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 15, 0, 15);
					text_view.setLayoutParams(params);
					text_type_id.setVisibility(View.GONE);
					image.setVisibility(View.VISIBLE);
					vide_re_id.setVisibility(View.GONE);
					imageLoader.displayImage(MyURL.getImageUrl(sharesbean.fp_content), image,
							DisplayImageOptionsConstant.getOptions(mcContext));
					imageLoader.displayImage(MyURL.getImageUrl(sharesbean.friends.friend_avatar),
							friends_friend_avatar, DisplayImageOptionsConstant.getOptions_round_group(mcContext));
					friends_friend_nickname.setText(sharesbean.friends.friend_nickname);
					fp_time.setText(sharesbean.fp_time);
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mcContext, ImagePagerActivity.class);
							ArrayList<String> urls = new ArrayList<String>();
							urls.add(MyURL.getImageUrl(sharesbean.fp_content));
							intent.putExtra("image_urls", urls);
							intent.putExtra("image_index", 1);
							mcContext.startActivity(intent);
						}
					});
					fxhd_lin_id.addView(text_view);

				} else if (sharesbean.fp_type.equals(String.valueOf(1))) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 10, 0, 10);
					text_view.setLayoutParams(params);
					text_type_id.setVisibility(View.GONE);
					image.setVisibility(View.GONE);
					vide_re_id.setVisibility(View.VISIBLE);
					imageLoader.displayImage(MyURL.getImageUrl(sharesbean.friends.friend_avatar),
							friends_friend_avatar, DisplayImageOptionsConstant.getOptions_round_group(mcContext));
					friends_friend_nickname.setText(sharesbean.friends.friend_nickname);
					fp_time.setText(sharesbean.fp_time);

					final TextView share_yuyin_tv_voice = (TextView) text_view.findViewById(R.id.share_yuyin_tv_voice);
					final ImageView share_yuyin_iv_voice = ((ImageView) text_view.findViewById(R.id.share_yuyin_iv_voice));
					// Rows are rebuilt on every reload, so the icon's state is restored from the
					// shared player. If the player is playing and its tag equals this share's
					// fp_id, the animation runs; otherwise the icon is reset to its first frame
					// and stopped.
					if (VoicePlayer.Instance().isPlaying()
							&& Long.valueOf(sharesbean.fp_id).equals(VoicePlayer.Instance().tag)) {
						recordAnimation = (AnimationDrawable) share_yuyin_iv_voice.getDrawable();
						recordAnimation.start();
					} else {
						recordAnimation = (AnimationDrawable) share_yuyin_iv_voice.getDrawable();
						recordAnimation.selectDrawable(0);
						if (recordAnimation.isRunning()) {
							recordAnimation.stop();
						}
					}
					// time_length is in milliseconds and is rounded to the nearest second. For
					// example, 2600 ms gives (2600 + 500) / 1000 = 3, so "3s", and 2400 ms gives
					// "2s".
					share_yuyin_tv_voice.setText(new StringBuilder(String.valueOf((sharesbean.time_length + 500) / 1000)).append("s")
							.toString());

					vide_re_id.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 进入网络下载
							FileUtil.downloadFile(sharesbean.fp_content, new RequestCallBack<File>() {
								// 进入语音播放
								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									VoicePlayer voicePlayer = VoicePlayer.Instance();
									// Tapping the share that is already playing stops it.
									// Otherwise the file starts playing and the player is tagged
									// with this share's fp_id, which the row checks above compare
									// against.
									if (voicePlayer.isPlaying()
											&& Long.valueOf(sharesbean.fp_id).equals(voicePlayer.tag)) {
										voicePlayer.Stop();
									} else {
										voicePlayer.Play(responseInfo.result.getAbsolutePath());
										voicePlayer.tag = sharesbean.fp_id;
									}
									if (voicePlayer.isPlaying()
											&& Long.valueOf(sharesbean.fp_id).equals(voicePlayer.tag)) {
										recordAnimation = (AnimationDrawable) share_yuyin_iv_voice.getDrawable();
										recordAnimation.start();
									} else {
										recordAnimation = (AnimationDrawable) share_yuyin_iv_voice.getDrawable();
										recordAnimation.selectDrawable(0);
										if (recordAnimation.isRunning()) {
											recordAnimation.stop();
										}
									}
									// A background thread waits the clip length plus 500 ms and
									// then posts message 1 to reset the icon. For example, a 3000
									// ms clip resets it after 3500 ms.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												Thread.sleep(sharesbean.time_length + 500);
												Message message = new Message();
												message.what = 1;
												myHandler.sendMessage(message);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}).start();
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									T.showShort(mcContext, "语音下载失败");
								}

								// 播放结束后停止动画
								Handler myHandler = new Handler() {
									// This Handler field is created when the callback object is
									// built inside onClick on the main thread, so it is bound to
									// the main looper and can touch the icon. Message 1 returns
									// the animation to frame 0 and stops it.
									public void handleMessage(android.os.Message msg) {
										switch (msg.what) {
										case 1:
											recordAnimation = (AnimationDrawable) share_yuyin_iv_voice.getDrawable();
											recordAnimation.selectDrawable(0);
											if (recordAnimation.isRunning()) {
												recordAnimation.stop();
											}
											break;
										}
										super.handleMessage(msg);
									}
								};

							});

						}
					});

					// Opens the share detail with request code 1. If that screen returns
					// RESULT_OK, onActivityResult reloads this page.
					text_view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mcContext, MapShareDetailsActivity.class);
							intent.putExtra("fp_id", sharesbean.fp_id);
							startActivityForResult(intent, 1);
						}
					});

					// The person page receives a DarensBean with only the user id set.
					friends_friend_avatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mcContext, PeopleDetailedActivity.class);
							DarensBean darensBean = new DarensBean();
							long userid = sharesbean.friends.friend_userid;
							darensBean.setUser_id(userid);
							intent.putExtra("darensBean", darensBean);
							startActivity(intent);
						}
					});
					fxhd_lin_id.addView(text_view);

				}
			}
		}
	}

	/**
	 * Shows at most the first five comments in rows inflated from the same layout as the share
	 * rows, with only the text part visible. The counter uses the full list size, so eight
	 * comments show "8" above five rows.
	 */
	private void getFriendComment() {
		List<ActinfoBeanReasout.ActinfoBean.DiscussBean> list = actinfoBean.getDiscuss();
		discuss_cnt_id.setText(list.size() + "");
		List<ActinfoBeanReasout.ActinfoBean.DiscussBean> newlist = new ArrayList<ActinfoBeanReasout.ActinfoBean.DiscussBean>();
		if (list.size() == 0) {
			hdpl_lin_id.setVisibility(View.GONE);

		} else {
			if (list.size() > 5) {
				hdpl_lin_id.setVisibility(View.VISIBLE);
				for (int i = 0; i < 5; i++) {
					newlist.add(list.get(i));
				}
			} else {
				hdpl_lin_id.setVisibility(View.VISIBLE);
				newlist.addAll(list);
			}
			pl_linear_layout_id.removeAllViews();
			for (final ActinfoBeanReasout.ActinfoBean.DiscussBean discussBean : newlist) {

				View text_view = inflater.inflate(R.layout.huodong_fengxiang_type_view, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 15, 0, 15);
				text_view.setLayoutParams(params);
				TextView text_type_id = (TextView) text_view.findViewById(R.id.text_type_id);
				ImageView image = (ImageView) text_view.findViewById(R.id.img_type_id);
				RelativeLayout vide_re_id = (RelativeLayout) text_view.findViewById(R.id.vide_re_id);
				// 用户头像
				ImageView friends_friend_avatar = (ImageView) text_view.findViewById(R.id.friend_item_head);
				TextView friends_friend_nickname = (TextView) text_view.findViewById(R.id.friends_friend_nickname);
				TextView fp_time = (TextView) text_view.findViewById(R.id.fp_time);
				text_type_id.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				vide_re_id.setVisibility(View.GONE);

				// replyto 0 marks a top-level comment. Otherwise the text is prefixed with "@回复："
				// and the nickname of the user being replied to.
				if (discussBean.getDiscuss_replyto() == 0) {
					text_type_id.setText(discussBean.getDiscuss_content());
				} else {
					text_type_id.setText("@回复：" + discussBean.getReply_nickname() + ":" + discussBean.getDiscuss_content());
				}
				imageLoader.displayImage(MyURL.getImageUrl(discussBean.getDiscuss_avatar()), friends_friend_avatar,
						DisplayImageOptionsConstant.getOptions_round_group(mcContext));
				friends_friend_nickname.setText(discussBean.getDiscuss_nickname());
				fp_time.setText(discussBean.getDiscuss_time());
				pl_linear_layout_id.addView(text_view);

				// Tapping a comment sends a logged-out user to login. Tapping your own comment
				// does nothing. Tapping anyone else's comment opens a reply dialog, which reports
				// back to this activity through click().
				text_type_id.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (actinfoBean != null) {
							if (AppConfig.getUserInfo() != null) {
								// 不是自己的评论时弹出回复框
								if (discussBean.getDiscuss_userid() != AppConfig.getUserInfo().getUser_id()) {
									// The current user's id and the commenter's id travel back
									// through click() as fpId and replyto. discussFind then sends
									// them as userId and replyto.
									mdialog = new SharePinglunDialog(mcContext, discussBean.getDiscuss_nickname(), 0, AppConfig.getUserInfo().getUser_id(), discussBean.getDiscuss_userid());
									mdialog.setOnDialogClickListener(QuWanDetailsActivity.this);
								}
							} else {
								startActivity(new Intent(mcContext, LoginActivity.class));
							}
						}
					}
				});

				friends_friend_avatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mcContext, PeopleDetailedActivity.class);
						DarensBean darensBean = new DarensBean();
						long userid = discussBean.getDiscuss_userid();
						darensBean.setUser_id(userid);
						intent.putExtra("darensBean", darensBean);
						startActivity(intent);
					}
				});
			}
		}
	}

	/** 点击喜欢人数 */
	@Override
	public void onHoribleItemclick(int position) {
		// position indexes pariselist, the list the adapter was built from. A logged-out user is
		// sent to login instead.
		if (AppConfig.getUserInfo() != null) {
			ClubPraiseBean clubPraiseBean = pariselist.get(position);
			Intent intent = new Intent(mcContext, PeopleDetailedActivity.class);
			DarensBean darensBean = new DarensBean();
			long userid = clubPraiseBean.getPraise_userid();
			darensBean.setUser_id(userid);
			intent.putExtra("darensBean", darensBean);
			startActivity(intent);
		} else {
			startActivity(new Intent(mcContext, LoginActivity.class));
		}
	}

	/** 获取textview高度通过line和padding */
	private int getTextViewHeight(TextView pTextView) {
		// Returns the top of the line just past the last one, which is the text height, plus the
		// compound top and bottom padding. For example, a line top of 120 and padding of 10 + 10
		// give 140. getLayout must be non-null, so the view must already be laid out.
		Layout layout = pTextView.getLayout();
		int desired = layout.getLineTop(pTextView.getLineCount());
		int padding = pTextView.getCompoundPaddingTop() + pTextView.getCompoundPaddingBottom();
		return desired + padding;
	}

	@Override
	public void onClick(View v) {
		// Each case that depends on the activity checks actinfoBean first. Praise, comment,
		// collect, sign-up and the full comment list also send a logged-out user to login.
		switch (v.getId()) {
		case R.id.actionbar_right:
			if (actinfoBean != null) {
				// 点击出现，在点击取消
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
			break;
		case R.id.view_di:
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			break;
		case R.id.weixing_share:
			if (actinfoBean != null) {
				// The last argument is false for the weixing entry and true for the pengyouquan
				// entry.
				ShareTools.shareToWeiXin(this, actinfoBean,wxapi,false);
			}
			break;
		case R.id.pengyouquan_share:
			if (actinfoBean != null) {
				ShareTools.shareToWeiXin(this, actinfoBean,wxapi,true);
			}
			break;
		case R.id.weibo_share:
			if (actinfoBean != null) {
				// A share is attempted only when isWeiboAppInstalled reports the app present;
				// otherwise a toast says it is not installed.
				if(mWeiboShareAPI.isWeiboAppInstalled()){
					ShareTools.shareToWeiBo(this, actinfoBean,mWeiboShareAPI);
				}else{
					T.showShort(mcContext, "未安装新浪微博");
				}
			}
			break;
		case R.id.QQ_kongjian_share:
			if (actinfoBean != null) {
				// The QQ share results come back through this activity's onComplete, onError and
				// onCancel methods.
				ShareTools.shareToQzone(this, actinfoBean, this);
			}
			break;
		case R.id.QQ_haoyou_share:
			if (actinfoBean != null) {
				ShareTools.shareToQQ(this, actinfoBean, this);
			}
			break;
		case R.id.dianzan_btn_re_id:
			if (actinfoBean != null) {
				if (AppConfig.getUserInfo() != null) {
					praiseFind();
				} else {
					startActivity(new Intent(mcContext, LoginActivity.class));
				}
			}
			break;
		case R.id.pl_btn_re_id:
			if (actinfoBean != null) {
				if (AppConfig.getUserInfo() != null) {
					// An empty nickname and zero ids make discussFind post a top-level comment as
					// the current user.
					mdialog = new SharePinglunDialog(mcContext,"", 0, 0, 0);
					mdialog.setOnDialogClickListener(this);
				} else {
					startActivity(new Intent(mcContext, LoginActivity.class));
				}
		   }
			break;
		case R.id.shoucang_btn_re_id:
			if (actinfoBean != null) {
				if (AppConfig.getUserInfo() != null) {
					actinfoBean.getCollectFlg();
					// No current flag is sent. The collectFlg that addCollect reads from the
					// response decides the new local state.
					addCollect();
				} else {
					startActivity(new Intent(mcContext, LoginActivity.class));
				}
			}
			break;
		case R.id.bm_lin_id:
			if (actinfoBean != null) {
				if (AppConfig.getUserInfo() != null) {
					// The sign-up list gets the activity id, the current sign-up flag, the group
					// id and the creator's user id. It is started with request code 9, so a
					// RESULT_OK reloads this page.
					Intent intent = new Intent(mcContext, RegistrationListActivity.class);
					intent.putExtra("act_id", actinfoBean.getAct_id());
					intent.putExtra("signupFlg", actinfoBean.getSignupFlg());
					intent.putExtra("groupId", actinfoBean.getGroup_id());
					intent.putExtra("createruserid", actinfoBean.getCreater().getUser_id());
					startActivityForResult(intent, 9);
				} else {
					startActivity(new Intent(mcContext, LoginActivity.class));
				}
			}
			break;
		// 跳到各种信息
		case R.id.name_lin:
			if (actinfoBean != null) {
				// Creator type 1 opens a club page and type 2 opens a person page, both keyed by
				// creater_id. Any other type does nothing.
				if (actinfoBean.getCreater().getCreater_type() == 1) {
					ClubBean clubBean = new ClubBean();
					clubBean.setClub_id(actinfoBean.getCreater().getCreater_id());
					Intent clubintent = new Intent(mcContext, ClupHomeActivity.class);
					clubintent.putExtra("clubBean", clubBean);
					startActivity(clubintent);
				} else if (actinfoBean.getCreater().getCreater_type() == 2) {
					Intent drintent = new Intent(mcContext, PeopleDetailedActivity.class);
					DarensBean darensBean = new DarensBean();
					darensBean.setUser_id(actinfoBean.getCreater().getCreater_id());
					drintent.putExtra("darensBean", darensBean);
					startActivity(drintent);
				}
			}
			break;
		case R.id.share_all_id:
			if (actinfoBean != null) {
				Intent shareall = new Intent(mcContext, ShareListActivity.class);
				shareall.putExtra("groupId", actinfoBean.getGroup_id());
				startActivity(shareall);
			}
			break;
		case R.id.comment_all_id:
			if (actinfoBean != null) {
				// 如果登陆就跳转
				if (AppConfig.getUserInfo() != null) {
					Intent comment = new Intent(mcContext, CommentListActivity.class);
					comment.putExtra("act_id", actinfoBean.getAct_id());
					// Request code 1 means a RESULT_OK from the comment list reloads this page.
					startActivityForResult(comment, 1);
				} else {
					startActivity(new Intent(mcContext, LoginActivity.class));
				}
			}
			break; 
		case R.id.view_di_pl:
			pl_lin.setVisibility(View.GONE);
			view_di_pl.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	// 进行收藏操作
	public void addCollect() {
		// Reads collectFlg from the first element of resultList. "1" adds one to the count and
		// highlights the icon; any other value subtracts one and resets it. For example, a count
		// of 7 with a returned "1" becomes 8.
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", act_id);
		params.put("type", "1");
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("collect", "addCollect", params, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					JSONArray resultList = JSON.parseObject(result.getMsg()).getJSONArray("resultList");
					String flg = resultList.getJSONObject(0).getString("collectFlg");
					if ("1".equals(flg)) {
						actinfoBean.setCollectCnt(actinfoBean.getCollectCnt() + 1);
						actinfoBean.setCollectFlg(1);
						shoucang_img_id.setBackgroundResource(R.drawable.qw_hdxq_collection_h);
					} else {
						actinfoBean.setCollectCnt(actinfoBean.getCollectCnt() - 1);
						actinfoBean.setCollectFlg(0);
						shoucang_img_id.setBackgroundResource(R.drawable.qw_hdxq_collection);
					}
					shoucang_tx_id.setText(actinfoBean.getCollectCnt() + "");
				} else {
					T.showShort(mcContext, result.getMsg());
				}
				closeAlertDialog();
			}
		});
	}
	/** 进行留言操作 */
	private void discussFind(long fpId, long replyto, String str) {
		// With fpId and replyto both 0, the comment is posted as the current user with replyto 0.
		// Otherwise replyto is sent as is and fpId is sent as userId. On success the server's
		// message is shown and initdata reloads the page, which rebuilds the comment preview.
		showProgressDialog("正在发送...");
		if (AppConfig.getUserInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", act_id);
			params.put("type", "1");
			if (fpId == 0 && replyto == 0) {
				params.put("replyto", 0);
				params.put("userId", AppConfig.getUserInfo().getUser_id());
			} else {
				params.put("replyto", replyto);
				params.put("userId", fpId);
			}
			params.put("content", str);
			getResultByWebService("discAndPraise", "addDiscuss", params, new WebServiceCallBack() {
				@Override
				public void callBack(Result result) {
					if (result.getCode() == 0) {
						BaseJsonObj resultJson = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
						T.showShort(mcContext, resultJson.getMessage());

						// 从新加载富文本，请求服务器
						initdata();
					} else {
						T.showShort(mcContext, result.getMsg());
					}
					closeAlertDialog();
				}
			});
		}
	}

	/**进行点赞操作 */
	private void praiseFind() {
		// Works like addCollect but for praise: a praiseFlg of "1" adds one and highlights the
		// icon, and any other value subtracts one and resets it.
		showProgressDialog("请稍等...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", act_id);
		params.put("type", "1");
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("discAndPraise", "addPraise", params, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					JSONArray resultList = JSON.parseObject(result.getMsg()).getJSONArray("resultList");
					String flg = resultList.getJSONObject(0).getString("praiseFlg");
					if ("1".equals(flg)) {
						actinfoBean.setPraiseCnt(actinfoBean.getPraiseCnt() + 1);
						actinfoBean.setPraiseFlg(1);
						dianzan_img_id.setBackgroundResource(R.drawable.qw_hdxq_good_h);
					} else {
						actinfoBean.setPraiseCnt(actinfoBean.getPraiseCnt() - 1);
						actinfoBean.setPraiseFlg(0);
						dianzan_img_id.setBackgroundResource(R.drawable.qw_hdxq_good);
					}
					dianzan_tx_id.setText(actinfoBean.getPraiseCnt() + "");
				} else {
					T.showShort(mcContext, result.getMsg());
				}
				closeAlertDialog();
			}
		});
	}

	/** 评论框发送回调 */
	@Override
	public void click(int positon, long fpId, long replyto, String content) {
		// Empty text sends nothing. content must be non-null because isEmpty is called on it
		// directly.
		if (!content.isEmpty()) {
			discussFind(fpId, replyto, content);
		}
	}
	
	/**
	 * The most recent comment or reply dialog. onLayoutChange closes it when the keyboard goes
	 * away.
	 */
	SharePinglunDialog  mdialog ;
	private int  screenHeight=0;//屏幕高度 
    private int  keyHeight=0; //判定软键盘弹起的高度阈值 
	private View activityRootView;
    /**
     * Message 1 refreshes the praise list adapter, so horibleNewViewAdapter must already be set by
     * initPraise when such a message arrives.
     */
    private Handler mHandler=new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1:
				horibleNewViewAdapter.notifyDataSetChanged();
				break;
			}
		}
    };
    /** 刷新数据广播接收器 */
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the "type" string extra, so the broadcast must carry extras with that key.
			// Both branches reload the page through initdata.
			if (intent.getExtras().getString("type").equals("1")) {
				initdata();
			} else {
				initdata();
			}
		}
	}
	/**
	 * Current visible-line limit of the body text. It starts at 4 and is changed by the expand and
	 * collapse buttons.
	 */
	int  linesc=4; 
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	     //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
			 if(oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
				 }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){
					 if (mdialog != null) {
						 mdialog.closeDialog();
					 }
					 }
		 }

	@Override
	public void onCancel() {
		// These three methods are the QQ share listener and each reports the outcome with a short
		// toast.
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
	public void onResponse(BaseResponse resp) {
		// Error code 0 maps to success, -2 to cancel and -4 to deny; every other code maps to the
		// unknown message, shown as a long toast.
		int result;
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
}
