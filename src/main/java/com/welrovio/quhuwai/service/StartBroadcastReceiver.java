/*
 * Reacts to a network-change broadcast by reading the WiFi and mobile connection states. When
 * either network is usable, it uploads pending sync records if a user is logged in, and starts
 * LoginService if chat is offline. syncData runs on the thread pool: it packs every stored
 * SyncInfo row into one JSON array and sends it to roster/syncRoster. Local rows are deleted, and
 * ContactFragment is flagged for refresh, only when both the transport and the server result
 * report success.
 */
package com.welrovio.quhuwai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.activity.ContactFragment;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.SyncInfoDAO;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.ThreadPool;
import com.welrovio.quhuwai.xmpp.simpleChat.SimpleChat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络连接后同步数据并登录
 */
public class StartBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断当前WiFi和手机网络的连接状态
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 无线网络
		// getNetworkInfo can return null on a device without that network type, hence the null
		// guards before comparing states.
		NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 手机网络
		NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
		// This branch needs both infos present, with mobile connected and WiFi not.
		if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED == mobileState) {
			L.i( "手机网络连接成功");
			if(AppConfig.getUserInfo()!=null){
				syncData();
			}
			if(!SimpleChat.Instance().isOnline()){
				context.startService(new Intent(context,LoginService.class));
			}
		} else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED != mobileState) {
			L.i( "手机没有任何的网络");
		
		}else if(wifiState!=null && NetworkInfo.State.CONNECTED==wifiState){
			L.i("无线网络连接成功");
			if(AppConfig.getUserInfo()!=null){
				syncData();
			}
			// Calling startService on a service that is already running only delivers another
			// start command.
			if(!SimpleChat.Instance().isOnline()){
				context.startService(new Intent(context,LoginService.class));
			}
		}
	}
	/**
	 * 同步数据
	 */
	private void syncData() {
		// The upload runs on the pool because the web call blocks and onReceive runs on the main
		// thread.
		ThreadPool.Instance().post(new Runnable() {
			
			@Override
			public void run() {
				JSONArray jsonArray=new JSONArray();
				List<SyncInfo> all = SyncInfoDAO.getInstance().findAll();
				// With no pending rows, no request is sent.
				if(all==null || all.size()==0){
					return;
				}
				for (SyncInfo syncInfo : all) {
					// Each bean is turned into a JSONObject; its content string is then replaced
					// by the parsed object, so the server receives nested JSON instead of an
					// escaped string.
					JSONObject parseObject = JSON.parseObject(JSON.toJSONString(syncInfo));
					JSONObject contextjsonObject = JSON.parseObject(syncInfo.content);
					parseObject.put("content", contextjsonObject);
					jsonArray.add(parseObject);
				}
				Map<String, Object>  params=new HashMap<String, Object>();
				params.put("syncParam", jsonArray.toJSONString());
				L.i(params.toString());
				//网络请求
				Result result = WebServiceUtil.getDatasWithParm("roster", "syncRoster",params, false);
				// Code 0 means the request itself succeeded; resultCode "0" in the body means the
				// server accepted the sync.
				if (result.getCode() == 0) {
					try {
						BaseJsonObj jsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
						if ("0".equals(jsonObj.getResultCode())) {
							L.i("同步成功");
							// Rows are cleared only after confirmed success, so a failed attempt
							// keeps them for the next connectivity broadcast.
							SyncInfoDAO.getInstance().deleteAll();
							ContactFragment.isNeedRefresh = true;
						} else {
							L.i( "同步失败:"+jsonObj.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
						L.i("WZKJ", "同步出现问题:"+e.toString());
					}
				} else {
					L.i( "同步失败:"+result.getMsg());
				}
			}
		});
	}

}
