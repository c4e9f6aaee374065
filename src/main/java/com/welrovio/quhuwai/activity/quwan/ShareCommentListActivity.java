/*
 * Shows the comments of one item (fp_id) and lets the user post, reply to or delete them through
 * the "discAndPraise" web service. onCreate reads the intent extras, wires the views in initView,
 * then loads page 1. Pull-to-refresh reloads page 1 and the list's load listener asks for the next
 * page, both through initData, whose type string decides whether results replace or extend
 * discussList. Tapping another user's comment sets replyto/replytoname, which discussFind sends
 * with the next comment and then resets. A successful add or delete sets result code 15 with the
 * new comment count and the caller's position.
 */
package com.welrovio.quhuwai.activity.quwan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.CommentListAdapter;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyDiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.MyFindDiscussRes;
import com.welrovio.quhuwai.bean.jsonObj.MyFindDiscussRes.MyFindDiscuss;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.RefreshListView.MyOnLoadListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog.OnBtnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 说说评论列表
 * */
@SuppressLint("NewApi")
public class ShareCommentListActivity extends BaseActivity implements
		OnClickListener, OnLayoutChangeListener {

	private Context mContext;
	private ImageButton actionbar_title_back;
	private RefreshListView comment_list_view;
	private Button share_pinglun_btn_send;
	private EditText share_pinglun_et_input;

	/**
	 * Given to the adapter at construction and passed again through setListShare; initData and
	 * discussFind change it in place rather than replacing it.
	 */
	private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
	private CommentListAdapter discussListListAdapter;
	/**
	 * Id of the item whose comments are shown, sent as itemId; 0 when the intent has no "fp_id"
	 * extra.
	 */
	private long fp_id;
	/**
	 * Caller's list position from the intent (-1 if absent), only echoed back in the result intent
	 * so the caller knows which row to update.
	 */
	private int position;
	/**
	 * 1-based page index: reset to 1 on refresh and incremented before each load-more request.
	 */
	private int pagenumber;
	private SwipeRefreshLayout mSwipe;
	/**
	 * 0 means a plain comment; a non-zero id makes the next sent comment a reply to that user.
	 */
	private long replyto = 0;// 回复的人的id
	private String replytoname;// 回复的人的名字

	/**
	 * Pixel threshold for onLayoutChange. It stays 0 here, so any change in the root view's bottom
	 * passes the comparison.
	 */
	private int keyHeight = 0;// 键盘的高度
	private View activityRootView;// 跟布局
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers this activity as the layout listener, so onLayoutChange can clear the reply
		// target when the root view grows (for example when the keyboard closes).
		activityRootView.addOnLayoutChangeListener(this);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_comment_list);
		mContext = this;
		activityRootView=findViewById(R.id.container);
		fp_id = getIntent().getLongExtra("fp_id", 0);
		position = getIntent().getIntExtra("position", -1);
		inflater = getLayoutInflater();
		initView();
		pagenumber = 1;
		// "first" mode replaces the list content without calling setListShare, since the adapter
		// already holds discussList.
		initData(pagenumber, "first");
	}

	public void initView() {
		share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
		share_pinglun_btn_send.setOnClickListener((OnClickListener) this);
		share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
		actionbar_title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
		actionbar_title_back.setOnClickListener((OnClickListener) this);
		comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);
		// The click handlers look rows up through getListShare(), so the click position is used
		// directly as an index into this list.
		discussListListAdapter = new CommentListAdapter(discussList, mContext);
		comment_list_view.setAdapter(discussListListAdapter);

		mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always starts again from page 1 and replaces the current rows.
				pagenumber = 1;
				initData(pagenumber, "down");
			}
		});

		comment_list_view.setOnLoadListener(new MyOnLoadListener() {
			@Override
			public void onLoad() {
				// The page is incremented before the request, and a failed request does not undo
				// it.
				pagenumber++;
				initData(pagenumber, "more");
			}
		});

		comment_list_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only logged-in users can start a reply. Tapping one of your own comments does
				// nothing; tapping someone else's focuses the input and makes that person the
				// reply target.
				if (AppConfig.getUserInfo() != null) {
					if (discussListListAdapter.getListShare().get(position).discuss_userid != AppConfig
							.getUserInfo().getUser_id()) {
						share_pinglun_et_input.requestFocus();
						FindDiscuss findDiscuss = discussListListAdapter
								.getListShare().get(position);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// toggleSoftInput opens the keyboard when it is hidden, so the user can
						// type the reply at once.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						share_pinglun_et_input.setHint("回复："
								+ findDiscuss.discuss_nickname);

						replyto = findDiscuss.discuss_userid;
						replytoname = findDiscuss.discuss_nickname;

					}
				}
			}
		});

		comment_list_view
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int item, long id) {
						// A long press on your own comment asks to confirm deletion. On anyone
						// else's comment it does what a tap does. Returning true consumes the
						// event, so no click follows.
						if (AppConfig.getUserInfo() != null) {
							if (discussListListAdapter.getListShare().get(item).discuss_userid == AppConfig
									.getUserInfo().getUser_id()) {
								ConfirmDialog confirmDialog = new ConfirmDialog(
										mContext);
								confirmDialog.setContent("确定删除评论?");
								confirmDialog.setButtonText("确定", "取消");
								confirmDialog.show();
								confirmDialog
										.setOnBtnClickListener(new OnBtnClickListener() {
											@Override
											public void onConfirm() {
												// The index captured when the dialog opened is the
												// one that is deleted.
												deleteMDiscuss(item);
											}

											@Override
											public void onCancel() {

											}
										});
							} else {
								share_pinglun_et_input.requestFocus();
								FindDiscuss findDiscuss = discussListListAdapter
										.getListShare().get(item);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
								share_pinglun_et_input.setHint("回复："
										+ findDiscuss.discuss_nickname);

								replyto = findDiscuss.discuss_userid;
								replytoname = findDiscuss.discuss_nickname;
							}
						}
						return true;
					}
				});

		comment_list_view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	/** 删除评论 */
	public void deleteMDiscuss(final int item) {
		// Sends the comment's discussId and the current user id. This is only reached from the
		// long-press path that has already checked the user is logged in.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("discussId",
				discussListListAdapter.getListShare().get(item).discuss_id);
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise", "delDiscuss", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// A non-zero transport code is ignored here: the list stays unchanged and
						// no message is shown.
						if (result.getCode() == 0) {
							BaseJsonObj resultJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if ("0".equals(resultJson.getResultCode())) {
								// The row is removed locally only after the server reports
								// resultCode "0".
								discussListListAdapter.getListShare().remove(
										item);
								discussListListAdapter.notifyDataSetChanged();
								T.showShort(mContext, "删除成功");

								// The count goes back as a string; for example, 5 comments minus
								// the deleted one sends "4".
								Intent mIntent = new Intent();
								mIntent.putExtra("plSize", ""
										+ discussListListAdapter
												.getListShare().size());
								mIntent.putExtra("position", position);
								// Code 15 is also used by discussFind, so the caller handles add
								// and delete the same way.
								setResult(15, mIntent);
							} else {
								T.showShort(mContext,
										resultJson.getMessage());
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first hides the soft keyboard if the window's input state is visible; otherwise
			// it closes the screen.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Fetches one page of comments for fp_id. The type argument is "first", "down" or "more" and
	 * decides what happens to the rows already shown.
	 */
	public void initData(int pageNo, final String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", fp_id);
		// Type "0" is sent both here and when adding, so reads and writes use the same comment
		// category.
		params.put("type", "0");
		params.put("pageNo", pageNo);
		getResultByWebService("discAndPraise", "getItemDiscuss", params,
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							MyDiscussJson findJson = JSON.parseObject(
									result.getMsg(), MyDiscussJson.class);
							if (findJson.getResultCode().equals("0")) {
								if (findJson.getResultList() != null) {
									List<FindDiscuss> resultList = findJson
											.getResultList();
									// "first" and "down" both replace all rows and stop the
									// refresh spinner; "down" also passes the list to the adapter
									// again.
									if (type.equals("first")) {
										discussList.clear();
										discussList.addAll(resultList);
										mSwipe.setRefreshing(false);
										discussListListAdapter
												.notifyDataSetChanged();
									} else if (type.equals("down")) {
										discussList.clear();
										discussList.addAll(resultList);
										discussListListAdapter
												.setListShare(discussList);
										mSwipe.setRefreshing(false);
										discussListListAdapter
												.notifyDataSetChanged();
									} else if (type.equals("more")) {
										// An empty page only stops the footer loader and shows a
										// toast. A non-empty page is appended after the existing
										// rows.
										if (resultList.size() > 0) {
											discussList.addAll(resultList);
											discussListListAdapter
													.setListShare(discussList);
											comment_list_view.loadMoreFinished();
										} else {
											comment_list_view.loadMoreFinished();
											T.showToastMsgText(
													mContext,
													"\u6ca1\u6709\u66f4\u591a\u4e86");
										}
									}
								}
							} else {
								// When the server returns an error code, both the spinner and the
								// footer loader are stopped, whatever the request type.
								mSwipe.setRefreshing(false);
								comment_list_view.loadMoreFinished();
							}
						} else {
							// When the transport fails, both indicators are stopped and the
							// transport message is shown.
							mSwipe.setRefreshing(false);
							comment_list_view.loadMoreFinished();
							T.showShort(mContext, result.getMsg());
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_title_back:
			finish();
			break;
		// Empty input is ignored. A user who is not logged in is sent to LoginActivity instead.
		case R.id.share_pinglun_btn_send://发送评论
			if (AppConfig.getUserInfo() != null) {
				String str=share_pinglun_et_input.getText().toString();
				if(!TextUtils.isEmpty(str)){
					discussFind(str);
					share_pinglun_et_input.clearFocus();
				}
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		}
	}

	// 发现评论
	private void discussFind(String str) {
		// The progress dialog is shown before the login check. closeDialog is called only at the
		// end of the web-service callback.
		showProgressDialog("正在发送...");
		if (AppConfig.getUserInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", fp_id);
			params.put("type", "0");
			params.put("content", str);
			// replyto comes from the last tapped comment, or is 0 for a plain comment.
			params.put("replyto", replyto);
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebService("discAndPraise", "addDiscuss", params,
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								MyFindDiscussRes findJson = JSON.parseObject(
										result.getMsg(),
										MyFindDiscussRes.class);
								// mlist is empty when resultCode is not "0" or the list is null,
								// so only a usable reply adds a row. A message is shown only for a
								// non-zero code.
								List<MyFindDiscuss> mlist = "0".equals(findJson.getResultCode())
										&& findJson.getResultList() != null ? findJson
										.getResultList() : new ArrayList<MyFindDiscuss>();
								if (mlist.size() > 0) {  
									MyFindDiscuss myFindDiscuss = mlist.get(0);
									// Content, id, time, avatar and nickname are taken from the
									// server's first result. The reply fields and the user id are
									// filled in from local state.
									FindDiscuss findDiscuss = new FindDiscuss();
									findDiscuss.discuss_avatar = myFindDiscuss.discuss_avatar;
									findDiscuss.discuss_content = myFindDiscuss.discuss_content;
									findDiscuss.discuss_id = myFindDiscuss.discuss_id;
									findDiscuss.discuss_time = myFindDiscuss.discuss_time;
									findDiscuss.discuss_nickname = myFindDiscuss.discuss_nickname;
									findDiscuss.discuss_replyto = replyto;
									findDiscuss.reply_nickname = replytoname;
									findDiscuss.discuss_userid = AppConfig
											.getUserInfo().getUser_id();
									
									// The new comment goes at the top, and the list scrolls to
									// position 0 so it is visible.
									discussList.add(0, findDiscuss);
									discussListListAdapter
											.setListShare(discussList);
									discussListListAdapter
											.notifyDataSetChanged();
									share_pinglun_et_input.setText("");
									// The keyboard is shown and then hidden from the input's
									// window, which leaves it closed after sending.
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(share_pinglun_et_input,
											InputMethodManager.SHOW_FORCED);
									imm.hideSoftInputFromWindow(
											share_pinglun_et_input
													.getWindowToken(), 0);
									comment_list_view.setSelection(0);

									// The reply target is reset, so the next comment is a plain
									// one unless another row is tapped.
									replyto = 0;
									replytoname = "";

									Intent mIntent = new Intent();
									mIntent.putExtra("position", position);
									mIntent.putExtra("plSize", ""
											+ discussListListAdapter
													.getListShare().size());
									setResult(15, mIntent);
								} else if (!"0".equals(findJson.getResultCode())) {
									T.showShort(mContext, findJson.getMessage());
								}
							} else {
								T.showShort(mContext, result.getMsg());
							}
							// Runs for both the success and the transport-failure branches, so the
							// progress dialog is always dismissed once a response arrives.
							closeDialog();
						}
					});
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero bottoms are skipped, which covers the first layout pass. Shrinking does nothing.
		// Growth beyond keyHeight (for example bottom going from 1200 to 1800 when the keyboard
		// closes) clears the hint and the reply target.
		if (oldBottom != 0 && bottom != 0
				&& (oldBottom - bottom > keyHeight)) {
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {
			share_pinglun_et_input.setHint("");
			replytoname = "";
			replyto = 0;
		}
	}
}
