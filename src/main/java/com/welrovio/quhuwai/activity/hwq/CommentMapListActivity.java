/*
 * Uses the same pull-to-refresh comment layout as the comment screen, but with no input or click
 * handling. It requests page 1 of "huwaiq"/"getShares" for the signed-in user when opened and on
 * each pull-down. The callback may store the first result's userSelf into userInfo and then
 * redraws the adapter over sharesList without changing that list. Pull-up only ends the indicator.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.CommentListAdapter;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.ShareResult;
import com.welrovio.quhuwai.bean.Shares;
import com.welrovio.quhuwai.bean.UserSelf;
import com.welrovio.quhuwai.bean.jsonObj.SharesJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentMapListActivity extends BaseActivity {
	private PullToRefreshListView comment_list_view;
	private Context mContext;
	private CommentListAdapter commentListAdapter;
	private List<FindDiscuss> sharesList = new ArrayList<FindDiscuss>();
	private UserSelf userInfo;
	/**
	 * Read from AppConfig on the first request and sent as myId; 0 means it has not been read yet.
	 */
	long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mContext = this;
		// The callback uses commentListAdapter, which initView creates, so this order relies on
		// the reply arriving after initView has run.
		getFriendShare();
		initView();
	}

	public void initView() {
		comment_list_view = (PullToRefreshListView) findViewById(R.id.comment_list_view);
		commentListAdapter = new CommentListAdapter(sharesList, mContext);
		comment_list_view.setAdapter(commentListAdapter);

		comment_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getFriendShare();
						// The indicator is ended immediately, not when the reply arrives.
						comment_list_view.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up loads nothing; it only stops the indicator.
						comment_list_view.onRefreshComplete();

					}
				});
	}

	/**
	 * Needs a signed-in user on the first call, because getUserInfo() is dereferenced while userId
	 * is 0. It sends userId 0, myId as the cached id and always pageNo 1, so every pull-down
	 * repeats the same request.
	 */
	private void getFriendShare() {
		if (userId == 0) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", 0);
		params.put("myId", userId);
		params.put("pageNo", 1);
		getResultByWebService("huwaiq", "getShares", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							SharesJson sharesJson = JSON.parseObject(
									result.getMsg(), SharesJson.class);
							// Both the call code 0 and a JSON resultCode of "0" are required to
							// proceed. Any other resultCode shows the server message, and a null
							// parse shows nothing.
							if (sharesJson != null
									&& sharesJson.getResultCode().equals("0")) {
								if (sharesJson.getResultList() != null
										&& sharesJson.getResultList().size() > 0) {
									ShareResult sharesResult = sharesJson
											.getResultList().get(0);
									if (sharesResult.userSelf != null) {
										userInfo = sharesResult.userSelf;
										String avatar = userInfo.avatar;
									}
									List<Shares> shares = sharesResult.shares;
									commentListAdapter.notifyDataSetChanged();
									delayedExecute(300, new Runnable() {
										@Override
										public void run() {

										}
									});
								}
							} else if (sharesJson != null) {
								T.showShort(mContext, sharesJson.getMessage());
							}
						} else {
							T.showShort(mContext, result.getMsg());
						}
					}
				});
	}
}
