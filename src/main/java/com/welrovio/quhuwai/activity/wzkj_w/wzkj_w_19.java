/*
 * Shows a paged list of scene items fetched from a web service, filtered by a category chosen in a
 * drop-down grid. Choosing a category, pulling to refresh, or scrolling to the last row each call
 * initData with a mode string ("first", "down" or "more"). The request callback uses that mode to
 * replace or extend bsgList, the list shared with bsjAdapter. After each request a delayed Handler
 * message removes the loading footer. Tapping an item opens a detail screen picked by its scene
 * type.
 */
package com.welrovio.quhuwai.activity.wzkj_w;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.BSJHorizontalAdapter2;
import com.welrovio.quhuwai.adapter.ChooseAdapter;
import com.welrovio.quhuwai.bean.qw.RealscenesBean;
import com.welrovio.quhuwai.bean.qw.RealscenesBeanJson;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.activity.scene.RouteDetailActivity;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity4;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity5;
import com.welrovio.quhuwai.activity.scene.SceneDetailActivity6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class wzkj_w_19 extends BaseActivity implements View.OnClickListener {
	private GridView gridlist;
	private View footerView;
	private RecyclerView recycleview;
	private LinearLayoutManager mLayoutManager;
	private ChooseAdapter adapter;
	private TextView addbsj;
	private View blackview;
	private List<RealscenesBean> bsgList;
	private BSJHorizontalAdapter2 bsjAdapter;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * One-based page sent as pageNo; reset to 1 on a category change or refresh, and
	 * pre-incremented before each load-more request.
	 */
	private int pagenumber = 1;
	/**
	 * Server type code sent as "type"; stays 0 until a category is picked.
	 */
	private int stype;
	private LinearLayout id_drawer;
	/**
	 * Drawer-open flag: set at the end of show(), but cleared only when the close animation ends,
	 * so it still reads true while the drawer slides up.
	 */
	private boolean isshow = false;
	/**
	 * Blocks a second load-more request while one is running; the request callback clears it for
	 * "more" loads.
	 */
	private boolean isLoadingMore = false;
	private int destination_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_w_19);
		// Inflated once and reused: load-more adds it to the adapter and mHandler2 removes it.
		footerView = inflater.inflate(R.layout.wz_qw_footer, null);
		footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		destination_id = getIntent().getIntExtra("destination_id", 0);
		initView();
		// Must run after initView, because the callback uses bsjAdapter and mSwipeRefreshWidget.
		initData(pagenumber, "first");
	}

	/**
	 * Category labels; a grid position indexes this list for the button label and is mapped to
	 * stype in onItemClick.
	 */
	List<String> list = new ArrayList<String>();

	private void initView() {
		list.add("全部");
		list.add("景点");
		list.add("专访");
		list.add("线路");
		list.add("装备");
		list.add("猎奇");
		list.add("运动");
		addbsj = (TextView) findViewById(R.id.ib_addbsj);
		addbsj.setOnClickListener(this);
		Drawable bg2 = getResources().getDrawable(R.drawable.wzkj_w_choose_small3x_o);
		bg2.setBounds(0, 0, bg2.getMinimumWidth() / 2,bg2.getMinimumHeight()*3 / 4);
		addbsj.setCompoundDrawablePadding(10);
		addbsj.setCompoundDrawables(null, null, bg2, null);
		bsgList = new ArrayList<RealscenesBean>();
		id_drawer = (LinearLayout) this.findViewById(R.id.id_drawer);
		id_drawer.setOnClickListener(this);
		blackview = this.findViewById(R.id.blackview);
		blackview.setOnClickListener(this);
		gridlist = (GridView) findViewById(R.id.categrory_list);
		adapter = new ChooseAdapter(wzkj_w_19.this, list);
		gridlist.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setCheckedId(position);
				adapter.notifyDataSetChanged();
				// map the category position to the server's scene type
				switch (position) {
				case 0:
					stype = 0;
					break;
				case 1:
					stype = 1;
					break;
				// For example, position 2 sends type 3 and position 4 sends type 2, so position
				// and type differ for those entries.
				case 2:
					stype = 3;
					break;
				case 3:
					stype = 4;
					break;
				case 4:
					stype = 2;
					break;
				case 5:
					stype = 5;
					break;
				case 6:
					stype = 6;
					break;
				case 7:
					stype = 7;
					break;

				default:
					break;
				}
				// Reset before fetching: go back to page 1, clear the shown items right away so
				// old results don't sit under the new label, then close the drawer.
				pagenumber = 1;
				addbsj.setText(list.get(position));
				bsgList.clear();
				bsjAdapter.notifyDataSetChanged();
				close();
				initData(pagenumber, "first");
			}
		});
		recycleview = (RecyclerView) this.findViewById(R.id.hwq_list_id);
		mSwipeRefreshWidget = (SwipeRefreshLayout) this
				.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(
				android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pagenumber = 1;
				initData(pagenumber, "down");
			}
		});

		recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// mLayoutManager is assigned further down in initView, before any scroll callback
				// can run.
				int lastVisibleItemPosition = mLayoutManager
						.findLastVisibleItemPosition();
				// reached the last item: show the footer and load the next page
				if (!isLoadingMore && lastVisibleItemPosition == (mLayoutManager.getItemCount() - 1))
				{
					// With 10 rows, position 9 equals count minus 1 and triggers this. The flag is
					// set first, so later scroll-state changes don't request again until the
					// callback clears it.
					isLoadingMore = true;
					bsjAdapter.addFooterView(footerView);
					bsjAdapter.notifyItemInserted(mLayoutManager.getItemCount());
					initData(++pagenumber, "more");
				}
			}
		});

		recycleview.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		recycleview.setLayoutManager(mLayoutManager);
		recycleview.setItemAnimator(new DefaultItemAnimator());
		recycleview.setItemAnimator(new DefaultItemAnimator());
		// Both extras go to every detail screen; only the target class depends on the item.
		bsjAdapter = new BSJHorizontalAdapter2(this, bsgList) {
			@Override
			@SuppressLint("NewApi")
			public void ItemClick(int positition, final RealscenesBean item,
					View view) {
				Intent mIntent = new Intent();
				mIntent.putExtra("scene_img", item.scene_img);
				mIntent.putExtra("scene_id", item.scene_id);
				// open the detail screen matching the scene type
				if(item.scene_type==1){
					// Type-1 items from user 18 open wzkj_w_17 instead. Types outside 1–6 start
					// nothing.
					if(item.user_id==18){
						mIntent.setClass(wzkj_w_19.this, wzkj_w_17.class);
						wzkj_w_19.this.startActivity(mIntent);
					}else{
						mIntent.setClass(wzkj_w_19.this, SceneDetailActivity4.class);
						wzkj_w_19.this.startActivity(mIntent);
					}
					
				}else if(item.scene_type==2){
					mIntent.setClass(wzkj_w_19.this, wzkj_w_21.class);
					wzkj_w_19.this.startActivity(mIntent);		
				}else if(item.scene_type==3){
					mIntent.setClass(wzkj_w_19.this, wzkj_w_22.class);
					wzkj_w_19.this.startActivity(mIntent);		
				}else if(item.scene_type==4){
					mIntent.setClass(wzkj_w_19.this, RouteDetailActivity.class);
					wzkj_w_19.this.startActivity(mIntent);			
				}else if(item.scene_type==5){
					mIntent.setClass(wzkj_w_19.this, SceneDetailActivity5.class);
					wzkj_w_19.this.startActivity(mIntent);				
				}else if(item.scene_type==6){
					mIntent.setClass(wzkj_w_19.this, SceneDetailActivity6.class);
					wzkj_w_19.this.startActivity(mIntent);	
				}
			}
		};
		recycleview.setAdapter(bsjAdapter);
	}

	@Override
	public void onClick(View v) {
		// The label button toggles the drawer; tapping the dim overlay or the drawer itself only
		// closes it.
		switch (v.getId()) {
		case R.id.ib_addbsj:
			if (isshow) {
				close();
			} else {
				show();
			}
			break;
		case R.id.blackview:
			close();
			break;
		case R.id.id_drawer:
			close();
			break;

		default:
			break;
		}
	}

	/**
	 * Slides the drawer from 220 dp above down to 0 over 300 ms. The loop runs at once, so only
	 * its last colour shows: i = 4 gives alpha 255*4/10 = 102.
	 */
	public void show() {
		blackview.setVisibility(View.VISIBLE);
		id_drawer.setVisibility(View.VISIBLE);
		ObjectAnimator anim3 = null;
		int x = DensityUtils.dp2px(this, 220);
		anim3 = ObjectAnimator.ofFloat(id_drawer, "translationY",
				new float[] { -x, 0 });
		anim3.setDuration(300); // 动画时长
		anim3.start(); // 开始动画
		for (int i = 0; i < 5; i++) {
			blackview.setBackgroundColor(Color.argb((255 * i) / 10, 0, 0, 0));
		}
		isshow = true;
	}

	/**
	 * Slides the drawer back up by 220 dp. The loop ends at i = 0, so the overlay becomes
	 * transparent and is hidden at once, while the drawer is only moved out of view.
	 */
	public void close() {
		ObjectAnimator anim3 = null;
		int x = DensityUtils.dp2px(this, 220);
		anim3 = ObjectAnimator.ofFloat(id_drawer, "translationY",
				new float[] { 0, -x });
		anim3.setDuration(300); // 动画时长
		anim3.start(); // 开始动画
		for (int i = 5; i >= 0; i--) {
			blackview.setBackgroundColor(Color.argb((255 * i) / 10, 0, 0, 0));
			if (i == 0) {
				blackview.setVisibility(View.GONE);
			}
		}
		// The listener is attached after start() but still gets the end event, because the
		// animation finishes on later frames.
		anim3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isshow = false;
			}
		});
	}

	/**
	 * Requests one page of 10 items for the current stype. "first" and "down" replace the list;
	 * "more" appends to it, and an empty page leaves the list unchanged.
	 */
	private void initData(int pageNumber, final String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("destination_id", 0);
		params.put("region_id",  0);
		params.put("type", stype);
		params.put("pageSize", 10);
		params.put("pageNo", pageNumber);
		getResultByWebServiceNoCache("qhw1001",
				"func_sub1106", params, 30 * 1000,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							RealscenesBeanJson rbj = JSON.parseObject(
									result.getMsg(), RealscenesBeanJson.class);
							// A non-"0" result code leaves the list untouched, but the cleanup
							// after this block still runs.
							if ("0".equals(rbj.getResultCode())) {
								ArrayList<RealscenesBean> resultList = rbj.resultList;
								if (type.equals("first")) {
									bsgList.clear();
									bsgList.addAll(resultList);
									bsjAdapter.notifyDataSetChanged();
								} else if (type.equals("down")) {
									bsgList.clear();
									bsgList.addAll(resultList);
									bsjAdapter.notifyDataSetChanged();
									mSwipeRefreshWidget.setRefreshing(false);
								} else if (type.equals("more")) {
									if (resultList.size() > 0) {
										bsgList.addAll(resultList);
										bsjAdapter.notifyDataSetChanged();
										mSwipeRefreshWidget.setRefreshing(false);
									}
								}
							}
						} else {
							T.showShort(wzkj_w_19.this, "连接失败");
							mSwipeRefreshWidget.setRefreshing(false);
						}
						// Reached on both success and connection failure, so the refresh spinner
						// always stops and the load-more guard is released.
						mSwipeRefreshWidget.setRefreshing(false);
						if (type.equals("more")) {
							isLoadingMore = false;
						}
						closeDialog();
						// Sent after every request, not only "more", so the footer is removed one
						// second after any load.
						mHandler2.sendEmptyMessageDelayed(1, 1*1000);
					}
				});
	}

	/**
	 * Message 1 removes the load-more footer and redraws the whole list.
	 */
	Handler mHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				bsjAdapter.removeFooterView();
				bsjAdapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		};
	};
}
