/*
 * Shares a web page to WeChat friends or Moments, Sina Weibo, QZone and QQ through ShareSDK. The
 * older overloads build Platform.ShareParams themselves and cast the Activity to
 * PlatformActionListener for results. The newer overloads turn a bean or four strings into a {url,
 * title, cover, description} array. Those go through the common send helper and adapt ShareSDK
 * callbacks to each platform's own listener type. Weibo sharing can also go through the caller's
 * OnekeyShare dialog.
 */
package com.welrovio.quhuwai.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout;
import com.welrovio.quhuwai.bean.jsonObj.QwqShareBeanRes;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanRes;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShare;
import com.welrovio.quhuwai.onekeyshare.theme.OnekeyShareTheme;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.ThreadPool;

public class ShareTools {
	/**
	 * 微信好友及微信朋友圈分享
	 * 
	 * @param context
	 * @param waburl
	 * @param title
	 * @param cover
	 * @param description
	 * @param isToPYQ
	 *            是否分享到朋友圈
	 */
	public static void shareToWeiXin(final Activity context,
			final String waburl, final String title, final String cover,
			final String description, final boolean isToPYQ) {
		// Builds and sends the share on a ThreadPool thread rather than the caller's thread.
		ThreadPool.Instance().post(new Runnable() {
			@Override
			public void run() {
				String url = MyURL.getImageUrl(cover);
				// isToPYQ picks the WechatMoments platform; otherwise the Wechat friends platform
				// is used, and both get the same fields.
				if (isToPYQ) {// 朋友圈	
					Platform.ShareParams wechatmoment = new Platform.ShareParams();
					wechatmoment.setTitle(title);
					wechatmoment.setText(description);
					wechatmoment.setImageUrl(url);
					wechatmoment.setUrl(waburl);
					wechatmoment.setShareType(Platform.SHARE_WEBPAGE);
					Platform wechatm = ShareSDK.getPlatform(context,
							WechatMoments.NAME);

					// The client check only logs or shows a toast; the share call below runs
					// either way.
					if (wechatm.isClientValid()) {
						System.out.println("安装了微信");
					} else {
						T.showLong(context, "没有安装了微信");
					}
					// The Activity must implement PlatformActionListener, otherwise this cast
					// throws ClassCastException.
					wechatm.setPlatformActionListener((PlatformActionListener) context); // 设置分享事件回调
					// 执行图文分享
					wechatm.share(wechatmoment);
				} else {// 微信好友
					Platform.ShareParams wechat = new Platform.ShareParams();
					wechat.setTitle(title);
					wechat.setText(description);
					wechat.setImageUrl(url);
					wechat.setUrl(waburl);
					wechat.setShareType(Platform.SHARE_WEBPAGE);
					Platform wc = ShareSDK.getPlatform(context, Wechat.NAME);
					if (wc.isClientValid()) {
						System.out.println("安装了微信");
					} else {
						T.showLong(context, "没有安装微信");
					}
					wc.setPlatformActionListener((PlatformActionListener) context); // 设置分享事件回调
					wc.share(wechat);
				}

			}
		});
	}

	/**
	 * 微博分享
	 * 
	 * @param oks
	 * 共用的oks
	 * @param context
	 * @param platformToShare
	 * @param showContentEdit
	 * 是否显示编辑界面
	 * @param wapurl
	 * @param title
	 * @param cover
	 */
	public static void shareToWeiBo(OnekeyShare oks, Context context,
			String platformToShare,
			boolean showContentEdit,final String wapurl, final String title,
			final String cover) {

		// 设置快捷分享编辑界面显示或隐藏
		oks.setSilent(!showContentEdit);
		// 设置九宫格指定分享到哪个平台，用于一键分享
		if (platformToShare != null) {
			// If this is null, no platform is preset on oks, so the caller's OnekeyShare settings
			// decide the target.
			oks.setPlatform(platformToShare);
		}

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.setTitle(title);
		oks.setImageUrl(MyURL.getImageUrl(cover));
		// The body is the title with the page URL appended directly, with no separator between
		// them.
		oks.setText(title + wapurl);
		oks.setUrl(wapurl);
		// A null page URL becomes an empty title URL, while setUrl above still receives the null
		// as passed.
		if (wapurl == null) {
			oks.setTitleUrl("");
		} else {
			oks.setTitleUrl(wapurl);
		}

		oks.setImageUrl(MyURL.getImageUrl(cover));

		// 定制第三方
		Bitmap enableLogo = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.ic_launcher);
		String label = "ShareSDK";
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		oks.setImageUrl(MyURL.getImageUrl(cover));
		oks.setCustomerLogo(enableLogo, disableLogo, label,
				listener);

