/*
 * Serializable holder for a club id, a name and a type string, each with a getter and setter.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;

/**
 * A club the user leads (club/getMyClub); type is set locally: "1" a club, "2" the user himself.
 */
public class MyClubBean implements Serializable {
	private long club_id;
	private String club_name;
	/**
	 * type is a String, so the "1" and "2" values are compared with equals, not ==.
	 */
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
