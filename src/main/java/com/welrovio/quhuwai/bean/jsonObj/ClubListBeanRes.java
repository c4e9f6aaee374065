/*
 * Same shape as ClubBeanRes, but its list holds ClubBean2 from the parent bean package instead of
 * ClubBean.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.ClubBean2;

import java.util.List;

public class ClubListBeanRes extends BaseJsonObj{
	private List<ClubBean2> resultList;

	public List<ClubBean2> getResultList() {
		return resultList;
	}

	public void setResultList(List<ClubBean2> resultList) {
		this.resultList = resultList;
	}	
}
