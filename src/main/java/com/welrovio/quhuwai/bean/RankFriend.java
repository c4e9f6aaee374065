/*
 * Wraps a MyGroupUser with an index string and an isFirst flag; toString prints both, then the
 * user's friend_notename.
 */
package com.welrovio.quhuwai.bean;

/**
 * @ClassName: RankFriend
 */
public class RankFriend
{
    /** 显示索引 */
    public String index;
    /** 是否是第一个 */
    public boolean isFirst;
    
    public MyGroupUser friend;
    
    @Override
    public String toString()
    {
        // friend is read without a check, so calling toString while friend is null throws
        // NullPointerException.
        return "RankUserInfo [index=" + index + ", isFirst=" + isFirst + "]" + friend.friend_notename;
    }
    
}
