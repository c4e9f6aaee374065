/*
 * Serializable data holder for one activity listed under an expert user: type, title, cost, place
 * ids, start and end dates, days, counters, cover and creation time.
 */
package com.welrovio.quhuwai.bean.qk;

import java.io.Serializable;

/**
 * 达人活动
 */
public class ActsBean implements Serializable {
    public long act_id;
    public int act_type;
    public String act_title;
    public double act_cost;
    public int city_id;
    public String act_stdate;
    public String act_enddate;
    public int act_days;
    public int province_id;
    public int discuss_count;
    public int praise_count;
    public int view_count;
    public String act_cover;
    public String act_create_time;
}
