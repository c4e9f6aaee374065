/*
 * Feature header record, like qw SpecialBean plus feature_type but without content or view count.
 */
package com.welrovio.quhuwai.bean.zx;

public class SpecialHeanderBean {

	public long feature_id;
	public String feature_title;
	public int feature_type;
	public int img_width;
	public int img_height;
	public String feature_keyword;
	public String feature_cover;
	public String feature_img;
	public String create_time;
}
