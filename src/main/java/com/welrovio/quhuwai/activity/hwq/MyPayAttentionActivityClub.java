/*
 * Lists the clubs that the signed-in user follows in a pull-to-refresh list, and opens a club's
 * home screen when an item is tapped. onCreate requests the clubs with initData("first") before it
 * builds the views, then shows the current city. initData's callback changes the list field that
 * the adapter was built over, so each change must be followed by a notify to the adapter. A pull
 * down clears the list and calls initData("down"). The pull-down and failure paths post message 1
 * to mHandler after 500 ms to stop the spinner. Tapping the city opens a location picker, and its
 * result updates the label.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.tools.SelectLocationActivity;
import com.welrovio.quhuwai.adapter.ClubListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ClubBean;
import com.welrovio.quhuwai.bean.jsonObj.ClubBeanRes;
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

public class MyPayAttentionActivityClub extends BaseActivity implements
		View.OnClickListener {
	static final int MENU_SET_MODE = 0;
	private Context mContext;
	private List<LinearLayout> itemList = new ArrayList<LinearLayout>();
	/**
	 * Backing list, passed to ClubListAdapter at construction and again through setList after a
	 * pull. initData and the pull-down listener change it in place.
	 */
	private List<ClubBean> list = new ArrayList<ClubBean>();
	/** 向上返回键 **/
	private ImageButton actionbar_title_back;
	/** 社团列表适配器 **/
	private ClubListAdapter clubListAdapter;
	/** 基础布局 **/
	private PullToRefreshListView club_list_view;
	/** 没有数据呈现 **/
	private LinearLayout no_data_lin,no_data_display;
	/** 当前城市 **/
	private TextView hwq_city;
	/** 地址变量 **/
	private MyLocation loc;
	/** 置顶图标 **/
	private ImageView civ_to_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_attention_club);
		// 上下文对象
		mContext = this;
		loc = QHWservice.currentCity;
		initData("first");
		// 基础控件初始化
		initViews();
		// 点击监听初始化
		initListeners();
		lo();
	}

	/**
	 * Shows the city from QHWservice.currentCity. If that is null, it builds a fixed default
	 * location field by field, so loc is never left null.
	 */
	public void lo() {
		loc = QHWservice.currentCity;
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

	// 获取关注的社团列表
	public void initData(final String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Requires a signed-in user, because the user info is read here without a null check.
		params.put("userId", AppConfig.getUserInfo().getUser_id());

		getResultByWebService("club", "getCaredClubs",
				params, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if (baseJson.getResultCode().equals("0")) {
								no_data_display.setVisibility(View.GONE);
								club_list_view.setVisibility(View.VISIBLE);

								ClubBeanRes json = JSON.parseObject(
										result.getMsg(), ClubBeanRes.class);
								List<ClubBean> mClubBeans = json.getResultList();
								// "first" replaces the whole list. "down" only appends, relying on
								// the pull-down listener having already cleared it, then posts
								// message 1 to end the spinner.
								if (type.equals("first")) {
									list.clear();
									list.addAll(mClubBeans);
									clubListAdapter.notifyDataSetChanged();
								} else if (type.equals("down")) {
									list.addAll(mClubBeans);
									clubListAdapter.setList(list);
									mHandler.sendEmptyMessageDelayed(1, 500);
								}
							} else if (baseJson.getResultCode().equals("1")) {
								if (type.equals("first")) {
									list.clear();

									clubListAdapter.notifyDataSetChanged();
									no_data_display.setVisibility(View.VISIBLE);
									club_list_view.setVisibility(View.GONE);
								} else {
									T.showShort(mContext,
											baseJson.getMessage());
									mHandler.sendEmptyMessageDelayed(1, 500);
								}
							}
						} else {
							// On a transport failure the raw message is toasted and any refresh in
							// progress is ended after 500 ms.
							T.showShort(mContext, result.getMsg());
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
					}
				});
	}

	// 注册基础布局控件和数据集合适配
	protected void initViews() {
		no_data_display=(LinearLayout) findViewById(R.id.no_data_display);
		hwq_city = (TextView) findViewById(R.id.hwq_city);
		hwq_city.setOnClickListener(this);
		no_data_lin = (LinearLayout) findViewById(R.id.no_data_lin);
		// 置顶图标
		civ_to_top = (ImageView) findViewById(R.id.civ_to_top);
		// 列表控件
		club_list_view = (PullToRefreshListView) findViewById(R.id.club_list_view);
		// 数据集合适配
		clubListAdapter = new ClubListAdapter(list, this);
		// 加载数据
		club_list_view.setAdapter(clubListAdapter);
		// 拉动监听
		club_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtils.isConnected(mContext)) {
							// The list is cleared before the request so the "down" append yields a
							// fresh list. The adapter is told of the clear at once.
							list.clear();
							clubListAdapter.notifyDataSetChanged();
							initData("down");
						} else {
							Toast.makeText(mContext,"您的网络连接不稳定，请检查您的网络设置",Toast.LENGTH_SHORT).show();
							// When offline the list keeps its old contents and only the spinner is
							// stopped.
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
					}

					// Left empty. The mode set in initPullToRefreshTexts enables only
					// pull-from-start.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		// 设置PullToRefresh下拉And上拉效果文本
		initPullToRefreshTexts();
		clubListAdapter.notifyDataSetChanged();
		club_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One is subtracted from position, so position 1 maps to list index 0. The code
				// treats position 0 as a non-data row.
				ClubBean clubBean = clubListAdapter.getList().get(
						position - 1);
				Intent intent = new Intent(mContext,
						ClupHomeActivity.class);
				// The whole ClubBean travels as an extra, so it must be Serializable or Parcelable
				// for this putExtra call to compile.
				intent.putExtra("clubBean", clubBean);
				startActivity(intent);
			}
		});

		/* 向上返回键 */
		actionbar_title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
		actionbar_title_back.setOnClickListener(this);

		/* 置顶图标 */
		civ_to_top = (ImageView) findViewById(R.id.civ_to_top);
	}

	// 设置PullToRefresh下拉And上拉效果文本
	private void initPullToRefreshTexts() {
		ILoadingLayout startLabels = club_list_view.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = club_list_view.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		// These calls repeat the label setup above on fresh proxy lookups. The values set last
		// win, so the refreshing label ends as "正在加载...".
		club_list_view.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");// 刚上拉时，显示的提示
		club_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开刷新...");// 上拉达到一定距离时，显示的提示
		club_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");// 刷新时

		club_list_view.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");// 刚下拉时，显示的提示
		club_list_view.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");// 下拉达到一定距离时，显示的提示
		club_list_view.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");// 刷新时
		// With PULL_FROM_START as the only mode, only the pull-down callback is triggered.
		club_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置拉动模式
	}

	// 点击监听
	protected void initListeners() {
		// 置顶
		civ_to_top.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 4097 pairs with the city click in onClick. The picker returns a
			// MyLocation under "city", which replaces loc and updates the label.
			case 4097:// 当前的位置返回
				if (resultCode == RESULT_OK) {
					loc = (MyLocation) data.getSerializableExtra("city");
					hwq_city.setText(loc.getCity());
				}
				break;
			default:
				break;
			}
		}
	}

	// 点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_title_back:// 向上返回
			finish();
			break;
		case R.id.hwq_city:// 当前的位置
			startActivityForResult(new Intent(mContext,
					SelectLocationActivity.class), 4097);
			break;
		default:
			break;
		}
	}

	/**
	 * Message 1 finishes the pull-to-refresh animation and redraws the list. Senders delay it 500
	 * ms after changing the data.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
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

	protected void onDestroy() {
		super.onDestroy();
	}
}
