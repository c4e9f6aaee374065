/*
 * Shows one item's comments a page at a time and lets the user reply to a comment, post a new
 * comment, or delete their own comment. onCreate reads the item id and type from the Intent and
 * loads page 1. Pull-to-refresh reloads page 1, and reaching the list bottom loads the next page;
 * every result lands in discussList, which the adapter displays. Tapping or long-pressing someone
 * else's comment stores a reply target, which discussFind sends with the new comment and which
 * onLayoutChange clears when the root view grows taller. Leaving through either back path sets
 * RESULT_OK.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复界面
 */
@SuppressLint("NewApi")
public class CommentListActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener{
	private ImageButton actionbar_title_back;

	private EditText share_pinglun_et_input;
	private Button share_pinglun_btn_send;
	private Context mContext;
	private RefreshListView comment_list_view;
	private SwipeRefreshLayout mSwipe;
	//评论列表
	private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
	private CommentListAdapter discussListListAdapter;
	/**
	 * Item id sent as itemId in every request; it is 0 when the Intent has no "act_id" extra.
	 */
	private long act_id;
	//当前页
	private int pagenumber;
	/**
	 * User id of the comment being answered; 0 means the new comment replies to nobody.
	 */
	private long replyto = 0;
	private String replytoname;
	private View activityRootView;
	/**
	 * Height threshold for onLayoutChange; it stays 0 here, so any growth of the root view counts.
	 */
	private int keyHeight = 0;
	/**
	 * onCreate always overwrites this with the "type" extra, defaulting to 1.
	 */
	private int types = 2;
	long userId;
	@Override
	public void onResume() {
		super.onResume();
		// Registers for root layout changes so that closing the keyboard can reset the reply
		// target.
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		mContext = this;
		act_id = getIntent().getLongExtra("act_id", 0);
		types = getIntent().getIntExtra("type",1);
		pagenumber = 1;
		// Page 1 is requested in mode "first", which replaces the list contents instead of
		// appending.
		initData(pagenumber, "first");
		initView();
	}

