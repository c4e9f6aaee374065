/*
 * Wraps a response that adds one list of ClubDynamicDetail items to BaseJsonObj; the list is null
 * until setResultList is called.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.ClubDynamicDetail;

import java.util.List;

public class ClubDynamicDetailJson extends BaseJsonObj{
	private List<ClubDynamicDetail> resultList;

	public List<ClubDynamicDetail> getResultList() {
		return resultList;
	}

	public void setResultList(List<ClubDynamicDetail> resultList) {
		this.resultList = resultList;
	}

}
