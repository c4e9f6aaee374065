/*
 * Sorts lists in place in ascending order: plain integers, and two bean types by their numeric
 * index field. Each method wraps Collections.sort, which is stable, so elements with equal indexes
 * keep their order.
 */
package com.welrovio.quhuwai.util;

import com.welrovio.quhuwai.bean.jsonObj.LdBean;
import com.welrovio.quhuwai.bean.jsonObj.LoaclostLdBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortComparator{
	
	public static void comparePoints(List<Integer> loaclostLdBeans){
		Collections.sort(loaclostLdBeans, new Comparator<Integer>() {
			@Override
			public int compare(Integer lp, Integer rp) {
				// This is the same order as natural ordering; a null element throws
				// NullPointerException during the sort.
				return lp.compareTo(rp);
			}
		});
	}
	
	/**
	 * Sorts by index in ascending numeric order. compareUploadProject does the same.
	 */
	public static void compareProject(List<LoaclostLdBean> loaclostLdBeans){
		Collections.sort(loaclostLdBeans, new Comparator<LoaclostLdBean>() {
			@Override
			public int compare(LoaclostLdBean lp, LoaclostLdBean rp) {
				return Integer.valueOf(lp.index).compareTo(rp.index);
			}
		});
	}
	
	public static void compareUploadProject(List<LdBean> ldBeans){
		Collections.sort(ldBeans, new Comparator<LdBean>() {
			@Override
			public int compare(LdBean lp, LdBean rp) {
				// compareTo is used instead of subtracting the indexes, which could overflow for
				// values far apart.
				return Integer.valueOf(lp.index).compareTo(rp.index);
			}
		});
	}
	
}
