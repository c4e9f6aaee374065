/*
 * Serializable detail of one share: its location, its praise, discussion and view counters, the
 * collect and praise flags as ints, the praise and discussion lists, and a wapurl.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ShareDetail
 */
public class ShareDetail implements Serializable
{
    public String fp_address;
    public float fp_altitude;
    public long fp_id;
    /**
     * Latitude and longitude are strings, while altitude is a float, so coordinates must be parsed
     * before any arithmetic.
     */
    public String fp_latitude;
    public String fp_longitude;
    public int praiseCnt;
    public int discussCnt;
    public int view_count;
    public int collectFlg;
    public int praiseFlg;
    public List<Praise> praise;
    public List<Discuss> discuss;
    public String wapurl;
}
