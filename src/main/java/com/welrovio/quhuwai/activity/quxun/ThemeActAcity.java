/*
 * Shows one themed activity topic as an optional banner image above a paged list of matching
 * events, fetched from the "interest" web service. onCreate reads the topic bean from the intent,
 * builds the list in initView and loads page 1 through initData. Pull-to-refresh reloads page 1,
 * and reaching the list's end loads the next page after a one-second delay. Each request is tagged
 * "first", "down" or "more", and the callback uses the tag to decide whether to replace or extend
 * quwanList and which progress indicator to stop.
 */
package com.welrovio.quhuwai.activity.quxun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.quke.WebViewActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.adapter.SearchListAdapter;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.bean.jsonObj.QuXunActBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.tools.ToolUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题活动（聚会）详情页面
 */
public class ThemeActAcity extends BaseActivity{
	private TextView actionbar_title;
	private Context mContext;
	/**
	 * Topic passed in under "quXunActBean". initView and initData both read it, so the intent must
	 * carry it.
	 */
	private QuXunActBeanRes.QuXunActBean quXunActBean;
	private RefreshListView act_list;
	private SwipeRefreshLayout mSwipe;
	/**
	 * The adapter is handed this list, and refreshes clear and refill this same instance.
	 */
	private List<ClubListJson.Clubbeans> quwanList = new ArrayList<ClubListJson.Clubbeans>();
	private SearchListAdapter quwanAdapter;
	private View header;

	private ImageView headerImg;
	/**
	 * Page last requested: set to 1 on create and on pull-down, and incremented before each
	 * load-more request.
	 */
	int pagenumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_act);
		mContext = this;
		quXunActBean = (QuXunActBeanRes.QuXunActBean) getIntent().getSerializableExtra("quXunActBean");
		pagenumber = 1;
		initView();
		initData(pagenumber,"first");
	}

	public void initView() {
		act_list = (RefreshListView) findViewById(R.id.theme_act_list);
		quwanAdapter = new SearchListAdapter(quwanList, this);
		// The header row is added only when the topic has a banner image. It is added before
		// setAdapter, which older Android list views require for header views.
		if (quXunActBean.getInter_img() != null && !"".equals(quXunActBean.getInter_img())) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			header = getLayoutInflater().inflate(R.layout.thene_act_header, act_list,false);
			header.setLayoutParams(layoutParams);
			act_list.addHeaderView(header);
			initheaderView();
		}
		act_list.setAdapter(quwanAdapter);

		mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pagenumber = 1;
				initData(pagenumber,"down");
			}
		});
		act_list.setOnLoadListener(new RefreshListView.MyOnLoadListener() {

			@Override
			public void onLoad() {
				// The next page is requested 1000 ms after the list reports its end. pagenumber is
				// bumped inside the Runnable, so it changes only when the request is actually
				// sent.
				mSwipe.postDelayed(new Runnable() {

					@Override
					public void run() {
						pagenumber++;
						initData(pagenumber,"more");
					}
				}, 1000);
			}
		});

		act_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Header rows report id -1 from the list's wrapping adapter, so a tap on the
				// banner row is ignored here. For example, with the banner present, a tap at
				// position 3 opens the event at adapter index 2.
				if (id != -1) {
					Intent intent = new Intent(mContext, QuWanDetailsActivity.class);
					// 列表位置需减去头部视图数量
					int index = pos - act_list.getHeaderViewsCount();
					intent.putExtra("act_id", quwanAdapter.getList().get(index).getAct_id());
					startActivity(intent);

				}
			}

		});

		// 对listview进行滚动监听
		act_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused while a finger drags the list and resumed once scrolling
				// stops. Fling states fall to default and leave the loader as it is.
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (quwanAdapter != null) {
						quwanAdapter.getImageLoader().resume();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (quwanAdapter != null) {
						quwanAdapter.getImageLoader().pause();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
			}

		});
	}

	private void initheaderView() {
		headerImg = (ImageView) header.findViewById(R.id.header_img);
		ToolUtil.getDisplayHeight(this);
		int windowWidth = ToolUtil.getDisplayWidth(this);
		ViewGroup.LayoutParams params = headerImg.getLayoutParams();
		// The banner spans the screen width and keeps the image's aspect ratio. With a 1080-pixel
		// screen and a 750x400 image, height = 1080 * 400 / 750 = 576. Multiplying before dividing
		// keeps integer precision.
		params.width = windowWidth;
		params.height = windowWidth * quXunActBean.getImg_height()
				/ quXunActBean.getImg_width();
		headerImg.setLayoutParams(params);
		imageLoader.displayImage(MyURL.getImageUrl(quXunActBean.getInter_img()),
				headerImg, DisplayImageOptionsConstant.getOptions_hwq_item(mContext));
		headerImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A banner tap opens the web page only when a wap URL is set.
				if (quXunActBean.getWapurl()!=null&&!"".equals(quXunActBean.getWapurl())) {
					Intent mIntent = new Intent(mContext, WebViewActivity.class);
					mIntent.putExtra("itemId", quXunActBean.getInter_id()+"");
					mIntent.putExtra("topic", "act");
					mIntent.putExtra("wapurl", quXunActBean.getWapurl());
					mIntent.putExtra("inter_title", quXunActBean.getInter_title());
					mIntent.putExtra("inter_cover", quXunActBean.getInter_cover());
					mIntent.putExtra("source", 1);
					startActivity(mIntent);
				}
			
			}
		});
	}

	/**
	 * type must be "first", "down" or "more". It picks both the loading UI shown now and how the
	 * callback merges the returned page.
	 */
	public void initData(int number,final String type) {
		if (type.equals("first")) {
			showProgressDialog("查询中...");
		}
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("orderby", quXunActBean.getInter_priority());
		params.put("keyWord", quXunActBean.getInter_keyword());
		params.put("pageNo", number);
		this.getResultByWebServiceNoCache( "interest",
				"searchForAct", params, AppConfig.SUBMIT_TIME_OUT,new WebServiceCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void callBack(Result result) {
						closeDialog();
						// Code 0 means msg holds the page as JSON.
						if (result.getCode() == 0) {
							ClubListJson json = JSON.parseObject(result.getMsg(), ClubListJson.class);
							List<ClubListJson.Clubbeans> mlist = json.getResultList();
							if (type.equals("first")) {
								quwanList.clear();
								quwanList.addAll(mlist);		
								quwanAdapter.setList(quwanList);
								quwanAdapter.notifyDataSetChanged();
							} else if (type.equals("down")) {
								quwanList.clear();
								quwanList.addAll(mlist);
								quwanAdapter.setList(quwanList);
								mSwipe.setRefreshing(false);
								quwanAdapter.notifyDataSetChanged();
							} else if (type.equals("more")) {
								// An empty later page leaves the list unchanged and only tells the
								// user there is nothing more. The loading footer is released
								// either way.
								if (mlist.size() > 0) {
									quwanList.addAll(mlist);
									quwanAdapter.setList(quwanList);
									act_list.loadMoreFinished();
									quwanAdapter.notifyDataSetChanged();
								} else {
									T.showToastMsgText(mContext, "没有更多了");
									act_list.loadMoreFinished();
								}
							}
							if (type.equals("first")) {
								closeDialog();
							}
						} else {
							// On failure, both the load-more and pull-down indicators are stopped,
							// whichever one started the request.
							T.showShort(mContext, result.getMsg());
							act_list.loadMoreFinished();
							mSwipe.setRefreshing(false);
						}
					}});
	}
	
}
