/*
 * Shows a paged, pull-to-refresh list of activities, either from the "huwaiq"/"getActs" web
 * service sorted by the tab the user picked, or from "collect"/"getCollects" when the collection
 * tab is active (actstype 4). Tab taps and pulls call initData or initCollection, and their
 * callbacks write into the one shared list that the adapter also holds. Each non-first load
 * finishes by posting message 1 to mHandler, which closes the pull indicator and redraws.
 * LoginReceiver listens for the "android.refresh.data" broadcast and swaps between the login
 * prompt and the list. onCreateView must run initView before the first initData, because the
 * callback uses the adapter and views that initView creates.
 */
package com.welrovio.quhuwai.activity.hwq;

import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseHomeFragment;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.QuWanListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson.Clubbeans;
import com.welrovio.quhuwai.common.AppConfig;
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

/**
 * Home tab fragment; it is also the click listener for the six tab headers, the login link and the
 * create button.
 */
public class QuWanFargment extends BaseHomeFragment implements View.OnClickListener {
	private View myView;
	private Context mcContext;
	private LinearLayout textView1,textView2,textView4,textView3,textView5,textView6;
	private ImageView cursor1,cursor2,cursor4,cursor3,cursor5,cursor6;
	private LinearLayout no_data_display;//无数据显示
	private TextView faqi_btn_id;//我要约
	private TextView login_text;//登陆按钮
	private PullToRefreshListView quwanlistView;
	/**
	 * Shared with quWanListAdapter, which gets it in its constructor and again through setList
	 * after each load, so clearing or appending here changes what the adapter shows.
	 */
	private List<Clubbeans> list = new ArrayList<Clubbeans>();
	private QuWanListAdapter quWanListAdapter;
	private RelativeLayout no_login,list_re;
	private MyLocation loc;//用户位置（地区）
	/**
	 * Last page asked for. Pull-up raises it before the request, and a failed "more" request
	 * lowers it again.
	 */
	private int pagenumber ;
	/**
	 * Sent as "orderby": 1 for textView1, 0 for textView2, 2 for textView4 and 3 for textView3.
	 * The value 4 routes every reload to initCollection instead.
	 */
	private int actstype;//活动列表排序类型，4 表示收藏列表
	
	//广播触发
	private LoginReceiver loginReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//注册广播接收者
		loginReceiver = new LoginReceiver();
		// Registered here and unregistered in onDestroy, so broadcasts only reach the fragment
		// between those two callbacks.
		IntentFilter i = new IntentFilter();
		i.addAction("android.refresh.data");
		getActivity().registerReceiver(loginReceiver, i);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(loginReceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mcContext = getActivity();
		// May be null; initData then sends 0 for both province and city.
		loc = QHWservice.currentCity;//获取定位的城市
		myView = inflater.inflate(R.layout.wz_quwan_fragment, null);
		textView1 = (LinearLayout) myView.findViewById(R.id.textView1);
		textView2 = (LinearLayout) myView.findViewById(R.id.textView2);
		textView3 = (LinearLayout) myView.findViewById(R.id.textView3);
		textView4 = (LinearLayout) myView.findViewById(R.id.textView4);
		textView5 = (LinearLayout) myView.findViewById(R.id.textView5);
		textView6 = (LinearLayout) myView.findViewById(R.id.textView6);
		
		cursor1 = (ImageView) myView.findViewById(R.id.cursor);
		cursor2 = (ImageView) myView.findViewById(R.id.cursor2);
		cursor3 = (ImageView) myView.findViewById(R.id.cursor3);
		cursor4 = (ImageView) myView.findViewById(R.id.cursor4);
		cursor5 = (ImageView) myView.findViewById(R.id.cursor5);
		cursor6 = (ImageView) myView.findViewById(R.id.cursor6);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
		textView4.setOnClickListener(this);
		textView5.setOnClickListener(this);
		textView6.setOnClickListener(this);
		// initView must run before initData, since the request callback writes to
		// quWanListAdapter, no_data_display and quwanlistView.
		initView();
		pagenumber = 1;
		actstype = 1;
		initData(pagenumber,"first");
		return myView;
	}
	
