/*
 * A background service that takes chat and system messages from the SimpleChat singleton, stores
 * them, posts them through NoticeCenter and shows status-bar notifications for them.
 * onStartCommand registers one MsgListener with both SimpleChat and NoticeCenter, and logs in with
 * the saved user when there is no connection; onDestroy removes that listener and sends a
 * broadcast. The two chat callbacks turn the JSON into SCChatMsg, save it, post it, and then
 * notify unless the message is type 5, belongs to the open chat or to a no-disturb group. System
 * messages may first join or leave a group or clear a chat, and are then saved and posted under a
 * name the same listener is registered for, which drives onRecvNotice.
 */
package com.welrovio.quhuwai.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welrovio.libMedia.AutoChatClient;
import com.welrovio.libMedia.AutoDevice;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.MyApplication;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.huwaitong.ChatActivity;
import com.welrovio.quhuwai.activity.huwaitong.SysMsgListActivity;
import com.welrovio.quhuwai.activity.user.menulist.MyMsgActivity;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.LoginUser;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.AllFriendDAO;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.GroupSettingDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.db.bean.GroupSetting;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.PracleObjUtil;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;
import com.welrovio.quhuwai.xmpp.simpleChat.SimpleChat;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 即时消息服务
 * 
 */
public class ImMessageService extends Service {
	
	private Context mContext;
	/**
	 * One listener object serves both delegate registrations, so onDestroy can remove exactly the
	 * object that was added.
	 */
	private MsgListener msgListener;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		msgListener = new MsgListener();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("------------------------------------ImMessageService-onStartCommand");

		// Runs on every start request, including a restart after START_STICKY, so AddDelegate is
		// called again each time with the same listener.
		if (msgListener == null) {
			msgListener = new MsgListener();
		}
		System.out.println("------------------------------------msgListener==" + msgListener);
		// This registration counts towards SimpleChat's delegates list, whose size the chat
		// handlers check before saving.
		SimpleChat.Instance().AddDelegate(msgListener);

		NoticeCenter.Instance().AddDelegate("ONRECV_CHATMSG_BROADCAST", msgListener);// 注册对应签名的接收广播
		NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST", msgListener);// 注册对应签名的接收广播

		 LoginUser userInfo=PracleObjUtil.readPracleUser(getApplicationContext());
		 XMPPConnection conn=SimpleChat.Instance().getConnection();
		 // Logs in only when there is no connection, a saved user with a non-empty password exists
		 // and the user is not online; otherwise a start only re-registers the listener.
		 if(conn==null&&userInfo!=null&&!TextUtils.isEmpty(userInfo.getPassword())&&!SimpleChat.Instance().isOnline())
		 {
			 SimpleChat.Instance().Login(userInfo.getUserid(), userInfo.getPassword());
		 }
		
