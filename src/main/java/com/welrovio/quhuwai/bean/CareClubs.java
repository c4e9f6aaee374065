/*
 * Serializable record of one club's id, name, logo, profile and member count.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

public class CareClubs implements Serializable{
	public long club_id;
	public String club_name;
	public String club_logo;
	public String club_profile;
	public int club_member_cnt;
}
