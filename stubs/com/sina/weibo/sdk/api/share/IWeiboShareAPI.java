// Stand-in for the Weibo SDK's share API interface.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
