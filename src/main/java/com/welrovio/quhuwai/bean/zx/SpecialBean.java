/*
 * Serializable article-style record in the zx package; here info_type is a String, unlike the int
 * in qw InformationBean.
 */
package com.welrovio.quhuwai.bean.zx;

import java.io.Serializable;

public class SpecialBean implements  Serializable{
	
	public long info_id;
	public String info_title;
	public String info_type;
	public String info_cover;
	public String info_summary;
	public String content_json;
	public String publish_time;
	public int view_count;
	public int discuss_count;
	public String wapurl;

}
