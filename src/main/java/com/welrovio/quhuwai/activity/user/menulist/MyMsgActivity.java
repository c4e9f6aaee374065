/*
 * Lists the stored system messages and opens a follow-up screen for each one that is tapped.
 * sysList is loaded from DataBaseManager in init(), then loaded again in onStart and whenever the
 * "ONRECV_SYSMSG_BROADCAST" notice arrives. MsgAdapter, the item-click handler and the delete
 * callback all read and change that same list. Tapping a row marks it read and routes by message
 * type. The action-bar button switches the adapter into delete mode. Leaving the screen returns to
 * MainActivity when it was started without a "type" extra.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.navisdk.util.common.StringUtils;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.huwaitong.ChatActivity;
import com.welrovio.quhuwai.activity.hwq.MapShareDetailsActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.activity.quwan.RegistrationListActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindInfoActivity;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.jsonObj.ActinfoBeanReasout;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.ChatTimeUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息
 * 
 */
public class MyMsgActivity extends BaseActivity implements View.OnClickListener,NoticeCenter.NoticeDelegate {
	private ListView msg_lv;
	/**
	 * The one backing list shared by the adapter, the click handler and the delete callback. It is
	 * refilled in place with clear then addAll, so the adapter keeps reading the same object.
	 */
	private List<SCSystemMsg> sysList = new ArrayList<SCSystemMsg>();
	private MsgAdapter msgAdapter;
	private TextView actionbar_right;// 编辑
	ConfirmDialog confirmDialog;

