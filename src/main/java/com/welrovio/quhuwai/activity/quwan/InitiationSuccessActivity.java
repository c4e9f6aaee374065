/*
 * Shows the title of a published outing, with buttons to open its details or share it to WeChat
 * friends, WeChat Moments, Sina Weibo, Qzone or QQ. onCreate reads act_id and act_title from the
 * launching intent, binds the views and calls initdata, whose web-service callback stores the
 * loaded details in actinfoBean. Every share button does nothing until that field is set. The
 * share panel slides in and out through serui, a tap on the backdrop and onKeyDown. Weibo results
 * come back through the ShareSDK PlatformActionListener methods and are posted to wHandler, while
 * QQ and Qzone results arrive through the IUiListener methods.
 */
package com.welrovio.quhuwai.activity.quwan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.fastjson.JSON;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.welrovio.quhuwai.MyApplication;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 *  微信好友分享
 *  朋友圈
 *  新浪微博
 *  QQ空间
 *  QQ好友
 */
public class InitiationSuccessActivity extends BaseActivity implements
		View.OnClickListener, IUiListener , PlatformActionListener{
	private Context mContext;
	private TextView actionbar_title_colse;// 关闭
	private TextView share_tx;// 分享
	private TextView group_tx;// 群友
	private TextView weixing_share;
	private TextView pengyouquan_share;
	private TextView weibo_share;
	private TextView QQ_kongjian_share;
	private TextView QQ_haoyou_share;

	private TextView g_name;// 折叠布局群探名称
	private LinearLayout share_lin;
	private TranslateAnimation mShowAction;// 分享上滑
	private TranslateAnimation mHiddenAction;// 分享下滑
	private View view_di;// 点击隐藏分享布局
	/**
	 * Filled by initdata's callback and null until the reply arrives. Every share branch checks it
	 * before building its share text.
	 */
	private ActinfoBeanReasout.ActinfoBean actinfoBean;

	private long aisId;// 群探ID
	private String aisTitle;// 群探标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initiation_success);
		mContext = this;
		actionbar_title_colse = (TextView) findViewById(R.id.actionbar_title_colse);
		actionbar_title_colse.setOnClickListener(this);
		// A missing extra yields 0, which initdata then sends as actId.
		aisId=getIntent().getLongExtra("act_id",0);
		aisTitle=getIntent().getStringExtra("act_title");
		share_tx = (TextView) findViewById(R.id.share_tx);
		group_tx = (TextView) findViewById(R.id.group_tx);
		g_name = (TextView) findViewById(R.id.g_name);
		g_name.setText(aisTitle);
		group_tx.setOnClickListener(this);
		share_tx.setOnClickListener(this);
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
		initdata();
		initGroupData();
	}
	@Override
	protected void onDestroy() {
		// Releases ShareSDK, which the Weibo branch uses through getPlatform, before the activity
		// is destroyed.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Tapping the dimmed backdrop closes the open panel with the slide-down animation.
		case R.id.view_di:
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			break;
		case R.id.actionbar_title_colse:
			finish();
			break;
		case R.id.group_tx:
			intent = new Intent(mContext, QuWanDetailsActivity.class);
			intent.putExtra("act_id", aisId);
			startActivity(intent);
			break;
		case R.id.share_tx:
			// Opening the share panel needs a logged-in user. Otherwise the login screen is
			// started instead.
			if (AppConfig.getUserInfo() != null) {
				serui();
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		case R.id.weixing_share:// 微信好友分享
			if (actinfoBean!=null) {
				boolean  weix= MyApplication.getInstance().getWxapi().isWXAppInstalled();	
				
				
				if(weix){
					
					// Each platform branch calls serui first. Because the tap came from inside the
					// open panel, the toggle closes the panel before the share starts.
					serui();
				
				// The final flag is false in this friends branch and true in the Moments branch
				// below; it selects which WeChat target ShareTools uses.
				ShareTools.shareToWeiXin(this, actinfoBean.getWapurl(),
						"【趣户外】"+actinfoBean.getAct_title(),
						actinfoBean.getAct_cover(), "「"+actinfoBean.getCreater().getNickname()+"」在#趣户外#发布了精彩游记，图文视频直播、欢迎围观~",
						MyApplication.getInstance().getWxapi(), false);
				}else{
					T.showToastMsgText(mContext,"您还没有安装微信");
				}
			}
			break;
		case R.id.pengyouquan_share:// 朋友圈
			if(actinfoBean!=null){
			serui();
			ShareTools.shareToWeiXin(this,  actinfoBean.getWapurl(), "我在【趣户外】发布了一篇精彩的趣玩#"+actinfoBean.getAct_title()+"#，欢迎围观~",
					actinfoBean.getAct_cover(), "",MyApplication
					.getInstance().getWxapi(), true);
			}
			break;
		case R.id.weibo_share:// 新浪微博
			if(actinfoBean!=null){
				
			serui();
				// The activity registers as the Weibo platform listener and also as the
				// OnekeyShare callback. Results therefore land in the Platform-taking onComplete,
				// onError and onCancel overrides.
				Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			plat.setPlatformActionListener(this);
			OnekeyShare oks = new OnekeyShare();
			oks.setCallback(this);

			
			
			ShareTools.shareToWeiBo(oks, this, plat.getName(),
					false,
					actinfoBean.getWapurl(),
					"「"+actinfoBean.getCreater().getNickname()+"」在#趣户外#发布了精彩游记，"+"#"+actinfoBean.getAct_title()+"#，欢迎围观~",
					actinfoBean.getAct_cover());
			
			}
			break;
		case R.id.QQ_kongjian_share:// QQ空间
			if(actinfoBean!=null){
			serui();
			ShareTools.shareToQzone(this, actinfoBean.getWapurl(),
					"【趣户外】"+actinfoBean.getAct_title(), actinfoBean.getAct_cover(),
					"「"+actinfoBean.getCreater().getNickname()+"」在#趣户外#发布了精彩游记，图文视频直播、欢迎围观~", this);
			
			}
			break;
		case R.id.QQ_haoyou_share:// QQ好友
			if(actinfoBean!=null){
			serui();
			ShareTools.shareToQQ(this, actinfoBean.getWapurl(),
					"【趣户外】"+actinfoBean.getAct_title(), actinfoBean.getAct_cover(),
					"「"+actinfoBean.getCreater().getNickname()+"」在#趣户外#发布了精彩游记，图文视频直播、欢迎围观~", this);
			}
			break;
		}
	}
	
	/**
	 * Flips the panel according to its current visibility, and the backdrop always follows the
	 * panel's state. INVISIBLE matches neither branch, so in that state the panel is left
	 * unchanged.
	 */
	public void serui() {
		int state = share_lin.getVisibility();
		if (state == View.VISIBLE) {
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
		} else if (state == View.GONE) {
			share_lin.startAnimation(mShowAction);
			share_lin.setVisibility(View.VISIBLE);
			view_di.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	public void initGroupData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo()!=null?AppConfig.getUserInfo().getUser_id():0L);

	}

	public void initdata() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actId", aisId);
		params.put("myId", AppConfig.getUserInfo()!=null?AppConfig.getUserInfo().getUser_id():0L);
		getResultByWebServiceNoCache("hwq", "getActinfo", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							// The reply is parsed twice: first as BaseJsonObj only to read
							// resultCode and message, then as ActinfoBeanReasout for the payload.
							if (baseJson.getResultCode().equals("0")) {

								ActinfoBeanReasout actinfoBeanReasout = JSON
										.parseObject(result.getMsg(),
												ActinfoBeanReasout.class);
								// Takes the first entry of resultList, so a success reply must
								// carry at least one item.
								actinfoBean = actinfoBeanReasout
										.getResultList().get(0);
								
							} else {

								T.showShort(mContext, baseJson.getMessage());
							}

						} else {
							// A failed request shows the message from the Result itself rather
							// than a server message.
							T.showShort(mContext, result.getMsg());
						}
					}
				});
	}

	/**
	 * 分享动画
	 */
	public void initAnimation() {
		// Slides the panel up from one full height of itself below its place into position over
		// 500 ms. mHiddenAction runs the same path in reverse.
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

	/**
	 * Message codes for wHandler; they only need to differ from each other.
	 */
	private static final int SUCCESS=7;
	private static final int FAILED=8;
	private static final int CANCEL=9;
	@SuppressLint("HandlerLeak")
	private Handler wHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case SUCCESS:
				T.showToastMsgText(InitiationSuccessActivity.this, "分享成功");
				break;
			case FAILED:
				T.showToastMsgText(InitiationSuccessActivity.this, "分享失败");
				break;
			case CANCEL:
				T.showToastMsgText(InitiationSuccessActivity.this, "取消分享");
				break;
			}
		};
	};
	//shareSDK 分享状态
	//新浪
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg=new Message();
		msg.what=CANCEL;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg=new Message();
		msg.what=FAILED;
		wHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg=new Message();
		msg.what=SUCCESS;
		wHandler.sendMessage(msg);
	}
	//QQ
	@Override
	public void onCancel() {
		T.showShort(this, "分享取消");
	}

	@Override
	public void onComplete(Object o) {
		T.showShort(this, "分享成功");
	}

	@Override
	public void onError(UiError uiError) {
		T.showShort(this, "分享失败");
	}

	// 返回键点击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the panel is open, any key press closes it and returns false without calling
		// super. The default handling in super is therefore skipped for that press.
		int state = share_lin.getVisibility();
		if (state == View.VISIBLE) {
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
