/*
 * Local record of a shared post, stored through ORMLite and SyncBase, with fastjson annotations on
 * its data fields. Its key is rowId, which ORMLite generates on insert, so fp_id is an ordinary
 * column and nothing here makes it unique. It holds type, user and activity ids, content, video
 * and image URLs, tag fields, location strings, times, visibility, address and activity title.
 * getDatafromShareInfo writes these values into a ShareInfo.
 */
package com.welrovio.quhuwai.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

// 服务器同步表
public class MyNativeFind extends SyncBase implements Serializable {

	@DatabaseField(generatedId = true)
	public long rowId; // 本地表的自增长id

	
	@JSONField
	@DatabaseField
	public long fp_id; // 任务ID
	@JSONField
	@DatabaseField
	public int type;
	@JSONField
	@DatabaseField
	public long userId;
	@JSONField
	@DatabaseField
	public long actId;
	@JSONField
	@DatabaseField
	public String content;
	@JSONField
	@DatabaseField
	public String videoUrl;
	@JSONField
	@DatabaseField
	public long date;
	@JSONField
	@DatabaseField
	public String imgUrl;
	@JSONField
	@DatabaseField
	public int tag;// 如果有群聊的话
	@JSONField
	@DatabaseField
	public String tagId;
	@JSONField
	@DatabaseField
	public String longitude;
	@JSONField
	@DatabaseField
	public String latitude;// 格式0.000000，保存在服务器数据库
	@JSONField
	@DatabaseField
	public String altitude;
	@JSONField
	@DatabaseField
	public long crtime;// 创建时间
	@JSONField
	@DatabaseField
	public int timeLength;
	@JSONField
	@DatabaseField
	public int isPublic;
	@JSONField
	@DatabaseField
	public String isGroup;
	@JSONField
	@DatabaseField
	public String address;
	@JSONField
	@DatabaseField
	public String message;
	@JSONField
	@DatabaseField
	public String resultCode;
	@JSONField
	@DatabaseField
	public String act_title; // 活动名称
	

	@Override
	protected String getRemoteTableName() {
		return "MyNativeFind";
	}
  
	/**
	 * Writes this record's values into the given shareInfo and returns that same instance, so the
	 * argument is changed in place; a null argument throws NullPointerException. rowId, tagId,
	 * isGroup and message are not copied and keep whatever shareInfo already held.
	 */
	public ShareInfo getDatafromShareInfo(ShareInfo shareInfo){
		shareInfo.fp_id=this.fp_id;
		shareInfo.type=this.type;
		shareInfo.userId=this.userId;
		shareInfo.actId=this.actId;
		shareInfo.content=this.content;
		shareInfo.videoUrl=this.videoUrl;
		shareInfo.imgUrl=this.imgUrl;
		shareInfo.tag=this.tag;
		shareInfo.address=this.address;
		shareInfo.longitude=this.longitude;
		shareInfo.latitude=this.latitude;
		shareInfo.altitude=this.altitude;
		shareInfo.address=this.address;
		shareInfo.timeLength=this.timeLength;
		shareInfo.crtime=this.crtime;
		shareInfo.isPublic=this.isPublic;
		shareInfo.resultCode=this.resultCode;
		shareInfo.act_title=this.act_title;
		shareInfo.date=this.date;
		return shareInfo;
	}
}
