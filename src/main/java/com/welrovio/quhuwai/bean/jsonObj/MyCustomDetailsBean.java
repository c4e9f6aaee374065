/*
 * Pairs a date string with a list of ShareBeanListFound. The list is typed as ArrayList rather
 * than List, so setList accepts only ArrayList or its subclasses.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCustomDetailsBean implements Serializable {

	private String datestr;

	private ArrayList<ShareBeanListFound> list;

	public String getDatestr() {
		return datestr;
	}

	public void setDatestr(String datestr) {
		this.datestr = datestr;
	}

	public ArrayList<ShareBeanListFound> getList() {
		return list;
	}

	public void setList(ArrayList<ShareBeanListFound> list) {
		this.list = list;
	}

}
