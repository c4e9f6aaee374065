/*
 * Public fields for one search result: dates as strings, view, find, praise and discuss counts, a
 * day count, the cost as a double, a cover and region ids.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

public class SearchActbean  implements Serializable{
	public long act_id;
	public String act_title;
	public int act_type;
	public String act_stdate;
	public String act_enddate;
	public int view_count;
	public int find_count;
	public int praise_count;
	public int discuss_count;
	public int act_days;
	public double act_cost;
	public String act_cover;
	public String act_create_time;
	public int province_id;
	public int city_id;
}
