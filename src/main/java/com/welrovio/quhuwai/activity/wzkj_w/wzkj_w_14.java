/*
 * Lists activities matching a keyword from the starting intent, using the same
 * qhw1001/func_sub0001 search call with searchFlg 2 and twenty rows per page. onCreate sets
 * pagenumber to 1 and calls the two-argument initData as a "first" load. That load replaces the
 * list shared with SearchAtcListAdapter, or shows no_data when the result is empty. Each load
 * callback from the RefreshListView calls initData again as a "more" load with the next page,
 * appending to the same list. Tapping a row opens ActDetailActivity with that row's act_id, and
 * the first non-empty result stores the keyword as a type 2 Search record through SearchDao.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.actdetail.ActDetailActivity;
import com.welrovio.quhuwai.adapter.SearchAtcListAdapter;
import com.welrovio.quhuwai.bean.Search;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.SearchActRes;
import com.welrovio.quhuwai.bean.jsonObj.SearchActbean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.SearchDao;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//搜索活动
public class wzkj_w_14 extends BaseActivity{
	private RefreshListView act_list_view;
	private Context mContext;
	private String keyword;  //关键字
	private List<SearchActbean> list = new ArrayList<SearchActbean>();
	/**
	 * Page last requested. onLoad raises it before a "more" request, and a transport failure of
	 * that request lowers it again.
	 */
	private int pagenumber;
	private SearchAtcListAdapter searchAtcListAdapter;
	private LinearLayout no_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wzkj_w_14);
		 mContext = this;
		 pagenumber = 1;
		 keyword = getIntent().getStringExtra("keyword");
		 initView();
		 initData(1, "first");
	}

	private void initView() {
		no_data = (LinearLayout) findViewById(R.id.no_data);
		act_list_view = (RefreshListView) findViewById(R.id.act_list_view);
		searchAtcListAdapter = new SearchAtcListAdapter(list, this);
		act_list_view.setAdapter(searchAtcListAdapter);
		act_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			
			@Override
			public void onLoad() {
				// With no connection, nothing is requested and pagenumber is unchanged;
				// loadMoreFinished ends the list's loading state anyway.
				if (NetWorkUtils.isConnected(mContext)) {
					pagenumber++;
					initData(pagenumber, "more");
				}else {
					T.showToastMsgTextHaveImg(mContext, "您的网络连接不稳定，请检查您的网络设置");
					act_list_view.loadMoreFinished();
					searchAtcListAdapter.notifyDataSetChanged();
				}
			}
		});
		
		act_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(list != null){
					// The clicked position indexes straight into list, the same object the adapter
					// was built with.
					SearchActbean searchActbean = list.get(position);
					// 跳转到活动详情
					Intent intent =new Intent(mContext, ActDetailActivity.class);
							// The extra key is actId, the same key the travel search screen uses
							// for TravelDetailActivity.
							intent.putExtra("actId", searchActbean.act_id);
							startActivity(intent);	 
				}
				
				
			}
		});
		
	}
	/**
	 * 获取数据
	 */
	public void initData() {
		// This variant always asks for page 1 with twenty rows. It replaces the list and caches
		// the keyword, but has none of the empty-result, no_data or paging handling of the
		// two-argument version.
		showProgressDialog("查询中...");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("searchFlg",2); //查询类型（1目的地，2活动，3游记）
		params.put("pageNo",1); //当前页
		params.put("pageSize",20); //每页记录数
		params.put("keyWord",keyword);
		getResultByWebServiceNoCache("qhw1001","func_sub0001",params,AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack(){
			@Override
			public void callBack(Result result) {
				// The dialog is closed before the code check, so it is dismissed whether the call
				// succeeded or failed.
				closeDialog();
				if (result.getCode() == 0) {
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
					// Any resultCode other than "0" shows the message carried in BaseJsonObj.
					if("0".equals(baseJson.getResultCode())){
						SearchActRes json = JSON.parseObject(result.getMsg(), SearchActRes.class);
						List<SearchActbean> mdBeans = json.getResultList();
						list.clear();
						list.addAll(mdBeans);
						//刷新列表
						searchAtcListAdapter.notifyDataSetChanged();
						/**
						 * 缓存数据
						 */
						Search search = new Search();
						search.key=keyword;
						search.type=2;
						List<Search> query = SearchDao.getInstance().findByKey(keyword, 2);
						// Existing records for this keyword and type 2 are each passed to
						// createOrUpdate; only when none exist is the new Search added.
						if (query.size()>0) {
							for (Search search2 : query) {
								SearchDao.getInstance().createOrUpdate(search2);
							}
						}else {
							SearchDao.getInstance().add(search);
						}
					}else{
						T.showShort(mContext,baseJson.getMessage());
					}
				}
		} });
	}
	
	
	/**
	 * 获取数据
	 * @param type 加载方式（first首次加载，more加载更多）
	 */
	public void initData(int pagenumber,final String type) {
		// The dialog appears only on a first load; both branches of the callback close it.
		if("first".equals(type)){
			showProgressDialog("查询中...");
		}
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("searchFlg",2); //查询类型（1目的地，2活动，3游记）
		params.put("pageNo",pagenumber); //当前页
		params.put("pageSize",20); //每页记录数
		params.put("keyWord",keyword);
		getResultByWebServiceNoCache("qhw1001","func_sub0001",params,AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack(){
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					closeDialog();
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
					// resultCode is compared by calling equals on it, unlike the null-tolerant
					// "0".equals form in the other files.
					if(baseJson.getResultCode().equals("0")){
						SearchActRes json = JSON.parseObject(result.getMsg(), SearchActRes.class);
						List<SearchActbean> mdBeans = json.getResultList();
						if(type.equals("first")){
							// An empty first page hides the list and shows no_data, and leaves the
							// existing list contents as they were.
							if(mdBeans.size()==0){
								act_list_view.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
							}else{
								act_list_view.setVisibility(View.VISIBLE);
								no_data.setVisibility(View.GONE);
								list.clear();
								list.addAll(mdBeans);
								//刷新列表
								searchAtcListAdapter.notifyDataSetChanged();
								/**
								 * 缓存数据
								 */
								Search search = new Search();
								search.key=keyword;
								search.type=2;
								List<Search> query = SearchDao.getInstance().findByKey(keyword, 2);
								if (query.size()>0) {
									for (Search search2 : query) {
										SearchDao.getInstance().createOrUpdate(search2);
									}
								}else {
									SearchDao.getInstance().add(search);
								}
							}
						}else if(type.equals("more")){
							// New rows are appended to the same list object, which is handed to
							// the adapter again through setList before it is notified.
							if(mdBeans.size()>0){
									list.addAll(mdBeans);
									searchAtcListAdapter.setList(list);
									act_list_view.loadMoreFinished();
									searchAtcListAdapter.notifyDataSetChanged();
							}else{
								T.showToastMsgText(mContext, "没有更多了");
								act_list_view.loadMoreFinished();
							}
							
						}
					}else if(baseJson.getResultCode().equals("1")){
						// Result code "1" means nothing found: a first load switches to no_data,
						// and a paged load only ends its loading state.
						if (type.equals("more")) {
							act_list_view.loadMoreFinished();
						}else if(type.equals("first")){
							act_list_view.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						}
					}else{
						if (type.equals("more")) {
							act_list_view.loadMoreFinished();
						}
					 T.showShort(mContext,baseJson.getMessage());
					}
				} else {
					closeDialog();
					// Undoing the onLoad increment keeps the next request on the failed page. For
					// example, if page 2 fails, the field returns to 1 and the next load asks for
					// 2.
					if ("more".equals(type)) {
						wzkj_w_14.this.pagenumber--;
					}
					act_list_view.loadMoreFinished();
					T.showShort(mContext, "连接失败");
				}
		} });
	}
}
