/*
 * Shows a five-tab pager of activity lists (hot, selection, preview, club, follow), each a
 * pull-to-refresh list filled by the "getActs" web service call and filtered by the current
 * location and a category picked from a drop-down grid. The location comes from the shared
 * AppKey.loc object or, when it has no city, from LocationHelper plus a database lookup with a
 * fixed fallback city; lo() then loads the visible tab. Tab selection, category clicks, pull
 * gestures, city choice and login changes all end in initData or initData2. Both build the request
 * from the shared actstype, clubtype and loc fields and fill the given tab's list and adapter in
 * the callback. initData skips a first load when the tab already holds rows for the same category
 * and city, which it records in per-tab fields. initView must run before lo() or intexit(),
 * because both use the views and adapters it creates.
 */
package com.welrovio.quhuwai.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.activity.quwan.SearchActivity;
import com.welrovio.quhuwai.adapter.CommonAdapter;
import com.welrovio.quhuwai.adapter.QuWanListAdapter;
import com.welrovio.quhuwai.adapter.ViewHolder;
import com.welrovio.quhuwai.bean.ClubCategoryBean;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.tools.SelectLocationActivity;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.ViewpagerSlidingTab;
import com.welrovio.quhuwai.zxing.activity.ClubCaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that handles clicks on the city label, scan, search, category toggles and login prompt.
 * Its list data lives in five parallel sets of list view, adapter, row list and recorded
 * type/city, always in tab order 0 to 4.
 */
public class QWFragment extends BaseFragmentV4 implements View.OnClickListener{

	private PullToRefreshListView hotlv,selectionlv,advancelv,clublv,payattentionlv;//热门,精选,预告,俱乐部,关注
	/**
	 * One adapter per tab, each wrapping the matching row list declared below; delActivity is
	 * overridden to do nothing for all five.
	 */
	private QuWanListAdapter hotListAdapter,selectionListAdapter,advanceListAdapter,clubListAdapter,payListAdapter;
	private ViewpagerSlidingTab pagertab;
	private TextView hwq_city,fl_text_id,login_text;
	private ViewPager vp_quwan;
	private Context mcContext;
	private String[] strs;
	private LayoutInflater inflater ;
	/**
	 * Location whose ids go into every request; it is taken by reference from AppKey.loc, so
	 * setters called on it change that shared object as well.
	 */
	private MyLocation loc;
	private View myView;
	/**
	 * Request code for the city picker, the only request code handled in onActivityResult.
	 */
	public static final int REQ_CHOOSE_CITY = 0x1001;
	/**
	 * Request code used when opening the scan screen; onActivityResult has no case for it, so its
	 * result is not acted on here.
	 */
	public static final int REQ_CODE_ADD_FRIEND_ERWEIMA = 0x3399;
	private LinearLayout hot_no_data,selection_no_data,advance_no_data,club_no_data,payattention_no_data;
	private ImageView scanning_id,cearch_id,pop_img;
	private LinearLayout textView6,down_category,emnuLin;
	private RelativeLayout no_login;
	
	private int pagenumber = 1;
	private GridView categrory_list;
	private CommonAdapter<ClubCategoryBean> categoryAdapter;
	/**
	 * Nine grid entries built by initTitleBar; each entry's value is its grid position, not the
	 * server category code.
	 */
	List<ClubCategoryBean> categoryBeanslist = new ArrayList<ClubCategoryBean>();
	private View view_di;
	
	int currenttab = -1;
	//0热门1精选2预告3俱乐部4关注
	private List<ClubListJson.Clubbeans> hotlist = new ArrayList<ClubListJson.Clubbeans>();
	private List<ClubListJson.Clubbeans> selectionlist= new ArrayList<ClubListJson.Clubbeans>() ;
	private List<ClubListJson.Clubbeans> advancelist= new ArrayList<ClubListJson.Clubbeans>();
	private List<ClubListJson.Clubbeans> clublist= new ArrayList<ClubListJson.Clubbeans>();
	private List<ClubListJson.Clubbeans> payattentionlist= new ArrayList<ClubListJson.Clubbeans>();
	
	
	/**
	 * Category code each tab was last loaded with. -1 never equals a real clubtype (0 to 8), so a
	 * tab's first load is never skipped.
	 */
	private int hotclubtype = -1;
	private int advanceclubtype = -1;
	private int selectiontclubype = -1;
	private int clubclubtype = -1;
	private int payattclubtype = -1;
	
	/**
	 * City name each tab was last loaded for; initData compares it with loc.getCity() to decide
	 * whether a first load can be skipped.
	 */
	private String hotcity = "";
	private String advancecity = "";
	private String selectiontcity = "";
	private String clubcity = "";
	private String payattcity = "";
	
