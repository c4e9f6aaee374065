/*
 * Wraps a MyLocation with index, isFirst, pingyin and szm values; serializing an instance also
 * requires MyLocation to be Serializable.
 */
package com.welrovio.quhuwai.bean;

import com.welrovio.quhuwai.db.bean.MyLocation;

import java.io.Serializable;

/**
 * @ClassName: RankLocation
 */
public class RankLocation implements Serializable
{
    /** 显示索引 */
    public String index;
    /** 是否是第一个 */
    public boolean isFirst;
    
    public String pingyin;
    
    public String szm;
    
    public MyLocation location;
}
