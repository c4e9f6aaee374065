/*
 * Shows a user's discoveries and collected items as two pages of a ViewPager, switched by
 * radio-button tabs. Discoveries appear in an expandable list. Its click and delete callbacks
 * treat group 0 as entries stored locally and not yet synced, and any other group as entries
 * loaded from the server. Each list pages through a web service: a page-1 result replaces the
 * list, later pages append, pull-down goes back to page 1, and pull-up asks for the next page. The
 * action-bar button switches a delete mode that both adapters share. Editing a local entry returns
 * through onActivityResult, which reloads the discovery list.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.qufaxian.AddFindActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindInfoActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.FindListAdapter;
import com.welrovio.quhuwai.adapter.FindListExpandableAdapter;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.FindInfoNative;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyFindJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.db.FindInfoDAO;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.ViewPagerRadioButtonAdapter;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的去发现列表
 * 
 */
public class MyFindListActivity extends BaseActivity {

	/** 刷新控件 */
	private PullToRefreshExpandableListView my_find_view_lv;
	/**
	 * Pull-to-refresh list for collected items, shown on the second pager page.
	 */
	private PullToRefreshListView my_collect_view_lv;
	/** 我的去发现的适配器 */
	private FindListExpandableAdapter find_adapter;
	/**
	 * Adapter over collectlist; rows are removed from that list only after the server confirms a
	 * delete.
	 */
	private FindListAdapter collect_adapter;

