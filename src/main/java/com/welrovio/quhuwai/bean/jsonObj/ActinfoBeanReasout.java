/*
 * A BaseJsonObj response whose private resultList holds ActinfoBean records. Each record is built
 * from primitives, strings and nested static Serializable beans for images, the creator, praises
 * and discussions, plus a share list of ShareBeanListFound. All state sits in private fields
 * reached through plain getters and setters, so the only ordering rule is to set a field before
 * reading it: unset object fields read as null and unset numbers as 0. The one accessor that
 * derives a value is CreaterBean.getIs_auth, which turns a null is_auth into the string 0.
 */
package com.welrovio.quhuwai.bean.jsonObj;

import java.io.Serializable;
import java.util.List;

public class ActinfoBeanReasout extends BaseJsonObj{

	/**
	 * Null until setResultList runs; getResultList returns this same list, so edits made through
	 * it change the wrapper's contents.
	 */
	private List<ActinfoBean> resultList;

	public List<ActinfoBean> getResultList() {
		return resultList;
	}

	public void setResultList(List<ActinfoBean> resultList) {
		this.resultList = resultList;
	}

	/**
	 * Static nested class: an instance holds no outer ActinfoBeanReasout, so it serializes on its
	 * own (it is passed between screens as an Intent extra).
	 */
	public static class ActinfoBean implements Serializable {
		/**
		 * act_id and group_id are longs, while city_id and province_id below are ints.
		 */
		private long act_id;
		private long group_id;

		private String act_title;

		private String act_cover;
		private String act_content;
		private int view_count;
		private String act_contact;
		private int signup_count;
		/**
		 * Start and end dates are kept as raw strings; nothing here parses or orders them, so they
		 * must be parsed before they can be compared.
		 */
		private String act_stdate;
		private String act_enddate;

		private String wapurl;

		/**
		 * These counters are separate from the praise and discuss lists below, and this class does
		 * nothing to keep a count equal to the size of its list.
		 */
		private int praiseCnt;
		private int discussCnt;
		private int collectCnt;

		private String act_create_time;

		/**
		 * These flags are stored as ints, not booleans, and this class attaches no meaning to
		 * their values.
		 */
		private int praiseFlg;
		private int collectFlg;
		private int signupFlg;

		/**
		 * The nested lists and creater are null until they are set, so check them before iterating
		 * or dereferencing.
		 */
		private List<ImgsBean> imgs;

		private CreaterBean creater;

		private List<PraiseBean> praise;
		private List<DiscussBean> discuss;
		/**
		 * For a whole ActinfoBean to serialize, ShareBeanListFound and the list instance held here
		 * must be Serializable too.
		 */
		private List<ShareBeanListFound> share;

		/**
		 * Type, permission and location codes are plain ints; they read 0 when unset and are never
		 * range-checked.
		 */
		private int act_type;
		private int city_id;
		private int act_permission;
		private int province_id;

		private String act_video;
		private int act_day;

		/**
		 * Every getter from here on returns its field unchanged, and every setter overwrites its
		 * field with no validation.
		 */
		public long getAct_id() {
			return act_id;
		}

		public void setAct_id(long act_id) {
			this.act_id = act_id;
		}

		public long getGroup_id() {
			return group_id;
		}

		public void setGroup_id(long group_id) {
			this.group_id = group_id;
		}

		public String getAct_title() {
			return act_title;
		}

		public void setAct_title(String act_title) {
			this.act_title = act_title;
		}

		public String getAct_content() {
			return act_content;
		}

		public void setAct_content(String act_content) {
			this.act_content = act_content;
		}

		public int getView_count() {
			return view_count;
		}

		public void setView_count(int view_count) {
			this.view_count = view_count;
		}

		public String getAct_contact() {
			return act_contact;
		}

		public void setAct_contact(String act_contact) {
			this.act_contact = act_contact;
		}

		public int getSignup_count() {
			return signup_count;
		}

		public void setSignup_count(int signup_count) {
			this.signup_count = signup_count;
		}

		/**
		 * java.lang.String is the same type as String, so the fully qualified name changes
		 * nothing.
		 */
		public java.lang.String getAct_stdate() {
			return act_stdate;
		}

		public void setAct_stdate(java.lang.String act_stdate) {
			this.act_stdate = act_stdate;
		}

		public java.lang.String getAct_enddate() {
			return act_enddate;
		}

		public void setAct_enddate(java.lang.String act_enddate) {
			this.act_enddate = act_enddate;
		}