	//初始化数据
	public void initData(int pageNO,final String type){
		// Only "first" resets pagenumber and shows the blocking dialog; "down" and "more" rely on
		// the pull indicator instead.
		if (type.equals("first")) {
			pagenumber = pageNO;
			super.showProgressDialog("查询中...");
		}
		Map<String, Object> m = new HashMap<String, Object>();
		// The location's parent id goes out as provinceId and its own id as cityId.
		m.put("provinceId", loc!=null?loc.getParent_id():0);
		m.put("cityId", loc!=null?loc.getDist_id():0);
		m.put("type", 0);
		m.put("keyWords", "");
		m.put("orderby", actstype);
		m.put("pageNo", pageNO);
		getResultByWebService("huwaiq", "getActs", m, false, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				// Code 0 means success, and getMsg then holds the JSON page; on any other code
				// getMsg is the text shown to the user.
				if (result.getCode() == 0) {
					 ClubListJson	clubListJson = JSON.parseObject(result.getMsg(), ClubListJson.class);
					 List<Clubbeans> mlist = clubListJson.getResultList();
					 // A "first" load replaces the list and shows the empty-state layout when the
					 // page has no rows.
					 if (type.equals("first")) {
						 list.clear();
						 list.addAll(mlist);
						 quWanListAdapter.setList(list);
						 quWanListAdapter.notifyDataSetChanged();
						 if (mlist.size()==0) {
							no_data_display.setVisibility(View.VISIBLE);
							quwanlistView.setVisibility(View.GONE);
						 }else {
							no_data_display.setVisibility(View.GONE);
							quwanlistView.setVisibility(View.VISIBLE);
						}
					}else if (type.equals("down")) {
						no_data_display.setVisibility(View.GONE);
						quwanlistView.setVisibility(View.VISIBLE);
						list.addAll(mlist);
						quWanListAdapter.setList(list);
						// The 500 ms delay lets the refresh animation finish before message 1
						// closes it and redraws the list.
						mHandler.sendEmptyMessageDelayed(1, 500);
					}
					else if (type.equals("more")) {
						no_data_display.setVisibility(View.GONE);
						quwanlistView.setVisibility(View.VISIBLE);
						if (mlist.size()>0) {
							list.addAll(mlist);
							quWanListAdapter.setList(list);
							mHandler.sendEmptyMessageDelayed(1, 500);
						}else {
							// The toast tells the user there is no more data; the handler message
							// still has to be sent so the pull-up indicator closes.
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
						
					}
					if (type.equals("first")) {
						closeAlertDialog();
					}
				}else {
					T.showShort(getActivity(), result.getMsg());
					if (type.equals("first")) {
						closeAlertDialog();
					}else {
						if (type.equals("more")) {
							// Undoes the increment from onPullUpToRefresh, so a failed page is
							// asked for again next time. For example, page 3 fails, pagenumber
							// goes back to 2, and the next pull-up asks for 3 again.
							pagenumber--;
						}
						mHandler.sendEmptyMessageDelayed(1, 500);
					}
				}
			}
		});
	}
	
	//获取收藏列表（actstype 为 4 时）
	public void initCollection(int pageNO,final String type){
		if (type.equals("first")) {
			pagenumber = pageNO;
			super.showProgressDialog("查询中...");
		}
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("userId", AppConfig.getUserInfo().getUser_id());
		m.put("type", 1);
		m.put("pageNo", pageNO);
		getResultByWebService("collect", "getCollects", m, false, new WebServiceCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					 ClubListJson	clubListJson = JSON.parseObject(result.getMsg(), ClubListJson.class);
					 List<Clubbeans> mlist = clubListJson.getResultList();
					 if (type.equals("first")) {
						 list.clear();
						 list.addAll(mlist);
						 quWanListAdapter.setList(list);
						 quWanListAdapter.notifyDataSetChanged();
						 if (mlist.size()==0) {
							no_data_display.setVisibility(View.VISIBLE);
							quwanlistView.setVisibility(View.GONE);
						 }else {
							no_data_display.setVisibility(View.GONE);
							quwanlistView.setVisibility(View.VISIBLE);
						}
					}else if (type.equals("down")) {
						no_data_display.setVisibility(View.GONE);
						quwanlistView.setVisibility(View.VISIBLE);
						// Clears again before adding, so a "down" reload of the collection shows
						// only the new first page.
						list.clear();
						list.addAll(mlist);
						quWanListAdapter.setList(list);
						mHandler.sendEmptyMessageDelayed(1, 500);
					}
					else if (type.equals("more")) {
						no_data_display.setVisibility(View.GONE);
						quwanlistView.setVisibility(View.VISIBLE);
						if (mlist.size()>0) {
							list.addAll(mlist);
							quWanListAdapter.setList(list);
							mHandler.sendEmptyMessageDelayed(1, 500);
						}else {
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
						
					}
					if (type.equals("first")) {
						closeAlertDialog();
					}
				}else {
					T.showShort(getActivity(), result.getMsg());
					if (type.equals("first")) {
						closeAlertDialog();
					}else {
						if (type.equals("more")) {
							pagenumber--;
						}
						mHandler.sendEmptyMessageDelayed(1, 500);
					}
				}
			}
		});
	}
	//初始化view
	public void initView(){
		no_data_display = (LinearLayout) myView.findViewById(R.id.no_data_display);
		list_re = (RelativeLayout) myView.findViewById(R.id.list_re);
		no_login = (RelativeLayout) myView.findViewById(R.id.no_login);
		login_text = (TextView) myView.findViewById(R.id.login_text);
		login_text.setOnClickListener(this);
		quwanlistView = (PullToRefreshListView) myView.findViewById(R.id.quwan_list_view);
		faqi_btn_id = (TextView) myView.findViewById(R.id.faqi_btn_id);
		faqi_btn_id.setOnClickListener(this);
		// Anonymous subclass; delActivity is overridden with an empty body, so it does nothing in
		// this list.
		quWanListAdapter = new QuWanListAdapter(list, mcContext) {
			
			@Override
			public void delActivity(int position) {
				
			}
		};
		quwanlistView.setAdapter(quWanListAdapter);
		
		quwanlistView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// When offline, no request is made, but message 1 is still posted so the pull
				// indicator closes.
				if (NetWorkUtils.isConnected(getActivity())) {
					// The list is cleared before the request, so it stays empty while the reload
					// is loading, and stays empty if the reload fails.
					list.clear();
					quWanListAdapter.notifyDataSetChanged();
					pagenumber =1;
					if (actstype==4) {
						initCollection(pagenumber,"down");
					}else {
						initData(pagenumber, "down");
					}
				} else {
					Toast.makeText(getActivity(), "您的网络连接不稳定，请检查您的网络设置",
							Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (NetWorkUtils.isConnected(getActivity())) {
					// Page number moves up first, so from page 1 the request is for page 2.
					pagenumber += 1;
					if (actstype==4) {
						initCollection(pagenumber, "more");
					}else {
						initData(pagenumber, "more");
					}
				} else {
					Toast.makeText(getActivity(), "您的网络连接不稳定，请检查您的网络设置",
							Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
			
			}
		});
		initPullToRefreshTexts();
		quWanListAdapter.notifyDataSetChanged();
		quwanlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mcContext, QuWanDetailsActivity.class);
				// The click position is one ahead of the list index, so tapping position 1 opens
				// the item at index 0.
				intent.putExtra("act_id", quWanListAdapter.getList().get(position-1).getAct_id());
				startActivity(intent);
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				quwanlistView.onRefreshComplete();
				quWanListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Every click first hides the login prompt; the check after the switch puts it back for a
		// visitor who is on the collection tab.
		no_login.setVisibility(View.GONE);
		list_re.setVisibility(View.VISIBLE);
		switch (v.getId()) {
		case R.id.textView1:
			cursor1.setVisibility(View.VISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor5.setVisibility(View.INVISIBLE);
			cursor6.setVisibility(View.INVISIBLE);
			actstype = 1;
			initData(1, "first");
			break;
		case R.id.textView2:
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.VISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor5.setVisibility(View.INVISIBLE);
			cursor6.setVisibility(View.INVISIBLE);
			actstype = 0;
			initData(1, "first");
			break;
		case R.id.textView4:
			cursor2.setVisibility(View.INVISIBLE);
			cursor1.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.VISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor5.setVisibility(View.INVISIBLE);
			cursor6.setVisibility(View.INVISIBLE);
			actstype = 2;
			initData(1, "first");
			break;
		case R.id.textView3:
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.VISIBLE);
			cursor5.setVisibility(View.INVISIBLE);
			cursor6.setVisibility(View.INVISIBLE);
			actstype = 3;
			initData(1, "first");
			break;
		case R.id.textView6:
			// Opens another screen without moving the cursor or changing actstype.
			Intent success = new Intent(getActivity(),InitiationListActivity.class);
			startActivity(success);
			break;
		case R.id.textView5:
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor4.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
			cursor5.setVisibility(View.VISIBLE);
			cursor6.setVisibility(View.INVISIBLE);
			actstype = 4;
			// Without a logged-in user no request is sent, and the login prompt takes the list's
			// place.
			if (AppConfig.getUserInfo()!=null) {
				initCollection(1,"first");
			}else {
				no_login.setVisibility(View.VISIBLE);
				list_re.setVisibility(View.GONE);
			}
			break;
		case R.id.login_text:
			// Shows the prompt and opens login; the list reloads only when the login broadcast
			// arrives at LoginReceiver.
			no_login.setVisibility(View.VISIBLE);
			list_re.setVisibility(View.GONE);
			startActivity(new Intent(mcContext,LoginActivity.class));
			break;
		case R.id.faqi_btn_id:
			if (AppConfig.getUserInfo()!=null) {
				Intent intent=new Intent(mcContext,InitiatingActivity.class);
				// A club id of 0 is passed to the create screen.
				intent.putExtra("clubid", 0);
				mcContext.startActivity(intent);
			}else {
				startActivity(new Intent(mcContext,LoginActivity.class));
			}
			break;
		default:
			break;
		}
		// A visitor on the collection tab gets the login prompt back, whichever button was tapped.
		if (actstype==4 && AppConfig.getUserInfo()==null) {
			no_login.setVisibility(View.VISIBLE);
			list_re.setVisibility(View.GONE);
		}
	}
	
	
	
	//广播接受者
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Requires extras with a "type" string. "1" is handled as a successful login, and any
			// other value as a logout.
			if(intent.getExtras().getString("type").equals("1")){
				no_login.setVisibility(View.GONE);
				list_re.setVisibility(View.VISIBLE);
				//登录成功
				if (actstype==4) {
					// Only the collection tab needs reloading after login, since the sorted
					// activity lists do not depend on the user.
					initCollection(1,"first");
				}
			}else{
					if (actstype==4) {
						// On logout, saved items are cleared from the shared list and the adapter
						// before the prompt is shown.
						list.clear();
						quWanListAdapter.setList(list);
						quWanListAdapter.notifyDataSetChanged();
						no_login.setVisibility(View.VISIBLE);
						list_re.setVisibility(View.GONE);
					}
			}
		}
	}
	/**
	 * 初始化刷新文字字段
	 */
	private void initPullToRefreshTexts() {
		// Proxy (true, false) sets the labels for the header shown on pull-down; (false, true)
		// sets them for the footer shown on pull-up.
		ILoadingLayout startLabels = quwanlistView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = quwanlistView.getLoadingLayoutProxy(false,
				true);

		endLabels.setPullLabel("上拉刷新...");// 刚上拉时
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		// 设置上拉刷新的文字
		quwanlistView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");
		// 上拉到一定距离时显示的提示文字
		quwanlistView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开刷新...");
		// 正在刷新时
		quwanlistView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");

		// 设置下拉刷新的文字
		quwanlistView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		// 下拉到一定距离时显示的提示文字
		quwanlistView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		// 正在刷新时
		quwanlistView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
		//上拉和下拉同时生效
		quwanlistView.setMode(PullToRefreshBase.Mode.BOTH);
	}
}
