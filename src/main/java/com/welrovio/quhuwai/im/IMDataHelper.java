/*
 * Moves IM and server data into the local database, and sends or clears chat messages. Profile
 * fetches through TIMFriendshipManager end in saveFriend or saveMyFriend, which upsert Friend rows
 * and, for the latter, MyFriend rows too. Group and member fetches call WebServiceUtil inside
 * tasks posted to ThreadPool and upsert the results through the group DAOs. Request decisions are
 * written and read by msgID through MyMsgManageDAO as agree or no-agree strings. Every method is
 * static and no state is kept between calls; the network and SDK calls finish after the method
 * returns, and SDK errors in profile fetches are dropped.
 */
package com.welrovio.quhuwai.im;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.ResultCallBack;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.MyFriend;
import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.bean.MyMsgManage;
import com.welrovio.quhuwai.bean.ShareInfo;
import com.welrovio.quhuwai.bean.jsonObj.MyGroupUserJson;
import com.welrovio.quhuwai.bean.jsonObj.MyUserGroupJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.FriendDAO;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.db.MyGroupUserDAO;
import com.welrovio.quhuwai.db.MyMsgManageDAO;
import com.welrovio.quhuwai.im.IMConstant.MySysMsgType;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 腾讯IM数据逻辑处理器
 * 
 *
 */
public class IMDataHelper {



	/**
	 * 根据用户ID获取活动好友详细信息
	 * 
	 * @param friendID
	 */
	public static void getFriendDetailInfoById(String friendID) {
		// Wraps the single ID in a list because the batch call takes a list; the result is saved
		// with no way to learn when or whether it finished.
		List<String> friendIDList = new ArrayList<String>();
		friendIDList.add(friendID);
		getFriendsProfile(friendIDList);
	}

	/**
	 * 根据用户ID获取好友详细信息
	 * 
	 * @param friendID
	 */
	public static void getFriendDetailInfoById(String friendID,
			BaseCallBack callBack) {
		List<String> friendIDList = new ArrayList<String>();
		friendIDList.add(friendID);
		// The callback runs once per returned profile, right after that profile is saved, not once
		// for the whole batch; on error it is never called.
		TIMFriendshipManager.getInstance().getFriendsProfile(friendIDList,
				new TIMValueCallBack<List<TIMUserProfile>>() {

					// Errors are dropped, so the caller gets no signal and the local table keeps
					// its previous data.
					@Override
					public void onError(int code, String desc) {

					}

					@Override
					public void onSuccess(List<TIMUserProfile> resultList) {
						for (TIMUserProfile info : resultList) {
							saveFriend(info);
							if (callBack != null) {
								callBack.callBack();
							}
						}
					}
				});
	}

