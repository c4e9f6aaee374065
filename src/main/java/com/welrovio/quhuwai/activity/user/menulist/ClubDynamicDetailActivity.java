/*
 * Shows one club post: the title, sponsor and body sit in a list header and the post's images fill
 * the rows below. onCreate reads the post id from the intent, sets up the share clients and
 * requests the details. The request callback then fills listImgs and the header views. The
 * remaining methods turn share results from the three share listeners into toasts, and addCollect
 * sends a collect request for the loaded post.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.ClubDynamicDetailImageAdapter;
import com.welrovio.quhuwai.bean.ClubDynamicDetail;
import com.welrovio.quhuwai.bean.Imgs;
import com.welrovio.quhuwai.bean.jsonObj.ClubDynamicDetailJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubDynamicDetailActivity extends BaseActivity implements
		View.OnClickListener, IUiListener, IWXAPIEventHandler, IWeiboHandler.Response {

	ImageButton club_dynamic_ib_back;
	ImageView club_dynamic_iv_share;
	ListView club_dynamic_listview;

	List<Imgs> listImgs;
	ClubDynamicDetailImageAdapter adapter;

	ClubDynamicDetail clubDynamicDetail;
	View clubDynamicLayoutHead;

	TextView club_dynamic_tv_title;
	TextView club_dynamic_tv_sponsor;
	TextView club_dynamic_tv_content;

	/**
	 * A value of 0 means no logged-in user was known. getDynamicInfo and addCollect re-read it
	 * while it is still 0.
	 */
	long userId = 0L;
	/**
	 * Post id from the dyId intent extra; 0 means none was passed.
	 */
	long dyId;

	ShareDialog shareDialog;

	private IWeiboShareAPI mWeiboShareAPI;
	private IWXAPI wxapi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_dynamic_detail);

		if (AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
		dyId = getIntent().getLongExtra("dyId", 0L);
		// Without an id the screen only shows a toast and stays empty. The views, share clients
		// and request are all skipped.
		if (dyId == 0L) {
			T.showShort(this, "公告详情不存在");
		} else {
			initView();
			
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
			mWeiboShareAPI.registerApp();
			wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
			wxapi.registerApp("YOUR_WECHAT_APP_ID");
			
			// When the activity is recreated, the intent is passed to the Weibo client so a
			// pending share result reaches onResponse.
			if (savedInstanceState != null) {
				mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			}
			
			// The request callback closes this dialog first, for success and failure alike.
			showProgressDialog("获取公告中...");
			getDynamicInfo();
		}
	}

	private void initView() {
		club_dynamic_ib_back = (ImageButton) findViewById(R.id.club_dynamic_ib_back);
		club_dynamic_ib_back.setOnClickListener(this);
		club_dynamic_iv_share = (ImageView) findViewById(R.id.club_dynamic_iv_share);
		club_dynamic_iv_share.setOnClickListener(this);
		club_dynamic_listview = (ListView) findViewById(R.id.club_dynamic_listview);
		clubDynamicLayoutHead = LayoutInflater.from(this).inflate(
				R.layout.club_dynamic_detail_layout_head, null);
		club_dynamic_tv_title = (TextView) clubDynamicLayoutHead
				.findViewById(R.id.club_dynamic_tv_title);
		club_dynamic_tv_sponsor = (TextView) clubDynamicLayoutHead
				.findViewById(R.id.club_dynamic_tv_sponsor);
		club_dynamic_tv_content = (TextView) clubDynamicLayoutHead
				.findViewById(R.id.club_dynamic_tv_content);

		listImgs = new ArrayList<Imgs>();

		adapter = new ClubDynamicDetailImageAdapter(listImgs, this);
		
		
		// The header is added before setAdapter, since older Android versions reject addHeaderView
		// after an adapter is set. Adapter rows then follow the header.
		club_dynamic_listview.addHeaderView(clubDynamicLayoutHead);
		club_dynamic_listview.setAdapter(adapter);

	}

	/**
	 * 获取社团公告详情数据
	 */
	private void getDynamicInfo() {
		// Picks up a user who logged in after onCreate, so the request carries their id instead of
		// 0.
		if (userId == 0L && AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("dyId", dyId);

		getResultByWebService("club", "getDynamicInfo", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						closeAlertDialog();
						if (result.getCode() == 0) {
							ClubDynamicDetailJson baseJsonObj = JSON
									.parseObject(result.getMsg(),
											ClubDynamicDetailJson.class);
							if (baseJsonObj.getResultCode().equals("0")) {
								List<ClubDynamicDetail> resultList = baseJsonObj.getResultList();
								// An empty resultList leaves the screen unchanged and shows no
								// message.
								if (null != resultList && resultList.size() > 0) {
									clubDynamicDetail = resultList.get(0);
									
									// Images are replaced only when the post has some. A post
									// without images keeps whatever list was already shown.
									if (clubDynamicDetail != null
											&& clubDynamicDetail.imgs != null
											&& clubDynamicDetail.imgs.size() > 0) {
										listImgs.clear();
										listImgs.addAll(clubDynamicDetail.imgs);
										adapter.notifyDataSetChanged();
									}
									if (clubDynamicDetail != null) {
										setData();
									}
								}

							} else {
								T.showShort(ClubDynamicDetailActivity.this,
										baseJsonObj.getMessage());
							}

						} else {
							T.showShort(ClubDynamicDetailActivity.this,
									result.getMsg());

						}

					}
				});
	}

	/**
	 * Fills the header views. The sponsor line puts a fixed label in front of the club name.
	 */
	private void setData() {
		club_dynamic_tv_title.setText(clubDynamicDetail.dy_title);
		club_dynamic_tv_sponsor.setText("发起人: "+clubDynamicDetail.club_name);
		club_dynamic_tv_content.setText(clubDynamicDetail.dy_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_dynamic_ib_back:
			finish();
			break;
		}

	}

	/**
	 * 收藏公告
	 */
	private void addCollect() {
		// If userId is still 0 this needs a logged-in user. clubDynamicDetail must already be
		// loaded, since its dy_id is sent.
		if (userId == 0L) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("itemId", clubDynamicDetail.dy_id);
		params.put("type", 1);
		getResultByWebServiceNoCache("collect", "addCollect", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							JSONObject jsonObject = JSON.parseObject(result
									.getMsg());
							String collectFlg = jsonObject.getJSONArray(
									"resultList").getJSONObject(0)
									.getString("collectFlg");
							// The server's collectFlg gives the new state: "1" means the post is
							// now collected, and any other value means the collection was removed.
							if ("1".equals(collectFlg)) {
								T.showShort(ClubDynamicDetailActivity.this,
										"已收藏");
							} else {
								T.showShort(ClubDynamicDetailActivity.this,
										"已取消收藏");
							}
						} else {
							T.showShort(ClubDynamicDetailActivity.this,
									result.getMsg());
						}

					}
				});

	}

	/*
	 * 微博客户端回调
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		int stringRes = R.string.errcode_unknown;
		// 0 selects errcode_success, -2 errcode_cancel and -4 errcode_deny. Any other code keeps
		// errcode_unknown.
		switch (baseResp.errCode) {
		case 0:
			stringRes = R.string.errcode_success;
			break;
		case -2:
			stringRes = R.string.errcode_cancel;
			break;
		case -4:
			stringRes = R.string.errcode_deny;
			break;
		default:
			break;
		}

		Toast.makeText(this, stringRes, Toast.LENGTH_LONG).show();
	}

	/*
	 * 微信客户端回调
	 */
	@Override
	public void onReq(BaseReq baseReq) {
	}

	/*
	 * 微信客户端回调
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		int stringRes = R.string.errcode_unknown;
		// Uses the same mapping as onResponse, but with the WeChat SDK's named codes instead of
		// raw numbers.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			stringRes = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			stringRes = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			stringRes = R.string.errcode_deny;
			break;
		default:
			break;
		}

		Toast.makeText(this, stringRes, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Called by the QQ share listener when the user backs out of sharing.
	 */
	@Override
	public void onCancel() {
		T.showShort(ClubDynamicDetailActivity.this, "分享取消");
	}

	/*
	 * QQ分享
	 */
	@Override
	public void onComplete(Object response) {
		T.showShort(ClubDynamicDetailActivity.this, "分享成功");
	}

	/**
	 * Every share error shows the same short failure message, and the UiError details are not
	 * displayed.
	 */
	@Override
	public void onError(UiError e) {
		T.showShort(ClubDynamicDetailActivity.this, "分享失败");
	}
	
}
