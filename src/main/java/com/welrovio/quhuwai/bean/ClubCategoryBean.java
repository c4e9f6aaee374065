/*
 * Plain name and value pair with setters. Until they are set, value is 0 and name is null.
 */
package com.welrovio.quhuwai.bean;

/** A filter choice: shown name and the value sent to the backend. */
public class ClubCategoryBean {
	private String name;
	private int value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