	/**
	 * Server discoveries backing find_adapter. A page-1 result clears this list, and later pages
	 * append to it.
	 */
	private List<FindInfo> findlist = new ArrayList<FindInfo>();
	/**
	 * Unsynced local entries from FindInfoDAO. It is reassigned only in initView, before the
	 * adapter is built. Later reloads use clear plus addAll, so the adapter keeps pointing at this
	 * same instance.
	 */
	private List<FindInfoNative> listNative = new ArrayList<FindInfoNative>();
	private List<FindInfo> collectlist = new ArrayList<FindInfo>();
	private long userId; // 用户Id
	private int currentPager = 1; // 去发现 当前分页
	private int currentPager2 = 1; // 收藏 当前分页
	/**
	 * A single flag that both loaders set and both pull-down handlers reset, so the two lists
	 * share it.
	 */
	private boolean isOver; // 是否结束加载 没有数据了
	private int orderBy;
	private TextView actionbar_right;
	private ViewPager my_find_vp;
	private RadioGroup title_rg;
	private View my_find_view;
	private View my_collect_view;
	/**
	 * Pager pages in order: index 0 is discoveries and index 1 is collections. onPageSelected and
	 * the list.indexOf checks in the loaders depend on this order.
	 */
	private List<View> list;
	private ADPagerAdapter pagerAdapter;
	private ViewPagerRadioButtonAdapter viewPagerRadioButtonAdapter;
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_find_layout);
		// Falls back to 0 when the caller passed no userId extra; that id is then sent with both
		// list requests.
		userId = getIntent().getLongExtra("userId", 0);
		// Views and adapters must exist before the loads below, because their callbacks update
		// them.
		initView();

		// Only the discovery load shows a progress dialog; the collection load runs silently.
		getFindData(true);
		getCollectData();
	}

	private void initView() {
		my_find_vp = (ViewPager) findViewById(R.id.my_find_vp);
		title_rg = (RadioGroup) findViewById(R.id.title_rg);
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);

		my_find_view = getLayoutInflater().inflate(
				R.layout.listview_expandable_pull_layout, null);
		my_collect_view = getLayoutInflater().inflate(
				R.layout.listview_pull_layout, null);

		// Adding the discovery view before the collection view makes it pager position 0.
		list = new ArrayList<View>();
		list.add(my_find_view);
		list.add(my_collect_view);

		pagerAdapter = new ADPagerAdapter(list);
		my_find_vp.setAdapter(pagerAdapter);
		// Binds the pager to the two radio buttons so that a tab click and a swipe select the same
		// page.
		viewPagerRadioButtonAdapter = new ViewPagerRadioButtonAdapter(my_find_vp,
				title_rg, R.id.title_radioButton1,
				R.id.title_radioButton2);

		my_find_view_lv = (PullToRefreshExpandableListView) my_find_view
				.findViewById(R.id.listview_layout_lv);
		// BOTH lets pull-down reload page 1 and pull-up fetch the next page.
		my_find_view_lv.setMode(PullToRefreshBase.Mode.BOTH);

		View no_data_layout_ll = my_find_view
				.findViewById(R.id.no_data_layout_ll);
		my_find_view_lv.setEmptyView(no_data_layout_ll);

		my_collect_view_lv = (PullToRefreshListView) my_collect_view
				.findViewById(R.id.listview_layout_lv);
		my_collect_view_lv.setMode(PullToRefreshBase.Mode.BOTH);

		View no_data_layout_ll2 = my_collect_view
				.findViewById(R.id.no_data_layout_ll);
		my_collect_view_lv.setEmptyView(no_data_layout_ll2);

		// 读取本地未同步的信息
		listNative = FindInfoDAO.getInstance().findNotSyncAll();
		// The discovery loader has not returned yet, so local entries are the only thing that can
		// show the edit button at this point.
		if (findlist.size() != 0 || listNative.size() != 0) {
			actionbar_right.setVisibility(View.VISIBLE);
		}

		find_adapter = new FindListExpandableAdapter(findlist,listNative, this);
		my_find_view_lv.getRefreshableView().setAdapter(find_adapter);
		// Expands every group the adapter reports so that its children are visible without a tap.
		for (int i = 0; i < find_adapter.getGroupCount(); i++) {
			my_find_view_lv.getRefreshableView().expandGroup(i);
		}

		if (collectlist.size() != 0) {
			actionbar_right.setVisibility(View.VISIBLE);
		}

		collect_adapter = new FindListAdapter(collectlist, this);
		my_collect_view_lv.setAdapter(collect_adapter);

		find_adapter
				.setOnItemDeleteListener(new FindListExpandableAdapter.OnExpandableItemDeleteListener() {

					@Override
					public void onItemDelete(final int groupItem,
							final int childItem) {
						ConfirmDialog dialog = new ConfirmDialog(
								MyFindListActivity.this);
						dialog.setContent("是否删除?");
						dialog.setButtonText("删除", "取消");
						dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

							@Override
							public void onConfirm() {
								// A local entry is deleted from the database by its dc_id, then
								// removed from the list at once, with no server call. A server
								// entry is removed only in deleteFind's callback, after the server
								// reports success.
								if(groupItem == 0){
									FindInfoDAO.getInstance().deleteById(listNative.get(childItem).getDc_id());
									listNative.remove(childItem);
									find_adapter.notifyDataSetChanged();
								}else{
									deleteFind(childItem);
								}

							}

							@Override
							public void onCancel() {
							}
						});
						dialog.show();
					}

					@Override
					public void onItemClick(int groupItem,int childItem) {
						// Local entries open the editor with request code 1, which
						// onActivityResult matches to reload. Server entries open the detail
						// screen by dc_id, and no result is expected.
						if(groupItem == 0){
							Intent intent = new Intent(MyFindListActivity.this,AddFindActivity.class);
							intent.putExtra("nativeFindId", listNative.get(childItem).getDc_id());
							MyFindListActivity.this.startActivityForResult(intent, 1);
						}else{
							Intent intent = new Intent(
									MyFindListActivity.this,
									FindInfoActivity.class);
							intent.putExtra("findId",
									findlist.get(childItem)
											.getDc_id());
							startActivity(intent);
						}
					}
				});
		
		// Collection deletes ask for confirmation first; the row is removed later, by
		// deleteConcern's callback.
		collect_adapter.setOnItemDeleteListener(new OnItemDeleteListener() {

			@Override
			public void onItemDelete(final int item) {
				ConfirmDialog dialog = new ConfirmDialog(
						MyFindListActivity.this);
				dialog.setContent("是否删除收藏?");
				dialog.setButtonText("删除", "取消");
				dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

					@Override
					public void onConfirm() {
						deleteConcern(item);

					}

					@Override
					public void onCancel() {
					}
				});
				dialog.show();
			}
		});
		
		my_collect_view_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent(
						MyFindListActivity.this,
						FindInfoActivity.class);
				// Subtracts one from the row position before indexing collectlist, so position 1
				// maps to index 0.
				intent.putExtra("findId",
						collectlist.get(position
								- 1).getDc_id());
				startActivity(intent);
				
			}});

		my_find_view_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Resets paging and re-reads local entries in place, then requests page 1
						// without a dialog. findlist is cleared only when that result arrives, so
						// the old rows stay visible until then.
						currentPager = 1;
						isOver = false;
						listNative.clear();
						listNative
								.addAll(FindInfoDAO.getInstance().findNotSyncAll());
						getFindData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Requests currentPager, which the last successful response already
						// advanced. After page 1 loads, for example, this asks for page 2.
						getFindData(false);
					}
				});
		
		my_collect_view_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Same reset for collections: the page-1 result clears collectlist before
						// adding the new rows.
						currentPager2 = 1;
						isOver = false;
						getCollectData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getCollectData();
					}
				});

		viewPagerRadioButtonAdapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				L.i("WZKJ", "page:  "+position);
				// Switching pages always leaves delete mode in both adapters. The edit button is
				// hidden when the newly shown list is empty; otherwise it is reset to "编辑".
				if (position == 0) {
					find_adapter.setDelete(false);
					collect_adapter.setDelete(false);
					if (findlist.size() == 0&&listNative.size()==0) {
						actionbar_right.setVisibility(View.INVISIBLE);
					}else {
						actionbar_right.setVisibility(View.VISIBLE);
						actionbar_right.setText("编辑");
					}
					find_adapter.notifyDataSetChanged();
					collect_adapter.notifyDataSetChanged();
				}else {
					find_adapter.setDelete(false);
					collect_adapter.setDelete(false);
					if (collectlist.size() == 0) {
						actionbar_right.setVisibility(View.INVISIBLE);
					}else {
						actionbar_right.setVisibility(View.VISIBLE);
						actionbar_right.setText("编辑");
					}
					find_adapter.notifyDataSetChanged();
					collect_adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * 删除去发现
	 * @param item
	 *            位置
	 */
	private void deleteFind(final int item) {

		Map<String, Object> params = new HashMap<String, Object>();
		// The item index is captured when the dialog is confirmed, and the callback removes the
		// row at that same index.
		params.put("discId", findlist.get(item).getDc_id());
		// The user id here comes from AppConfig, not from the userId intent extra.
		params.put("userId", AppConfig.getUserInfo().getUser_id());

		getResultByWebService("discovery", "delMyDisc", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						// Code 0 means the call itself succeeded and msg holds JSON. A resultCode
						// of "0" inside that JSON means the server deleted the item. The server
						// message is shown either way.
						if (result.getCode() == 0) {
							BaseJsonObj findJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(findJson.getResultCode())) {
								findlist.remove(item);
								if (findlist.size() == 0) {
									actionbar_right.setVisibility(View.INVISIBLE);
								}
								find_adapter.notifyDataSetChanged();
							}
							T.showShort(MyFindListActivity.this, findJson.getMessage());
						} else {
							T.showShort(MyFindListActivity.this, result.getMsg());
						}
					}
				});
	}

	/**
	 * 删除收藏
	 * @param item
	 *            位置
	 */
	private void deleteConcern(final int item) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", collectlist.get(item).getDc_id());
		params.put("userId", AppConfig.getUserInfo().getUser_id());

		// Removing a collection goes through the collect service's addCollect method with itemId.
		// The success rules match deleteFind.
		getResultByWebService("collect", "addCollect", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj findJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(findJson.getResultCode())) {
								collectlist.remove(item);
								if (collectlist.size() == 0) {
									actionbar_right.setVisibility(View.INVISIBLE);
								}
								collect_adapter.notifyDataSetChanged();
							}
							T.showShort(MyFindListActivity.this, findJson.getMessage());
						} else {
							T.showShort(MyFindListActivity.this, result.getMsg());
						}
					}
				});
	}
	
	/**
	 * 获取去发现数据
	 */
	private void getFindData(final boolean isShowDialog) {

		if (isShowDialog)
			showProgressDialog("加载中...");

		// userId and currentPager are read when this call is made, so the requested page is
		// whatever the counter holds at that moment.
		WebserviceParam wp = new WebserviceParam(10000, "discovery",
				"getMyDiscoverys", new String[] { "userId", "pageNo" },
				new Object[] { userId, currentPager });
		getResultByWebService(wp, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
                L.i(result.getMsg());
				if (result.getCode() == 0) {

					MyFindJson findJson = JSON.parseObject(result.getMsg(),
                            MyFindJson.class);

					// A null or empty page shows "无数据" and ends paging. The counter still advances
					// below.
					if (findJson.getResultList() == null
							|| findJson.getResultList().size() <= 0) {
						T.showShort(MyFindListActivity.this, "无数据");
						isOver = true;
					} else {
						// Example: after a pull-down, currentPager is 1, so 10 results replace
						// findlist and the counter becomes 2. The next pull-up requests page 2 and
						// appends its rows.
						if (currentPager == 1) {
							findlist.clear();
						}
						// 添加到列表
						findlist.addAll(findJson.getResultList());
						
						// The edit button is only changed while the discovery page is the one
						// shown.
						int currentViewId = my_find_vp.getCurrentItem();
						int my_findViewId = list.indexOf(my_find_view);
						// 如果已经没有数据显示编辑按钮影藏
						if (findlist.size() == 0) {
							if(currentViewId == my_findViewId)
							actionbar_right.setVisibility(View.INVISIBLE);
						} else {
							if(currentViewId == my_findViewId)
							actionbar_right.setVisibility(View.VISIBLE);
						}

						// Fewer than 10 results marks the last page, so this check assumes a page
						// size of 10.
						if (findJson.getResultList().size() < 10) {
							isOver = true;
						}
					}

					// Advances on every successful response, including an empty one.
					currentPager++;

				} else {
					T.showShort(MyFindListActivity.this, result.getMsg());
				}

				// Runs on failure too, so the pull indicator always stops and the groups are
				// re-expanded. The dialog is closed only when this call opened it.
				find_adapter.notifyDataSetChanged();
				for (int i = 0; i < find_adapter.getGroupCount(); i++) {
					my_find_view_lv.getRefreshableView()
							.expandGroup(i);
				}
				my_find_view_lv.onRefreshComplete();

				if (isShowDialog)
					closeAlertDialog();
			}
		});
	}
	
	/**
	 * 获取收藏列表
	 */
	private void getCollectData() {

		// No progress dialog is shown for collections, even on the first load.
		WebserviceParam wp = new WebserviceParam(10000, "collect",
				"getCollects", new String[] { "userId", "pageNo" },
				new Object[] { userId, currentPager2 });
		getResultByWebService(wp, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				L.i(result.getMsg());
				if (result.getCode() == 0) {
					
					MyFindJson findJson = JSON.parseObject(result.getMsg(), MyFindJson.class);
					
					if (findJson.getResultList() == null
							|| findJson.getResultList().size() <= 0) {
						T.showShort(MyFindListActivity.this, "无数据");
						isOver = true;
					} else {
						if (currentPager2 == 1) {
							collectlist.clear();
						}
						// 添加到列表
						collectlist.addAll(findJson.getResultList());
						// The edit button is only changed while the collection page is the one
						// shown.
						int currentViewId = my_find_vp.getCurrentItem();
						int my_collectViewId = list.indexOf(my_collect_view);
						// 如果已经没有数据显示编辑按钮影藏
						if (collectlist.size() == 0) {
							if(currentViewId == my_collectViewId)
							actionbar_right.setVisibility(View.INVISIBLE);
						} else {
							if(currentViewId == my_collectViewId)	
							actionbar_right.setVisibility(View.VISIBLE);
						}

						if (findJson.getResultList().size() < 10) {
							isOver = true;
						}
						// Notifies the adapter only when rows were added; an empty page leaves the
						// list untouched.
						collect_adapter.notifyDataSetChanged();
					}

					// Advances on every successful response, including an empty one.
					currentPager2++;

				} else {
					T.showShort(MyFindListActivity.this, result.getMsg());
				}

				// Stops the pull indicator whether the request succeeded or failed.
				my_collect_view_lv.onRefreshComplete();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			// The new mode is the opposite of find_adapter's current flag. It is applied to both
			// adapters so the two stay in step.
			boolean delete = find_adapter.isDelete();
			if(delete){
				delete = false;
			}else{
				delete = true;
			}
			find_adapter.setDelete(delete);
			collect_adapter.setDelete(delete);
			// The button reads "完成" while deleting and "编辑" otherwise.
			if(delete){
				actionbar_right.setText("完成");
			}else{
				actionbar_right.setText("编辑");
			}
			find_adapter.notifyDataSetChanged();
			collect_adapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 comes from editing a local entry. On RESULT_OK, local entries are
		// reloaded in place and server page 1 is fetched again; any other result is ignored.
		case 1:
			if(resultCode == RESULT_OK){
				currentPager = 1;
				isOver = false;
				listNative.clear();
				listNative
						.addAll(FindInfoDAO.getInstance().findNotSyncAll());
				getFindData(false);
			}
			break;
		}
	}

}
