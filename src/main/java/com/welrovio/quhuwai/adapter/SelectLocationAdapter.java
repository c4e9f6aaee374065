/*
 * Wraps every MyLocation in a RankLocation holding its city's pinyin, head letters and a
 * one-letter index. It sorts these by index and then pinyin, and marks the first city of each
 * letter so getView draws a grey letter header above it. The current and hot entries go in front
 * unchanged. Once setSideBar has registered this adapter, a touched letter calls
 * onTouchingLetterChanged, which scrolls the ListView from setListView to the first entry with
 * that index.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovio.quhuwai.bean.RankLocation;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.util.ChineseToEnglish;
import com.welrovio.quhuwai.views.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市列表: the current and hot cities, if given, then every city in pinyin order under its
 * initial letter. Touching a letter on the side bar scrolls to that letter's first city.
 */
public class SelectLocationAdapter extends BaseAdapter implements SideBar.OnTouchingLetterChangedListener {
	private Context context;
	/**
	 * Order is current, then hot, then sorted cities; getView and setSelection both use these
	 * positions.
	 */
	private List<RankLocation> locations = new ArrayList<RankLocation>();
	private ListView listView;

	public SelectLocationAdapter(List<MyLocation> all, Context context) {
		this(all, context, new ArrayList<RankLocation>(), new ArrayList<RankLocation>());
	}

	public SelectLocationAdapter(List<MyLocation> all, Context context, List<RankLocation> hotList,
			List<RankLocation> currentList) {
		this.context = context;
		List<RankLocation> ranked = new ArrayList<RankLocation>();
		for (MyLocation loc : all) {
			RankLocation rl = new RankLocation();
			rl.location = loc;
			rl.pingyin = ChineseToEnglish.getPinYin(loc.getCity());
			rl.szm = ChineseToEnglish.getPinYinHeadChar(loc.getCity());
			// The index is the first pinyin character upper-cased if it falls in A to Z, otherwise
			// "#". So "beijing" gives "B", and an empty pinyin or a leading digit gives "#".
			char c = rl.pingyin.length() > 0 ? Character.toUpperCase(rl.pingyin.charAt(0)) : '#';
			rl.index = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
			ranked.add(rl);
		}
		Collections.sort(ranked, new Comparator<RankLocation>() {
			@Override
			public int compare(RankLocation a, RankLocation b) {
				// Equal indexes compare by pinyin; "#" sorts after every letter; other letters
				// compare alphabetically. Indexes "#", "B", "A" end up as A, B, #.
				return a.index.equals(b.index) ? a.pingyin.compareTo(b.pingyin)
						: "#".equals(a.index) ? 1 : "#".equals(b.index) ? -1 : a.index.compareTo(b.index);
			}
		});
		for (int i = 0; i < ranked.size(); i++) {
			// A city is a header when it is first in the list or its index differs from the one
			// before. Only the sorted cities are marked here; current and hot entries keep
			// whatever isFirst they came with.
			ranked.get(i).isFirst = i == 0 || !ranked.get(i).index.equals(ranked.get(i - 1).index);
		}
		locations.addAll(currentList);
		locations.addAll(hotList);
		locations.addAll(ranked);
	}

	public List<RankLocation> getLocations() {
		return locations;
	}

	public void setSideBar(SideBar sideBar) {
		sideBar.setOnTouchingLetterChangedListener(this);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Without a ListView, touches do nothing. The scan starts at position 0, so a current or
		// hot entry with the same index is chosen before the sorted city.
		for (int i = 0; listView != null && i < locations.size(); i++) {
			if (s.equals(locations.get(i).index)) {
				listView.setSelection(i);
				return;
			}
		}
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 10dp in pixels: density 3 gives 30px, and the header uses half of that, 15px, above and
		// below.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		RankLocation rl = locations.get(position);
		if (rl.isFirst) {
			TextView index = new TextView(context);
			index.setText(rl.index);
			index.setBackgroundColor(0xffeeeeee);
			index.setPadding(pad, pad / 2, pad, pad / 2);
			row.addView(index);
		}
		TextView city = new TextView(context);
		city.setText(rl.location.getCity());
		city.setTextSize(16);
		city.setPadding(pad, pad, pad, pad);
		row.addView(city);
		return row;
	}
}
