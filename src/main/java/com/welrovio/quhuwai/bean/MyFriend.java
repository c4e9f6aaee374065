package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.tencent.TIMFriendAllowType;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

/**
 * Same columns as Friend, but synced under its own remote table.
 */
public class MyFriend extends SyncBase implements Serializable {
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
	@Override
	protected String getRemoteTableName() {
		return "MyFriend";
	}
 
	/**
	 * Copies values from the given Friend into this one, overwriting them. Of Friend's fields it
	 * leaves only friendAllowType untouched. A null friend throws NullPointerException.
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
