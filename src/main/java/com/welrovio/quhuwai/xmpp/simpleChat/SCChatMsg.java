/*
 * Maps one chat message to an ORMLite row of SCChatMsg and to a fastjson body. Fields marked not
 * to serialize (row id, chat partner, direction, group flag, member, timestamp and send status)
 * live only in the database, so getContentJson carries just type, status, content, flag, voice
 * length, position, address and the offline and share flags.
 */
package com.welrovio.quhuwai.xmpp.simpleChat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * XMPP聊天消息记录实体
 */
@DatabaseTable(tableName = "SCChatMsg")
public class SCChatMsg {
	/**
	 * Filled in by ORMLite on create; DataBaseManager copies it to the list row's msgId.
	 */
	@JSONField(deserialize = false, serialize = false)
	@DatabaseField(generatedId = true)
	public long rowId;
	@JSONField
	@DatabaseField
	public int type;// 消息类型
	@JSONField
	@DatabaseField
	public int status;// 消息状态:当前是否已读
	@JSONField(deserialize = false, serialize = false)
	@DatabaseField
	public boolean groupChat = false;// *是否是群聊天信息
	@JSONField(deserialize = false, serialize = false)
	@DatabaseField
	public long chatWith;// 与谁进行的聊天（如果是群聊则代表群的id：mucID）
	@JSONField(deserialize = false, serialize = false)
	@DatabaseField
	public boolean fromSelf = false;// *是否是自己发送的消息
	@JSONField(deserialize = false, serialize = false)
	@DatabaseField
	public long mucWith;// 群聊天信息：代表自己（from 还是 to）
	@JSONField(deserialize = false, serialize = false)
	@DatabaseField
	public long timeInterval;// *时间戳
	@JSONField
	@DatabaseField
	public String content = "";// 消息内容（文字代表文字，图片和语音则代表对应的资源文件路径）
	/**
	 * The footprint queries and getLatestMessage all require flg true.
	 */
	@JSONField
	@DatabaseField
	public boolean flg = false;// 消息标注：0未标注，1已标注
	@JSONField(deserialize = false, serialize = false)
	@DatabaseField
	public int sendStatus;// *发送状态：0发送成功，1发送失败,2发送中
	@JSONField
	@DatabaseField
	public int timeLength = 0;// 语音文件的播放时长
	@JSONField
	@DatabaseField
	public double longitude;// 经
	@JSONField
	@DatabaseField
	public double latitude;// 纬
	@JSONField
	@DatabaseField
	public double altitude;// 海拔高度
	@JSONField
	@DatabaseField
	public String location = "";// 地址
	@JSONField
	@DatabaseField
	public boolean offline = false;// 是否为离线消息
	/**
	 * getFootpointNotShare selects own flagged messages where this is still false.
	 */
	@JSONField
	@DatabaseField
	public boolean share = false;// 是否已经上传到服务器

	/**
	 * Only 0, 1 and 2 get a preview in DataBaseManager; other types leave the list text empty.
	 */
	public static class SCChatType {
		// 类型：文字/语音/图片/视频/文件
		public static final int SCChatText = 0;
		public static final int SCChatVoice = 1;
		public static final int SCChatImage = 2;
		public static final int SCChatVideo = 3;
		public static final int SCChatFile = 4;
		public static final int SCChatGPS = 5; // 位置消息
	}

	/**
	 * Marked not to serialize so fastjson does not treat this getter as a property while
	 * serializing.
	 */
	@JSONField(deserialize = false, serialize = false)
	public String getContentJson() {
		return JSON.toJSONString(this);
	}

	/**
	 * resetState turns 2 into 1 when the manager is built; getFootprintForTime accepts only 0.
	 */
	public static class SCSendStatus {
		// 发送状态成功/失败/发送中
		public static final int SCSendSuccess = 0;
		public static final int SCSendFailed = 1;
		public static final int SCSendIng = 2;
	}
}
