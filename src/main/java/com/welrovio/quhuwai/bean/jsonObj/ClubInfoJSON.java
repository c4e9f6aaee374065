/*
 * Reply type whose resultList of ClubInfo has no default. Check it is non-null and non-empty
 * before reading element 0.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.ClubInfo;

import java.util.List;

/** A club's information (resultList[0]). */
public class ClubInfoJSON extends BaseJsonObj {
	private List<ClubInfo> resultList;

	public List<ClubInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<ClubInfo> resultList) {
		this.resultList = resultList;
	}
}
