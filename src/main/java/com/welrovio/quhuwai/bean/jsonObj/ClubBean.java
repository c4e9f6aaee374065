/*
 * Holds one club's summary: a numeric id, name, logo, type and profile strings, plus member, share
 * and activity counts. Each value is read and written through a getter and setter pair, and
 * ClubBeanRes carries a list of these records.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and copies serialized before the change no longer read back.
 */
public class ClubBean implements Serializable{
	private long club_id;
	private String club_name;
	private String club_logo;
	private String club_type;
	private int club_member_cnt;
	private int shareCnt;
	private String club_profile;
	private int actCnt;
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
	public int getShareCnt() {
		return shareCnt;
	}
	public void setShareCnt(int shareCnt) {
		this.shareCnt = shareCnt;
	}
	public String getClub_profile() {
		return club_profile;
	}
	public void setClub_profile(String club_profile) {
		this.club_profile = club_profile;
	}
	public int getActCnt() {
		return actCnt;
	}
	public void setActCnt(int actCnt) {
		this.actCnt = actCnt;
	}
	
}
