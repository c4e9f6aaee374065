package com.welrovio.quhuwai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 俱乐部 动态详情
 * 
 */
public class ClubDynamicDetail implements Serializable {
	public String club_name;// 俱乐部名称
	public long dy_id;// 编号
	public String dy_title;// 标题
	public String dy_create_time;// 创建时间
	public String dy_content;// 内容
	public String wapurl;// 图文混排地址
	public List<Imgs> imgs;
	/**
	 * The collected flag is an int here, while FindInfo keeps its flags as strings.
	 */
	public int collect_Flg;//收藏标记

}
