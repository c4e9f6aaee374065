/*
 * Serializable article record with a string id, cover, summary, title, integer type code and
 * counters; content_json stays a plain String, not parsed objects.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;

public class InformationBean implements Serializable{

		public String info_id;
		public String info_cover;//攻略图片
		public String info_summary;//攻略概要
		public String info_title;//攻略名
		public int info_type;//攻略类型
		public String wapurl;
		public int view_count;
		public int discuss_count;
		public String content_json;
		public String publish_time;
		
}
