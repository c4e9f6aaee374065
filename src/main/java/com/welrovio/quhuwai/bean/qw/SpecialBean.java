/*
 * Serializable feature record; it shares its simple name with the zx SpecialBean, so imports must
 * name the right package.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;

public class SpecialBean implements Serializable{

	public long feature_id;
	public String feature_title;
	public int img_width;
	public int img_height;
	public String feature_keyword;
	public String feature_content;
	public String feature_cover;
	public String feature_img;
	public String create_time;
	public int view_count;
}
