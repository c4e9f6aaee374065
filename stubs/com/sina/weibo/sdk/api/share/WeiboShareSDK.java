// Stand-in for the Weibo SDK's factory: the API it returns sees no Weibo client.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return false;
			}

			public boolean isWeiboAppInstalled() {
				return false;
			}

			// Never calls the handler, so no Weibo reply reaches it here.
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}
		};
	}
}
