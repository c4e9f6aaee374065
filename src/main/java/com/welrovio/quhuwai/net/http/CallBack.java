/*
 * Generic result callback for HTTP calls: one success value, or an error state and message, plus
 * progress reporting.
 */
package com.welrovio.quhuwai.net.http;

/**
 * Http回调
 * @param <T> 返回的数据类型
 */
public interface CallBack<T> {

	public void onSuccess(T t);

	/**
	 * 回调错误内容
	 * 
	 * @param state
	 *            原因代码值
	 * @param message
	 *            错误内容
	 */
	public void onError(int state, String message);
	
	/***
	 * 进度
	 * @param currentSize 已被读取的内容长度（执行进度）
	 * @param totalSize  父内容总长度（总进度）
	 */
	void onProgress(int currentSize, String totalSize);

}
