package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

/**
 * Holds one user entry of a ranking as plain Serializable fields with getters and setters and no
 * logic or validation.
 */
public class RankDarenBean implements Serializable{
	private long user_id;// 用户ID
	private String nickname;// 昵称
	private String avatar;// 头像
	/**
	 * The flag is kept as an int, so values other than 0 and 1 are stored as given; an unset flag
	 * reads 0.
	 */
	private int caredFlg;// 0=未关注;1=已关注
	private int fanscnt;// 粉丝数量
	private int actCnt;// 本月参与活动数量
	private String intro;//简介
	/**
	 * Like user_id, this is a long that defaults to 0 until set.
	 */
	private long rate_id;
    
	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCaredFlg() {
		return caredFlg;
	}

	public void setCaredFlg(int caredFlg) {
		this.caredFlg = caredFlg;
	}

	public int getFanscnt() {
		return fanscnt;
	}

	public void setFanscnt(int fanscnt) {
		this.fanscnt = fanscnt;
	}

	public int getActCnt() {
		return actCnt;
	}

	public void setActCnt(int actCnt) {
		this.actCnt = actCnt;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public long getRate_id() {
		return rate_id;
	}

	public void setRate_id(long rate_id) {
		this.rate_id = rate_id;
	}

}
