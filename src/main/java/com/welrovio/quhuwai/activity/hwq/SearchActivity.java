/*
 * Searches activities by keyword within the current city and opens the one the user taps. Every
 * text change either empties the results and shows the search_lin panel, or calls initData.
 * initData queries "huwaiq"/"getActs" for page 1 and refills the list shared with
 * SearchListAdapter. Tapping a row opens QuWanDetailsActivity with that row's act_id. The cancel
 * control hides the keyboard and closes the screen. The clean control empties the input, which
 * runs the empty-text path.
 */
package com.welrovio.quhuwai.activity.hwq;

import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.SearchListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private SearchListAdapter searchListAdapter;
	/**
	 * The same object the adapter was built with. It is cleared and refilled in place, both on
	 * empty text and on each response.
	 */
	private List<ClubListJson.Clubbeans> list = new ArrayList<ClubListJson.Clubbeans>();
	/**
	 * Read once in onCreate and may be null. initData then sends 0 for both the province and the
	 * city.
	 */
	private MyLocation loc;
	private Context mContext;

	private View cancle_search;
	private LinearLayout search_lin;
	private EditText editText;
	private View iv_clean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		mContext = this;
		loc = QHWservice.currentCity;
		initViews();
	}

	public void initViews() {
		search_lin = (LinearLayout) this.findViewById(R.id.search_lin);
		cancle_search = this.findViewById(R.id.cancle_search);
		cancle_search.setOnClickListener(this);

		iv_clean = this.findViewById(R.id.iv_clean);
		iv_clean.setOnClickListener(this);

		editText = (EditText) this.findViewById(R.id.input_edit);
		mListView = (ListView) this.findViewById(R.id.auto_list);
		searchListAdapter = new SearchListAdapter(list, this);
		mListView.setAdapter(searchListAdapter);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String key = editText.getText().toString();
				// The clean icon is visible only while the input holds at least one character.
				if (!TextUtils.isEmpty(key) && key.length() > 0) {
					iv_clean.setVisibility(View.VISIBLE);
				} else {
					iv_clean.setVisibility(View.GONE);
				}
				// Empty text clears the old results and brings back the search_lin panel instead
				// of the list.
				if (TextUtils.isEmpty(key)) {
					search_lin.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					list.clear();
				} else {
					// A request goes out on every change that leaves the text non-empty, e.g.
					// typing three letters sends three queries.
					initData(key);
				}
				// Runs right away, before any response arrives. On empty text it redraws the
				// cleared list. Responses update the rows through setList.
				searchListAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(mContext, QuWanDetailsActivity.class);
				// The act_id comes from the row at the tapped position in the adapter's current
				// list.
				intent.putExtra("act_id", searchListAdapter.getList().get(pos)
						.getAct_id());
				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancle_search:
			// Hides the keyboard before finish so the soft input does not stay open after the
			// screen closes.
			hideInput(editText);
			finish();
			break;
		case R.id.iv_clean:
			// Setting empty text fires onTextChanged, which clears the results and shows
			// search_lin.
			editText.setText("");
			break;
		default:
			break;
		}
	}

	private void hideInput(EditText view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void initData(String keyWords) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The province comes from loc's parent_id and the city from its dist_id. With no location,
		// both are 0.
		params.put("provinceId", loc != null ? loc.getParent_id() : 0);
		params.put("cityId", loc != null ? loc.getDist_id() : 0);
		params.put("type", 0);
		params.put("keyWords", keyWords);
		params.put("orderby", 0);
		// Only the first page is requested, with type 0 and orderby 0 fixed.
		params.put("pageNo", 1);
		getResultByWebServiceNoCache("huwaiq", "getActs", params,
				new WebServiceCallBack() {

					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							ClubListJson clubListJson = JSON.parseObject(
									result.getMsg(), ClubListJson.class);
							List<ClubListJson.Clubbeans> mlist = clubListJson
									.getResultList();
							// Clearing and refilling in place keeps the list object the adapter
							// was given, and setList hands the same object back.
							list.clear();
							list.addAll(mlist);
							searchListAdapter.setList(list);
							// An empty result shows search_lin again and hides the list. Any hits
							// show the list.
							if (mlist.size() == 0) {
								search_lin.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							} else {
								search_lin.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
						} else {
							// On failure the server message is shown, and the previous results
							// stay on screen.
							T.showShort(mContext, result.getMsg());
						}
					}
				});
	}

}
