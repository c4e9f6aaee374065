/*
 * Lists travel notes matching a keyword from the starting intent, using the qhw1001/func_sub0001
 * search call with searchFlg 3 and twenty rows per page. onCreate starts at page 1 with a "first"
 * load, which replaces the list shared with SearchTravelsListAdapter or shows no_data when empty.
 * Each load callback from the RefreshListView raises pagenumber and requests a "more" load that
 * appends rows, and every such load ends with loadMoreFinished. Tapping a row opens
 * TravelDetailActivity with the row's act_id. The first non-empty result records the keyword as a
 * type 3 Search entry through SearchDao.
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
import com.welrovio.quhuwai.activity.actdetail.TravelDetailActivity;
import com.welrovio.quhuwai.adapter.SearchTravelsListAdapter;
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

//搜索游记
public class wzkj_w_15 extends BaseActivity{
	private RefreshListView yj_list_view;
	private Context mContext;
	private String keyword;
	/**
	 * Results reuse the activity search bean and response types, SearchActbean and SearchActRes,
	 * rather than a dedicated travel-note type.
	 */
	private List<SearchActbean> list = new ArrayList<SearchActbean>();
	private int pagenumber;
	private SearchTravelsListAdapter searchTravelsListAdapter;
	private LinearLayout no_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wzkj_w_15);
		 mContext = this;
		 pagenumber = 1;
		 keyword = getIntent().getStringExtra("keyword");
		 initView();
		 initData(1, "first");
	}

	private void initView() {
		no_data = (LinearLayout) findViewById(R.id.no_data);
		yj_list_view = (RefreshListView) findViewById(R.id.yj_list_view);
		searchTravelsListAdapter = new SearchTravelsListAdapter(list, this);
		yj_list_view.setAdapter(searchTravelsListAdapter);
		yj_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			
			@Override
			public void onLoad() {
				// When offline, no page is requested and pagenumber is left alone, but
				// loadMoreFinished still clears the loading state.
				if (NetWorkUtils.isConnected(mContext)) {
					pagenumber++;
					initData(pagenumber, "more");
				}else {
					T.showToastMsgTextHaveImg(mContext, "您的网络连接不稳定，请检查您的网络设置");
					yj_list_view.loadMoreFinished();
					searchTravelsListAdapter.notifyDataSetChanged();
				}
				
			}
		});
		
		yj_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(list != null){
					 SearchActbean actTravelsDTO = list.get(position);
						// 跳转到游记详情
					    Intent mIntent = new Intent(mContext, TravelDetailActivity.class);
						// The row's act_id goes to the detail screen under the key actId.
						mIntent.putExtra("actId", actTravelsDTO.act_id);
						startActivity(mIntent);
				}
		}
		});
		
		
	}

	/**
	 * 获取数据
	 * @param type 加载方式（first首次加载，more加载更多）
	 */
	public void initData(int pagenumber,final String type) {
		// The progress dialog appears only on the first load and is closed in both branches of the
		// callback.
		if("first".equals(type)){
			showProgressDialog("查询中...");
		}
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("searchFlg",3); //查询类型（1目的地，2活动，3游记）
		params.put("pageNo",pagenumber); //当前页
		params.put("pageSize",20); //每页记录数
		params.put("keyWord",keyword);
		getResultByWebServiceNoCache("qhw1001","func_sub0001",params,AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack(){
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					closeDialog();
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
					// The body is parsed as BaseJsonObj to check resultCode, and then parsed again
					// as SearchActRes for the rows only on "0".
					if("0".equals(baseJson.getResultCode())){
						SearchActRes json = JSON.parseObject(result.getMsg(), SearchActRes.class);
						List<SearchActbean> mdBeans = json.getResultList();
						if(type.equals("first")){
							// An empty first page shows no_data in place of the list.
							if(mdBeans.size()==0){
								yj_list_view.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
							}else{
								yj_list_view.setVisibility(View.VISIBLE);
								no_data.setVisibility(View.GONE);
								list.clear();
								list.addAll(mdBeans);
								// 刷新列表
								searchTravelsListAdapter.notifyDataSetChanged();
								/**
								 * 缓存数据
								 */
								Search search = new Search();
								search.key=keyword;
								search.type=3;
								// The keyword is cached per type 3. Existing matches are each
								// passed to createOrUpdate, and a new Search is added only when
								// none exist.
								List<Search> query = SearchDao.getInstance().findByKey(keyword, 3);
								if (query.size()>0) {
									for (Search search2 : query) {
										SearchDao.getInstance().createOrUpdate(search2);
									}
								}else {
									SearchDao.getInstance().add(search);
								}
							}
						}else if(type.equals("more")){
							// An empty "more" page ends loading but keeps the raised pagenumber,
							// so the following load asks for the page after it.
							if(mdBeans.size()>0){
								list.addAll(mdBeans);
								searchTravelsListAdapter.setList(list);
								yj_list_view.loadMoreFinished();
								searchTravelsListAdapter.notifyDataSetChanged();
							}else{
								T.showToastMsgText(mContext, "没有更多了");
								yj_list_view.loadMoreFinished();
							}
						}
					}else if(baseJson.getResultCode().equals("1")){
						// Result code "1" is treated as no results rather than as an error, so no
						// message is shown.
						if (type.equals("more")) {
							yj_list_view.loadMoreFinished();
						}else if(type.equals("first")){
							yj_list_view.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						}
					}else{
						if (type.equals("more")) {
							yj_list_view.loadMoreFinished();
						}
						T.showShort(mContext,baseJson.getMessage());
					}
		}else {
			closeDialog();
			// A transport failure on a paged load lowers the field back, so if page 4 fails, the
			// next load requests 4 again. A failed first load leaves the field at 1.
			if ("more".equals(type)) {
				wzkj_w_15.this.pagenumber--;
			}
			yj_list_view.loadMoreFinished();
			T.showShort(mContext, "连接失败");
		}
	}});
  }

}
