/*
 * Holds a share's id, content, type, wapurl and time_length; this class is not Serializable.
 */
package com.welrovio.quhuwai.bean;

/**
 * @ClassName: ShareTo
 */
public class ShareTo {
	public String fp_content;
	public long fp_id;
	public String fp_type;
	public String wapurl;
	public int time_length;
}
