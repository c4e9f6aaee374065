/*
 * Lighter scene record held in RealSceneJSON.relation: ids, title, media fields and counters,
 * without author names, location or time. Here media_time is an int.
 */
package com.welrovio.quhuwai.bean.qw;

import java.io.Serializable;

public class RealSceneSimpleJSON implements Serializable {
    public long scene_id;
    public long user_id;
    public String scene_title;
    public int scene_type;
    public String scene_img;
    public String scene_video;
    public String scene_content;
    public int discuss_count;
    public int praise_count;
    public int view_count;
    public int media_height;
    public int media_width;
    public int media_time;
    public int media_type;
}
