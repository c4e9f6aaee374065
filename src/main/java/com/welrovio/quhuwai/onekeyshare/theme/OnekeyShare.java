/*
 * Builder for one ShareSDK share. The content setters write straight into a single ShareParams,
 * and the other setters record choices. show looks up the platform by the stored name, attaches
 * the listener and starts the share. setPlatform must come before show, and calling a content
 * setter twice keeps only the last value.
 */
package com.welrovio.quhuwai.onekeyshare.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;

/**
 * 快捷分享: collects the share content and shares it to the chosen platform
 */
public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private final ArrayList<CustomerLogo> customers = new ArrayList<CustomerLogo>();
	private String platform;
	private boolean silent;
	private boolean dialogMode;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Each call appends a new entry, so repeated calls with the same label give duplicates.
	 */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		CustomerLogo logo = new CustomerLogo();
		logo.label = label;
		logo.enableLogo = enableLogo;
		logo.disableLogo = disableLogo;
		logo.listener = listener;
		customers.add(logo);
	}

	/** 分享到指定的平台，结果回调到 setCallback 设置的监听 */
	public void show(Context context) {
		// Platform, listener and content are read at this moment, so later setter calls do not
		// affect a share that has already started.
		Platform plat = ShareSDK.getPlatform(context, platform);
		plat.setPlatformActionListener(callback);
		plat.share(params);
	}
}
