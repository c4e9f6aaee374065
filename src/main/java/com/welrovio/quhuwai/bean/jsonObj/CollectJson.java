/*
 * Extends BaseJsonObj with a list of CollectResult items from the parent bean package; the list
 * field is null until it is set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.CollectResult;

import java.util.List;

/**
 * 收藏JSON
 * 
 */
public class CollectJson extends BaseJsonObj {

	private List<CollectResult> resultList;

	public List<CollectResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<CollectResult> resultList) {
		this.resultList = resultList;
	}

}
