/*
 * Extends BaseJsonObj with a list of ClubBean entries; the list stays null until setResultList
 * assigns one.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.util.List;

public class ClubBeanRes extends BaseJsonObj{

	private List<ClubBean> resultList;

	public List<ClubBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<ClubBean> resultList) {
		this.resultList = resultList;
	}
	
}
