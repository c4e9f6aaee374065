/*
 * Full record for one scene: author, media, location, counters and four lists of lighter related
 * records (scenes, activities, guides, routes). It extends BaseJsonObj, so it also carries
 * whatever that base declares, and is itself Serializable.
 */
package com.welrovio.quhuwai.bean.qw;

import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;

import java.io.Serializable;
import java.util.List;

public class RealSceneJSON extends BaseJsonObj implements Serializable {
    public long scene_id;
    public long user_id;
    public String nickname;
    public String avatar;
    public String scene_title;
    public int scene_type;
    public String scene_img;
    public String scene_video;
    public String scene_content;
    public String scene_time;
    /**
     * Latitude and longitude are kept as strings while altitude is a float.
     */
    public String scene_lati;
    public String scene_longi;
    public float scene_alti;
    public String scene_address;
    public int region_id;
    public long destination_id;
    public String scene_key;
    public int discuss_count;
    public int praise_count;
    public int media_height;
    public int media_width;
    public int media_time;
    public int media_type;
    public String wapurl;
    public int view_count;
    /**
     * Integer flag, zero until set.
     */
    public int praiseFlg;

    public List<RealSceneSimpleJSON> relation;
    public List<ActivitySimpleJSON> activity;
    public List<GuideSimpleJSON> guide;
    public List<RouteJSON> route;
}
