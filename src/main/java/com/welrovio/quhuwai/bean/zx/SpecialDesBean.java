/*
 * Content block record; content_type is a String, while width and height are ints.
 */
package com.welrovio.quhuwai.bean.zx;

public class SpecialDesBean {
	/**
	 * 描述，图片地址，宽，高
	 */
	public String poster;
	public String src;
	public int width;
	public int height;
	public String content;
	public String content_type;
}
