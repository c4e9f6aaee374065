/*
 * Row for ORMLite and SyncBase under remote table "MyMsgManage", keyed by the string msgID, with
 * an int type that starts at 0 and a free-form result string.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

public class MyMsgManage extends SyncBase implements Serializable {
	@DatabaseField(generatedId = false, id = true)
	public String msgID; // ID userid或者groupID
	@DatabaseField
	public int type = 0; // 0 群 1 好友
	@DatabaseField
	public String result;

	@Override
	protected String getRemoteTableName() {
		return "MyMsgManage";
	}
}
