/*
 * Shows a paged list of line activities that belong to the user whose id arrives in the "userid"
 * extra, with pull-to-refresh at the top and load-more when scrolling to the bottom. Every fetch
 * goes through initactdata, and its type ("first", "down" or "more") decides whether the reply
 * replaces or extends the shared macts list that DetailActistAdapter displays. onResume reloads
 * page 1 each time, so the list refreshes whenever the screen returns to the foreground. A long
 * press asks for confirmation, deletes the entry on the server and then removes it locally, and a
 * delayed handler message collapses the footer after loading ends.
 */
package com.welrovio.quhuwai.activity.wzkj_m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.user.AuthenticationActivity;
import com.welrovio.quhuwai.activity.actdetail.CreateLineActivity;
import com.welrovio.quhuwai.activity.actdetail.ActDetailActivity;
import com.welrovio.quhuwai.adapter.DetailActistAdapter;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.qk.ActsBean;
import com.welrovio.quhuwai.bean.qk.QukeDarensActJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 达人线路
 */
public class wzkj_m_5 extends BaseActivity implements OnClickListener
{

	private View footerView;
	/**
	 * Backing list shared with the adapter: initactdata clears it or appends to it in place and
	 * then notifies the adapter, and deleteAct removes from it by position.
	 */
	private List<ActsBean> macts;
	private Context mContext;
	private RecyclerView act_list;
	private DetailActistAdapter detailActistAdapter;
	/**
	 * Page index sent to the server, starting at 1; the scroll listener increments it before a
	 * "more" request, and the callback steps it back when that request returns no rows or fails,
	 * so it stays on the last page actually loaded.
	 */
	private int pageNo;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private TextView newact;
	/**
	 * Owner of the listed lines, read from the "userid" extra; it is -1 when the extra is absent
	 * and is still sent as userId or myId in that case.
	 */
	private long userid;
	private Button attestation_id;
	private RelativeLayout relativeLayout1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wzkj_m_5);
		macts = new ArrayList<ActsBean>();
		userid = getIntent().getLongExtra("userid", -1);
		// The footer is inflated once here and attached to the adapter on the first successful
		// "first" load; the load-more listener does nothing until the adapter has a footer.
		footerView = getLayoutInflater().inflate(R.layout.wz_qw_footer, null);
		mContext = this;
		pageNo = 1;
		// No data is requested here, because onResume follows onCreate and issues the first load.
		initView();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resets to page 1 and reloads with "first" on every resume, so changes made in the detail
		// or creation screens show up on return; this also drops any extra pages loaded earlier.
		pageNo = 1;
		initactdata("first");
	}

	public void initView()
	{
		// Mode 2 is passed to the adapter as is; the overrides below turn a tap into the detail
		// screen and a long press into a delete prompt.
		detailActistAdapter = new DetailActistAdapter(this, macts, 2)
		{

			@Override
			public void ItemClick(int position, ActsBean actsBean)
			{
				Intent intent = new Intent(wzkj_m_5.this.mContext, ActDetailActivity.class);
				intent.putExtra("userid", wzkj_m_5.this.userid);
				// Avatar and nickname come from the logged-in user's info, not from the owner of
				// the listed line.
				intent.putExtra("avatar", AppConfig.getUserInfo().getAvatar());
				intent.putExtra("act_nickname", AppConfig.getUserInfo().getNickname());
				intent.putExtra("actId", actsBean.act_id);
				wzkj_m_5.this.startActivity(intent);
			}

			public void ItemLongClick(final int position)
			{
				final ConfirmDialog confirmDialog = new ConfirmDialog(wzkj_m_5.this.mContext);
				confirmDialog.setContent("是否删除改线路！");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener()
				{

					@Override
					public void onConfirm()
					{
						// position is the index captured at long-press time, and deleteAct
						// resolves the act by that index once the user confirms.
						wzkj_m_5.this.deleteAct(position);
					}

					@Override
					public void onCancel()
					{
					}
				});

			}

		};
		newact = (TextView) findViewById(R.id.newact);
		newact.setOnClickListener(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		attestation_id = (Button) findViewById(R.id.attestation_id);
		attestation_id.setOnClickListener(this);
		act_list = (RecyclerView) findViewById(R.id.act_list);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefreshWidget.setOnRefreshListener(new OnRefreshListener()
		{
			public void onRefresh()
			{ // 下拉刷新，重新加载第一页
				pageNo = 1;
				initactdata("down");
			}
		});
		act_list.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		act_list.setLayoutManager(layoutManager);
		act_list.setItemAnimator(new DefaultItemAnimator());
		act_list.setAdapter(detailActistAdapter);
		// The load-more check runs only when scrolling comes to rest.
		act_list.setOnScrollListener(new RecyclerView.OnScrollListener()
		{

			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				if (newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					LayoutManager layoutManager = act_list.getLayoutManager();
					// 判断是当前layoutManager是否为LinearLayoutManager
					// 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
					if (layoutManager instanceof LinearLayoutManager)
					{
						LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
						// 获取最后一个可见的ItemPosition
						int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
						// Loading starts when the last or the second-to-last item is visible; with
						// an item count of 11, a lastVisibleItem of 9 or 10 triggers it.
						int totalItemCount = linearLayoutManager.getItemCount();

						// 判断是否滚动到底部
						if (lastVisibleItem == (totalItemCount - 1) || lastVisibleItem + 1 == (totalItemCount - 1))
						{
							if (detailActistAdapter.getFooter_view() != null)
							{

								detailActistAdapter.getFooter_view().setVisibility(View.VISIBLE);
								// 加载更多功能的代码
								pageNo++;
								// Undoes the negative top padding that mHandler2 applies, so the
								// footer shows again while the next page loads.
								detailActistAdapter.getFooter_view().setPadding(0, 0, 0, 0);
								initactdata("more");

							}
						}
					}
				}
			}

		});
		// The list and the create button appear only when the user info reports is_auth "3";
		// otherwise the layout that holds the attestation button is shown instead.
		if ("3".equals(AppConfig.getUserInfo().getIs_auth()))
		{
			newact.setVisibility(View.VISIBLE);
			relativeLayout1.setVisibility(View.GONE);
			mSwipeRefreshWidget.setVisibility(View.VISIBLE);
		}
		else
		{
			newact.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.VISIBLE);
			mSwipeRefreshWidget.setVisibility(View.GONE);
		}
	}

	/**
	 * type selects how the reply is handled: "first" shows a progress dialog and replaces the
	 * list, "down" replaces it after a pull-to-refresh, and "more" appends the page at pageNo;
	 * each request asks for 10 rows with a 30000 timeout.
	 */
	public void initactdata(String type)
	{
		if ((type).equals("first"))
		{
			showProgressDialog("查询中...");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userid);
		params.put("pageNo", pageNo);
		params.put("pageSize", 10);
		getResultByWebServiceNoCache("qhw2001", "func_sub2101", params, 30000, new WebServiceCallBack()
		{
			@Override
			public void callBack(Result result)
			{
				// Set only when both the transport code and the JSON resultCode are 0; the shared
				// tail uses it to step pageNo back after a failed "more".
				boolean loaded = false;
				if (result.getCode() == 0)
				{
					QukeDarensActJson resultJson = JSON.parseObject(result.getMsg(), QukeDarensActJson.class);
					if ("0".equals(resultJson.getResultCode()))
					{
						loaded = true;
						List<ActsBean> resultList = resultJson.resultList;
						if ((type).equals("first"))
						{
							// The footer is added only once, on the first successful "first" load,
							// and it starts hidden.
							if (null == detailActistAdapter.getFooter_view())
							{

								footerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
								footerView.setVisibility(View.GONE);
								detailActistAdapter.addFooter(footerView);
							}
							macts.clear();
							macts.addAll(resultList);
							detailActistAdapter.setMacts(macts);
							detailActistAdapter.notifyDataSetChanged();
						}
						else if ((type).equals("down"))
						{
							macts.clear();
							macts.addAll(resultList);
							mSwipeRefreshWidget.setRefreshing(false);
							if (detailActistAdapter.getFooter_view() != null)
							{
								detailActistAdapter.getFooter_view().setVisibility(View.GONE);
							}
							detailActistAdapter.notifyDataSetChanged();
						}
						else if ((type).equals("more"))
						{

							if (resultList.size() > 0)
							{
								macts.addAll(resultList);
							}
							else
							{
								// An empty page means there are no more rows, so the index goes
								// back to the last page that had data, and the next scroll to the
								// bottom asks for the same page again.
								pageNo--;
							}

							detailActistAdapter.notifyDataSetChanged();
							mHandler2.sendEmptyMessageDelayed(1, 1000);
						}
					}
				}
				else
				{
					T.showShort(mContext, "连接失败");
				}
				// 加载更多失败时回退页码
				if ((type).equals("more") && !loaded)
					pageNo--;
				// Runs for every reply, success or not: it stops the refresh spinner, hides the
				// footer, schedules its collapse after 500 ms and closes the progress dialog.
				mSwipeRefreshWidget.setRefreshing(false);
				if (detailActistAdapter.getFooter_view() != null)
				{
					detailActistAdapter.getFooter_view().setVisibility(View.GONE);
				}
				detailActistAdapter.notifyDataSetChanged();
				mHandler2.sendEmptyMessageDelayed(1, 500);
				closeDialog();
			}
		});
	}

	private void deleteAct(final int position)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("myId", userid);
		// The act is read at position when the request is built, and the same index is removed
		// from macts on success.
		params.put("actId", macts.get(position).act_id);
		getResultByWebServiceNoCache("qhw2001", "func_sub2105", params, 30000, new WebServiceCallBack()
		{
			@Override
			public void callBack(Result result)
			{
				if (result.getCode() == 0)
				{
					BaseJsonObj obj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if ("0".equals(obj.getResultCode()))
					{
						macts.remove(position);
						detailActistAdapter.notifyDataSetChanged();
					}
					else
					{
						// When the server rejects the delete, its message is shown and the list
						// stays unchanged.
						T.showShort(mContext, obj.getMessage());
					}
				}
				else
				{
					T.showShort(mContext, "连接失败");
				}
			}
		});

	}

	/*
	 * 跳转创建活动或认证页面
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.newact:
			Intent intent0 = new Intent(mContext, CreateLineActivity.class);
			// Opens line creation with clubid 0.
			intent0.putExtra("clubid", 0);
			startActivity(intent0);
			break;
		case R.id.attestation_id:
			startActivity(new Intent(mContext, AuthenticationActivity.class));
			break;
		}
	}

	/**
	 * Message 1 collapses the footer: a top padding of minus its height pushes it out of view, and
	 * the scroll listener resets the padding to 0 before the next load.
	 */
	Handler mHandler2 = new Handler()
	{

		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case 1:
				if (detailActistAdapter.getFooter_view() != null)
				{
					detailActistAdapter.getFooter_view().setPadding(0, -detailActistAdapter.getFooter_view().getHeight(), 0, 0);
					detailActistAdapter.getFooter_view().setVisibility(View.GONE);
				}
				break;
			}
		}
	};
}
