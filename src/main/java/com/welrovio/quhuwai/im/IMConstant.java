/*
 * Groups integer codes for system messages. MySysMsgType gives the top-level kind, and each nested
 * sub-type class numbers the events within one kind. Every one of the four classes starts at 0 for
 * the invalid value. IMDataHelper stores MySysMsgType.GROUP_SYS_MSG as the type of each saved
 * request decision.
 */
package com.welrovio.quhuwai.im;

public class IMConstant {

	public static class MySysMsgType {
		public static final int INVALID = 0;  //无效
		
		public static final int GROUP_SYS_MSG =  1;  //群聊系统消息
		
		public static final int SNS_SYS_MSG =   2;  //社交关系链消息
		
		public static final int ACT_SYS_MSG =   3; //活动系统消息
		
	}
	/**
	 * Codes run from 0 to 12 with no gaps or repeats, so a new event would take 13.
	 */
	public static class MyGroupSysMsgSubType {
		public static final int INVALID = 0;  //无效
		
		public static final int GROUP_SYSTEM_ADD_GROUP_ACCEPT =  1;  //申请入群被同意
		
		public static final int GROUP_SYSTEM_ADD_GROUP_REFUSE =   2;  //申请入群被拒绝
		
		public static final int GROUP_SYSTEM_ADD_GROUP_REQUEST = 3;  //申请加入群组(需要处理)
		
		public static final int GROUP_SYSTEM_CANCEL_ADMIN = 4;//取消管理员身份
		
		public static final int GROUP_SYSTEM_CREATE_GROUP = 5;//创建群
		
		public static final int GROUP_SYSTEM_CUSTOM= 6;  //自定义群通知消息（Content为自定义字符串）
		
		public static final int GROUP_SYSTEM_DELETE_GROUP = 7;//解散群
		
		public static final int GROUP_SYSTEM_GRANT_ADMIN = 8; //赋予管理员身份
		
		public static final int GROUP_SYSTEM_INVITED_TO_GROUP = 9;//邀请入群
		
		public static final int GROUP_SYSTEM_KICK_OFF_FROM_GROU = 10; //被踢出群
		
		public static final int GROUP_SYSTEM_QUIT_GROUP = 11;//主动退群
		
		public static final int GROUP_SYSTEM_REVOKE_GROUP = 12; //群被回收
		
	}
	/**
	 * Codes run from 0 to 4 with no gaps, so a new event would take 5.
	 */
	public static class MySNSSysMsgSubType {
		public static final int INVALID = 0;  //无效
		
		public static final int SNS_SYSTEM_ADD_FRIEND =  1;  //添加关系链结果
		
		public static final int SNS_SYSTEM_ADD_FRIEND_REQ =   2;  //添加关系请求
		
		public static final int SNS_SYSTEM_DEL_FRIEND = 3;  //删除关系链结果
		
		public static final int SNS_SYSTEM_DEL_FRIEND_REQ = 4;//删除关系请求
		
		
	}
	
	/**
	 * Holds one event besides INVALID, and the value 1 matches the other classes' first event.
	 */
	public static class MyACTSysMsgSubType {
		public static final int INVALID = 0;  //无效
		
		public static final int ACT_ADD_FRIEND =  1;  //添加关系链结果
		
		
	}
}
