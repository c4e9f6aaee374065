/*
 * ORMLite friend row keyed by the assigned numeric friend_userid, with nickname, note name,
 * avatar, intro, rate_id, update time and distance. It extends neither SyncBase nor Serializable,
 * and toString prints every field.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;

public class Friend2 {
    @DatabaseField(generatedId = false,id = true) 
	public long friend_userid;
	@DatabaseField
	public String friend_nickname;
	@DatabaseField
	public String friend_notename;
	@DatabaseField
	public String friend_avatar;
	@DatabaseField
	public String intro;
	@DatabaseField
	public int rate_id;
	@DatabaseField
	public long update_time;
	@DatabaseField
	public long distance;
	@Override
	public String toString() {
		return "Friend2 [friend_userid=" + friend_userid
				+ ", friend_nickname=" + friend_nickname + ", friend_notename="
				+ friend_notename + ", friend_avatar=" + friend_avatar
				+ ", intro=" + intro + ", rate_id=" + rate_id
				+ ", update_time=" + update_time + ", distance=" + distance
				+ "]";
	}
	
	
}
