/*
 * Holds a server response whose resultList carries MyAtcivityBean records, next to whatever
 * BaseJsonObj declares; the list stays null until set.
 */
package com.welrovio.quhuwai.bean;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class AtcivityJson extends BaseJsonObj implements Serializable{
	private List<MyAtcivityBean>  resultList;
	public List<MyAtcivityBean> getResultList() {
		return resultList;
	}
	public void setResultList(List<MyAtcivityBean> resultList) {
		this.resultList = resultList;
	}
	

}