	  	// START_STICKY asks the system to recreate the service after it is killed, and that
	  	// re-runs the registration and login check above.
	  	return START_STICKY;
	 }
	  
	/**
	 * 判断指定类名的服务是否正在运行
	 */
	public static boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)
		mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningServices(30) returns at most 30 entries, so a running service beyond those is
		// reported as not running.
		List<ActivityManager.RunningServiceInfo> serviceList 
		= activityManager.getRunningServices(30);
		// An empty list returns false early; the loop would give the same answer.
		if (!(serviceList.size()>0)) {
			return false;
		}
		for (int i=0; i<serviceList.size(); i++) {
			// Matches the full class name exactly.
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
		}
 
	@Override
	public void onDestroy() {
		SimpleChat.Instance().RemoveDelegate(msgListener);
		NoticeCenter.Instance().RemoveDelegate(msgListener);
		new ImBroadcastRecevierMessage();

		// Sent after the listener has been removed, while the service is being destroyed.
		Intent intent = new Intent("android.intent.action.IMMEAASGE");
		sendBroadcast(intent);
		super.onDestroy();
	}

	/**
	 * Receives SimpleChat callbacks and NoticeCenter notices; it uses the outer service for system
	 * services and the application context.
	 */
	class MsgListener implements NoticeCenter.NoticeDelegate, SimpleChat.SimpleChatDelegate {
		/**
		 * 当前聊天用户id
		 */
		public long currentChat;
	 
		@Override
		public void onRecvNotice(String noticeName, Object obj) {
			// Only ONRECV_SYSMSG_BROADCAST is handled; ONRECV_CHATMSG_BROADCAST notices reach this
			// method and do nothing.
			NotificationManager noticeManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (noticeName.equals("ONRECV_SYSMSG_BROADCAST")) {
				SCSystemMsg sysMsg = (SCSystemMsg) obj;
				// 判断当前是否显示采集设备通知用，如果是则不处理
				if ((sysMsg.type == 4) && (sysMsg.fromUserId == MyApplication.gatherSetGroupId)) {
					// Type 4 messages from MyApplication.gatherSetGroupId are dropped without a
					// notification.
					return;
				} else {
					Notification notification = new Notification(R.drawable.ic_launcher, sysMsg.title, 1000);
					// The flags are assigned here, and FLAG_SHOW_LIGHTS is OR-ed in later, so both
					// are kept.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;
					// Green LED, on for 300 ms and off for 1000 ms.
					notification.ledARGB = 0xff00ff00;
					notification.ledOnMS = 300;
					notification.ledOffMS = 1000;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					// MyMsgActivity is the target only for types outside 0 to 6; those seven types
					// open SysMsgListActivity instead.
					Intent intent = new Intent(getApplicationContext(), MyMsgActivity.class);

					int msgTypeId = (sysMsg.type);
					// 类型0到6的消息打开系统消息列表
					if ((msgTypeId == 0) || (msgTypeId == 1) || (msgTypeId == 2) || (msgTypeId == 3) || (msgTypeId == 4) || (msgTypeId == 5) || (msgTypeId == 6)) {
						intent = new Intent(getApplicationContext(), SysMsgListActivity.class);
					}

					PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
					
					notification.setLatestEventInfo(getApplicationContext(), sysMsg.fromUsername, sysMsg.msg, 
							contentIntent);
					
					// Every notification in this service uses id 0, so each new one replaces the
					// one before, chat notifications included.
					noticeManager.notify(0, notification);
				}
			}

		}

		
		@Override
		public void OnLogin(SimpleChat.SCLoginResult res) {}

		/**
		 * On a lost connection it logs in again when a saved password exists and Wi-Fi or mobile
		 * data is connected. Otherwise it clears the connection, so the conn == null check in
		 * onStartCommand allows a login on the next start.
		 */
		@Override
		public void OnDisConnect(Exception err) {
			//自动登录
	    	 ConnectivityManager cm = (ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);      
			 NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			 NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			 // A missing NetworkInfo gives a null state, which never equals CONNECTED.
			 State  netWorkState = wifiInfo == null ? null : wifiInfo.getState();  
			 	State gprs = mobileInfo == null ? null : mobileInfo.getState();
			    LoginUser userInfo=PracleObjUtil.readPracleUser(getApplicationContext());
			    if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getPassword()))
				{
			    	System.out.println("----------------------"+((SimpleChat.Instance().isOnline())?false:true));
					if(State.CONNECTED == netWorkState||State.CONNECTED == gprs){
						SimpleChat.Instance().Login(userInfo.getUserid(), userInfo.getPassword());
					}else{
						 SimpleChat.Instance().setConnection(null);
					} 
				}
		}

		@Override
		public void OnRecvChatMessage(String json, long userId, long msgtime) {
			System.out.println("dsadsa");
			SCChatMsg pMsg = null;
			try {
				// A parse failure prints the stack trace and drops the message.
				pMsg = JSON.parseObject(json, SCChatMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Values from the callback arguments overwrite whatever the JSON held for these
			// fields.
			pMsg.chatWith = userId;
			pMsg.timeInterval = msgtime;
			pMsg.fromSelf = false;
			pMsg.groupChat = false;
			
			//委托不超过2个时存储消息并广播
			if  (SimpleChat.Instance().delegates.size()<=2) 
			{
				//采集设备离线通知和上线通知，不存储
				if (pMsg.type!=5) {
					// Saving and posting happen only while SimpleChat has at most two delegates,
					// and this service adds one of them. Type 5 messages are posted but never
					// stored.
					DataBaseManager.Instance().saveMessage(pMsg);
				}
				NoticeCenter.Instance().PostNotice("ONRECV_CHATMSG_BROADCAST", pMsg);//自己注册的广播消息
			}
			NotificationManager noticeManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// 采集设备的消息通知不处理
			if ((pMsg.type == 5) || (pMsg.fromSelf)) {
				// fromSelf was just set to false, so only type 5 returns here.
				return;
			}

			Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
			intent.putExtra("chatWith", pMsg.chatWith);
			// groupChat is false in this method, so the extra is never added here.
			if (pMsg.groupChat) {
				intent.putExtra("groupChat", true);
			}
			// With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and
			// its chatWith extra is replaced by the newest sender.
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			String msg = "";
			// Type 1 shows a voice placeholder and type 2 an image placeholder; type 0 and every
			// other type show content.
			switch (pMsg.type) {
			case 0:
				msg = pMsg.content;
				break;
			case 1:
				msg="[语音]";
				break;
			case 2:
				msg="[图片]";
				break;
			 
			default:
				msg = pMsg.content;
			}

			// The message is already saved and posted, so a chat that is open is only spared the
			// notification.
			if (currentChat == pMsg.chatWith) {
				return;
			}
			
			String title = "";
			long uid = pMsg.chatWith;
			// Not taken in this method, so title stays empty and uid is the sender id.
			if (pMsg.groupChat) {
				uid = pMsg.mucWith;
				Group group = GroupDAO.getInstance().findById(String.valueOf(pMsg.chatWith));
				if (group != null) {
					title = group.group_notename;
				} else {
					title = "ID-" + pMsg.chatWith;
				}
			}
			
			// Looks in the friends table first and then in all contacts; if neither has chatWith
			// 42, the name becomes "ID-42".
			Friend f = MyFriendDAO.getInstance().findById(String.valueOf(uid));
			if (f == null) {
				// 不是好友则查找所有联系人
				f = AllFriendDAO.getInstance().findById(uid);
			}
			
			String username = "";
			if (f != null) {
				username = f.friend_nickname;
			} else {
				username = "ID-" + pMsg.chatWith;
			}
			
			Notification notification = new Notification(R.drawable.ic_launcher, username + ":" + msg, 1000);
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			boolean part = true;
			// The loop has no break, but any matching no-disturb group leaves part false.
			List<GroupSetting> gsList = GroupSettingDAO.getInstance().findAllNoDisturb();
			for (GroupSetting gs : gsList) {
				// 如果属于免打扰圈子聊天
				if (gs.groupId == pMsg.chatWith) {
					part = false;
				}
			}

			// 不属于免打扰圈子聊天时通知
			if (part) {
				if (pMsg.groupChat) {
					notification.setLatestEventInfo(getApplicationContext(), title + "", username + ":" + msg, pendingIntent);
				} else {
					notification.setLatestEventInfo(getApplicationContext(), username + "", msg, pendingIntent);
				}

				// 定制震动
				long[] vibratePattern = { 0, 300, 200, 300, 200, 300 };
				// No delay, then three 300 ms pulses with 200 ms pauses between them.
				notification.vibrate = vibratePattern;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				// Blue LED, on for 300 ms and off for 1000 ms.
				notification.ledARGB = 0xff0000ff;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				// 开启通知
				noticeManager.notify(0, notification);
			}
		}

		@Override
		public void OnRecvGroupChatMessage(String json, long groupId, long userId, long msgtime) {
			
			System.out.println("dsadsa");
			//json 中是发送消息的数据 
			SCChatMsg pMsg = null;
			try {
				pMsg = JSON.parseObject(json, SCChatMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			pMsg.chatWith = groupId;
			pMsg.mucWith = userId;
			pMsg.timeInterval = msgtime;
			pMsg.fromSelf = false;
			pMsg.groupChat = true;

			//委托不超过2个时存储消息并广播
			if  (SimpleChat.Instance().delegates.size()<=2) 
			{
				//采集设备离线通知和上线通知，不存储
				if (pMsg.type!=5) {
					DataBaseManager.Instance().saveMessage(pMsg);
				}
				NoticeCenter.Instance().PostNotice("ONRECV_CHATMSG_BROADCAST", pMsg);//自己注册的广播消息
			}
			NotificationManager noticeManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// 采集设备的消息通知不处理
			if ((pMsg.type == 5) || (pMsg.fromSelf)) {
				return;
			}

			Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
			intent.putExtra("chatWith", pMsg.chatWith);
			if (pMsg.groupChat) {
				// Always taken here, so ChatActivity opens in group mode.
				intent.putExtra("groupChat", true);
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			String msg = "";
			switch (pMsg.type) {
			case 0:
				msg = pMsg.content;
				break;
			case 1:
				msg="[语音]";
				break;
			case 2:
				msg="[图片]";
				break;
			 
			default:
				msg = pMsg.content;
			}

			// Skips the notification when the open chat is this group.
			if (currentChat == pMsg.chatWith) {
				return;
			}
			
			String title = "";
			long uid = pMsg.chatWith;
			if (pMsg.groupChat) {
				uid = pMsg.mucWith;
				// The title is the group's note name, or "ID-" plus the group id when the group is
				// not stored.
				Group group = GroupDAO.getInstance().findById(String.valueOf(pMsg.chatWith));
				if (group != null) {
					title = group.group_notename;
				} else {
					title = "ID-" + pMsg.chatWith;
				}
			}
			
			// The sender's name is looked up through uid = mucWith, but the fallback name uses
			// chatWith, so group 7 with an unknown sender shows "ID-7".
			Friend f = MyFriendDAO.getInstance().findById(String.valueOf(uid));
			if (f == null) {
				// 不是好友则查找所有联系人
				f = AllFriendDAO.getInstance().findById(uid);
			}
			
			String username = "";
			if (f != null) {
				username = f.friend_nickname;
			} else {
				username = "ID-" + pMsg.chatWith;
			}
			
			Notification notification = new Notification(R.drawable.ic_launcher, username + ":" + msg, 1000);
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			boolean part = true;
			List<GroupSetting> gsList = GroupSettingDAO.getInstance().findAllNoDisturb();
			// A no-disturb group suppresses only the notification; the message was already saved
			// and posted above.
			for (GroupSetting gs : gsList) {
				// 如果属于免打扰圈子聊天
				if (gs.groupId == pMsg.chatWith) {
					part = false;
				}
			}

			// 不属于免打扰圈子聊天时通知
			if (part) {
				if (pMsg.groupChat) {
					// Group notifications use the group title and "sender:message" as their text.
					notification.setLatestEventInfo(getApplicationContext(), title + "", username + ":" + msg, pendingIntent);
				} else {
					notification.setLatestEventInfo(getApplicationContext(), username + "", msg, pendingIntent);
				}

				// 定制震动
				long[] vibratePattern = { 0, 300, 200, 300, 200, 300 };
				notification.vibrate = vibratePattern;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.ledARGB = 0xff0000ff;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				// 开启通知
				noticeManager.notify(0, notification);
			}
		}

		@Override
		public void OnRecvSystemMessage(String json, long msgtime) {
			SCSystemMsg pMsg = null;
			try {
				pMsg = JSON.parseObject(json, SCSystemMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Every type is saved unless its branch clears this flag; only type 7 does.
			boolean save = true;
			switch (pMsg.type) 
			{
			//加入圈子
			case 1:
				{
					// Type 1 treats fromUserId as the group id and joins it in both SimpleChat and
					// AutoDevice.
					SimpleChat.Instance().JoinGroup(pMsg.fromUserId);
					AutoDevice.Instance().JoinGroup(pMsg.fromUserId);
				}
				break;
			//退出圈子
			case 2:
				{
					// Type 2 leaves the group, clears its stored chat, leaves the voice room named
					// by the group id and deletes its chat notices.
					SimpleChat.Instance().ExitGroup(pMsg.fromUserId);
					DataBaseManager.Instance().ClearDbWith(pMsg.fromUserId);
					AutoChatClient.Instance().TryExitVoiceRoom(pMsg.fromUserId+"");
					DataBaseManager.Instance().deleteChatNotices(pMsg.fromUserId);
				}
				break;
			//清除与对方的聊天并退出语音房间，不保存该消息
			case 7:
				{
					String groupId;
					// Type 7 wipes the one-to-one chat with fromUserId and is not stored.
					save = false;
					DataBaseManager.Instance().deleteChatNotices(pMsg.fromUserId);
					DataBaseManager.Instance().emptyMsg(pMsg.fromUserId);
					
					//房间名为 较小id&较大id
					if(AppConfig.getUserInfo().getUser_id()>pMsg.fromUserId){
						// For own id 100 and sender 42 the room is "42&100"; equal ids take the
						// else branch and give "100&100".
						groupId = pMsg.fromUserId+"&"+AppConfig.getUserInfo().getUser_id();
					}else{
						groupId = AppConfig.getUserInfo().getUser_id()+"&"+pMsg.fromUserId;
					} 
					AutoChatClient.Instance().TryExitVoiceRoom(groupId);
				}
				break;
			}
			if (save) {
				DataBaseManager.Instance().saveSysMsg(pMsg);
			}
			// Posted for every type, type 7 included, so onRecvNotice shows it unless the type 4
			// gather-group rule applies.
			NoticeCenter.Instance().PostNotice("ONRECV_SYSMSG_BROADCAST", pMsg);
		}
	}

	/**
	 * Reads the Wi-Fi and mobile states from the ConnectivityManager and logs which kind of
	 * network is up.
	 */
	class StartBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
	    	 ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);      
			 NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			 NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			 State  netWorkState = wifiInfo == null ? null : wifiInfo.getState();  
			 	State gprs = mobileInfo == null ? null : mobileInfo.getState();
			// Both infos must exist, with mobile connected and Wi-Fi not connected; when
			// mobileInfo is null and Wi-Fi is down, no branch logs anything.
			if(netWorkState!=null&&gprs!=null
					&&State.CONNECTED != netWorkState
					&&State.CONNECTED == gprs){
				L.i("手机网络连接成功");
			}else if(netWorkState!=null&&gprs!=null
					&&State.CONNECTED != netWorkState 
					&&State.CONNECTED != gprs){
				L.i("手机没有任何的网络");
			}else if(netWorkState != null
					&&State.CONNECTED == netWorkState){
				// A connected Wi-Fi is reported whatever the mobile state is.
				L.i("无线网络连接成功");
				AppConfig.getUserInfo();
			}
		}
		
	}
}
