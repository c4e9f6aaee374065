/*
 * Holds the EmergencyContact list of a BaseJsonObj response; the field stays null until
 * setResultList assigns it.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.EmergencyContact;

import java.util.List;

public class EmergencyContactJson extends BaseJsonObj{
	private List<EmergencyContact> resultList;

	public List<EmergencyContact> getResultList() {
		return resultList;
	}

	public void setResultList(List<EmergencyContact> resultList) {
		this.resultList = resultList;
	}

}
