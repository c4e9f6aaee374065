/*
 * Serializable data for one pager slide: image, id, type, links, title, text and content type.
 */
package com.welrovio.quhuwai.views.viewpager;

import java.io.Serializable;

/**
 * Viewpager图片和链接bean
 *
 */
public class ViewPgerBean implements Serializable
{

	public String imageUrl;
	public String id;
	public String type;
	public String wapUrl;
	public String title;
	public String videoUrl;
	public String content;
	public int content_type;

	
}
