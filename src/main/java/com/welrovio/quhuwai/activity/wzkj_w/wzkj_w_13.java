/*
 * Lists destinations matching a keyword taken from the starting intent. The rows come page by page
 * from the qhw1001/func_sub0001 web service, with searchFlg 1 and ten rows per page. onCreate sets
 * pagenumber to 1 and requests page 1 as a "first" load, which fills the searchs list shared with
 * the adapter, or shows no_data when nothing comes back. Each load callback from the
 * RefreshListView requests the next page as a "more" load that appends to the same list, and every
 * such load ends with loadMoreFinished. A non-empty first page also records the keyword as a type
 * 1 Search entry through SearchDao.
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
import com.welrovio.quhuwai.adapter.TopDestinationListAdapter;
import com.welrovio.quhuwai.bean.Search;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.SearchDestinationBeanRes;
import com.welrovio.quhuwai.bean.qw.TopDestinations;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.SearchDao;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.activity.scene.DestinationDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class wzkj_w_13 extends BaseActivity {
	private RefreshListView lv_hotarea;
	private Context mContext;
	private String keyword;
	/**
	 * Last page requested. It is raised before each "more" request and lowered again when that
	 * request fails in transport, so the next load retries the same page.
	 */
	private int pagenumber;
	private List<TopDestinations> searchs = new ArrayList<TopDestinations>();
	private TopDestinationListAdapter topDestinationListAdapter;
	private LinearLayout no_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wzkj_w_13);
		keyword = getIntent().getStringExtra("keyword");
		pagenumber = 1;
		mContext = this;
		initView();
		initData(1,"first");
	}
	private void initView() {
		no_data = (LinearLayout) findViewById(R.id.no_data);
		lv_hotarea = (RefreshListView) findViewById(R.id.lv_hotarea);
		topDestinationListAdapter = new TopDestinationListAdapter(searchs,mContext);
		lv_hotarea.setAdapter(topDestinationListAdapter);
		
		lv_hotarea.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			@Override
			public void onLoad() {
				// Without a connection no request is sent and pagenumber stays unchanged, but
				// loadMoreFinished still runs so the list leaves its loading state.
				if (NetWorkUtils.isConnected(mContext)) {
					pagenumber++;
					initData(pagenumber,"more");
				} else {
					T.showToastMsgTextHaveImg(mContext, "您的网络连接不稳定，请检查您的网络设置");
					lv_hotarea.loadMoreFinished();
					topDestinationListAdapter.notifyDataSetChanged();
				}
			}
		});
		
		lv_hotarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int destination_id = searchs.get(position).destination_id;
				Intent intent = new Intent(mContext, DestinationDetailsActivity.class);
				intent.putExtra("destination_id", destination_id);
				startActivity(intent);
		}});
	}
	
	/**
	 * 获取数据
	 * @param type 加载方式（first首次加载，more加载更多）
	 */
	public void initData(int pagenumber,final String type) {
		// Only a first load shows the progress dialog, and the callback closes it once a response
		// arrives or the call fails.
		if("first".equals(type)){
			showProgressDialog("查询中...");
		}
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("searchFlg",1);//查询类型（1目的地，2活动，3游记）
		params.put("pageNo",pagenumber);//当前页
		params.put("pageSize",10);//每页记录数
		params.put("keyWord",keyword);//关键字
		getResultByWebServiceNoCache("qhw1001","func_sub0001",params,AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack(){
			@Override
			public void callBack(Result result) {
				// Code 0 means a response body arrived. The body is parsed once as BaseJsonObj
				// only to read resultCode, and parsed again as SearchDestinationBeanRes only when
				// resultCode is "0".
				if (result.getCode() == 0) {
					closeDialog();
					BaseJsonObj baseJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
					if("0".equals(baseJson.getResultCode())){
						SearchDestinationBeanRes json = JSON.parseObject(result.getMsg(), SearchDestinationBeanRes.class);
						List<TopDestinations> resultList = json.getResultList();
						if(type.equals("first")){
							if (resultList.size() == 0) {
								lv_hotarea.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
							}else{
								lv_hotarea.setVisibility(View.VISIBLE);
								no_data.setVisibility(View.GONE);
								// Clearing before addAll makes a first load replace the shown rows
								// rather than append to them.
								searchs.clear();
								searchs.addAll(resultList);
								topDestinationListAdapter.notifyDataSetChanged();
							/**
							 * 缓存数据
							 */
								Search search = new Search();
								search.key=keyword;
								search.type=1;
								// If records already exist for this keyword with type 1, each one
								// is passed to createOrUpdate. Otherwise the new Search built
								// above is added, so a keyword gets a new record only when none
								// exists yet.
								List<Search> query = SearchDao.getInstance().findByKey(keyword, 1);
								if (query.size()>0) {
									for (Search search2 : query) {
										SearchDao.getInstance().createOrUpdate(search2);
									}
								}else {
									SearchDao.getInstance().add(search);
								}
							}
							
						}else if(type.equals("more")){
								// An empty page ends this load but keeps the raised pagenumber.
								// For example, if page 3 comes back empty, the next load asks for
								// page 4.
								if(resultList.size()>0){
									searchs.addAll(resultList);
									topDestinationListAdapter.setMlist(searchs);
									lv_hotarea.loadMoreFinished();
									topDestinationListAdapter.notifyDataSetChanged();
								}else{
									T.showToastMsgText(mContext, "没有更多了");
									lv_hotarea.loadMoreFinished();
								}
							
							
						}
					}else if(baseJson.getResultCode().equals("1")){
						// Result code "1" is handled as no results: a paged load only stops its
						// loading state, while a first load hides the list and shows no_data.
						if (type.equals("more")) {
							lv_hotarea.loadMoreFinished();
						}else if(type.equals("first")){
							lv_hotarea.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						}
					}else{
						if (type.equals("more")) {
							lv_hotarea.loadMoreFinished();
						}
						T.showShort(mContext,result.getMsg());
					}

				} else {
					closeDialog();
					// The parameter shadows the field, so the field is named through
					// wzkj_w_13.this. For example, if page 3 fails, the field drops back to 2 and
					// the next load requests 3 again.
					if ("more".equals(type)) {
						wzkj_w_13.this.pagenumber--;
					}
					lv_hotarea.loadMoreFinished();
					T.showShort(mContext ,result.getMsg());
				}
			}
		} );
	}
}
