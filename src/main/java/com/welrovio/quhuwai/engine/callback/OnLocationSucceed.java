/*
 * Callback that receives a map location on success, or a failure with no details.
 */
package com.welrovio.quhuwai.engine.callback;

import com.baidu.mapapi.map.MyLocationData;

public interface OnLocationSucceed {
	
	public void onSucceed(MyLocationData location);
	
	public void onFailure();
}
