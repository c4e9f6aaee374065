/*
 * Shows the signed-in user's recent conversations in a pull-to-refresh list, with a status banner
 * above it for login, network and voice-talkback state. The adapter is built on the chatNotices
 * list, and every refresh path clears that list and refills it from DataBaseManager before
 * notifying the adapter: pull-to-refresh, notice-center messages, onStart flags and the user-info
 * broadcast. Most of those paths also reset the edit button label. The banner is set through
 * setHint from connectivity broadcasts and XMPP disconnects, and by onResume for an active
 * talkback. hintTitleMode remembers which banner is showing so a tap on it can open settings or
 * login. Listeners and receivers registered in onCreateView are removed in onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.libMedia.AutoChatClient;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseHomeFragment;
import com.welrovio.quhuwai.activity.huwaitong.ChatActivity;
import com.welrovio.quhuwai.activity.huwaitong.SysMsgListActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.adapter.CurrentChatAdapter;
import com.welrovio.quhuwai.adapter.callback.OnCurrentTalkbackStop;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Group;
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
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatNotcie;
import com.welrovio.quhuwai.xmpp.simpleChat.SimpleChat;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

/**
 * 消息模块
 */
public class MessageFragment extends BaseHomeFragment implements View.OnClickListener, NoticeCenter.NoticeDelegate, SimpleChat.SimpleChatDelegate {

    /**
     * Id of the conversation in an ongoing voice talkback. It is static, so it is read as
     * MessageFragment.currentTalkback. onResume shows the talkback banner only while the value is
     * above zero and AutoChatClient is connected. Both onResume and OnDisConnect reset it to 0.
     */
    public static long currentTalkback;
    /**
     * Tells onResume whether to resolve currentTalkback as a group id through GroupDAO or as a
     * friend id through MyFriendDAO.
     */
    public static boolean currentIsgroup;
    private View view;
    /**
     * This list object is handed to CurrentChatAdapter in initView. Every refresh clears it and
     * refills it in place, then calls notifyDataSetChanged. The row index given to the delete and
     * click callbacks is used directly as an index into it.
     */
    private List<SCChatNotcie> chatNotices = new ArrayList<SCChatNotcie>();
    private View close_usercenter_btn;
    private ImageView message_fragment_title_user_head_img;
    private View message_fragment_title_user_head; // 头像
    private View message_fragment_new_msg_icon;// 新消息Icon
    private View message_fragment_title; // 标题
    private View message_fragment_content; // 内容
    private TextView message_fragment_actionbar_right; // 编辑按钮
    private PullToRefreshListView listview_layout_lv_msg; // 消息信息
    private CurrentChatAdapter currentChatAdapter;
    private LayoutInflater inflater;
    private View message_fragment_listview_search_layout_hint;// 悬浮栏
    private TextView message_fragment_listview_search_layout_hint_tv;// 悬浮栏聊天名字
    /**
     * Created on the first setHint call and reused afterwards. It repeats forever until a hide or
     * success state cancels it.
     */
    private ObjectAnimator loginAnim;// 进度条动画
    private View message_fragment_listview_search_layout_load;// 进度条

    private TextView message_fragment_listview_search_layout_hint_start_tv;// 开头
    private TextView message_fragment_listview_search_layout_hint_end_tv;// 结尾

    /**
     * These values double as setHint states and as hintTitleMode values. They continue the
     * numbering after 0 (login succeeded) and 1 (logging in), which setHint also accepts.
     */
    private static final int VOICE_CHAT = 1; //正在语音对讲

    private static final int NO_INTNERTE = 2; //没有网络
    private static final int NO_LOGIN = 3; //登录异常
    private static final int FORCED_OFFLINE = 4; //被迫下线

    /**
     * VOICE_CHAT (1) marks the talkback banner, so that onResume clears only that banner. With 0 a
     * tap on the banner does nothing. setHint stores NO_LOGIN for both the login-failure state and
     * the forced-offline state.
     */
    private int hintTitleMode;//2表示没有网络，3表示登录异常


