/*
 * A smaller, Serializable friend record holding an id, names, an avatar, a member type and a
 * gender. QwqShareBean declares its own inner FriendsBean, which hides this class inside
 * QwqShareBean.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

/**
 * 发现分享-->好友
 * 
 */
public class FriendsBean implements Serializable {

	public long friend_userid;
	public String friend_nickname;
	public String friend_notename;
	public String friend_avatar;
	public String member_type;
	public int gender;
}
