/*
 * Serializable guide entry in the expert list: activity id, type and title, place ids, start date,
 * days, counters including find_count, cover, and the author's nickname and avatar.
 */
package com.welrovio.quhuwai.bean.qk;

import java.io.Serializable;

/**
 * 进入好玩达人列表
 */
public class GuidesBean implements Serializable {
    public long act_id;
    public int user_id;
    public int act_type;
    public String act_title;
    public int city_id;
    public String act_stdate;
    public int act_days;
    public int province_id;
    public int discuss_count;
    public int praise_count;
    public int view_count;
    public int find_count;
    public String act_cover;
    public String nickname;
    public String act_create_time;
    public String avatar;
}
