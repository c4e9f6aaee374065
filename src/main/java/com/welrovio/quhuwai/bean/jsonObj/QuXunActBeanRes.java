/*
 * Extends BaseJsonObj with a list of QuXunActBean items. Each item holds one entry's id, title,
 * cover and image, type, start and end dates as strings, view count, web path, keyword, priority
 * and cover size. Unlike the sibling result classes shown, this class declares Serializable
 * itself. Each of the thirteen inner fields is private and is reached only through its getter and
 * setter pair.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class QuXunActBeanRes extends BaseJsonObj implements Serializable{
	private List<QuXunActBean> resultList;

	public List<QuXunActBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<QuXunActBean> resultList) {
		this.resultList = resultList;
	}

	/**
	 * QuXunActBean is a non-static inner class, so Java serialization of a single entry also
	 * writes its enclosing QuXunActBeanRes, including the whole resultList.
	 */
	public class QuXunActBean implements Serializable{
		/**
	     *   "inter_id"//趣寻id
	     "inter_title"//标题
	     "inter_cover"//封面
	     "inter_type"//类型
	     "inter_stdate"//开始时间
	     "inter_enddate"//结束时间
	     "view_count"//浏览次数
	     "wapurl"//web路径
	     "inter_img"
	     "inter_keyword"//关键字
	     "inter_priority"//优先级
	     "img_width"//封面宽度
	     "img_height"//封面高度
		 */
		private long inter_id;
		private String inter_title;
		private String inter_cover;
		private int inter_type;
		/**
		 * Start and end dates stay as plain strings; nothing in this class parses or compares
		 * them, so any date ordering has to happen outside it.
		 */
		private String inter_stdate;
		private String inter_enddate;
		private int view_count;
		private String wapurl;
		private String inter_img;
		private String inter_keyword;
		/**
		 * inter_priority is stored exactly as given; this class does no sorting or ranking by it.
		 */
		private int inter_priority;
		private int img_width;
		private int img_height;
		public long getInter_id() {
			return inter_id;
		}
		public void setInter_id(long inter_id) {
			this.inter_id = inter_id;
		}
		public String getInter_title() {
			return inter_title;
		}
		public void setInter_title(String inter_title) {
			this.inter_title = inter_title;
		}
		public String getInter_cover() {
			return inter_cover;
		}
		public void setInter_cover(String inter_cover) {
			this.inter_cover = inter_cover;
		}
		public int getInter_type() {
			return inter_type;
		}
		public void setInter_type(int inter_type) {
			this.inter_type = inter_type;
		}
		public String getInter_stdate() {
			return inter_stdate;
		}
		public void setInter_stdate(String inter_stdate) {
			this.inter_stdate = inter_stdate;
		}
		public String getInter_enddate() {
			return inter_enddate;
		}
		public void setInter_enddate(String inter_enddate) {
			this.inter_enddate = inter_enddate;
		}
		public int getView_count() {
			return view_count;
		}
		public void setView_count(int view_count) {
			this.view_count = view_count;
		}
		public String getWapurl() {
			return wapurl;
		}
		public void setWapurl(String wapurl) {
			this.wapurl = wapurl;
		}
		public String getInter_img() {
			return inter_img;
		}
		public void setInter_img(String inter_img) {
			this.inter_img = inter_img;
		}
		public String getInter_keyword() {
			return inter_keyword;
		}
		public void setInter_keyword(String inter_keyword) {
			this.inter_keyword = inter_keyword;
		}
		public int getInter_priority() {
			return inter_priority;
		}
		public void setInter_priority(int inter_priority) {
			this.inter_priority = inter_priority;
		}
		public int getImg_height() {
			return img_height;
		}
		public void setImg_height(int img_height) {
			this.img_height = img_height;
		}
		public int getImg_width() {
			return img_width;
		}
		public void setImg_width(int img_width) {
			this.img_width = img_width;
		}
		
		
		
		
	}
}
