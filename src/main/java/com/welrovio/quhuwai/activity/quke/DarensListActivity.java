/*
 * Shows a paged list of users from the "club"/"getDarens" web service for one city. It supports
 * pull-to-refresh, load-more at the end of the list, and tapping a row to open a person's detail
 * page. One request method takes a type string ("first", "down" or "more"). That string decides
 * whether the shared list is replaced or appended to, and which spinner or dialog is stopped
 * afterwards. The fields pagenumber and loc are shared by the listeners and the request: refresh
 * resets the page to 1, load-more adds one, and loc supplies the province and city ids. The city
 * label opens a picker whose result replaces loc.
 */
package com.welrovio.quhuwai.activity.quke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.DarensListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.bean.jsonObj.DarensBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.service.QHWservice;
import com.welrovio.quhuwai.tools.SelectLocationActivity;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 达人列表
 */
public class DarensListActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton actionbar_title_back;
	private RelativeLayout actionbar_title_re;
	private Context mContext;
	private RefreshListView activity_list_view;//达人列表
	private SwipeRefreshLayout mSwipe;
	private DarensListAdapter darensListAdapter;
	/**
	 * The adapter is built around this same list object, so the callbacks change it in place and
	 * then notify the adapter.
	 */
	private List<DarensBean> list = new ArrayList<DarensBean>();//定义一个集合为适配器传值
	private TextView hwq_city;
	/**
	 * 1-based page index, sent as pageNo.
	 */
	private int pagenumber;
	/**
	 * Sent as orderby; it is set only to 0 here.
	 */
	private int sort;//排序方式
	private MyLocation loc;
	private LinearLayout no_data_display;// 暂无数据

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_list);
		mContext=this;
		// The first initData call below reads this value; lo() then reassigns loc.
		loc= QHWservice.currentCity;//获取首页显示的当前城市
		pagenumber=1;
		sort=0;
		initData(pagenumber, "first");
		initView();
		// Runs after initView because it writes to hwq_city, which initView looks up.
		lo();
	}

	// 设置当前城市，没有时默认成都市
	 @SuppressWarnings("static-access")
	public void lo() {
		// Replaces loc with AppKey.loc. When that is null, a default location is built so later
		// requests send fixed province and city ids instead of 0.
		loc = AppKey.loc;
		if (loc != null) {
			hwq_city.setText(loc.getCity());

		} else {
			hwq_city.setText("成都市");

			loc = new MyLocation();
			loc.setCity("成都市");
			// initData sends Dist_id as cityId and Parent_id as provinceId.
			loc.setDist_id(269);
			loc.setParent_id(23);
			loc.setProvince("四川省");

		}

	}
	 /**
    * 查询达人列表
    *
    * @param pageNo
    */
   public void initData(int pageNo, final String type) {
		// Only the initial load shows a blocking progress dialog; refresh and load-more use the
		// swipe spinner and the list footer.
		if(type.equals("first")){
			showProgressDialog("查询中...");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// When loc is null, both ids fall back to 0.
		params.put("provinceId", loc!=null?loc.getParent_id():0);
		params.put("cityId", loc!=null?loc.getDist_id():0);
		params.put("orderby", sort);
		// Sends the field pagenumber, not the pageNo argument, so callers set the field first; for
		// example, a load-more after page 1 sends 2.
		params.put("pageNo", pagenumber);

		getResultByWebServiceNoCache("club", "getDarens", params, AppConfig.SUBMIT_TIME_OUT,
			new WebServiceCallBack() {
				@Override
				public void callBack(Result result) {
					// Code 0 is success at the Result level. The body is then parsed twice: first
					// as BaseJsonObj to check resultCode "0", then as DarensBeanRes to get the
					// rows.
					if (result.getCode() == 0) {
						BaseJsonObj baseJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
						if (baseJson.getResultCode().equals("0")) {
							DarensBeanRes json = JSON.parseObject(result.getMsg(),DarensBeanRes.class);//解析
							//start 存入集合
							List<DarensBean> mdBeans = json.getResultList();
							//end 存入集合
							if (type.equals("first")) {
								list.clear();
								list.addAll(mdBeans);
								darensListAdapter.notifyDataSetChanged();
								//暂无数据
								if (mdBeans.size() == 0) {
									no_data_display.setVisibility(View.VISIBLE);
									activity_list_view.setVisibility(View.GONE);
								} else {
									no_data_display.setVisibility(View.GONE);
									activity_list_view.setVisibility(View.VISIBLE);
								}
								mSwipe.setRefreshing(false);
								darensListAdapter.notifyDataSetChanged();
							} else if (type.equals("down")) {
								list.clear();
								list.addAll(mdBeans);
								darensListAdapter.setList(list);
								mSwipe.setRefreshing(false);
								darensListAdapter.notifyDataSetChanged();
							} else if (type.equals("more")) {
								// An empty page means nothing is left to load. The footer is still
								// closed so another load can start, and pagenumber stays at the
								// value just requested.
								if(mdBeans.size()>0){
									list.addAll(mdBeans);
									darensListAdapter.setList(list);
									activity_list_view.loadMoreFinished();
									darensListAdapter.notifyDataSetChanged();
								}else{
									T.showToastMsgText(mContext, "没有更多了");
									activity_list_view.loadMoreFinished();
								}
							}
						} else {
							// On a server-reported error, both the spinner and the footer are
							// stopped whatever the type, and the server's message is shown.
							mSwipe.setRefreshing(false);
							T.showShort(mContext, baseJson.getMessage());
							activity_list_view.loadMoreFinished();
						}
						// Closed only for "first", because only that type opened the dialog.
						if(type.equals("first")){
							closeDialog();
						}
					} else {
						mSwipe.setRefreshing(false);
						activity_list_view.loadMoreFinished();
						T.showShort(mContext, "连接失败");
						if(type.equals("first")){
							closeDialog();
						}
					}
				}
			});
    }
	/**
	 * 初始化
	 */
	public void initView(){
		no_data_display=(LinearLayout) findViewById(R.id.no_data_display);
		hwq_city=(TextView) findViewById(R.id.hwq_city);//城市
		hwq_city.setOnClickListener(this);
		actionbar_title_back=(ImageButton) findViewById(R.id.actionbar_title_back);
		actionbar_title_back.setOnClickListener(this);
		actionbar_title_re=(RelativeLayout) findViewById(R.id.actionbar_title_re);
		actionbar_title_re.setOnClickListener(this);
		activity_list_view=(RefreshListView) findViewById(R.id.activity_list_view);
		//start 适配器
		darensListAdapter=new DarensListAdapter(list, DarensListActivity.this);
		activity_list_view.setAdapter(darensListAdapter);
		//end 适配器
		mSwipe =(SwipeRefreshLayout) findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pagenumber = 1;
				initData(pagenumber, "down");
			}
		});
		//start 无限加载
		activity_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			@Override
			public void onLoad() {
				// For example, after page 1 the first scroll to the end requests page 2, and the
				// next requests page 3.
				pagenumber = pagenumber + 1;
				initData(pagenumber, "more");
			}
		});
		darensListAdapter.notifyDataSetChanged();
		//end 无限加载
		//start ListView item跳转事件
		activity_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DarensBean darensBean=darensListAdapter.getList().get(position);
				// Tapping your own entry does nothing. When nobody is logged in, every entry opens
				// the detail page with the user id as darenUserid.
				if(AppConfig.getUserInfo()==null || darensBean.user_id!=AppConfig.getUserInfo().getUser_id()){
					//去个人主页
					Intent intent=new Intent(mContext, PeopleDetailedActivity.class);
					intent.putExtra("darenUserid", darensBean.user_id);
					startActivity(intent);
				}
			}
		});
		//end ListView item跳转事件
	}
	 /**
     * 在前一个界面返回时接收其传递过来的值
     */
	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4097 matches the request started from the city label in onClick.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 4097:
				if(resultCode == RESULT_OK) {
					// The picked MyLocation arrives under "city" and replaces loc, so later
					// refreshes and pages query that city.
					loc = (MyLocation) data.getSerializableExtra("city");
					hwq_city.setText(loc.getCity());
				}
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_title_back:
			finish();
			break;
			// Opens the location picker with request code 4097, which onActivityResult handles.
			case R.id.hwq_city:	{
				Intent intent = new Intent(mContext,
						SelectLocationActivity.class);
				startActivityForResult(intent, 4097);
				break;
			}
		default:
			break;
		}
	}

}
