/*
 * Serializable share record listed under an activity or trip: id, text, address, image and video,
 * coordinates as strings with an int altitude, tag, counters, time, link and media size.
 */
package com.welrovio.quhuwai.bean.qk;

import java.io.Serializable;

public class Share implements Serializable {
    public long fp_id;
    public String fp_content;
    public String fp_address;
    public String fp_img;
    public String fp_video;
    public String fp_latitude;
    public String fp_longitude;
    public int fp_altitude;
    public String fp_tag;
    public int praise_count;
    public int discuss_count;
    public int view_count;
    public String fp_time;
    public String wapurl;// 网址
    public int media_width;
    public int media_height;

}
