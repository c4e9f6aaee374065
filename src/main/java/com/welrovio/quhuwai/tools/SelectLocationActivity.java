/*
 * Lets the user pick a city and returns it to the caller. One list shows the current city, the hot
 * cities and every city from LocationDAO. Typing into the search box filters these into a second
 * list. After the user confirms a dialog, the chosen MyLocation is returned under the "city" extra
 * with RESULT_OK. onCreate fills currentList before initView builds hotList and the adapters, and
 * both lists share one item-click handler.
 */
package com.welrovio.quhuwai.tools;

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
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.SelectLocationAdapter;
import com.welrovio.quhuwai.adapter.SelectLocationSearchAdapter;
import com.welrovio.quhuwai.bean.RankLocation;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.util.ChineseToEnglish;
import com.welrovio.quhuwai.views.SideBar;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView location_listview, location_listview_search;
	private EditText seek_et;
	private List<MyLocation> locationAll;
	private SelectLocationAdapter locationAdapter;

	private SelectLocationSearchAdapter searchAdapter;

	/**
	 * Search results. The same list object backs searchAdapter, so the watcher clears and refills
	 * it in place and then notifies the adapter.
	 */
	List<RankLocation> list = new ArrayList<RankLocation>();
	List<RankLocation> hotList = new ArrayList<RankLocation>();
	List<RankLocation> currentList = new ArrayList<RankLocation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);
		((TextView) findViewById(R.id.actionbar_title)).setText("请选择城市");
		// When a located city is known, its full row is read again from the database by name.
		// Otherwise a placeholder entry reading 城市定位中... is shown, which onItemClick does not let
		// the user select.
		MyLocation mloc = AppKey.locationCity;
		System.out.println(mloc);
		if (mloc != null && mloc.getCity() != null) {
			mloc = LocationDAO.findByCityName(this, mloc.getCity());
			RankLocation rankLocation = new RankLocation();
			rankLocation.location = mloc;
			rankLocation.index = "当前城市";
			rankLocation.pingyin = ChineseToEnglish.getPinYin("#"
					+ mloc.getCity());
			rankLocation.szm = ChineseToEnglish.getPinYinHeadChar("D");
			rankLocation.isFirst = true;
			currentList.add(rankLocation);

		} else {
			mloc = new MyLocation();
			mloc.setCity("城市定位中...");
			RankLocation rankLocation = new RankLocation();
			rankLocation.location = mloc;
			rankLocation.index = "当前城市";
			rankLocation.pingyin = ChineseToEnglish.getPinYin("#"
					+ mloc.getCity());
			rankLocation.szm = ChineseToEnglish.getPinYinHeadChar("D");
			rankLocation.isFirst = true;
			currentList.add(rankLocation);
		}

		initView();

	}

	private void initView() {
		hotList.clear();
		String[] hot = getResources().getStringArray(R.array.hot);
		RankLocation rl;
		MyLocation ml;
		for (int i = 0; i < hot.length; i++) {
			rl = new RankLocation();
			ml = LocationDAO.findByCityName(this, hot[i]);
			rl.index = "热门城市";
			// Only the first hot city is marked isFirst. For example, with three names in
			// R.array.hot, only index 0 gets true.
			rl.isFirst = i == 0;
			rl.location = ml;
			hotList.add(rl);
		}
		seek_et = (EditText) findViewById(R.id.seek_et);
		seek_et.clearFocus();

		SideBar location_sideBar = (SideBar) findViewById(R.id.location_sideBar);

		location_listview = (ListView) findViewById(R.id.location_listview);
		location_listview_search = (ListView) findViewById(R.id.location_listview_search);

		location_listview.setOnItemClickListener(this);
		location_listview_search.setOnItemClickListener(this);

		// The adapters and the search watcher are set up only when findAll returns a list. On
		// null, neither ListView gets an adapter.
		locationAll = LocationDAO.findAll(this);

		if (locationAll != null) {
			locationAdapter = new SelectLocationAdapter(locationAll, this,
					hotList, currentList);
			locationAdapter.setSideBar(location_sideBar);
			locationAdapter.setListView(location_listview);
			location_listview.setAdapter(locationAdapter);

			searchAdapter = new SelectLocationSearchAdapter(list, this);

			location_listview_search.setAdapter(searchAdapter);

			seek_et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Empty input hides the search list. Otherwise an entry matches when its szm
					// contains the text, its pingyin starts with it, or its city name contains it.
					// Entries whose szm is null are skipped.
					list.clear();
					if (!TextUtils.isEmpty(s)) {
						if (location_listview_search.getVisibility() != View.VISIBLE) {
							location_listview_search.setVisibility(View.VISIBLE);
						}

						for (RankLocation rl : locationAdapter.getLocations()) {
							if (rl.szm != null) {
								if (rl.szm.contains(s) || rl.pingyin.startsWith(s + "")
										|| rl.location.getCity().contains(s)) {
									list.add(rl);
								}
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

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.seek_btn:
			// When the watcher is attached, clearing the text runs it with empty input, which
			// hides the search list.
			seek_et.setText("");
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final MyLocation loc;
		// Positions below the number of search results read from list, and other positions read
		// from the main adapter's locations. For example, with 2 results, position 5 reads
		// getLocations().get(5).
		if (position >= list.size()) {
			loc = locationAdapter.getLocations().get(position).location;
		} else {
			loc = list.get(position).location;
		}
		// Compares against the placeholder text set in onCreate, so the placeholder entry opens no
		// dialog.
		if (!loc.getCity().equals("城市定位中...")) {
			final Intent data = new Intent();
			data.putExtra("city", loc);
			final ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setContent("确定要更改当前城市吗？");
			confirmDialog.setButtonText("确定", "取消");
			confirmDialog.show();
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

				@Override
				public void onConfirm() {
					// The result is set and the activity closed only on confirm. Cancel leaves the
					// selection screen open.
					setResult(RESULT_OK, data);
					finish();
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

}
