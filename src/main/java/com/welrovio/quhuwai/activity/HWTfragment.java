/*
 * Runs a three-page home tab, with recent chat notices, a friend list with a side index bar and a
 * group list, switched by a ViewPager linked to a RadioGroup. On creation the lists are filled
 * from the local DAOs. After that they are reloaded on pull-to-refresh, in onStart when the static
 * flags are set, on the profile-change and connectivity broadcasts, and on NoticeCenter notices;
 * most reloads clear and refill the list object held by the adapter, then notify that adapter. A
 * banner at the top shows voice-chat, login and network states, and hintTitleMode decides which
 * screen a tap on it opens. Receivers and delegates registered in onCreateView are removed in
 * onDestroy.
 */
package com.welrovio.quhuwai.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.libMedia.AutoChatClient;
import com.welrovio.libMedia.AutoDevice;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseHomeFragment;
import com.welrovio.quhuwai.activity.huwaitong.ChatActivity;
import com.welrovio.quhuwai.activity.huwaitong.CreateGroupActivity;
import com.welrovio.quhuwai.activity.huwaitong.SysMsgListActivity;
import com.welrovio.quhuwai.activity.huwaitong.addfriend.SearchFriendActivity;
import com.welrovio.quhuwai.activity.huwaitong.addfriend.SearchGroupActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.CurrentChatAdapter;
import com.welrovio.quhuwai.adapter.MyFriendAdapter;
import com.welrovio.quhuwai.adapter.UserGroupAdapter;
import com.welrovio.quhuwai.adapter.callback.OnCurrentTalkbackStop;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Friend2;
import com.welrovio.quhuwai.bean.RankFriend;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.MyFriend;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.engine.FriendOrGroupEngine;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.engine.callback.ExecuteOverCallBack;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.service.LoginService;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.NetUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.ViewPagerRadioButtonAdapter;
import com.welrovio.quhuwai.views.SideBar;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ChatGroupMenuPopupWindow;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatNotcie;
import com.welrovio.quhuwai.xmpp.simpleChat.SCSystemMsg;
import com.welrovio.quhuwai.xmpp.simpleChat.SimpleChat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;

/**
 * NoticeDelegate and SimpleChatDelegate callbacks reach this class through the registrations made
 * in onCreateView.
 */
