// Stand-in for the WeChat SDK's API interface.
package com.tencent.mm.sdk.openapi;

/**
 * Only two methods are declared here; the WeChat SDK's IWXAPI also has others, such as sendReq and
 * handleIntent.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();
}
