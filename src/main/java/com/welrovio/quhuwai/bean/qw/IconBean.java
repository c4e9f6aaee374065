/*
 * Serializable icon record holding two strings and the integer icon_prority.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;

public class IconBean implements Serializable{
	public String icon_url;
	public String icon_name;
	public int icon_prority;
}
