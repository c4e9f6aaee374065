/*
 * Shows the comments on one discovery item passed in the launching Intent, and lets a signed-in
 * user post a comment, reply to another user's comment, or delete their own. onCreate reads the
 * item, wires the list in initView and loads comments with getData. Tapping a row either opens a
 * delete confirmation for the user's own comment or sets discussUserId and the input hint to start
 * a reply. discussUserId is shared state: discussFind sends it as the reply target, and the list's
 * onCluse callback sets it back to 0. After a successful post or delete the activity sets
 * RESULT_OK so its caller can tell the comments changed.
 */
package com.welrovio.quhuwai.activity.qufaxian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.user.UserInfoHWTActivity;
import com.welrovio.quhuwai.adapter.FindDiscussListAdapter;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyDiscussJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.MyKeyListView;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论页面
 * 
 */
public class DiscussActivity extends BaseActivity {
	/** 评论列表适配器 */
	private FindDiscussListAdapter findDiscussListAdapter;
	/** 评论列表控件 */
	private MyKeyListView find_discuss_list_lv;
	/** 当前页 */
	private int currentPager = 1;
	/** 指定回复人的ID */
	private long discussUserId;
	/** 评论列表集合 */
	private List<FindDiscuss> discussList = new ArrayList<FindDiscuss>();
	/** 被评论的发现 */
	private FindInfo findInfo;
	/** 输入法辅助类 */
	private InputMethodManager imm;
	/** 输入框 */
	private EditText find_discuss_input_msg_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss);
		((TextView) findViewById(R.id.actionbar_title)).setText("评论");

		// findInfo must be set before getData runs, because every request reads its id.
		findInfo = (FindInfo) getIntent().getSerializableExtra("findInfo");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initView();
		getData(false);
	}

	/**
	 * The adapter is bound to the shared discussList, so any later change to that list only needs
	 * notifyDataSetChanged to show. This method also wires row taps, avatar taps, the
	 * keyboard-close callback and focus loss.
	 */
	private void initView() {
		find_discuss_list_lv = (MyKeyListView) findViewById(R.id.find_discuss_list_lv);
		// Pulling is turned off, so the list reloads only through getData, which runs on create
		// and after a successful post.
		find_discuss_list_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		findDiscussListAdapter = new FindDiscussListAdapter(discussList, this);
		find_discuss_list_lv.setAdapter(findDiscussListAdapter);
		find_discuss_input_msg_et = (EditText) findViewById(R.id.find_discuss_input_msg_et);
		find_discuss_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Without a signed-in user, any tap leads to login instead of delete or reply.
				if (AppConfig.getUserInfo() == null) {
					startActivity(new Intent(DiscussActivity.this, LoginActivity.class));
				} else {
					// The click position is one greater than the matching discussList index, so
					// position - 1 is used throughout this handler. For example, tapping position
					// 3 acts on discussList.get(2).
					if (discussList.get(position - 1).getDiscuss_userid() == AppConfig.getUserInfo()
							.getUser_id()) { //如果点击的是自己评论的话删除
						ConfirmDialog confirmDialog = new ConfirmDialog(DiscussActivity.this);
						confirmDialog.setContent("是否删除这条评论?");
						confirmDialog.setButtonText("删除", "取消");
						confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
							@Override
							public void onConfirm() {
								// The index is fixed when the row is tapped and is used again when
								// the dialog is confirmed.
								deleteDiscuss(position - 1);
							}

							@Override
							public void onCancel() {
							}
						});
						confirmDialog.show();
					} else { //如果是其它人的评论,不是自己进行回复
						find_discuss_input_msg_et.setHint("回复:" + discussList.get(position - 1).getDiscuss_nickname());
						// The tapped author's id is remembered here so discussFind can send it as
						// replyto.
						discussUserId = discussList.get(position - 1).getDiscuss_userid();
						find_discuss_input_msg_et.requestFocus();
						imm.showSoftInput(find_discuss_input_msg_et, InputMethodManager.SHOW_FORCED);
						// The scroll to the tapped row is deferred by 200 ms, so it runs after the
						// soft keyboard has been requested.
						delayedExecute(200, new Runnable() {
							@Override
							public void run() {
								find_discuss_list_lv.getRefreshableView().setSelection(position - 1);
							}
						});
					}
				}
			}

		});
		// This listener reuses OnItemDeleteListener to open the tapped comment author's profile.
		// Unlike the row click, item is used directly as a discussList index.
		findDiscussListAdapter.setHeadClickListener(new OnItemDeleteListener() {
			@Override
			public void onItemDelete(int item) {
				Intent intent = new Intent(DiscussActivity.this, UserInfoHWTActivity.class);
				intent.putExtra("userId", discussList.get(item).getDiscuss_userid());
				startActivity(intent);
			}
		});
		find_discuss_list_lv.setOnHeightListener(new MyKeyListView.OnHeightListener() {

			@Override
			public void onOpen() {
			}

			@Override
			public void onCluse() {
				// Closing clears the reply target, so the next send is a plain comment with
				// replyto 0.
				discussUserId = 0;
				find_discuss_input_msg_et.setHint("说点什么吧");
			}

			@Override
			public void onChang() {
			}
		});
		find_discuss_input_msg_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This also fires after onClick's clearFocus, so sending a comment hides the
				// keyboard too.
				if (!hasFocus) {
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(find_discuss_input_msg_et.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * Requests comments for findInfo's id with type "0" and page currentPager. A non-empty result
	 * replaces discussList wholesale; an empty one leaves the list as it was and shows a toast; a
	 * non-zero code shows the result's message.
	 */
	private void getData(final boolean isRoll) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("itemId", findInfo.getDc_id());
		map.put("type", "0");
		map.put("pageNo", currentPager);
		getResultByWebService("discAndPraise", "getItemDiscuss", map, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if (result.getCode() == 0) {
					MyDiscussJson findJson = JSON.parseObject(result.getMsg(), MyDiscussJson.class);
					if (findJson.getResultList() != null && findJson.getResultList().size() > 0) {
						List<FindDiscuss> resultList = findJson.getResultList();
						discussList.clear();
						discussList.addAll(resultList);
						findDiscussListAdapter.notifyDataSetChanged();
					} else {
						T.showShort(DiscussActivity.this, "无数据");
					}
				} else {
					T.showShort(DiscussActivity.this, result.getMsg());
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 发表评论
		case R.id.find_discuss_send_btn:
			String str = find_discuss_input_msg_et.getText().toString();
			// Blank input is ignored: nothing is sent and the input keeps focus.
			if (!TextUtils.isEmpty(str)) {
				discussFind(str);
				find_discuss_input_msg_et.clearFocus();
			}
			break;
		}
	}

	/**
	 * 发表评论
	 * 
	 * @param str
	 *            发表评论的内容
	 */
	private void discussFind(String str) {
		// The progress dialog opens before the login check, so the no-user branch calls
		// closeAlertDialog before going to login.
		showProgressDialog("正在发送...");
		if (AppConfig.getUserInfo() == null) {
			closeAlertDialog();
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemId", findInfo.getDc_id());
			map.put("type", "0");
			map.put("content", str);
			// This is 0 unless another user's row was tapped and the list's close callback has not
			// fired since.
			map.put("replyto", discussUserId);
			map.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebService("discAndPraise", "addDiscuss", map, new WebServiceCallBack() {
				@Override
				public void callBack(Result result) {
					if (result.getCode() == 0) {
						BaseJsonObj baseJsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
						T.showShort(DiscussActivity.this, baseJsonObj.getMessage());
						// The list reloads so the new comment appears, then the result is marked
						// and the input emptied. closeAlertDialog runs after either branch.
						getData(true);//刷新列表
						setResult(RESULT_OK);
						find_discuss_input_msg_et.setText("");
					} else {
						T.showShort(DiscussActivity.this, result.getMsg());
					}
					closeAlertDialog();
				}
			});
		}
	}

	/**
	 * 删除评论
	 * 
	 * @param item
	 *            要删除的评论在列表中的位置
	 */
	private void deleteDiscuss(final int item) {
		if (AppConfig.getUserInfo() == null) {
			startActivityForResult(new Intent(this, LoginActivity.class), 1);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			// item is the discussList index captured when the row was tapped.
			map.put("discussId", discussList.get(item).getDiscuss_id());
			map.put("userId", AppConfig.getUserInfo().getUser_id());
			getResultByWebService("discAndPraise", "delDiscuss", map, new WebServiceCallBack() {
				@Override
				public void callBack(Result result) {
					if (result.getCode() == 0) {
						BaseJsonObj baseJsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
						// Success needs both the transport code 0 and a resultCode of "0" in the
						// parsed body. Only then is the row removed locally, without a reload.
						if ("0".equals(baseJsonObj.getResultCode())) {
							discussList.remove(item);
							findDiscussListAdapter.notifyDataSetChanged();
							T.showShort(DiscussActivity.this, "删除成功");
							setResult(RESULT_OK);
						} else {
							T.showShort(DiscussActivity.this, baseJsonObj.getMessage());
						}
					} else {
						T.showShort(DiscussActivity.this, result.getMsg());
					}
				}
			});
		}
	}
}
