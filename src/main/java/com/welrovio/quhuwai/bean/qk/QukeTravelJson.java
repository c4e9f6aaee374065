/*
 * Response wrapper for a travel list: a public list of QukeTravelBean summaries with title, type,
 * place ids, start date, days, counters, cover and creation time.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class QukeTravelJson extends BaseJsonObj {
    public List<QukeTravelBean> resultList;

    public class QukeTravelBean implements Serializable {
        public long act_id;
        public String act_title;
        public int act_type;
        public int city_id;
        public String act_stdate;
        /**
         * Present here but not in QukeActBean, which carries act_cost instead.
         */
        public int find_count;
        public int act_days;
        public int province_id;
        public int discuss_count;
        public int praise_count;
        public int view_count;
        public String act_cover;
        public String act_create_time;
    }

}
