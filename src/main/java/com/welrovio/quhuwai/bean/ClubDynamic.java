package com.welrovio.quhuwai.bean;

import java.io.Serializable;

/**
 * 俱乐部动态
 * 
 */
public class ClubDynamic implements Serializable {
	public long club_id;
	public String club_name;
	public String club_logo;
	public long dy_id;
	public String dy_title;
	public String dy_content;
	/**
	 * Both times are plain strings; no format is parsed or checked here.
	 */
	public String dy_time;
	public String dy_create_time;

	// club_id 俱乐部编号
	// club_name 俱乐部名称
	// club_logo 俱乐部logo

	// dy_id 动态编号
	// dy_title 标题
	// dy_content 内容
	// dy_time 发布时间
	// dy_create_time 创建时间

}
