/*
 * Serializable profile of an expert user for the detail page: identity, follow state and counts,
 * cover, texts and rating, plus that user's guides and activities as GuidesBean and ActsBean
 * lists.
 */
package com.welrovio.quhuwai.bean.qk;

import java.io.Serializable;
import java.util.List;

/**
 * 进入好玩达人详情
 */
public class MasterActBean implements Serializable {
    public long user_id;
    public String member_type;
    public String nickname;
    public String is_auth;
    public boolean accept_strange;
    public String friend_notename;
    public int city_id;
    public int province_id;
    public int caredCnt;
    public int caredFlg;
    public String avatar;// 头像地址
    public String home_cover;//对内是封面
    public String intro;// 简介
    public int gender;
    public String description;
    public List<GuidesBean> guides;
    public List<ActsBean> acts;
    public int rate_id;//0佚名 1真实用户 2达人
    public int   fansCnt;
}
