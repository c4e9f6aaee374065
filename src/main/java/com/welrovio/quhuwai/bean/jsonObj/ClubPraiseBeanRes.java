/*
 * Extends BaseJsonObj with a list of ClubPraiseBean entries, which is null until setResultList
 * assigns one.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

public class ClubPraiseBeanRes extends BaseJsonObj{
	private List<ClubPraiseBean> resultList;

	public List<ClubPraiseBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<ClubPraiseBean> resultList) {
		this.resultList = resultList;
	}
	
}
