/*
 * Serializable guide summary shaped like ActivitySimpleJSON, but without end date or cost and with
 * an extra find_count; all fields are public and default to zero or null.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;

public class GuideSimpleJSON implements Serializable {
    public long act_id;
    public long user_id;
    public String nickname;
    public String avatar;
    public int act_type;
    public String act_stdate;
    public int act_days;
    public String act_title;
    public String act_cover;
    public String act_create_time;
    public int discuss_count;
    public int find_count;
    public int praise_count;
    public int view_count;
    public int province_id;
    public int city_id;

}
