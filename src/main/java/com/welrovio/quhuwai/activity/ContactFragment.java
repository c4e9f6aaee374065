/*
 * Shows the logged-in user's friends and groups as two pages of a ViewPager. Each page is a
 * pull-to-refresh list that is filled first from the local DAOs and then re-synced through
 * FriendOrGroupEngine. A hint strip above the lists reports a running voice talkback, lost
 * network, failed login or forced logout, and hintTitleMode decides where a tap on it leads.
 * Delegates and two broadcast receivers are registered in onCreateView and released in onDestroy,
 * so those calls must stay paired. The public static flags can be set from outside; onStart and
 * onResume read them.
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
import com.welrovio.quhuwai.activity.huwaitong.addfriend.SearchFriendActivity;
import com.welrovio.quhuwai.activity.huwaitong.addfriend.SearchGroupActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.MyFriendAdapter;
import com.welrovio.quhuwai.adapter.UserGroupAdapter;
import com.welrovio.quhuwai.adapter.callback.OnCurrentTalkbackStop;
import com.welrovio.quhuwai.bean.Friend;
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
import com.welrovio.quhuwai.views.dialog.MessagePopWindow;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SimpleChat;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

/**
 * @ClassName: ContactFragment
 * @Description: 联系人fragment
 * 
 */
