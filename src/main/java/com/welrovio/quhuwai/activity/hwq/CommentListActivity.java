/*
 * Shows the paged comments of one item whose id arrives in the "act_id" extra, and lets the user
 * post a comment or a reply and delete their own comments. Every server call goes through
 * getResultByWebService on the "discAndPraise" service. Each callback edits discussList, the list
 * the adapter was built on, then redraws the adapter either directly or through mHandler message
 * 1, which also ends the pull-to-refresh indicator. Tapping another user's row stores replyto and
 * replytoname, which the next send puts in its request and in the new local row; the overlay zz_id
 * is shown meanwhile. Leaving by the back button or the back key sets RESULT_OK.
 */
package com.welrovio.quhuwai.activity.hwq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.CommentListAdapter;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyDiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.MyFindDiscussRes;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton actionbar_title_back;
	private PullToRefreshListView comment_list_view;
	private Context mContext;
	/**
	 * 1-based index of the last requested page: pull-down resets it to 1, pull-up increments it
	 * before requesting, and a failed "more" request decrements it again.
	 */
	private int pagenumber;
	private CommentListAdapter discussListListAdapter;
	/**
	 * CommentListAdapter is constructed on this same list object, and the callbacks mutate it in
	 * place before notifying the adapter.
	 */
	private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
	private EditText share_pinglun_et_input;
	private Button share_pinglun_btn_send;
	private View zz_id;
	private long act_id;
	/**
	 * User id of the comment author being replied to, with 0 meaning a plain comment. A row tap
	 * sets it, and it goes back to 0 only after a send whose reply contains the new comment.
	 */
	private long replyto = 0;
	private String replytoname;
	long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mContext = this;
		// A missing extra yields 0, which is then sent as itemId.
		act_id = getIntent().getLongExtra("act_id", 0);
		pagenumber = 1;
		// The callback uses discussListListAdapter, which initView creates, so this order relies
		// on the reply arriving after initView has run.
		initData(pagenumber, "first");
		initView();
	}

	public void initView() {
		zz_id = findViewById(R.id.zz_id);
		zz_id.setOnClickListener(this);
		share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
		share_pinglun_btn_send.setOnClickListener(this);
		share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
		actionbar_title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
		actionbar_title_back.setOnClickListener(this);
		comment_list_view = (PullToRefreshListView) findViewById(R.id.comment_list_view);
		discussListListAdapter = new CommentListAdapter(discussList, mContext);
		comment_list_view.setAdapter(discussListListAdapter);

		comment_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clears the rows and redraws the empty list immediately, then reloads
						// page 1 with type "down"; that callback appends the page and redraws
						// through mHandler.
						if (NetWorkUtils.isConnected(mContext)) {
							discussList.clear();
							discussListListAdapter.notifyDataSetChanged();
							pagenumber = 1;
							initData(pagenumber, "down");
						} else {
							Toast.makeText(mContext, "您的网络连接不稳定，请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
							// Message 1 stops the refresh indicator after half a second, even
							// though no request was made.
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
						// The indicator is ended here for both branches; a later message 1 calls
						// onRefreshComplete again.
						comment_list_view.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtils.isConnected(mContext)) {
							// The page advances before the request. initData rolls it back only
							// when the call itself fails (code not 0), not when the page comes
							// back empty.
							pagenumber++;
							initData(pagenumber, "more");
						} else {
							Toast.makeText(mContext, "您的网络连接不稳定，请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
					}

				});
		comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A reply starts only from a row written by someone else, or from any row when
				// nobody is signed in. For example, a tap on list position 3 reads adapter entry
				// 2.
				if (AppConfig.getUserInfo() == null
						|| discussListListAdapter
						.getListShare()
						.get(position - 1)
						.getDiscuss_userid() != AppConfig.getUserInfo()
						.getUser_id()) {
					share_pinglun_et_input.requestFocus();
					FindDiscuss findDiscuss = discussListListAdapter.getListShare().get(position - 1);
					InputMethodManager inputManager = (InputMethodManager) CommentListActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard's visibility, so here it opens the
					// keyboard when it is hidden.
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					share_pinglun_et_input.setHint("回复："
							+ findDiscuss
									.getDiscuss_nickname());
					// The overlay stays visible while the reply is typed; a tap on it is handled
					// in onClick, which hides the keyboard and clears the hint.
					zz_id.setVisibility(View.VISIBLE);
					replyto = findDiscuss.getDiscuss_userid();
					replytoname = findDiscuss.getDiscuss_nickname();
				}
			}
		});
		comment_list_view
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int item, long id) {
						// Long-press positions are shifted by one. deleteMDiscuss uses the same
						// offset, so both places must change together.
						if (AppConfig.getUserInfo() != null
								&& discussListListAdapter.getListShare()
								.get(item - 1).getDiscuss_userid() == AppConfig
								.getUserInfo().getUser_id()) {
							// Deletion is offered only on rows whose author id equals the
							// signed-in user's id.
							ConfirmDialog confirmDialog = new ConfirmDialog(
									mContext);
							confirmDialog.setContent("确定删除活动?");
							confirmDialog.setButtonText("确定", "取消");
							confirmDialog.show();
							confirmDialog
									.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

										@Override
										public void onConfirm() {
											deleteMDiscuss(item);
										}

										@Override
										public void onCancel() {
										}
									});
						}
						// Returning true consumes the long press, so no ordinary click is also
						// delivered for this row.
						return true;
					}
				});
	}

	/**
	 * Sends delDiscuss with the comment id and the user id. On resultCode "0" it removes the same
	 * shifted index locally, so item must still refer to the same row when the reply arrives. A
	 * signed-in user is required, because getUserInfo() is dereferenced here.
	 */
	public void deleteMDiscuss(final int item) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("discussId", discussListListAdapter
				.getListShare().get(item - 1).getDiscuss_id());
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise", "delDiscuss", params,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Success has two levels: code 0 means the call went through, and
						// resultCode "0" in the JSON means the server accepted the deletion.
						// Otherwise the message from whichever level failed is shown.
						if (result.getCode() == 0) {
							BaseJsonObj resultJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(resultJson.getResultCode())) {
								discussListListAdapter.getListShare().remove(
										item - 1);
								discussListListAdapter.notifyDataSetChanged();
								T.showShort(mContext, "删除成功");
								setResult(RESULT_OK);
							} else {
								T.showShort(mContext, resultJson.getMessage());
							}
						} else {
							T.showShort(mContext, result.getMsg());
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches one page of comments for act_id with type "1". The type argument decides how the
	 * page is merged: "first" replaces the list and redraws at once, while "down" and "more"
	 * append and redraw later through mHandler.
	 */
	public void initData(final int pageNo, final String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", act_id);
		params.put("type", "1");
		params.put("pageNo", pageNo);
		getResultByWebService("discAndPraise", "getItemDiscuss", params,
				new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							MyDiscussJson findJson = JSON.parseObject(
									result.getMsg(), MyDiscussJson.class);
							// For any type, an empty or missing page shows a no-more-data toast
							// and ends the refresh, leaving the list and pagenumber unchanged.
							if (findJson.getResultList() != null
									&& findJson.getResultList().size() > 0) {
								List<FindDiscuss> resultList = findJson.getResultList();
								if (type.equals("first")) {
									discussList.clear();
									discussList.addAll(resultList);
									discussListListAdapter.notifyDataSetChanged();
								} else if (type.equals("down")) {
									// Pull-down emptied the list before this call, so appending
									// here rebuilds the list starting from page 1.
									discussList.addAll(resultList);
									discussListListAdapter
											.setListShare(discussList);
									mHandler.sendEmptyMessageDelayed(1, 1000);
								} else if (type.equals("more")) {
									if (resultList.size() > 0) {
										discussList.addAll(resultList);
										discussListListAdapter
												.setListShare(discussList);
										mHandler.sendEmptyMessageDelayed(1, 500);
									} else {
										Toast.makeText(mContext, "没有更多数据了",
												Toast.LENGTH_LONG).show();
									}
								}
							} else {
								T.showShort(mContext, "没有更多数据了");
								mHandler.sendEmptyMessageDelayed(1, 500);
							}
						} else {
							T.showShort(mContext, result.getMsg());
							// Only a failed "more" undoes the earlier increment, so the next
							// pull-up requests the same page. For example, if page 3 fails,
							// pagenumber returns to 2.
							if (type.equals("more")) {
								pagenumber--;
							}
							mHandler.sendEmptyMessageDelayed(1, 500);
						}

					}
				});
	}

	/**
	 * Message 1 is the one refresh step used after loads and network errors: it stops the
	 * pull-to-refresh indicator and redraws the list. The Handler binds to the thread that
	 * constructs the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				comment_list_view.onRefreshComplete();
				discussListListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_title_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.zz_id:
			InputMethodManager inputManager = (InputMethodManager) CommentListActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			zz_id.setVisibility(View.GONE);
			share_pinglun_et_input.setHint("");
			break;
		case R.id.share_pinglun_btn_send:
			String content = share_pinglun_et_input.getText().toString();
			// Only an empty string is blocked; whitespace-only text is still sent.
			if (!TextUtils.isEmpty(content)) {
				discussFind(content);
				share_pinglun_et_input.clearFocus();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for repeat count 0 reacts only to the first key-down of a press, so holding
		// back does not call finish repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts content as a new comment on act_id, carrying replyto (0 for a plain comment). The
	 * progress dialog is closed on each path: immediately when nobody is signed in (LoginActivity
	 * is opened instead), or at the end of the callback.
	 */
	private void discussFind(final String content) {
		showProgressDialog("正在发送...");
		if (AppConfig.getUserInfo() == null) {
			closeAlertDialog();
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", act_id);
			params.put("type", "1");
			params.put("content", content);
			params.put("replyto", replyto);
			params.put("userId", AppConfig.getUserInfo().getUser_id());

			getResultByWebService("discAndPraise", "addDiscuss", params,
					new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								BaseJsonObj resultJson = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								// The server message is shown for any successful call. The same
								// JSON is then parsed again as MyFindDiscussRes to obtain the
								// stored comment.
								T.showShort(mContext, resultJson.getMessage());
								MyFindDiscussRes findJson = JSON.parseObject(
										result.getMsg(),
										MyFindDiscussRes.class);
								if (findJson.getResultList() != null
										&& findJson.getResultList().size() > 0) {
								MyFindDiscussRes.MyFindDiscuss findDiscuss = findJson
										.getResultList().get(0);
								// The reply fields of the new row come from the local replyto and
								// replytoname rather than from the response.
								FindDiscuss discuss = new FindDiscuss();
								discuss.discuss_avatar = findDiscuss.discuss_avatar;
								discuss.discuss_content = findDiscuss.discuss_content;
								discuss.discuss_id = findDiscuss.discuss_id;
								discuss.discuss_time = findDiscuss.discuss_time;
								discuss.discuss_nickname = findDiscuss.discuss_nickname;
								discuss.discuss_replyto = replyto;
								discuss.reply_nickname = replytoname;
								// Resetting replyto to 0 makes the next send a plain comment
								// unless another row is tapped.
								replyto = 0;
									// The new row is inserted at index 0, and the list is later
									// scrolled to position 0 so the row is in view.
									discussList.add(0, discuss);
									discussListListAdapter
											.setListShare(discussList);
									discussListListAdapter
											.notifyDataSetChanged();
									share_pinglun_et_input.setText("");
									InputMethodManager inputManager = (InputMethodManager) CommentListActivity.this
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager
											.showSoftInput(
													share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
									inputManager
											.hideSoftInputFromWindow(
													share_pinglun_et_input
															.getWindowToken(),
													0);
									comment_list_view
											.getRefreshableView()
											.setSelection(0);
									zz_id.setVisibility(View.GONE);
								}
							} else {
								T.showShort(mContext, result.getMsg());
							}
							closeAlertDialog();
						}
					});
		}
	}
}
