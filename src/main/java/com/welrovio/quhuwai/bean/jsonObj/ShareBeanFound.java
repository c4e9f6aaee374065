/*
 * Data holder for one item of a latest-shares feed: the share's content, media, location and
 * counters plus the sharing friend. Its one method fills that friend from a Friend object rather
 * than from parsed data.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import com.welrovio.quhuwai.bean.Friend;

import java.io.Serializable;

/**
 * 福利 发现 最新分享
 * 
 */
public class ShareBeanFound implements Serializable {
    public long act_id;
    public int content_type;// 内容类型 0 普通列表 1网址
    public int discussCnt;
    public String fp_address;
    public String fp_content;
    public long fp_id;
    public String fp_img;
    public String fp_latitude;
    public String fp_longitude;
    public String fp_time;
    public String fp_type;
    public String fp_video;
    public String wapurl;
    public FriendsBean friends;
    public int praiseCnt;
    public boolean islikeOrcomment;
    public boolean isseeMap;
    public int media_height;
    public int media_width;

    /**
     * Always replaces any existing friends value with a new object carrying the Friend's avatar,
     * name and user id.
     */
    public void setFriendfromFriend(Friend friend) {
        friends = new FriendsBean();
        friends.friend_avatar = friend.faceUrl;
        friends.friend_nickname = friend.name;
        friends.friend_userid = Long.valueOf(friend.userid);
    }

}