public class ContactFragment extends BaseHomeFragment implements
		View.OnClickListener, SimpleChat.SimpleChatDelegate,
		NoticeCenter.NoticeDelegate {

	/**
	 * A public no-argument constructor lets the framework re-create the fragment; saved state
	 * returns through the Bundle in onCreate rather than through constructor arguments.
	 */
	public ContactFragment() {
	}

	/**
	 * Id of the friend or group in the current voice session, with 0 meaning none. onResume treats
	 * any value above 0 as active, and both the stop callback and OnDisConnect reset it to 0.
	 */
	public static long currentTalkback = 0;
	/**
	 * True when currentTalkback is a group id. It picks which DAO onResume uses for the name and
	 * sets the groupChat extra when the hint is tapped.
	 */
	public static boolean currentIsgroup = false;
	/**
	 * When true, the next onStart reloads both lists from the local database and then clears the
	 * flag.
	 */
	public static boolean isNeedRefresh;
	/**
	 * onStart only resets this flag to false; nothing in this class acts on it otherwise.
	 */
	public static boolean isNeedUpdateList;
	private MessagePopWindow messagePopWindow;
	// -----用户头像和圆点
	private ImageView qfx_title_user_head_img, lianxi_new_msg_icon;

	// -----角标题
	private View hwt_title;

	// -----内容区
	private View hwt_content;

	private TextView actionbar_right;
	private ImageView actionbar_right_iv;

	private RadioGroup comment_title_rg;
	private ViewPager huwaitong_vp;

	private View listview_layout_group;
	private View listview_search_layout;
	// ----群组
	private PullToRefreshListView listview_layout_lv_group;// ----群组列表
	// ------好友列表sidebar
	SideBar listview_layout_sidebar;
	// ----好友列表
	private PullToRefreshListView listview_search_layout_lv;
	// ------提示
	private ObjectAnimator loginAnim;
	private View listview_search_layout_hint;
	private TextView listview_search_layout_hint_tv,
			listview_search_layout_hint_start_tv,
			listview_search_layout_hint_end_tv;
	private View listview_search_layout_load;
	/**
	 * Chooses what a tap on the hint strip does: VOICE_CHAT, NO_INTNERTE, NO_LOGIN,
	 * FORCED_OFFLINE, or 0 for nothing. onResume and setHint set it.
	 */
	private int hintTitleMode;// 当前活动状态

	/**
	 * These values double as setHint state codes, so setHint(NO_INTNERTE) and
	 * setHint(FORCED_OFFLINE) reach the cases for 2 and 4.
	 */
	private static final int VOICE_CHAT = 1;
	private static final int NO_INTNERTE = 2;
	private static final int NO_LOGIN = 3;
	private static final int FORCED_OFFLINE = 4;
	// -------好友
	private List<Friend> friends = new ArrayList<Friend>();
	/**
	 * initView hands this adapter the friends list, and every refresh below clears and refills
	 * that same list before calling notifyDataSetChanged.
	 */
	private MyFriendAdapter friendAdapter;

	// ----群组
	private List<Group> groups = new ArrayList<Group>();
	/**
	 * Built over the groups list. The group click handler reads groups.get(position), so the list
	 * order must match the rows the adapter shows.
	 */
	private UserGroupAdapter groupAdapter;

	/**
	 * Index of the visible page (0 friends, 1 groups). onCreate restores it, initView applies it,
	 * and onSaveInstanceState writes it back.
	 */
	private int currentPager;
	private OnCurrentTalkbackStop onCurrentTalkbackStop;
	private OnHeadChangeReceiver changeReceiver;
	private View view;
	private View close_usercenter_btn;
	private LayoutInflater inflater;
	Userfragment tab_user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start has no Bundle, so currentPager keeps its default of 0 and the friends page
		// opens first.
		if (savedInstanceState != null) {
			currentPager = savedInstanceState.getInt("currentPager");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView resolves every view from this root, so the root must be inflated before
		// initView is called.
		view = inflater.inflate(R.layout.host_huwaitong, null);
		this.inflater = inflater;
		// initView must run before initNativeData because it creates the adapters that
		// initNativeData notifies.
		initView();

		// Cached lists load only for a logged-in user; otherwise both lists stay empty until a
		// later sync or data-change broadcast.
		if (AppConfig.getUserInfo() != null) {
			initNativeData();
		}

		// Each registration here is removed in onDestroy. Moving one without the other would leave
		// callbacks pointing at a destroyed view.
		NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST", this);
		SimpleChat.Instance().AddDelegate(this);
		changeReceiver = new OnHeadChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("qhw_data_change");
		getActivity().registerReceiver(changeReceiver, intentFilter);

		startBroadcastReceiver = new StartBroadcastReceiver();
		IntentFilter intentF = new IntentFilter();
		// Connectivity changes drive the hint strip and the login service restart through
		// StartBroadcastReceiver.
		intentF.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(startBroadcastReceiver, intentF);
		return view;
	}

	@Override
	public void onRecvNotice(String noticeName, Object obj) {
		// Sets the unread dot from the database's system-message flag. Here the off state is
		// INVISIBLE, which keeps the icon's space, while onStart uses GONE.
		if (noticeName == "ONRECV_SYSMSG_BROADCAST") {
			boolean newSystemMsgs = DataBaseManager.Instance()
					.isNewSystemMsgs();
			if (newSystemMsgs) {
				lianxi_new_msg_icon.setVisibility(View.VISIBLE);
			} else {
				lianxi_new_msg_icon.setVisibility(View.INVISIBLE);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initView() {

		messagePopWindow = new MessagePopWindow();
		qfx_title_user_head_img = (ImageView) view
				.findViewById(R.id.qfx_title_user_head_img);
		View qfx_title_user_head = view.findViewById(R.id.qfx_title_user_head);
		qfx_title_user_head.setOnClickListener(this);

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
		lianxi_new_msg_icon = (ImageView) view
				.findViewById(R.id.lianxi_new_msg_icon);
		// Restores the saved page. The radio id is the first button's id plus the page index,
		// which expects comment_radioButton3 to have the id right after comment_radioButton2.
		huwaitong_vp.setCurrentItem(currentPager);
		comment_title_rg.check(R.id.comment_radioButton2 + currentPager);
		// ---提示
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
		listview_layout_group = inflater.inflate(R.layout.listview_layout, null);
		listview_search_layout = inflater.inflate(
				R.layout.listview_search_layout, null);
		// The page order here fixes the meaning of positions elsewhere: 0 is friends and 1 is
		// groups in onPageSelected, onStart and onClick.
		List<View> pagerView = new ArrayList<View>();
		pagerView.add(listview_search_layout);
		pagerView.add(listview_layout_group);
		ADPagerAdapter pagerAdapter = new ADPagerAdapter(pagerView);
		huwaitong_vp.setAdapter(pagerAdapter);

		// Keeps the ViewPager and the radio group in step in both directions; the page listener
		// set on it at the end of initView reacts to page changes.
		ViewPagerRadioButtonAdapter vradapter = new ViewPagerRadioButtonAdapter(
				huwaitong_vp, comment_title_rg, R.id.comment_radioButton2,
				R.id.comment_radioButton3);
		listview_layout_lv_group = (PullToRefreshListView) listview_layout_group
				.findViewById(R.id.listview_layout_lv);
		listview_search_layout_lv = (PullToRefreshListView) listview_search_layout
				.findViewById(R.id.listview_search_layout_lv);

		friendAdapter = new MyFriendAdapter(friends, getActivity());
		listview_search_layout_lv.setAdapter(friendAdapter);
		listview_layout_sidebar = (SideBar) listview_search_layout
				.findViewById(R.id.listview_layout_sidebar);
		// The adapter receives the side bar and the list view, which lets it link letter index
		// taps to list scrolling.
		friendAdapter.setSideBar(listview_layout_sidebar);
		friendAdapter.setListView(listview_search_layout_lv);

		groupAdapter = new UserGroupAdapter(groups, getActivity());
		listview_layout_lv_group.setAdapter(groupAdapter);

		// A pull re-syncs from the server. Both sync callbacks call onRefreshComplete to stop the
		// spinner.
		listview_layout_lv_group
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						syncGroupData();// 同步群组数据到本地

					}

				});
		listview_search_layout_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						syncFriendData();// 同步好友数据到本地
					}
				});

		// Friends show the text button that opens friend search; groups show the icon that opens
		// the popup menu. onStart and onClick apply the same mapping.
		vradapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// 好友
					actionbar_right.setText("添加");
					actionbar_right.setVisibility(View.VISIBLE);
					actionbar_right_iv.setVisibility(View.GONE);
					break;
				case 1:
					// 群组
					actionbar_right.setVisibility(View.GONE);
					actionbar_right_iv.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		friendAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes the adapter's ranklist rather than the friends field. When
				// ranklist is null the tap does nothing.
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				List<RankFriend> ranklist = friendAdapter.getRanklist();
				if (ranklist != null) {
					intent.putExtra("chatWith",
							ranklist.get(position).friend.friend_userid);
					intent.putExtra("groupChat", false);
					startActivity(intent);
				}

			}
		});

		groupAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Groups are indexed directly, so the chat opens for groups.get(position).group_id
				// with groupChat set to true.
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("chatWith", groups.get(position).group_id);
				intent.putExtra("groupChat", true);
				startActivity(intent);
			}

		});

		// Shared by both adapters: it leaves the voice room for the given id, clears
		// currentTalkback, redraws both lists so no row stays marked as talking, and hides the
		// hint strip.
		onCurrentTalkbackStop = new OnCurrentTalkbackStop() {

			@Override
			public void onStopTalkback(String id) {
				AutoChatClient.Instance().TryExitVoiceRoom(id);
				currentTalkback = 0l;
				friendAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				listview_search_layout_hint.setVisibility(View.GONE);
			}
		};
		friendAdapter.setOnCurrentTalkbackStop(onCurrentTalkbackStop);
		groupAdapter.setOnCurrentTalkbackStop(onCurrentTalkbackStop);

		// Draws the avatar only when a user is present. A logged-out view keeps the layout's
		// default image until OnHeadChangeReceiver changes it.
		if (AppConfig.getUserInfo() != null) {
			imageLoader.displayImage(
					MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()),
					qfx_title_user_head_img,
					DisplayImageOptionsConstant
							.getOptions_round(getActivity()));
		}

		listview_search_layout_hint.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// For example, with NO_INTNERTE a tap opens the system settings screen. With
				// VOICE_CHAT it reopens the chat for currentTalkback, and mode 0 ignores the tap.
				switch (hintTitleMode) {
				case VOICE_CHAT:
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					intent.putExtra("chatWith", currentTalkback);
					intent.putExtra("groupChat", currentIsgroup);
					startActivity(intent);
					break;
				case NO_INTNERTE:
					startActivity(new Intent(Settings.ACTION_SETTINGS));
					break;
				case NO_LOGIN:
					startActivity(new Intent(getActivity(), LoginActivity.class));
					break;
				case FORCED_OFFLINE:
					startActivity(new Intent(getActivity(), LoginActivity.class));
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * @Description: 初始化本地数据
	 */
	private void initNativeData() {

		// 好友
		List<MyFriend> friendList = MyFriendDAO.getInstance().findAll();
		// A null result from the DAO leaves the current friends list as it is instead of emptying
		// it.
		if (friendList != null) {
			friends.clear();
			friends.addAll(friendList);
			friendAdapter.notifyDataSetChanged();
		}

		// 群组
		List<Group> groupList = GroupDAO.getInstance().findAll();
		if (groupList != null) {
			groups.clear();
			groups.addAll(groupList);
			groupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Description: 同步好友数据
	 */
	private void syncFriendData() {
		// With no logged-in user no request is sent.
		if (AppConfig.getUserInfo() != null) {
			FriendOrGroupEngine.syncFriend(new ExecuteOverCallBack<List<Friend>>() {

				@Override
				public void onSucceed(List<Friend> list) {
					// A successful sync replaces the whole friends list with the server's list.
					friends.clear();
					friends.addAll(list);
					friendAdapter.notifyDataSetChanged();
					listview_search_layout_lv.onRefreshComplete();

				}

				@Override
				public void onError(String msg) {
					// On error the list keeps its current contents; only the refresh indicator is
					// stopped.
					listview_search_layout_lv.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * @Description: 同步群列表
	 */
	private void syncGroupData() {
		if (AppConfig.getUserInfo() != null) {
			FriendOrGroupEngine
					.syncGroup(new ExecuteOverCallBack<List<Group>>() {

						@Override
						public void onSucceed(List<Group> list) {
							// ------加入群组房间
							if (list.size() != groups.size()) {
								for (Group group : list) {
									SimpleChat.Instance().JoinGroup(
											group.group_id);
									AutoDevice.Instance().JoinGroup(
											group.group_id);
									L.i("join:" + group.group_notename);
								}
							}

							groups.clear();
							groups.addAll(list);
							groupAdapter.notifyDataSetChanged();
							listview_layout_lv_group.onRefreshComplete();
						}

						@SuppressLint("NewApi")
						@Override
						public void onError(String msg) {
							// On failure the message is shown and the list falls back to the
							// locally cached groups.
							T.showShort(getActivity(), msg);
							getNativeGroup();

						}
					});

		}

	}

	/**
	 * @Description:本地获取本地群列表
	 */
	protected void getNativeGroup() {

		List<Group> list = GroupDAO.getInstance().findAll();
		// onRefreshComplete is called only inside this check, so a null DAO result leaves the
		// refresh indicator as it was.
		if (list != null) {
			groups.clear();
			groups.addAll(list);
			groupAdapter.notifyDataSetChanged();
			listview_layout_lv_group.onRefreshComplete();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each time the fragment becomes visible, both lists are refreshed from the server, not
		// only on a pull.
		syncFriendData();// 同步好友数据到本地
		syncGroupData();// 同步群组数据到本地

		if (AppConfig.getUserInfo() != null) {
			// Re-applies the action-bar button for the current page, because the page may have
			// been restored before any page-change event fired.
			switch (huwaitong_vp.getCurrentItem()) {
			case 0:
				// 好友
				actionbar_right.setText("添加");
				actionbar_right.setVisibility(View.VISIBLE);
				actionbar_right_iv.setVisibility(View.GONE);
				break;
			case 1:
				// 群组
				actionbar_right.setVisibility(View.GONE);
				actionbar_right_iv.setVisibility(View.VISIBLE);
				break;
			}

			if (isNeedUpdateList) {
				isNeedUpdateList = false;
			}
			// Lets outside code ask for a reload from the local database; the flag is cleared so
			// the reload happens once.
			if (isNeedRefresh) {
				initNativeData();
				isNeedRefresh = false;
			}

			// ==========通知区域===============
			boolean newSystemMsgs = DataBaseManager.Instance()
					.isNewSystemMsgs();
			// Here the hidden dot uses GONE, unlike the INVISIBLE used in onRecvNotice and
			// OnHeadChangeReceiver.
			if (newSystemMsgs) {
				lianxi_new_msg_icon.setVisibility(View.VISIBLE);
			} else {
				lianxi_new_msg_icon.setVisibility(View.GONE);
			}

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_usercenter_btn:
			// Closing the user panel reports open as false to the listener, if one is set.
			open = false;
			if (onOpenUserViewListener != null) {
				onOpenUserViewListener.onOpen(open, this);
			}
			break;
		case R.id.qfx_title_user_head:
			// A logged-in user opens the user panel and a GET_USERINFO notice is posted. Otherwise
			// the login screen opens.
			if (AppConfig.getUserInfo() != null) {
				open = true;
				if (onOpenUserViewListener != null) {
					onOpenUserViewListener.onOpen(open, this);
				}
				NoticeCenter.Instance().PostNotice("GET_USERINFO", null);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.actionbar_right:
		case R.id.actionbar_right_iv:
			// Both action-bar buttons share this path. The action depends on the page: friends
			// opens SearchFriendActivity, and groups opens the popup anchored at the tapped view.
			int currentItem = huwaitong_vp.getCurrentItem();
			switch (currentItem) {
			case 0:
				// 好友
				actionbar_right.setText("添加");
				actionbar_right.setVisibility(View.VISIBLE);
				actionbar_right_iv.setVisibility(View.GONE);
				startActivity(new Intent(getActivity(),
						SearchFriendActivity.class));
				break;
			case 1:
				// 群组
				actionbar_right.setVisibility(View.GONE);
				actionbar_right_iv.setVisibility(View.VISIBLE);
				messagePopWindow.showPopWindow(v, this, getActivity());
				break;
			default:
				break;
			}
			break;
		// The popup was shown with this fragment as its listener, so its item taps arrive here.
		// Each item starts an activity and then dismisses the popup.
		case R.id.msg_pop_scan:

			startActivity(new Intent(getActivity(), SearchGroupActivity.class));
			messagePopWindow.popupWindowDissmiss();
			break;
		case R.id.msg_pop_addfriends:

			startActivity(new Intent(getActivity(), CreateGroupActivity.class));

			messagePopWindow.popupWindowDissmiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 显示在讲话的是谁
		if (AppConfig.getUserInfo() != null) {
			// The voice hint shows only while the voice client is connected and currentTalkback is
			// above 0.
			if (AutoChatClient.Instance().isConnected() && currentTalkback > 0) {
				hintTitleMode = VOICE_CHAT;
				listview_search_layout_hint.setVisibility(View.VISIBLE);
				listview_search_layout_load.setVisibility(View.GONE);
				listview_search_layout_hint_end_tv.setVisibility(View.VISIBLE);
				listview_search_layout_hint_tv.setVisibility(View.VISIBLE);
				if (currentIsgroup) {
					listview_search_layout_hint_start_tv.setText("正在与群组");
					Group userGroup = GroupDAO.getInstance().findById(
							String.valueOf(currentTalkback));
					// If the group is not found locally, the name text keeps its previous value.
					if (userGroup != null) {
						listview_search_layout_hint_tv
								.setText(userGroup.group_notename);
					}
				} else {
					Friend f = MyFriendDAO.getInstance().findById(
							String.valueOf(currentTalkback));
					listview_search_layout_hint_start_tv.setText("正在与");
					listview_search_layout_hint_tv.setText(NameUtil.getName(f));
				}
				friendAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
			} else if (hintTitleMode == VOICE_CHAT) {
				hintTitleMode = 0;
				currentTalkback = 0l;
				listview_search_layout_hint.setVisibility(View.GONE);
				friendAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * These two accessors give the host the title bar and content views that this fragment
	 * inflated.
	 */
	public View getTitleView() {
		return hwt_title;
	}

	public View getContentView() {
		return hwt_content;
	}

	/**
	 * @Description: 设置状态提示语
	 * @param state
	 *            -1 隐藏, 0 登陆成功, 1 正在登陆, 2 无网络, 3 登陆失败, 4 被迫下线
	 */
	@SuppressLint("NewApi")
	private void setHint(int state) {
		// Every state first shows the strip and hides the name and trailing texts, so only the
		// start text carries the message.
		listview_search_layout_hint.setVisibility(View.VISIBLE);
		listview_search_layout_hint_tv.setVisibility(View.GONE);
		listview_search_layout_hint_end_tv.setVisibility(View.GONE);
		if (loginAnim == null) {
			// Built once and reused. It slides the loading bar from minus twice getDp50 to the
			// width from getW, taking 1200 ms per pass and repeating. For example, with getDp50 at
			// 150 px and a 1080 px width, it moves from -300 to 1080.
			loginAnim = ObjectAnimator.ofFloat(listview_search_layout_load,
					"translationX", -DensityConstant.getInstance().getDp50(
							getActivity())
							* 2,
					DensityConstant.getInstance().getW(getActivity()));
			loginAnim.setDuration(1200);
			loginAnim.setRepeatCount(ObjectAnimator.INFINITE);
		}
		switch (state) {
		// State -1 stops the animation and hides the whole strip.
		case -1:
			hintTitleMode = 0;
			loginAnim.cancel();
			listview_search_layout_load.setVisibility(View.GONE);
			listview_search_layout_hint.setVisibility(View.GONE);
			break;
		// State 0 shows the success text and hides the strip 2000 ms later through delayedExecute.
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
		// State 1 shows the loading bar and starts the animation only if it is not already
		// running, so repeated calls do not restart it.
		case 1:
			hintTitleMode = 0;
			listview_search_layout_load.setVisibility(View.VISIBLE);
			listview_search_layout_hint_start_tv.setText("正在登陆...");
			// 显示loading
			if (!loginAnim.isRunning()) {
				loginAnim.start();
			}
			break;
		case NO_INTNERTE:
			hintTitleMode = NO_INTNERTE;
			listview_search_layout_load.setVisibility(View.GONE);
			listview_search_layout_hint_start_tv.setText("无网络连接,请检查设置");
			break;
		// Both a failed login (3) and a forced logout (4) set the mode to NO_LOGIN, so a tap on
		// the strip opens LoginActivity.
		case 3:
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

	@Override
	public void OnLogin(SimpleChat.SCLoginResult res) {

	}

	@SuppressLint("NewApi")
	@Override
	public void OnDisConnect(Exception err) {
		// A stream error with code "conflict" means this account signed in elsewhere. The method
		// returns early, so the login service is not restarted and currentTalkback is kept.
		if (err instanceof XMPPException) {
			XMPPException ex = (XMPPException) err;
			if (ex.getStreamError() != null) {
				if ("conflict".equals(ex.getStreamError().getCode())) {
					setHint(FORCED_OFFLINE);
					T.showShort(getActivity(), "您的账户在其他设备登陆,你被迫下线");
					return;
				}
			}
		}

		// For other disconnects the login service restarts only when the network is up; without a
		// network, StartBroadcastReceiver restarts it once connectivity returns.
		if (NetUtils.isNetworkConnected(getActivity())) {
			getActivity().startService(
					new Intent(getActivity(), LoginService.class));
		}

		T.showShort(getActivity(), "掉线了...");
		// Clears the voice session and redraws both lists so no row stays marked as talking.
		currentTalkback = 0;
		friendAdapter.notifyDataSetChanged();
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void OnRecvChatMessage(String json, long userid, long msgtime) {

	}

	@Override
	public void OnRecvGroupChatMessage(String json, long groupId, long userId,
			long msgtime) {
	}

	@Override
	public void OnRecvSystemMessage(String json, long msgtime) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// These calls undo the registrations in onCreateView, one for one.
		getActivity().unregisterReceiver(changeReceiver);
		getActivity().unregisterReceiver(startBroadcastReceiver);
		NoticeCenter.Instance().RemoveDelegate(this);
		SimpleChat.Instance().RemoveDelegate(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the visible page so onCreate can restore it into currentPager.
		outState.putInt("currentPager", huwaitong_vp.getCurrentItem());
	}

	/**
	 * Shows or hides the button that closes the user panel.
	 */
	public void setUserCenterBtn(boolean show) {
		if (show) {
			close_usercenter_btn.setVisibility(View.VISIBLE);
		} else {
			close_usercenter_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles "qhw_data_change" broadcasts. When the user info changes, a logged-in user gets a
	 * new avatar, fresh syncs and a hidden hint; after a logout the avatar is reset and both lists
	 * are emptied.
	 */
	public class OnHeadChangeReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only DATA_CHANGE_USERINFO_CHANGE is handled; any other value, or a missing extra (0), is ignored.
			int type = intent.getIntExtra("qhw_data_change", 0);
			switch (type) {
			case AppKey.DATA_CHANGE_USERINFO_CHANGE:
				// Login and logout arrive through the same broadcast type, so the branch depends
				// on whether user info is now present.
				if (AppConfig.getUserInfo() != null) {
					imageLoader.displayImage(MyURL.getImageUrl(AppConfig
							.getUserInfo().getAvatar()),
							qfx_title_user_head_img,
							DisplayImageOptionsConstant
									.getOptions_round(getActivity()));
					syncGroupData();// 同步群组数据到本地
					syncFriendData();// 同步好友数据到本地

					setHint(-1);
				} else {
					qfx_title_user_head_img
							.setImageResource(R.drawable.avtor_default);
					lianxi_new_msg_icon.setVisibility(View.INVISIBLE);
					friends.clear();
					groups.clear();
					friendAdapter.notifyDataSetChanged();
					groupAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Created and registered in onCreateView, and unregistered in onDestroy.
	 */
	private StartBroadcastReceiver startBroadcastReceiver;

	/**
	 * Turns connectivity broadcasts into hint states and, for a logged-in user, restarts the login
	 * service whenever a network becomes usable.
	 */
	class StartBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// devices without wifi or mobile radio return no NetworkInfo
			NetworkInfo wifiInfo = cm.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			// A missing NetworkInfo becomes a null state. The first two branches need both states
			// non-null, so a device reporting only wifi can reach only the third branch.
			NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
			NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;

			// The order of the checks matters. For example, wifi DISCONNECTED with mobile
			// CONNECTED takes the first branch, both DISCONNECTED takes the second, and wifi
			// CONNECTED takes the third whatever mobile reports.
			if (null != wifiState && null != mobileState
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED == mobileState) {
				L.i("手机网络连接成功");
				if (AppConfig.getUserInfo() != null) {
					setHint(-1);
					context.startService(new Intent(context, LoginService.class));
				}
			} else if (null != wifiState && null != mobileState
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {
				L.i("手机没有任何的网络");
				if (AppConfig.getUserInfo() != null) {
					setHint(NO_INTNERTE);
				}
			} else if (null != wifiState && NetworkInfo.State.CONNECTED == wifiState) {
				L.i("无线网络连接成功");
				if (AppConfig.getUserInfo() != null) {
					setHint(-1);
					context.startService(new Intent(context, LoginService.class));
				}
			}
		}

	}
}
