/*
 * Chooses a display name for the user-like beans: the note name when it is non-empty, otherwise
 * the nickname, and "未知" when the object itself is null. Each overload applies this rule to its
 * own pair of fields. TextUtils.isEmpty treats null and "" alike, so an empty note name falls
 * through to the nickname, which is returned as is even if null.
 */
package com.welrovio.quhuwai.engine;

import android.text.TextUtils;

import com.welrovio.quhuwai.bean.Discuss;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Friend2;
import com.welrovio.quhuwai.bean.Praise;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.UserSelf;

public class NameUtil {
	public static String getName(Friend f) {
		return f != null ? (!TextUtils.isEmpty(f.friend_notename) ? f.friend_notename
				: f.friend_nickname)
				: "未知";
	}
	public static String getName(UserSelf u) {
		return u != null ? (!TextUtils.isEmpty(u.notename) ? u.notename
				: u.nickname)
				: "未知";
	}
	public static String getName(Discuss d) {
		return d != null ? (!TextUtils.isEmpty(d.discuss_notename) ? d.discuss_notename
				: d.discuss_nickname)
				: "未知";
	}
	/**
	 * Uses the reply fields of a Discuss rather than the discusser's fields.
	 */
	public static String getName2(Discuss d) {
		return d != null ? (!TextUtils.isEmpty(d.reply_notekname) ? d.reply_notekname
				: d.reply_nickname)
				: "未知";
	}
	public static String getName(Praise p) {
		return p != null ? (!TextUtils.isEmpty(p.praise_notename) ? p.praise_notename
				: p.praise_nickname)
				: "未知";
	}
	public static String getName(Friend2 f) {
		return f != null ? (!TextUtils.isEmpty(f.friend_notename) ? f.friend_notename
				: f.friend_nickname)
				: "未知";
	}
	/**
	 * Adds a third fallback. For example, with notename "", nickname null and username "abc", the
	 * result is "abc".
	 */
	public static String getName(UserInfo f) {
		return f != null ? (!TextUtils.isEmpty(f.getNotename())?f.getNotename()
				:(!TextUtils.isEmpty(f.getNickname())?f.getNickname()
						:f.getUsername() ))
				: "未知";
	}

}
