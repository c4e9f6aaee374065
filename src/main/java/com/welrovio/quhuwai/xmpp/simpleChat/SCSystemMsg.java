/*
 * Stores one system event, such as a friend, group, activity or sharing notice, as an ORMLite row
 * and fastjson object. Its type decides which DataBaseManager list shows it and whether it also
 * updates the recent-chat list.
 */
package com.welrovio.quhuwai.xmpp.simpleChat;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * XMPP系统消息记录实体
 * 
 */
@DatabaseTable(tableName = "SCSystemMsg")
public class SCSystemMsg {
	@DatabaseField(generatedId = true)
	public long rowId;

	@JSONField
	@DatabaseField
	public long targetId;// 目标ID(群请求：群id|活动请求/系统消息/添加好友：null)
	@JSONField
	@DatabaseField
	public String targetTitle;// 目标标题(群请求:群名称|活动请求:活动标题|系统消息/添加好友：null)
	@JSONField
	@DatabaseField
	public String avatar = "";// 目标头像路径(null为系统消息或为群)
	@JSONField
	@DatabaseField
	public long fromUserId;// 发起请求的(userId)
	@JSONField
	@DatabaseField
	public String fromUsername;// 显示的名(userNick|groupName|系统)
	@JSONField
	@DatabaseField
	public int type;// 消息类型，见SCSysMsgType
	@JSONField
	@DatabaseField
	public String msg = "";// 验证原因,系统内容
	@JSONField
	@DatabaseField
	public String title = "";// 系统内容标题（仅系统消息用）
	@JSONField
	@DatabaseField
	public long time;// 消息接收时间
	/**
	 * saveSysMsg reads 1 as refused for group invite replies.
	 */
	@JSONField
	@DatabaseField
	public int status;// 请求状态(0:未处理,1:已拒绝,2:已同意)
	/**
	 * Set to 1 by readSysmsg; isNewSystemMsgs looks for rows still at 0.
	 */
	@DatabaseField
	public boolean readed = false;// 是否已读
	/**
	 * Has no DatabaseField, so it is not stored and is false on every row read back.
	 */
	public boolean isNotHint = false;// 是否为提示框

	/**
	 * Codes 0 to 7 also update the shared recent-chat row; 8 to 18 and 20 to 22 are listed by
	 * getSystemMsgs, only 8 to 18 are checked for unread, and 19 falls in neither list.
	 */
	public static class SCSysMsgType {
		public static final int SCSysRoster_Add = 5;// *好友请求
		public static final int SCSysRoster_AddRes = 6;// *好友结果
		public static final int SCSysGroup_Point = 4;// *群租购预约
		public static final int SCSysRoster_Remove = 7;// *好友删除
		public static final int SCSysGroup_Kick = 2;// 被踢出群
		public static final int SCSysGroup_Dissolve = 3;// 被群解散
		public static final int SCSysGroup_InviteReq = 0;// 群请求
		public static final int SCSysGroup_InviteRes = 1;// 群请求结果
		public static final int SCSysNotice = 8;// 系统消息
		// 留言本系统消息
		public static final int SCSysLYQ_Praise = 9;// 赞
		public static final int SCSysLYQ_Discuss = 10;// 评论
		public static final int SCSysLYQ_DiscussRes = 11;// 回复评论
		// 活动系统消息
		public static final int SCSysActivity_Notice = 12;// 通知
		public static final int SCSysActivity_Praise = 13;// 赞
		public static final int SCSysActivity_Discuss = 14;// 评论
		public static final int SCSysActivity_DiscussRes = 15;// 评论回复
		public static final int SCSysActivity_BM_Notice = 16;// 报名通过通知
		public static final int SCSysActivity_BM_Cancel = 17;// 报名取消通知
		public static final int SCSysActivity_Deltet = 18;// 活动取消通知
		public static final int SCSysClub_Notice = 19;// 俱乐部消息通知
		// 趣分享系统消息
		public static final int SCSysQFX_Praise = 20;// 赞
		public static final int SCSysQFX_Discuss = 21;// 评论
		public static final int SCSysQFX_DiscussRes = 22;// 评论回复
	}
}
