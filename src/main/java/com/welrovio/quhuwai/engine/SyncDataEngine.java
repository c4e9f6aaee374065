/*
 * Handles the text of a scanned QR code. twoDimensionCodeDispose first calls
 * parseTwoDimensionCode, which reads the URL parameters and checks the local database. For a new
 * friend (opr 1) it also stores and sends a SyncInfo record through syncDataNow. For a new friend
 * or a new group (opr 1 or 2) it calls pullIntoGroup, which posts inviteMember and then refreshes
 * the group's members. A dialog then shows one of three things: an "already added" prompt, a
 * success message, or an offer to open non-app text in a browser.
 */
package com.welrovio.quhuwai.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welrovio.quhuwai.activity.tools.SyncInfo;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.db.MyGroupUserDAO;
import com.welrovio.quhuwai.db.SyncInfoDAO;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.ParseHttpUrl;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

public class SyncDataEngine extends BaseEngine {

	/**聊天目标id*/
	private static long chatWith = 0;
	/** 区分是单聊还是群聊 */
	private static boolean groupChat = false;

	/**
	 * 解析二维码内容
	 * 
	 * @param twoDimensionCodeStr
	 */
	private static Map<String, String> parseTwoDimensionCode(
			final String twoDimensionCodeStr) {
		Map<String, String> params;
		try {
			// A null map from ParseHttpUrl.parse skips all handling and is returned as is, so the
			// caller treats the text as an ordinary link.
			params = ParseHttpUrl.parse(twoDimensionCodeStr);
			if (params != null) {
				L.i("参数:" + params);
				String opr = params.get("opr");// opr 1添加好友 2加入群组
				// isAdd starts as null and becomes "true" only when a local record already exists;
				// in that case the method returns early, with no sync record and no network call.
				params.put("isAdd", null);
				SyncInfo syncInfo = new SyncInfo();
				// Long.valueOf on a missing or non-numeric uid or gid throws
				// NumberFormatException; the catch below turns that into a null result, the same
				// as unparseable input.
				if ("1".equals(opr)) {// 添加好友
					MyGroupUser friend = MyGroupUserDAO.getInstance()
							.findGroupUserById(params.get("uid"),
									params.get("gid"));
					if (friend != null) {
						params.put("isAdd", "true");
						return params;
					}
					friend = new MyGroupUser();
					friend.friend_userid = Long.valueOf(params.get("uid"));
					friend.friend_nickname = params.get("unn");
					syncInfo.content = JSON.toJSONString(friend);
					syncInfo.objectClass = "Friend";
					syncInfo.remoteTableName = "friend";
					syncInfo.userId = AppConfig.getUserInfo().getUser_id();
					// Status 0 marks the record as pending. It is saved before it is sent, so if
					// the request in syncDataNow does not succeed, the row stays in storage.
					syncInfo.status = 0;
					SyncInfoDAO.getInstance().saveOrUpdate(syncInfo);
					syncDataNow(syncInfo);
				} else if ("2".equals(opr)) {// 加入群组
					boolean hasJoinGroup = MyGroupDAO.getInstance()
							.isAddMyGroup(params.get("gid"));
					if (hasJoinGroup) {
						params.put("isAdd", "true");
						return params;
					}
					MyGroup myGroup = new MyGroup();
					myGroup.group_id = Long.valueOf(params.get("gid"));
					myGroup.group_notename = params.get("gn");
					myGroup.creat_userid = Long.valueOf(params.get("uid"));
					syncInfo.objectClass = "wzGroup";
					syncInfo.remoteTableName = "wzGroup";
					syncInfo.userId = AppConfig.getUserInfo().getUser_id();
					syncInfo.status = 0;
				} else {
					// Any opr other than "1" or "2" returns null, like text that is not a
					// parameter URL.
					return null;
				}
				// Reached for both a new friend and a new group, after the local checks have
				// passed.
				pullIntoGroup(params.get("uid"), params.get("gid"));
			}
			return params;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e = e1;
			}
		}
		return null;
	}

	/***
	 * 加入群组/添加用户
	 * @param ids
	 * @param groupId
	 */
	public static void pullIntoGroup(String ids, final String groupId) {
		// The request carries groupId, the current user's id as userIds, and status 0.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("userIds", AppConfig.getUserInfo().getUser_id());
		params.put("status", 0);
		getResultByWebService("activity", "inviteMember",
				params,AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					@SuppressLint("NewApi")
					public void callBack(Result result) {
						// Code 0 means the request itself succeeded; resultCode "0" in the parsed
						// body means the server accepted the join.
						if (result.getCode() == 0) {// 成功
							BaseJsonObj baseJsonObj = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(baseJsonObj.getResultCode())) {// 加入成功
								// Reloads the member list of the joined group.
								IMDataHelper.getGroupMember(groupId);
								delayedExecute(800, new Runnable() {
									
									@Override
									public void run() {
									}
								});
							}
						}
					}
				});
	}

	/**
	 * 处理二维码内容
	 * 
	 * @param context
	 * @param str
	 */
	public static void twoDimensionCodeDispose(final Context context,
			final String str) {
		// Parsing runs its database and network steps before any dialog is built, so the dialog
		// reports work that has already been started.
		Map<String, String> params = parseTwoDimensionCode(str);
		ConfirmDialog cd = new ConfirmDialog(context);
		if (params != null) {
			String isAdd = params.get("isAdd");
			String opr = params.get("opr");// opr 1添加好友 2加入群组
			// "true" appears only when the friend or group was found locally beforehand.
			if ("true".equals(isAdd)) {// 已经添加
				cd.setButtonText("确定", "取消");
				if ("1".equals(opr)) {
					cd.setContent("已添加好友:" + params.get("unn") + ",现在去聊聊吗?");
					// chatWith and groupChat are static, so each already-added scan overwrites
					// them: a uid with false for a friend, a gid with true for a group.
					chatWith = Long.valueOf(params.get("uid"));
					groupChat = false;
				} else {
					cd.setContent("已经加入该群群组,现在去聊聊吗?");
					chatWith = Long.valueOf(params.get("gid"));
					groupChat = true;
				}
				cd.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

					@Override
					public void onConfirm() {

					}

					@Override
					public void onCancel() {
					}
				});

			} else {
				// A null cancel text leaves the dialog with a single acknowledge button.
				cd.setButtonText("确定", null);
				if ("1".equals(opr)) {
					cd.setContent("添加好友:" + params.get("unn") + " 成功!");
				} else {
					cd.setContent("加入群组:" + params.get("gn") + " 成功!");
				}
			}
		} else {
			cd.setButtonText("打开", "取消");
			cd.setContent("是否通过浏览器打开: " + str);
			cd.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

				@Override
				public void onConfirm() {
					L.i("链接:"+str);
					if(str.startsWith("http://")||str.startsWith("https://")){
						Intent itt = new Intent(Intent.ACTION_VIEW,Uri.parse(str));
						context.startActivity(itt);
					}else{
						Intent itt = new Intent(Intent.ACTION_VIEW,Uri.parse("http://"+str));
						context.startActivity(itt);
					}
					
				}

				@Override
				public void onCancel() {

				}
			});

		}
		cd.show();
	}

	/**
	 * Sends one pending change to roster/syncRoster at once (content nested as JSON, as
	 * StartBroadcastReceiver does for all); on success its stored record is dropped.
	 */
	public static void syncDataNow(final com.welrovio.quhuwai.activity.tools.SyncInfo syncInfo) {
		// The record is serialized and parsed back into a mutable JSONObject. Its content string
		// is replaced by the parsed object, so the server gets nested JSON in a one-element
		// syncParam array.
		JSONObject item = JSON.parseObject(JSON.toJSONString(syncInfo));
		item.put("content", JSON.parseObject(syncInfo.content));
		JSONArray array = new JSONArray();
		array.add(item);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("syncParam", array.toJSONString());
		getResultByWebServiceNoCache("roster", "syncRoster", params, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0 && "0".equals(JSON.parseObject(result.getMsg(),
						BaseJsonObj.class).getResultCode())) {
					// The stored record is removed only when both success checks pass; otherwise
					// it stays pending.
					SyncInfoDAO.getInstance().delete(syncInfo);
				}
			}
		});
	}
}
