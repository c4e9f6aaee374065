// Stand-in for the WeChat SDK's factory: the API it returns sees no WeChat client.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			// Always false here, while the WeChat SDK's registerApp registers the app id with the
			// installed WeChat client and returns true when that succeeds.
			public boolean registerApp(String appId) {
				return false;
			}

			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
