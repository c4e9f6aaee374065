/*
 * Serializable scene record used by RealscenesBeanJson, QkHomepagerBean and destination details,
 * holding author, media, location and counters as public fields.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;

public class RealscenesBean implements Serializable {
    public long scene_id;
    /**
     * This user_id is an int, while RealSceneJSON stores it as a long.
     */
    public int user_id;

    public String nickname;
    public String avatar;

    public String scene_title;
    public int scene_type;
    public String scene_img;
    public String scene_video;
    public String scene_content;
    
    public String scene_time;
    public String scene_lati;
    public String scene_longi;
    /**
     * scene_alti and media_time are Strings here, unlike the numeric fields in RealSceneJSON, so
     * copying values between the two classes needs conversion.
     */
    public String scene_alti;
    public String scene_address;
    public int region_id;
    public long destination_id;
    
    public String destination_name;
	public int media_type;
    public int media_width;
    public int media_height;
    public String media_time;
    public String wapurl;
    public int type;

    public int priase_count;
    public int discuss_count;
    public int view_count;

}
