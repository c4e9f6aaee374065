/*
 * Builds RankFriend rows for MyGroupUser members, using FriendRankUtil.letter and
 * FriendRankUtil.compare, so group lists are sectioned and ordered exactly as friend lists are.
 */
package com.welrovio.quhuwai.util;

import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.bean.RankFriend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Group members in lettered sections, as FriendRankUtil does for people. */
public class FriendUserRankUtil {

	public static List<RankFriend> toRankUserinfo(List<MyGroupUser> list, Map<String, Integer> map) {
		List<RankFriend> ranks = new ArrayList<RankFriend>();
		for (MyGroupUser user : list) {
			RankFriend rank = new RankFriend();
			rank.friend = user;
			rank.index = FriendRankUtil.letter(NameUtil.getName(user));
			ranks.add(rank);
		}
		// The sort is stable, so members with the same letter stay in input order, and "#" comes
		// last.
		Collections.sort(ranks, new Comparator<RankFriend>() {
			@Override
			public int compare(RankFriend a, RankFriend b) {
				return FriendRankUtil.compare(a.index, b.index);
			}
		});
		for (int i = 0; i < ranks.size(); i++) {
			RankFriend rank = ranks.get(i);
			// Marks the first row of each letter and records its list position in map. Sorted
			// letters B, B, # record B at 0 and # at 2.
			rank.isFirst = i == 0 || !rank.index.equals(ranks.get(i - 1).index);
			if (rank.isFirst) {
				map.put(rank.index, i);
			}
		}
		return ranks;
	}
}
