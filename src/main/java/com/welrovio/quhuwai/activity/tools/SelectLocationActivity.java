/*
 * Lets the user pick a city and returns it to the caller as the "city" extra with RESULT_OK.
 * Cities come from LocationDAO.findAll and fill an indexed list with a side bar. Each edit of the
 * search box rebuilds a shared result list from the adapter's RankLocation entries. The search
 * list is shown while the box has text and hidden when it is empty. If findAll returns null, no
 * adapter or text watcher is attached.
 */
package com.welrovio.quhuwai.activity.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.SelectLocationAdapter;
import com.welrovio.quhuwai.adapter.SelectLocationSearchAdapter;
import com.welrovio.quhuwai.bean.RankLocation;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.views.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class SelectLocationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private SideBar location_sideBar;
	private ListView location_listview;
	private ListView location_listview_search;
	private EditText seek_et;

	private List<MyLocation> locationAll;
	private SelectLocationAdapter locationAdapter;
	private SelectLocationSearchAdapter searchAdapter;
	/**
	 * The search results, shared by the text watcher, searchAdapter and onItemClick.
	 */
	List<RankLocation> list = new ArrayList<RankLocation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);
		TextView titlt = (TextView) findViewById(R.id.actionbar_title);
		titlt.setText("请选择城市");
		initView();
	}

	private void initView() {
		seek_et = (EditText) findViewById(R.id.seek_et);
		seek_et.clearFocus();
		location_sideBar = (SideBar) findViewById(R.id.location_sideBar);
		location_listview = (ListView) findViewById(R.id.location_listview);
		location_listview_search = (ListView) findViewById(R.id.location_listview_search);
		location_listview.setOnItemClickListener(this);
		location_listview_search.setOnItemClickListener(this);

		locationAll = LocationDAO.findAll(SelectLocationActivity.this);

		if (locationAll != null) {
			// 创建城市列表适配器并添加数据
			locationAdapter = new SelectLocationAdapter(locationAll,
					SelectLocationActivity.this);
			locationAdapter.setSideBar(location_sideBar); // 设置适配器侧边栏
			locationAdapter.setListView(location_listview); // 设置适配器列表框
			location_listview.setAdapter(locationAdapter); // 设置城市列表框

			// 创建城市搜索适配器并添加数据
			searchAdapter = new SelectLocationSearchAdapter(list,
					SelectLocationActivity.this);
			location_listview_search.setAdapter(searchAdapter);

			seek_et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The list is cleared before every change, so each keystroke filters the full
					// list again rather than the previous results. Deleting letters therefore
					// widens the matches.
					list.clear();
					if (!TextUtils.isEmpty(s)) {
						if (location_listview_search.getVisibility() != View.VISIBLE) {
							location_listview_search.setVisibility(View.VISIBLE);
						}

						List<RankLocation> locations = locationAdapter
								.getLocations();
						for (RankLocation rl : locations) {
							// An entry matches if its szm contains the text, its pingyin starts
							// with it, or its city name contains it. All three tests are case
							// sensitive. The "" + s turns the CharSequence into the String that
							// startsWith needs.
							if (rl.szm.contains(s)
									|| rl.pingyin.startsWith("" + s)
									|| rl.location.getCity().contains(s)) {
								list.add(rl);
							}
						}
					} else {
						location_listview_search.setVisibility(View.GONE);
					}
					searchAdapter.notifyDataSetChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	/**
	 * Clearing the text fires onTextChanged with empty input, which empties the results and hides
	 * the search list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seek_btn:
			seek_et.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyLocation loc;
		// Both lists share this listener. A position below the current number of search results
		// reads from the results; any other position reads from the full city list.
		if (position >= list.size()) {
			loc = locationAdapter.getLocations().get(position).location;
		} else {
			loc = list.get(position).location;
		}
		Intent d = new Intent();
		d.putExtra("city", loc);
		setResult(RESULT_OK, d);
		finish();
	}

}
