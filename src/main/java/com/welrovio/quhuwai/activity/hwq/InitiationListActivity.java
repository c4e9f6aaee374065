/*
 * Shows a paged, pull-to-refresh list of activities from the "huwaiq" web service "getActs" call,
 * with a category filter and a sort filter in two slide-down panels. onCreate builds the fixed
 * filter entries, issues the first query, then wires views and listeners. Every query goes through
 * initData, which sends the shared state (city, clubtype, sort, pagenumber) and merges the result
 * into list according to the type string. Picking a filter entry or pulling down resets pagenumber
 * to 1, and pulling up advances it. A delayed message 1 to mHandler ends the pull spinner after
 * each pull result, error or offline attempt.
 */
package com.welrovio.quhuwai.activity.hwq;

import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.CommonAdapter;
import com.welrovio.quhuwai.adapter.InitiationListAdapter;
import com.welrovio.quhuwai.adapter.ViewHolder;
import com.welrovio.quhuwai.bean.ClubCategoryBean;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitiationListActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {

	private Context mContext;
	private PullToRefreshListView activity_list_view;
	static final int MENU_SET_MODE = 0;
	private InitiationListAdapter initiationListAdapter;
	/**
	 * 1-based page sent as pageNo. It is reset to 1 on every filter change or pull-down, raised by
	 * one on pull-up, and lowered again when a "more" request fails.
	 */
	private int pagenumber; // 页码
	private LinearLayout emnuLin;
	/**
	 * Read once in onCreate. When it is null, the request sends 0 for both provinceId and cityId.
	 */
	private MyLocation loc; // 城市信息 .

	private LinearLayout type_table_id, club_sort_table_id;

	/**
	 * Holds the two filter tabs (type tab first, sort tab second), which setUi walks to highlight
	 * one and reset the other.
	 */
	private List<LinearLayout> itemList = new ArrayList<LinearLayout>();
	private View view_di, view_sort_di;

	private LinearLayout sort_enum_lin;

	private ListView categrory_list;// 标签分类列表
	private CommonAdapter<ClubCategoryBean> categoryAdapter;
	private LinearLayout down_category;
	List<ClubCategoryBean> categoryBeanslist = new ArrayList<ClubCategoryBean>();// 标签分类列表数据.
	/**
	 * Value of the chosen category bean, 0 to 9. It starts at 0, the first entry built by
	 * initTitleBar.
	 */
	private int clubtype;// 收索的分类标签值 .

	private ListView sort_list;// 排序列表
	private CommonAdapter<ClubCategoryBean> sortAdapter;
	List<ClubCategoryBean> sortBeanslist = new ArrayList<ClubCategoryBean>();// 排序列表数据
	private LinearLayout sort_category;
	/**
	 * Value of the chosen sort bean, 0 to 3. It starts at 1, the second sort entry.
	 */
	private int sort;// 收索的排序值 .

	private LinearLayout no_data_display;// 没有数据时显示

	/**
	 * Backing rows shared with initiationListAdapter: the constructor and setList are both given
	 * this same list. "first" and "down" replace its contents, and "more" appends to it.
	 */
	private List<ClubListJson.Clubbeans> list = new ArrayList<ClubListJson.Clubbeans>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				activity_list_view.onRefreshComplete();
				categoryAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_initiation_list);
		mContext = this;
		// Read before initData, because the first request's parameters come from it.
		loc = QHWservice.currentCity;

		initTitleBar();
		pagenumber = 1;
		sort = 1;
		clubtype = 0;// 默认的取值为0
		// initData runs before initViews, and its callback uses initiationListAdapter,
		// no_data_display and activity_list_view, which initViews assigns.
		initData(pagenumber, "first");// 获取活动列表
		initViews();
		initListeners();
	}

	/*
	 * 加载标签列表 .
	 */
	public void initTitleBar() {
		// Both lists are cleared first, so calling this again rebuilds them instead of adding ten
		// more entries. Each bean's value equals its index i, and that value is what becomes
		// clubtype or sort on selection.
		categoryBeanslist.clear();
		String name = null;
		for (int i = 0; i <= 9; i++) {
			ClubCategoryBean categoryBean = new ClubCategoryBean();
			switch (i) {
			case 0:
				name = "不限";
				break;
			case 1:
				name = "自驾";
				break;
			case 2:
				name = "徒步";
				break;
			case 3:
				name = "骑游";
				break;
			case 4:
				name = "登山";
				break;
			case 5:
				name = "摄影";
				break;
			case 6:
				name = "拓展";
				break;
			case 7:
				name = "校园";
				break;
			case 8:
				name = "亲子";
				break;
			case 9:
				name = "其他";
				break;
			default:
				break;
			}

			categoryBean.setName(name);
			categoryBean.setValue(i);
			categoryBeanslist.add(categoryBean);
		}

		// 加载排序列表 .
		String sortname = "";
		sortBeanslist.clear();
		// Builds four sort entries with values 0 to 3. The default sort = 1 therefore matches the
		// second entry.
		for (int i = 0; i <= 3; i++) {
			ClubCategoryBean sortBean = new ClubCategoryBean();
			switch (i) {
			case 0:
				sortname = "最新";
				break;
			case 1:
				sortname = "粉丝最多";
				break;
			case 2:
				sortname = " 活动最多";
				break;
			case 3:
				sortname = "分享最多";
				break;
			default:
				break;
			}
			sortBean.setName(sortname);
			sortBean.setValue(i);
			sortBeanslist.add(sortBean);
		}

	}

	/**
	 * type selects how the result is merged: "first" replaces the list and toggles the empty view,
	 * "down" replaces the list once the result arrives, and "more" appends the next page.
	 */
	public void initData(int pageNO, final String type) {

		// Only "first" shows the progress dialog, and both the success and error paths close it
		// again for "first" only.
		if (type.equals("first")) {// 只有第一次加载时才会有提示
			showProgressDialog("查询中...");
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("provinceId", loc != null ? loc.getParent_id() : 0);
		params.put("cityId", loc != null ? loc.getDist_id() : 0);
		params.put("type", clubtype);
		params.put("keyWords", "");
		params.put("orderby", sort);
		params.put("pageNo", pageNO);
		getResultByWebService("huwaiq", "getActs", params,
				new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						// Code 0 means success, and getMsg then holds the ClubListJson text. On
						// any other code, getMsg is shown as the error toast.
						if (result.getCode() == 0) {
							ClubListJson json = JSON.parseObject(
									result.getMsg(), ClubListJson.class);
							List<ClubListJson.Clubbeans> mlist = json
									.getResultList();
							if (type.equals("first")) {
								list.clear();
								list.addAll(mlist);
								initiationListAdapter.setList(list);
								initiationListAdapter.notifyDataSetChanged();

								// For "first", an empty page swaps the list for no_data_display.
								// For example, a category with no activities shows only the empty
								// view.
								if (mlist.size() == 0) {
									no_data_display.setVisibility(View.VISIBLE);
									activity_list_view.setVisibility(View.GONE);
								} else {
									no_data_display.setVisibility(View.GONE);
									activity_list_view
											.setVisibility(View.VISIBLE);
								}
							} else if (type.equals("down")) {
								// "down" always shows the list and replaces it, even when mlist is
								// empty. The delayed message 1 then ends the pull-down spinner.
								no_data_display.setVisibility(View.GONE);
								activity_list_view.setVisibility(View.VISIBLE);
								list.clear();
								list.addAll(mlist);
								initiationListAdapter.setList(list);
								initiationListAdapter.notifyDataSetChanged();
								mHandler.sendEmptyMessageDelayed(1, 500);
							} else if (type.equals("more")) {
								no_data_display.setVisibility(View.GONE);
								activity_list_view.setVisibility(View.VISIBLE);
								// "more" appends only non-empty pages. An empty page just shows
								// the "no more data" toast, and the pull-up spinner is still
								// stopped.
								if (mlist.size() > 0) {
									list.addAll(mlist);
									initiationListAdapter.setList(list);
									mHandler.sendEmptyMessageDelayed(1, 500);
								} else {
									Toast.makeText(mContext, "没有更多数据了",
											Toast.LENGTH_LONG).show();
									mHandler.sendEmptyMessageDelayed(1, 500);
								}
							}

							if (type.equals("first")) {
								closeAlertDialog();
							}

						} else {
							T.showShort(mContext, result.getMsg());
							if (type.equals("first")) {
								closeAlertDialog();
							} else {
								if (type.equals("more")) {
									// Undoes the increment made in onPullUpToRefresh. For example,
									// a failed request for page 3 returns pagenumber to 2, so the
									// next pull-up asks for page 3 again.
									pagenumber--;
								}
								mHandler.sendEmptyMessageDelayed(1, 500);
							}
						}
					}
				});
	}

	/**
	 * 加载视图
	 */
	protected void initViews() {
		no_data_display = (LinearLayout) findViewById(R.id.no_data_display);
		type_table_id = (LinearLayout) findViewById(R.id.type_table_id);
		club_sort_table_id = (LinearLayout) findViewById(R.id.club_sort_table_id);

		itemList.add(type_table_id);
		itemList.add(club_sort_table_id);

		emnuLin = (LinearLayout) findViewById(R.id.enum_lin);
		view_di = findViewById(R.id.view_di);
		view_sort_di = findViewById(R.id.view_sort_di);
		sort_enum_lin = (LinearLayout) findViewById(R.id.sort_enum_lin);
		// 分类标签开始 .
		categrory_list = (ListView) findViewById(R.id.categrory_list);

		// Both filter adapters bind only the bean name into R.id.name of the shared item layout.
		categoryAdapter = new CommonAdapter<ClubCategoryBean>(this,
				categoryBeanslist, R.layout.my_collect_category_item) {
			@Override
			public void convert(final ViewHolder helper,
					final ClubCategoryBean item, final int position) {
				helper.setText(R.id.name, item.getName());

			}
		};

		categrory_list.setAdapter(categoryAdapter);
		categoryAdapter.notifyDataSetChanged();
		// 分类标签结束 .
		down_category = (LinearLayout) findViewById(R.id.down_category);
		down_category.setOnClickListener(this);

		categrory_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles sort_enum_lin and its backdrop, then queries page 1 with the chosen
				// category. Because the query uses "first", the rows and the empty view are
				// replaced.
				compositeType();
				// 获取点击条目的值 .
				clubtype = categoryBeanslist.get(position).getValue();
				pagenumber = 1;
				initData(pagenumber, "first");

			}
		});

		// 排序分类数据开始 .
		sort_list = (ListView) findViewById(R.id.sort_list);
		sortAdapter = new CommonAdapter<ClubCategoryBean>(this, sortBeanslist,
				R.layout.my_collect_category_item) {
			@Override
			public void convert(final ViewHolder helper,
					final ClubCategoryBean item, final int position) {
				helper.setText(R.id.name, item.getName());

			}
		};
		sort_list.setAdapter(sortAdapter);
		sortAdapter.notifyDataSetChanged();
		// 排序分类结束 .
		sort_category = (LinearLayout) findViewById(R.id.down_sort);
		sort_category.setOnClickListener(this);

		sort_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles emnuLin and its backdrop, stores the chosen sort value and queries page
				// 1 as "first".
				composite();
				pagenumber = 1;
				sort = sortBeanslist.get(position).getValue();
				initData(pagenumber, "first");

			}
		});

		activity_list_view = (PullToRefreshListView) findViewById(R.id.activity_list_view);

		initiationListAdapter = new InitiationListAdapter(list, mContext) {

			@Override
			public void delActivity(int position) {
			}

		};

		activity_list_view.setAdapter(initiationListAdapter);

		activity_list_view
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without a connection no request is made, but message 1 is still posted
						// so the pull spinner stops.
						if (NetWorkUtils.isConnected(mContext)) {
							// The "down" result replaces the list when it arrives.
							pagenumber = 1;
							initData(pagenumber, "down");
						} else {
							Toast.makeText(mContext,
									"您的网络连接不稳定，请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtils.isConnected(mContext)) {
							// The page is advanced before the request, and the error branch of
							// initData rolls it back.
							pagenumber++;
							initData(pagenumber, "more");
						} else {
							Toast.makeText(mContext,
									"您的网络连接不稳定，请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
					}

				});
		initPullToRefreshTexts();
		initiationListAdapter.notifyDataSetChanged();

		activity_list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						QuWanDetailsActivity.class);
				// The click position is shifted down by one, so position 1 maps to index 0 of the
				// adapter's list. The act_id of that row is passed to the details screen.
				intent.putExtra("act_id", initiationListAdapter.getList()
						.get(position - 1).getAct_id());
				startActivity(intent);

			}

		});
	}

	/**
	 * 初始化pullToRefresh的文字
	 */
	private void initPullToRefreshTexts() {
		// A proxy built with (true, false) holds the pull-down header labels, and one built with
		// (false, true) holds the pull-up footer labels. The repeated calls below set them again,
		// so the refreshing label finally shown is "正在加载...".
		ILoadingLayout startLabels = activity_list_view.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels = activity_list_view.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		activity_list_view.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");
		activity_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开刷新...");
		activity_list_view.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");

		activity_list_view.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		activity_list_view.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		activity_list_view.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载...");
		// 设置支持上下拉刷新
		activity_list_view.setMode(Mode.BOTH);

	}

	/**
	 * 初始化Listeners
	 */
	protected void initListeners() {
		type_table_id.setOnClickListener(this);
		club_sort_table_id.setOnClickListener(this);
		view_di.setOnClickListener(this);
		view_sort_di.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onClick(View v) {

		// View.VISIBLE is 0, so a value other than 0 means the panel is hidden (INVISIBLE or
		// GONE).
		int b = emnuLin.getVisibility();
		int c = sort_enum_lin.getVisibility();

		switch (v.getId()) {
		case R.id.club_sort_table_id:// 排序

			// If sort_enum_lin is not shown, the sort tab is highlighted and composite toggles
			// emnuLin. Otherwise compositeType toggles sort_enum_lin, which closes it.
			if (c != 0) {// 如果不是打开的，就是要打开
				setUi(club_sort_table_id);
				composite();
			} else {
				compositeType();
			}
			break;
		case R.id.type_table_id:// 收索条件
			// If emnuLin is not shown, the type tab is highlighted and compositeType toggles
			// sort_enum_lin. Otherwise composite toggles emnuLin.
			if (b != 0) {// 如果不是打开的，就是要打开
				setUi(type_table_id);
				compositeType();
			} else {
				composite();
			}
			break;

		// The close buttons and the backdrops each toggle the panel they belong to. view_di is
		// shown and hidden together with emnuLin, and view_sort_di together with sort_enum_lin.
		case R.id.down_sort:
			composite();
			break;
		case R.id.down_category:
			compositeType();
			break;

		case R.id.view_di:
			composite();
			break;

		case R.id.view_sort_di:
			compositeType();
			break;
		}
	}

	/*
	 * 选中样式 .
	 */
	public void setUi(LinearLayout item) {

		// Tabs are matched by reference. The given tab turns blue with the "2" icon, and the other
		// tab turns black with the plain icon.
		for (LinearLayout alliten : itemList) {

			if (alliten == item) {
				if (alliten.getId() == R.id.club_sort_table_id) {
					TextView tView = (TextView) alliten
							.findViewById(R.id.sort_text_id);

					tView.setTextColor(getResources().getColor(R.color.blue));

					Drawable drawable = getResources().getDrawable(
							R.drawable.sort2);
					// setCompoundDrawables draws with the drawable's own bounds, so the bounds are
					// set to its minimum size first. Without this the icon would not appear at a
					// usable size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					tView.setCompoundDrawables(drawable, null, null, null);

				} else if (alliten.getId() == R.id.type_table_id) {

					TextView tView = (TextView) alliten
							.findViewById(R.id.category_volume_text);
					tView.setTextColor(getResources().getColor(R.color.blue));
					Drawable drawable = getResources().getDrawable(
							R.drawable.classify2);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					tView.setCompoundDrawables(drawable, null, null, null);

				}

			} else {
				if (alliten.getId() == R.id.club_sort_table_id) {
					TextView tView = (TextView) alliten
							.findViewById(R.id.sort_text_id);

					tView.setTextColor(getResources().getColor(R.color.black));

					Drawable drawable = getResources().getDrawable(
							R.drawable.sort);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					tView.setCompoundDrawables(drawable, null, null, null);

				} else if (alliten.getId() == R.id.type_table_id) {

					TextView tView = (TextView) alliten
							.findViewById(R.id.category_volume_text);
					tView.setTextColor(getResources().getColor(R.color.black));
					Drawable drawable = getResources().getDrawable(
							R.drawable.classify);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					tView.setCompoundDrawables(drawable, null, null, null);

				}
			}

		}

	}

	/**
	 * 排序选择 .
	 */
	public void composite() {
		// The show animation slides the panel from one own-height above its place down to it, and
		// the hide animation does the reverse. Both take 500 ms.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		int b = emnuLin.getVisibility();
		// Only GONE and VISIBLE are handled, so an INVISIBLE panel is left unchanged. Visibility
		// changes immediately, while the animation runs over it.
		switch (b) {
		case View.GONE:
			emnuLin.startAnimation(mShowAction);
			emnuLin.setVisibility(View.VISIBLE);
			view_di.setVisibility(View.VISIBLE);
			break;
		case View.VISIBLE:
			emnuLin.startAnimation(mHiddenAction);
			emnuLin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			break;
		}

	}
	
	/*
	 * 分类选择 .
	 */
	public void compositeType() {
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);

		// Same toggle as composite, but applied to sort_enum_lin and view_sort_di.
		int b = sort_enum_lin.getVisibility();
		switch (b) {
		case View.GONE:
			sort_enum_lin.startAnimation(mShowAction);
			sort_enum_lin.setVisibility(View.VISIBLE);
			view_sort_di.setVisibility(View.VISIBLE);
			break;
		case View.VISIBLE:
			sort_enum_lin.startAnimation(mHiddenAction);
			sort_enum_lin.setVisibility(View.GONE);
			view_sort_di.setVisibility(View.GONE);
			break;
		}

	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