		// show takes effect only after every setting above, because setSilent decides whether the
		// edit screen opens before sending.
		oks.show(context);

	}

	/**
	 * QQ空间分享
	 * 
	 * @param context
	 * @param wapurl
	 * @param title
	 * @param cover
	 * @param description
	 */
	public static void shareToQzone(Activity context, final String wapurl,
			final String title, final String cover, final String description) {
		// QZone and QQ take the shrunk image URL, while the WeChat and Weibo paths use
		// MyURL.getImageUrl.
		String imgURL = MyURL.getImageUrlShrink(cover);
		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setTitle(title);
		wechat.setText(description);
		wechat.setImageUrl(imgURL);
		// QQ-family platforms get the page link through setTitleUrl, whereas the WeChat path above
		// uses setUrl.
		wechat.setTitleUrl(wapurl);
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		if (qzone.isClientValid()) {
			System.out.println("安装了QQ");
		} else {
			T.showLong(context, "没有安装了QQ");
		}
		qzone.setPlatformActionListener((PlatformActionListener) context); // 设置分享事件回调
		// 执行图文分享
		qzone.share(wechat);
	}

	/**
	 * qq分享
	 * 
	 * @param context
	 * @param wapurl
	 * @param title
	 * @param cover
	 * @param description
	 */
	public static void shareToQQ(Activity context, final String wapurl,
			final String title, final String cover, final String description) {
		// Same steps as shareToQzone, sent to the QQ platform instead.
		Platform.ShareParams wechat = new Platform.ShareParams();
		wechat.setTitle(title);
		wechat.setText(description);
		wechat.setImageUrl(MyURL.getImageUrlShrink(cover));
		wechat.setTitleUrl(wapurl);
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		if (qq.isClientValid()) {
			System.out.println("安装了QQ");
		} else {
			T.showLong(context, "没有安装了QQ");
		}
		qq.setPlatformActionListener((PlatformActionListener) context); // 设置分享事件回调
		// 执行图文分享
		qq.share(wechat);

	}

	// 活动/分享 bean -> {链接, 标题, 封面, 描述}
	private static String[] texts(Object bean) {
		// The array's index order (0 url, 1 title, 2 cover, 3 description) is what send and the
		// string overloads rely on.
		if (bean instanceof ActinfoBeanReasout.ActinfoBean) {
			ActinfoBeanReasout.ActinfoBean a = (ActinfoBeanReasout.ActinfoBean) bean;
			// Activity beans get a title prefix plus the activity title; the two other bean types
			// use one fixed title.
			return new String[] { a.getWapurl(), "【趣户外】" + a.getAct_title(), a.getAct_cover(), a.getAct_content() };
		}
		if (bean instanceof ShareBeanRes.ShareBean) {
			ShareBeanRes.ShareBean b = (ShareBeanRes.ShareBean) bean;
			return new String[] { b.wapurl, "【趣户外】精彩发现", b.fp_img, b.fp_content };
		}
		// Any other type is cast to QwqShareBean, so an unrelated bean throws ClassCastException.
		// A null bean fails both instanceof tests, passes the cast, and then throws
		// NullPointerException on getWapurl.
		QwqShareBeanRes.QwqShareBean q = (QwqShareBeanRes.QwqShareBean) bean;
		// This bean type supplies no cover, so index 2 is null.
		return new String[] { q.getWapurl(), "【趣户外】精彩发现", null, q.getFp_content() };
	}

	/**
	 * Sets the link as both url and title URL, which covers the field WeChat reads and the one QQ
	 * and QZone read, as the older methods do separately.
	 */
	private static void send(Activity context, String name, String[] s, PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(s[1]);
		sp.setText(s[3]);
		sp.setImageUrl(MyURL.getImageUrl(s[2]));
		sp.setUrl(s[0]);
		sp.setTitleUrl(s[0]);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform p = ShareSDK.getPlatform(context, name);
		// The WeChat path passes null here, so no share result is reported for it.
		p.setPlatformActionListener(listener);
		p.share(sp);
	}

	/**
	 * Adapts ShareSDK results to a Tencent IUiListener. Success forwards the result map, an error
	 * passes a new empty UiError and drops the Throwable, and cancel maps directly.
	 */
	private static PlatformActionListener toQQ(final IUiListener l) {
		return new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				l.onComplete(res);
			}

			public void onError(Platform p, int action, Throwable t) {
				l.onError(new UiError());
			}

			public void onCancel(Platform p, int action) {
				l.onCancel();
			}
		};
	}

	/**
	 * Turns the bean into the four strings and passes them to the string overload.
	 */
	public static void shareToWeiXin(Activity context, Object bean, IWXAPI wxapi, boolean isToPYQ) {
		String[] s = texts(bean);
		shareToWeiXin(context, s[0], s[1], s[2], s[3], wxapi, isToPYQ);
	}

	public static void shareToWeiXin(Activity context, String waburl, String title, String cover,
			String description, IWXAPI wxapi, boolean isToPYQ) {
		// Unlike the older WeChat method, nothing is shared when the WeChat app is reported
		// missing; only a toast is shown.
		if (wxapi.isWXAppInstalled())
			send(context, isToPYQ ? WechatMoments.NAME : Wechat.NAME, new String[] { waburl, title, cover, description }, null);
		else
			T.showLong(context, "没有安装微信");
	}

	/**
	 * A must be an Activity that also implements IWeiboHandler.Response, because results come back
	 * through its onResponse.
	 */
	public static <A extends Activity & IWeiboHandler.Response> void shareToWeiBo(final A context, Object bean,
			IWeiboShareAPI api) {
		send(context, SinaWeibo.NAME, texts(bean), new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				reply(WBConstants.ErrorCode.ERR_OK);
			}

			public void onError(Platform p, int action, Throwable t) {
				reply(WBConstants.ErrorCode.ERR_FAIL);
			}

			public void onCancel(Platform p, int action) {
				reply(WBConstants.ErrorCode.ERR_CANCEL);
			}

			// Wraps the WBConstants error code in a BaseResponse, so the Activity handles it as it
			// would a Weibo SDK reply: success gives ERR_OK, an error ERR_FAIL and a cancel
			// ERR_CANCEL.
			void reply(int code) {
				BaseResponse r = new BaseResponse();
				r.errCode = code;
				context.onResponse(r);
			}
		});
	}

	/**
	 * Bean and string overloads for QZone and QQ differ only in where the four strings come from;
	 * all of them report through toQQ.
	 */
	public static void shareToQzone(Activity context, Object bean, IUiListener l) {
		send(context, QZone.NAME, texts(bean), toQQ(l));
	}

	public static void shareToQzone(Activity context, String wapurl, String title, String cover, String description,
			IUiListener l) {
		send(context, QZone.NAME, new String[] { wapurl, title, cover, description }, toQQ(l));
	}

	public static void shareToQQ(Activity context, Object bean, IUiListener l) {
		send(context, QQ.NAME, texts(bean), toQQ(l));
	}

	public static void shareToQQ(Activity context, String wapurl, String title, String cover, String description,
			IUiListener l) {
		send(context, QQ.NAME, new String[] { wapurl, title, cover, description }, toQQ(l));
	}
}
