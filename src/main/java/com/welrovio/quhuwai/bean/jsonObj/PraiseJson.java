/*
 * Extends BaseJsonObj with a list of PraiseResult items from the parent bean package; the list is
 * null until setResultList runs.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.PraiseResult;

import java.util.List;

/**
 * 点赞
 * 
 */
public class PraiseJson extends BaseJsonObj {

	private List<PraiseResult> resultList;

	public List<PraiseResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<PraiseResult> resultList) {
		this.resultList = resultList;
	}

}
