/*
 * Logs in to the chat server with the stored user as soon as the service is created or started,
 * and receives the result as a SimpleChat delegate. On success it broadcasts a user-info change,
 * joins every stored group on the chat client and AutoDevice, starts ImMessageService and stops
 * itself. On a connect or password failure it retries once through tryLogin, then stops. Message
 * and disconnect callbacks are left empty.
 */
package com.welrovio.quhuwai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.welrovio.libMedia.AutoDevice;
import com.welrovio.quhuwai.bean.LoginUser;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.PracleObjUtil;
import com.welrovio.quhuwai.xmpp.simpleChat.SimpleChat;

import java.util.List;

/**
 * 登陆服务 用于应用启动时候的登陆
 *
 */
public class LoginService extends Service implements SimpleChat.SimpleChatDelegate  {
	/**
	 * Retries already made by tryLogin; it starts at 0 in each service instance, so each instance
	 * allows exactly one retry.
	 */
	private int trycount;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("------------------------------------LoginService-onCreate");
		// On a first start onStartCommand follows right after onCreate and repeats the
		// registration and the login check.
		SimpleChat.Instance().AddDelegate(this);// 注册对应签名的接收广播
		 LoginUser userInfo=PracleObjUtil.readPracleUser(this);
		 if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getPassword())&&!SimpleChat.Instance().isOnline())
		 {
			 L.i("正在登陆");
			 SimpleChat.Instance().Login(userInfo.getUserid(), userInfo.getPassword());
		 }
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SimpleChat.Instance().AddDelegate(this);// 注册对应签名的接收广播
		System.out.println("------------------------------------LoginService-onStartCommand");
		 LoginUser userInfo=PracleObjUtil.readPracleUser(this);
		 if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getPassword())&&!SimpleChat.Instance().isOnline())
		 {
			 L.i("正在登陆");
			 SimpleChat.Instance().Login(userInfo.getUserid(), userInfo.getPassword());
		 }
		 
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SimpleChat.Instance().RemoveDelegate(this);
	}

	@Override
	public void OnRecvChatMessage(String json, long userId, long msgtime) {
		//这个服务不需要次委托方法
	}

	@Override
	public void OnRecvGroupChatMessage(String json, long groupId, long userId, long msgtime) {
		//这个服务不需要次委托方法
	}


	@Override
	public void OnRecvSystemMessage(String json, long msgtime) {
		//这个服务不需要次委托方法
	}


	@Override
	public void OnLogin(SimpleChat.SCLoginResult res) { 
		switch (res) {
		case LoginSuccess: { 
			L.i("自动登录成功");
			android.content.Intent intent = new Intent();
			intent.setAction("qhw_data_change");
			// Receivers of the qhw_data_change action learn that user info changed before the
			// groups are joined.
			intent.putExtra("qhw_data_change", AppKey.DATA_CHANGE_USERINFO_CHANGE);
			sendBroadcast(intent);
			List<Group> groupList = GroupDAO.getInstance().findAll();
			if(groupList!=null){
				for (Group group : groupList) {
					// Every stored group is joined on both the chat client and AutoDevice; a null
					// list joins nothing.
					SimpleChat.Instance().JoinGroup(group.group_id);
					AutoDevice.Instance().JoinGroup(group.group_id);
					L.i("join:"+group.group_notename);
				}
			}
			
			// Message handling passes to ImMessageService, then this service stops; onDestroy
			// removes this delegate so later login results no longer reach it.
			startService(new Intent(getApplicationContext(),ImMessageService.class));
			stopSelf();
		}  break;
		case LoginConnectFailed:{
			L.i("连接失败");
		}
		
			// A connection failure runs the logging block and then tryLogin.
			tryLogin();
			break;
		case LoginAuthenticateFailed:
			L.i("密码错误");
			// After the retry call control falls into default and leaves; any other result does
			// nothing.
			tryLogin();
			
		default:
			break;
		} 
		
	}

	/**
	 * 尝试重新登陆
	 */
	private void tryLogin() {
		// Example: the first failure finds trycount 0, retries and sets it to 1; a second failure
		// finds 1 and stops the service. The retry is skipped without stopping if no stored
		// password remains or the client is already online.
		if (trycount < 1) {
			trycount++;
			LoginUser userInfo = PracleObjUtil.readPracleUser(this);
			if (userInfo != null && !TextUtils.isEmpty(userInfo.getPassword())
					&& !SimpleChat.Instance().isOnline()) {
				L.i("正在登陆");
				SimpleChat.Instance().Login(userInfo.getUserid(), userInfo.getPassword());
			}
		} else {
			stopSelf();
		}
	}
	@Override
	public void OnDisConnect(Exception err) {
		 
	}
}
