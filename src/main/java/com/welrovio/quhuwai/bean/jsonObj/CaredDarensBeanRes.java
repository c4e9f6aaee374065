/*
 * Reply whose resultList holds CaredDarens entries of user id, nickname and avatar. The list has
 * no initial value, so it stays null until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

/** Experts (darens) the user follows. */
public class CaredDarensBeanRes extends BaseJsonObj {
	private List<CaredDarens> resultList;

	public List<CaredDarens> getResultList() {
		return resultList;
	}

	public void setResultList(List<CaredDarens> resultList) {
		this.resultList = resultList;
	}

	/**
	 * Static nested, so it can be instantiated on its own without an enclosing reply object.
	 */
	public static class CaredDarens {
		private long user_id;
		private String nickname;
		private String avatar;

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
	}
}
