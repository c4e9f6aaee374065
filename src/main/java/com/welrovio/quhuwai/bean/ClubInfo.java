/*
 * Serializable club record with public fields for club and owner ids, name, logo, type, three
 * qualification strings, profile, city and province ids, several counters, a cared flag and a
 * creation time string.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

public class ClubInfo implements Serializable{
	public long user_id;
	public String club_name;
	public String club_logo;
	public String club_type;
	public String club_qualif_1;
	public String club_qualif_2;
	public String club_qualif_3;
	public String club_profile;
	public int club_member_cnt;
	public int city_id;
	public int province_id;
	public int caredFlg;
	public int praiseCnt;
	public int actCnt;
	public int shareCnt;
	public int signupCnt;
	public String create_time;
	public long club_id;
}
