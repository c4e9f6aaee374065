/*
 * Extends BaseJsonObj with a list of Discuss items from the parent bean package, not the
 * DiscussBean class defined in this package.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.Discuss;

import java.util.List;

/**
 * 评论JSON
 * 
 */
public class DiscussJson extends BaseJsonObj {

	private List<Discuss> resultList;

	public List<Discuss> getResultList() {
		return resultList;
	}

	public void setResultList(List<Discuss> resultList) {
		this.resultList = resultList;
	}

}
