/*
 * Callback handed every chosen platform with its own parameter map, so the caller performs the
 * share itself.
 */
package com.welrovio.quhuwai.onekeyshare.theme;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**执行自主分享的回调**/
public interface ThemeShareCallback {
	public void doShare(HashMap<Platform,  HashMap<String, Object>> platformMap);
}
