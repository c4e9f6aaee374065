/*
 * Shows a pageable list of information items with a header above it that lists up to five specials
 * fetched separately. The root view is built once and kept, and the build step starts both loads.
 * A pull-to-refresh reloads both lists from page 1, and reaching the end of the list loads the
 * next page of items. Both loads fill lists that the adapters already hold and then notify them,
 * so the fragment's fields are the shared state between requests and views. Tapping an item sends
 * a read-count update and opens a web view; tapping a special or the more link opens other
 * screens.
 */
package com.welrovio.quhuwai.activity.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.activity.wzkj_x.wzkj_x_8;
import com.welrovio.quhuwai.adapter.QWInformationListAdapter;
import com.welrovio.quhuwai.adapter.QxSpecialAdapter;
import com.welrovio.quhuwai.bean.qw.InformationBean;
import com.welrovio.quhuwai.bean.qw.InformationsJson;
import com.welrovio.quhuwai.bean.qw.SpecialBean;
import com.welrovio.quhuwai.bean.qw.SpecialsJson;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationFragment extends BaseFragmentV4 implements View.OnClickListener{
	
	/**
	 * Root view kept across onCreateView calls, so the layout, listeners and loaded data outlive
	 * the fragment's view being torn down.
	 */
	private View view;
	private View header;
	private SwipeRefreshLayout mSwipe;
	private RefreshListView lv_information;
	private QWInformationListAdapter listAdapter;
	/**
	 * The same list instance is handed to the items adapter, so callbacks change it in place and
	 * only need to notify the adapter.
	 */
	private List<InformationBean> list=new ArrayList<InformationBean>();
	/**
	 * One-based page index for item requests; it goes up before each load-more request and back
	 * down when that request fails.
	 */
	private int pagernumber=1;
	private TextView morespecial;
	private LinearLayout llheader;
	private ListView lv_special;
	/**
	 * Shared in place with both the header's special adapter and the special click handler, so a
	 * position maps straight to a row.
	 */
	private List<SpecialBean> speciallist=new ArrayList<SpecialBean>();
	private int spacing;
	private int screenWidth;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Row gap of 4dp in pixels, used with screenWidth to size the special list's height.
		spacing=DensityUtils.dp2px(getActivity(), 4);
		WindowManager wm=(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);  
		screenWidth=wm.getDefaultDisplay().getWidth();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating, wiring and loading happen only on the first call; later calls return the
		// cached view.
		if(view==null){
			view=inflater.inflate(R.layout.wz_qw_information, null);
			initview();
			initdata("first");
			initspecialdata();
		}
		// A view can have only one parent, so the cached view is detached from the container it
		// was last added to before it is returned.
		ViewGroup parent = (ViewGroup)view.getParent();
    	if(parent!=null){
    		parent.removeView(view);
    	}
		return view;
	}
	private void initview() {
		header = LayoutInflater.from(getActivity()).inflate(R.layout.wzkj_w_5_header, null);
		llheader=(LinearLayout)header. findViewById(R.id.llheader);
		lv_special=(ListView) header.findViewById(R.id.lv_special);
		morespecial=(TextView) header.findViewById(R.id.morespecial);
		morespecial.setOnClickListener(this);
		lv_special.setAdapter(new QxSpecialAdapter(getActivity(), speciallist));
		lv_information=(RefreshListView) view.findViewById(R.id.lv_information);
		if (listAdapter == null) {
			listAdapter = new QWInformationListAdapter(list, getActivity());
		}
		lv_information.setAdapter(listAdapter);
		// The header takes position 0 of the outer list, which shifts every item's position by
		// one.
		lv_information.addHeaderView(header);
		listAdapter.notifyDataSetChanged();
		mSwipe=(SwipeRefreshLayout) view.findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh starts over at page 1 and replaces the items instead of
				// appending them.
				pagernumber = 1;
				initdata("down");
				initspecialdata();
			}
		});
		lv_information.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

			@Override
			public void onLoad() {
				// The page number goes up before the request, and the callback rolls it back if
				// the request fails.
				pagernumber++;
				initdata("more");
			}
		});
		lv_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//第0项是专题头部
				if(position>0){
					// position minus one skips the header row, so position 1 maps to the first
					// item in the adapter's list.
					InformationBean bean=listAdapter.getList().get(position-1);
					updatenumber(bean.info_id);
					Intent mIntent = new Intent(getActivity(), WebViewActivity.class);  
		            mIntent.putExtra("itemId", bean.info_id);  
		            mIntent.putExtra("topic", "info");  
		            mIntent.putExtra("wapurl", bean.wapurl);  
		            mIntent.putExtra("content", bean.info_summary);  
		            mIntent.putExtra("inter_title", bean.info_title);
		            mIntent.putExtra("inter_cover", bean.info_cover);  
		            mIntent.putExtra("content_type", bean.info_type);  
		            mIntent.putExtra("source", 3);  
		            startActivity(mIntent);  
				}
			}
		});
		lv_special.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),wzkj_x_8.class);
				intent.putExtra("specialtitle", speciallist.get(position).feature_title);
				intent.putExtra("specialimg", speciallist.get(position).feature_cover);
				intent.putExtra("specialcontent", speciallist.get(position).feature_content);
				intent.putExtra("specialid", speciallist.get(position).feature_id);
				intent.putExtra("key_word", speciallist.get(position).feature_keyword);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
	}
    //更新阅读量
	private void updatenumber(String infoid){
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the item id is sent; the callback takes no action on success or failure.
		map.put("info_id", infoid);
		getResultByWebService("qhw1001","func_sub1202", map, 30 * 1000, false,
				new WebServiceCallBack(){

					@Override
					public void callBack(Result result) {
						if(result.getCode()==0){
							
						}
					}
			
		});
	}
	//获取资讯消息
	private void initdata(final String type) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Each page holds 20 items, and pageNo comes from the current pagernumber.
		map.put("pageSize", 20);
		map.put("pageNo", pagernumber);
		getResultByWebService("qhw1001","func_sub1201", map, 30 * 1000, false,
				new WebServiceCallBack(){

					@Override
					public void callBack(Result result) {
						if(result.getCode()==0){
							InformationsJson informations=JSON.parseObject(result.getMsg(), InformationsJson.class);
							if("0".equals(informations.getResultCode())){
								List<InformationBean> resultList = informations.resultList;
								// Both "first" and "down" replace the whole list with page 1; only
								// "more" appends.
								if(type.equals("first")){
									list.clear();
									list.addAll(resultList);
									listAdapter.notifyDataSetChanged();
								}
								else if(type.equals("down")){
									list.clear();
									list.addAll(resultList);
									listAdapter.notifyDataSetChanged();
								}else if(type.equals("more")){
									// An empty "more" page leaves the list unchanged and shows the
									// no-more toast.
									if(resultList.size()>0){
										list.addAll(resultList);
										listAdapter.notifyDataSetChanged();
									}else{
										T.showShort(getActivity(), "没有更多了");
									}
								}
							}else{
								// A failure code from the server shows its message; for "more" the
								// page number is restored so the next scroll asks for the same
								// page again.
								T.showShort(getActivity(), informations.getMessage());
								if(type.equals("more")){
									pagernumber--;
								}
							}
						}else{
							T.showShort(getActivity(), result.getMsg());
							if(type.equals("more")){
								pagernumber--;
							}
						}
						// Runs on every outcome so that the swipe spinner and the load-more footer
						// both stop.
						mSwipe.setRefreshing(false);
						lv_information.loadMoreFinished();
					}
			
		});
	}
	//获取专题消息
	private void initspecialdata() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The header always asks for the first page of specials with a page size of five.
		map.put("pageSize", 5);
		map.put("pageNo", 1);
		getResultByWebService("qhw1001","func_sub1204", map, 30 * 1000, false,
				new WebServiceCallBack(){

					@Override
					public void callBack(Result result) {
						if(result.getCode()==0){
							SpecialsJson specials=JSON.parseObject(result.getMsg(), SpecialsJson.class);
							if("0".equals(specials.getResultCode())){
								List<SpecialBean> resultList = specials.resultList;
								speciallist.clear();
								speciallist.addAll(resultList);
								// The header block is hidden when the server returns no specials.
								if(speciallist.size()>0){
									llheader.setVisibility(View.VISIBLE);
								}else{
									llheader.setVisibility(View.GONE);
								}
								//按屏幕宽度计算专题列表总高度
								ViewGroup.LayoutParams params = lv_special.getLayoutParams(); 
								// Each row is 110/360 of the screen width plus the gap, times the
								// row count; for example, with a 1080px width, a 12px gap and 3
								// specials, this gives (1080*110/360 + 12) * 3 = (330 + 12) * 3 =
								// 1026px. Multiplying before dividing keeps the integer division
								// from dropping precision.
								params.height=(screenWidth*110/360+spacing)* speciallist.size();
								lv_special.setLayoutParams(params);
							}
						}
						// Notifies the outer list on every result, failures included, so that its
						// header is laid out again.
						listAdapter.notifyDataSetChanged();
					}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.morespecial:
			startActivity(new Intent(getActivity(),SpecialListActivity.class));
			break;

		default:
			break;
		}
	}
	
}
