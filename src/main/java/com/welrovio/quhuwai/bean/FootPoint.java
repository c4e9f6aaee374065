/*
 * One recorded point: an id, content text, content type, address, coordinates and altitude as
 * strings, an audio length and a time, all held in public fields that fastjson reads and writes.
 * getContentJson turns the whole point into a JSON string.
 */
package com.welrovio.quhuwai.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 足迹中的点(数据库)
 * 
 */
public class FootPoint implements Serializable {

	@JSONField
	public long fp_id;// fp_id: 足迹编号
	@JSONField
	public String fp_content;// fp_content: 内容(json)
	@JSONField
	public String fp_type;// fp_type: 点的内容类型（文字，语音，图片...）
	@JSONField
	public String fp_address;// fp_address: 地址
	@JSONField
	public String fp_longitude;// fp_longitude: 经度
	@JSONField
	public String fp_latitude;// fp_latitude: 纬度
	@JSONField
	public String fp_altitude;// fp_altitude: 海拔
	@JSONField
	public int time_length;// time_length: 声音文件长度
	@JSONField
	public String fp_time;// fp_time: 记录时间yyyy-mm-dd hh:mi

	/**
	 * Sets all nine fields in declaration order.
	 */
	public FootPoint(long fp_id, String fp_content, String fp_type,
			String fp_address, String fp_longitude, String fp_latitude,
			String fp_altitude, int time_length, String fp_time) {
		super();
		this.fp_id = fp_id;
		this.fp_content = fp_content;
		this.fp_type = fp_type;
		this.fp_address = fp_address;
		this.fp_longitude = fp_longitude;
		this.fp_latitude = fp_latitude;
		this.fp_altitude = fp_altitude;
		this.time_length = time_length;
		this.fp_time = fp_time;
	}
	
	/**
	 * Leaves every field at its default, for parsers that build the object before filling it.
	 */
	public FootPoint() {
		super();
	}

	/**
	 * Excluded in both directions so fastjson does not treat this getter as a contentJson
	 * property, which would make toJSONString call itself without end.
	 */
	@JSONField(deserialize=false,serialize=false)
	public String getContentJson(){
		return JSON.toJSONString(this);//转化成json
	}
	
	
	@Override
	public String toString() {
		return "FootPoint [fp_id=" + fp_id + ", fp_content=" + fp_content
				+ ", fp_type=" + fp_type + ", fp_address=" + fp_address
				+ ", fp_longitude=" + fp_longitude + ", fp_latitude="
				+ fp_latitude + ", fp_altitude=" + fp_altitude
				+ ", time_length=" + time_length + ", fp_time=" + fp_time + "]";
	}
}
