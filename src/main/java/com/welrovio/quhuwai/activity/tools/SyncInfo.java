/*
 * An ORMLite row for one pending sync operation: the object class, the server table name, the
 * operation (ADD, DELETE or UPDATE), the user id and JSON content.
 */
package com.welrovio.quhuwai.activity.tools;

import com.j256.ormlite.field.DatabaseField;

public class SyncInfo {
	public static final int ADD= 0;
	public static final int DELETE = 1;
	public static final int UPDATE = 2;

	@DatabaseField(generatedId = true)
	public long row_id;
	
	@DatabaseField
	//对象类型
	public String objectClass;
	
	@DatabaseField
	//服务端表名
	public String remoteTableName;
	
	@DatabaseField
	//ADD 、DELETE 、UPDATE、
	public int status;
	
	@DatabaseField
	public long userId;
	
	@DatabaseField
	//内容，json格式
	public String content;
}
