/*
 * Callback that receives a platform and the share parameters it is about to send.
 */
package com.welrovio.quhuwai.onekeyshare.theme;

import cn.sharesdk.framework.Platform;

/**
 * 执行图文、音乐分享的回调
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
