/*
 * Holds one shared post: its id, text, duration, type, coordinates and altitude as strings, time,
 * praise and discuss counts, address, image and video URLs and a web path. It also holds the
 * friend who posted it, in a nested FriendsBean. All fields are private and each has a getter and
 * setter, and the nested friend record has its own three accessor pairs.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;

public class QwqShareBean implements Serializable {

    /**
     * This FriendsBean is the inner class declared below, which hides the top-level FriendsBean of
     * the same package. Code in this class that means the other class must use its fully qualified
     * name.
     */
    private FriendsBean friends;

    /**
     * As a non-static inner class, a FriendsBean can only be created through an existing
     * QwqShareBean, for example outer.new FriendsBean(), and it keeps a reference back to that
     * instance.
     */
    public class FriendsBean implements Serializable {

        private long friend_userid;
        private String friend_nickname;
        private String friend_avatar;

		public long getFriend_userid() {
			return friend_userid;
		}

		public void setFriend_userid(long friend_userid) {
			this.friend_userid = friend_userid;
		}

		public String getFriend_nickname() {
			return friend_nickname;
		}

		public void setFriend_nickname(String friend_nickname) {
			this.friend_nickname = friend_nickname;
		}

		public String getFriend_avatar() {
			return friend_avatar;
		}

		public void setFriend_avatar(String friend_avatar) {
			this.friend_avatar = friend_avatar;
		}
        
        
    }

    private long fp_id;
    private String fp_content;
    private int time_length;/* 时长 */
    private String fp_type;
    /**
     * Longitude, latitude and altitude stay as strings. Callers must parse them before doing any
     * arithmetic, and a null or non-numeric value fails at that point, not here.
     */
    private String fp_longitude;
    private String fp_latitude;
    private String fp_altitude;
    private String fp_time;
    private int praiseCnt;
    private int discussCnt;
    private String fp_address;
    private String fp_img;
    private String fp_video;
    private String wapurl;
    public long getFp_id() {
		return fp_id;
	}

	public String getFp_img() {
		return fp_img;
	}

	public void setFp_img(String fp_img) {
		this.fp_img = fp_img;
	}

	public String getFp_video() {
		return fp_video;
	}

	public void setFp_video(String fp_video) {
		this.fp_video = fp_video;
	}

	public String getFp_address() {
		return fp_address;
	}

	public void setFp_address(String fp_address) {
		this.fp_address = fp_address;
	}

	

	public void setFp_id(long fp_id) {
		this.fp_id = fp_id;
	}

	public String getFp_content() {
		return fp_content;
	}

	public String getWapurl() {
		return wapurl;
	}

	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}

	public void setFp_content(String fp_content) {
		this.fp_content = fp_content;
	}

	public int getTime_length() {
		return time_length;
	}

	public void setTime_length(int time_length) {
		this.time_length = time_length;
	}

	public String getFp_type() {
		return fp_type;
	}

	public void setFp_type(String fp_type) {
		this.fp_type = fp_type;
	}

	public String getFp_longitude() {
		return fp_longitude;
	}

	public void setFp_longitude(String fp_longitude) {
		this.fp_longitude = fp_longitude;
	}

	public String getFp_latitude() {
		return fp_latitude;
	}

	public void setFp_latitude(String fp_latitude) {
		this.fp_latitude = fp_latitude;
	}

	public String getFp_altitude() {
		return fp_altitude;
	}

	public void setFp_altitude(String fp_altitude) {
		this.fp_altitude = fp_altitude;
	}

	public String getFp_time() {
		return fp_time;
	}

	public void setFp_time(String fp_time) {
		this.fp_time = fp_time;
	}

	public int getPraiseCnt() {
		return praiseCnt;
	}

	public void setPraiseCnt(int praiseCnt) {
		this.praiseCnt = praiseCnt;
	}

	public int getDiscussCnt() {
		return discussCnt;
	}

	public void setDiscussCnt(int discussCnt) {
		this.discussCnt = discussCnt;
	}

	public FriendsBean getFriends() {
        return friends;
    }

    /**
     * setFriends replaces the reference. friends is null until it is set, so getFriends can return
     * null.
     */
    public void setFriends(FriendsBean friends) {
        this.friends = friends;
    }
}