public class HWTfragment extends BaseHomeFragment implements View.OnClickListener,
		NoticeCenter.NoticeDelegate, SimpleChat.SimpleChatDelegate {

	/**
	 * Holds the id of the friend or group whose voice room is active, with 0 meaning none.
	 * onResume treats a value above 0 as active only while AutoChatClient is connected. Because it
	 * is static, it is shared by every instance and outlives this fragment.
	 */
	public static long currentTalkback = 0;
	/**
	 * Tells whether currentTalkback is a group id. It is passed as the "groupChat" extra along
	 * with it, and onResume uses it to choose between a group lookup and a friend lookup.
	 */
	public static boolean currentIsgroup;

	/** 登陆动画 */
	private ObjectAnimator loginAnim;
	/** 整个视图 */
	private View view;
	/** 当前聊天消息列表 */
	private PullToRefreshListView listview_layout_lv_msg;
	/** 群 */
	private PullToRefreshListView listview_layout_lv_group;
	/** 顶部提示栏 */
	private View listview_search_layout_hint;
	/** 提示栏中的名称 */
	private TextView listview_search_layout_hint_tv;
	/** 提示栏开头文字 */
	private TextView listview_search_layout_hint_start_tv;
	/** 提示栏结尾文字 */
	private TextView listview_search_layout_hint_end_tv;
	/** 登陆中动画视图 */
	private View listview_search_layout_load;
	/** 头像 */
	private ImageView qfx_title_user_head_img;
	/** 群列表页的view */
	private View listview_layout_group;
	/**
	 * These three lists are handed to their adapters in initView. Code in this class refreshes
	 * them in place with clear and addAll, then notifies the matching adapter.
	 */
	List<Friend> friends = new ArrayList<Friend>();
	List<Group> groups = new ArrayList<Group>();
	List<SCChatNotcie> chatNotices = new ArrayList<SCChatNotcie>();
	/** 当前正在聊天 消息列表 */
	private View listview_layout_msg;
	/** 新消息提醒图标 */
	private View new_msg_icon;

	/** 关闭用户信息界面按钮 */
	private View close_usercenter_btn;
	/** 标题栏 */
	private View hwt_title;

	/** 当前聊天 */
	private CurrentChatAdapter currentChatAdapter;
	/** 朋友 */
	private MyFriendAdapter friendAdapter;
	/** 群 */
	private UserGroupAdapter groupAdapter;
	/** 编辑按钮 */
	private TextView actionbar_right;
	/** 添加按钮 */
	private ImageView actionbar_right_iv;
	/** 群map */
	private Map<Long, List<Friend2>> mapGroupMember;

	private ViewPager huwaitong_vp;
	private RadioGroup comment_title_rg;

	/** 内容View */
	private View hwt_content;

	/**
	 * When set, the next onStart syncs friends, groups and notices from the network and then
	 * clears the flag. Being static, it can be set before this fragment starts.
	 */
	public static boolean isNeedUpdateList;
	/**
	 * When set, the next onStart reloads notices and the local friend and group tables, then
	 * clears the flag.
	 */
	public static boolean isNeedRefresh;
	/** 无网络 为 2 */
	private static final int NO_INTNERTE = 2;
	/** 无登陆 为 3 */
	private static final int NO_LOGIN = 3;
	/** 被迫下线 为 4 */
	private static final int FORCED_OFFLINE = 4;
	/** 语音聊天 为 1 */
	private static final int VOICE_CHAT = 1;

	/**
	 * Records what a tap on the banner does: 0 does nothing, and VOICE_CHAT, NO_INTNERTE or
	 * NO_LOGIN each pick a target. setHint stores NO_LOGIN for the FORCED_OFFLINE state, so both
	 * of those taps open the login screen.
	 */
	private int hintTitleMode;

	/** 当前页:0,1,2分别为消息,好友和群 */
	private int currentPager;

	/**
	 * Kept because initView inflates the three page layouts with it, so it must be assigned before
	 * initView runs.
	 */
	private LayoutInflater inflater;

	/**
	 * One instance is shared by all three adapters, so stopping a talkback from any list resets
	 * the same state.
	 */
	private OnCurrentTalkbackStop onCurrentTalkbackStop;
	/** 侧边栏 */
	SideBar listview_layout_sidebar;

	/** 好友列表 */
	private PullToRefreshListView listview_search_layout_lv;
	/**
	 * Root of the friend page, which is page index 1 in the pager.
	 */
	private View listview_search_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs before onCreateView, so the restored page index is already in place when
		// initView reads it.
		if (savedInstanceState != null) {
			currentPager = savedInstanceState.getInt("currentPager");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.host_huwaitong, null);
		this.inflater = inflater;

		initView();

		// Local data is loaded only for a logged-in user; otherwise the lists stay empty until a
		// sync.
		if (AppConfig.getUserInfo() != null)
			initNativeData();

		// The two notice names registered here are the ones onRecvNotice compares against.
		NoticeCenter.Instance().AddDelegate("ONRECV_CHATMSG_BROADCAST", this);
		NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST", this);
		SimpleChat.Instance().AddDelegate(this);

		// The changeReceiver listens for the "qhw_data_change" action and the second receiver
		// listens for connectivity changes. Both are registered on the host activity and
		// unregistered in onDestroy.
		changeReceiver = new OnHeadChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("qhw_data_change");
		getActivity().registerReceiver(changeReceiver, intentFilter);

		startBroadcastReceiver = new StartBroadcastReceiver();
		IntentFilter intentF = new IntentFilter();
		intentF.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(startBroadcastReceiver, intentF);

		return view;
	}

	@SuppressLint("NewApi")
	private void initView() {

		qfx_title_user_head_img = (ImageView) view
				.findViewById(R.id.qfx_title_user_head_img);
		View qfx_title_user_head = view.findViewById(R.id.qfx_title_user_head);
		qfx_title_user_head.setOnClickListener(this);
		new_msg_icon = view.findViewById(R.id.new_msg_icon);

		hwt_title = view.findViewById(R.id.hwt_title);

		hwt_content = view.findViewById(R.id.hwt_content);
		hwt_content.setOnClickListener(this);

		close_usercenter_btn = view.findViewById(R.id.close_usercenter_btn);
		close_usercenter_btn.setOnClickListener(this);

		actionbar_right = (TextView) view.findViewById(R.id.actionbar_right);
		actionbar_right_iv = (ImageView) view
				.findViewById(R.id.actionbar_right_iv);
		actionbar_right.setOnClickListener(this);
		actionbar_right_iv.setOnClickListener(this);

		huwaitong_vp = (ViewPager) view.findViewById(R.id.huwaitong_vp);
		comment_title_rg = (RadioGroup) view.findViewById(R.id.comment_title_rg);

		huwaitong_vp.setCurrentItem(currentPager);
		// 标题单选按钮的id是连续的,按当前页选中
		comment_title_rg.check(2131165616 + currentPager);

		listview_search_layout_hint = view
				.findViewById(R.id.listview_search_layout_hint);
		listview_search_layout_hint_tv = (TextView) view
				.findViewById(R.id.listview_search_layout_hint_tv);
		listview_search_layout_hint_start_tv = (TextView) view
				.findViewById(R.id.listview_search_layout_hint_start_tv);
		listview_search_layout_hint_end_tv = (TextView) view
				.findViewById(R.id.listview_search_layout_hint_end_tv);
		listview_search_layout_load = view
				.findViewById(R.id.listview_search_layout_load);

		// The same listview_layout is inflated twice, for messages and for groups. Each
		// R.id.listview_layout_lv lookup below must therefore go through its own page root, or
		// both lookups would return the same list.
		listview_layout_msg = inflater
				.inflate(R.layout.listview_layout, null);
		listview_layout_group = inflater.inflate(R.layout.listview_layout,
				null);
		listview_search_layout = inflater.inflate(
				R.layout.listview_search_layout, null);

		// The order of this list fixes the page indices: 0 is messages, 1 is friends and 2 is
		// groups. onPageSelected, onStart and onClick all switch on these numbers.
		List<View> pagerView = new ArrayList<View>();
		pagerView.add(listview_layout_msg);
		pagerView.add(listview_search_layout);
		pagerView.add(listview_layout_group);

		ADPagerAdapter pagerAdapter = new ADPagerAdapter(pagerView);

		huwaitong_vp.setAdapter(pagerAdapter);
		// The ViewPagerRadioButtonAdapter is given the pager, the radio group and the three button
		// ids. The page listener set on it below keeps the action bar in step with the current
		// page.
		ViewPagerRadioButtonAdapter vradapter = new ViewPagerRadioButtonAdapter(
				huwaitong_vp, comment_title_rg, R.id.comment_radioButton1,
				R.id.comment_radioButton2, R.id.comment_radioButton3);

		listview_layout_lv_msg = (PullToRefreshListView) listview_layout_msg
				.findViewById(R.id.listview_layout_lv);
		listview_layout_lv_group = (PullToRefreshListView) listview_layout_group
				.findViewById(R.id.listview_layout_lv);

		listview_search_layout_lv = (PullToRefreshListView) listview_search_layout
				.findViewById(R.id.listview_search_layout_lv);

		friendAdapter = new MyFriendAdapter(friends, getActivity());
		listview_search_layout_lv.setAdapter(friendAdapter);

		listview_layout_sidebar = (SideBar) listview_search_layout
				.findViewById(R.id.listview_layout_sidebar);
		// 设置右侧触摸监听
		friendAdapter.setSideBar(listview_layout_sidebar);
		friendAdapter.setListView(listview_search_layout_lv);

		groupAdapter = new UserGroupAdapter(groups, getActivity());
		listview_layout_lv_group.setAdapter(groupAdapter);

		currentChatAdapter = new CurrentChatAdapter(chatNotices, getActivity());
		listview_layout_lv_msg.setAdapter(currentChatAdapter);

		listview_layout_lv_msg
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The reload reads DataBaseManager directly, with no network call.
						chatNotices.clear();
						chatNotices.addAll(DataBaseManager.Instance()
								.getChatNotices());
						// The action bar rule is repeated wherever notices reload. An empty list
						// clears the label and leaves delete mode. Otherwise the label shows "完成"
						// while in delete mode and "编辑" when not.
						if (chatNotices.size() == 0) {
							actionbar_right.setText("");
							currentChatAdapter.setDelete(false);
						} else {
							boolean isDelete = currentChatAdapter.isDelete();
							if (isDelete) {
								actionbar_right.setText("完成");
							} else
								actionbar_right.setText("编辑");
						}
						currentChatAdapter.notifyDataSetChanged();

						// The reload above finishes before onRefresh returns, so completion is
						// posted 1000 ms later through delayedExecute instead of being called
						// inside the listener.
						delayedExecute(1000, new Runnable() {

							@Override
							public void run() {
								listview_layout_lv_msg.onRefreshComplete();
							}
						});
					}
				});
		listview_layout_lv_group
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The group and friend refreshes go through the network sync, and their
						// callbacks end the refresh.
						syncGroupData();
					}
				});

		listview_search_layout_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						syncFriendData();

					}
				});

		currentChatAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {

			@Override
			public void onItemDelete(int item) {
				// The notice is read by index and deleted from the database before it is removed
				// from the list. Removing it first would shift a different notice into the same
				// index.
				DataBaseManager.Instance().deleteChatNotices(
						chatNotices.get(item).chatWith);
				chatNotices.remove(item);
				if (chatNotices.size() == 0) {
					actionbar_right.setText("");
					currentChatAdapter.setDelete(false);
				} else {
					boolean isDelete = currentChatAdapter.isDelete();
					if (isDelete) {
						actionbar_right.setText("完成");
					} else
						actionbar_right.setText("编辑");
				}
				currentChatAdapter.notifyDataSetChanged();
			}
		});

		vradapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// On page 0 the text button toggles edit mode, page 1 shows "添加", and page 2 swaps
				// the text button for the image button. onClick handles both buttons according to
				// the page.
				switch (position) {
				case 0:
					if (chatNotices.size() == 0) {
						actionbar_right.setText("");
						currentChatAdapter.setDelete(false);
					} else {
						boolean isDelete = currentChatAdapter.isDelete();
						if (isDelete) {
							actionbar_right.setText("完成");
						} else
							actionbar_right.setText("编辑");
					}
					currentChatAdapter.notifyDataSetChanged();

					actionbar_right.setVisibility(View.VISIBLE);
					actionbar_right_iv.setVisibility(View.GONE);
					break;
				case 1:// 好友列表
					actionbar_right.setText("添加");
					actionbar_right.setVisibility(View.VISIBLE);
					actionbar_right_iv.setVisibility(View.GONE);
					break;
				case 2:// 群列表
					actionbar_right.setVisibility(View.GONE);
					actionbar_right_iv.setVisibility(View.VISIBLE);

					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 好友条目的点击事件
		friendAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);

				// Positions are looked up in the adapter's rank list, not in friends. If that list
				// is null, the tap does nothing.
				List<RankFriend> ranklist = friendAdapter.getRanklist();
				if (ranklist != null) {
					intent.putExtra("chatWith",
							ranklist.get(position).friend.friend_userid);
					intent.putExtra("groupChat", false);
					startActivity(intent);
				}
			}
		});

		// 群条目的点击事件
		groupAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Group rows map one to one onto the groups list, so the position indexes it
				// directly.
				intent.putExtra("chatWith", groups.get(position).group_id);
				intent.putExtra("groupChat", true);
				startActivity(intent);
			}
		});

		// 消息条目的点击事件
		currentChatAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SCChatNotcie chatNotcie = chatNotices.get(position);
				Intent intent;
				// chatWith 为负数时是系统消息
				if (chatNotcie.chatWith < 0) {
					intent = new Intent(getActivity(), SysMsgListActivity.class);
				} else
					intent = new Intent(getActivity(), ChatActivity.class);
				// Both extras are sent whichever activity is chosen, so SysMsgListActivity also
				// receives the negative chatWith.
				intent.putExtra("chatWith", chatNotcie.chatWith);
				intent.putExtra("groupChat", chatNotcie.groupChat);
				startActivity(intent);
			}
		});

		onCurrentTalkbackStop = new OnCurrentTalkbackStop() {

			@Override
			public void onStopTalkback(String name) {
				// Leaves the named voice room, then clears currentTalkback. All three lists are
				// redrawn so no row still shows an active talkback.
				AutoChatClient.Instance().TryExitVoiceRoom(name);
				currentTalkback = 0;
				friendAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				currentChatAdapter.notifyDataSetChanged();

				listview_search_layout_hint.setVisibility(View.GONE);
			}
		};

		friendAdapter.setOnCurrentTalkbackStop(onCurrentTalkbackStop);
		groupAdapter.setOnCurrentTalkbackStop(onCurrentTalkbackStop);
		currentChatAdapter.setOnCurrentTalkbackStop(onCurrentTalkbackStop);

		listview_search_layout_hint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chooses the target for a tap from the mode that setHint or onResume last stored.
				// Mode 0 falls through to default and does nothing.
				switch (hintTitleMode) {
				case VOICE_CHAT:
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					intent.putExtra("chatWith", currentTalkback);
					intent.putExtra("groupChat", currentIsgroup);
					startActivity(intent);
					break;
				case NO_INTNERTE:

					// With no network, a tap opens the system settings screen.
					startActivity(new Intent(Settings.ACTION_SETTINGS));
					break;
				case NO_LOGIN:
					startActivity(new Intent(
							HWTfragment.this.getActivity(),
							LoginActivity.class));
					break;
				case FORCED_OFFLINE:
					startActivity(new Intent(
							HWTfragment.this.getActivity(),
							LoginActivity.class));
					break;

				default:
					break;
				}
			}
		});

		// The avatar is loaded only when a user is logged in. The profile-change receiver updates
		// it later.
		if (AppConfig.getUserInfo() != null)
			imageLoader.displayImage(MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()),
					qfx_title_user_head_img,
					DisplayImageOptionsConstant.getOptions_round(getActivity()));

	}

	/**
	 * 本地初始化数据
	 */
	private void initNativeData() {

		// 朋友
		List<MyFriend> friendList = MyFriendDAO.getInstance().findAll();
		// Each list is replaced only when its DAO returns non-null, so a null result keeps the
		// current contents. friends accepts MyFriend entries because addAll needs elements of a
		// Friend subtype.
		if (friendList != null) {
			friends.clear();
			friends.addAll(friendList);
			friendAdapter.notifyDataSetChanged();
		}

		// 小组
		List<Group> groupList = GroupDAO.getInstance().findAll();
		if (groupList != null) {

			groups.clear();
			groups.addAll(groupList);
			groupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 同步朋友
	 */
	private void syncFriendData() {
		// Does nothing when no user is logged in. On success the friend list is replaced and the
		// pull-to-refresh indicator is released; on error only the indicator is released.
		if (AppConfig.getUserInfo() != null) {
			FriendOrGroupEngine.syncFriend(new ExecuteOverCallBack<List<Friend>>() {

				@Override
				public void onSucceed(List<Friend> t) {
					friends.clear();
					friends.addAll(t);
					friendAdapter.notifyDataSetChanged();

					currentChatAdapter.notifyDataSetChanged();

					listview_search_layout_lv.onRefreshComplete();
				}

				@Override
				public void onError(String str) {
					listview_search_layout_lv.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * 同步群
	 */
	private void syncGroupData() {
		if (AppConfig.getUserInfo() != null) {
			FriendOrGroupEngine.syncGroup(new ExecuteOverCallBack<List<Group>>() {

				@Override
				public void onSucceed(List<Group> t) {
					// Groups are re-joined on both SimpleChat and AutoDevice only when the count
					// differs from the current list. For example, with 3 local groups and 4
					// returned, all 4 are joined, including the 3 already present. A same-sized
					// list with other members triggers no joins.
					if (t.size() != groups.size())
						for (Group userGroup : t) {
							SimpleChat.Instance().JoinGroup(userGroup.group_id);
							AutoDevice.Instance().JoinGroup(userGroup.group_id);
						}

					groups.clear();
					groups.addAll(t);
					groupAdapter.notifyDataSetChanged();

					currentChatAdapter.notifyDataSetChanged();

					listview_layout_lv_group.onRefreshComplete();
				}

				@Override
				@SuppressLint("NewApi")
				public void onError(String str) {
					// On failure it shows the error text and falls back to the local group table.
					T.showShort(getActivity(), str);

					getNativeGroup();
				}
			});
		}
	}

	protected void getNativeGroup() {
		// Ends the group refresh only when the DAO returns a list; a null result leaves the list
		// and the indicator unchanged.
		List<Group> list = GroupDAO.getInstance().findAll();
		if (list != null) {
			groups.clear();
			groups.addAll(list);
			groupAdapter.notifyDataSetChanged();

			listview_layout_lv_group.onRefreshComplete();
		}
	}

	/**
	 * Reloads notices from the local database only, without updating the action bar label.
	 */
	private void syncNoticesData() {
		if (AppConfig.getUserInfo() != null) {
			chatNotices.clear();
			chatNotices.addAll(DataBaseManager.Instance().getChatNotices());
			currentChatAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (AppConfig.getUserInfo() != null) {

			// Sets the action bar for the pager's live page, matching onPageSelected, since
			// returning to the fragment does not fire a page change.
			switch (huwaitong_vp.getCurrentItem()) {
			case 0:
				if (DataBaseManager.Instance() != null) {
					List<SCChatNotcie> data = DataBaseManager.Instance()
							.getChatNotices();

					if (data != null) {
						chatNotices.clear();
						chatNotices.addAll(data);
						if (chatNotices.size() == 0) {
							actionbar_right.setText("");
							currentChatAdapter.setDelete(false);
						} else {
							boolean isDelete = currentChatAdapter.isDelete();
							if (isDelete) {
								actionbar_right.setText("完成");
							} else
								actionbar_right.setText("编辑");
						}
						currentChatAdapter.notifyDataSetChanged();

					}
				}

				actionbar_right.setVisibility(View.VISIBLE);
				actionbar_right_iv.setVisibility(View.GONE);
				break;
			case 1:
				actionbar_right.setText("添加");
				actionbar_right.setVisibility(View.VISIBLE);
				actionbar_right_iv.setVisibility(View.GONE);

				break;
			case 2:// 群
				actionbar_right.setVisibility(View.GONE);
				actionbar_right_iv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			// If both flags are set, notices are reloaded twice: once during the network sync and
			// once during the local reload.
			if (isNeedUpdateList || isNeedRefresh) {

				if (isNeedUpdateList) {
					syncFriendData();
					syncGroupData();
					syncNoticesData();

					isNeedUpdateList = false;
				}

				if (isNeedRefresh) {
					syncNoticesData();
					initNativeData();
					isNeedRefresh = false;
				}

			}

			// The new-message icon follows the database's unread system-message state each time
			// the fragment starts.
			boolean flag = DataBaseManager.Instance().isNewSystemMsgs();
			if (flag)
				new_msg_icon.setVisibility(View.VISIBLE);
			else
				new_msg_icon.setVisibility(View.GONE);
		}
	}

	OnHeadChangeReceiver changeReceiver;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The text and image buttons share one branch, and the current pager item decides the
		// action.
		switch (v.getId()) {
		case R.id.actionbar_right:
		case R.id.actionbar_right_iv:
			int currentItem = huwaitong_vp.getCurrentItem();
			switch (currentItem) {
			case 0:
				// On page 0 a tap flips delete mode and the label follows the new state, for
				// example "编辑" becomes "完成".
				boolean isDelete = currentChatAdapter.isDelete();
				isDelete = !isDelete;
				currentChatAdapter.setDelete(isDelete);
				if (isDelete) {
					actionbar_right.setText("完成");
				} else
					actionbar_right.setText("编辑");
				currentChatAdapter.notifyDataSetChanged();
				break;
			case 1:
				actionbar_right.setText("添加");
				actionbar_right.setVisibility(View.VISIBLE);
				actionbar_right_iv.setVisibility(View.GONE);
				startActivity(new Intent(getActivity(),
						SearchFriendActivity.class));
				break;
			case 2:// 群
				actionbar_right.setVisibility(View.GONE);
				actionbar_right_iv.setVisibility(View.VISIBLE);

				// A new popup is built on each tap, anchored to the image button. Item 0 opens
				// group creation and item 1 opens group search.
				ChatGroupMenuPopupWindow menuPopupWindow = new ChatGroupMenuPopupWindow(
						getActivity(), actionbar_right_iv);

				menuPopupWindow.setItem(getActivity(), "创建群组", "加入群组");
				menuPopupWindow.setOnDialogClickListener(new OnDialogItemClickListener() {

					@Override
					public void click(int item) {
						switch (item) {
						case 0:
							startActivity(new Intent(getActivity(),
									CreateGroupActivity.class));
							break;
						case 1:
							startActivity(new Intent(getActivity(),
									SearchGroupActivity.class));
							break;
						default:
							break;
						}
					}
				});

				break;
			default:
				break;
			}
			break;
		case R.id.close_usercenter_btn:
			// open and onOpenUserViewListener come from BaseHomeFragment. The listener receives
			// the new state and this fragment, and is skipped when unset.
			open = false;
			if (onOpenUserViewListener != null)
				onOpenUserViewListener.onOpen(open, this);
			break;
		case R.id.qfx_title_user_head:
			open = true;
			if (onOpenUserViewListener != null)
				onOpenUserViewListener.onOpen(open, this);

			// Opening the user view also posts GET_USERINFO through NoticeCenter with no payload.
			NoticeCenter.Instance().PostNotice("GET_USERINFO", null);
			break;
		}

	}

	/**
	 * Reacts to a profile change. With a user present it reloads the avatar, syncs all three lists
	 * and hides the banner through setHint(-1). Without a user it restores the default avatar and
	 * empties every list.
	 */
	public class OnHeadChangeReceiver extends BroadcastReceiver {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only DATA_CHANGE_USERINFO_CHANGE is handled. Any other value, including a missing extra (read as 0), is
			// ignored.
			int type = intent.getIntExtra("qhw_data_change", 0);
			switch (type) {
			case AppKey.DATA_CHANGE_USERINFO_CHANGE:
				if (AppConfig.getUserInfo() != null) {
					imageLoader
							.displayImage(
									MyURL.getImageUrl(AppConfig.getUserInfo()
											.getAvatar()), qfx_title_user_head_img,
									DisplayImageOptionsConstant
											.getOptions_round(getActivity()));

					syncGroupData();
					syncFriendData();
					syncNoticesData();

					setHint(-1);
				} else {
					qfx_title_user_head_img
							.setImageResource(R.drawable.avtor_default);

					// The icon is made INVISIBLE here, which keeps its layout space, while onStart
					// uses GONE.
					new_msg_icon.setVisibility(View.INVISIBLE);
					friends.clear();
					groups.clear();
					chatNotices.clear();

					friendAdapter.notifyDataSetChanged();
					groupAdapter.notifyDataSetChanged();
					currentChatAdapter.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onRecvNotice(String noticeName, Object p) {
		// For a chat notice, the list is reloaded from the database. Then each notice whose
		// chatWith has no row in MyFriendDAO is fetched through the engine. For example, a notice
		// with chatWith 42 and no local friend 42 calls findFriendById(42), and a success only
		// redraws the notice list.
		if (noticeName.equals("ONRECV_CHATMSG_BROADCAST")) {
			if (DataBaseManager.Instance() != null) {
				List<SCChatNotcie> data = DataBaseManager.Instance()
						.getChatNotices();
				if (data != null) {
					chatNotices.clear();
					chatNotices.addAll(data);
					if (chatNotices.size() == 0) {
						actionbar_right.setText("");
						currentChatAdapter.setDelete(false);
					} else {
						boolean isDelete = currentChatAdapter.isDelete();
						if (isDelete) {
							actionbar_right.setText("完成");
						} else
							actionbar_right.setText("编辑");
					}
					currentChatAdapter.notifyDataSetChanged();

					for (SCChatNotcie chatNotcie : data) {
						Friend friend = MyFriendDAO.getInstance().findById(
								String.valueOf(chatNotcie.chatWith));
						if (friend == null)
							FriendOrGroupEngine.findFriendById(
									chatNotcie.chatWith,
									new ExecuteOverCallBack<Friend>() {

										@Override
										public void onSucceed(Friend t) {
											currentChatAdapter
													.notifyDataSetChanged();
										}

										@Override
										public void onError(String str) {
										}
									});

					}
				}
			}
		} else if (noticeName.equals("ONRECV_SYSMSG_BROADCAST")) {
			// The payload is cast without a check, so this notice must be posted with an
			// SCSystemMsg.
			SCSystemMsg sysMsg = (SCSystemMsg) p;
			chatNotices.clear();
			chatNotices.addAll(DataBaseManager.Instance().getChatNotices());
			if (chatNotices.size() == 0) {
				actionbar_right.setText("");
				currentChatAdapter.setDelete(false);
			} else {
				boolean isDelete = currentChatAdapter.isDelete();
				if (isDelete) {
					actionbar_right.setText("完成");
				} else
					actionbar_right.setText("编辑");
			}
			currentChatAdapter.notifyDataSetChanged();

			// Because && binds tighter than ||, this reads (type 6 and status 0) or type 7. A type
			// 7 message syncs friends whatever its status, while type 6 with status 1 does not.
			if (sysMsg.type == 6 && sysMsg.status == 0 || sysMsg.type == 7) { // 会同步朋友
				syncFriendData();
			}
			if (sysMsg.type == 1 || sysMsg.type == 2 || sysMsg.type == 3) { // 会同步群组
				syncGroupData();
			}

			// After each system message the icon is shown or hidden from the database's unread
			// flag.
			boolean flag = DataBaseManager.Instance().isNewSystemMsgs();
			if (flag)
				new_msg_icon.setVisibility(View.VISIBLE);
			else
				new_msg_icon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppConfig.getUserInfo() != null) {
			// The voice banner shows only while the client is connected and a talkback id is set.
			// If no group row matches, the name text keeps its earlier value.
			if (AutoChatClient.Instance().isConnected() && currentTalkback > 0) {
				hintTitleMode = VOICE_CHAT;
				listview_search_layout_hint.setVisibility(View.VISIBLE);
				listview_search_layout_load.setVisibility(View.GONE);
				listview_search_layout_hint_end_tv.setVisibility(View.VISIBLE);
				listview_search_layout_hint_tv.setVisibility(View.VISIBLE);

				if (currentIsgroup) {
					listview_search_layout_hint_start_tv.setText("正在与群组");
					Group group = GroupDAO.getInstance().findById(
							String.valueOf(currentTalkback));
					if (group != null)
						listview_search_layout_hint_tv
								.setText(group.group_notename);
				} else {
					Friend f = MyFriendDAO.getInstance().findById(
							String.valueOf(currentTalkback));
					listview_search_layout_hint_start_tv.setText("正在与");
					listview_search_layout_hint_tv.setText(NameUtil.getName(f));
				}

				friendAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				currentChatAdapter.notifyDataSetChanged();
			} else {
				// The state is cleared only when the banner was in voice mode, so network or login
				// banners survive a resume.
				if (hintTitleMode == VOICE_CHAT) {
					hintTitleMode = 0;
					currentTalkback = 0;
					listview_search_layout_hint.setVisibility(View.GONE);
					friendAdapter.notifyDataSetChanged();
					groupAdapter.notifyDataSetChanged();
					currentChatAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Exposes the title view so the hosting screen can work with it.
	 */
	public View getTitleView() {
		return hwt_title;
	}

	/**
	 * Exposes the content view, which also forwards its clicks to onClick.
	 */
	public View getContentView() {
		return hwt_content;
	}

	@SuppressLint("NewApi")
	private void setHint(int state) {
		// The banner is shown and its name and end texts are hidden first, so every state below
		// uses only the start text. State -1 then hides the banner again.
		listview_search_layout_hint.setVisibility(View.VISIBLE);
		listview_search_layout_hint_tv.setVisibility(View.GONE);
		listview_search_layout_hint_end_tv.setVisibility(View.GONE);
		if (loginAnim == null) {
			loginAnim = ObjectAnimator.ofFloat(
					HWTfragment.this.listview_search_layout_load,
					"translationX", -DensityConstant.getInstance().getDp50(
							getActivity()) * 2, DensityConstant.getInstance()
							.getW(getActivity()));
			loginAnim.setDuration(1200);
			loginAnim.setRepeatCount(ObjectAnimator.INFINITE);
		}
		switch (state) {
		case -1:
			hintTitleMode = 0;
			loginAnim.cancel();
			listview_search_layout_load.setVisibility(View.GONE);
			listview_search_layout_hint.setVisibility(View.GONE);
			break;
		case 0:
			hintTitleMode = 0;
			loginAnim.cancel();
			listview_search_layout_load.setVisibility(View.GONE);
			listview_search_layout_hint_start_tv.setText("登陆成功");
			delayedExecute(2000, new Runnable() {

				@Override
				public void run() {
					listview_search_layout_hint.setVisibility(View.GONE);
				}
			});
			break;
		case 1:
			hintTitleMode = 0;
			listview_search_layout_load.setVisibility(View.VISIBLE);
			listview_search_layout_hint_start_tv.setText("正在登陆...");
			// The running check stops repeated logging-in states from restarting the animation
			// partway through.
			if (!loginAnim.isRunning())
				loginAnim.start();
			break;
		case NO_INTNERTE:
			hintTitleMode = NO_INTNERTE;
			listview_search_layout_load.setVisibility(View.GONE);
			listview_search_layout_hint_start_tv.setText("无网络连接,请检查设置");
			break;
		case NO_LOGIN:
			hintTitleMode = NO_LOGIN;
			listview_search_layout_load.setVisibility(View.GONE);
			listview_search_layout_hint_start_tv.setText("登陆失败");
			break;
		case FORCED_OFFLINE:
			hintTitleMode = NO_LOGIN;
			listview_search_layout_load.setVisibility(View.GONE);
			listview_search_layout_hint_start_tv.setText("您的账户在其他设备登陆,您被迫下线...");
			break;
		default:
			break;
		}
	}

	/**
	 * This fragment ignores login results; banner states are set from connectivity broadcasts,
	 * profile changes and disconnects.
	 */
	@Override
	public void OnLogin(SimpleChat.SCLoginResult res) {

	}

	@SuppressLint("NewApi")
	@Override
	public void OnDisConnect(Exception err) {

		// A "conflict" stream error means another device took the session. The forced-offline
		// banner is shown and the method returns without restarting LoginService.
		if (err instanceof XMPPException) {
			XMPPException ex = (XMPPException) err;
			if (ex.getStreamError() != null
					&& "conflict".equals(ex.getStreamError().getCode())) {

				setHint(FORCED_OFFLINE);
				T.showShort(getActivity(), "您的账户在其他设备登陆,你被迫下线");

				return;

			}
		}

		// For any other disconnect, the login service is restarted only when the network is up.
		// The talkback id is then cleared and all lists redrawn.
		if (NetUtils.isNetworkConnected(getActivity()))
			this.getActivity().startService(
					new Intent(getActivity(), LoginService.class));

		T.showShort(getActivity(), "掉线了...");

		currentTalkback = 0;
		friendAdapter.notifyDataSetChanged();
		groupAdapter.notifyDataSetChanged();
		currentChatAdapter.notifyDataSetChanged();

	}

	/**
	 * Chat, group and system messages reach this fragment through the NoticeCenter notices handled
	 * in onRecvNotice, so these callbacks are left empty.
	 */
	@Override
	public void OnRecvChatMessage(String strJson, long msgid, long timestamp) {

	}

	@Override
	public void OnRecvGroupChatMessage(String strJson, long groupid,
			long msgid, long timestamp) {

	}

	@Override
	public void OnRecvSystemMessage(String strJson, long msgid) {

	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();

		// These calls undo the registrations made in onCreateView.
		getActivity().unregisterReceiver(this.changeReceiver);
		getActivity().unregisterReceiver(startBroadcastReceiver);

		NoticeCenter.Instance().RemoveDelegate(this);
		SimpleChat.Instance().RemoveDelegate(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the live pager page, which onCreate restores into currentPager.
		outState.putInt("currentPager", huwaitong_vp.getCurrentItem());
		L.i("WZKJ", "huwaitong_vp.getCurrentItem()   "
				+ huwaitong_vp.getCurrentItem());
	}

	/**
	 * 关闭用户信息按钮
	 */
	public void setUserCenterBtn(boolean isOpen) {
		if (isOpen) {
			close_usercenter_btn.setVisibility(View.VISIBLE);
		} else {
			close_usercenter_btn.setVisibility(View.GONE);
		}
	}

	private StartBroadcastReceiver startBroadcastReceiver;

	class StartBroadcastReceiver extends
			android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Three cases are checked. Wi-Fi down with mobile connected hides the banner and
			// starts LoginService. Both down shows the no-network banner. Wi-Fi connected also
			// hides the banner and starts LoginService. When Wi-Fi is not connected and either
			// NetworkInfo is null, nothing happens. Every action requires a logged-in user.
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 设备可能没有某种网络,此时 NetworkInfo 为 null
			NetworkInfo wifiInfo = cm.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
			NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
			// The first two branches require Wi-Fi not connected, so they never overlap the
			// Wi-Fi-connected branch checked last.
			if (wifiState != null
					&& mobileState != null
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED == mobileState) {// 手机网络连接成功
				L.i("手机网络连接成功");
				if (AppConfig.getUserInfo() != null) {

					setHint(-1);
					context.startService(new Intent(context, LoginService.class));
				}
			} else if (wifiState != null
					&& mobileState != null
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {// 手机没有任何的网络
				L.i("手机没有任何的网络");
				if (AppConfig.getUserInfo() != null) {

					setHint(NO_INTNERTE);
				}
			} else if (wifiState != null
					&& NetworkInfo.State.CONNECTED == wifiState) {// 无线网络连接成功
				L.i("无线网络连接成功");
				if (AppConfig.getUserInfo() != null) {

					setHint(-1);
					context.startService(new Intent(context, LoginService.class));
				}
			}
		}
	}

	private void updataMapGroupMember() {
		if (groups != null && groups.size() > 0) {
			for (final Group group : groups) {
				FriendOrGroupEngine.findGroupMember(group.group_id,
						new ExecuteOverCallBack<List<Friend>>() {

							@Override
							public void onSucceed(List<Friend> t) {
								List<Friend2> listFriend2 = new ArrayList<Friend2>();

								mapGroupMember.put(group.group_id,
										listFriend2);
							}

							@Override
							public void onError(String str) {
							}

						});
			}
		}

	}

}
