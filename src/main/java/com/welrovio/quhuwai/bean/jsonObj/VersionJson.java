/*
 * Response wrapper adding a list of Version records to BaseJsonObj, returned as stored and null
 * until set.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.Version;

import java.util.List;

public class VersionJson extends BaseJsonObj
{
	private List<Version> resultList;

	public List<Version> getResultList() {
		return resultList;
	}

	public void setResultList(List<Version> resultList) {
		this.resultList = resultList;
	}
}
