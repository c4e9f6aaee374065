/*
 * Group row stored through ORMLite and SyncBase, keyed by the boxed Long group_id, with activity
 * id, name, type, description, avatar, creator and channel. Its fields mirror MyGroup, and
 * setDatafromMyGroup copies a MyGroup's values across. getRemoteTableName also returns "MyGroup",
 * so both classes report one remote table name. Fields are public and also have getter and setter
 * pairs.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

public class Group extends SyncBase implements Serializable {
	
    @DatabaseField(generatedId = false,id = true) 
	public Long group_id;          //群ID
	@DatabaseField    
	public  Long act_id;           //活动Id
	@DatabaseField    
	public String group_notename;  //群名称
	@DatabaseField
	public int group_type;         //群类型 0普通群，1活动群
	@DatabaseField    
	public String description;     ///群描述
	@DatabaseField    
	public String group_avatar;    //群缩略图
	@DatabaseField    
	public long creat_userid;      //创建者id
	@DatabaseField    
	public String creat_nickname;  //创建者昵称
	public String create_time;   //创建要加入该群时时间格式
	@DatabaseField    
	public int channel;            // 1 普通群 2 临时活动群 3 永久活动群 4首次登陆增加的群
	/**
	 * Boxed Long, so this returns null until a group id is assigned.
	 */
	public Long getGroup_id() {
		return group_id;
	}
	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}
	public Long getAct_id() {
		return act_id;
	}
	public void setAct_id(Long act_id) {
		this.act_id = act_id;
	}
	public String getGroup_notename() {
		return group_notename;
	}
	public void setGroup_notename(String group_notename) {
		this.group_notename = group_notename;
	}
	public int getGroup_type() {
		return group_type;
	}
	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getGroup_avatar() {
		return group_avatar;
	}
	public void setGroup_avatar(String group_avatar) {
		this.group_avatar = group_avatar;
	}
	public long getCreat_userid() {
		return creat_userid;
	}
	public void setCreat_userid(long creat_userid) {
		this.creat_userid = creat_userid;
	}
	public String getCreat_nickname() {
		return creat_nickname;
	}
	public void setCreat_nickname(String creat_nickname) {
		this.creat_nickname = creat_nickname;
	}
	
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
    
	@Override
	protected String getRemoteTableName() {
		return "MyGroup";
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	 /**
	  * Copies nine fields from myGroup, overwriting this group's values; create_time is not copied
	  * and keeps its current value. A null myGroup throws NullPointerException on the first read.
	  */
	 public void setDatafromMyGroup(MyGroup myGroup){
		  this.group_id=myGroup. group_id;          //群ID
		  this.act_id=myGroup. act_id;           //活动Id
		  this.group_notename=myGroup. group_notename;  //群名称
		  this.group_type=myGroup. group_type;         //群类型 0普通群，1活动群
		  this.description=myGroup. description;     ///群描述
		  this.group_avatar=myGroup. group_avatar;    //群缩略图
		  this.creat_userid=myGroup. creat_userid;      //创建者id
		  this.creat_nickname=myGroup. creat_nickname;  //创建者昵称
		  this.channel=myGroup. channel;            // 1 普通群 2 临时活动群 3 永久活动群 4首次登陆增加的群
	  }
   
		
}
