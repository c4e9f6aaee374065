/*
 * Stores one row per group id, keyed by groupId without generation, holding its gathering point
 * coordinates, do-not-disturb flag and info.
 */
package com.welrovio.quhuwai.db.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 获取集合点和免打扰信息
 */
public class GroupSetting {
	@DatabaseField(id = true,generatedId=false)
	public long groupId;
	@DatabaseField
	public double longitude;
	@DatabaseField
	public double latitude;
	@DatabaseField
	public boolean msgNoDisturb;//是否免打扰
	@DatabaseField
	public String info;
	
	
}
