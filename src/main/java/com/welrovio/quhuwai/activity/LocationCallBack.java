/*
 * Callback pair for a location request: a BDLocation on success, an error code on failure.
 */
package com.welrovio.quhuwai.activity;

import com.baidu.location.BDLocation;

public interface LocationCallBack {
	public void onSuccess(BDLocation location);
	public void onFail(int errorCode);
	
}
