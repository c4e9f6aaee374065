/*
 * Shows a paged list of clubs for one city, filtered by category and ordered by one of four sort
 * modes, loaded from the "club"/"getClubs" web service. onCreate builds the option lists, sends
 * the first request, then binds views and listeners and resolves the location. Every reload goes
 * through initData with a mode string: "first" shows a progress dialog and replaces the list,
 * "down" (pull down) reloads page one, and "more" (pull up) appends the next page. Two drop-down
 * menus are toggled with a slide animation by composite and compositeType. Picking a category, a
 * sort order or a new city resets to page one and reloads.
 */
package com.welrovio.quhuwai.activity.quke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.hwq.ClupHomeActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.ClubListAdapter;
import com.welrovio.quhuwai.adapter.CommonAdapter;
import com.welrovio.quhuwai.adapter.ViewHolder;
import com.welrovio.quhuwai.bean.ClubCategoryBean;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ClubBean;
import com.welrovio.quhuwai.bean.jsonObj.ClubBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.tools.SelectLocationActivity;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 俱乐部列表
 *
 */
public class ClubListActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener {

	static final int MENU_SET_MODE = 0;

	private PullToRefreshListView club_list_view;
	private ClubListAdapter clubListAdapter;

	/**
	 * Request code for the city picker; onActivityResult matches it to apply the chosen city.
	 */
	public static final int REQ_CHOOSE_CITY = 0x1001;

