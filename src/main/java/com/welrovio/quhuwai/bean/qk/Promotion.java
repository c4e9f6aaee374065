/*
 * Serializable promotion record: id, title, target address, image address, content type, time and
 * the text used when sharing it.
 */
package com.welrovio.quhuwai.bean.qk;

import java.io.Serializable;

/**
 * 趣客推广实体类
 */
public class Promotion implements Serializable {
    public int promotion_id;
    public String promotion_title;
    public String promotion_url;// 网络地址
    public String pic_url;// 图片地址
    public int content_type;// 0-普通推广，1-网址推广
    public String promotion_time;
    public String share_content;
}