    private OnCurrentTalkbackStop onCurrentTalkbackStop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message_fragment, null);
        this.inflater = inflater;
        initView();
        // The notice names must match the strings tested in onRecvNotice. The notice delegate is
        // removed in onDestroy, along with the SimpleChat delegate.
        NoticeCenter.Instance().AddDelegate("ONRECV_CHATMSG_BROADCAST", this);
        NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST", this);
        SimpleChat.Instance().AddDelegate(this);
        // Both receivers are registered here and unregistered in onDestroy. unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, so the two steps
        // must stay paired.
        changeReceiver = new OnHeadChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("qhw_data_change");
        getActivity().registerReceiver(changeReceiver, filter);

        startBroadcastReceiver = new StartBroadcastReceiver();
        IntentFilter intentF = new IntentFilter();
        intentF.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(startBroadcastReceiver, intentF);

        return view;
    }

    @SuppressLint("NewApi")
    private void initView() {
        message_fragment_title_user_head_img = (ImageView) view.findViewById(R.id.message_fragment_title_user_head_img);
        message_fragment_title_user_head = view.findViewById(R.id.message_fragment_title_user_head);
        message_fragment_title_user_head.setOnClickListener(this);
        message_fragment_new_msg_icon = view.findViewById(R.id.message_fragment_new_msg_icon);
        message_fragment_title = view.findViewById(R.id.message_fragment_title);
        message_fragment_content = view.findViewById(R.id.message_fragment_content);
        message_fragment_content.setOnClickListener(this);// 屏蔽最下层的点击事件
        close_usercenter_btn = view.findViewById(R.id.close_usercenter_btn);
        close_usercenter_btn.setOnClickListener(this);
        message_fragment_actionbar_right = (TextView) view.findViewById(R.id.message_fragment_actionbar_right);
        message_fragment_actionbar_right.setOnClickListener(this);
        message_fragment_listview_search_layout_hint = view
                .findViewById(R.id.message_fragment_listview_search_layout_hint);// 悬浮栏
        message_fragment_listview_search_layout_hint_tv = (TextView) view
                .findViewById(R.id.message_fragment_listview_search_layout_hint_tv);// 悬浮栏聊天名字

        message_fragment_listview_search_layout_hint_start_tv = (TextView) view
                .findViewById(R.id.message_fragment_listview_search_layout_hint_start_tv);// 开头
        message_fragment_listview_search_layout_hint_end_tv = (TextView) view
                .findViewById(R.id.message_fragment_listview_search_layout_hint_end_tv);// 结尾

        message_fragment_listview_search_layout_load = view
                .findViewById(R.id.message_fragment_listview_search_layout_load);
        listview_layout_lv_msg = (PullToRefreshListView) view
                .findViewById(R.id.message_fragment_listview);

        // The adapter reads rows from chatNotices, so that list has to be filled before
        // notifyDataSetChanged is called.
        currentChatAdapter = new CurrentChatAdapter(chatNotices, getActivity());
        listview_layout_lv_msg.setAdapter(currentChatAdapter);
        listview_layout_lv_msg
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The list is emptied before the sign-in check. When no user is signed in,
                        // the spinner is stopped at once and nothing is reloaded.
                        chatNotices.clear();
                        if (AppConfig.getUserInfo() == null) {
                            listview_layout_lv_msg.onRefreshComplete();
                            return;
                        }
                        chatNotices.addAll(DataBaseManager.Instance().getChatNotices());
                        // Edit button rule, repeated in each refresh path: an empty list blanks
                        // the label and turns delete mode off; otherwise the label shows "完成"
                        // while delete mode is on and "编辑" while it is off.
                        if (chatNotices.size() == 0) {
                            message_fragment_actionbar_right.setText("");
                            currentChatAdapter.setDelete(false);
                        } else {
                            boolean isDelete = currentChatAdapter.isDelete();
                            if (isDelete) {
                                message_fragment_actionbar_right.setText("完成");
                            } else {
                                message_fragment_actionbar_right.setText("编辑");
                            }
                        }
                        currentChatAdapter.notifyDataSetChanged();
                        // The reload above is synchronous, so completion is posted 1000 ms later
                        // to keep the pull indicator visible for about a second.
                        delayedExecute(1000, new Runnable() {
                            @Override
                            public void run() {
                                listview_layout_lv_msg.onRefreshComplete();
                            }
                        });
                    }
                });

        currentChatAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
            @Override
            public void onItemDelete(int item) {
                // The row is read for its chatWith id before it is removed. Reversing these two
                // lines would delete the stored notices of the row that moves into that index.
                DataBaseManager.Instance().deleteChatNotices(
                        chatNotices.get(item).chatWith);
                chatNotices.remove(item);
                if (chatNotices.size() == 0) {
                    message_fragment_actionbar_right.setText("");
                    currentChatAdapter.setDelete(false);
                } else {
                    boolean isDelete = currentChatAdapter.isDelete();
                    if (isDelete) {
                        message_fragment_actionbar_right.setText("完成");
                    } else {
                        message_fragment_actionbar_right.setText("编辑");
                    }
                }
                currentChatAdapter.notifyDataSetChanged();
            }
        });

        currentChatAdapter
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Either way the target activity receives both the chatWith id and the
                        // groupChat flag as extras.
                        SCChatNotcie chatNotcie = chatNotices
                                .get(position);
                        Intent intent = null;
                        // 负的会话id表示系统消息
                        if (chatNotcie.chatWith < 0) {
                            intent = new Intent(getActivity(),
                                    SysMsgListActivity.class);
                        } else {
                            intent = new Intent(getActivity(), ChatActivity.class);
                        }
                        intent.putExtra("chatWith", chatNotcie.chatWith);
                        intent.putExtra("groupChat",
                                chatNotcie.groupChat);
                        startActivity(intent);
                    }

                });
        currentChatAdapter.setOnCurrentTalkbackStop(onCurrentTalkbackStop);

        message_fragment_listview_search_layout_hint
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_INTNERTE opens the system settings screen. NO_LOGIN and
                        // FORCED_OFFLINE open the login screen. VOICE_CHAT and 0 fall through to
                        // default and do nothing.
                        switch (hintTitleMode) {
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
        // The avatar is loaded only when a user is signed in; otherwise the layout's own image
        // stays.
        if (AppConfig.getUserInfo() != null) {
            imageLoader.displayImage(MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()), message_fragment_title_user_head_img, DisplayImageOptionsConstant.getOptions_round(getActivity()));
        }

    }

    /**
     * Reloads the rows without touching the edit label or delete mode. When signed out it returns
     * before clearing, so any rows already shown are kept.
     */
    private void syncNoticesData() {
        if (AppConfig.getUserInfo() == null) {
            return;
        }
        chatNotices.clear();
        chatNotices.addAll(DataBaseManager.Instance().getChatNotices());
        currentChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AppConfig.getUserInfo() == null) {
            return;
        }
        // 差距数据更新界面
        if (ContactFragment.isNeedUpdateList) {
            syncNoticesData();
            ContactFragment.isNeedUpdateList = false;
        }
        // 查看是否数据需要刷新UI
        if (ContactFragment.isNeedRefresh) {
            syncNoticesData();
            ContactFragment.isNeedRefresh = false;
        }
        // 查找新通知
        boolean newSystemMsgs = DataBaseManager.Instance().isNewSystemMsgs();
        if (newSystemMsgs) {
            message_fragment_new_msg_icon.setVisibility(View.VISIBLE);
        } else {
            message_fragment_new_msg_icon.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_usercenter_btn:
                // open, onOpenUserViewListener and the caller's reaction come from the base class.
                // Closing only flips open to false and reports it.
                open = false;
                if (onOpenUserViewListener != null) {
                    onOpenUserViewListener.onOpen(open, this);
                }
                break;
            case R.id.message_fragment_title_user_head: // 点击头像
                // 如果未登录就跳转登录
                if (AppConfig.getUserInfo() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                // The panel opens only after the sign-in check above. A GET_USERINFO notice with a
                // null payload is then posted on NoticeCenter.
                open = true;
                if (onOpenUserViewListener != null) {
                    onOpenUserViewListener.onOpen(open, this);
                }

                NoticeCenter.Instance().PostNotice("GET_USERINFO", null);
                break;
            case R.id.message_fragment_actionbar_right: // 点击编辑
                // Flips delete mode and sets the matching label. Unlike the refresh paths, this
                // runs even when the list is empty, so the label can show "编辑" with no rows.
                boolean delete = currentChatAdapter.isDelete();
                if (delete) {
                    delete = false;
                } else {
                    delete = true;
                }
                currentChatAdapter.setDelete(delete);
                if (delete) {
                    message_fragment_actionbar_right.setText("完成");
                } else {
                    message_fragment_actionbar_right.setText("编辑");
                }
                currentChatAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecvNotice(String noticeName, Object obj) {
        if (noticeName.equals("ONRECV_CHATMSG_BROADCAST")) {
            // In this branch, a missing DataBaseManager or a null notice list leaves the shown
            // rows and the label unchanged.
            if (DataBaseManager.Instance() == null) {
                return;
            }
            List<SCChatNotcie> chatNotices2 = DataBaseManager.Instance()
                    .getChatNotices();
            if (chatNotices2 == null) {
                return;
            }
            chatNotices.clear();
            chatNotices.addAll(chatNotices2);
            if (chatNotices.size() == 0) {
                message_fragment_actionbar_right.setText("");
                currentChatAdapter.setDelete(false);
            } else {
                boolean isDelete1 = currentChatAdapter.isDelete();
                if (isDelete1) {
                    message_fragment_actionbar_right.setText("完成");
                } else {
                    message_fragment_actionbar_right.setText("编辑");
                }
            }
            currentChatAdapter.notifyDataSetChanged();
            // 本地没有的好友从服务器获取后刷新列表
            for (SCChatNotcie scChatNotcie : chatNotices2) {
                Friend findById = MyFriendDAO.getInstance().findById(String.valueOf(scChatNotcie.chatWith));
                if (findById == null) {
                    FriendOrGroupEngine.findFriendById(scChatNotcie.chatWith, new ExecuteOverCallBack<Friend>() {
                        @Override
                        public void onSucceed(Friend friend) {
                            currentChatAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }


            }
        } else if (noticeName.equals("ONRECV_SYSMSG_BROADCAST")) { // 接收到系统信息
            // Reloads the rows with the same label rule as the chat branch, then updates the
            // new-system-message icon.
            chatNotices.clear();
            chatNotices.addAll(DataBaseManager.Instance()
                    .getChatNotices());
            if (chatNotices.size() == 0) {
                message_fragment_actionbar_right.setText("");
                currentChatAdapter.setDelete(false);
            } else {
                boolean isDelete1 = currentChatAdapter.isDelete();
                if (isDelete1) {
                    message_fragment_actionbar_right.setText("完成");
                } else {
                    message_fragment_actionbar_right.setText("编辑");
                }
            }
            currentChatAdapter.notifyDataSetChanged();
            // 查找新通知
            boolean newSystemMsgs = DataBaseManager.Instance().isNewSystemMsgs();
            if (newSystemMsgs) {
                message_fragment_new_msg_icon.setVisibility(View.VISIBLE);
            } else {
                message_fragment_new_msg_icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.getUserInfo() == null) {
            return;
        }
        // 如果正在语音对讲中
        if (AutoChatClient.Instance().isConnected() && (MessageFragment.currentTalkback > 0)) {
            hintTitleMode = VOICE_CHAT;
            message_fragment_listview_search_layout_hint.setVisibility(View.VISIBLE);
            message_fragment_listview_search_layout_load.setVisibility(View.GONE);
            message_fragment_listview_search_layout_hint_end_tv.setVisibility(View.VISIBLE);
            message_fragment_listview_search_layout_hint_tv.setVisibility(View.VISIBLE);
            if (MessageFragment.currentIsgroup) {
                message_fragment_listview_search_layout_hint_start_tv.setText("正在与群组");
                Group userGroup = GroupDAO
                        .getInstance()
                        .findById(String.valueOf(MessageFragment.currentTalkback));
                if (userGroup != null) {
                    message_fragment_listview_search_layout_hint_tv
                            .setText(userGroup.group_notename);
                }
            } else {
                Friend f = MyFriendDAO.getInstance().findById(String.valueOf(MessageFragment.currentTalkback));
                message_fragment_listview_search_layout_hint_start_tv.setText("正在与");
                message_fragment_listview_search_layout_hint_tv.setText(NameUtil.getName(f));
            }
            // The adapter is redrawn here and when the banner clears, so rows can reflect the
            // talkback state.
            currentChatAdapter.notifyDataSetChanged();
        } else {
            // Only a talkback banner is cleared on resume. Network and login banners stay, because
            // their modes differ from VOICE_CHAT.
            if (hintTitleMode == VOICE_CHAT) {
                hintTitleMode = 0;
                currentTalkback = 0;
                message_fragment_listview_search_layout_hint.setVisibility(View.GONE);
                currentChatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives callers the title bar view from the inflated layout.
     */
    public View getTitleView() {
        return message_fragment_title;
    }

    /**
     * Gives callers the content root view, whose own click listener absorbs taps.
     */
    public View getContentView() {
        return message_fragment_content;
    }

    /**
     * Shows the banner and hides its name and end texts, then applies a state: -1 hides it, 0
     * success, 1 logging in, 2 no network, 3 login failed, 4 forced offline. Any other value
     * leaves the banner visible with its previous start text.
     */
    @SuppressLint("NewApi")
    private void setHint(int state) {
        message_fragment_listview_search_layout_hint.setVisibility(View.VISIBLE);
        message_fragment_listview_search_layout_hint_tv.setVisibility(View.GONE);
        message_fragment_listview_search_layout_hint_end_tv.setVisibility(View.GONE);
        if (loginAnim == null) {
            // The load bar slides along translationX from minus twice the getDp50 value to the
            // getW value, taking 1200 ms per pass.
            loginAnim = ObjectAnimator.ofFloat(message_fragment_listview_search_layout_load,
                    "translationX", (float) -DensityConstant.getInstance().getDp50(getActivity()) * 2,
                    (float) DensityConstant.getInstance().getW(getActivity()));
            loginAnim.setDuration(1200);
            loginAnim.setRepeatCount(ObjectAnimator.INFINITE);
        }
        switch (state) {
            case -1: //隐藏悬浮条
                hintTitleMode = 0;
                loginAnim.cancel();
                message_fragment_listview_search_layout_load.setVisibility(View.GONE);
                this.message_fragment_listview_search_layout_hint.setVisibility(View.GONE);
                break;
            case 0://登陆成功
                hintTitleMode = 0;
                loginAnim.cancel();
                message_fragment_listview_search_layout_load.setVisibility(View.GONE);
                message_fragment_listview_search_layout_hint_start_tv.setText("登陆成功");
                // The success text stays for 2000 ms, then this runnable hides the banner.
                delayedExecute(2000, new Runnable() {
                    @Override
                    public void run() {
                        message_fragment_listview_search_layout_hint.setVisibility(View.GONE);
                    }
                });
                break;
            case 1:// 正在登陆
                hintTitleMode = 0;
                message_fragment_listview_search_layout_load.setVisibility(View.VISIBLE);
                message_fragment_listview_search_layout_hint_start_tv.setText("正在登陆...");
                // The isRunning check keeps repeated "logging in" states from restarting the sweep
                // midway.
                if (!loginAnim.isRunning())
                    loginAnim.start();
                break;
            case NO_INTNERTE:// 没有网络
                hintTitleMode = NO_INTNERTE;
                message_fragment_listview_search_layout_load.setVisibility(View.GONE);
                message_fragment_listview_search_layout_hint_start_tv.setText("无网络连接,请检查设置");
                break;
            case 3://登录异常
                hintTitleMode = NO_LOGIN;
                message_fragment_listview_search_layout_load.setVisibility(View.GONE);
                message_fragment_listview_search_layout_hint_start_tv.setText("登陆失败");
                break;
            // The forced-offline text is shown, but the stored mode is NO_LOGIN, so a tap opens
            // the login screen.
            case FORCED_OFFLINE:// 被迫下线
                hintTitleMode = NO_LOGIN;
                message_fragment_listview_search_layout_load.setVisibility(View.GONE);
                message_fragment_listview_search_layout_hint_start_tv.setText("您的账户在其他设备登陆,您被迫下线...");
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
        Intent intent;
        if (err instanceof XMPPException) {
            XMPPException ex = (XMPPException) err;
            if (ex.getStreamError() != null && "conflict".equals(ex.getStreamError().getCode())) {
                setHint(FORCED_OFFLINE);
                T.showShort(getActivity(), "您的账户在其他设备登陆,你被迫下线");
                return;
            }
        }
        // For any other disconnect, LoginService is started again only when NetUtils reports a
        // connection. The toast, the talkback reset and the redraw happen in every case.
        if (NetUtils.isNetworkConnected(getActivity())) {
            intent = new Intent(getActivity(), LoginService.class);
            getActivity().startService(intent);
        }
        T.showShort(getActivity(), "掉线了...");
        currentTalkback = 0;
        currentChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnRecvChatMessage(String json, long userid, long msgtime) {
        System.out.println("OnRecvChatMessage");
    }

    @Override
    public void OnRecvGroupChatMessage(String json, long groupId, long userId, long msgtime) {

    }

    @Override
    public void OnRecvSystemMessage(String json, long msgtime) {

    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(changeReceiver);
        getActivity().unregisterReceiver(startBroadcastReceiver);
        NoticeCenter.Instance().RemoveDelegate(this);
        SimpleChat.Instance().RemoveDelegate(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Both are assigned in onCreateView and read again in onDestroy to unregister them.
     */
    private OnHeadChangeReceiver changeReceiver;
    private StartBroadcastReceiver startBroadcastReceiver;

    /**
     * Reacts to the "qhw_data_change" broadcast. A user-info change with a signed-in user reloads
     * the avatar and rows and hides the banner. When signed out, it shows the default avatar,
     * hides the new-message icon and empties the list.
     */
    public class OnHeadChangeReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and falls to default, so only DATA_CHANGE_USERINFO_CHANGE is handled.
            int type = intent.getIntExtra("qhw_data_change",
                    0);
            switch (type) {
                case AppKey.DATA_CHANGE_USERINFO_CHANGE:
                    if (AppConfig.getUserInfo() != null) {
                        imageLoader.displayImage(MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()), message_fragment_title_user_head_img, DisplayImageOptionsConstant.getOptions_round(getActivity()));
                        syncNoticesData();
                        setHint(-1);
                    } else {
                        message_fragment_title_user_head_img.setImageResource(R.drawable.avtor_default);
                        message_fragment_new_msg_icon.setVisibility(View.INVISIBLE);
                        chatNotices.clear();
                        currentChatAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps connectivity changes to banner states and login restarts, and does nothing unless a
     * user is signed in.
     */
    class StartBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // 设备可能没有某种网络，此时取不到对应的网络信息
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
            // 手机网络连接成功
            if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED == mobileState) {
                L.i("手机网络连接成功");
                if (AppConfig.getUserInfo() != null) {
                    setHint(-1);
                    Intent intent12 = new Intent(context, LoginService.class);
                    context.startService(intent12);
                }
                // 手机没有任何网络
            } else if (wifiState != null && mobileState != null
                    && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
                L.i("手机没有任何的网络");
                if (AppConfig.getUserInfo() != null) {
                    setHint(NO_INTNERTE);
                }
            } else if (wifiState != null
                    && NetworkInfo.State.CONNECTED == wifiState) {
                L.i("无线网络连接成功");
                // 无线网络连接成功
                if (AppConfig.getUserInfo() != null) {
                    setHint(-1);
                    Intent intent1 = new Intent(context, LoginService.class);
                    context.startService(intent1);
                }
            }
        }

    }


}
