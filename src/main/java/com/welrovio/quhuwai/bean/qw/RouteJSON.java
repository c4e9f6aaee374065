/*
 * Serializable route record held in RealSceneJSON.route; unlike WaysBean it uses a long id and
 * adds a float cost.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;

public class RouteJSON implements Serializable{
    public long route_id;
    public int region_id;
    public int city_id;
    public String route_time;
    public String route_title;
    public String route_cover;
    public String route_stdate;
    public float route_cost;
    public String wapurl;
}
