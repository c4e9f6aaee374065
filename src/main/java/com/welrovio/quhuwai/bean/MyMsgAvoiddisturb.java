/*
 * Row for ORMLite and SyncBase under remote table "MyMsgAvoiddisturb", keyed by a string ID, with
 * an int type that starts at 0.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

public class MyMsgAvoiddisturb extends SyncBase implements Serializable {
	@DatabaseField(generatedId = false, id = true)
	public String ID; // 用对象的ID做主键
	@DatabaseField
	public int type = 0; // 0 群 1 好友
	
	@Override
	protected String getRemoteTableName() {
		return "MyMsgAvoiddisturb";
	}
}
