/*
 * Response wrapper for an activity detail: a public list of QukeActDetailBean, each with the
 * activity's text, cost, dates, counters, media sizes, the viewer's like flag, the author and its
 * Share items.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class QukeActDetailJson extends BaseJsonObj {
    public List<QukeActDetailBean> resultList;

    /**
     * Non-static inner class, so an instance can only be created with an enclosing
     * QukeActDetailJson.
     */
    public class QukeActDetailBean implements Serializable {
        public long act_id;
        public long user_id;
        public int act_type;
        public String act_title;
        public String act_cover;
        public String act_tips;
        /**
         * Boxed Double, so it may be null; unboxing a null value throws NullPointerException.
         */
        public Double act_cost;
        public String act_contact;
        public int act_toplimit;
        public int city_id;
        public int province_id;
        public String act_stdate;
        public String act_enddate;
        public int act_days;
        public int discuss_count;
        public int praise_count;
        public int view_count;
        public int video_width;
        public int video_height;
        public String act_video;
        public int img_width;
        public int img_height;
        public int praiseFlg;// 0-未赞,1-已赞过
        public String act_create_time;
        public String wapurl;// 网址
        public List<Share> share;
        public String act_cost_profile;// 费用说明
        public String nickname;
        public String avatar;
    }

}
