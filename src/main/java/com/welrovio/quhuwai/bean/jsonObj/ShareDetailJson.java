/*
 * Response wrapper adding a list of ShareDetail records to BaseJsonObj; the getter returns the
 * stored list itself, null until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.ShareDetail;

import java.util.List;

public class ShareDetailJson extends BaseJsonObj
{
	private List<ShareDetail> resultList;

	public List<ShareDetail> getResultList() {
		return resultList;
	}

	public void setResultList(List<ShareDetail> resultList) {
		this.resultList = resultList;
	}
}
