/*
 * Maps find-category codes to display names and drawable icons in two parallel maps filled once by
 * the static block. The types array lists the same eight names in the order of codes 1 to 8.
 */
package com.welrovio.quhuwai.constant;

import com.welrovio.quhuwai.R;

import java.util.HashMap;
import java.util.Map;

public class TypesConstant {
	
	/**
	 * Position i holds the name for code i+1, for example index 0 is code "1".
	 */
	public static String[] types = new String[] {"美食","住宿","特产","人文","娱乐","景点","购物","导游"};
	public static Map<String, String> findMap_name = new HashMap<String, String>();
	public static Map<String, Integer> findMap_id = new HashMap<String, Integer>();
	static{
		// An empty code and "0" are both covered; lookups of any other code return null from the
		// map.
		findMap_name.put("", "未知");
		findMap_name.put("0", "不限");
		findMap_name.put("1", "美食");
		findMap_name.put("2", "住宿");
		findMap_name.put("3", "特产");
		findMap_name.put("4", "人文");
		findMap_name.put("5", "娱乐");
		findMap_name.put("6", "景点");
		findMap_name.put("7", "购物");
		findMap_name.put("8", "导游");
		
		// The empty and "0" codes share the same icon, so the two cases look alike in the UI.
		findMap_id.put("", R.drawable.find_no);
		findMap_id.put("0", R.drawable.find_no);
		findMap_id.put("1", R.drawable.find_cate);
		findMap_id.put("2", R.drawable.find_hotel);
		findMap_id.put("3", R.drawable.find_specialty);
		findMap_id.put("4", R.drawable.find_culture);
		findMap_id.put("5", R.drawable.find_amusement);
		findMap_id.put("6", R.drawable.find_scenery);
		findMap_id.put("7", R.drawable.find_shopping);
		findMap_id.put("8", R.drawable.find_daoyou);
	}
}
