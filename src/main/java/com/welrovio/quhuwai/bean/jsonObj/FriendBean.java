/*
 * Public fields describing one user returned for a group chat. Unlike FriendsBean it does not
 * implement Serializable, so it cannot go through Java object serialization.
 */
package com.welrovio.quhuwai.bean.jsonObj;

/**
 * 群聊陌生好友返回
 */
public class FriendBean{
	public boolean accept_strange;
	public String member_type;
	public int gender;
	public int fansCnt;
	public int shareCnt;
	public int praiseCnt;
	public int actCnt;
	public int caredFlg;
	public int caredCnt;
	public String intro;
	public String username;
	public long friend_userid;
	public String friend_nickname;
	public String friend_notename;
	public String friend_avatar;
	public boolean is_device;
	public String message;
}
