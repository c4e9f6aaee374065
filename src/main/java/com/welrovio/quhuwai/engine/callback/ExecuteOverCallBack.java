/*
 * Two-outcome callback that passes a typed result on success, or an error message.
 */
package com.welrovio.quhuwai.engine.callback;

public interface ExecuteOverCallBack<T>{
	
	/**
	 * 成功
	 */
	void onSucceed(T data);
	
	
	/**
	 * 异常
	 */
	void onError(String error);
	
}
