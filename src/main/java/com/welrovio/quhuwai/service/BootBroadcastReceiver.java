/*
 * Reacts to a broadcast, which its own comment calls device boot, by reading the stored login
 * user. It writes a "logging in" log line only when that user has a non-empty password and the
 * chat client reports offline, then always logs a debug line.
 */
package com.welrovio.quhuwai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welrovio.quhuwai.bean.LoginUser;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.PracleObjUtil;
import com.welrovio.quhuwai.xmpp.simpleChat.SimpleChat;

/**
 * 开机自启动广播
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LoginUser userInfo=PracleObjUtil.readPracleUser(context);
		if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getPassword())&&!SimpleChat.Instance().isOnline())
		{
			L.i("正在登陆");
		}
		Log.d("TAG1", "开机自启动服务");	 
	}
}
