/*
 * Serializable entry for one share: its id, content and time string, a Friend, praise and
 * discussion lists, time_length and type.
 */
package com.welrovio.quhuwai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: Shares
 */
public class Shares implements Serializable
{
    public long fp_id;
    public String fp_content;
    public String fp_time;
    public Friend friend;
    public List<Praise> praise;
    public List<Discuss> discuss;
    public int time_length;
    public String fp_type;
}
