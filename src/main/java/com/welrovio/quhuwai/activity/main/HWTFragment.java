/*
 * Shows a two-page tab screen: page 0 lists conversation summaries (system messages, the notice
 * centre, private messages and one row per TIM group conversation), and page 1 lists the user's
 * groups from the local group DAO or the server. onCreateView builds both pages and wires the
 * listeners; onResume and onHiddenChanged call freshen, which refills the myGroups and myMsgs
 * lists that the adapters display. NoticeCenter events, registered in onResume and removed in
 * onStop, rebuild the message list or toggle the offline banner. Tab buttons, pager swipes and
 * swtichOption keep the cursor images and each page's action button in step with the current page.
 */
package com.welrovio.quhuwai.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.ResultCallBack;
import com.welrovio.quhuwai.activity.c2c.C2cMsgListActivity;
import com.welrovio.quhuwai.activity.group.CreateGroupActivity;
import com.welrovio.quhuwai.activity.group.GroupChatActivity;
import com.welrovio.quhuwai.activity.group.JoinGroupActivity;
import com.welrovio.quhuwai.activity.sysMsg.SysMsgListActivity;
import com.welrovio.quhuwai.activity.sysNotice.SysNoticeListActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.HwtGroupAdapter;
import com.welrovio.quhuwai.adapter.HwtMsgAdapter;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.bean.MySysMsg;
import com.welrovio.quhuwai.bean.MySysNotice;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.db.MySysMsgDAO;
import com.welrovio.quhuwai.db.MySysNoticeDAO;
import com.welrovio.quhuwai.helper.LoginHelper;
import com.welrovio.quhuwai.helper.UnReadMsgCountHelper;
import com.welrovio.quhuwai.im.HWTMsg;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.dialog.HwtGroupOptionPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩伙团列表
 * 
 */
public class HWTFragment extends BaseFragmentV4 implements View.OnClickListener {

	private View view;

	private ImageView cursor1;    // 动画图片
	private ImageView cursor2;    // 动画图片
	private Button groupButton;    // 群组列表按钮
	private Button msgButton;    // 消息列表按钮
	private ViewPager viewPager; // viewpager
	private View groupView;    // 群组页
	private ListView msgListView = null; //消息列表
	private RefreshListView listview_group = null; //群组列表
	private LayoutInflater inflater;
	private View msgView;
	private SwipeRefreshLayout mSwipe;
	private TextView main_hwt_msg_operation_btn; //编辑按钮
	private ImageView main_hwt_group_operation_btn;  //创建群按钮
	private LinearLayout main_hwt_net_warn; //网络提示
	private TextView main_hwt_net_warn_text;

	/**
	 * The group and message adapters are built over these same list objects, so every reload
	 * refills them in place with clear and add rather than assigning new lists.
	 */
	private List<MyGroup> myGroups = new ArrayList<MyGroup>();
	private List<HWTMsg> myMsgs = new ArrayList<HWTMsg>();

	private HwtGroupAdapter groupAdapter = null;
	private HwtMsgAdapter msgAdapter = null;
	private HwtGroupOptionPop hwtGroupOptionPop = null;

	/**
	 * Created once in onResume and reused, so the RemoveDelegate call in onStop always removes the
	 * same object that was registered.
	 */
	private NoticeCenter.NoticeDelegate noticeDelegate = null;

	/**
	 * Guards the banner's retry click so a second tap cannot start another login while one is
	 * pending; both login callbacks reset it.
	 */
	private boolean isLogining = false;

