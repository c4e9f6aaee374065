/*
 * One class serves both as the ORMLite row of table AllUser and as the member shape parsed from
 * replies, so a parsed member can be stored without conversion. user_id is the primary key and
 * comes from the data rather than the database. Counters are ints, coordinates are strings, and
 * distance is a double. Numeric fields read 0 and strings read null when the reply leaves them
 * out.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A member as the backend sends it (userManage/memberInfo, resultList[0] of login). For the
 * logged-in user pwd holds the MD5 password and userSign the IM signature.
 */
@DatabaseTable(tableName = "AllUser")
public class UserInfo implements Serializable {
	/**
	 * id = true marks the key as supplied, not generated. Rows are matched by this value, so two
	 * objects with the same user_id map to the same row.
	 */
	@DatabaseField(id = true)
	private long user_id;
	@DatabaseField
	private String username;
	/**
	 * Stored in the AllUser row along with every other annotated field.
	 */
	@DatabaseField
	private String pwd;
	@DatabaseField
	private String userSign;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String email;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String avatar;
	@DatabaseField
	private String home_cover;
	@DatabaseField
	private String intro;
	@DatabaseField
	private String birthday;
	/**
	 * Stored as an int; its values are not interpreted in this class.
	 */
	@DatabaseField
	private int gender;
	@DatabaseField
	private int score;
	/**
	 * Both are strings, so checks against them need equals.
	 */
	@DatabaseField
	private String is_auth;
	@DatabaseField
	private String is_authentic;
	@DatabaseField
	private String member_type;
	@DatabaseField
	private String realname;
	@DatabaseField
	private String notename;
	/**
	 * rate_id and city_id default to 0 when absent.
	 */
	@DatabaseField
	private int rate_id;
	@DatabaseField
	private int city_id;
	/**
	 * latitude, longitude and altitude are strings while distance is a double, so using them as
	 * numbers needs parsing.
	 */
	@DatabaseField
	private String latitude;
	@DatabaseField
	private String longitude;
	@DatabaseField
	private String altitude;
	@DatabaseField
	private double distance;
	/**
	 * The credential fields are all strings and are stored like the rest.
	 */
	@DatabaseField
	private String credential_id;
	@DatabaseField
	private String credential_no;
	@DatabaseField
	private String credential_pic;
	/**
	 * Kept as text, not as a date type.
	 */
	@DatabaseField
	private String create_time;
	/**
	 * The cnt_ counters are plain ints, 0 when the reply omits them, and are stored with the row.
	 */
	@DatabaseField
	private int cnt_all;
	@DatabaseField
	private int cnt_act;
	@DatabaseField
	private int cnt_share;
	@DatabaseField
	private int cnt_praise;
	@DatabaseField
	private int cnt_fans;
	@DatabaseField
	private int cnt_cared;
	@DatabaseField
	private int cnt_collect;
	@DatabaseField
	private String description;
	@DatabaseField
	private String cityname;

	public long getUser_id() {
		return user_id;
	}

	/**
	 * Changing the id changes which AllUser row this object refers to on the next save.
	 */
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHome_cover() {
		return home_cover;
	}

	public void setHome_cover(String home_cover) {
		this.home_cover = home_cover;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getIs_auth() {
		return is_auth;
	}

	public void setIs_auth(String is_auth) {
		this.is_auth = is_auth;
	}

	public String getIs_authentic() {
		return is_authentic;
	}

	public void setIs_authentic(String is_authentic) {
		this.is_authentic = is_authentic;
	}

	public String getMember_type() {
		return member_type;
	}

	public void setMember_type(String member_type) {
		this.member_type = member_type;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getNotename() {
		return notename;
	}

	public void setNotename(String notename) {
		this.notename = notename;
	}

	public int getRate_id() {
		return rate_id;
	}

	public void setRate_id(int rate_id) {
		this.rate_id = rate_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getCredential_id() {
		return credential_id;
	}

	public void setCredential_id(String credential_id) {
		this.credential_id = credential_id;
	}

	public String getCredential_no() {
		return credential_no;
	}

	public void setCredential_no(String credential_no) {
		this.credential_no = credential_no;
	}

	public String getCredential_pic() {
		return credential_pic;
	}

	public void setCredential_pic(String credential_pic) {
		this.credential_pic = credential_pic;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getCnt_all() {
		return cnt_all;
	}

	public void setCnt_all(int cnt_all) {
		this.cnt_all = cnt_all;
	}

	public int getCnt_act() {
		return cnt_act;
	}

	public void setCnt_act(int cnt_act) {
		this.cnt_act = cnt_act;
	}

	public int getCnt_share() {
		return cnt_share;
	}

	public void setCnt_share(int cnt_share) {
		this.cnt_share = cnt_share;
	}

	public int getCnt_praise() {
		return cnt_praise;
	}

	public void setCnt_praise(int cnt_praise) {
		this.cnt_praise = cnt_praise;
	}

	public int getCnt_fans() {
		return cnt_fans;
	}

	public void setCnt_fans(int cnt_fans) {
		this.cnt_fans = cnt_fans;
	}

	public int getCnt_cared() {
		return cnt_cared;
	}

	public void setCnt_cared(int cnt_cared) {
		this.cnt_cared = cnt_cared;
	}

	public int getCnt_collect() {
		return cnt_collect;
	}

	public void setCnt_collect(int cnt_collect) {
		this.cnt_collect = cnt_collect;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
}
