/*
 * Each Clubbeans holds one activity: its id, title, cover, start and creation times as strings,
 * and its counters as ints. A nested Creater carries the creator's nickname, avatar, gender and
 * is_auth. Both classes are static so they can be created without outer instances. An activity
 * without a creater object leaves that field null.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

/** Activities in a list (hwq/getActs and the club and search lists). */
public class ClubListJson extends BaseJsonObj {
	private List<Clubbeans> resultList;

	public List<Clubbeans> getResultList() {
		return resultList;
	}

	public void setResultList(List<Clubbeans> resultList) {
		this.resultList = resultList;
	}

	public static class Clubbeans {
		private long act_id;
		private String act_title;
		private String act_cover;
		/**
		 * Both times are kept as text, so sorting or formatting them needs parsing.
		 */
		private String act_stdate;
		private String act_create_time;
		/**
		 * act_type and act_day are ints with no meaning assigned here, and they default to 0.
		 */
		private int act_type;
		private int act_day;
		/**
		 * All five counters default to 0 when absent.
		 */
		private int view_count;
		private int signup_count;
		private int praiseCnt;
		private int shareCnt;
		private int discussCnt;
		/**
		 * No default value, so check for null before reading the creator's nickname or avatar.
		 */
		private Creater creater;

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

		public String getAct_stdate() {
			return act_stdate;
		}

		public void setAct_stdate(String act_stdate) {
			this.act_stdate = act_stdate;
		}

		public String getAct_create_time() {
			return act_create_time;
		}

		public void setAct_create_time(String act_create_time) {
			this.act_create_time = act_create_time;
		}

		public int getAct_type() {
			return act_type;
		}

		public void setAct_type(int act_type) {
			this.act_type = act_type;
		}

		public int getAct_day() {
			return act_day;
		}

		public void setAct_day(int act_day) {
			this.act_day = act_day;
		}

		public int getView_count() {
			return view_count;
		}

		public void setView_count(int view_count) {
			this.view_count = view_count;
		}

		public int getSignup_count() {
			return signup_count;
		}

		public void setSignup_count(int signup_count) {
			this.signup_count = signup_count;
		}

		public int getPraiseCnt() {
			return praiseCnt;
		}

		public void setPraiseCnt(int praiseCnt) {
			this.praiseCnt = praiseCnt;
		}

		public int getShareCnt() {
			return shareCnt;
		}

		public void setShareCnt(int shareCnt) {
			this.shareCnt = shareCnt;
		}

		public int getDiscussCnt() {
			return discussCnt;
		}

		public void setDiscussCnt(int discussCnt) {
			this.discussCnt = discussCnt;
		}

		public Creater getCreater() {
			return creater;
		}

		public void setCreater(Creater creater) {
			this.creater = creater;
		}

		/**
		 * Only four creator fields are kept; gender is an int and is_auth a string, as in
		 * UserInfo.
		 */
		public static class Creater {
			private String nickname;
			private String avatar;
			private int gender;
			private String is_auth;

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

			public int getGender() {
				return gender;
			}

			public void setGender(int gender) {
				this.gender = gender;
			}

			public String getIs_auth() {
				return is_auth;
			}

			public void setIs_auth(String is_auth) {
				this.is_auth = is_auth;
			}
		}
	}
}
