/*
 * Holds one club's summary as plain fields with getters and setters and no logic or checks. It is
 * Serializable, so Java object serialization can write an instance. Numeric fields read 0 and
 * strings read null until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

public class MyClubBean implements Serializable{
	/**
	 * The id is a long, while the three counts below are int.
	 */
	private long club_id;// 俱乐部ID
	private String club_name;// 俱乐部名称
	private String club_logo;// 俱乐部logo
	private String club_type;// 类型
	private String club_profile;// 简介
	/**
	 * The counts are int, so a value above Integer.MAX_VALUE cannot be held. An unset count reads
	 * 0, the same as a real zero.
	 */
	private int club_member_cnt;// 成员数量
	private int actCnt;// 活动数量
	private int shareCnt;// 秀数量

	public long getClub_id() {
		return club_id;
	}

	public void setClub_id(long club_id) {
		this.club_id = club_id;
	}

	public String getClub_name() {
		return club_name;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

	public String getClub_logo() {
		return club_logo;
	}

	public void setClub_logo(String club_logo) {
		this.club_logo = club_logo;
	}

	public String getClub_type() {
		return club_type;
	}

	public void setClub_type(String club_type) {
		this.club_type = club_type;
	}

	public String getClub_profile() {
		return club_profile;
	}

	public void setClub_profile(String club_profile) {
		this.club_profile = club_profile;
	}

	public int getClub_member_cnt() {
		return club_member_cnt;
	}

	public void setClub_member_cnt(int club_member_cnt) {
		this.club_member_cnt = club_member_cnt;
	}

	public int getActCnt() {
		return actCnt;
	}

	public void setActCnt(int actCnt) {
		this.actCnt = actCnt;
	}

	public int getShareCnt() {
		return shareCnt;
	}

	public void setShareCnt(int shareCnt) {
		this.shareCnt = shareCnt;
	}

}
