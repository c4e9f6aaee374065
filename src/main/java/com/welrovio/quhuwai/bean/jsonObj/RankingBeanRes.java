/*
 * Wraps a BaseJsonObj response whose list holds RankingBean groups. Each group pairs a list of
 * RankDarenBean users with a list of RankClubBean clubs.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class RankingBeanRes extends BaseJsonObj {
	private List<RankingBean> resultList;

	public List<RankingBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<RankingBean> resultList) {
		this.resultList = resultList;
	}

	/**
	 * This is a non-static inner class, so creating one needs an enclosing RankingBeanRes. Both
	 * lists are null until set.
	 */
	public class RankingBean implements Serializable{
		private List<RankDarenBean> daren;
		private List<RankClubBean> club;

		public List<RankClubBean> getClub() {
			return club;
		}

		public void setClub(List<RankClubBean> club) {
			this.club = club;
		}

		public List<RankDarenBean> getDaren() {
			return daren;
		}

		public void setDaren(List<RankDarenBean> daren) {
			this.daren = daren;
		}

	}

}
