/*
 * Notification row for ORMLite and SyncBase, keyed by the generated rowId, with fastjson-annotated
 * type, status, time, target and sender fields. avatar, msg and title start as empty strings and
 * isReaded starts as false, so a new notice has non-null text until something writes null into
 * those fields.
 */
package com.welrovio.quhuwai.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

public class MySysNotice  extends SyncBase  implements Serializable {
	@DatabaseField(generatedId = true)
	public long rowId; // 数据库中的id
	@DatabaseField
	public String msgId; // 主键
	@JSONField
	@DatabaseField
	public int type;//  1:表示群成员子类型，2:表示个人，3:表示一般活动，4分站，5:交友
	@JSONField()
	@DatabaseField
	public int status;   //1.加入会话群 2审核会话群 3 已过期的投票
	@JSONField
	@DatabaseField
	public long time;// 操作者时间
	@JSONField
	@DatabaseField
	public long targetId;  //对应的btype（类型）的数据id
	@JSONField
	@DatabaseField
	public long fromUserId; // 消息发送者id
	@JSONField
	@DatabaseField
	public String fromUsername; //消息发送者昵称或备注
	@JSONField
	@DatabaseField
	public String targetTitle; // 对应目标主题
	@JSONField
	@DatabaseField
	public String avatar="";// 消息发送者头像
	@JSONField
	@DatabaseField
	public String msg="";// 消息摘要
	@JSONField
	@DatabaseField
	public String title="";//通知标题
	@DatabaseField
	public boolean isReaded = false;

	@Override
	protected String getRemoteTableName() {
		return "MySysNotice";
	}
}
