/*
 * Public fields for one group search hit. group_id and act_id are longs, while creat_userid is an
 * int and so is limited to the int range.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

public class SearchGroupBean implements Serializable{

	public long group_id;
	public String group_notename;
	public int creat_userid;
	public String creat_nickname;
	public String description;
	public String create_time;
	public long act_id;
	public int group_type;
	public int channel;
	public int memberCnt;
	public String group_avatar;
}
