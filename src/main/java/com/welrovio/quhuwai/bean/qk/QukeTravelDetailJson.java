/*
 * Response wrapper for a travel detail: a public list of QukeTravelDetailBean, each holding the
 * trip's text, dates, counters, media sizes, like flag, author, Share items and their total count.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class QukeTravelDetailJson extends BaseJsonObj {
    public List<QukeTravelDetailBean> resultList;

    /**
     * Unlike QukeActDetailBean it has no cost, end date or limit fields; being non-static, it
     * needs an enclosing QukeTravelDetailJson.
     */
    public class QukeTravelDetailBean implements Serializable {
        public long act_id;
        public long user_id;
        public int act_type;
        public String act_title;
        public String act_cover;
        public String act_tips;
        public String act_contact;
        public int city_id;
        public int province_id;
        public String act_stdate;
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
        public String nickname;
        public String avatar;
        public List<Share> share;
        public int find_count;//							发现的分享总数量
    }

}