		public String getWapurl() {
			return wapurl;
		}

		public void setWapurl(String wapurl) {
			this.wapurl = wapurl;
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

		public int getCollectCnt() {
			return collectCnt;
		}

		public void setCollectCnt(int collectCnt) {
			this.collectCnt = collectCnt;
		}

		public String getAct_create_time() {
			return act_create_time;
		}

		public void setAct_create_time(String act_create_time) {
			this.act_create_time = act_create_time;
		}

		public int getPraiseFlg() {
			return praiseFlg;
		}

		public void setPraiseFlg(int praiseFlg) {
			this.praiseFlg = praiseFlg;
		}

		public int getCollectFlg() {
			return collectFlg;
		}

		public void setCollectFlg(int collectFlg) {
			this.collectFlg = collectFlg;
		}

		/**
		 * The matching setter, setSignupFlg, comes after the province accessors rather than beside
		 * this getter.
		 */
		public int getSignupFlg() {
			return signupFlg;
		}

		public int getAct_type() {
			return act_type;
		}

		public void setAct_type(int act_type) {
			this.act_type = act_type;
		}

		public int getCity_id() {
			return city_id;
		}

		public void setCity_id(int city_id) {
			this.city_id = city_id;
		}

		public int getAct_permission() {
			return act_permission;
		}

		public void setAct_permission(int act_permission) {
			this.act_permission = act_permission;
		}

		public int getProvince_id() {
			return province_id;
		}

		public void setProvince_id(int province_id) {
			this.province_id = province_id;
		}

		public void setSignupFlg(int signupFlg) {
			this.signupFlg = signupFlg;
		}

		/**
		 * Returns the stored list itself, so adding to it changes this bean.
		 */
		public List<ImgsBean> getImgs() {
			return imgs;
		}

		public void setImgs(List<ImgsBean> imgs) {
			this.imgs = imgs;
		}

		public CreaterBean getCreater() {
			return creater;
		}

		public void setCreater(CreaterBean creater) {
			this.creater = creater;
		}

		public List<PraiseBean> getPraise() {
			return praise;
		}

		public void setPraise(List<PraiseBean> praise) {
			this.praise = praise;
		}

		public List<DiscussBean> getDiscuss() {
			return discuss;
		}

		public void setDiscuss(List<DiscussBean> discuss) {
			this.discuss = discuss;
		}

		public List<ShareBeanListFound> getShare() {
			return share;
		}

		public void setShare(List<ShareBeanListFound> share) {
			this.share = share;
		}

		public String getAct_video() {
			return act_video;
		}

		public void setAct_video(String act_video) {
			this.act_video = act_video;
		}

		public String getAct_cover() {
			return act_cover;
		}

		public void setAct_cover(String act_cover) {
			this.act_cover = act_cover;
		}

		public int getAct_day() {
			return act_day;
		}

		public void setAct_day(int act_day) {
			this.act_day = act_day;
		}

		/**
		 * Also static, so an instance serializes without any outer object.
		 */
		public static class ImgsBean implements  Serializable {
			/**
			 * Same two fields as Imgs in the hwq package, but private and reached through
			 * accessors.
			 */
			private String img_url;
			private String img_desc;

			public java.lang.String getImg_url() {
				return img_url;
			}

			public void setImg_url(java.lang.String img_url) {
				this.img_url = img_url;
			}

			public java.lang.String getImg_desc() {
				return img_desc;
			}

			public void setImg_desc(java.lang.String img_desc) {
				this.img_desc = img_desc;
			}
		}

		/**
		 * Static like its siblings.
		 */
		public static class CreaterBean implements  Serializable {
			/**
			 * creater_type and creater_id are ints, while user_id below is a long; they are
			 * separate fields and nothing here keeps them consistent.
			 */
			private int creater_type;

			private int creater_id;

			private String avatar;

			private String nickname;

			private String notename;

			private long user_id;

			private int caredFlg;

			private String is_auth;

			/**
			 * Never returns null: an unset or null is_auth reads as the string 0, while a stored
			 * value such as 1 comes back unchanged. The setter stores null as given, so only the
			 * getter applies this default.
			 */
			public java.lang.String getIs_auth() {
				return is_auth==null?"0":is_auth;
			}

			public void setIs_auth(java.lang.String is_auth) {
				this.is_auth = is_auth;
			}


			public int getCaredFlg() {
				return caredFlg;
			}

			public void setCaredFlg(int caredFlg) {
				this.caredFlg = caredFlg;
			}

			public int getCreater_type() {
				return creater_type;
			}

			public void setCreater_type(int creater_type) {
				this.creater_type = creater_type;
			}

			public int getCreater_id() {
				return creater_id;
			}

			public void setCreater_id(int creater_id) {
				this.creater_id = creater_id;
			}

			public java.lang.String getAvatar() {
				return avatar;
			}

			public void setAvatar(java.lang.String avatar) {
				this.avatar = avatar;
			}

			public java.lang.String getNickname() {
				return nickname;
			}

			public void setNickname(java.lang.String nickname) {
				this.nickname = nickname;
			}

			public java.lang.String getNotename() {
				return notename;
			}

			public void setNotename(java.lang.String notename) {
				this.notename = notename;
			}

			public long getUser_id() {
				return user_id;
			}

			public void setUser_id(long user_id) {
				this.user_id = user_id;
			}
		}

		/**
		 * Static like the other nested beans, so it serializes without an outer instance; all
		 * three of its fields are strings, including praise_userid.
		 */
		public static class PraiseBean implements  Serializable {
			private String praise_userid;
			private String praise_nickname;
			private String praise_avatar;

			public java.lang.String getPraise_userid() {
				return praise_userid;
			}

			public void setPraise_userid(java.lang.String praise_userid) {
				this.praise_userid = praise_userid;
			}

			public java.lang.String getPraise_nickname() {
				return praise_nickname;
			}

			public void setPraise_nickname(java.lang.String praise_nickname) {
				this.praise_nickname = praise_nickname;
			}

			public java.lang.String getPraise_avatar() {
				return praise_avatar;
			}

			public void setPraise_avatar(java.lang.String praise_avatar) {
				this.praise_avatar = praise_avatar;
			}
		}

		/**
		 * Static like its siblings.
		 */
		public static class DiscussBean implements  Serializable {
			/**
			 * discuss_replyto is a long like discuss_id, while the reply_ strings hold the
			 * answered person's names and avatar.
			 */
			private long discuss_id;
			private long discuss_userid;
			private String discuss_nickname;
			private String discuss_notename;

			private String discuss_avatar;
			private String discuss_content;
			private String discuss_time;
			private long   discuss_replyto;
			private String reply_nickname;
			private String reply_notename;
			private String reply_avatar;

			public java.lang.String getDiscuss_avatar() {
				return discuss_avatar;
			}

			public void setDiscuss_avatar(java.lang.String discuss_avatar) {
				this.discuss_avatar = discuss_avatar;
			}

			public long getDiscuss_id() {
				return discuss_id;
			}

			public void setDiscuss_id(long discuss_id) {
				this.discuss_id = discuss_id;
			}

			public long getDiscuss_userid() {
				return discuss_userid;
			}

			public void setDiscuss_userid(long discuss_userid) {
				this.discuss_userid = discuss_userid;
			}

			public java.lang.String getDiscuss_nickname() {
				return discuss_nickname;
			}

			public void setDiscuss_nickname(java.lang.String discuss_nickname) {
				this.discuss_nickname = discuss_nickname;
			}

			public java.lang.String getDiscuss_notename() {
				return discuss_notename;
			}

			public void setDiscuss_notename(java.lang.String discuss_notename) {
				this.discuss_notename = discuss_notename;
			}

			public java.lang.String getDiscuss_content() {
				return discuss_content;
			}

			public void setDiscuss_content(java.lang.String discuss_content) {
				this.discuss_content = discuss_content;
			}

			public long getDiscuss_replyto() {
				return discuss_replyto;
			}

			public void setDiscuss_replyto(long discuss_replyto) {
				this.discuss_replyto = discuss_replyto;
			}

			public java.lang.String getReply_nickname() {
				return reply_nickname;
			}

			public void setReply_nickname(java.lang.String reply_nickname) {
				this.reply_nickname = reply_nickname;
			}

			public java.lang.String getReply_notename() {
				return reply_notename;
			}

			public void setReply_notename(java.lang.String reply_notename) {
				this.reply_notename = reply_notename;
			}

			public java.lang.String getReply_avatar() {
				return reply_avatar;
			}

			public void setReply_avatar(java.lang.String reply_avatar) {
				this.reply_avatar = reply_avatar;
			}

			public java.lang.String getDiscuss_time() {
				return discuss_time;
			}

			public void setDiscuss_time(java.lang.String discuss_time) {
				this.discuss_time = discuss_time;
			}
		}
	}
}
