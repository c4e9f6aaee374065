package com.welrovio.quhuwai.bean.qk;

import java.io.Serializable;

/**
 * 趣客达人推荐实体类
 */
public class Darens implements Serializable {
    public long user_id;
    /**
     * Numeric here, while MasterActBean and QukeDetailBean carry member_type as a String.
     */
    public int member_type;
    public String nickname;
    public String avatar;// 头像地址
    public String intro;// 简介
    public String cover_vertical;//竖版封面
    public String cover_horizontal;//横版封面
    public  int is_auth;
    public int  rate_id;//0佚名 1真实用户 2达人

}
