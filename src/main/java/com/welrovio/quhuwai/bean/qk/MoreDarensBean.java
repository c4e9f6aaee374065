/*
 * Serializable entry of the more-experts list: user id, type, nickname, intro and description,
 * vertical and horizontal covers, rating and auth flag, plus one featured GuidesBean.
 */
package com.welrovio.quhuwai.bean.qk;

import java.io.Serializable;

/**
 * 更多达人
 */
public class MoreDarensBean implements Serializable {
        public long user_id;
        public int member_type;
        public String nickname;
        public String avatar;// 头像
        public String intro;// 简介
        public String mdescription;// 内容介绍
        public String cover_vertical;//竖版封面
        public String cover_horizontal;//横版封面
        public int  rate_id;//0佚名 1真实用户 2达人
        public int is_auth;
        public GuidesBean guide;
}
