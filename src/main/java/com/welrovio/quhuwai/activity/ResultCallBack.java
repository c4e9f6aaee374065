/*
 * Callback pair for an asynchronous operation: an untyped result on success, no detail on failure.
 */
package com.welrovio.quhuwai.activity;

public interface ResultCallBack {
	public void onSuccess(Object result);
	public void onFail();
}
