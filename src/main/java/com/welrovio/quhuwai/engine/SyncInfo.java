/*
 * Database row for one pending change, mapped by ORMLite annotations: a generated row id, the
 * owner's user id, serialised content, object class, remote table name and a status.
 */
package com.welrovio.quhuwai.engine;

import com.j256.ormlite.field.DatabaseField;

/***
 * 同步数据存储类
 *
 */
public class SyncInfo {
	/**
	 * Possible status values; SyncDataEngine sets status to 0, which equals ADD.
	 */
	public static final int ADD = 0;
	public static final int DELETE = 1;
	public static final int UPDATE = 2;

	@DatabaseField(generatedId = true)
	public long row_id;
	@DatabaseField
	public long userId;
	@DatabaseField
	public String content;
	@DatabaseField
	public String objectClass;
	@DatabaseField
	public String remoteTableName;
	@DatabaseField
	public int status;
}
