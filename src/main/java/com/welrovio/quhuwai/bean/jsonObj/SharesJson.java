/*
 * Response wrapper adding a list of ShareResult records to BaseJsonObj; the getter returns the
 * stored list itself, null until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.ShareResult;

import java.util.List;

public class SharesJson extends BaseJsonObj
{
	private List<ShareResult> resultList;

	public List<ShareResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<ShareResult> resultList) {
		this.resultList = resultList;
	}
}
