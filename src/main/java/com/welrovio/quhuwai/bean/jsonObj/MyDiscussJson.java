/*
 * Extends BaseJsonObj with a list of FindDiscuss items from the parent bean package, which is null
 * until setResultList is called.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.FindDiscuss;

import java.util.List;

public class MyDiscussJson extends BaseJsonObj {

	private List<FindDiscuss> resultList;

	public List<FindDiscuss> getResultList() {
		return resultList;
	}

	public void setResultList(List<FindDiscuss> resultList) {
		this.resultList = resultList;
	}

}
