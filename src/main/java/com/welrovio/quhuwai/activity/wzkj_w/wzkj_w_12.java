/*
 * Shows paged search results for people (searchFlg 4) for the keyword passed in by the search
 * screen. The first load runs on create with a progress dialog: it fills the list or shows the
 * empty view. When results come back, it also saves the keyword in search history with type 4.
 * Pulling for more asks for the next page and appends it. pagenumber is shared between the
 * load-more listener and the failure rollback. Tapping a row opens PeopleDetailActivity with that
 * person's user_id.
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
import com.welrovio.quhuwai.activity.actdetail.PeopleDetailActivity;
import com.welrovio.quhuwai.adapter.SearchDarensListAdapter;
import com.welrovio.quhuwai.bean.Search;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.SearchDarensJson;
import com.welrovio.quhuwai.bean.jsonObj.SearchDarensJson.SearchDarensBean;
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

public class wzkj_w_12 extends BaseActivity { 
	private RefreshListView dr_list_view;		// 达人列表
	/**
	 * Backing list shared with the adapter. A first load clears and refills it, and a more load
	 * appends to it.
	 */
	private List<SearchDarensBean> list = new ArrayList<SearchDarensBean>();
	private SearchDarensListAdapter searchDarensListAdapter;
	
	
	private Context					mContext;

	private String					keyword;
	/**
	 * Last page requested. initData's parameter of the same name shadows it, so the rollback uses
	 * the qualified field.
	 */
	private int						pagenumber;
	private LinearLayout no_data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_w_12);
		
		pagenumber = 1;
		mContext = this;

		keyword = getIntent().getStringExtra("keyword");
		
		initView();
		// Page 1; the "first" type shows the dialog and decides the empty view.
		initData(1, "first");
	}

	private void initView() {
		no_data=(LinearLayout) findViewById(R.id.no_data);
		
		
		dr_list_view = (RefreshListView) findViewById(R.id.dr_list_view);
		
		searchDarensListAdapter = new SearchDarensListAdapter(list, this);
		dr_list_view.setAdapter(searchDarensListAdapter);
		
		dr_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

			@Override
			public void onLoad() {
				if (NetWorkUtils.isConnected(mContext)) { // 联网加载数据
					// The page is advanced before the request, so the first load-more asks for
					// page 2. It is rolled back only when the request fails to connect, not when
					// a page comes back empty.
					++pagenumber;
					initData(pagenumber, "more");
				} else {
					T.showToastMsgTextHaveImg(mContext, "您的网络连接不稳定，请检查您的网络设置");
					// Ends the footer without a request, so pagenumber is not advanced.
					dr_list_view.loadMoreFinished();
					searchDarensListAdapter.notifyDataSetChanged();
				}
			}
		});


		dr_list_view
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (list != null) {
							// position indexes list directly, so row order must match list order.
							SearchDarensBean qukeBean = list.get(position);

							Intent intent = new Intent(mContext,
									PeopleDetailActivity.class);
							intent.putExtra("userid", qukeBean.user_id);
							startActivity(intent);
						}
					}
				});
		
	}

	/**
	 * 访问网络获取数据
	 * 
	 * @param pagenumber
	 *            页码
	 * @param type
	 *            刷新类型：first,more
	 */
	public void initData(int pagenumber, final String type) {
		// Only the first load shows the dialog; both result branches close it.
		if ("first".equals(type)) {
			showProgressDialog("查询中...");
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("searchFlg", 4);// 查询类别(1：景点，2:线路，3：游记, 4达人)
		// Example: the first load sends pageNo 1 and pageSize 10, and the second load-more sends
		// pageNo 3.
		params.put("pageNo", pagenumber);// 页数
		params.put("pageSize", 10);// 每页条数
		params.put("keyWord", keyword);// 查询关键字
		getResultByWebServiceNoCache("qhw1001", "func_sub0001", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						// Code 0 means the call itself succeeded. The reply is then parsed once as
						// BaseJsonObj for resultCode and again as SearchDarensJson for the rows.
						if (result.getCode() == 0) {
							closeDialog();
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(),
									BaseJsonObj.class);
							if ("0".equals(baseJson.getResultCode())) { // 成功
								SearchDarensJson json = JSON.parseObject(result.getMsg(), 
										SearchDarensJson.class);
								List<SearchDarensBean> mdBeans = json.resultList;
								if(type.equals("first")){
									// No results on the first load hides the list, and in that
									// case the keyword is not saved to history.
									if(mdBeans.size()==0){
										dr_list_view.setVisibility(View.GONE);
										no_data.setVisibility(View.VISIBLE);
									}else{
										dr_list_view.setVisibility(View.VISIBLE);
										no_data.setVisibility(View.GONE);
										list.clear();
										list.addAll(mdBeans);
										searchDarensListAdapter.notifyDataSetChanged();
										
										Search search=new Search();
										search.key=keyword;
										search.type=4;
										// This local list, which shadows the field, holds stored
										// type 4 entries with this keyword. Matches are passed to
										// createOrUpdate; otherwise a new entry is added, so a
										// stored keyword is not added again.
										List<Search> list=SearchDao.getInstance().findByKey(keyword,4);
										if (list.size()>0) {
											for (Search searchs : list) {
												SearchDao.getInstance().createOrUpdate(searchs);
											}
										}else {
											SearchDao.getInstance().add(search);
										}
										
									}
								}else if(type.equals("more")){
									if(mdBeans.size()>0){
										list.addAll(mdBeans);
										searchDarensListAdapter.setList(list);
										dr_list_view.loadMoreFinished();
										searchDarensListAdapter.notifyDataSetChanged();
										
									}else{
										// An empty page ends loading with a toast, and the list is
										// unchanged.
										T.showToastMsgText(mContext, "没有更多了");
										dr_list_view.loadMoreFinished();
									}
								}
							} else if (baseJson.getResultCode().equals("1")) {
								if(type.equals("more")){
									dr_list_view.loadMoreFinished();
								}else if(type.equals("first")){
									dr_list_view.setVisibility(View.GONE);
									no_data.setVisibility(View.VISIBLE);
								}
								
							} else {
								// Any other resultCode shows the raw reply text as a toast.
								if(type.equals("more")){
									dr_list_view.loadMoreFinished();
								}
								T.showShort(mContext, result.getMsg());
							}
						} else { // webservice通讯出现问题
							closeDialog();
							// Only a failed load-more undoes its page advance, so the next pull
							// retries the same page.
							if ("more".equals(type)) {
								wzkj_w_12.this.pagenumber--;
							}
							// Called for both load types, so the footer stops even after a failed
							// first load.
							dr_list_view.loadMoreFinished();
							T.showShort(mContext, result.getMsg());
						}
					}
				});
	}

}
