package com.welrovio.quhuwai.activity.wzkj_m;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.c2c.C2cMsgListActivity;
import com.welrovio.quhuwai.activity.sysMsg.SysMsgListActivity;
import com.welrovio.quhuwai.activity.sysNotice.SysNoticeListActivity;
import com.welrovio.quhuwai.adapter.HwtMsgAdapter;
import com.welrovio.quhuwai.bean.MySysMsg;
import com.welrovio.quhuwai.bean.MySysNotice;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.MySysMsgDAO;
import com.welrovio.quhuwai.db.MySysNoticeDAO;
import com.welrovio.quhuwai.helper.LoginHelper;
import com.welrovio.quhuwai.helper.UnReadMsgCountHelper;
import com.welrovio.quhuwai.im.HWTMsg;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息列表
 */
public class wzkj_m_1 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message overview screen with three fixed rows: 0 is system messages (myType 2), 1 is the
	 * notice center (myType 3), 2 is private messages (myType 0).
	 */
	private ListView msgListView;
	/** 操作按钮：编辑或取消 */
	private TextView main_hwt_msg_operation_btn;
	/** 网络链接不可用的提示 */
	private LinearLayout main_hwt_net_warn;
	private TextView main_hwt_net_warn_text;

	private HwtMsgAdapter msgAdapter;
	private List<HWTMsg> myMsgs = new ArrayList<HWTMsg>();

	/**
	 * Blocks a second loginBySign from starting while one is pending. Both callbacks clear it.
	 */
	private boolean isLogining = false;

	/**
	 * Built once and reused, so RemoveDelegate in onStop removes the same object that onResume
	 * registered.
	 */
	private NoticeCenter.NoticeDelegate noticeDelegate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_mine_message);
		initview();
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		msgListView = (ListView) findViewById(R.id.main_hwt_msg_msglist);
		main_hwt_msg_operation_btn = (TextView) findViewById(R.id.main_hwt_msg_operation_btn);
		main_hwt_msg_operation_btn.setOnClickListener(this);
		main_hwt_net_warn = (LinearLayout) findViewById(R.id.main_hwt_net_warn);
		main_hwt_net_warn_text = (TextView) findViewById(R.id.main_hwt_net_warn_text);
		main_hwt_net_warn.setOnClickListener(this);

		// The retry banner shows only when the offline login succeeded but the online login has
		// not.
		if (Flg.LOGIN_OFFLINE_SUCCESS && !Flg.LOGIN_SUCCESS) {
			main_hwt_net_warn.setVisibility(View.VISIBLE);
		} else {
			main_hwt_net_warn.setVisibility(View.GONE);
		}
		msgAdapter = new HwtMsgAdapter(myMsgs, wzkj_m_1.this);
		msgListView.setAdapter(msgAdapter);

		/** 点击监听 */
		msgAdapter.setOnClickViewIDListener(new OnClickViewIDListener() {

			@Override
			public void OnClickView(int id) {
				// id is a position in myMsgs, and myType picks which list screen opens.
				if (myMsgs != null && myMsgs.get(id) != null) {
					HWTMsg msg = myMsgs.get(id);
					if (2 == msg.myType) {
						// Marks all system messages read before opening the list, so the row's
						// unread count is zero when it is rebuilt on resume.
						MySysMsgDAO.getInstance().setAllReaded();
						startActivity(new Intent(wzkj_m_1.this,
								SysMsgListActivity.class));
					}
					if (3 == msg.myType) {
						startActivity(new Intent(wzkj_m_1.this,
								SysNoticeListActivity.class));
					}
					if (msg.myType == 0) {
						startActivity(new Intent(wzkj_m_1.this,
								C2cMsgListActivity.class));
					}
				}

			}
		});
		/** 删除监听 */
		msgAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {

			@Override
			public void OnItemDelete(int id, View view) {
				if (myMsgs != null && myMsgs.get(id) != null) {
					HWTMsg msg = myMsgs.get(id);
					// Removes the IM conversation by imType and fromid before dropping the row,
					// when the row has an imType. The row is animated out only when a view is given.
					if (msg.imType != null) {
						TIMManager.getInstance().deleteConversation(msg.imType,
								msg.fromid);
					}
					if (view != null) {
						msgAdapter.removeItemByAnim(view, id);
					} else {
						msgAdapter.removeItem(id);
					}
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// 初始化网络不可用提示
		if (Flg.LOGIN_OFFLINE_SUCCESS && !Flg.LOGIN_SUCCESS) {
			main_hwt_net_warn.setVisibility(View.VISIBLE);
		} else {
			main_hwt_net_warn.setVisibility(View.GONE);
		}
		// 添加通知
		if (noticeDelegate == null) {
			// One delegate handles every notice name registered below. New messages rebuild the
			// list, and login changes update the banner.
			noticeDelegate = new NoticeCenter.NoticeDelegate() {

				@Override
				public void onRecvNotice(String noticeName, Object _obj) {

					// 系统消息或通知，显示界面更新
					if ("ONRECEIVE_NEW_SYSTEM_MSG".equals(noticeName)
							|| "ONRECEIVE_NEW_SYSTEM_NOTICE_FROM_WZKJ"
									.equals(noticeName)) {
						initMsgNativeData();
					}

					// 收到群消息、当前聊天界面消息，列表刷新
					if ("ONRECEIVE_NEW_GROUP_MSG".equals(noticeName)
							|| "ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG"
									.equals(noticeName)
							|| "OFF_LINE_VOICE_MSG".equals(noticeName)
							|| "ONRECEIVE_NEW_C2C_MSG".equals(noticeName)) {
						initMsgNativeData();
					}

					if ("LOGIN_STATUE_CHANGE".equals(noticeName)) {
						// 初始化网络不可用提示
						if (Flg.LOGIN_OFFLINE_SUCCESS && !Flg.LOGIN_SUCCESS) {
							main_hwt_net_warn.setVisibility(View.VISIBLE);
						} else {
							main_hwt_net_warn.setVisibility(View.GONE);
						}
					}
				}
			};
		}
		// Registered on every resume and removed in onStop, so notices update this screen only
		// while it is visible.
		NoticeCenter.Instance().AddDelegate(
				"ONRECEIVE_NEW_SYSTEM_MSG", noticeDelegate);

		NoticeCenter.Instance().AddDelegate(
				"ONRECEIVE_NEW_SYSTEM_NOTICE_FROM_WZKJ", noticeDelegate);

		NoticeCenter.Instance().AddDelegate("ONRECEIVE_NEW_C2C_MSG",
				noticeDelegate);

		NoticeCenter
				.Instance()
				.AddDelegate(
						"ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG",
						noticeDelegate);

		NoticeCenter.Instance().AddDelegate("OFF_LINE_VOICE_MSG",
				noticeDelegate);

		NoticeCenter.Instance().AddDelegate("LOGIN_STATUE_CHANGE", noticeDelegate);
		freshen();
		// 前面已经有此处代码，重复执行
		if(Flg.LOGIN_OFFLINE_SUCCESS && !Flg.LOGIN_SUCCESS){
			main_hwt_net_warn.setVisibility(View.VISIBLE);
		}else{
			main_hwt_net_warn.setVisibility(View.GONE);
		}

	}

	/** 刷新最新数据 */
	private void freshen() {
		initMsgNativeData();

	}

	@Override
	public void onStop() {
		super.onStop();
		NoticeCenter.Instance().RemoveDelegate(noticeDelegate);
	}

	/** 初始化消息列表view */
	private synchronized void initMsgNativeData() {
		// Clears the flag asking for this page to be updated, because this rebuild does the
		// update.
		AppKey.HWT_MSG_PAGE_UPDATE_NEED = false;
		long conversation_num = TIMManager.getInstance()
				.getConversationCount();
		initMyMsgsList();

		for (long i = 0; i < conversation_num; i++) {
			TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
			if(TIMConversationType.C2C==conversation.getType()){
			}else if (conversation.getType() == TIMConversationType.System) {// 系统消息
			} else {
			}

		}

		msgAdapter.notifyDataSetChanged();

	}

	/** 配置部分消息，如系统消息、通知中心 */
	private void initMyMsgsList() {
		// Clears first, because the code below writes by get(0) and get(1), assuming the system
		// row is at 0 and the notice row at 1.
		myMsgs.clear();
		HWTMsg sysMsg = new HWTMsg();
		sysMsg.title = "系统消息";
		sysMsg.myType = 2;
		myMsgs.add(sysMsg);
		MySysMsg mySysMsg = MySysMsgDAO.getInstance().findRecently();
		if (mySysMsg != null) {
			myMsgs.get(0).content = IMMsgManager.Instance().analysisSysMsg(
					mySysMsg);
			myMsgs.get(0).unReadCount = MySysMsgDAO.getInstance()
					.getUnReadNewSysMsgs();
			myMsgs.get(0).imType = TIMConversationType.System;
		} else {
			// With nothing stored, the row shows no preview and an unread count of 0.
			myMsgs.get(0).content = null;
			myMsgs.get(0).unReadCount = 0;
			myMsgs.get(0).imType = TIMConversationType.System;
		}
		HWTMsg sysNotice = new HWTMsg();
		sysNotice.title = "通知中心";
		sysNotice.myType = 3;
		myMsgs.add(sysNotice);
		MySysNotice mySysNotice = MySysNoticeDAO.getInstance().findRecently();
		if (mySysNotice != null) {
			myMsgs.get(1).content = IMMsgManager.Instance().analysisNotice(
					mySysNotice);
			myMsgs.get(1).unReadCount = MySysNoticeDAO.getInstance()
					.getUnReadNoticesMsgs();
			// The notice row is tagged C2C and the system row System. The delete listener passes
			// this imType to deleteConversation.
			myMsgs.get(1).imType = TIMConversationType.C2C;
		} else {
			myMsgs.get(1).content = null;
			myMsgs.get(1).unReadCount = 0;
			myMsgs.get(1).imType = TIMConversationType.C2C;
		}
		HWTMsg c2c = new HWTMsg();
		c2c.title = "私信";
		c2c.myType = 0;
		c2c.content = null;
		// The private-message row has an unread count but no preview text and no imType.
		c2c.unReadCount = UnReadMsgCountHelper.getUnReadMsgCountForC2C();
		myMsgs.add(c2c);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_hwt_msg_operation_btn:
			if (myMsgs != null) {
				// The button label also holds the mode: "编辑" means edit mode is off. Changing the
				// label text changes the toggle.
				if ("编辑".equals(main_hwt_msg_operation_btn.getText()
						.toString())) {
					msgAdapter.setDelete(true);
					msgAdapter.notifyDataSetChanged();
					main_hwt_msg_operation_btn.setText("取消");
				} else {
					msgAdapter.setDelete(false);
					msgAdapter.notifyDataSetChanged();
					main_hwt_msg_operation_btn.setText("编辑");
				}
			}
			break;
		case R.id.main_hwt_net_warn:
			// Ignores taps while a retry is pending or when there is no user info to log in with.
			if(isLogining){
				return;
			}
			if(null==AppConfig.userInfo){
				return;
			}
			isLogining = true;
			main_hwt_net_warn_text.setText("正在重试请稍后...");
			LoginHelper.instance().loginBySign(AppConfig.userInfo.getUser_id(),AppConfig.userInfo.getUserSign(),"",new LoginHelper.LoginCallBack(){

				@Override
				public void onSuccess() {
					isLogining = false;
					if(null==main_hwt_net_warn){
						return;
					}
					main_hwt_net_warn.setVisibility(View.GONE);
					// Restores the prompt text that was replaced when the retry started.
					main_hwt_net_warn_text.setText("当前网络链接状态不佳，请点击重试");
				}

				@Override
				public void onError(int code, String desc) {
					isLogining = false;
					if(null==main_hwt_net_warn_text){
						return;
					}
					main_hwt_net_warn_text.setText("当前网络链接状态不佳，请点击重试");
				}

			});
			break;
		default:
			break;
		}

	}

}
