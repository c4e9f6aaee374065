/*
 * Activity record stored through ORMLite and SyncBase, and the element type of
 * AtcivityJson.resultList. Its primary key is the string mainKey, which ORMLite does not generate,
 * so the caller supplies it. Other fields hold the user and creator ids, activity title, cover,
 * type, start and create dates, group id, view, sign-up, share, praise and discuss counts, city,
 * act_day, and resultCode and message strings.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

public class MyAtcivityBean extends SyncBase implements Serializable{
	@DatabaseField(generatedId = false,id = true) 
	public String mainKey;
	@DatabaseField
	public long user_id;
	@DatabaseField
	public long creater_id;
	@DatabaseField
	public String act_title;
	@DatabaseField
	public String act_cover;
	@DatabaseField
	public int act_type;
	@DatabaseField
	public long act_id;
	@DatabaseField
	public String act_stdate;
	@DatabaseField
	public String act_create_time;
	@DatabaseField
	public String nickname;				//用户昵称
	@DatabaseField
	public String avatar;				//用户头像
	@DatabaseField
	public String group_id;				//群组id
	@DatabaseField
	public int view_count; 				//浏览次数
	@DatabaseField
	public String collect_id;			// 收藏ID (未收藏时为空)
	@DatabaseField
	public int signup_count; 			//报名人数


	@DatabaseField
	public int shareCnt;

	@DatabaseField
	public int praiseCnt;

	@DatabaseField
	public int discussCnt;

	@DatabaseField
	public String update_time;

	@DatabaseField
	public String resultCode;
	@DatabaseField
	public String message;
	@DatabaseField
	public int city_id;
	@DatabaseField
	public int act_day = 0;


	@Override
	protected String getRemoteTableName() {
		return "MyAtcivityBean";
	}

}
