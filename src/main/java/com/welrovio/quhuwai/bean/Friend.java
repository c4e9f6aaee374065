/*
 * Contact row stored through ORMLite and tied to SyncBase under the remote table name "Friend". It
 * keeps display fields (name, note, face URL, intro, friend-allow type, level) beside the server's
 * friend_* fields, with the string userid as the assigned primary key.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.tencent.TIMFriendAllowType;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

public class Friend extends SyncBase implements Serializable {
    @DatabaseField(generatedId = false,id = true) 
    public String userid;
    @DatabaseField
	public String name;
	@DatabaseField
	public String note;
    @DatabaseField
	public String faceUrl;
    @DatabaseField
	public String intro;
	@DatabaseField
    public TIMFriendAllowType friendAllowType;
	@DatabaseField
    public int level ;
	@DatabaseField
    public long update_time;
	/** The server's friend fields (friends/getFriends, activity/getMemberList) as the contact screens read them; friend_userid also sets the key. */
	@DatabaseField
	public long friend_userid;
	@DatabaseField
	public String friend_nickname, friend_notename, friend_avatar;
	@DatabaseField
	public int rate_id;

	/**
	 * Keeps the string key in step with the numeric id: setFriend_userid(42) stores 42 and sets
	 * userid to "42". Assigning friend_userid directly leaves userid unchanged.
	 */
	public void setFriend_userid(long friend_userid) {
		this.friend_userid = friend_userid;
		userid = String.valueOf(friend_userid);
	}
	@Override
	protected String getRemoteTableName() {
		return "Friend";
	}
}
