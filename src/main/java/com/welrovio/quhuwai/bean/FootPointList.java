/*
 * A footprint entry for lists: id, title, view count, point count and creation time, with the
 * point count standing in for the points that FootPointDetail carries. All fields are private and
 * reached only through plain getters and setters.
 */
package com.welrovio.quhuwai.bean;

/**
 * 足迹列表里的对象 points 不需要加载点列表
 */

public class FootPointList {
	
	private long foot_id;//foot_id: 足迹编号
	private String foot_title;//foot_title 标题
	private int foot_view_count;//foot_view_count 浏览数
	private int pointCnt;//pointCnt 点数量
	/**
	 * A plain string; nothing here parses it or checks its format.
	 */
	private String create_time;//create_time: 创建时间yyyy-mm-dd hh:mi
	
	public long getFoot_id() {
		return foot_id;
	}
	public void setFoot_id(long foot_id) {
		this.foot_id = foot_id;
	}
	public String getFoot_title() {
		return foot_title;
	}
	public void setFoot_title(String foot_title) {
		this.foot_title = foot_title;
	}
	public int getFoot_view_count() {
		return foot_view_count;
	}
	public void setFoot_view_count(int foot_view_count) {
		this.foot_view_count = foot_view_count;
	}
	public int getPointCnt() {
		return pointCnt;
	}
	public void setPointCnt(int pointCnt) {
		this.pointCnt = pointCnt;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