	private MyAdapter myAdapter = null;
	private int actstype ;//排序规则（1:热门, 0:精选, 3:预告, 5:俱乐部, 4:关注）
	private int clubtype ;//0所有俱乐部，1 其他（无类别），2 自驾，3 旅行，4 摄影，5 拓展，6 亲子，7 骑行，8 登山
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * 开始显示
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Re-read the shared location when the fragment is shown again, so a location replaced
			// in AppKey.loc while hidden is picked up, then refresh the label and the visible tab.
			loc = loc=AppKey.loc;
			lo();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.inflater = inflater;
		mcContext = getActivity();
		myView = inflater.inflate(R.layout.wz_quwan_fragment, null);
		
		
		hwq_city = (TextView) myView.findViewById(R.id.hwq_city);
		hwq_city.setOnClickListener(this);
		loc = loc=AppKey.loc;
		
		// initView has to run before lo(), which reads vp_quwan, hwq_city and the list views that
		// initView creates.
		initView();
		//初始化 热门
		actstype = 1;
		clubtype = 0;
		// Start on the hot tab (orderby 1) with all categories, matching pager page 0, then load
		// it through lo().
		lo();
		return myView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from LoginActivity, so the follow tab
		// switches between the login prompt and the list.
		intexit();
	}

	private void setup() {
		// Converts 12 dp to pixels so the tab text size follows screen density.
		pagertab.tabTextSize = DensityUtils.dp2px(getActivity(), 12);// tab字体大小
		pagertab.tabTextColor = Color.BLACK;// tab字体颜色
		pagertab.indicatorColor = 0xff5dadf7;// 下划线颜色
		pagertab.selectColor = 0xff5dadf7;// 选中颜色
	}
	/**
	 * Rebuilds categoryBeanslist from scratch; clearing it first keeps a repeated call from
	 * doubling the grid.
	 */
	public void initTitleBar(){
		String name = null;
		categoryBeanslist.clear();
		// i runs 0 to 8 inclusive, giving nine entries; every case sets name, so no entry keeps
		// the previous iteration's label.
		for(int  i = 0 ; i <= 8; i++){
			ClubCategoryBean categoryBean = new ClubCategoryBean();
			switch (i) {
				case 0:
					name = "全部";
					break;
				case 1:
					name = "旅行";
					break;
				case 2:
					name = "自驾";
					break;
				case 3:
					name = "摄影";
					break;
				case 4:
					name = "拓展";
					break;
				case 5:
					name = "亲子";
					break;
				case 6:
					name = "骑行";
					break;
				case 7:
					name = "登山";
					break;
				case 8:
					name = "其他";
					break;
				}
			categoryBean.setName(name);
			// The value stored is the grid index; the grid click handler maps it to the server
			// code, for example value 1 (旅行) becomes clubtype 3.
			categoryBean.setValue(i);
			categoryBeanslist.add(categoryBean);
		}
	}
	/**
	 * Builds the five tab pages from one list layout, wires adapters and listeners, sets up the
	 * pager, tabs and category grid, starts the hot tab load and applies the login state. It
	 * relies on myView and inflater already being set by onCreateView.
	 */
	@SuppressLint("NewApi")
	public void initView() {
		textView6 = (LinearLayout) myView.findViewById(R.id.textView6);
		textView6.setOnClickListener(this);
		scanning_id = (ImageView) myView.findViewById(R.id.scanning_id);
		scanning_id.setOnClickListener(this);
		cearch_id = (ImageView) myView.findViewById(R.id.cearch_id);
		cearch_id.setOnClickListener(this);
		//title
		initTitleBar();
		//热门
		List<View> pagerView = new ArrayList<View>();
		
		// Each page inflates its own copy of the same layout, so quwan_list_view and
		// no_data_display are looked up inside that page's view rather than in myView.
		View hotview = inflater.inflate(R.layout.fragment_quwan_basefragment, null);
		hotlv = (PullToRefreshListView) hotview.findViewById(R.id.quwan_list_view);
		hot_no_data = (LinearLayout) hotview.findViewById(R.id.no_data_display);
	
		
		View selectionview = inflater.inflate(R.layout.fragment_quwan_basefragment, null);
		selectionlv = (PullToRefreshListView) selectionview.findViewById(R.id.quwan_list_view);
		selection_no_data = (LinearLayout) selectionview.findViewById(R.id.no_data_display);
		
		
		View advanceview = inflater.inflate(R.layout.fragment_quwan_basefragment, null);
		advancelv = (PullToRefreshListView) advanceview.findViewById(R.id.quwan_list_view);
		advance_no_data = (LinearLayout) advanceview.findViewById(R.id.no_data_display);
		
		
		View clubview = inflater.inflate(R.layout.fragment_quwan_basefragment, null);
		clublv = (PullToRefreshListView) clubview.findViewById(R.id.quwan_list_view);
		club_no_data = (LinearLayout) clubview.findViewById(R.id.no_data_display);
		
		
		View payattentionview = inflater.inflate(R.layout.fragment_quwan_basefragment, null);
		payattentionlv = (PullToRefreshListView) payattentionview.findViewById(R.id.quwan_list_view);
		payattention_no_data = (LinearLayout) payattentionview.findViewById(R.id.no_data_display);
		
		// Only the follow page's login prompt is kept in fields; the prompt inside the other four
		// page copies is never touched.
		no_login = (RelativeLayout) payattentionview.findViewById(R.id.no_login);
		login_text = (TextView) payattentionview.findViewById(R.id.login_text);
		login_text.setOnClickListener(this);
		
		
		// This page order must match strs, the index-to-orderby mapping in onPageSelected and the
		// index checks in lo, onActivityResult and the category click.
		pagerView.add(hotview);
		pagerView.add(selectionview);
		pagerView.add(advanceview);
		pagerView.add(clubview);
		pagerView.add(payattentionview);
		
		hotListAdapter = new QuWanListAdapter(hotlist, mcContext){
			@Override
			public void delActivity(int position) {
			}
		};
		selectionListAdapter = new QuWanListAdapter(selectionlist, mcContext){
			@Override
			public void delActivity(int position) {
			}
		};
		advanceListAdapter = new QuWanListAdapter(advancelist, mcContext){

			@Override
			public void delActivity(int position) {
			}
		};
		clubListAdapter = new QuWanListAdapter(clublist, mcContext){
			@Override
			public void delActivity(int position) {
			}
		};
		payListAdapter = new QuWanListAdapter(payattentionlist, mcContext){
			@Override
			public void delActivity(int position) {
			}
		};
		// The recorded type and city are passed by value here (-1 and ""), so the refresh
		// listeners keep these initial values; they are only used for "down" and "more" loads,
		// which never compare them.
		initAdapter(hotlv,hot_no_data,hotlist,hotListAdapter,hotclubtype,hotcity);
		initAdapter(selectionlv,selection_no_data,selectionlist,selectionListAdapter,selectiontclubype,selectiontcity);
		initAdapter(advancelv,advance_no_data,advancelist,advanceListAdapter,advanceclubtype,advancecity);
		initAdapter(clublv,club_no_data,clublist,clubListAdapter,clubclubtype,clubcity);
		initAdapter(payattentionlv,payattention_no_data,payattentionlist,payListAdapter,payattclubtype,payattcity);
		
		
		strs = new String[]{"热门","精选","预告","俱乐部","关注"};
		pagertab = (ViewpagerSlidingTab) myView.findViewById(R.id.pagertab);
		setup();
		vp_quwan = (ViewPager) myView.findViewById(R.id.vp_quwan);
		// With five pages, an offscreen limit of four keeps all pages instantiated at once, so
		// each list keeps its rows and scroll position while switching tabs.
		vp_quwan.setOffscreenPageLimit(4);
		myAdapter = new MyAdapter(pagerView);
		vp_quwan.setAdapter(myAdapter);
		pagertab.setViewPager(vp_quwan);

		pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int index) {
				if(index == 0){
					actstype = 1;
					initData(1,"first",hotlv,hot_no_data,hotlist,hotListAdapter,hotclubtype,hotcity);
				}else if(index == 1){
					actstype = 0;
					initData(1,"first",selectionlv,selection_no_data,selectionlist,selectionListAdapter,selectiontclubype,selectiontcity);
				}else if(index == 2){
					actstype = 3;
					initData(1,"first",advancelv,advance_no_data,advancelist,advanceListAdapter,advanceclubtype,advancecity);
				}else if(index == 3){
					actstype = 5;
					initData(1,"first",clublv,club_no_data,clublist,clubListAdapter,clubclubtype,clubcity);
				}else if(index == 4){
					actstype = 4;
					initData(1,"first",payattentionlv,payattention_no_data,payattentionlist,payListAdapter,payattclubtype,payattcity);
				}
			}
		});

		// The first hot tab fill uses initData2, which never skips and does not record hotclubtype
		// or hotcity. It reads actstype and clubtype as they are while initView runs; onCreateView
		// only sets them after initView returns.
		initData2(1,"first",hotlv,hot_no_data,hotlist,hotListAdapter);
	
		
		fl_text_id = (TextView) myView.findViewById(R.id.fl_text_id);
		pop_img = (ImageView) myView.findViewById(R.id.pop_img);
		emnuLin = (LinearLayout) myView.findViewById(R.id.enum_lin);
		
		view_di = myView.findViewById(R.id.view_di);
		view_di.setOnClickListener(this);
		
		categrory_list = (GridView) myView.findViewById(R.id.categrory_list);
		categoryAdapter = new CommonAdapter<ClubCategoryBean>(mcContext, categoryBeanslist, R.layout.my_collect_category_item) {
			
			@Override
			public void convert(ViewHolder helper, ClubCategoryBean item,int position) {
				// Picks the icon by grid value, in the same order as the names built in
				// initTitleBar.
				switch (item.getValue()) {
				case 0:
					helper.setImageResource(R.id.type_img, R.drawable.unlimited);
					break;
				case 1:
					helper.setImageResource(R.id.type_img, R.drawable.trip);
					break;
				case 2:
					helper.setImageResource(R.id.type_img, R.drawable.drive);
					break;
				case 3:
					helper.setImageResource(R.id.type_img, R.drawable.photo);
					break;
				case 4:
					helper.setImageResource(R.id.type_img, R.drawable.sport);
					break;
				case 5:
					helper.setImageResource(R.id.type_img, R.drawable.parents);
					break;
				case 6:
					helper.setImageResource(R.id.type_img, R.drawable.ride);
					break;
				case 7:
					helper.setImageResource(R.id.type_img, R.drawable.climbing);
					break;
				case 8:
					helper.setImageResource(R.id.type_img, R.drawable.other);
					break;
				}
				helper.setText(R.id.name, item.getName());
			}
		};
		categrory_list.setAdapter(categoryAdapter);
		categoryAdapter.notifyDataSetChanged();
		down_category = (LinearLayout) myView.findViewById(R.id.down_category);
		down_category.setOnClickListener(this);
		
		categrory_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// composite() toggles the menu first, closing it when it is showing; the switch
				// then maps grid value to server clubtype: 0→0, 1→3, 2→2, 3→4, 4→5, 5→6, 6→7, 7→8,
				// 8→1.
				composite();
				switch (categoryBeanslist.get(position).getValue()) {
				case 0:
					clubtype = 0;
					fl_text_id.setText("全部");
					break;
				case 1:
					clubtype = 3;
					fl_text_id.setText("旅行");
					break;
				case 2:
					clubtype = 2;
					fl_text_id.setText("自驾");
					break;
				case 3:
					clubtype = 4;
					fl_text_id.setText("摄影");
					break;
				case 4:
					clubtype = 5;
					fl_text_id.setText("拓展");
					break;
				case 5:
					clubtype = 6;
					fl_text_id.setText("亲子");
					break;
				case 6:
					clubtype = 7;
					fl_text_id.setText("骑行");
					break;
				case 7:
					clubtype = 8;
					fl_text_id.setText("登山");
					break;
				case 8:
					clubtype = 1;
					fl_text_id.setText("其他");
					break;
				}
				// Only the visible tab reloads now; its recorded type no longer equals the new
				// clubtype, so initData does not skip. Other tabs reload when next selected for
				// the same reason.
				if(vp_quwan.getCurrentItem() == 0){
					initData(1,"first",hotlv,hot_no_data,hotlist,hotListAdapter,hotclubtype,hotcity);
				}else if(vp_quwan.getCurrentItem() == 1){
					initData(1,"first",selectionlv,selection_no_data,selectionlist,selectionListAdapter,selectiontclubype,selectiontcity);
				}else if(vp_quwan.getCurrentItem() == 2){
					initData(1,"first",advancelv,advance_no_data,advancelist,advanceListAdapter,advanceclubtype,advancecity);
				}else if(vp_quwan.getCurrentItem() == 3){
					initData(1,"first",clublv,club_no_data,clublist,clubListAdapter,clubclubtype,clubcity);
				}else if(vp_quwan.getCurrentItem() == 4){
					initData(1,"first",payattentionlv,payattention_no_data,payattentionlist,payListAdapter,payattclubtype,payattcity);
				}
			}
		});
		// Applies the login state once the follow page's views exist.
		intexit();
	}
	//切换界面登录、退出
	public void intexit() {
		// Logged in: hide the prompt, show the follow list and reload it only when it is the
		// active tab; initData can still return early if that tab already holds rows for the same
		// category and city.
		if(AppConfig.getUserInfo() != null){
			no_login.setVisibility(View.GONE);
			payattentionlv.setVisibility(View.VISIBLE);
			if(actstype == 4 && AppConfig.getUserInfo() != null){
				initData(1,"first",payattentionlv,payattention_no_data,payattentionlist,payListAdapter,payattclubtype,payattcity);
				payListAdapter.notifyDataSetChanged();
			}
		}else{
			// After logout the follow rows are cleared; on the follow tab the login prompt replaces
			// both the list and the empty-data view.
			payattentionlist.clear();
			payListAdapter.setList(payattentionlist);
			payListAdapter.notifyDataSetChanged();
			if(actstype == 4 ){
				no_login.setVisibility(View.VISIBLE);
				payattentionlv.setVisibility(View.GONE);
				payattention_no_data.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Attaches the adapter and the pull, item-click and scroll listeners to one tab's list. The
	 * listeners capture these arguments, so each tab's listeners always act on that tab's own
	 * list, adapter and views.
	 */
	private void initAdapter(final PullToRefreshListView quwanlistView,final LinearLayout no_data,final List<ClubListJson.Clubbeans> list,final QuWanListAdapter quWanListAdapter,final int mclubtype,final String city){
		quwanlistView.setAdapter(quWanListAdapter);
		quwanlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			// Starts at 1 to match the first load; loads started from a tab switch or category
			// change leave this counter unchanged.
			private int page = 1;
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Each list keeps its own page counter; a pull-down resets it to 1, and a
				// pull-up advances it.
				page = 1;
				initData(page,"down",quwanlistView,no_data,list,quWanListAdapter,mclubtype,city);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page ++;
				// Example: after a pull-down sets page to 1, two pull-ups request pageNo 2 and
				// then 3, each appended by the "more" branch of initData.
				initData(page,"more",quwanlistView,no_data,list,quWanListAdapter,mclubtype,city);
			}
		});
		
		initPullToRefreshTexts(quwanlistView);
		quWanListAdapter.notifyDataSetChanged();
		quwanlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//点击进入玩活动详情界面
				Intent intent = new Intent(getActivity(), QuWanDetailsActivity.class);
				// Positions count the refresh header row at the top of PullToRefreshListView, so
				// position - 1 indexes the adapter's list.
				intent.putExtra("act_id", quWanListAdapter.getList().get(position-1).getAct_id());
				// Started from the activity, so the result goes to the hosting activity's
				// onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent, 258);
			}
		});
		quwanlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while a finger drags the list and resumes when it stops; a
				// fling falls to default and changes nothing.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
					if(quWanListAdapter!=null){
						quWanListAdapter.getImageLoader().resume();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动状态
					if(quWanListAdapter!=null){
						quWanListAdapter.getImageLoader().pause();
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

/** 
     * 设置上拉下拉时候的显示文字 
     *  
     * @param listView_quwan 
     */
    private void initPullToRefreshTexts(PullToRefreshListView listView_quwan) {  
        
        // The start proxy sets the pull-down header labels, the end proxy below sets the pull-up
        // footer labels.
        ILoadingLayout startLabels = listView_quwan.getLoadingLayoutProxy(  
                true, false);  
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开立即刷新...");
     
        ILoadingLayout endLabels = listView_quwan.getLoadingLayoutProxy(false,  
                true);  
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入..."); 
        endLabels.setReleaseLabel("松开立即加载...");
    }  
 
	/**
	 * 查询活动
	 */
	public void initData(final int pageNO,final String type,final PullToRefreshListView quwanlistView,final LinearLayout no_data_display,final List<ClubListJson.Clubbeans> list,final QuWanListAdapter quWanListAdapter,final int mclubtype,final String city) {
		//有数据，
			if(type.equals("first") && list.size() > 0 && clubtype == mclubtype){
				if(loc.getCity() == city){
					return;
				}
			}
		//改变地区或者类型
			if(actstype == 1){
				// Records category and city against the tab named by actstype, not the list passed
				// in, so actstype must name the same tab as the list argument for the skip check
				// to work.
				hotclubtype = clubtype;
				hotcity = loc.getCity();
			}else if(actstype == 0){
				selectiontclubype = clubtype;
				selectiontcity = loc.getCity();
			}else if(actstype == 3){
				advanceclubtype = clubtype;
				advancecity = loc.getCity();
			}else if(actstype == 5){
				clubclubtype = clubtype;
				clubcity = loc.getCity();
			}else if(actstype == 4){
				payattclubtype = clubtype;
				payattcity = loc.getCity();
			}
			// Only first loads show the progress dialog; pull loads rely on the list's own refresh
			// indicator.
			if(type.equals("first")){
				showProgressDialog("查询中...");
			}
			Map<String, Object> params = new HashMap<String, Object>();
			// With no location both ids are sent as 0.
			params.put("provinceId",loc != null ? loc.getParent_id() : 0);
			params.put("cityId",loc != null ? loc.getDist_id() : 0);
			params.put("type", clubtype);
			params.put("keyWords", "");
			// orderby takes actstype, so the sort order sent and the active tab are the same
			// value.
			params.put("orderby", actstype);
			params.put("pageNo",pageNO);
			// myId is sent only when a user is logged in.
			if(AppConfig.getUserInfo() != null){
				params.put("myId", AppConfig.getUserInfo().getUser_id());
			}
			getResultByWebService("hwq", "getActs", params, 30000, true,new WebServiceCallBack() {
				@Override
				@SuppressLint("NewApi")
				public void callBack(Result result) {
						// Code 0 means success; any other code closes the dialog and ends the
						// refresh without touching the list.
						if(result.getCode() == 0){
							ClubListJson json  = JSON.parseObject(result.getMsg(),ClubListJson.class);  
							final List<ClubListJson.Clubbeans> mlist = json.getResultList();
							// Follow tab with nobody logged in: the parsed rows are dropped and
							// the login prompt replaces both the list and the empty view.
							if(actstype == 4 && AppConfig.getUserInfo() == null){
								no_login.setVisibility(View.VISIBLE)	;
								quwanlistView.setVisibility(View.GONE);
								no_data_display.setVisibility(View.GONE);
								closeDialog();
								return;
							}
							no_login.setVisibility(View.GONE)	;
							quwanlistView.setVisibility(View.VISIBLE);
							// Example: a first load returning zero rows empties the list, shows
							// no_data_display and hides the list view.
							if(type.equals("first")){
									list.clear();
									list.addAll(mlist);
									quWanListAdapter.setList(list);
									quWanListAdapter.notifyDataSetChanged();
									if(mlist.size()==0){
										no_data_display.setVisibility(View.VISIBLE);
										quwanlistView.setVisibility(View.GONE);
									}else{
										no_data_display.setVisibility(View.GONE);
										quwanlistView.setVisibility(View.VISIBLE);
									}
									
							}else if(type.equals("down")){
								list.clear();
								no_data_display.setVisibility(View.GONE);
								quwanlistView.setVisibility(View.VISIBLE);
								list.addAll(mlist);
								quWanListAdapter.setList(list);
								quwanlistView.onRefreshComplete();
								quWanListAdapter.notifyDataSetChanged();
							}else if(type.equals("more")){
								no_data_display.setVisibility(View.GONE);
								quwanlistView.setVisibility(View.VISIBLE);
								// A pull-up appends rows; an empty page only shows the "no more"
								// toast and ends the refresh.
								if(mlist.size() > 0){
									list.addAll(mlist);
									quWanListAdapter.setList(list);
									quwanlistView.onRefreshComplete();
									quWanListAdapter.notifyDataSetChanged();
								}else{
									T.showToastMsgText(getActivity(), "没有更多了");
									quwanlistView.onRefreshComplete();
									quWanListAdapter.notifyDataSetChanged();
								}
							}
							// The dialog is closed only for first loads, matching where it was
							// opened.
							if(type.equals("first")){
								closeDialog();
							}
						}else{
							closeDialog();
							quwanlistView.onRefreshComplete();
							quWanListAdapter.notifyDataSetChanged();
						}
					}
			});
	}
	/**
	 * 初始化数据
	 */
	public void initData2(final int pageNO,final String type,final PullToRefreshListView quwanlistView,final LinearLayout no_data_display,final List<ClubListJson.Clubbeans> list,final QuWanListAdapter quWanListAdapter) {
		// Sends the same request and handles results like initData, but never skips, does not
		// record the tab's category and city, passes false instead of true as the fifth
		// getResultByWebService argument, and null-checks the views before toggling them.
		if(type.equals("first")){
			showProgressDialog("查询中...");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("provinceId",loc != null ? loc.getParent_id() : 0);
		params.put("cityId",loc != null ? loc.getDist_id() : 0);
		params.put("type", clubtype);
		params.put("keyWords", "");
		params.put("orderby", actstype);
		params.put("pageNo",pageNO);
		if(AppConfig.getUserInfo() != null){
			params.put("myId", AppConfig.getUserInfo().getUser_id());
		}
		getResultByWebService("hwq", "getActs", params, 30000, false,new WebServiceCallBack() {
			@Override
			@SuppressLint("NewApi")
			public void callBack(Result result) {
					if(result.getCode() == 0){
						ClubListJson json  = JSON.parseObject(result.getMsg(),ClubListJson.class);  
						final List<ClubListJson.Clubbeans> mlist = json.getResultList();
						if(actstype == 4 && AppConfig.getUserInfo() == null){
							if(no_login != null  && quwanlistView != null && no_data_display != null){
								no_login.setVisibility(View.VISIBLE);
								quwanlistView.setVisibility(View.GONE);
								no_data_display.setVisibility(View.GONE);
							}
							
							closeDialog();
							return;
						}
						if(no_login != null  && quwanlistView != null){
							no_login.setVisibility(View.GONE);
							quwanlistView.setVisibility(View.VISIBLE);
						}
						// Branches below mirror initData: first replaces with empty-view handling,
						// down replaces, more appends or shows a toast when nothing comes back.
						if(type.equals("first")){
								list.clear();
								list.addAll(mlist);
								quWanListAdapter.setList(list);
								quWanListAdapter.notifyDataSetChanged();
								if(mlist.size()==0){
									no_data_display.setVisibility(View.VISIBLE);
									quwanlistView.setVisibility(View.GONE);
								}else{
									no_data_display.setVisibility(View.GONE);
									quwanlistView.setVisibility(View.VISIBLE);
								}
								
						}else if(type.equals("down")){
							list.clear();
							no_data_display.setVisibility(View.GONE);
							quwanlistView.setVisibility(View.VISIBLE);
							list.addAll(mlist);
							quWanListAdapter.setList(list);
							quwanlistView.onRefreshComplete();
							quWanListAdapter.notifyDataSetChanged();
						}else if(type.equals("more")){
							no_data_display.setVisibility(View.GONE);
							quwanlistView.setVisibility(View.VISIBLE);
							if(mlist.size() > 0){
								list.addAll(mlist);
								quWanListAdapter.setList(list);
								quwanlistView.onRefreshComplete();
								quWanListAdapter.notifyDataSetChanged();
							}else{
								T.showToastMsgText(getActivity(), "没有更多了");
								quwanlistView.onRefreshComplete();
								quWanListAdapter.notifyDataSetChanged();
							}
						}
						if(type.equals("first")){
							closeDialog();
						}
					}else{
						closeDialog();
						quwanlistView.onRefreshComplete();
						quWanListAdapter.notifyDataSetChanged();
					}
				}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hwq_city:
			// Started from the fragment, so the chosen city comes back to this fragment's
			// onActivityResult under REQ_CHOOSE_CITY.
			startActivityForResult(new Intent(getActivity(),SelectLocationActivity.class), REQ_CHOOSE_CITY);
			break;
		case R.id.down_category://分类
			composite();
			break;
			
		case R.id.view_di://透明布局，用于关闭分类界面
			composite();
			break;
		case R.id.login_text:
			// Keeps the prompt showing while LoginActivity runs; onResume then calls intexit,
			// which swaps in the follow list if a user is logged in.
			no_login.setVisibility(View.VISIBLE);
			payattentionlv.setVisibility(View.GONE);
			startActivity(new Intent(mcContext,LoginActivity.class));
			break;
		case R.id.scanning_id:
			Intent openCameraIntent = new Intent(getActivity(), ClubCaptureActivity.class);
			startActivityForResult(openCameraIntent, REQ_CODE_ADD_FRIEND_ERWEIMA);
			// 扫一扫
			break;
		 case R.id.cearch_id://搜索
			 Intent intent =  new Intent(getActivity(),SearchActivity.class);
				intent.putExtra("searchFlg", "0");// 搜索请求
				startActivity(intent);
			 break;
		case R.id.textView6://分类
			composite();
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CHOOSE_CITY:
			// **选择城市
			if (resultCode == Activity.RESULT_OK) {
				// data is only read when the picker returned RESULT_OK; a cancelled picker may
				// deliver no intent.
				MyLocation mloc = (MyLocation) data.getSerializableExtra("city");
				// Fields are copied into the existing loc object instead of replacing it, so the
				// object taken from AppKey.loc carries the new city.
				loc.setAddress(mloc.getAddress());
				loc.setCity(mloc.getCity());
				loc.setDist_id(mloc.getDist_id());
				loc.setName(mloc.getName());
				loc.setLongitude(mloc.getLongitude());
				loc.setLatitude(mloc.getLatitude());
				loc.setProvince(mloc.getProvince());
				loc.setParent_id(mloc.getParent_id());
				hwq_city.setText(loc.getCity());
			}
			// The visible tab reloads for any result code, cancel included, and through initData2,
			// so the reload is never skipped.
			if(vp_quwan.getCurrentItem() == 0){
				initData2(1,"first",hotlv,hot_no_data,hotlist,hotListAdapter);
			}else if(vp_quwan.getCurrentItem() == 1){
				initData2(1,"first",selectionlv,selection_no_data,selectionlist,selectionListAdapter);
			}else if(vp_quwan.getCurrentItem() == 2){
				initData2(1,"first",advancelv,advance_no_data,advancelist,advanceListAdapter);
			}else if(vp_quwan.getCurrentItem() == 3){
				initData2(1,"first",clublv,club_no_data,clublist,clubListAdapter);
			}else if(vp_quwan.getCurrentItem() == 4){
				initData2(1,"first",payattentionlv,payattention_no_data,payattentionlist,payListAdapter);
			}
			break;
		default:
			break;
		}

	}
	
	public void composite() {
		// Show slides the menu down from one own height above (-1 to 0), hide slides it back up (0
		// to -1), both over 500 ms.
		TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);      
        mShowAction.setDuration(500);      
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);      
        mHiddenAction.setDuration(500);   
		// The icon and the view_di overlay follow the menu's state; an INVISIBLE menu falls to
		// default and nothing changes.
		switch (emnuLin.getVisibility()) {
		case View.GONE:
			emnuLin.startAnimation(mShowAction);
			pop_img.setImageDrawable(getResources().getDrawable(R.drawable.close));
			emnuLin.setVisibility(View.VISIBLE);
			view_di.setVisibility(View.VISIBLE);
			break;
		case View.VISIBLE:
			emnuLin.startAnimation(mHiddenAction);
			pop_img.setImageDrawable(getResources().getDrawable(R.drawable.open));
			emnuLin.setVisibility(View.GONE);
			view_di.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}
	
	/**
	 * 定位处理
	 */
	public void lo(){
		// With a known city, show it and first-load the visible tab, which initData skips when
		// that tab already holds matching rows.
		if(loc != null && loc.getCity() != null){
			hwq_city.setText(loc.getCity());
			if(vp_quwan.getCurrentItem() == 0){
				initData(1,"first",hotlv,hot_no_data,hotlist,hotListAdapter,hotclubtype,hotcity);
			}else if(vp_quwan.getCurrentItem() == 1){
				initData(1,"first",selectionlv,selection_no_data,selectionlist,selectionListAdapter,selectiontclubype,selectiontcity);
			}else if(vp_quwan.getCurrentItem() == 2){
				initData(1,"first",advancelv,advance_no_data,advancelist,advanceListAdapter,advanceclubtype,advancecity);
			}else if(vp_quwan.getCurrentItem() == 3){
				initData(1,"first",clublv,club_no_data,clublist,clubListAdapter,clubclubtype,clubcity);
			}else if(vp_quwan.getCurrentItem() == 4){
				initData(1,"first",payattentionlv,payattention_no_data,payattentionlist,payListAdapter,payattclubtype,payattcity);
			}
		}else{
			// Without a city, ask LocationHelper; both outcomes end by loading the hot tab.
			LocationHelper.instance().getLocation(new LocationCallBack() {
				
				@Override
				public void onSuccess(BDLocation location) {
					if(location.getCity() != null){
						// The located city name is looked up in the local database to get the ids
						// the request needs.
						MyLocation myLocation = LocationDAO.findByCityName(getActivity(), location.getCity());
						if(myLocation!=null&&myLocation.getCity()!=null){
							loc.setCity(myLocation.getCity());
							loc.setLatitude(myLocation.getLatitude());
							loc.setLongitude(myLocation.getLongitude());
							loc.setAddress(location.getAddrStr());
							loc.setParent_id(myLocation.getParent_id());
							loc.setDist_id(myLocation.getDist_id());
							hwq_city.setText(loc.getCity());
							// The matched city is also written into AppKey.locationCity.
							MyLocation locCity = AppKey.locationCity;
							locCity.setCity(myLocation.getCity());
							locCity.setLatitude(myLocation.getLatitude());
							locCity.setLongitude(myLocation.getLongitude());
							locCity.setAddress(location.getAddrStr());
							locCity.setParent_id(myLocation.getParent_id());
							locCity.setDist_id(myLocation.getDist_id());
						}else{
							// No database match: only the label changes, loc keeps its previous
							// city and ids.
							hwq_city.setText(location.getCity());
						}
					}else{
						hwq_city.setText(loc.getCity());
						// No city from the location result: fall back to the city with this fixed
						// name from the database; the label briefly shows the old city before
						// being set to the fallback.
						MyLocation myLocation = LocationDAO.findByCityName(getActivity(), "成都市");
						loc.setCity(myLocation.getCity());
						loc.setLatitude(myLocation.getLatitude());
						loc.setLongitude(myLocation.getLongitude());
						loc.setParent_id(myLocation.getParent_id());
						loc.setDist_id(myLocation.getDist_id());
						hwq_city.setText("成都市");
					}
					// Always the hot tab here, whatever page is visible.
					initData(1,"first",hotlv,hot_no_data,hotlist,hotListAdapter,hotclubtype,hotcity);
				}
				
				@Override
				public void onFail(int code) {
					hwq_city.setText(loc.getCity());
					// Failure takes the same fixed fallback city as the no-city case above.
					MyLocation myLocation = LocationDAO.findByCityName(getActivity(), "成都市");
					loc.setCity(myLocation.getCity());
					loc.setLatitude(myLocation.getLatitude());
					loc.setLongitude(myLocation.getLongitude());
					loc.setParent_id(myLocation.getParent_id());
					loc.setDist_id(myLocation.getDist_id());
					hwq_city.setText("成都市");
					initData(1,"first",hotlv,hot_no_data,hotlist,hotListAdapter,hotclubtype,hotcity);
				}
			});
		}
	
	}
	
	/**
	 * Serves the five prebuilt page views from initView; pages are added to and removed from the
	 * container but never recreated, and isViewFromObject compares identity because
	 * instantiateItem returns the view itself.
	 */
	class MyAdapter extends PagerAdapter {
		private List<View> objects = null;

		public MyAdapter(List<View> objects) {
			this.objects = objects;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from strs by page index, so strs must keep the same order as the pages.
			return  strs[position];
		}

		@Override
		public int getCount() {
			// Fixed at 5, which must match the size of the page list and of strs.
			return 5;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View currentView = objects.get(position);
			container.removeView(currentView);// currentView即为列表中的item,把其从容器中移除掉即可
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View currentView = objects.get(position);
			container.addView(currentView);
			return currentView;
		}

	}
	public MyLocation getLoc() {
		return loc;
	}

	/**
	 * Replaces the reference without updating the label or reloading; onCreateView and
	 * onHiddenChanged overwrite it from AppKey.loc.
	 */
	public void setLoc(MyLocation loc) {
		this.loc = loc;
	}




}
