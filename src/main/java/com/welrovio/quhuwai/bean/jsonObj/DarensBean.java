/*
 * Carries a user's public profile, counters, care flag and a list of activities as public fields;
 * only user_id also has an accessor pair.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class DarensBean implements Serializable {
	public long user_id;
	public long rate_id;
	public String nickname;
	public String avatar;
	public int gender;
	public String intro;
	public String is_auth;
	public String member_type;
	public int shareCnt;
	public int fansCnt;
	public int praiseCnt;
	public int actCnt;
	public List<DactBean> acts;
	public int caredFlg;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	/**
	 * DactBean is an inner, non-static class, so each instance keeps a reference to the DarensBean
	 * that created it and cannot be built without one.
	 */
	public class DactBean implements Serializable{
		public long act_id;
		public String act_title;
		public String act_cover;
	}
}
