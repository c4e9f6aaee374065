/*
 * Wraps the friend and group web-service calls, parses their JSON replies and mirrors the results
 * into local DAOs before reporting through an ExecuteOverCallBack. Sync methods replace the cached
 * friend and group lists, the member and profile lookups update AllFriendDAO, and the consent
 * methods answer friend and group requests. The consent to a friend request also updates the
 * stored system message. Every method whose map uses the current user id dereferences
 * AppConfig.getUserInfo(), so a user must be logged in first.
 */
package com.welrovio.quhuwai.engine;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.activity.ContactFragment;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.MyFriend;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyFansOrCareJson;
import com.welrovio.quhuwai.bean.jsonObj.MyFriendJson;
import com.welrovio.quhuwai.bean.jsonObj.MyUserGroupJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.AllFriendDAO;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.engine.callback.ExecuteOverCallBack;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendOrGroupEngine extends BaseEngine {

	/**
	 * 同步好友
	 */
	public static void syncFriend(final ExecuteOverCallBack<List<Friend>> callBack) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("friends", "getFriends", map, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					MyFriendJson myFriendJson = JSON.parseObject(result.getMsg(), MyFriendJson.class);
					// Result code "1" means empty data but is treated as success, so an empty list
					// still reaches the DAOs and onSucceed.
					if("0".equals(myFriendJson.getResultCode())|| //成功
							"1".equals(myFriendJson.getResultCode())){ //数据为空
						// The Friend list is serialised to JSON and parsed back as MyFriend,
						// converting it field by field so the same data lands in both MyFriendDAO
						// and AllFriendDAO.
						MyFriendDAO.getInstance().createOrUpdateAll(JSON.parseArray(JSON.toJSONString(myFriendJson.getResultList()), MyFriend.class));
						AllFriendDAO.getInstance().createOrUpdateAll(myFriendJson.getResultList());
						if(callBack!=null)
							callBack.onSucceed(myFriendJson.getResultList());
					}else if(callBack!=null)
							callBack.onError(myFriendJson.getMessage());
				}else if(callBack!=null)
					callBack.onError(result.getMsg());
			}
		});
	}

	/**
	 * 同步群组
	 */
	public static void syncGroup(final ExecuteOverCallBack<List<Group>> callBack) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("activity", "getActivityGroup", map, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					MyUserGroupJson groupJson = JSON.parseObject(result.getMsg(), MyUserGroupJson.class);
					if("0".equals(groupJson.getResultCode())|| //成功
							"1".equals(groupJson.getResultCode())){ //数据为空
						// The same JSON round trip turns the parsed result list into Group beans,
						// and that converted list is both stored and passed to onSucceed.
						List<Group> groups = JSON.parseArray(JSON.toJSONString(groupJson.getResultList()), Group.class);
						GroupDAO.getInstance().createOrUpdateAll(groups);
						if(callBack!=null)
							callBack.onSucceed(groups);
					}else if(callBack!=null)
							callBack.onError(groupJson.getMessage());
				}else if(callBack!=null)
					callBack.onError(result.getMsg());
			}
		});
	}

	/**
	 * 获得群成员
	 */
	public static void findGroupMember(long groupId, final ExecuteOverCallBack<List<Friend>> callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupId", groupId);
		map.put("myId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("activity", "getMemberList", map, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					MyFriendJson myFriendJson = JSON.parseObject(result.getMsg(), MyFriendJson.class);
					// Unlike syncFriend, only "0" counts as success here, so the empty-data code
					// "1" goes to onError.
					if("0".equals(myFriendJson.getResultCode())){ //成功
						AllFriendDAO.getInstance().createOrUpdateAll(myFriendJson.getResultList());
						if(callBack!=null)
							callBack.onSucceed(myFriendJson.getResultList());
					}else if(callBack!=null)
							callBack.onError(myFriendJson.getMessage());
				}else if(callBack!=null)
					callBack.onError(result.getMsg());
			}
		});
	}

	public static void findFriendById(long id,
			final ExecuteOverCallBack<Friend> callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", id);
		getResultByWebService("userManage", "memberInfo", map,new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					try {
						
						MyFansOrCareJson myFriendJson = JSON.parseObject(result.getMsg(), MyFansOrCareJson.class);
						if("0".equals(myFriendJson.getResultCode())){ //成功
							// On success with an empty list, neither callback is called. Otherwise
							// only the first entry is converted and stored.
							if(myFriendJson.getResultList()!=null&&myFriendJson.getResultList().size()>0){
								Friend f= userInfo2Friend(myFriendJson.getResultList().get(0));
								AllFriendDAO.getInstance().createOrUpdate(f);
								if(callBack!=null)
									callBack.onSucceed(f);
							}
						}else if(callBack!=null)
							callBack.onError("获取失败");
					} catch (Exception e) {
						// Parsing or storage exceptions are reported with the exception text
						// appended to the message.
						e.printStackTrace();
					if(callBack!=null)
						callBack.onError("获取失败:"+e);
				}
				}else if(callBack!=null)
					callBack.onError("获取失败");
			}
		});
	}

	/**
	 * Copies avatar, nickname, user id and intro, and stamps update_time with the current epoch
	 * milliseconds. A null userinfo yields a Friend with default fields and no timestamp.
	 */
	public static Friend userInfo2Friend(UserInfo userinfo) {
		Friend f = new Friend();
		if(userinfo!=null){
			f.friend_avatar=userinfo.getAvatar();
			f.friend_nickname=userinfo.getNickname();
			f.friend_userid=userinfo.getUser_id();
			f.intro=userinfo.getIntro();
			f.update_time=new Date().getTime();
		}
		return f;
	}

	public static void consentAddFriend(boolean consent,
			final SCSystemMsg systemMsg, final ExecuteOverCallBack<String> callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AppConfig.getUserInfo().getUser_id());
		map.put("friendId", systemMsg.fromUserId);
		// For example, consent true sends status 0 and false sends 1.
		map.put("status", consent?0:1);//0：同意  1：拒绝
		getResultByWebServiceNoCache("friends", "addFriend", map, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					BaseJsonObj json = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if("0".equals(json.getResultCode())){ //成功
						// Approval sets status 2 and flags the contact list for refresh, and
						// rejection sets status 1. Only approval sets the refresh flag.
						if(consent){
							systemMsg.status=2;//已通过
							ContactFragment.isNeedUpdateList=true;
						}
						else
							systemMsg.status=1;//不通过

						//更新数据库状态
						DataBaseManager.Instance().updateSystemMsg(systemMsg,consent);
						DataBaseManager.Instance().resetSystemMsgNotices(-1);
						
						// callBack is used without a null check here and in consentAddGroup, so
						// callers must pass one.
						callBack.onSucceed(json.getMessage());
					}else
						callBack.onError(json.getMessage());
				}else
					callBack.onError(result.getMsg());
			}
		});
	}

	/**
	 * ids is sent as a single string under "userIds". On success nothing is stored locally, and
	 * the server message is forwarded.
	 */
	public static void consentAddGroup(boolean consent,final long groupId,String ids,final ExecuteOverCallBack<String> callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupId", groupId);
		map.put("userIds", ids);
		map.put("status", consent?0:1);//0：同意  1：拒绝
		getResultByWebServiceNoCache("activity", "inviteMember", map, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					BaseJsonObj json = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if("0".equals(json.getResultCode())){ //成功
						
						callBack.onSucceed(json.getMessage());
					}else
						callBack.onError(json.getMessage());
				}else
					callBack.onError(result.getMsg());
			}
		});
		
	}
}
