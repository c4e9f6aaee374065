/*
 * Route summary used by WaysJson, TopregionInfosBean and destination details; its id is an int.
 */
package com.welrovio.quhuwai.bean.qw;

public class WaysBean {
    public int route_id;
    public int region_id;
    public int city_id;
    public String route_time;
    public String route_title;
    public String route_cover;
    public String route_stdate;
    public String wapurl;
}
