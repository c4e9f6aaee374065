/*
 * Serializable grouping of one region id with its top destination and route lists.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;
import java.util.List;

public class TopregionInfosBean implements Serializable{

	public  int region_id;
	public List<TopDestinations> top_destinations;
	public List<WaysBean> top_routes;
}
