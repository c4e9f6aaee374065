/*
 * Data holder for one entry of the latest-shares list: the share's text, media, location, tag and
 * counters plus the sharing friend. setFriendfromFriend fills friends from a Friend object, using
 * the nested FriendsBean type.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.Friend;

import java.io.Serializable;

/**
 * 发现  最新分享列表项
 * 
 */
public class ShareBeanListFound implements Serializable {
    public long act_id;
    public String act_title;
    public int content_type;// 内容类型 0 普通列表 1网址 2视频
    public int discussCnt;
    public String fp_address;
    public int fp_altitude;
    public String fp_content;
    public long fp_id;
    public String fp_img;
    public String fp_latitude;
    public String fp_longitude;
    public String fp_tag;
    public String fp_time;
    public String fp_type;
    public String fp_video;
    public String wapurl;
    public FriendsBean friends;
    public int praiseCnt;
    public int media_height;
    public int media_width;
    public int time_length;
    public int   section;
    /**
     * Always replaces friends with a fresh FriendsBean; gender, member_type and friend_notename
     * keep their defaults (0 and null).
     */
    public void setFriendfromFriend(Friend friend) {
        friends = new FriendsBean();
        friends.friend_avatar = friend.faceUrl;
        friends.friend_nickname = friend.name;
        friends.friend_userid = Long.valueOf(friend.userid);
    }

    /**
     * Non-static, so each instance keeps a hidden reference to its enclosing ShareBeanListFound,
     * and serializing one also writes that enclosing object.
     */
    public class FriendsBean implements Serializable {
        public String friend_avatar;
        public long friend_userid;
        public String friend_nickname;
        public int gender;
        public String member_type;
        public String friend_notename;
    }
}