	private Context mContext;
	/**
	 * One-based page number sent as pageNo. Pull-up adds one, any filter, city or pull-down change
	 * resets it to 1, and a failed "more" request takes it back down.
	 */
	private int pagenumber;
	private LinearLayout down_category,club_sort_table_id,type_table_id,sort_enum_lin,no_data_display,sort_category;
	private ListView  categrory_list, sort_list;
	/**
	 * The two filter tabs, in the order setUi walks them to highlight one and reset the other.
	 */
	private List<LinearLayout> itemList = new ArrayList<LinearLayout>();
	private CommonAdapter<ClubCategoryBean> categoryAdapter,sortAdapter;
	List<ClubCategoryBean> categoryBeanslist = new ArrayList<ClubCategoryBean>(),sortBeanslist = new ArrayList<ClubCategoryBean>();
	private TextView hwq_city;
	private MyLocation loc;
	private ImageButton actionbar_title_back;
	/**
	 * Filter values sent as "type" and "orderby"; both start at 0, the first entry of each option
	 * list.
	 */
	private int clubtype, sort;
	private LinearLayout emnuLin;
	private View view_di,view_sort_di;
	/**
	 * Club rows handed to ClubListAdapter; initData fills or extends it and then tells the adapter
	 * to redraw.
	 */
	private List<ClubBean> list = new ArrayList<ClubBean>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				club_list_view.onRefreshComplete();
				clubListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_club_list2);
		mContext = this;
		loc = QHWservice.currentCity;
		// Page 1, category 0 and sort 0 must be set before initData, which reads these fields to
		// build its parameters.
		pagenumber = 1;
		clubtype = 0;
		sort = 0;
		initTitleBar();
		// The first request is built here, before lo() runs, so it uses loc as taken from
		// QHWservice.currentCity; lo() then replaces loc for later requests.
		initData(pagenumber, "first");
		initViews();
		initListeners();
		lo();
		
		
		
	}

	/**
	 * Fills the category list with nine entries (values 0 to 8) and the sort list with four
	 * (values 0 to 3). Each entry's value equals its index, so the click listeners can look up an
	 * entry by list position, for example position 2 gives category value 2.
	 */
	public void initTitleBar(){
		// Clearing first keeps the lists at nine and four entries if this runs again.
		categoryBeanslist.clear();
		String name = null;
		for(int i= 0;i<=8 ; i++ ){
			ClubCategoryBean categoryBean =new ClubCategoryBean();
			switch (i) {
			case 0:
				name="不限";
				break;
			case 1:
				name="自驾";
				break;
			case 2:
				name="徒步";
				break;
			case 3:
				name="骑游";
				break;
			case 4:
				name="登山";
				break;
			case 5:
				name="摄影";
				break;
			case 6:
				name="拓展";
				break;
			case 7:
				name="校园";
				break;
			case 8:
				name="其他";
				break;
			default:
				break;
			}
			categoryBean.setName(name);
			categoryBean.setValue(i);
			categoryBeanslist.add(categoryBean);
		}
		String sortname="";
		sortBeanslist.clear();
		for (int j = 0; j <= 3; j++) {
			ClubCategoryBean sortBean =new ClubCategoryBean();
			switch (j) {
			case 0:
				sortname = "最新";
				break;
			case 1:
				sortname = "粉丝最多";
				break;
			case 2:
				sortname = "趣玩最多";
				break;
			case 3:
				sortname = "分享最多";
				break;
			default:
				break;
			}
			sortBean.setName(sortname);
			sortBean.setValue(j);
			sortBeanslist.add(sortBean);
		}
		
	}
	
	/**
	 * Takes the location from AppKey.loc and shows its city. When that is null it builds a fixed
	 * fallback location, whose ids are then sent as provinceId and cityId.
	 */
	public void lo() {
		loc = AppKey.loc;
		if (loc != null) {
			hwq_city.setText(loc.getCity());
		} else {
			hwq_city.setText("成都市");
			loc = new MyLocation();
			loc.setCity("成都市");
			loc.setDist_id(269);
			loc.setParent_id(23);
			loc.setProvince("四川省");
		}
	}
	
	/**
	 * Requests one page of clubs for the current loc, clubtype, sort and pagenumber fields; the
	 * page sent comes from pagenumber. The type string picks how the reply is merged: "first"
	 * replaces the list, "down" and "more" append and then finish the pull spinner.
	 */
	public void initData(int pageNo,final String type) {
		if(type.equals("first")){
			showProgressDialog("查询中...");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// A null loc sends 0 for both province and city ids.
		params.put("provinceId", loc != null ? loc.getParent_id() : 0);
		params.put("cityId", loc != null ? loc.getDist_id() : 0);
		params.put("type", clubtype);
		params.put("orderby", sort);
		params.put("pageNo", pagenumber);
		getResultByWebServiceNoCache("club", "getClubs", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						
						// Code 0 means the call came back; resultCode inside the JSON body then
						// says whether clubs were found ("0"), none were found ("1"), or something
						// else.
						if (result.getCode() == 0) {
							no_data_display.setVisibility(View.GONE);
							club_list_view.setVisibility(View.VISIBLE);
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if (baseJson.getResultCode().equals("0")) {
								ClubBeanRes json = JSON.parseObject(
										result.getMsg(), ClubBeanRes.class);
								List<ClubBean> mClubBeans = json.getResultList();
								// A first load replaces the list and redraws at once, since no
								// pull spinner is running.
								if(type.equals("first")){
									list.clear();
									list.addAll(mClubBeans);
									clubListAdapter.notifyDataSetChanged();
									
								}else if(type.equals("down")){
									list.addAll(mClubBeans);
									clubListAdapter.setList(list);
									mHandler.sendEmptyMessageDelayed(1, 500);
									
								}else if(type.equals("more")){
									// An empty page on pull-up keeps the list as it is and only
									// tells the user there is nothing more.
									if(mClubBeans.size()>0){
										list.addAll(mClubBeans);
										clubListAdapter.setList(list);
										mHandler.sendEmptyMessageDelayed(1, 500);
										
									}else{
										T.showToastMsgText(mContext, "没有更多了");
										mHandler.sendEmptyMessageDelayed(1, 500);
									}
								}
							}else if(baseJson.getResultCode().equals("1")){
								// Only a first load swaps in the empty-state view. An empty pull
								// keeps the list view on screen.
								if(type.equals("first")){
									list.clear();
									clubListAdapter.notifyDataSetChanged();
									no_data_display.setVisibility(View.VISIBLE);
									club_list_view.setVisibility(View.GONE);
								}else{
									no_data_display.setVisibility(View.GONE);
									club_list_view.setVisibility(View.VISIBLE);
									mHandler.sendEmptyMessageDelayed(1, 500);
								}
							}else{
								// Any other result code still posts message 1 so a running pull
								// spinner stops.
								mHandler.sendEmptyMessageDelayed(1, 500);
							}
							
							// Only a first load opened the progress dialog, so only it closes one.
							if(type.equals("first")){
								closeDialog();
							}
							
						} else {
							// On a failed call the server message is shown.
							T.showShort(mContext, result.getMsg());
							if(type.equals("first")){
								closeDialog();
							}else{
								// Undoing the increment from the pull-up lets the next pull-up ask
								// for the same page again; for example, a failed request for page
								// 3 leaves pagenumber at 2.
								if(type.equals("more")){
									pagenumber -= 1;
								}
								mHandler.sendEmptyMessageDelayed(1, 500);
							}
						}

					}
				});

	}

	/**
	 * Binds the views, builds the category and sort adapters over the lists from initTitleBar, and
	 * wires the list, pull and click listeners.
	 */
	protected void initViews() {
		no_data_display = (LinearLayout) findViewById(R.id.no_data_display);
		hwq_city = (TextView) findViewById(R.id.hwq_city);
		hwq_city.setOnClickListener(this);
		
		type_table_id = (LinearLayout) findViewById(R.id.type_table_id);
		club_sort_table_id = (LinearLayout) findViewById(R.id.club_sort_table_id);
		// Sort tab after category tab matches the order setUi iterates.
		itemList.add(type_table_id);
		itemList.add(club_sort_table_id);
		emnuLin = (LinearLayout) findViewById(R.id.enum_lin);
		view_di = findViewById(R.id.view_di);
		view_sort_di = findViewById(R.id.view_sort_di);
		sort_enum_lin = (LinearLayout) findViewById(R.id.sort_enum_lin);
		categrory_list = (ListView) findViewById(R.id.categrory_list);
		 categoryAdapter = new CommonAdapter<ClubCategoryBean>(this, categoryBeanslist, R.layout.my_collect_category_item) {
			@Override
			public void convert(ViewHolder helper,
					ClubCategoryBean item,int position) {
				helper.setText(R.id.name,item.getName());
				
			}
		};
		categrory_list.setAdapter(categoryAdapter);
		categoryAdapter.notifyDataSetChanged();
		down_category = (LinearLayout) findViewById(R.id.down_category);
		down_category.setOnClickListener(this);
		categrory_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles sort_enum_lin to close the open menu before the reload starts.
				compositeType();
				// Looks up the clicked entry by position; as the values equal indexes, this is the
				// position itself.
				clubtype = categoryBeanslist.get(position).getValue();
				pagenumber = 1;
				initData(pagenumber,"first");
				
			}
		});
		sort_list = (ListView) findViewById(R.id.sort_list);
		sortAdapter = new CommonAdapter<ClubCategoryBean>(this, sortBeanslist, R.layout.my_collect_category_item) {
			@Override
			public void convert(ViewHolder helper,
					ClubCategoryBean item,int position) {
				helper.setText(R.id.name,item.getName());
			}
		};
		sort_list.setAdapter(sortAdapter);
		sortAdapter.notifyDataSetChanged();
		sort_category = (LinearLayout) findViewById(R.id.down_sort);
		sort_category.setOnClickListener(this);
		sort_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles emnuLin to close the open menu, then reloads page 1 with the new sort
				// value.
				composite();
				pagenumber = 1;
				sort = sortBeanslist.get(position).getValue();
				initData(pagenumber,"first");
			}
		});
		club_list_view = (PullToRefreshListView) findViewById(R.id.club_list_view);
		clubListAdapter = new ClubListAdapter(list,this);
		club_list_view.setAdapter(clubListAdapter);
		club_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Without a network the spinner is still stopped through message 1, so the
					// pull does not hang.
					if (NetWorkUtils.isConnected(mContext)) {
				
						// Clearing here means the "down" branch of initData can simply append page
						// one.
						list.clear();
						clubListAdapter.notifyDataSetChanged();
						pagenumber = 1;
						initData(pagenumber,"down");
					} else {
						T.showToastMsgTextHaveImg(mContext, "您的网络连接不稳定，请检查您的网络设置");
						mHandler.sendEmptyMessageDelayed(1, 500);
					}
				}
				
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (NetWorkUtils.isConnected(mContext)) {
						// Moves to the next page before the request; initData rolls this back if
						// the call fails.
						pagenumber += 1;
						initData(pagenumber,"more");
					} else {
						T.showToastMsgTextHaveImg(mContext, "您的网络连接不稳定，请检查您的网络设置");
						mHandler.sendEmptyMessageDelayed(1, 500);
					}
				}
			});
		initPullToRefreshTexts();
		clubListAdapter.notifyDataSetChanged();
		club_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only a signed-in user opens the club home; others are sent to the login screen.
				if(AppConfig.getUserInfo()!=null){
					// Subtracts one so the clicked row maps onto the adapter list, which is offset
					// by one from the click position.
					ClubBean clubBean = clubListAdapter.getList().get(position-1);
					Intent intent = new Intent(mContext,ClupHomeActivity.class);
					intent.putExtra("clubBean",clubBean);
					startActivity(intent);
				}else{
					startActivity(new Intent(mContext,LoginActivity.class));
				}
			}
			
		});
		actionbar_title_back = (ImageButton)findViewById(R.id.actionbar_title_back);
		actionbar_title_back.setOnClickListener(this);
	}
	

	/**
	 * Sets the header labels (start proxy) for pull-down refresh and the footer labels (end proxy)
	 * for pull-up loading.
	 */
	private void initPullToRefreshTexts() {

		ILoadingLayout startLabels = club_list_view.getLoadingLayoutProxy(true,
				false);

		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开立即刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = club_list_view.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("松开立即加载...");
	}

	protected void initListeners() {
		// 初始化监听器
		club_sort_table_id.setOnClickListener(this);
		type_table_id.setOnClickListener(this);
		view_di.setOnClickListener(this);
		view_sort_di.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result is handled; a cancelled picker leaves the current city and list
		// in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 请求选择地区返回
			case REQ_CHOOSE_CITY:
				if (resultCode == RESULT_OK) {// 选择地区页返回后更新
					// The picked city replaces loc, so this and later requests use its ids.
					loc = (MyLocation) data.getSerializableExtra("city");
					hwq_city.setText(loc.getCity());
					pagenumber = 1;
					initData(1,"first");
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads both menu visibilities before the switch so every branch decides from the state as it
	 * was when the click arrived.
	 */
	@Override
	public void onClick(View v) {

		int b = emnuLin.getVisibility();
		int c = sort_enum_lin.getVisibility();
	
		
		switch (v.getId()) {
		case R.id.actionbar_title_back:
			finish();
			break;
		case R.id.hwq_city: // 点击城市

			startActivityForResult(new Intent(mContext,
					SelectLocationActivity.class), REQ_CHOOSE_CITY);
			
			break;
		case R.id.club_sort_table_id: // 排序
			// If sort_enum_lin is not showing, the sort tab is highlighted and emnuLin is toggled;
			// otherwise sort_enum_lin is toggled, which hides it.
			if(c!=View.VISIBLE){
				setUi(club_sort_table_id);
				composite();
			}else{
				compositeType();
			}
			break;
		case R.id.type_table_id: // 分类
			// Mirrors the sort tab: if emnuLin is not showing, the category tab is highlighted and
			// sort_enum_lin is toggled; otherwise emnuLin is toggled, which hides it.
			if(b!=View.VISIBLE){
				setUi(type_table_id);
				compositeType();
			}else{
				composite();
			}
			break;
		case R.id.down_sort:
			composite();
			break;
		case R.id.down_category:
			compositeType();
			break;
		// Clicking the backdrop view_di toggles emnuLin, which hides both again, as composite
		// shows and hides them together.
		case R.id.view_di:
			composite();
			
			break;
			case R.id.view_sort_di:	
				compositeType();
			break;
		}

	}

	/**
	 * Colours the given tab blue with its highlighted icon and resets the other tab in itemList to
	 * black with its plain icon. Tabs are told apart by view id, so a list entry with another id
	 * is left alone.
	 */
	public void setUi(LinearLayout item) {

		for (LinearLayout alliten : itemList) {
			if (alliten == item) {
				if (alliten.getId() == R.id.club_sort_table_id) {
					TextView tView = (TextView) alliten
							.findViewById(R.id.sort_text_id);
					tView.setTextColor(getResources().getColor(R.color.blue));
					Drawable drawable = getResources().getDrawable(
							R.drawable.sort2);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first.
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
	
	
	// 显示与隐藏菜单项
		public void composite() {
			// 折叠动画
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			// mShowAction slides the menu down from one full height above into place.
			// mHiddenAction, below, slides it up by its own height over the same 500 ms.
			mShowAction.setDuration(500);

			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			mHiddenAction.setDuration(500);
			// 点击时
			int b = emnuLin.getVisibility();
			// Only VISIBLE and GONE are handled; a menu in the INVISIBLE state is left as it is.
			// The view_di backdrop always follows the menu's new state.
			switch (b) {
			case View.VISIBLE:
				emnuLin.startAnimation(mHiddenAction);
				emnuLin.setVisibility(View.GONE);
				view_di.setVisibility(View.GONE);
				break;
			case View.GONE:
				emnuLin.startAnimation(mShowAction);
				emnuLin.setVisibility(View.VISIBLE);
				view_di.setVisibility(View.VISIBLE);
				break;
			}
		}
		
		// 显示与隐藏菜单项
		public void compositeType() {
			// 折叠动画
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mShowAction.setDuration(500);

			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			mHiddenAction.setDuration(500);
			// 点击时
			int b = sort_enum_lin.getVisibility();
			switch (b) {
			case View.VISIBLE:
				sort_enum_lin.startAnimation(mHiddenAction);
				sort_enum_lin.setVisibility(View.GONE);
				view_sort_di.setVisibility(View.GONE);
				break;
			case View.GONE:
				sort_enum_lin.startAnimation(mShowAction);
				sort_enum_lin.setVisibility(View.VISIBLE);
				view_sort_di.setVisibility(View.VISIBLE);
				break;
			}
		}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
