/*
 * Group member row for ORMLite and SyncBase under remote table "MyGroupUser", keyed by the string
 * mainKey, with groupId holding the group as a string. It stores the member's numeric id, names,
 * username, avatar, intro, distance and member type. It also keeps counts of cared users, fans,
 * activities, shares and praises, device and stranger-message flags, update time and the caredFlg
 * relation code.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

public class MyGroupUser extends SyncBase implements Serializable {
    @DatabaseField(generatedId = false,id = true) 
	public String mainKey;        //mainKey=friend_userid(成员的ID)
    @DatabaseField  
	public String groupId;        //ID=group_id
	@DatabaseField  
	public long friend_userid;         //成员id
	@DatabaseField
	public String friend_nickname;
	@DatabaseField
	public String friend_notename;
	@DatabaseField
	public long distance;          //距离
	@DatabaseField
	public String username;
	@DatabaseField
	public String member_type;     // 成员类型
	@DatabaseField
	public String friend_avatar;
	@DatabaseField
	public String intro;           //他人介绍
	@DatabaseField
	public int caredCnt;           // 关注数
	@DatabaseField
	public int fansCnt;            // fans cnt
	@DatabaseField
	public int actCnt;
	@DatabaseField
	public int shareCnt;       // 我分享的活动
	@DatabaseField
	public boolean is_device;
	@DatabaseField
	public long update_time;       // 加好友时间
	@DatabaseField
	public boolean accept_strange;          //设备可接受陌生人的私信
	@DatabaseField
	public int praiseCnt;       // praise cnt
	@DatabaseField
	public int caredFlg;       //0 没关注，1互相关注，2已关注
	@Override
	protected String getRemoteTableName() {
	    return "MyGroupUser";
	}
    
   

}
