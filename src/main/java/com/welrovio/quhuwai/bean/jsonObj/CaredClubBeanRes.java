/*
 * Reply whose resultList holds CaredClubs entries of id, name and logo. The list has no initial
 * value, so it is null until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

/** Clubs the user follows. */
public class CaredClubBeanRes extends BaseJsonObj {
	private List<CaredClubs> resultList;

	public List<CaredClubs> getResultList() {
		return resultList;
	}

	public void setResultList(List<CaredClubs> resultList) {
		this.resultList = resultList;
	}

	/**
	 * Static nested, so it can be created without an outer reply instance, as reflective parsers
	 * require.
	 */
	public static class CaredClubs {
		private long club_id;
		private String club_name;
		private String club_logo;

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

		public String getClub_logo() {
			return club_logo;
		}

		public void setClub_logo(String club_logo) {
			this.club_logo = club_logo;
		}
	}
}
