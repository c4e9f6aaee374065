/*
 * Runs a search screen over two categories, chosen by the shared searchFlg string ("0" or "1"),
 * and shows results in one ListView whose adapter is swapped when the user toggles the two check
 * boxes. Typing clears both result lists and resets the panels. Tapping the search view sends the
 * keyword, location ids and optional user id to the "hwq"/"search" service, whose callback fills
 * the list for the current flag. Item taps open a detail screen chosen by the flag and by is_auth.
 * The follow action calls "friends"/"addOrDelFans" and flips caredFlg locally on success.
 */
package com.welrovio.quhuwai.activity.quwan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.adapter.DarensGridAdapter;
import com.welrovio.quhuwai.adapter.SearchListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson.Clubbeans;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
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
public class SearchActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Read once in onCreate from a static field; when null, provinceId and cityId are sent as 0.
	 */
	private MyLocation loc;// 定位信息

	private ListView mListView;
	private EditText editText;
	private View cancle_search, iv_clean;
	private TextView search_id;
	private LinearLayout search_lin,no_data_display;

	private SearchListAdapter quwanAdapter;
	private List<Clubbeans> quwanList = new ArrayList<Clubbeans>();

	private DarensGridAdapter qukeAdapter;
	private List<DarensBean> qukeList = new ArrayList<DarensBean>();
	private CheckBox quwan_check, quke_check;
	private Context mContext;
	/**
	 * "0" selects the first category and "1" the second; initViews turns any other value, null
	 * included, into "1".
	 */
	private String searchFlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		mContext = this;
		loc = QHWservice.currentCity;
		// Null when the extra is absent, which initViews then treats as "1".
		searchFlg = getIntent().getStringExtra("searchFlg");
		initViews();
	}

	public void initViews() {
		no_data_display = (LinearLayout) findViewById(R.id.no_data_display);
		
		search_lin = (LinearLayout) findViewById(R.id.search_lin);

		cancle_search = findViewById(R.id.cancle_search);
		cancle_search.setOnClickListener(this);
		search_id = (TextView) findViewById(R.id.search_id);
		search_id.setOnClickListener(this);
		
		iv_clean  = findViewById(R.id.iv_clean);
		iv_clean.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.input_edit);
		mListView = (ListView) findViewById(R.id.auto_list);

		quwan_check = (CheckBox) findViewById(R.id.quwan_check);
		quke_check = (CheckBox) findViewById(R.id.quke_check);

		// The two boxes act as a radio pair: a click always leaves the clicked box checked, so a
		// second click cannot uncheck it. It unchecks the other box and swaps the adapter without
		// refetching, so the list shows what the last search for that category left.
		quwan_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quwan_check.setChecked(true);
				searchFlg = "0";
				quke_check.setChecked(false);
				mListView.setAdapter(quwanAdapter);
			}
		});
		quke_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quke_check.setChecked(true);
				searchFlg = "1";
				quwan_check.setChecked(false);
				mListView.setAdapter(qukeAdapter);
				

			}
		});
		
		
		// Only an exact "0" keeps the first category; everything else falls to "1".
		if ("0".equals(searchFlg)) {
			quwan_check.setChecked(true);
			quke_check.setChecked(false);
		} else {
			searchFlg = "1";
			quke_check.setChecked(true);
			quwan_check.setChecked(false);
		}
		
		
		
		// 关注
		qukeAdapter = new DarensGridAdapter(qukeList, this) {
			@Override
			public void payAttentionTo(int position,DarensBean darensBean) {
				if (AppConfig.getUserInfo() != null) {
					payAttentionTos(darensBean, position);
				} else {
					startActivity(new Intent(SearchActivity.this.mContext, LoginActivity.class));
				}
			}
		};
		quwanAdapter = new SearchListAdapter(quwanList, this);
		
		
		
		// 进来默认区玩索索
		if ("1".equals(searchFlg)) {
			mListView.setAdapter(qukeAdapter);
		} else {
			mListView.setAdapter(quwanAdapter);
		}

		// 给TextView添加监听事件
		editText.addTextChangedListener(new TextWatcher() {
			// Any edit clears both lists, so old results vanish as soon as the text changes.
			// Non-empty text hides the list and shows the clear and search views until the next
			// search succeeds. Empty text shows the cancel view instead but leaves the list's
			// visibility unchanged.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = editText.getText().toString();
				if (TextUtils.isEmpty(key) || key.length() <= 0) {// 如果没有搜索关键字
					search_lin.setVisibility(View.VISIBLE);
					iv_clean.setVisibility(View.GONE);
					cancle_search.setVisibility(View.VISIBLE);
					search_id.setVisibility(View.GONE);
					no_data_display.setVisibility(View.GONE);
					quwanList.clear();
					qukeList.clear();
				} else {
					search_lin.setVisibility(View.VISIBLE);
					iv_clean.setVisibility(View.VISIBLE);
					cancle_search.setVisibility(View.GONE);
					search_id.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					quwanList.clear();
					qukeList.clear();
				}

				// Only the adapter bound to the current flag is notified.
				if ("0".equals(searchFlg)) {
					quwanAdapter.notifyDataSetChanged();
				} else if ("1".equals(searchFlg)) {
					qukeAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes the adapter's own list, which setList points at quwanList after a
				// search.
				if ("0".equals(searchFlg)) {
					Intent intent = new Intent(mContext,
							QuWanDetailsActivity.class);
					intent.putExtra("act_id", quwanAdapter.getList().get(pos)
							.getAct_id());
					startActivity(intent);
				} else {
					DarensBean darensBean = qukeAdapter.getListDarens()
							.get(pos);
					// A logged-in user tapping their own entry gets no navigation; for example,
					// with user id 5, an entry whose user_id is 5 is ignored. Users who are not
					// logged in can open any entry.
					if (AppConfig.getUserInfo() == null
							|| darensBean.user_id != AppConfig.getUserInfo()
									.getUser_id()) {
						// 跳转圈客达人详情页或圈客全向详情
						if ("4".equals(darensBean.is_auth)) {
							Intent intent = new Intent(mContext,
									ClupHomeActivity.class);
							intent.putExtra("clubId", darensBean.user_id);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(SearchActivity.this,
									PeopleDetailedActivity.class);
							intent.putExtra("darenUserid", darensBean.user_id);
							startActivityForResult(intent,
									259);
						}
					}
				}
			}
		});

	}

	/**
	 * 关注或者取消关注
	 */
	public void payAttentionTos(final DarensBean darensBean, final int position) {
		// Requires a logged-in user, since getUserInfo() is dereferenced; the only caller in this
		// screen checks that first.
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("caredId", darensBean.user_id);
		getResultByWebServiceNoCache("friends", "addOrDelFans", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						// On success caredFlg is toggled: 0 becomes 1, and any other value becomes
						// 0. The dialog is closed in both branches.
						if (result.getCode() == 0) {
							// 改变该对象关注的状态
							int caredFlg = qukeList.get(position).caredFlg;
							if (caredFlg == 0) {
								qukeList.get(position).caredFlg = 1;
							} else {
								qukeList.get(position).caredFlg = 0;
							}
							qukeAdapter.notifyDataSetChanged();
						} else {
							T.showShort(mContext, result.getMsg());
						}
						closeDialog();
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The keyboard is hidden before finish so it does not stay open over the previous screen.
		case R.id.cancle_search:
			hideInput(editText);
			finish();
			break;
		case R.id.search_id:
			String key_str = editText.getText().toString();
			// Only the exact empty string is skipped; whitespace-only text is still sent as a
			// keyword.
			if (!"".equals(key_str)) {
				initData(key_str);
			}
			break;
			
		case R.id.iv_clean:
			// Setting empty text fires onTextChanged, which clears the lists and restores the
			// empty-input panels.
			editText.setText("");
			break;
		}

	}

	private void hideInput(EditText view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
	}

	/**
	 * 搜索
	 * 
	 * @param keyWords
	 *            搜索关键字
	 */
	public void initData(String keyWords) {
		showProgressDialog("搜索中...");
		Map<String, Object> params = new HashMap<String, Object>();
		// The location's parent_id goes out as provinceId and its dist_id as cityId.
		params.put("provinceId", loc != null ? loc.getParent_id() : 0);
		params.put("cityId", loc != null ? loc.getDist_id() : 0);
		params.put("flg", searchFlg);
		params.put("keyWord", keyWords);
		// myId is sent only for a logged-in user.
		if (AppConfig.getUserInfo() != null)
			params.put("myId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("hwq", "search", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						// The dialog is closed before parsing, so it goes away on success and
						// failure alike.
						closeDialog();
						if (result.getCode() == 0) {
							// The flag is read when the reply arrives, not when the request was
							// sent, so toggling the boxes mid-request changes which JSON type the
							// message is parsed into. On success getMsg() holds the JSON body;
							// otherwise it holds the error text shown in the toast.
							if ("0".equals(searchFlg)) {
								ClubListJson json = JSON.parseObject(
										result.getMsg(), ClubListJson.class);
								List<ClubListJson.Clubbeans> mlist = json
										.getResultList();
								quwanList.clear();
								quwanList.addAll(mlist);
								quwanAdapter.setList(quwanList);
								// search_lin is hidden either way; an empty result shows
								// no_data_display instead of the list.
								if (mlist.size() == 0) {
									search_lin.setVisibility(View.GONE);
									mListView.setVisibility(View.GONE);
									no_data_display.setVisibility(View.VISIBLE);
								} else {
									search_lin.setVisibility(View.GONE);
									no_data_display.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
								quwanAdapter.notifyDataSetChanged();
							} else {
								DarensBeanRes json = JSON.parseObject(
										result.getMsg(), DarensBeanRes.class);
								List<DarensBean> mqukeList = json
										.getResultList();
								qukeList.clear();
								qukeList.addAll(mqukeList);
								qukeAdapter.setListDarens(qukeList);
								// Same rule as the first category: zero entries show the no-data
								// panel, one or more show the list.
								if (mqukeList.size() == 0) {
									search_lin.setVisibility(View.GONE);
									mListView.setVisibility(View.GONE);
									no_data_display.setVisibility(View.VISIBLE);
								} else {
									search_lin.setVisibility(View.GONE);
									no_data_display.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
								qukeAdapter.notifyDataSetChanged();
							}
						} else {
							T.showShort(mContext, result.getMsg());
						}

					}
				});
	}
}
