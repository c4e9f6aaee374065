/*
 * Runs a form POST through HttpConn on a new thread and delivers the body or the error through a
 * Handler created on the calling thread, so send must be called from a thread with a Looper, such
 * as the UI thread.
 */
package com.welrovio.quhuwai.net.http;

import android.os.Handler;
import android.util.Log;

import java.util.Map;

/**
 * 网络连接(通用)
 */

public class CommonConn {
	/**
	 * Shared by all calls and replaced on each send.
	 */
	private static Handler handler;

	/**
	 * 带参数的访问
	 * 
	 * @param url
	 *            访问的地址
	 * @param params
	 *            参数
	 * @param timeOut
	 *            设置超时
	 * @param callBack
	 *            结果回调(在创建Handler的线程中执行)
	 */
	public static void send(final String url, final Map<String, Object> params,
			final int timeOut, final CallBack<String> callBack) {
		handler = new Handler();
		new Thread() {
			public void run() {
				try {
					// 传入参数，调用方法
					final String responseJson = HttpConn.connPost(url, params,
							timeOut, false);
					handler.post(new Runnable() {

						@Override
						public void run() {
							callBack.onSuccess(responseJson);
						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					Log.i("CommonConn", "出错:" + e);
					handler.post(new Runnable() {

						@Override
						public void run() {
								// The state is always 0; the message carries the exception text.
								callBack.onError(0, "出错了:" + e);
						}
					});

				}
			};
		}.start();
	}

}
