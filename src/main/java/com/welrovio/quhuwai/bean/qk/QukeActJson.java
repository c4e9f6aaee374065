/*
 * Response wrapper for an activity list: a public list of QukeActBean summaries with title, type,
 * place ids, start date, days, counters, cover, creation time and cost.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class QukeActJson extends BaseJsonObj {
    public List<QukeActBean> resultList;

    public class QukeActBean implements Serializable {
        public long act_id;
        public String act_title;
        public int act_type;
        public int city_id;
        public String act_stdate;
        public int act_days;
        public int province_id;
        public int discuss_count;
        public int praise_count;
        public int view_count;
        public String act_cover;
        public String act_create_time;
        /**
         * Boxed, so it may be null, unlike the primitive act_cost in ActsBean.
         */
        public Double act_cost;
    }

}
