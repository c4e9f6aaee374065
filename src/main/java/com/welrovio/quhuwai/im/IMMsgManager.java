/*
 * Routes incoming Tencent IM online messages. Each message is classified by conversation and
 * sender. System payloads are parsed with fastjson and stored through the DAOs, and the local
 * group and friend data is refreshed or pruned. The app then either posts a NoticeCenter event
 * (foreground) or raises a local push (background). The analysis methods turn IM elements and
 * parsed system records into short display texts, which also become the push content.
 * Do-not-disturb state lives in the shared AppConfig.avoiddisturbList, mirrored in
 * MyMsgAvoiddisturbDAO; getMsgAvoiddisturbList loads it and the set/cancel methods keep both in
 * step.
 */
package com.welrovio.quhuwai.im;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMMessage;
import com.tencent.TIMProfileSystemElem;
import com.tencent.TIMTextElem;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.activity.ResultCallBack;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.bean.MyMsgAvoiddisturb;
import com.welrovio.quhuwai.bean.MySysMsg;
import com.welrovio.quhuwai.bean.MySysNotice;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.FriendDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.db.MyMsgAvoiddisturbDAO;
import com.welrovio.quhuwai.db.MySysMsgDAO;
import com.welrovio.quhuwai.db.MySysNoticeDAO;
import com.welrovio.quhuwai.util.Foreground;

import java.util.ArrayList;
import java.util.List;

public class IMMsgManager {
	
	/**
	 * Created eagerly at class load, so Instance() needs no locking and always returns this one
	 * object.
	 */
	private static final IMMsgManager single = new IMMsgManager();
	
	private IMMsgManager(){
		
	}

	public static IMMsgManager Instance(){
		return single; 
	}
	
