/*
 * Serializable record for one banner: an int id, picture and target URLs, a title, a time string,
 * an int content_type and share text.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

/**
 * @ClassName: BannerBean
 */
public class BannerBean implements Serializable
{
    public int promotion_id;
    public String pic_url;
    public String promotion_url;
    public String promotion_title;
    public String promotion_time;
    public int content_type;
    public String share_content;
}
