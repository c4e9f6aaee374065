/*
 * Turns callbacks from SimpleChat and Device into SCChatMsg objects and funnels each one through
 * OnRecvMessage. OnRecvMessage saves it with DataBaseManager unless it is type 5, then posts
 * ONRECV_CHATMSG_BROADCAST on NoticeCenter. JSON messages take sender, time and chat kind from the
 * callback arguments. Text, GPS and voice messages are built field by field and stamped with the
 * local time. Several callbacks have empty bodies.
 */
package com.welrovio.quhuwai.xmpp.simpleChat;

import com.alibaba.fastjson.JSON;
import com.welrovio.libMedia.Device;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.util.FileUtil;

import java.util.Date;

public class DataBaseHelper implements SimpleChat.SimpleChatDelegate,Device.DeviceCallBack{
	public static final String ONRECV_SYSMSG_BROADCAST = "ONRECV_SYSMSG_BROADCAST";
	/**
	 * Notice name posted for every message passed to OnRecvMessage, with the SCChatMsg as payload.
	 */
	public static final String ONRECV_CHATMSG_BROADCAST = "ONRECV_CHATMSG_BROADCAST";
	private static final DataBaseHelper single = new DataBaseHelper();

	//静态工厂方法
	public static DataBaseHelper getInstance() {
		return single;
	}

	private DataBaseHelper() {
	}

	@Override
	public void OnLogin(SimpleChat.SCLoginResult res) {
		if (res == SimpleChat.SCLoginResult.LoginSuccess) {

		}
	}

	@Override
	public void OnDisConnect(Exception err) {

	}

	@Override
	public void OnRecvChatMessage(String json, long userId, long msgtime) {
		// A parse failure prints the trace and drops the message, so nothing is stored or posted.
		SCChatMsg msg = null;
		try {
			msg = JSON.parseObject(json, SCChatMsg.class);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Callback arguments override any matching fields in the JSON, marking the message as
		// incoming one-to-one from userId.
		msg.chatWith = userId;
		msg.timeInterval = msgtime;
		msg.fromSelf = false;
		msg.groupChat = false;
		OnRecvMessage(msg);
	}

	@Override
	public void OnRecvGroupChatMessage(String json, long groupId, long userId, long msgtime) {
		SCChatMsg msg = null;
		try {
			msg = JSON.parseObject(json, SCChatMsg.class);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// For group messages chatWith holds the group id and mucWith the sending user.
		msg.chatWith = groupId;
		msg.mucWith = userId;
		msg.timeInterval = msgtime;
		msg.fromSelf = false;
		msg.groupChat = true;
		OnRecvMessage(msg);
	}

	@Override
	public void OnRecvSystemMessage(String json, long msgtime) {

	}

	private void OnRecvMessage(SCChatMsg msg) {
		// 位置消息（type 5）不入库
		if( msg.type != 5  ) {
			DataBaseManager dbm = DataBaseManager.Instance();
			dbm.saveMessage(msg);
		}
		NoticeCenter.Instance().PostNotice(ONRECV_CHATMSG_BROADCAST, msg);
	}

	@Override
	public void OnRecvText(long srcMac, long dstMac, String txt) {
		SCChatMsg msg = new SCChatMsg();
		// Marks a message as the user's own when the sender equals the logged-in user id.
		if( srcMac == AppConfig.getUserInfo().getUser_id() ) {
			msg.fromSelf = true;
		}
		// dstMac selects the chat kind: 0 is treated as group with chatWith 0. Up to 0xFFFFFFFF is
		// a personal number, where chatWith is the sender if incoming and the destination if own.
		// Anything larger, e.g. 0x100000000, is a group id.
		if( dstMac == 0 ) {
			msg.chatWith = dstMac;
			msg.mucWith = srcMac;
			msg.groupChat = true;
		} else if( dstMac <= 0xFFFFFFFFL ) {
			//普通用户号码，0-2^32
			msg.chatWith = !msg.fromSelf ? srcMac : dstMac;
			msg.mucWith = 0;
			msg.groupChat = false;
		} else {
			//群聊
			msg.chatWith = dstMac;
			msg.mucWith = srcMac;
			msg.groupChat = true;
		}
		// Timestamp is local receipt time in milliseconds, not a sender time.
		msg.timeInterval = (new Date()).getTime();
		msg.flg = false;
		msg.type = 0;
		msg.content = txt;
		OnRecvMessage(msg);
	}

	@Override
	public void OnRecvGPS(long srcMac, long dstMac, double Longitude, double Latitude, double Altitude) {
		SCChatMsg msg = new SCChatMsg();
		if( srcMac == AppConfig.getUserInfo().getUser_id() ) {
			msg.fromSelf = true;
		}
		msg.chatWith = srcMac;
		msg.mucWith = 0;
		msg.groupChat = false;
		msg.timeInterval = (new Date()).getTime();
		msg.fromSelf = false;
		msg.flg = false;
		msg.type = 5;
		msg.latitude = Latitude;
		msg.longitude = Longitude;
		OnRecvMessage(msg);
	}

	@Override
	public void OnRecvSOS(long srcMac, double Longitude, double Latitude, double Altitude) {

	}

	@Override
	public void OnVoiceReport(boolean busy, boolean canPlay, long srcMac, long dstMac) {

	}

	@Override
	public void OnRecvVoice(long srcMac, long dstMac, byte[] voice, boolean find, double Longitude, double Latitude, double Altitude) {
		// Voice bytes are written to the cache and the returned url becomes the message content.
		String url = FileUtil.addCache(voice);
		SCChatMsg msg = new SCChatMsg();
		if( srcMac == AppConfig.getUserInfo().getUser_id() ) {
			msg.fromSelf = true;
		}
		if( dstMac == 0 ) {
			msg.chatWith = dstMac;
			msg.mucWith = srcMac;
			msg.groupChat = true;
		} else if( dstMac <= 0xFFFFFFFFL ) {
			//普通用户号码，0-2^32
			msg.chatWith = !msg.fromSelf ? srcMac : dstMac;
			msg.mucWith = 0;
			msg.groupChat = false;
		} else {
			//群聊
			msg.chatWith = dstMac;
			msg.mucWith = srcMac;
			msg.groupChat = true;
		}
		msg.timeInterval = (new Date()).getTime();
		msg.type = 1;
		msg.content = url;
		// Integer math, multiplying first: 130 bytes gives 130*20/13 = 200.
		msg.timeLength = voice.length * 20 / 13;
		msg.offline = true;
		// The find flag travels in flg; text and GPS messages set it false.
		msg.flg = find;
		msg.latitude = Latitude;
		msg.longitude = Longitude;
		OnRecvMessage(msg);
	}

	@Override
	public void OnCallResult(long dstMac, int type) {

	}
}
