/*
 * Describes one media item: an image or video URL, a tag, coordinates kept as strings, text, a
 * kind flag in index and the media's pixel width and height.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

public class LdBean implements Serializable {
	/** 视频或图的url */
	public String fp_img;
	
	
	/** 发现分享对应的tag*/
	public String fp_tag;
	
	
	/** 经度 */
	public String fp_longitude;
	
	/** 纬度 */
	public String fp_latitude;
	
	/** 描述 */
	public String fp_content;
	
	
	
	
	/** vedio广告视频的url */
	public String fp_video;
	/**0:图，1广告*/
	public int index;
	
	/** 发现分享图片的实际宽度*/
	public int media_width;
	
	/** 发现分享图片的实际高度*/
	public int media_height;
}
