package com.welrovio.quhuwai.activity;

/**
 * 下载状态监听器
 */
public interface WzDownloadCallBack {

	/**
	 * 下载失败
	 */
	public abstract void onFailure(String error);

	/**
	 * 下载成功
	 */
	public abstract void onSuccess(String result);

}
