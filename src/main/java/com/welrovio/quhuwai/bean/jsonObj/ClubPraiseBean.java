/*
 * Describes one user who praised a club: a user id held as a long, a note name, a nickname and an
 * avatar, each with an accessor pair.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

/**
 * The fields have package access, so classes in this package can read or write them directly
 * without the accessors. praise_userid is a long here, while PraiseBean keeps it as a String.
 */
public class ClubPraiseBean implements Serializable {
	long praise_userid;
	String praise_notename;
	String praise_nickname;
	String praise_avatar;
	public long getPraise_userid() {
		return praise_userid;
	}
	public void setPraise_userid(long praise_userid) {
		this.praise_userid = praise_userid;
	}
	public String getPraise_notename() {
		return praise_notename;
	}
	public void setPraise_notename(String praise_notename) {
		this.praise_notename = praise_notename;
	}
	public String getPraise_nickname() {
		return praise_nickname;
	}
	public void setPraise_nickname(String praise_nickname) {
		this.praise_nickname = praise_nickname;
	}
	public String getPraise_avatar() {
		return praise_avatar;
	}
	public void setPraise_avatar(String praise_avatar) {
		this.praise_avatar = praise_avatar;
	}
	
	
}
