/*
 * Serializable club record holding the owner id, club name, logo, member type, club type and an
 * authentication flag, plus counters for praises, activities, sign-ups and shares, a cared flag
 * and a list of ActsBean activity summaries. Fields are private or package-private and are reached
 * through getter and setter pairs. Of the getters, only getIs_auth alters the stored value on the
 * way out.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;
import java.util.List;

public class ClubBean2 implements Serializable{

	private long user_id;
	private String club_name;
	private String club_logo;
	private String member_type;
	private String club_type;
	private String is_auth;
	/**
	 * Returns "0" when is_auth was never set or was set to null, so callers comparing the string
	 * never get null; any other value, including an empty string, comes back unchanged.
	 */
	public String getIs_auth() {
		return is_auth==null?"0":is_auth;
	}
	public void setIs_auth(String is_auth) {
		this.is_auth = is_auth;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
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
	public String getMember_type() {
		return member_type;
	}
	public void setMember_type(String member_type) {
		this.member_type = member_type;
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
	public int getPraiseCnt() {
		return praiseCnt;
	}
	public void setPraiseCnt(int praiseCnt) {
		this.praiseCnt = praiseCnt;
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
	public int getCaredFlg() {
		return caredFlg;
	}
	public void setCaredFlg(int caredFlg) {
		this.caredFlg = caredFlg;
	}
	public List<ActsBean> getActs() {
		return acts;
	}
	public void setActs(List<ActsBean> acts) {
		this.acts = acts;
	}
	public int getSignupCnt() {
		return signupCnt;
	}
	public void setSignupCnt(int signupCnt) {
		this.signupCnt = signupCnt;
	}
	private int club_member_cnt;
	private String club_profile;
	private int praiseCnt;
	private int actCnt;
	private int signupCnt;
	
	/**
	 * Inner, non-static class, so each ActsBean is bound to an enclosing ClubBean2, and Java
	 * serialization of an ActsBean also writes that enclosing object; it holds one activity's id,
	 * title and cover.
	 */
	public class ActsBean implements Serializable{
		private long act_id;
		private String act_title;
		private String act_cover;
		public long getAct_id() {
			return act_id;
		}
		public void setAct_id(long act_id) {
			this.act_id = act_id;
		}
		public String getAct_title() {
			return act_title;
		}
		public void setAct_title(String act_title) {
			this.act_title = act_title;
		}
		public String getAct_cover() {
			return act_cover;
		}
		public void setAct_cover(String act_cover) {
			this.act_cover = act_cover;
		}
	}
	private int shareCnt;
	private int caredFlg;
	/**
	 * Package-private, unlike the other fields, and null until setActs is called; getActs hands
	 * back this same list object.
	 */
	List<ActsBean> acts;
	
}
