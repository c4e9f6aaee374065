/*
 * Serializable record of one outdoors entry that combines its position, media, text, author,
 * counters and id; HwqBean and ResultList each carry lists of these.
 */
package com.welrovio.quhuwai.bean.hwq;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: Outdoors
 */
public class Outdoors implements Serializable
{
    /** 经度 */
    public String out_longitude;
    /** 纬度 */
    public String out_latitude;
    /** 地址 */
    public String out_address;
    /** 海拔 */
    public float out_altitude;
    /** 类型 */
    public String out_type;
    /** 视频 */
    public String out_video;
    public String out_img1;
    /** 内容信息 */
    public String out_content;
    public long user_id;
    /** 用户头像 */
    public String avatar;
    /** 用户昵称 */
    public String nickname;
    /** 创建时间 */
    public String create_time;
    /** 点赞数量 */
    public int praise_count;
    /** 评论数量 */
    public int discuss_count;
    /** 浏览数量 */
    public int view_count;
    /** 户外ID */
    public long out_id;
    /** 图片集合 */
    public ArrayList<Imgs> imgs;
    /**
     * Width and height are ints with no unit given here, and they stay 0 unless set.
     */
    public int img_width;
    public int img_height;
    public int city_id;
}
