/*
 * One row per conversation in the recent-chat list, built by DataBaseManager from the latest
 * message or system event; its fields mirror SCChatMsg plus an unread count, the source message id
 * and a save time.
 */
package com.welrovio.quhuwai.xmpp.simpleChat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * XMPP聊天通知记录实体：用于最进聊天列表的显示
 * 
 */
@DatabaseTable(tableName = "SCChatNotcie")
public class SCChatNotcie {
	@DatabaseField(generatedId = true)
	public long rowId;
	@DatabaseField
	public int type;// 消息类型
	@DatabaseField
	public int status;// 消息状态:当前是否已读
	/**
	 * -1 marks the single shared row for group and roster system events.
	 */
	@DatabaseField
	public long chatWith;// 与谁进行的聊天（如果是群聊则代表群的id：mucID）
	@DatabaseField
	public boolean groupChat = false;// *是否是群聊天信息
	@DatabaseField
	public boolean fromSelf = false;// *是否是自己发送的消息
	@DatabaseField
	public long mucWith;// 群聊天信息：代表自己（from 还是 to）
	@DatabaseField
	public long timeInterval;// *时间戳
	@DatabaseField
	public String content = "";// 消息内容
	@DatabaseField
	public boolean flg = false;// 消息标注：0未标注，1已标注
	@DatabaseField
	public int sendStatus;// *发送状态：0发送成功，1发送失败,2发送中
	@DatabaseField
	public int timeLength = 0;// 语音文件的播放时长
	@DatabaseField
	public double longitude;// 经
	@DatabaseField
	public double latitude;// 纬
	@DatabaseField
	public String location = "";// 地址
	/**
	 * Summed on each incoming message, zeroed when the chat is open or reset, and lowered by one
	 * in resetSystemMsgNotices.
	 */
	@DatabaseField
	public long count;// 未读消息数目
	@DatabaseField
	public long msgId;//所对应的消息ID
	/**
	 * Wall-clock milliseconds of the last save; getChatNotices sorts on it, newest first.
	 */
	@DatabaseField
	public long date;
}
