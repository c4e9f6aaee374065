/*
 * Plain serializable holder for one activity summary: ids, author display strings, date strings,
 * day count, cost and counters. Every field is public and set directly by callers; unset numbers
 * read zero and unset strings null.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;

public class ActivitySimpleJSON implements Serializable {
    public long act_id;
    public long user_id;
    public String nickname;
    public String avatar;
    public int act_type;
    public String act_stdate;
    public String act_enddate;
    public int act_days;
    public String act_title;
    public String act_cover;
    public double act_cost;
    public String act_create_time;
    public int discuss_count;
    public int praise_count;
    public int view_count;
    public int province_id;
    public int city_id;
}