	/** 获取一组用户ID的详细资料
	 *
	 * @param userIDList
     */
	public static void getFriendsProfile(List<String> userIDList){
		// Each returned profile goes through saveFriend; the table is updated only later, inside
		// the SDK callback.
		TIMFriendshipManager.getInstance().getFriendsProfile(userIDList, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int i, String s) {

			}

			@Override
			public void onSuccess(List<TIMUserProfile> timUserProfiles) {
				for(TIMUserProfile info : timUserProfiles){
					saveFriend(info);
				}
			}
		});
	}
	/**
	 * 保存腾讯用户对象到本地
	 * 
	 * @param timUserProfile
	 */
	public static void saveFriend(TIMUserProfile timUserProfile) {
		// Any exception, including one from the DAO, is swallowed, so a failed save is silent.
		try {
			// Loads any existing row first so that fields not set below keep their stored values;
			// a new Friend is built only when none exists.
			Friend friend = FriendDAO.getInstance().findById(timUserProfile.getIdentifier());
			if (friend == null) {
				friend = new Friend();
			}
			friend.userid = timUserProfile.getIdentifier();
			friend.name = timUserProfile.getNickName();
			friend.note = timUserProfile.getRemark();
			friend.faceUrl = timUserProfile.getFaceUrl();
			friend.friendAllowType = timUserProfile.getAllowType();
			FriendDAO.getInstance().createOrUpdate(friend);
		} catch (Exception e) {
		}
	}

	/**
	 * 根据用户ID获取活动好友详细信息
	 * 
	 * @param friendID
	 */
	public static void getMyFriendDetailInfoById(String friendID) {
		List<String> friendIDList = new ArrayList<String>();
		friendIDList.add(friendID);
		getMyFriendsProfile(friendIDList);
	}

	/**
	 * Same request as getFriendsProfile, but each profile goes through saveMyFriend, which writes
	 * both tables.
	 */
	public static void getMyFriendsProfile(List<String> userIDList){
		TIMFriendshipManager.getInstance().getFriendsProfile(userIDList, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int i, String s) {

			}

			@Override
			public void onSuccess(List<TIMUserProfile> timUserProfiles) {
				for(TIMUserProfile info : timUserProfiles){
					saveMyFriend(info);
				}
			}
		});
	}
	/**
	 * 保存腾讯用户对象到本地
	 * 
	 * @param timUserProfile
	 */
	public static void saveMyFriend(TIMUserProfile timUserProfile) {
		try {
			Friend friend = FriendDAO.getInstance().findById(timUserProfile.getIdentifier());
			if (friend == null) {
				friend = new Friend();
			}
			friend.userid = timUserProfile.getIdentifier();
			friend.name = timUserProfile.getNickName();
			friend.note = timUserProfile.getRemark();
			friend.faceUrl = timUserProfile.getFaceUrl();
			friend.friendAllowType = timUserProfile.getAllowType();
			FriendDAO.getInstance().createOrUpdate(friend);

			// A fresh MyFriend is built from the Friend just saved and upserted, so the second
			// table follows the first for this user.
			MyFriend myFriend = new MyFriend();
			myFriend.getFriendData(friend);
			MyFriendDAO.getInstance().createOrUpdate(myFriend);
		} catch (Exception e) {
		}
	}

	/**
	 * 从服务器获取我的活动
	 *
	 */
	public static void getMyGroup(final long userID,final ResultCallBack callBack) {
		// The request runs as a task on ThreadPool, so callBack fires on the thread that runs the
		// task, not the caller's thread.
		Runnable networkTask = new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userID);
				Result result = WebServiceUtil.getDatasWithParm("activity",
						"getActivityGroup", params,
						50000, false);
				// A non-zero transport code, or a resultCode other than "0" or "1", ends in
				// onFail; "0" and "1" both count as success.
				if (result.getCode() == 0) {
					MyUserGroupJson groupJson = JSON.parseObject(
							result.getMsg(), MyUserGroupJson.class);
					if ("0".equals(groupJson.getResultCode()) || "1".equals(groupJson.getResultCode())) {
						// The same list is written to MyGroupDAO and then mirrored into GroupDAO
						// before onSuccess is called with null.
						MyGroupDAO.getInstance().createOrUpdateAll(
								groupJson.getResultList());
						GroupDAO.getInstance().createOrUpdateAllFromMyGroup(
								groupJson.getResultList());
						if (callBack != null) {
							callBack.onSuccess(null);
						}
					} else {
						if (callBack != null) {
							callBack.onFail();
						}
					}
				} else {
					if (callBack != null) {
						callBack.onFail();
					}
				}
			}

		};
		ThreadPool.Instance().post(networkTask);
	}

	/**
	 * 获取活动详情
	 *
	 * @param groupid
	 */
	public static void getGroupByid(final long groupid) {
		Runnable networkTask = new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("groupId", groupid);
				Result result = WebServiceUtil.getDatasWithParm("activity",
						"getGroupInfo", params,
						50000, false);
				if (result.getCode() == 0) {
					MyUserGroupJson groupJson = JSON.parseObject(
							result.getMsg(), MyUserGroupJson.class);
					// Saves only when the code is "0" or "1" and the list is non-empty; any other
					// outcome is ignored and no callback exists to report it.
					if (("0".equals(groupJson.getResultCode()) || "1"
							.equals(groupJson.getResultCode()))
							&& groupJson.getResultList().size() > 0) {
						GroupDAO.getInstance().createOrUpdateAllFromMyGroup(
								groupJson.getResultList());
					}
				}
			}
		};
		ThreadPool.Instance().post(networkTask);
	}

	/**
	 * 从服务器获取活动成员列表
	 *
	 */
	public static void getGroupMember(final String groupID) {
		Runnable networkTask = new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("groupId", groupID);
				// Reads the current user from AppConfig on the worker thread, so the user info
				// must be set before this task runs.
				params.put("userId", AppConfig.getUserInfo().getUser_id());
				Result result = WebServiceUtil.getDatasWithParm("activity",
						"getMemberList", params,
						50000, false);
				if (result.getCode() == 0) {
					MyGroupUserJson groupuserJson = JSON.parseObject(
							result.getMsg(), MyGroupUserJson.class);
					if ("0".equals(groupuserJson.getResultCode()) || "1"
							.equals(groupuserJson.getResultCode())) {
						// Members are stored under groupID, and the caller is not told whether
						// this happened.
						MyGroupUserDAO.getInstance().createOrUpdateAll(
								groupuserJson.getResultList(), groupID);

					}
				}
			}
		};
		ThreadPool.Instance().post(networkTask);
	}

	/** 获取活动成员的资料
	 *
	 * @param groupID
	 * @param members
     */
	public static void getGroupMemberProfile(final String groupID,List<String> members ){
		TIMFriendshipManager.getInstance().getFriendsProfile(members, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int i, String s) {
			}

			@Override
			public void onSuccess(List<TIMUserProfile> results) {

				List<MyGroupUser> list = new ArrayList<MyGroupUser>();
				MyGroupUser myGroupUser = null;
				for(TIMUserProfile result : results){
					myGroupUser = new MyGroupUser();
					// Identifiers are parsed with Long.valueOf, so each must be a decimal number
					// or the callback throws NumberFormatException.
					myGroupUser.friend_userid = Long.valueOf(result.getIdentifier());
					myGroupUser.friend_nickname = result.getNickName();
					// The key joins group and user, e.g. group "100" and user "42" give "100_42",
					// so one user can have one row per group.
					myGroupUser.mainKey = groupID+"_" + result.getIdentifier();
					myGroupUser.friend_avatar = result.getFaceUrl();
					myGroupUser.groupId = groupID;

					list.add(myGroupUser);
				}
				// The whole converted batch is handed over in one call after the loop.
				MyGroupUserDAO.getInstance().updateMemberByGroupID(list,groupID);
			}
		});
	}
	
	/**
	 * 获取加入goup请求处理状态
	 * 
	 * @param msgID
	 * @return 
	 */
	public static int getGroupSysAddGroupMsgState(String msgID) {
		// Returns 1 only when a stored record for msgID holds the group-agree marker written by
		// saveGroupSysAddGroupMsgState; no record, or any other result, gives 0.
		int state = 0;
		MyMsgManage msgManage = MyMsgManageDAO.getInstance().findById(msgID);
		if(null != msgManage)
		{
			if(msgManage.result.equals("ADD_GROUP_AGREEE"))
			{
				state = 1;
			}else
			{
				state = 0;
			}
		}
		
		return state;
	}
	
	
	/**
	 * 获取添加好有请求处理状态
	 * 
	 * @param msgID
	 * @return 
	 */
	public static int getSNSSSysAddfriendMsgState(String msgID) {
		// Same lookup as getGroupSysAddGroupMsgState, but it checks for the friend-agree marker
		// written by saveSNSSSysAddfriendMsgState.
		int state = 0;
		MyMsgManage msgManage = MyMsgManageDAO.getInstance().findById(msgID);
		if(null != msgManage)
		{
			if(msgManage.result.equals("ADD_FANS_AGREEE"))
			{
				state = 1;
			}else
			{
				state = 0;
			}
		}
		
		return state;
	}


	/**
	 * 保存加入gourp请求操作
	 *@param msgID
	 * @param option
	 */
	public static void saveGroupSysAddGroupMsgState(String msgID, boolean option) {
		// Builds a new record keyed by msgID and upserts it, so a later call for the same msgID
		// replaces the earlier decision.
		MyMsgManage  msgManage = new MyMsgManage();
		msgManage.msgID = msgID;
		msgManage.type = MySysMsgType.GROUP_SYS_MSG;
		if(option)
		{
			msgManage.result  = "ADD_GROUP_AGREEE";
		}else
		{
			msgManage.result  = "ADD_GROUP_NO_AGREEE";
		}
		
		MyMsgManageDAO.getInstance().createOrUpdate(msgManage);
		
	}
	
	/**
	 * 保存添加好友请求操作
	 *@param msgID
	 * @param option
	 */
	public static void saveSNSSSysAddfriendMsgState(String msgID, boolean option) {
		// Uses the same type code as the group method; both getters read only the result string.
		MyMsgManage  msgManage = new MyMsgManage();
		msgManage.msgID = msgID;
		msgManage.type = MySysMsgType.GROUP_SYS_MSG;
		if(option)
		{
			msgManage.result  = "ADD_FANS_AGREEE";
		}else
		{
			msgManage.result  = "ADD_FANS_NO_AGREEE";
		}
		
		MyMsgManageDAO.getInstance().createOrUpdate(msgManage);
		
	}

	/**
	 * 发送分享大图消息
	 *
	 * @param isGroup         是否为群聊
	 * @param targetId        目标ID，用户ID或者群组ID
	 * @param targetConversation 目标聊天会话，传了targetConversation就使用targetConversaition，不然自己构造一个会话
	 * @param shareInfo       发送的内容，必须是ShareInfo对象
	 * @param callback        操作回调
	 */
	public static void sendShareInfoMsg(Boolean isGroup, String targetId, TIMConversation targetConversation, ShareInfo shareInfo, final ResultCallBack callback) {

		TIMMessage msg = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		try {
			// The ShareInfo is serialized to JSON and stored as UTF-8 bytes in a custom element
			// with a fixed description.
			String shareInfoJson = JSON.toJSONString(shareInfo);
			elem.setDesc("精彩发现消息");
			elem.setData(shareInfoJson.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail();
		}
		// addElement returns 0 on success; any other value ends in onFail and nothing is sent.
		if (msg.addElement(elem) != 0) {
			if (callback != null) {
				callback.onFail();
			}
			return;
		}

		// A conversation that is passed in wins; otherwise one is looked up by targetId as Group
		// or C2C, depending on isGroup.
		TIMConversation conversation = targetConversation;
        if(conversation == null) {
            if (isGroup) {
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, targetId);
            } else {
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, targetId);
            }
        }
		conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage message) {
				if (callback != null) {
					callback.onSuccess(null);
				}
			}
			@Override
			public void onError(int code, String desc) {
				if (callback != null) {
					callback.onFail();
				}
			}
		});

	}

	/** 设置加好友需要验证
	 *
	 */
	public static void setAllowType(){
		// Sets the current user's friend policy to require confirmation, and ignores both
		// outcomes.
		TIMFriendshipManager.getInstance().setAllowType(TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM, new TIMCallBack() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(int i, String s) {

			}
		});
	}

	/** 删除这个人的所有聊天记录
	 *
	 * @param isGroup 判断是群聊还是单聊
	 * @param id 判断userid或者groupid
	 * @param callBack 操作回调
     */
	public static void deleteAllMessage(boolean isGroup,String id,final ResultCallBack callBack){
		// An exception while getting the conversation or starting the fetch also ends in onFail.
		try{
			TIMConversation timConversation ;
			if(isGroup){
				timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, id);
			}else {
				timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
			}
			// Fetches with no anchor message and removes each message returned; only this one
			// batch, capped by the count given, is cleared.
			timConversation.getMessage(200000, null, new TIMValueCallBack<List<TIMMessage>>() {
				@Override
				public void onSuccess(List<TIMMessage> msgs) {
					try{
						TIMMessage msg;
						// The first exception while removing stops the loop and reports onFail,
						// and the removals already done stay done.
						for (int i = 0; i < msgs.size(); i++) {
							msg = msgs.get(i);
							msg.remove();
						}
						if(callBack!=null){
							callBack.onSuccess(null);
						}
					}catch (Exception e){
						if(callBack!=null){
							callBack.onFail();
						}
					}
				}

				@Override
				public void onError(int i, String s) {
					if(callBack!=null){
						callBack.onFail();
					}
				}
			});
		}catch (Exception e){
			if(callBack!=null){
				callBack.onFail();
			}
		}

	}
}