	/**
	 * msg.what 0 shows cursor1 and hides cursor2, 1 does the reverse; other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					cursor1.setVisibility(View.VISIBLE);
					cursor2.setVisibility(View.INVISIBLE);
					break;
				case 1:
					cursor2.setVisibility(View.VISIBLE);
					cursor1.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_hwt_fragment, null);
		this.inflater = inflater;
		// initView must run first because initViewEvent attaches listeners and adapters to the
		// views it looks up.
		initView();
		initViewEvent();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		cursor1 = (ImageView) view.findViewById(R.id.cursor1);
		cursor2 = (ImageView) view.findViewById(R.id.cursor2);
		viewPager = (ViewPager) view.findViewById(R.id.main_hwt_viewpager);
		groupView = inflater.inflate(R.layout.main_hwt_group_view, null);
		listview_group = (RefreshListView) groupView.findViewById(R.id.contact_group_listview);
		msgView = inflater.inflate(R.layout.main_hwt_msg_view, null);
		msgListView = (ListView) msgView.findViewById(R.id.main_hwt_msg_msglist);
		main_hwt_net_warn = (LinearLayout) view.findViewById(R.id.main_hwt_net_warn);
		main_hwt_net_warn_text = (TextView) view.findViewById(R.id.main_hwt_net_warn_text);
		main_hwt_net_warn.setOnClickListener(this);
		// The banner is shown only when the offline login succeeded but the online login did not;
		// the same test is repeated on resume, on unhide and on LOGIN_STATUE_CHANGE.
		if (Flg.LOGIN_OFFLINE_SUCCESS && !Flg.LOGIN_SUCCESS) {
			main_hwt_net_warn.setVisibility(View.VISIBLE);
		} else {
			main_hwt_net_warn.setVisibility(View.GONE);
		}
		groupButton = (Button) view.findViewById(R.id.main_hwt_group_btn);
		msgButton = (Button) view.findViewById(R.id.main_hwt_msg_btn);
		main_hwt_msg_operation_btn = (TextView) view.findViewById(R.id.main_hwt_msg_operation_btn);
		main_hwt_group_operation_btn = (ImageView) view.findViewById(R.id.main_hwt_group_operation_btn);
	}

	/**
	 * 初始化控件事件
	 */
	private void initViewEvent() {
		groupButton.setOnClickListener(this);
		msgButton.setOnClickListener(this);
		main_hwt_msg_operation_btn.setOnClickListener(this);
		main_hwt_group_operation_btn.setOnClickListener(this);

		// Page order matters: msgView is index 0 and groupView index 1, matching swtichOption's
		// cases and the getCurrentItem checks in onClick.
		List<View> pagerView = new ArrayList<View>();
		pagerView.add(msgView);
		pagerView.add(groupView);
		ADPagerAdapter pagerAdapter = new ADPagerAdapter(pagerView);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe only updates the cursors and action buttons; the pager has already
				// moved, so swtichContent is not needed here.
				swtichOption(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		msgAdapter = new HwtMsgAdapter(myMsgs, getActivity());
		msgListView.setAdapter(msgAdapter);
		msgAdapter.setOnClickViewIDListener(new OnClickViewIDListener() {
			@Override
			public void OnClickView(int id) {
				// id is the row position in myMsgs.
				if (myMsgs != null && myMsgs.get(id) != null) {
					HWTMsg msg = myMsgs.get(id);
					// myType picks the target: 2 opens the system message list, 1 the group chat
					// for fromid, 3 the notice list and 0 the private message list.
					if (2 == msg.myType) {
						// Marks every system message read before opening the list, so the unread
						// count on this row is zero when freshen rebuilds it on return.
						MySysMsgDAO.getInstance().setAllReaded();
						startActivity(new Intent(getActivity(), SysMsgListActivity.class));
					}
					if (1 == msg.myType) {
						Intent intent = new Intent(getActivity(), GroupChatActivity.class);
						intent.putExtra("groupID", msg.fromid);
						startActivity(intent);
					}
					if (3 == msg.myType) {
						startActivity(new Intent(getActivity(), SysNoticeListActivity.class));
					}
					if (msg.myType == 0) {
						startActivity(new Intent(getActivity(), C2cMsgListActivity.class));
					}
				}
			}
		});
		msgAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
			@Override
			public void OnItemDelete(int id, View view) {
				if (myMsgs != null && myMsgs.get(id) != null) {
					HWTMsg msg = myMsgs.get(id);
					// Deletes the SDK conversation using the row's stored type and peer id, then
					// drops the row; a given view gets the animated removal, otherwise the row is
					// removed directly.
					TIMManager.getInstance().deleteConversation(msg.imType, msg.fromid);
					if (view != null) {
						msgAdapter.removeItemByAnim(view, id);
					} else {
						msgAdapter.removeItem(id);
					}
				}
			}
		});

