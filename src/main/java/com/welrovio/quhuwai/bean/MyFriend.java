/*
 * Friend subclass reporting remote table "MyFriend", plus a profile copy helper.
 */
package com.welrovio.quhuwai.bean;

public class MyFriend extends Friend {
	@Override
	protected String getRemoteTableName() {
		return "MyFriend";
	}
 
	/**
	 * Copies userid, name, note, faceUrl, intro, level and update_time from friend;
	 * friendAllowType, the friend_* fields and rate_id keep their current values. It returns
	 * nothing.
	 */
	public  void getFriendData(Friend friend) {
		this.userid=friend.userid;
		this.name=friend.name;
		this.note=friend.note;
		this.faceUrl=friend.faceUrl;
		this.intro=friend.intro;
		this.level=friend.level;
		this.update_time=friend.update_time;
	}
   
}
