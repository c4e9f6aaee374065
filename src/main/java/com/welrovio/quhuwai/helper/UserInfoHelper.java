/*
 * Lazily created singleton. Saving writes the SP entry before updating AppConfig.userInfo. Reading
 * parses the stored JSON each time and leaves AppConfig.userInfo untouched, so a restored user
 * must be saved or assigned to become current.
 */
package com.welrovio.quhuwai.helper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.util.SPUtil;

/**
 * The logged-in user, kept as JSON under the SP key "UserInfo" (removed on logout) so it
 * survives a restart.
 */
public class UserInfoHelper {
	private static final String KEY = "UserInfo";
	private static UserInfoHelper instance;

	public static synchronized UserInfoHelper instance() {
		if (instance == null) {
			instance = new UserInfoHelper();
		}
		return instance;
	}

	/** Stores the user and makes it the current one (AppConfig.userInfo). */
	public void saveUserInfo(Context context, UserInfo userInfo) {
		SPUtil.saveData(context, KEY, JSON.toJSONString(userInfo));
		AppConfig.userInfo = userInfo;
	}

	/** The stored user, or null when none is stored. */
	public UserInfo getUserInfo(Context context) {
		// The empty default stands for nothing stored, so no parse is attempted.
		String json = (String) SPUtil.getData(context, KEY, "");
		if (json.length() == 0) {
			return null;
		}
		return JSON.parseObject(json, UserInfo.class);
	}
}