	//接收到新消息（在线消息）
	public void onLineNewMessages(List<TIMMessage> onLineMsgs){
		// Each message is handled on its own. First an event name is chosen and local side effects
		// run, then the foreground check decides between posting that event and raising a push.
		// noticeName stays null when nothing should be posted.
		for(TIMMessage msg : onLineMsgs){
			
			String noticeName = null;
			TIMConversation timConversation = msg.getConversation();
			// An already open chat takes precedence: its messages only raise the
			// current-conversation event, and none of the system or group processing below runs
			// for them.
			if(AppConfig.Peer != null && AppConfig.Peer.equals(timConversation.getPeer())){
				//已经打开的聊天窗口
				noticeName = "ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG";
			}else{
				if(TIMConversationType.C2C == timConversation.getType()){
					// Messages from this fixed sender id carry custom elements whose description
					// selects a notice-center or a system-center record; every element is cast to
					// TIMCustomElem.
					if("wz1960".equals(msg.getSender())){
						//系统推送
						long num=msg.getElementCount();
						// Gives each element its own stored id, formed as getMsgId() followed by
						// the index as text. A message with id "abc" and two elements stores
						// "abc0" and "abc1".
						int msgIdSuffix=0;
						for(int i=0;i<num;i++){
							TIMCustomElem elem = (TIMCustomElem)msg.getElement(i);
							
							if("通知中心消息".equals(elem.getDesc())){
								systemNotice(elem,msg.timestamp(),msg.getMsgId()+msgIdSuffix);
								
								// When one message holds both kinds, noticeName ends up as the
								// kind of the last matching element.
								noticeName = "ONRECEIVE_NEW_SYSTEM_NOTICE_FROM_WZKJ";
							}else if("系统中心消息".equals(elem.getDesc())){
								systemMsg(elem,msg.timestamp(),msg.getMsgId()+msgIdSuffix);
								
								noticeName = "ONRECEIVE_NEW_SYSTEM_MSG";
							}
							msgIdSuffix++;
						}
					}else{
						noticeName = "ONRECEIVE_NEW_C2C_MSG";
					}
				}else{
					// For any conversation type other than C2C and Group, only group system
					// elements are acted on. The message is then removed, and no event name is
					// set.
					if(TIMConversationType.Group != timConversation.getType()){
						//不是群聊，处理群系统消息
						long num=msg.getElementCount();
						for(int i=0;i<num;i++){
							TIMElem elem = msg.getElement(i);
							TIMElemType elemType = elem.getType();
							if(TIMElemType.GroupSystem == elemType){
								groupSystemMsgForTIM((TIMGroupSystemElem)elem);
							}
						}
						msg.remove();
					}else{
						// Group chat messages only cause a reload when group info changed; see
						// groupMsg.
						groupMsg(msg);
						noticeName = "ONRECEIVE_NEW_GROUP_MSG";
					}
				}
			}
			// In the foreground only the NoticeCenter event is posted; pushes happen only in the
			// background.
			if(Foreground.get().isForeground()){
				if(noticeName != null){
					NoticeCenter.Instance().PostNotice(noticeName, null);
				}
			}else{
				// 推送并声音 type类型 0：群组 1:用户 2: 系统
				int type = -1;
				// tagId：conversationId
				String tagId = null;
				// pushTitle：标题
				String pushTitle = null;
				// pushContent ：消息内容
				String pushContent = null;
				// isPush是否push提示消息
				boolean isPush = false;
				// Muted conversations produce no push because isPush stays false.
				if(AppConfig.avoiddisturbList != null && AppConfig.avoiddisturbList.contains(msg.getConversation().getPeer())){
					//设置为消息免打扰
				}else{
					//后台
					if(TIMConversationType.Group == timConversation.getType()){
						// Push types are 0 for group, 1 for user and 2 for system; tagId is the
						// conversation peer in every case.
						type = 0;
						tagId = timConversation.getPeer();
						MyGroup myGroup = MyGroupDAO.getInstance().findById(msg.getConversation().getPeer());
						if(myGroup == null){
							pushTitle = "未知群组";
						}else{
							pushTitle = myGroup.group_notename;
						}
						isPush = true;
						// Only the first element is summarised; getTIMElemContent returns "" for a
						// null element.
						pushContent = getTIMElemContent(msg.getElement(0));
					}else if(TIMConversationType.C2C == msg.getConversation().getType()){
						type = 1;
						tagId = timConversation.getPeer();
						if("wz1960".equals(msg.getSender())){
							//系统消息
							if(msg.getElementCount() > 0){
								TIMCustomElem elem = (TIMCustomElem)msg.getElement(0);
								try {
									String sysMsgContent = new String(elem.getData(), "UTF-8");
									if("通知中心消息".equals(elem.getDesc())){
										//通知中心
										pushTitle = "通知中心";
										MySysNotice mySysNotice = JSON.parseObject(sysMsgContent, MySysNotice.class);
										pushContent = analysisNotice(mySysNotice);
									}else if("系统中心消息".equals(elem.getDesc())){
										//系统中心
										pushTitle = "系统中心";
										MySysMsg mySysMsg = JSON.parseObject(sysMsgContent, MySysMsg.class);
										pushContent = analysisSysMsg(mySysMsg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Overrides the 1 set above, so system pushes carry type 2 even when
							// parsing failed and pushContent stayed null.
							type = 2;
						}else{
							Friend friend = FriendDAO.getInstance().findById(msg.getSender());
							if(friend == null){
								pushTitle = "未知用户";
							}else{
								pushTitle = friend.name;
							}
							pushContent = getTIMElemContent(msg.getElement(0));
						}
						isPush = true;
					}
				}
				// Conversations that are neither Group nor C2C leave isPush false, so they never
				// push.
				if(isPush){
					PushUtil.getInstance().PushNotify(type,tagId,pushTitle, pushContent);
				}
			}
		}
	}
	
	/**
	 * Builds the one-line preview for an element. Plain text is returned as is, image, file and
	 * sound get a fixed bracketed label, and everything else goes to analysisForSysMsgHelper. A
	 * null element yields an empty string.
	 */
	public String getTIMElemContent(TIMElem elem){
		String msgContent = "";
		if(null != elem){
			if(elem.getType() == TIMElemType.Text){
				TIMTextElem e = (TIMTextElem) elem;
					msgContent = e.getText();
			}else if(elem.getType() == TIMElemType.Image) {
				msgContent= "[图片]";
			}else if(elem.getType() == TIMElemType.File) {
				msgContent = "[文件]";
			}else if(elem.getType() == TIMElemType.Sound) {
				msgContent= "[语音]";
			}else{
				msgContent= Instance().analysisForSysMsgHelper(elem);
			}
		}
		return msgContent;
	}
	
	
	//自定义、群提示、资料提示等消息的简要文字
	public String analysisForSysMsgHelper(TIMElem e){
		// Default label. Group system and SNS tip elements, and custom elements with other
		// descriptions, keep it.
		String msg="未知消息";
		if(TIMElemType.Custom == e.getType()) {
			TIMCustomElem elem = (TIMCustomElem)e;
			if("OFF_LINE_VOICE_MSG".equals(elem.getDesc())){
				msg="[微址通语音消息]";
			}else if("精彩发现消息".equals(elem.getDesc()) || "QU_FIND_MSG".equals(elem.getDesc())){
				msg="[精彩发现消息]";
			}
		}else if(TIMElemType.GroupSystem == e.getType()) {
			//群系统消息不解析
		}else if(TIMElemType.GroupTips == e.getType()) {
			msg=Instance().analysisGroupTipsMsg(e);
		}else if(TIMElemType.ProfileTips == e.getType()) {
			msg=Instance().analysisProfileTipsMsg(e);
		}else if(TIMElemType.SNSTips == e.getType()) {
			//社交提示消息不解析
		}
		return msg;
	}
	
	/**
	 * Group Tips消息解析 
	 * @param e
	 * @return
	 */
	public String analysisGroupTipsMsg(TIMElem e){
		// Builds a sentence from the tip type and the affected users. Any exception, including a
		// failed cast, leaves the default label, and so do tip types not listed below.
		String msg = "未知消息";
		try {
			TIMGroupTipsElem elem = (TIMGroupTipsElem)e;
			String GroupName=elem.getGroupName();
			List<String> userList = elem.getUserList();
			// Starts with a fixed prefix and gets each user appended with a trailing space. For
			// users ["a","b"] where only "a" is a friend named Ann, the prefix is followed by "Ann
			// b ".
			String Name="用户  ";
			List<String> newUserListId = new ArrayList<String>();
			for(String userId : userList){
				Friend friend = FriendDAO.getInstance().findById(userId);
				if(friend == null){
					newUserListId.add(userId);
					Name += userId+" ";
				}else{
					Name += friend.name+" ";
				}
			}
			// Unknown ids are requested in one batch. This does not change the current text; it
			// only lets later calls find the names in FriendDAO.
			if(newUserListId.size()>0){
				IMDataHelper.getFriendsProfile(newUserListId);
			}
			
			if(TIMGroupTipsType.CancelAdmin == elem.getTipsType()){
				msg=Name + " 的管理员权限被取消了";
			}else if(TIMGroupTipsType.Join == elem.getTipsType()){
				msg=Name + " 新加入了群组";
			}else if(TIMGroupTipsType.Kick == elem.getTipsType()){
				msg=Name + " 被踢出群组";
			}else if(TIMGroupTipsType.ModifyGroupInfo == elem.getTipsType()){
				// Only this case uses the group name instead of the user list.
				msg="群组["+GroupName + "]的资料被更新了";
			}else if(TIMGroupTipsType.ModifyMemberInfo == elem.getTipsType()){
				msg=Name + " 的信息被更新了";
			}else if(TIMGroupTipsType.Quit == elem.getTipsType()){
				msg=Name + "  说你们不爱他、已经退出群组了";
			}else if(TIMGroupTipsType.SetAdmin == elem.getTipsType()){
				msg=Name + "  被设置为了管理员";
			}
			
		} catch ( Exception e1) {
			
		}
		return msg;
	}
	
	/**
	 * Profile Tips消息解析
	 * @param e
	 * @return
	 */
	public String analysisProfileTipsMsg(TIMElem e){
		// The name comes from the element's nickname, then from the local friend record. When
		// neither exists, the profile is requested from the server for use by later calls.
		String msg = "未知消息";
		try {
			TIMProfileSystemElem elem = (TIMProfileSystemElem)e;
			String Name = elem.getNickName();
			String id = elem.getFromUser();
			if(Name == null){
				Friend friend = FriendDAO.getInstance().findById(id);
				if(friend != null){
					Name = friend.name;
				}else{
					IMDataHelper.getFriendDetailInfoById(id);
				}
			}
			msg = "用户[" + Name + "]更新了资料";
		} catch (Exception e1) {
		
		}
		return msg;
	}
	
	//群组消息
	private void groupMsg(TIMMessage msg){
		try {
			// Only a group-info change matters here. It reloads the current user's group list,
			// which needs AppConfig.userInfo to be set; other elements are ignored.
			long num=msg.getElementCount();
			for(int i=0;i<num;i++){
				TIMElem elem = msg.getElement(i);
				if(TIMElemType.GroupTips == elem.getType()){
					TIMGroupTipsElem e = (TIMGroupTipsElem)elem;
					if(TIMGroupTipsType.ModifyGroupInfo == e.getTipsType()){
						IMDataHelper.getMyGroup(AppConfig.userInfo.getUser_id(), null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//系统通知
	private void systemNotice(TIMCustomElem elem,long time,String msgId){
		// The payload is UTF-8 JSON. The message timestamp and the per-element id are stamped on
		// the record before MySysNoticeDAO stores it. Any decode, parse or store error is printed
		// and the element is dropped.
		try {
			String msg = new String(elem.getData(), "UTF-8");
			MySysNotice mySysNotice = JSON.parseObject(msg, MySysNotice.class);
			mySysNotice.time=time;
			mySysNotice.msgId = msgId;
			MySysNoticeDAO.getInstance().create(mySysNotice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//系统消息
	private void systemMsg(TIMCustomElem elem,long time,String msgId){
		try {
			String msg = new String(elem.getData(), "UTF-8");
			MySysMsg mySysMsg = JSON.parseObject(msg, MySysMsg.class);
			mySysMsg.time=time;
			mySysMsg.msgId = msgId;
			// Stored before the follow-up actions, so if storing throws, the group and friend
			// updates below are skipped too.
			MySysMsgDAO.getInstance().create(mySysMsg);
			
			// Type 1 is group related and type 2 social; records of other types are only stored.
			if(1 == mySysMsg.type){
				// 群组系统消息
				if (1 == mySysMsg.subType
						|| 5 == mySysMsg.subType) {
					// 1：申请加入群组成功，重新获取群组
					// 5：你的群组创建成功，重新获取群组
					IMDataHelper.getMyGroup(AppConfig.userInfo.getUser_id(), null);
				} else if (7 == mySysMsg.subType
						|| 10 == mySysMsg.subType
						|| 11 == mySysMsg.subType
						|| 12 == mySysMsg.subType) {
					// 7：群组已经解散
					// 10：你已经离开该群了
					// 11：你已经离开了群组[xxx]
					// 12：群组[xxx]已经被系统回收
					MyGroupDAO.getInstance().deleteById(mySysMsg.groupId);
				}
			}else if(2 == mySysMsg.type){
				// 社交系统消息
				if(1 == mySysMsg.subType){
					// 1：需要去服务器重新获取添加的单个用户信息
					IMDataHelper.getFriendDetailInfoById(mySysMsg.opUserId);
				}else if(3 == mySysMsg.subType){
					// Social subtype 3 removes the user from the local friend table by opUserId.
					MyFriendDAO.getInstance().deleteById(mySysMsg.opUserId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//群系统消息
	private void groupSystemMsgForTIM(TIMGroupSystemElem elem){
		// Only accept and invite reload the group list. Delete, kick, quit and revoke drop the
		// group from MyGroupDAO by its id. All other subtypes do nothing.
		if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE == elem.getSubtype()) {
			//同意加入群组
			IMDataHelper.getMyGroup(AppConfig.userInfo.getUser_id(), null);
		}else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE == elem.getSubtype()) {
			//拒绝加入群
				
		}else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE == elem.getSubtype()) {
			//申请加入群组
				
		}else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CANCEL_ADMIN_TYPE == elem.getSubtype()) {
			//取消GROUP权限
				
		}else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE == elem.getSubtype()) {
			//创建了新的GROUP
				
		}else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == elem.getSubtype()) {
			//GROUP自定义信息
				
		}	else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == elem.getSubtype()) {
			//GROUP被解散
			MyGroupDAO.getInstance().deleteById(elem.getGroupId());
		}	else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_GRANT_ADMIN_TYPE == elem.getSubtype()) {
			//获得GROUP权限
				
		}	else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE == elem.getSubtype()) {
			//邀请加入GROUP
			IMDataHelper.getMyGroup(AppConfig.userInfo.getUser_id(), null);
		}else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE == elem.getSubtype()) {
			//被踢出群
			MyGroupDAO.getInstance().deleteById(elem.getGroupId());
		}	else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE == elem.getSubtype()) {
			//退出GROUP
			MyGroupDAO.getInstance().deleteById(elem.getGroupId());
		}	else if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_REVOKE_GROUP_TYPE == elem.getSubtype()) {
			//系统回收GROUP
			MyGroupDAO.getInstance().deleteById(elem.getGroupId());
		}
	}
	
	
	/** 通知中心 消息解析 **/
	public String analysisNotice(MySysNotice sysNotice){
		String msg="未知消息";
		// Maps the notice type to text. Types not listed (19, or anything below 8 or above 27)
		// keep the default label. Types 24 to 27 produce the same texts as 12 to 15.
		switch (sysNotice.type) {
		case 8:
			// Type 8 shows the server-supplied text unchanged.
			msg=sysNotice.msg;
			break;
		case 9:
			msg=sysNotice.fromUsername + " 赞了你的分享。";
			break;
			
		case 10:
			msg=sysNotice.fromUsername + " 评论了你的分享："+ sysNotice.msg;
			break;
			
		case 11:
			msg=sysNotice.fromUsername + " 回复了你的评论："+ sysNotice.msg;
			break;
		case 12:
			msg=sysNotice.fromUsername + "发布了新的线路<"+sysNotice.targetTitle+">";
			break;
		case 13:
			msg=sysNotice.fromUsername + " 赞了你的线路<"+ sysNotice.targetTitle + ">";
			break;
		case 14:
			msg=sysNotice.fromUsername + " 评论了你的线路<"+ sysNotice.targetTitle + ">：" + sysNotice.msg;
			break;
		case 15:
			msg=sysNotice.fromUsername + " 回复了你的线路评论："+ sysNotice.msg;
			break;
		case 16:
			msg=sysNotice.fromUsername + " 报名参加了你发起的线路<"+ sysNotice.targetTitle+">";
			break;
		case 17:
			msg=sysNotice.fromUsername + " 取消了报名你的线路<"+ sysNotice.targetTitle+">";
			break;
		case 18:
			msg="线路<"+ sysNotice.targetTitle+">被发起人取消了";
			break;
			
		case 20:
			msg=sysNotice.fromUsername + "发布了新的游记<"+ sysNotice.targetTitle+">";
			break;
		case 21:
			msg=sysNotice.fromUsername + " 赞了你的游记<"+ sysNotice.targetTitle+">";
			break;
		case 22:
			msg=sysNotice.fromUsername + " 评论了你的游记<"+ sysNotice.targetTitle + ">：" + sysNotice.msg;
			break;
		case 23:
			msg=sysNotice.fromUsername + " 回复了你的游记评论："+sysNotice.msg;
			break;
		case 24:
			msg=sysNotice.fromUsername + "发布了新的线路<"+ sysNotice.targetTitle+">";
			break;
		case 25:
			msg=sysNotice.fromUsername + " 赞了你的线路<"+ sysNotice.targetTitle+">";
			break;
		case 26:
			msg=sysNotice.fromUsername + " 评论了你的线路<"+ sysNotice.targetTitle + ">：" + sysNotice.msg;
			break;
		case 27:
			msg=sysNotice.fromUsername + " 回复了你的线路评论："+sysNotice.msg;
			break;
		}
		return msg;
	}
	
	/** 系统中心消息 消息解析**/
	public String analysisSysMsg(MySysMsg mySysMsg) {
		String msg="未知消息";
		// Dispatches by record type: 1 group, 2 social, 3 activity. Any other type yields the
		// default label.
		if(mySysMsg.type == 1){
			msg = analysisGroupSystemMsg(mySysMsg);
		}else if(mySysMsg.type == 2){
			msg = analysisSNSSystemMsg(mySysMsg);
		}else if(mySysMsg.type == 3){
			msg = analysisACTSSystemMsg(mySysMsg);
		}
		return msg;
	}
	
	/**系统消息 - 群组消息  **/
	public String analysisGroupSystemMsg(MySysMsg mySysMsg) {
		String msg="未知消息";
		try {
		// Subtype 6 and any subtype outside 1 to 12 keep the default label. The early returns for
		// 1 and 4 give the same result as falling through to the end.
		if (1 == mySysMsg.subType) {
			// 申请加入群组成功
			if(mySysMsg.groupName != null){
				msg="申请加入群组["+mySysMsg.groupName+"]成功";
			}else{
				msg="申请加入群组成功";
			}
			return msg;
		} else if (2 == mySysMsg.subType) {
			// 申请加入群组被拒绝
			if(mySysMsg.groupName != null){
				msg="申请加入群组[" + mySysMsg.groupName + "]被拒绝";
			}else{
				msg="申请加入群组被拒绝";
			}
		} else if (3 == mySysMsg.subType) {
			// 用户申请加入群组
			if(mySysMsg.groupName != null && mySysMsg.opUserName != null){
				msg="用户[" + mySysMsg.opUserName + "]申请加入群组 ["+ mySysMsg.groupName +"]";
			}else{
				msg="新用户申请加入你的群组";
			}
		} else if (4 == mySysMsg.subType) {
			// 管理员权限被取消
			msg = "你在群组["+mySysMsg.groupName+"]的管理员权限已经取消";
			return msg;
		} else if (5 == mySysMsg.subType) {
		// 创建群组成功
			msg="群组[" + mySysMsg.groupName + "]创建成功";
		} else if (6 == mySysMsg.subType) {
		// 不提示
		}else if (7 == mySysMsg.subType) {
		// 群主解散了群组
			msg="群组[" + mySysMsg.groupName + "]已经解散";
		} else if (8 == mySysMsg.subType) {
		// 你被群主设置了管理员
			msg="你被设为群组[" + mySysMsg.groupName +"]的管理员";
		}else if (9 == mySysMsg.subType) {
		// 邀请加入群
			msg = "["+mySysMsg.opUserName+"]"+"邀请你加入群组["+mySysMsg.groupName + "]";
		} else if (10 == mySysMsg.subType) {
		// 离开群组
			msg="你已经离开了群组[" + mySysMsg.groupName +"]";
		}else if (11 == mySysMsg.subType) {
		// 离开群组
			msg="你已经离开了群组[" + mySysMsg.groupName +"]";
		}else if (12 == mySysMsg.subType) {
			msg = "群组[" + mySysMsg.groupName + "]已经被系统回收！";
		}
		} catch (Exception e) {
		
		}
		return msg;
	}
	

	/**通知消息 - 社交系统消息 **/
	public String analysisSNSSystemMsg(MySysMsg mySysMsg) {
		String msg="未知消息";
		try {
		// Uses the same subtype codes that systemMsg acts on for type 2; other subtypes keep the
		// default label.
		if (1 == mySysMsg.subType) {
			// 1：关注成功
			msg = "关注["+ mySysMsg.opUserName +"]成功";
		} else if (2 == mySysMsg.subType) {
			// 2：申请关注
			msg = "["+ mySysMsg.opUserName +"]请求你关注他/她";
		} else if (3 == mySysMsg.subType) {
			// 3：取消了关注
			msg = "取消了[" + mySysMsg.opUserName + "]的关注";
		} 
		} catch (Exception e) {
		
		}
		return msg;
	}
	
	/**系统消息- 活动群组消息 **/
	public String analysisACTSSystemMsg(MySysMsg mySysMsg) {
		String msg="未知消息";
		try {
		// Only subtype 1 has a text; all others keep the default label.
		if (1 == mySysMsg.subType) {
			msg = "用户["+ mySysMsg.opUserName +"]申请参加线路[" + mySysMsg.groupName+"]";
		}
		} catch (Exception e) {
		
		}
		return msg;
	}
	
	/******设置消息提示状态   免打扰 *******/
	public void setMsgAvoiddisturb(String id,ResultCallBack callback){
		try {
			// Persisted with type 1 first, then added to the shared list without duplicates. If
			// storing throws, the list is untouched and onFail runs. Expects
			// AppConfig.avoiddisturbList to be non-null.
			MyMsgAvoiddisturb msgAvoiddisturb = new MyMsgAvoiddisturb();
			msgAvoiddisturb.ID = id;
			msgAvoiddisturb.type = 1;
			MyMsgAvoiddisturbDAO.getInstance().createOrUpdate(msgAvoiddisturb);
			if(!AppConfig.avoiddisturbList.contains(id)){
				AppConfig.avoiddisturbList.add(id);
			}
			if(callback != null){
				callback.onSuccess(null);
			}
		} catch (Exception e) {
			if(callback != null){
				callback.onFail();
			}
		}
	}
	/******取消消息提示状态   免打扰 *******/
	public void cancelMsgAvoiddisturb(String id,ResultCallBack callback){
		try {
			// Mirrors setMsgAvoiddisturb: the stored row is deleted before the in-memory entry,
			// and the callback may be null.
			MyMsgAvoiddisturbDAO.getInstance().deleteById(id);
			if(AppConfig.avoiddisturbList.contains(id)){
				AppConfig.avoiddisturbList.remove(id);
			}
			if(callback != null){
				callback.onSuccess(null);
			}
		} catch (Exception e) {
			if(callback != null){
				callback.onFail();
			}
		}
	}
	
	public void getMsgAvoiddisturbList(){
		try {
			// Replaces the shared list's contents with the stored ids. On any failure the list
			// becomes a new empty list, so it is never null after this call.
			List<MyMsgAvoiddisturb> msgAvoiddisturbs = MyMsgAvoiddisturbDAO.getInstance().findAll();
			AppConfig.avoiddisturbList.clear();
			for(MyMsgAvoiddisturb msgAvoiddisturb : msgAvoiddisturbs){
				AppConfig.avoiddisturbList.add(msgAvoiddisturb.ID);
			}
		} catch (Exception e) {
			AppConfig.avoiddisturbList = new ArrayList<String>(0);
		}
	}
	
	public boolean getMsgAvoiddisturb(String id){
		// A null list counts as not muted.
		return AppConfig.avoiddisturbList != null ? AppConfig.avoiddisturbList.contains(id) : false;
	}

}