	/** 初始化布局 */
	public void initView() {
		activityRootView = findViewById(R.id.container);
		share_pinglun_btn_send = (Button) findViewById(R.id.share_pinglun_btn_send);
		share_pinglun_btn_send.setOnClickListener(this);
		share_pinglun_et_input = (EditText) findViewById(R.id.share_pinglun_et_input);
		actionbar_title_back = (ImageButton) findViewById(R.id.actionbar_title_back);
		actionbar_title_back.setOnClickListener(this);

		/** 评论内容listView */
		comment_list_view = (RefreshListView) findViewById(R.id.comment_list_view);

		// The "first" branch of initData only calls notifyDataSetChanged, so it relies on the
		// adapter showing this same discussList.
		discussListListAdapter = new CommentListAdapter(discussList, mContext);
		comment_list_view.setAdapter(discussListListAdapter);
		mSwipe = (SwipeRefreshLayout)findViewById(R.id.refresh);

		mSwipe.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull resets paging to page 1, and mode "down" clears the list before refilling
				// it.
				pagenumber = 1;
				initData(pagenumber, "down");
			}
		});
		comment_list_view.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			@Override
			public void onLoad() {
				// The page number grows before the request, e.g. after page 1 the first load-more
				// asks for page 2 and appends it.
				pagenumber++;
				initData(pagenumber, "more");
			}
		});

		comment_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Applies when nobody is logged in or the comment has another author; tapping your
				// own comment does nothing. The input gets focus, the keyboard toggles, the hint
				// reads "回复：" plus the nickname, and the id and name are kept for discussFind.
				if(AppConfig.getUserInfo() == null || discussListListAdapter.getListShare().get(position).discuss_userid!= AppConfig.getUserInfo().getUser_id()) {
					share_pinglun_et_input.requestFocus();
					final FindDiscuss discuss = discussListListAdapter.getListShare().get(position);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					share_pinglun_et_input.setHint("回复：" + discuss.discuss_nickname);
					replyto = discuss.discuss_userid;
					replytoname = discuss.discuss_nickname;
				}
			}
		});

		comment_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int item, long id) {

				FindDiscuss discuss = discussListListAdapter.getListShare().get(item);
				System.out.println(discuss);
				// A long press on your own comment asks to delete it, and on any other comment it
				// sets the same reply target as a tap; returning true consumes the press.
				if(AppConfig.getUserInfo() != null && discussListListAdapter.getListShare().get(item).discuss_userid== AppConfig.getUserInfo().getUser_id()){
					//删除

					final ConfirmDialog dialog = new ConfirmDialog(mContext);
					dialog.setContent("确定删除评论?");
					dialog.setButtonText("确定", "取消");
					dialog.show();
					dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
						@Override
						public void onConfirm() {
							// Passes the list position, and deleteMDiscuss reads the comment id at
							// that index of the adapter's list.
							deleteMDiscuss(item);
						}

						@Override
						public void onCancel() {

						}
					});

				}else {
					share_pinglun_et_input.requestFocus();
					final FindDiscuss replyTarget = discussListListAdapter.getListShare().get(item);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					share_pinglun_et_input.setHint("回复：" + replyTarget.discuss_nickname);
					replyto = replyTarget.discuss_userid;
					replytoname = replyTarget.discuss_nickname;
				}
				return true;
			}
		});
	}
	/**
	 * Sends discussId and userId to delDiscuss and, when resultCode is "0", removes the entry at
	 * the same position and sets RESULT_OK; otherwise it shows the server message. It reads the
	 * logged-in user without a null check, and the long-press path only calls it when a user
	 * exists.
	 */
	public void deleteMDiscuss(final int item){

		Map<String,Object> map = new HashMap<String, Object>();
		map.put("discussId",discussListListAdapter.getListShare().get(item).discuss_id);
		map.put("userId",AppConfig.getUserInfo().getUser_id());
		getResultByWebService("discAndPraise",
				"delDiscuss",
				map,
				AppConfig.SUBMIT_TIME_OUT,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj resultJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
							if("0".equals(resultJson.getResultCode())){

								discussListListAdapter.getListShare().remove(item);
								discussListListAdapter.notifyDataSetChanged();
								setResult(RESULT_OK);
							}else{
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
	 * 初始化数据
	 */
	public void initData(final int pageNo, final String type) {

		// Requests page pageNo for the item and type, and the type argument decides the merge:
		// "first" and "down" replace the list, while "more" appends a non-empty page or shows
		// "没有更多了" on an empty one. Each branch also stops its own indicator, the swipe spinner or
		// the load-more footer.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("itemId", act_id);
		map.put("type",types);
		map.put("pageNo", pageNo);

		getResultByWebService("discAndPraise", // 接口类
				"getItemDiscuss", // 接口方法名
				map, // 输入参数
				AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							MyDiscussJson findJson = JSON.parseObject(result.getMsg(), MyDiscussJson.class);
							if (findJson.getResultCode().equals("0")) {
								if (findJson.getResultList() != null) {
									List<FindDiscuss> resultList = findJson.getResultList();
									if (type.equals("first")) {
										discussList.clear();
										discussList.addAll(resultList);
										mSwipe.setRefreshing(false);
										discussListListAdapter.notifyDataSetChanged();
									} else if (type.equals("down")) {
										discussList.clear();
										discussList.addAll(resultList);
										discussListListAdapter.setListShare(discussList);
										mSwipe.setRefreshing(false);
										discussListListAdapter.notifyDataSetChanged();
									} else if (type.equals("more")) {

										// An empty page marks the end; pagenumber keeps its
										// incremented value.
										if (resultList.size() > 0) {
											discussList.addAll(resultList);
											discussListListAdapter.setListShare(discussList);
											comment_list_view.loadMoreFinished();
											discussListListAdapter.notifyDataSetChanged();
										} else {
											comment_list_view.loadMoreFinished();
											T.showToastMsgText(mContext, "没有更多了");
										}
									}
								}
							} else {
								// The pending mode is not checked here, so both indicators stop,
								// for a non-"0" result code as well as a failed call.
								mSwipe.setRefreshing(false);
								comment_list_view.loadMoreFinished();
							}
						} else {
							T.showShort(mContext, result.getMsg());
							mSwipe.setRefreshing(false);
							comment_list_view.loadMoreFinished();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_pinglun_btn_send:
				// TextUtils.isEmpty only checks length, so whitespace-only text is still sent.
				String content = share_pinglun_et_input.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					discussFind(content);
					share_pinglun_et_input.clearFocus();
				}
				break;
			case R.id.actionbar_title_back:
				// The title back button and the hardware back key both report RESULT_OK.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 means holding the key finishes only once; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 发送回复评论
	 */
	private void discussFind(String content) {
		// With nobody logged in, the login screen opens and the typed text stays in the box.
		if (AppConfig.getUserInfo() == null) {
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
		} else {
			// closeDialog at the end of the callback closes this dialog in every branch.
			showProgressDialog("正在发送...");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemId", act_id);
			map.put("type",types);
			map.put("content", content);
			// replyto is 0 unless a comment was tapped or long-pressed.
			map.put("replyto", replyto);
			map.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebService("discAndPraise", // 接口类
					"addDiscuss", // 接口方法名
					map, // 输入参数
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {

						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								BaseJsonObj resultJson = JSON.parseObject(result.getMsg(),BaseJsonObj.class);
								if(resultJson.getResultCode().equals("0")){

									T.showShort(mContext, resultJson.getMessage());

									// The same response is parsed a second time, and its first
									// list element is the new comment. The reply fields and user
									// id come from local state, not from the response.
									MyFindDiscussRes findJson = JSON.parseObject(result.getMsg(), MyFindDiscussRes.class);
									MyFindDiscussRes.MyFindDiscuss disR = findJson.getResultList().get(0);
									FindDiscuss finF = new FindDiscuss();
									finF.discuss_avatar = disR.discuss_avatar;
									finF.discuss_content = disR.discuss_content;
									finF.discuss_id = disR.discuss_id;
									finF.discuss_time = disR.discuss_time;
									finF.discuss_nickname = disR.discuss_nickname;
									finF.discuss_replyto = replyto;
									finF.reply_nickname = replytoname;
									finF.discuss_userid = AppConfig.getUserInfo().getUser_id();
									// Inserting at index 0 shows the newest comment first, and
									// setSelection(0) scrolls to it.
									discussList.add(0, finF);
									discussListListAdapter.setListShare(discussList);
									discussListListAdapter.notifyDataSetChanged();
									// The text is cleared, but replyto and replytoname stay until
									// onLayoutChange resets them.
									share_pinglun_et_input.setText("");

									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									// The show call is followed by a hide on the input's window,
									// so the keyboard ends up hidden.
									imm.showSoftInput(share_pinglun_et_input, InputMethodManager.SHOW_FORCED);
									imm.hideSoftInputFromWindow(share_pinglun_et_input.getWindowToken(), 0);
									//评论列表回到顶部
									comment_list_view.setSelection(0);
								}else{
									T.showShort(mContext, resultJson.getMessage());
								}
							} else {
								T.showShort(mContext, result.getMsg());
							}
							closeDialog();
						}
					});
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
							   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// When both bottoms are non-zero, the first group reduces to oldBottom - bottom <=
		// keyHeight, which holds whenever the view grows and keyHeight is 0. For example,
		// oldBottom 1200 and bottom 1800 gives 600 > 0, so the hint and the reply target are
		// cleared.
		if ((oldBottom == 0 || bottom == 0 || oldBottom - bottom <= keyHeight)
				&& (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight)) {
			share_pinglun_et_input.setHint("");
			replytoname="";
			replyto=0;
		}
	}
}
