/*
 * Pairs a BaseJsonObj response with a FootPointDetail list that is null until set and is returned
 * uncopied.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.FootPointDetail;

import java.util.List;

public class FootPointDetailJson extends BaseJsonObj {
	private List<FootPointDetail> resultList;

	public List<FootPointDetail> getResultList() {
		return resultList;
	}

	public void setResultList(List<FootPointDetail> resultList) {
		this.resultList = resultList;
	}

}
