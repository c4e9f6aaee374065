/*
 * Shows a screen for one activity, named by the title passed in, with a link to that activity's
 * details and a slide-up panel of share targets. onCreate registers the Weibo and WeChat share
 * clients, reads the activity id and title from the launching intent, wires the buttons to
 * onClick, builds the panel animations and then calls initdata. initdata fetches the activity's
 * full record from the web service and stores it in actinfoBean. Each share button uses that
 * record and does nothing while it is still null.
 */
package com.welrovio.quhuwai.activity.hwq;

import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.engine.ShareTools;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the QQ listener and Weibo response interfaces so that the activity itself can be
 * handed to the share calls as their callback.
 */
public class InitiationSuccessActivity extends BaseActivity implements View.OnClickListener,IUiListener,
IWeiboHandler.Response{
	private Context mContext;
	private TextView share_tx,g_name,group_tx,weixing_share,pengyouquan_share,weibo_share,
	QQ_kongjian_share,QQ_haoyou_share;
	private LinearLayout share_lin;
	/**
	 * Id read from the "act_id" extra, or 0 when the extra is absent. It is sent as actId in the
	 * fetch and passed on to the details screen.
	 */
	private long act_id;
	private String act_title;
	private View view_di;
	private InputMethodManager imm;
	private TranslateAnimation mShowAction,mHiddenAction;
    private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Record from the last successful fetch. It stays null until initdata's callback succeeds, and
	 * until then every share button is inert.
	 */
	private ActinfoBeanReasout.ActinfoBean actinfoBean;
	/**
	 * 微信分享
	 */
	private IWXAPI wxapi;
	private String strurls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initiation_success);
		mContext = InitiationSuccessActivity.this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(InitiationSuccessActivity.this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); 
		
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		 // When the activity is re-created, the launching intent is handed to the Weibo SDK so
		 // that a share reply carried by it reaches onResponse.
		 if (savedInstanceState != null) {  
	            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);  
	        } 
		act_id = getIntent().getLongExtra("act_id", 0);
		act_title = getIntent().getStringExtra("act_title");
		share_tx = (TextView) findViewById(R.id.share_tx);
		group_tx = (TextView) findViewById(R.id.group_tx);
		g_name = (TextView) findViewById(R.id.g_name);
		g_name.setText(act_title);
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// view_di is the backdrop behind the share panel. Tapping it slides the panel out and
		// hides both views.
		case R.id.view_di:
			share_lin.startAnimation(mHiddenAction);
			share_lin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			break;
		case R.id.group_tx:
			Intent intent = new Intent(mContext,QuWanDetailsActivity.class);
			intent.putExtra("act_id", act_id);
			startActivity(intent);
			break;
		case R.id.share_tx:
			if (AppConfig.getUserInfo() != null) {// 用户是否登录
				// Visibility codes: 0 is VISIBLE, so the panel slides away, and 8 is GONE, so it
				// slides in together with the backdrop. INVISIBLE (4) matches neither case and
				// changes nothing.
				int vi = share_lin.getVisibility();
				switch (vi) {
				case 0:
					share_lin.startAnimation(mHiddenAction);
					share_lin.setVisibility(View.GONE);
					view_di.setVisibility(View.GONE);
					break;
				case 8:
					share_lin.startAnimation(mShowAction);
					share_lin.setVisibility(View.VISIBLE);
					view_di.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				// Without a signed-in user the panel never opens and the login screen is started
				// instead.
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		case R.id.weixing_share:
			if (actinfoBean!=null) {
				// The boolean selects the WeChat target: false for this button, and true for the
				// pengyouquan_share button below.
				ShareTools.shareToWeiXin(this, actinfoBean, wxapi, false);
			}
			break;
		case R.id.pengyouquan_share:
			if (actinfoBean!=null) {
				ShareTools.shareToWeiXin(this, actinfoBean, wxapi, true);
			}
			break;
		case R.id.weibo_share:
			if (actinfoBean!=null) {
				// Weibo sharing needs the Weibo app installed. Otherwise only a toast is shown.
				boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
				if (isInstalledWeibo) {
					ShareTools.shareToWeiBo(this, actinfoBean, mWeiboShareAPI);
				} else {
					T.showShort(mContext, "未安装新浪微博");
				}
			}
			
			break;
		case R.id.QQ_kongjian_share:
			if (actinfoBean!=null) {
				// This activity is passed as the IUiListener, so the outcome of the QQ share
				// returns to onComplete, onError or onCancel.
				ShareTools.shareToQzone(this, actinfoBean, this);
			}
			
			break;
		case R.id.QQ_haoyou_share:
			if (actinfoBean!=null) {
				ShareTools.shareToQQ(this, actinfoBean, this);
			}
			
			break;
		}
		
	}
	public void initdata() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actId", act_id);
		// myId falls back to 0 when nobody is signed in, so the request is still sent.
		long userid = 0;
		if (AppConfig.getUserInfo() != null) {// 用户是否登录
			userid = AppConfig.getUserInfo().getUser_id();
		} 
		params.put("myId", userid);
		getResultByWebServiceNoCache("huwaiq",
				"getActinfo", params, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// There are two failure levels. A nonzero transport code shows the raw
						// message, and a body resultCode other than "0" shows the server's
						// message.
						if (result.getCode() == 0) {
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if (baseJson.getResultCode().equals("0")) {
								ActinfoBeanReasout actinfoBeanReasout = JSON.parseObject(
										result.getMsg(), ActinfoBeanReasout.class);
								// Only the first entry of the result list is kept. An empty list
								// would throw IndexOutOfBoundsException here.
								actinfoBean = actinfoBeanReasout.getResultList().get(0);
							} else {
								T.showShort(mContext, baseJson.getMessage());
							}
						} else {
							T.showShort(mContext, result.getMsg());
						}
					}
				});
	}
		/**
		 * RELATIVE_TO_SELF values are fractions of the panel's own height, so 1.0f means one full
		 * panel height below its resting place. Showing moves Y from 1.0 to 0.0 and hiding moves
		 * it from 0.0 to 1.0, each over 500 ms.
		 */
		public void initAnimation() {
			// 显示分享框的动画
			mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			mShowAction.setDuration(500);
			// 隐藏分享框的动画
			mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			mHiddenAction.setDuration(500);
		}
	/**
	 * Weibo share replies arrive here, and none of them changes the screen.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		
	}
	/**
	 * The three QQ callbacks are empty, so success, error and cancel all leave the screen
	 * unchanged.
	 */
	@Override
	public void onComplete(Object response) {
		
	}
	@Override
	public void onError(UiError e) {
		
	}
	@Override
	public void onCancel() {
		
	}
}
