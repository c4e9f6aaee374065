/*
 * Carries a BaseJsonObj response whose list holds share items. Each item has content, location,
 * time and counts, plus an optional nested friend record. QwqShareBean and FriendsBean are
 * non-static inner classes, so each QwqShareBean belongs to a QwqShareBeanRes and each FriendsBean
 * to a QwqShareBean, and creating one needs an enclosing instance. No class holds logic: values go
 * in through setters and come out through getters unchanged.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class QwqShareBeanRes extends BaseJsonObj implements Serializable {
	private List<QwqShareBean> resultList;

	public List<QwqShareBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<QwqShareBean> resultList) {
		this.resultList = resultList;
	}

	/**
	 * Its outer class is Serializable, so serializing one of these also writes the enclosing
	 * QwqShareBeanRes through the hidden outer reference.
	 */
	public class QwqShareBean implements Serializable{
		private long fp_id;
		private String fp_content;// 显示内容
		/**
		 * This is an int, so an unset duration reads 0.
		 */
		private int time_length;// 语音时长
		private String fp_type;// 参考ftype-list
		/**
		 * Longitude, latitude and altitude are Strings and must be parsed before any numeric use.
		 */
		private String fp_longitude;// 经度
		private String fp_latitude;// 纬度
		private String fp_altitude;// 高度
		private String fp_time;// 关系发生时间
		/**
		 * Both counts are int and default to 0 when never set.
		 */
		private int praiseCnt;// 点赞数量
		private int discussCnt;// 评论数量
        private String wapurl;
        
		public long getFp_id() {
			return fp_id;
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

		/**
		 * This field is declared after the accessors but belongs to the same item. It stays null
		 * when no friend was set, so callers should check it before reading from it.
		 */
		private FriendsBean friends;

		public FriendsBean getFriends() {
			return friends;
		}

		public void setFriends(FriendsBean friends) {
			this.friends = friends;
		}

		public class FriendsBean implements Serializable{
			/**
			 * The user id is a long and reads 0 until set, while the nickname and avatar read
			 * null.
			 */
			private long friend_userid;
			private String friend_nickname;// 昵称
			private String friend_avatar;// 头像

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
	}

}
