/*
 * A BaseJsonObj that holds a private list of CaredBean records, each describing one user through
 * profile strings, a note name, activity and follower counters, and a cared flag. CaredBean is an
 * inner, non-static class, so every instance is bound to an enclosing CaredBeanRes. Its getIs_auth
 * returns the string 0 when is_auth is null.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

public class CaredBeanRes extends BaseJsonObj{
	
	private List<CaredBean> resultList;
	
	

	public List<CaredBean> getResultList() {
		return resultList;
	}



	public void setResultList(List<CaredBean> resultList) {
		this.resultList = resultList;
	}



	/**
	 * Because this class is not static, code outside CaredBeanRes must create one as
	 * outerInstance.new CaredBean().
	 */
	public class CaredBean{
		
		private long user_id;
		private String nickname;
		private String avatar;
		private String intro;
		/**
		 * gender is the only public field and has no accessors, so it is read and written
		 * directly.
		 */
		public int gender;

		/**
		 * rate_id is an int here, whereas DiscussList keeps rate_id as a long.
		 */
		private int rate_id;
		private String member_type;
		
		private String friend_notename;
		/**
		 * These counters stay 0 until set and are not validated.
		 */
		private int praiseCnt;
		private int actCnt;
		private int shareCnt;
		
		private int fansCnt;
		private int caredCnt;
		private int caredFlg;

		private String is_auth;

		/**
		 * A null is_auth comes back as the string 0, and any stored value, such as 1, is returned
		 * unchanged.
		 */
		public java.lang.String getIs_auth() {
			return is_auth==null?"0":is_auth;
		}

		public void setIs_auth(java.lang.String is_auth) {
			this.is_auth = is_auth;
		}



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

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public int getRate_id() {
			return rate_id;
		}

		public void setRate_id(int rate_id) {
			this.rate_id = rate_id;
		}

		public String getMember_type() {
			return member_type;
		}

		public void setMember_type(String member_type) {
			this.member_type = member_type;
		}

		public String getFriend_notename() {
			return friend_notename;
		}

		public void setFriend_notename(String friend_notename) {
			this.friend_notename = friend_notename;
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



		public int getFansCnt() {
			return fansCnt;
		}



		public void setFansCnt(int fansCnt) {
			this.fansCnt = fansCnt;
		}



		public int getCaredCnt() {
			return caredCnt;
		}



		public void setCaredCnt(int caredCnt) {
			this.caredCnt = caredCnt;
		}



		public int getCaredFlg() {
			return caredFlg;
		}



		public void setCaredFlg(int caredFlg) {
			this.caredFlg = caredFlg;
		}
	}

}
