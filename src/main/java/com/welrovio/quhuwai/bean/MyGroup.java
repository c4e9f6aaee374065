/*
 * Group row persisted through ORMLite and SyncBase under remote table "MyGroup", keyed by the
 * boxed Long group_id, which is assigned rather than generated. Group.setDatafromMyGroup reads its
 * public fields to fill a Group, which has the same field set and reports the same remote table
 * name. Each field has a plain getter and setter that neither checks nor converts values.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

//MyGroup，MyGroupUser是要本地保存的数据，MyGroup是群基本信息表，MyGroupUser是群成员详细信息表（共同的好友或联系人）；
public class MyGroup extends SyncBase implements Serializable{
    /**
     * Boxed Long, so getGroup_id returns null until set; the int fields group_type and channel
     * default to 0, which lies outside the channel codes 1 to 4.
     */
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
	/**
	 * Persisted here, whereas Group keeps create_time as a plain field that ORMLite ignores, and
	 * Group.setDatafromMyGroup does not carry it across.
	 */
	@DatabaseField 
	public String create_time;
	@DatabaseField    
	public int channel;            // 1 普通群 2 临时活动群 3 永久活动群 4首次登陆增加的群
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
   
		
}