		groupAdapter = new HwtGroupAdapter(myGroups, getActivity());
		listview_group.setAdapter(groupAdapter);
		mSwipe = (SwipeRefreshLayout) groupView.findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh forces a server fetch only for a logged-in user with a non-zero
				// id; otherwise the spinner is just stopped.
				if (AppConfig.userInfo != null && AppConfig.userInfo.getUser_id() != 0) {
					loadGroupList(false);
				} else {
					mSwipe.setRefreshing(false);
				}
			}
		});
		listview_group.setOnLoadListener(new RefreshListView.MyOnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more fetches nothing: loadMoreFinished is posted with zero delay, so the
				// footer ends on the next message-loop pass.
				mSwipe.postDelayed(new Runnable() {
					@Override
					public void run() {
						listview_group.loadMoreFinished();
					}
				}, 0);
			}
		});
		groupAdapter.setOnClickViewIDListener(new OnClickViewIDListener() {
			@Override
			public void OnClickView(int id) {
				Intent intent = new Intent(getActivity(), GroupChatActivity.class);
				// group_id is converted to a String because GroupChatActivity reads the "groupID"
				// extra that the message rows also fill with the string peer id.
				intent.putExtra("groupID", String.valueOf(myGroups.get(id).group_id));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (noticeDelegate == null) {
			noticeDelegate = new NoticeCenter.NoticeDelegate() {
				@Override
				public void onRecvNotice(String noticeName, Object obj) {
					// Any of these message notices rebuilds the whole message list from local data
					// and the SDK.
					if ("ONRECEIVE_NEW_SYSTEM_MSG".equals(noticeName) || "ONRECEIVE_NEW_SYSTEM_NOTICE_FROM_WZKJ".equals(noticeName) || "ONRECEIVE_NEW_GROUP_MSG".equals(noticeName) || "ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG".equals(noticeName) || "OFF_LINE_VOICE_MSG".equals(noticeName)) {
						initMsgNativeData();
					}
					if ("ONRECEIVE_NEW_C2C_MSG".equals(noticeName)) {
						initMsgNativeData();
					}
					if ("LOGIN_STATUE_CHANGE".equals(noticeName)) {
						if (Flg.LOGIN_OFFLINE_SUCCESS && !Flg.LOGIN_SUCCESS) {
							main_hwt_net_warn.setVisibility(View.VISIBLE);
						} else {
							main_hwt_net_warn.setVisibility(View.GONE);
						}
					}
				}
			};
		}
		NoticeCenter.Instance().AddDelegate("ONRECEIVE_NEW_SYSTEM_MSG", noticeDelegate);
		NoticeCenter.Instance().AddDelegate("ONRECEIVE_NEW_SYSTEM_NOTICE_FROM_WZKJ", noticeDelegate);
		NoticeCenter.Instance().AddDelegate("ONRECEIVE_NEW_C2C_MSG", noticeDelegate);
		NoticeCenter.Instance().AddDelegate("ONRECEIVE_NEW_GROUP_MSG", noticeDelegate);
		NoticeCenter.Instance().AddDelegate("ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG", noticeDelegate);
		NoticeCenter.Instance().AddDelegate("OFF_LINE_VOICE_MSG", noticeDelegate);
		// Seven notice names share one delegate, which dispatches on noticeName.
		NoticeCenter.Instance().AddDelegate("LOGIN_STATUE_CHANGE", noticeDelegate);

		// Reloads both lists each time the fragment resumes, picking up changes made in activities
		// opened from here.
		freshen();
		if (Flg.LOGIN_OFFLINE_SUCCESS && !Flg.LOGIN_SUCCESS) {
			main_hwt_net_warn.setVisibility(View.VISIBLE);
		} else {
			main_hwt_net_warn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		NoticeCenter.Instance().RemoveDelegate(noticeDelegate);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fragments switched by show/hide do not get onResume, so becoming visible triggers the
		// same refresh and banner check.
		if (!hidden) {
			freshen();
			if (Flg.LOGIN_OFFLINE_SUCCESS && !Flg.LOGIN_SUCCESS) {
				main_hwt_net_warn.setVisibility(View.VISIBLE);
			} else {
				main_hwt_net_warn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新
	 */
	private void freshen() {
		// true prefers the local group table and only hits the server when it is empty.
		loadGroupList(true);
		initMsgNativeData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_hwt_msg_operation_btn:
				// The button's current label holds the mode: "编辑" turns on delete mode and
				// relabels to "取消"; any other label turns it off and restores "编辑".
				if (viewPager.getCurrentItem() == 0 && myMsgs != null) {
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
			case R.id.main_hwt_group_operation_btn: //团操作项
				if (viewPager.getCurrentItem() == 1) {
					if (hwtGroupOptionPop == null) {
						hwtGroupOptionPop = new HwtGroupOptionPop();
					}
					// Passes this fragment as the popup's click listener, so its items come back
					// through the pop_create_group and pop_join_group cases below.
					hwtGroupOptionPop.showPopWindow(v, this, getActivity());
				}
				break;
			case R.id.main_hwt_group_btn:       //群
				swtichOption(1);
				swtichContent(1);
				break;
			case R.id.main_hwt_msg_btn:        //消息
				swtichOption(0);
				swtichContent(0);
				break;
			case R.id.main_hwt_net_warn:
				if (!isLogining && AppConfig.userInfo != null) {
					isLogining = true;
					main_hwt_net_warn_text.setText("正在重试请稍后...");
					// Retries login with the stored user id and signature; on success the banner
					// is hidden and its text reset so it reads correctly the next time it appears.
					LoginHelper.instance().loginBySign(AppConfig.userInfo.getUser_id(), AppConfig.userInfo.getUserSign(), "", new LoginHelper.LoginCallBack() {
						@Override
						public void onSuccess() {
							isLogining = false;
							if (main_hwt_net_warn != null) {
								main_hwt_net_warn.setVisibility(View.GONE);
								main_hwt_net_warn_text.setText("当前网络链接状态不佳，请点击重试");
							}
						}

						@Override
						public void onError(int errCode, String errMsg) {
							isLogining = false;
							if (main_hwt_net_warn_text != null) {
								main_hwt_net_warn_text.setText("当前网络链接状态不佳，请点击重试");
							}
						}
					});
				}
				break;
			case R.id.pop_create_group:
				startActivity(new Intent(getActivity(), CreateGroupActivity.class));
				hwtGroupOptionPop.popupWindowDissmiss();
				break;
			case R.id.pop_join_group:
				startActivity(new Intent(getActivity(), JoinGroupActivity.class));
				hwtGroupOptionPop.popupWindowDissmiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 切换视图
	 */
	private void swtichOption(int index) {
		switch (index) {
			case 0:           //消息
				main_hwt_msg_operation_btn.setVisibility(View.VISIBLE);
				main_hwt_group_operation_btn.setVisibility(View.GONE);
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				break;
			case 1:          //群组
				cursor2.setVisibility(View.VISIBLE);
				cursor1.setVisibility(View.INVISIBLE);
				main_hwt_msg_operation_btn.setVisibility(View.GONE);
				main_hwt_group_operation_btn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * 根据位置切换内容页面
	 *
	 * @param index 位置
	 */
	private void swtichContent(int index) {
		viewPager.setCurrentItem(index);
	}

	/**
	 * 加载群列表
	 */
	private void loadGroupList(boolean isNative) {
		// The local table is read in both branches, as the cached source when isNative is true and
		// again after a server fetch.
		List<MyGroup> groupList = MyGroupDAO.getInstance().findAll();
		// For example, isNative true with 3 stored groups shows those 3 at once; isNative false,
		// or an empty or null table, falls through to the server call.
		if (isNative && groupList != null && groupList.size() > 0) {
			myGroups.clear();
			for (MyGroup myGroup : groupList) {
				myGroups.add(myGroup);
			}
			groupAdapter.notifyDataSetChanged();
			mSwipe.setRefreshing(false);
		} else {
			IMDataHelper.getMyGroup(AppConfig.userInfo.getUser_id(), new ResultCallBack() {
				@Override
				public void onSuccess(Object object) {
					// On success the list is re-read from the DAO rather than taken from the
					// callback argument, which is not used.
					List<MyGroup> groupList = MyGroupDAO.getInstance().findAll();
					myGroups.clear();
					if (groupList != null) {
						for (MyGroup myGroup : groupList) {
							myGroups.add(myGroup);
						}
					}
					// Adapter and spinner updates are wrapped in doInForeground because they touch
					// views from inside the network callback.
					doInForeground(new Runnable() {
						@Override
						public void run() {
							groupAdapter.notifyDataSetChanged();
							mSwipe.setRefreshing(false);
						}
					});
				}

				@Override
				public void onFail() {
					// A failed fetch empties the group list rather than keeping the previous rows.
					myGroups.clear();
					doInForeground(new Runnable() {
						@Override
						public void run() {
							groupAdapter.notifyDataSetChanged();
							mSwipe.setRefreshing(false);
						}
					});
				}
			});
		}
	}

	/**
	 * Synchronized so two notices arriving together cannot interleave the clear-and-rebuild; the
	 * group rows are still added later by SDK callbacks outside this lock.
	 */
	private synchronized void initMsgNativeData() {
		// Clears the page-update flag because this call is the update.
		AppKey.HWT_MSG_PAGE_UPDATE_NEED = false;
		long conversation_num = TIMManager.getInstance().getConversationCount();
		// Resets myMsgs to its three fixed rows before group rows are appended.
		initMyMsgsList();
		for (long conSize = 0; conSize < conversation_num; conSize++) {
			final TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(conSize);
			// Private conversations get no row of their own; they are summed into the single
			// private-message row built by initMyMsgsList.
			if (TIMConversationType.C2C == conversation.getType()) {
				continue;
			} else if (conversation.getType() == TIMConversationType.Group) {
				//群聊消息
				conversation.getMessage(10
						, null
						, new TIMValueCallBack<List<TIMMessage>>() {
							@Override
							public void onSuccess(List<TIMMessage> timMessages) {
								// Takes the first message in the returned batch of up to 10 whose
								// status is not HasDeleted; if all are deleted the group gets no
								// row.
								if (timMessages.size() >= 1) {
									TIMMessage msg0 = null;
									for (TIMMessage msgM : timMessages) {
										if (msgM.status() != TIMMessageStatus.HasDeleted) {
											msg0 = msgM;
											break;
										}
									}
									if (msg0 == null) {
										return;
									}
									HWTMsg groupMsg = new HWTMsg();
									groupMsg.fromid = conversation.getPeer();
									// Skips a group already in the list, which happens when
									// callbacks from two rebuilds both land, e.g. a notice
									// arriving during a resume refresh.
									boolean isExit = false;
									if (myMsgs != null) {
										for (HWTMsg msg : myMsgs) {
											if (msg.fromid != null && msg.fromid.equals(groupMsg.fromid)) {
												isExit = true;
												break;
											}
										}
									}
									if (isExit) {
										return;
									}
									// A row is added only for groups known to the local group
									// table, whose note name becomes the row title.
									MyGroup myGroup = MyGroupDAO.getInstance().findById(groupMsg.fromid);
									if (myGroup != null) {
										groupMsg.title = myGroup.group_notename;
										groupMsg.message = msg0;
										groupMsg.myType = 1;
										groupMsg.conversation = conversation;
										groupMsg.imType = TIMConversationType.Group;
										groupMsg.unReadCount = conversation.getUnreadMessageNum();
										myMsgs.add(groupMsg);
										msgAdapter.notifyDataSetChanged();
									}
								}
							}

							@Override
							public void onError(int i, String s) {

							}
						});
			} else if (conversation.getType() == TIMConversationType.System) {
				//系统消息
			}
		}
		// Shows the three fixed rows immediately; each group callback notifies again when its row
		// is added.
		msgAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化回话列表
	 */
	private void initMyMsgsList() {
		// Builds the rows in a fixed order, which the get(0) and get(1) calls below depend on:
		// index 0 system messages, 1 notice centre, 2 private messages.
		myMsgs.clear();
		//系统消息/////////////////////////////////////////////////////////////////
		HWTMsg sysMsg = new HWTMsg();
		sysMsg.title = "系统消息";
		sysMsg.myType = 2;
		myMsgs.add(sysMsg);
		MySysMsg mySysMsg = MySysMsgDAO.getInstance().findRecently();
		if (mySysMsg != null) {
			// The summary text and unread count come from the most recent stored system message;
			// with none stored the row shows no content and zero unread.
			myMsgs.get(0).content = IMMsgManager.Instance().analysisSysMsg(mySysMsg);
			myMsgs.get(0).unReadCount = MySysMsgDAO.getInstance().getUnReadNewSysMsgs();
			myMsgs.get(0).imType = TIMConversationType.System;
		} else {
			myMsgs.get(0).content = null;
			myMsgs.get(0).unReadCount = 0;
			myMsgs.get(0).imType = TIMConversationType.System;
		}
		////////////////////////////////////////////////////////////////////////////////
		HWTMsg sysNotice = new HWTMsg();
		sysNotice.title = "通知中心";
		sysNotice.myType = 3;
		myMsgs.add(sysNotice);
		MySysNotice mySysNotice = MySysNoticeDAO.getInstance().findRecently();
		if (mySysNotice != null) {
			myMsgs.get(1).content = IMMsgManager.Instance().analysisNotice(mySysNotice);
			myMsgs.get(1).unReadCount = MySysNoticeDAO.getInstance().getUnReadNoticesMsgs();
			// The notice row is always tagged C2C, whether or not a notice exists, while the
			// system row is tagged System.
			myMsgs.get(1).imType = TIMConversationType.C2C;
		} else {
			myMsgs.get(1).content = null;
			myMsgs.get(1).unReadCount = 0;
			myMsgs.get(1).imType = TIMConversationType.C2C;
		}
		/////////////////////////////////////////////////////////////////////////////
		HWTMsg c2c = new HWTMsg();
		c2c.title = "私信";
		c2c.myType = 0;
		c2c.content = null;
		// The private-message row has no content text, only the combined unread count for private
		// chats from UnReadMsgCountHelper.
		c2c.unReadCount = UnReadMsgCountHelper.getUnReadMsgCountForC2C();
		myMsgs.add(c2c);
	}
}
