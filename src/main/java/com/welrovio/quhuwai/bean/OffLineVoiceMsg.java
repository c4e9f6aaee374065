/*
 * Voice message data pairing a file Url with its time length, both set through the two-argument
 * constructor.
 */
package com.welrovio.quhuwai.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OffLineVoiceMsg {
	   public OffLineVoiceMsg(String url,int time) {
		   this.Url=url;
		   this.time=time;
		}
	   @JSONField   
	   public String Url;//文件URL
	   @JSONField   
	   public int time;  //信息时间长度
}
