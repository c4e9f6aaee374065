/*
 * Serializable pair of strings, an image URL and a page URL, both null until assigned.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;

public class AdBean implements Serializable{

	public String img_url;
	public String wap_url;
}
