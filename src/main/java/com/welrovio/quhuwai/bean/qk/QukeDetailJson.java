/*
 * Response wrapper for an expert's profile: a public list of QukeDetailBean, each with identity,
 * texts, cover, follow state and counts, place ids and rating.
 */
package com.welrovio.quhuwai.bean.qk;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class QukeDetailJson extends BaseJsonObj {
    public List<QukeDetailBean> resultList;

    public class QukeDetailBean implements Serializable {
        public long user_id;
        public String member_type;
        public String nickname;
        public String avatar;// 头像地址
        public String intro;// 简介
        public String is_auth;
        public String friend_notename;
        public String home_cover;
        public String description;// 详细
        /**
         * Boxed Boolean, so it can be null, and unboxing it then throws NullPointerException.
         */
        public Boolean accept_strange;
        public int gender;
        public int caredCnt;
        public int caredFlg;
        public int city_id;
        public int province_id;
        public int rate_id;//0佚名 1真实用户 2达人
        public   int   fansCnt;
    }

}
