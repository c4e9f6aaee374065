/*
 * Turns a list of UserInfo into RankUserInfo rows sorted into letter sections, for an alphabetical
 * list with a letter index. letter and compare are shared with FriendUserRankUtil, so both lists
 * use the same sections and the same order.
 */
package com.welrovio.quhuwai.util;

import com.welrovio.quhuwai.bean.RankUserInfo;
import com.welrovio.quhuwai.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Groups people under the first letter of their display name's pinyin (A–Z, then "#"); map gets
 * each letter's first row.
 */
public class FriendRankUtil {

	/**
	 * Null input, empty pinyin, or a first character outside A to Z after upper-casing gives "#".
	 * Pinyin "li" gives "L", and "3x" or "é..." gives "#".
	 */
	static String letter(String name) {
		String py = name == null ? "" : ChineseToEnglish.getPinYin(name);
		char c = py.length() > 0 ? Character.toUpperCase(py.charAt(0)) : '#';
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/**
	 * Plain string order, except that "#" always sorts after every letter. compare("#", "B") is 1
	 * and compare("A", "C") is -2.
	 */
	static int compare(String a, String b) {
		return a.equals(b) ? 0 : "#".equals(a) ? 1 : "#".equals(b) ? -1 : a.compareTo(b);
	}

	public static List<RankUserInfo> toRankUserinfo(List<UserInfo> list, Map<String, Integer> map) {
		List<RankUserInfo> ranks = new ArrayList<RankUserInfo>();
		for (UserInfo user : list) {
			RankUserInfo rank = new RankUserInfo();
			rank.userinfo = user;
			rank.index = letter(NameUtil.getName(user));
			ranks.add(rank);
		}
		// Collections.sort is stable, so people who share a letter keep their input order.
		Collections.sort(ranks, new Comparator<RankUserInfo>() {
			@Override
			public int compare(RankUserInfo a, RankUserInfo b) {
				return FriendRankUtil.compare(a.index, b.index);
			}
		});
		for (int i = 0; i < ranks.size(); i++) {
			RankUserInfo rank = ranks.get(i);
			// A row starts a section when it is first or its letter differs from the row before.
			// Sorted letters A, A, B, # put A at 0, B at 2 and # at 3 in map. Keys already in map
			// that are not letters of this list are left as they were.
			rank.isFirst = i == 0 || !rank.index.equals(ranks.get(i - 1).index);
			if (rank.isFirst) {
				map.put(rank.index, i);
			}
		}
		return ranks;
	}
}
