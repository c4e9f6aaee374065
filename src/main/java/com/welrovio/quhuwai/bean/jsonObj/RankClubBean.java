package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

/**
 * Holds one club entry of a ranking as plain Serializable fields with getters and setters and no
 * logic. It has the same eight fields and types as MyClubBean, in a different order. The two types
 * are not related, so converting between them means copying field by field.
 */
public class RankClubBean implements Serializable{
	private long club_id;// 俱乐部ID
	private String club_name;// 俱乐部名称
	private String club_logo;// 俱乐部logo
	private String club_type;// 类型
	/**
	 * The counts are int and read 0 when never set, which cannot be told apart from a real zero.
	 */
	private int club_member_cnt;// 成员数量
	private int actCnt;// 活动数量
    private String club_profile;//俱乐部介绍
    private int shareCnt;//秀数量
    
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

	public String getClub_profile() {
		return club_profile;
	}

	public void setClub_profile(String club_profile) {
		this.club_profile = club_profile;
	}

	public int getShareCnt() {
		return shareCnt;
	}

	public void setShareCnt(int shareCnt) {
		this.shareCnt = shareCnt;
	}
}