	/**
	 * Only whether this "type" extra is null is ever checked; that decides where back navigation
	 * goes.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.actionbar_title)).setText("消息中心");
		init();
		// Paired with RemoveDelegate in onDestroy; the notice triggers a full reload in
		// onRecvNotice.
		NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST", this);
	}

	private void init() {
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		msg_lv = (ListView) findViewById(R.id.list_lv);
		View no_data_layout_ll = findViewById(R.id.no_data_layout_ll);
		// ListView shows this layout whenever the adapter count is zero.
		msg_lv.setEmptyView(no_data_layout_ll);

		int dp8 = DensityConstant.getInstance().getDp8(this);
		// Top and bottom padding of 2 × dp8 each, in pixels from DensityConstant.
		msg_lv.setPadding(0, dp8 * 2, 0, dp8 * 2);
		List<SCSystemMsg> systemMsgs = DataBaseManager.Instance()
				.getSystemMsgs();
		// First fill. onStart runs right after onCreate and reloads the list again.
		sysList.addAll(systemMsgs);
		msgAdapter = new MsgAdapter();
		msg_lv.setAdapter(msgAdapter);

		msg_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes sysList directly, because no header views are added to msg_lv.
				SCSystemMsg systemMsg = sysList.get(position);
				// Marks the message read in the database by rowId, updates the in-memory flag and
				// hides this row's unread dot without a full adapter refresh.
				if (!systemMsg.readed) {
					DataBaseManager.Instance().readSysmsg(systemMsg.rowId);
					systemMsg.readed = true;
					if (view.findViewById(R.id.mymsg_item_read_icon) != null)
						view.findViewById(R.id.mymsg_item_read_icon)
								.setVisibility(View.INVISIBLE);

				}
				// This default FindInfoActivity target is used only by types 20, 21 and 22, which
				// set isDispose without replacing the intent.
				Intent intent = new Intent(MyMsgActivity.this,
						FindInfoActivity.class);
				boolean isDispose = false;// 是否需要进一步处理（做后续跳转）
				// Types 8, 20, 21, 22 and 4 are started below through isDispose. Types 16 and 17
				// fetch activity details from the server first. Types 9–11 and 12–15 start their
				// screen at once. Any other type, such as 18, opens nothing beyond the read
				// marking.
				switch (systemMsg.type) {
				case 8:
					intent = new Intent(MyMsgActivity.this,
							SysMsgInfoActivity.class);
					intent.putExtra("title", systemMsg.title);
					intent.putExtra("time",
							ChatTimeUtil.countTime(systemMsg.time));
					intent.putExtra("context", systemMsg.msg);
					isDispose = true;
					break;
				case 20:
					isDispose = true;
					break;
				case 21:
					isDispose = true;
					break;
				case 22:
					isDispose = true;
					break;
				case 4:
					isDispose = true;
					intent = new Intent(MyMsgActivity.this, ChatActivity.class);
					intent.putExtra("chatWith", systemMsg.fromUserId);
					intent.putExtra("groupChat", true);
					break;
				case 16:
				case 17:
					getActivityDes(systemMsg.targetId);
					break;
				case 9:// 有人赞了你的分享
				case 10:// 有人评论了你的分享
				case 11:// 有人回复了你的分享评论
					Intent shareintent = new Intent(MyMsgActivity.this,
							MapShareDetailsActivity.class);
					shareintent.putExtra("fp_id", systemMsg.targetId);
					startActivity(shareintent);
					break;
				case 12:
				case 13:
				case 14:
				case 15:
					Intent details = new Intent(MyMsgActivity.this,
							QuWanDetailsActivity.class);
					details.putExtra("act_id", systemMsg.targetId);
					startActivity(details);
					break;
				default:
					break;
				}
				if (isDispose) {
					// "findId" is added to whichever intent was chosen, including the chat and
					// SysMsgInfoActivity intents.
					intent.putExtra("findId", systemMsg.targetId);
					startActivity(intent);
					if (!systemMsg.readed) {
						DataBaseManager.Instance()
								.readSysmsg(systemMsg.rowId);

					}
				}
			}
		});
		msgAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {

			@Override
			public void onItemDelete(int item) {
				// The rowId is read from sysList before the entry at the same index is removed, so
				// the database delete must come first.
				DataBaseManager.Instance().deleteSystemMsgById(
						sysList.get(item).rowId);
				sysList.remove(item);
				msgAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Calls the "huwaiq"/"getActinfo" service with actId and myId; myId is 0 when no user info is
	 * stored. On success it opens RegistrationListActivity for the first activity returned.
	 */
	public void getActivityDes(long act_id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actId", act_id);
		long userid = 0;
		if (AppConfig.getUserInfo() != null) {
			userid = AppConfig.getUserInfo().getUser_id();
		}
		params.put("myId", userid);
		getResultByWebServiceNoCache("huwaiq", "getActinfo", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						// Status is checked on two levels: the transport code must be 0, and then
						// resultCode inside the JSON must be "0". A failure at either level shows
						// its message as a short toast.
						if (result.getCode() == 0) {
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if (baseJson.getResultCode().equals("0")) {
								ActinfoBeanReasout actinfoBeanReasout = JSON
										.parseObject(result.getMsg(),
												ActinfoBeanReasout.class);
								List<ActinfoBeanReasout.ActinfoBean> actinfoBeans = actinfoBeanReasout
										.getResultList();
								// An empty result list opens nothing and shows no toast.
								if (actinfoBeans.size() > 0) {
									ActinfoBeanReasout.ActinfoBean actinfoBean = actinfoBeans
											.get(0);
									Intent intent = new Intent(
											MyMsgActivity.this,
											RegistrationListActivity.class);
									intent.putExtra("actinfobean", actinfoBean);
									intent.putExtra("act_id",
											actinfoBean.getAct_id());
									intent.putExtra("signupFlg",
											actinfoBean.getSignupFlg());
									intent.putExtra("groupId",
											actinfoBean.getGroup_id());
									intent.putExtra("createruserid",
											actinfoBean.getCreater()
													.getUser_id());
									startActivity(intent);
								}
							} else {
								T.showShort(MyMsgActivity.this,
										baseJson.getMessage());
							}
						} else {
							T.showShort(MyMsgActivity.this, result.getMsg());
						}
					}
				});
	}

	/**
	 * Renders sysList rows. isDelete decides whether each row shows a delete button, and clicks on
	 * that button go to the listener set in init().
	 */
	class MsgAdapter extends BaseAdapter {
		private boolean isDelete;

		@Override
		public int getCount() {
			return sysList.size();
		}

		@Override
		public Object getItem(int position) {
			return sysList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the list position, not the message's database rowId.
			return position;
		}

		OnItemDeleteListener onItemDeleteListener;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows bring their Holder back through the view tag. New rows are inflated
			// once, and their child views are cached in a new Holder.
			Holder holder = null;
			View view = null;
			SCSystemMsg msg = sysList.get(position);
			if (convertView != null) {
				view = convertView;
				holder = (Holder) view.getTag();
			} else {
				view = LayoutInflater.from(MyMsgActivity.this).inflate(
						R.layout.item_mymsg_layout, null);
				View mymsg_item_read_icon = view
						.findViewById(R.id.mymsg_item_read_icon);
				TextView mymsg_item_title_tv = (TextView) view
						.findViewById(R.id.mymsg_item_title_tv);
				TextView mymsg_item_time_tv = (TextView) view
						.findViewById(R.id.mymsg_item_time_tv);
				TextView mymsg_item_content_tv = (TextView) view
						.findViewById(R.id.mymsg_item_content_tv);
				ImageButton mymsg_item_delete_btn = (ImageButton) view
						.findViewById(R.id.mymsg_item_delete_btn);
				holder = new Holder();
				holder.mymsg_item_content_tv = mymsg_item_content_tv;
				holder.mymsg_item_read_icon = mymsg_item_read_icon;
				holder.mymsg_item_time_tv = mymsg_item_time_tv;
				holder.mymsg_item_title_tv = mymsg_item_title_tv;
				holder.mymsg_item_delete_btn = mymsg_item_delete_btn;
				view.setTag(holder);
			}
			// Content text depends on the message type. Types without a case, such as 4, leave the
			// content TextView unchanged.
			switch (msg.type) {
			case 20:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 赞了你的趣发现");
				break;
			case 21:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 评论了你的趣发现");
				break;
			case 22:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 回复了你的评论");
				break;
			case 16:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 报名参加了你发起的活动<" + msg.targetTitle + ">");
				break;
			case 17:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 取消了报名你的活动<" + msg.targetTitle + ">");
				break;
			case 18:
				holder.mymsg_item_content_tv.setText("活动<" + msg.targetTitle
						+ ">被发起人取消了");
				break;
			case 8:
				holder.mymsg_item_content_tv.setText(msg.msg);
				break;
			case 9:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 赞了你的分享。");
				break;
			case 10:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 评论了你的分享：" + msg.msg);
				break;
			case 11:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 回复了你的评论：" + msg.msg);
				break;
			case 12:
				holder.mymsg_item_content_tv.setText(msg.fromUsername + "发布了新的活动<"
						+ msg.targetTitle + ">");
				break;
			case 13:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 赞了你的活动。");
				break;
			case 14:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 评论了你的活动：" + msg.msg);
				break;
			case 15:
				holder.mymsg_item_content_tv.setText(msg.fromUsername
						+ " 回复了你的活动评论：" + msg.msg);
				break;
			default:
				break;
			}
			// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
			holder.mymsg_item_read_icon.setVisibility(msg.readed ? View.INVISIBLE
					: View.VISIBLE);
			holder.mymsg_item_time_tv.setText(ChatTimeUtil
					.countTime(msg.time));
			// The sender's name stands in as the title when isNotEmpty rejects msg.title.
			if(StringUtils.isNotEmpty(msg.title)){
				holder.mymsg_item_title_tv.setText(msg.title);
			}else{
				holder.mymsg_item_title_tv.setText(msg.fromUsername);
			}
			// Each button is bound with the position of the row at bind time. notifyDataSetChanged
			// after each delete rebinds every row, so positions follow the shortened list.
			if (isDelete) {
				holder.mymsg_item_delete_btn.setVisibility(View.VISIBLE);
				holder.mymsg_item_delete_btn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (onItemDeleteListener != null
										&& sysList.get(position) != null) {
									onItemDeleteListener.onItemDelete(position);
								}
							}
						});
			} else {
				// GONE removes the button from the row layout when not in delete mode.
				holder.mymsg_item_delete_btn.setVisibility(View.GONE);
			}
			return view;
		}

		public void setOnItemDeleteListener(
				OnItemDeleteListener onItemDeleteListener) {
			this.onItemDeleteListener = onItemDeleteListener;
		}

		public boolean isDelete() {
			return isDelete;
		}

		public void setDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

		class Holder {
			View mymsg_item_read_icon;
			TextView mymsg_item_title_tv;
			TextView mymsg_item_time_tv;
			TextView mymsg_item_content_tv;
			ImageButton mymsg_item_delete_btn;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		List<SCSystemMsg> systemMsgs = DataBaseManager.Instance()
				.getSystemMsgs();
		sysList.clear();
		sysList.addAll(systemMsgs);
		// The edit button appears only when at least one message exists. Its label is reset to
		// "编辑" here on every start.
		if (sysList.size() != 0) {
			actionbar_right.setVisibility(View.VISIBLE);
			actionbar_right.setText("编辑");
		}
		msgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			// Flips the adapter's delete mode. The label reads "完成" while delete mode is on and
			// "编辑" while it is off, and the refresh shows or hides every delete button.
			boolean delete = msgAdapter.isDelete();
			msgAdapter.setDelete(!delete);
			if (!delete) {
				actionbar_right.setText("完成");
			} else {
				actionbar_right.setText("编辑");
			}
			msgAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from NoticeCenter so broadcasts stop reaching this activity after it is
		// destroyed.
		NoticeCenter.Instance().RemoveDelegate(this);
	}

	@Override
	public void onRecvNotice(String noticeName, Object obj) {
		// Other notice names are ignored. The list is replaced wholesale from the database rather
		// than merged.
		if (noticeName.equals("ONRECV_SYSMSG_BROADCAST")) {
			List<SCSystemMsg> systemMsgs = DataBaseManager.Instance()
					.getSystemMsgs();
			sysList.clear();
			sysList.addAll(systemMsgs);
			msgAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void back(View view) {
		// Without a "type" extra, MainActivity is started before finishing, so the user lands on
		// the main screen.
		if (type == null) {
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
		} else {
			this.finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as back(View). The repeat-count check lets
		// only the first key-down act, and returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (type == null) {
				startActivity(new Intent(this, MainActivity.class));
				this.finish();
			} else {
				this.finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
