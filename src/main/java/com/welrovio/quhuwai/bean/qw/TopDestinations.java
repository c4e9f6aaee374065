/*
 * Destination summary with ids, rank index, name, one image string, summary and time, listed by
 * DestinationsJson and TopregionInfosBean.
 */
package com.welrovio.quhuwai.bean.qw;

public class TopDestinations {
    public int destination_id;
    public int region_id;
    public int top_index;
    public String destination_name;
    public String destination_img1;
    public String destination_summary;
    public String destination_time;
}
