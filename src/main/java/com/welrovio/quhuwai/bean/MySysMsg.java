/*
 * System message row for ORMLite and SyncBase, keyed by the generated rowId, so msgId is a plain
 * column. It stores a type that starts at 0, a subType that starts at -1, a time, group id and
 * name, the operator's id, name, reason and face URL, and an isReaded flag that starts false on
 * each new object.
 */
package com.welrovio.quhuwai.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

public class MySysMsg extends SyncBase implements Serializable {
	@DatabaseField(generatedId = true)
	public long rowId; // 数据库中的id
	@DatabaseField
	public String msgId;
	@JSONField
	@DatabaseField
	public int type = 0;
	@JSONField
	@DatabaseField
	public int subType = -1;

	@JSONField
	@DatabaseField
	public long time;// 操作者时间
	@JSONField
	@DatabaseField
	public String groupId; // 从透传中群系统消息获得的群id
	@JSONField
	@DatabaseField
	public String opUserId; // 群系统消息发送者id
	@JSONField
	@DatabaseField
	public String opUserName; //群系统消息发送者昵称或备注
	@JSONField
	@DatabaseField
	public String groupName; // 从透传中群系统消息获得的群名称
	@JSONField
	@DatabaseField
	public String opUserReason;// 操作者附加描述（验证消息）
	@JSONField
	@DatabaseField
	public String faceUrl;// 群系统消息发送者头像

	@DatabaseField
	public boolean isReaded = false;

	@Override
	protected String getRemoteTableName() {
		return "MySysMsg";
	}
}
