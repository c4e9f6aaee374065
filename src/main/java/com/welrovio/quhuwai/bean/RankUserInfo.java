/*
 * Wraps a UserInfo with an index string and an isFirst flag; toString prints both, then the user's
 * name.
 */
package com.welrovio.quhuwai.bean;

/**
 * @ClassName: RankUserInfo
 */
public class RankUserInfo
{
    /** 显示索引 */
    public String index;
    /** 是否是第一个 */
    public boolean isFirst;
    
    public UserInfo userinfo;
    
    @Override
    public String toString()
    {
        // userinfo is dereferenced without a check, so calling toString while it is null throws
        // NullPointerException.
        return "RankUserInfo [index=" + index + ", isFirst=" + isFirst + "]" + userinfo.getUsername();
    }
    
}
