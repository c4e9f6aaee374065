/*
 * Carries a BaseJsonObj response plus a list of ClubDynamic items; the getter returns the stored
 * list itself, not a copy.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.ClubDynamic;

import java.util.List;

public class ClubDynamicJSON extends BaseJsonObj {
	private List<ClubDynamic> resultList;

	public List<ClubDynamic> getResultList() {
		return resultList;
	}

	public void setResultList(List<ClubDynamic> resultList) {
		this.resultList = resultList;
	}

}
