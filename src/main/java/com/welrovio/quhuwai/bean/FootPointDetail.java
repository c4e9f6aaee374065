/*
 * A footprint with its id, title, profile and full FootPoint list, read and written by fastjson
 * through annotated private fields and public accessors. FootPointList is the lighter form without
 * points.
 */
package com.welrovio.quhuwai.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 
 * 有点列表的足迹
 */

public class FootPointDetail {

	@JSONField
	private long foot_id;// foot_id: 足迹编号
	@JSONField
	private String foot_title;// foot_title 标题
	@JSONField
	private String foot_profile;// foot_profile 描述
	@JSONField
	private List<FootPoint> points;// points Array 点列表

	@JSONField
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

	public String getFoot_profile() {
		return foot_profile;
	}

	public void setFoot_profile(String foot_profile) {
		this.foot_profile = foot_profile;
	}

	/**
	 * Returns the list itself, not a copy, so edits through it change this object.
	 */
	public List<FootPoint> getPoints() {
		return points;
	}

	public void setPoints(List<FootPoint> points) {
		this.points = points;
	}

	/**
	 * Prints the points through each FootPoint's own toString.
	 */
	@Override
	public String toString() {
		return "FootPointDetailJson [foot_id=" + foot_id + ", foot_title="
				+ foot_title + ", foot_profile=" + foot_profile + ", points="
				+ points + "]";
	}

}
