/*
 * Runs a chat screen for one friend or one group, showing message history beside a map of
 * location-tagged messages and of positions others share. Text, image and voice messages are saved
 * locally through ChatEngine. Files are uploaded over HTTP before the returned link is sent
 * through SimpleChat, and text, GPS and talkback can also go through the paired Bluetooth device
 * via AutoDevice. messageList holds loaded messages newest first and is shared by the list adapter
 * and the marker rebuild. onCreate builds views and loads history before the map and GPS timer
 * start, onStart picks input type and mode, and onDestroy undoes the registrations.
 */
package com.welrovio.quhuwai.activity.huwaitong;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.navisdk.BaiduNaviManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.welrovio.libMedia.AutoBLE;
import com.welrovio.libMedia.AutoChatClient;
import com.welrovio.libMedia.AutoDevice;
import com.welrovio.libMedia.ChatClient;
import com.welrovio.libMedia.Device;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.libMedia.VoicePlayer;
import com.welrovio.libMedia.VoiceRecorder;
import com.welrovio.quhuwai.MyApplication;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.HWTfragment;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.base.BaseMapActivity;
import com.welrovio.quhuwai.activity.hwq.PeopleDetailedActivity;
import com.welrovio.quhuwai.activity.tools.BNavigatorActivity;
import com.welrovio.quhuwai.activity.user.DeviceActivity;
import com.welrovio.quhuwai.activity.user.UserInfoHWTActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.ChatListAdapter;
import com.welrovio.quhuwai.adapter.GroupListAdapter2;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Friend2;
import com.welrovio.quhuwai.bean.Group;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.AllFriendDAO;
import com.welrovio.quhuwai.db.GroupDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.engine.ChatEngine;
import com.welrovio.quhuwai.engine.FriendOrGroupEngine;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.engine.callback.ExecuteOverCallBack;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.service.QHWLocatWservice;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.SharedPreferencesUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.URIUtil;
import com.welrovio.quhuwai.util.ViewUtil;
import com.welrovio.quhuwai.views.MyKeyListView;
import com.welrovio.quhuwai.views.MyViewPager;
import com.welrovio.quhuwai.views.RecordButton;
import com.welrovio.quhuwai.views.dialog.ChatPopupWindow;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.NotificationPopupWindow;
import com.welrovio.quhuwai.views.dialog.RecordTimeDialog;
import com.welrovio.quhuwai.views.dialog.TalkbackDialog;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;
import com.welrovio.quhuwai.xmpp.simpleChat.SimpleChat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天
 */
public class ChatActivity extends BaseMapActivity implements NoticeCenter.NoticeDelegate, ChatClient.ChatClientCallBack,
        Device.DeviceCallBack {

    /**
     * Handler code that closes the recording dialog. It is posted with a one-second delay after
     * RecordTimeDialog.cancel, so the dialog closes a second after the cancel hint is shown.
     */
    static final int CLOSEDIALOG = 2;
    /**
     * Request code for DeviceActivity, used from the device button and from the offline-talkback
     * prompt; a RESULT_OK reply starts the periodic GPS timer.
     */
    private static final int CONNECT_BLUETOOTH = 3652215;
    /**
     * Handler code posted from the GPS timer thread; its Bundle carries the serialized message
     * under "msg" and the target id under "id".
     */
    static final int SEND_GPS_MSG = 3;
    /**
     * currentMode starts at 0, which is neither mode, so the first changeMode call always applies
     * the button layout for the chosen mode.
     */
    public static final int ON_LINE_MODE = 1;
    public static final int OFF_LINE_MODE = 2;
    /**
     * Request code for ChatSettingActivity and UserInfoHWTActivity; a reply whose "result" extra
     * is 14 closes this screen, any other OK reply reloads history.
     */
    private final int DELETECHAT = 0x14;
    private InputMethodManager imm;

    private ImageButton chat_ib_set;
    private EditText quhuwai_input_msg_et;
    private TextView actionbar_title_tv;
    private ImageButton actionbar_title_device_btn;
    private Button chat_input_type_text_btn;
    private ListView groupList;
    private ListView groupList2;
    private Button qufaxian_more_btn;// 更多，点击展示/隐藏，发送地址、拍照、照片等功能图标
    private CheckBox chat_input_loc_cb;//定位按钮
    private Button qufaxian_sendmsg_btn;//发送按钮
    private RecordButton quhuwai_input_msg_voice;// 按住说话
    private Button quhuwai_input_msg_talkback;
    private View qufaxian_select_img;
    private View chat_input_ll;
    private MyViewPager chat_viewpager, group_chat_viewpager;
    private RelativeLayout dalog_re;

    private ChatListAdapter chatListAdapter;// 聊天列表适配器
    private ADPagerAdapter pagerAdapter;//pagerAdapter
    private MyKeyListView listview_layout_lv;// 聊天列表
    /**
     * Newest message at index 0. Adapter positions are converted with size - 1 - position, so with
     * 10 messages position 0 is index 9, the oldest loaded.
     */
    private List<SCChatMsg> messageList;// 聊天记录
    private int currentMode;// 当前模式
    /**
     * Read by the talkback touch listener: 2 drives the online voice client, 3 drives the
     * Bluetooth device; other values do nothing on touch.
     */
    private int currentInputType;// 当前输入模式
    private DataBaseManager instance;
    private boolean isShowImgSelect = false;// 是否显示选择图片发送功能 ,默认false
    private boolean isOpenSoftInput = false;//是否打开软键盘
    private boolean isSelectInputTypeDialog = false;//是否打开输入模式选择对话框
    /**
     * Read by the pull-to-refresh listener; when true a pull only completes the refresh without
     * loading more.
     */
    private boolean chatRecordOver = false;//聊天记录是否结束
    /**
     * Shared template view: each marker sets its label and icon on it and renders it to a bitmap
     * right away, so the bitmap captures the template as it was at that moment.
     */
    private View markerView;//标记View 用于标记地图
    private TextView map_friend_marker_tv;//地图标记 备注头像textView
    private ImageView map_friend_marker_iv;//地图标记 头像头像imageView
    private View mapWindow;//地图信息窗口 背景view
    private ImageView map_chat_info_window_anim;//地图信息窗口 发送语音动画ImageView
    private ImageView map_chat_info_window_img;//地图信息窗口 信息图片ImageView
    private TextView map_chat_info_window_tv;//地图信息窗口 语音时长TextView
    private TextView map_chat_info_window_text;//地图信息窗口 信息文本TextView
    private Button map_chat_info_window_btn;//地图信息窗口 查看路线按钮
    private View map_chat_info_window_ll;//地图信息窗口 语音根布局
    private AnimationDrawable drawable;
    /**
     * Friend user id or group id from the "chatWith" extra; 0 when the extra is absent. Also used
     * as the room id joined on both transports.
     */
    private long chatWith; //与谁聊天
    /**
     * Period of the GPS timer in milliseconds; onCreate always replaces this initial value, with a
     * preference-mapped value or 10000.
     */
    private int frequency = 3000000;//发送GPS的频率
    private boolean groupChat; //是否是群聊
    private String chatRoomName;//房间名字
    private long groupId;//群id
    private Group userGroup;
    private Friend friend;
    private List<Friend> friends;
    private Button quanping_map;//全屏地图
    private Button quanping_chart;//全屏聊天
    private Button new_message_prompt;//消息提示
    private RelativeLayout chart_re_id, map_re_id, content_re_id;
    private List<Friend2> listFriend;
    private GroupListAdapter2 groupListAdapter2;
    private CheckBox chat_map_finds_btn;//地图查看finds
    private boolean findIsVisible = true;//find 显示隐藏
    /**
     * Member cache filled by findFriendList and keyed by user id; entries are overwritten by id
     * and never removed here. Marker labels and navigation names look members up in it.
     */
    private Map<Long, Friend> gruopMap;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLOSEDIALOG:
                    RecordTimeDialog.close();
                    break;
                case SEND_GPS_MSG://发送GPS
                    Bundle data = msg.getData();
                    if (data != null) {
                        if (currentMode == ON_LINE_MODE) {//线上发送
                            // Online mode sends the JSON built by the timer. Offline mode ignores
                            // the Bundle contents and reads the current coordinates at handling
                            // time, with altitude 0.
                            SimpleChat.Instance().SendMessage(data.getString("msg"), data.getLong("id"), groupChat);
                        } else {
                            AutoDevice.Instance().SendGPS(chatWith, QHWLocatWservice.currentLongitude, QHWLocatWservice.currentLatitude, 0);//线下发送
                        }
                    }
                    break;
            }

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    myRecorder.stop();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * History loads first; group chats then fetch members so marker labels and the member list can
     * be filled.
     */
    private void getData() {
        getChatRecord();
        if (groupChat) {
            findFriendList();
        }
    }

    private void findFriendList() {
        // Member list request for the group id. Success rebuilds every member structure; failure
        // is ignored and leaves the previous lists as they were.
        FriendOrGroupEngine.findGroupMember(chatWith, new ExecuteOverCallBack<List<Friend>>() {

            @Override
            public void onSucceed(List<Friend> t) {
                // friends and listFriend are cleared and refilled in the same order, so repeated
                // calls never duplicate entries and a member-list position also indexes friends,
                // which the item click listener relies on.
                friends.clear();
                friends.addAll(t);
                listFriend.clear();
               for (Friend f:friends) {
                    gruopMap.put(f.friend_userid, f);//缓存friend信息
                   Friend2 friend2 = new Friend2();
                   friend2.friend_avatar = f.friend_avatar;
                   friend2.friend_nickname = f.friend_nickname;
                   friend2.friend_notename = f.friend_notename;
                   friend2.friend_userid = f.friend_userid;
                   friend2.update_time = f.update_time;
                   friend2.intro = f.intro;
                   friend2.rate_id = f.rate_id;
                   // Distance uses this member's latest stored message in the group. If either
                   // party has a zero longitude or latitude the distance is left unset; otherwise
                   // metres are rounded, e.g. 1234.6 becomes 1235.
                   if (groupChat) {
                       SCChatMsg chatMsg = DataBaseManager.Instance().getLatestMessage(chatWith, f.friend_userid);
                       if (chatMsg != null && chatMsg.chatWith != 0) {
                           double myLongitude = QHWLocatWservice.locData.longitude;
                           double myLatitude = QHWLocatWservice.locData.latitude;
                           double friendLongitude = chatMsg.longitude;
                           double friendLatitude = chatMsg.latitude;
                           if (myLongitude != 0 && myLatitude != 0 && friendLongitude != 0 && friendLatitude != 0) {
                               friend2.distance = Math.round(getDistance(myLatitude, myLongitude, friendLatitude, friendLongitude));
                           }
                       }
                   }
                   listFriend.add(friend2);
                }
                // Both adapters are refreshed because the chat list shows sender names that can
                // come from the refreshed member data.
                groupListAdapter2.notifyDataSetChanged();
                chatListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String str) {

            }
        });
    }

    /**
     * Pages by offset: the offset is the number already loaded, so each call appends the next
     * older batch. With 30 loaded, reading starts at 30. Reloading from the newest requires
     * clearing messageList first, as updateMessageList does.
     */
    private void getChatRecord() {
        instance = DataBaseManager.Instance();
        final List<SCChatMsg> msgs = instance.getMessageWith(chatWith, messageList.size(),
                groupChat);//从已加载的条数起继续读取聊天记录
        messageList.addAll(msgs);
        chatListAdapter.notifyDataSetChanged();
        // Finishing is delayed 300 ms. A batch under 15 messages is treated as the last one and
        // switches all pull labels to "没有更多". Markers are rebuilt only when the batch is
        // non-empty, while the map is re-fitted every time.
        delayedExecute(300, new Runnable() {
            @Override
            public void run() {
                listview_layout_lv.onRefreshComplete();
                if (msgs.size() < 15) {
                    listview_layout_lv.setPullLabel("没有更多");
                    listview_layout_lv.setRefreshingLabel("没有更多");
                    listview_layout_lv.setReleaseLabel("没有更多");
                }
                if (msgs.size() > 0) {
                    updateFindMarker();
                }
                initMapStatus();
            }
        });
    }

    /**
     * Order matters: the lists are created before initView because the adapter wraps messageList,
     * chatWith and groupChat are read before initView because titles and visibilities depend on
     * them, and getData runs only after the adapters exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Recorder gets default source, format and encoder here; its output file is set later, in
        // changeInputType.
        myRecorder = new MediaRecorder();
        myRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);//默认录音源
        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);//设置输出格式  
        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);//设置编码格式  
        messageList = new ArrayList<>();
        friends = new ArrayList<>();
        gruopMap = new HashMap<>();
        friendBd = BitmapDescriptorFactory.fromResource(R.drawable.location_n);//friend  marker
        findBd = BitmapDescriptorFactory.fromResource(R.drawable.find_red);//finds  marker
        chatWith = getIntent().getLongExtra("chatWith", 0);
        // Both rooms are joined with chatWith before groupChat is read, so single chats also join
        // with the friend's id.
        AutoDevice.Instance().JoinGroup(chatWith);//加入线下群房间
        SimpleChat.Instance().JoinGroup(chatWith);//加入线上群房间
        // Reset to 0 in onDestroy.
        DataBaseManager.currentChat = chatWith;
        groupChat = getIntent().getBooleanExtra("groupChat", false);//是否群聊
        if (groupChat) {
            // Group room name is just the group id.
            chatRoomName = chatWith + "";
            userGroup = GroupDAO.getInstance().findById(String.valueOf(chatWith));//根据id查找group
            if (userGroup != null) {
                groupId = userGroup.group_id;
            }
        } else {
            // Looks the partner up among own friends first, then in AllFriendDAO by numeric id;
            // friend stays null when neither has it.
            friend = MyFriendDAO.getInstance().findById(String.valueOf(chatWith));
            if (friend == null) {
                friend = AllFriendDAO.getInstance().findById(chatWith);
            }
            // The smaller id goes first, so both sides build the same name: user 42 chatting with
            // 7 gives "7&42", and so does 7 chatting with 42.
            if (AppConfig.getUserInfo().getUser_id() > chatWith) {
                chatRoomName = chatWith + "&" + AppConfig.getUserInfo().getUser_id();
            } else {
                chatRoomName = AppConfig.getUserInfo().getUser_id() + "&" + chatWith;
            }
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The stored text is a key into AppConstant.freMap, which supplies the period; with no
        // stored value the period is 10000 ms.
        String frequencyStr = SharedPreferencesUtil.find(this, "frequency");//发送GPS的频率
        if (!TextUtils.isEmpty(frequencyStr)) {
            frequency = AppConstant.freMap.get(frequencyStr);
        }else {
            frequency = 10000;
        }
        initView();
        getData();
        initChatMap();//初始化反查聊天地图
        // The GPS timer starts at creation only when the preference reads "1"; it is also started
        // later when DeviceActivity returns OK.
        if (SharedPreferencesUtil.find(this, "Connect_Bluetooth").equals("1")) {
            startGPSsend();
        }
        // Callbacks are registered once the window has been laid out; onDestroy removes both.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AutoChatClient.Instance().AddCallBack(ChatActivity.this);
                AutoDevice.Instance().AddCallBack(ChatActivity.this);
            }
        });
        //已连接设备时为线下模式，否则为线上模式
        changeMode(AutoBLE.Instance().getConnectedDevice() == null ? ON_LINE_MODE : OFF_LINE_MODE);
    }

    @SuppressLint("NewApi")
    private void initView() {
        // 初始化添加iFindView
        markerView = getLayoutInflater().inflate(R.layout.map_friend_marker_layout, null);
        map_friend_marker_tv = (TextView) markerView.findViewById(R.id.map_friend_marker_tv);
        map_friend_marker_iv = (ImageView) markerView.findViewById(R.id.map_friend_marker_iv);
        quhuwai_input_msg_et = (EditText) findViewById(R.id.quhuwai_input_msg_et);
        actionbar_title_tv = (TextView) findViewById(R.id.actionbar_title_tv);
        chat_ib_set = (ImageButton) findViewById(R.id.chat_ib_set);
        actionbar_title_device_btn = (ImageButton) findViewById(R.id.actionbar_title_device_btn);
        // Group chats hide the call button and title with the group note name, or "ID:" plus the
        // id when the group is not stored locally. Single chats title with the friend's display
        // name.
        if (groupChat) {// 群聊
            findViewById(R.id.qufuxian_select_img_call_btn).setVisibility(View.GONE);
            if (userGroup != null) {
                actionbar_title_tv.setText(userGroup.group_notename);
            } else {
                actionbar_title_tv.setText("ID:" + chatWith);
            }
        } else {
            actionbar_title_tv.setText(NameUtil.getName(friend));
            chat_ib_set.setImageResource(R.drawable.personal_h);
        }
        chat_input_type_text_btn = (Button) findViewById(R.id.chat_input_type_text_btn);
        chat_input_loc_cb = (CheckBox) findViewById(R.id.chat_input_loc_cb);//发送地理位置按钮
        qufaxian_more_btn = (Button) findViewById(R.id.qufaxian_more_btn);
        qufaxian_sendmsg_btn = (Button) findViewById(R.id.qufaxian_sendmsg_btn);
        quhuwai_input_msg_talkback = (Button) findViewById(R.id.quhuwai_input_msg_talkback);
        quhuwai_input_msg_voice = (RecordButton) findViewById(R.id.quhuwai_input_msg_voice);
        qufaxian_select_img = findViewById(R.id.qufaxian_select_img);
        chat_input_ll = findViewById(R.id.chat_input_ll);
        chat_viewpager = (MyViewPager) findViewById(R.id.chat_viewpager);
        content_re_id = (RelativeLayout) findViewById(R.id.content_re_id);
        dalog_re = (RelativeLayout) findViewById(R.id.dalog_re);
        groupList = (ListView) findViewById(R.id.myContent);
        new_message_prompt = (Button) findViewById(R.id.new_message_prompt);
        LayoutInflater inflater = getLayoutInflater();
        View chat_listview = inflater.inflate(R.layout.chat_listview_layout, null);//聊天view
        View chat_map_layout = inflater.inflate(R.layout.chat_map_layout, null);//地图数据view
        // The member panel layout is shown only for group chats.
        if (groupChat) {
            dalog_re.setVisibility(View.VISIBLE);
        } else {
            dalog_re.setVisibility(View.GONE);
        }//全屏按钮
        quanping_map = (Button) findViewById(R.id.quanping_map_id);
        quanping_chart = (Button) findViewById(R.id.quanping_chat_id);
        chart_re_id = (RelativeLayout) findViewById(R.id.chart_re_id);
        map_re_id = (RelativeLayout) findViewById(R.id.map_re_id);
        initmap((MapView) findViewById(R.id.new_bmapView));
        chat_map_finds_btn = (CheckBox) findViewById(R.id.chat_map_finds_btn);//地图查看finds
        // Page 0 is the chat list and page 1 the map layout; setCurrentItem(1) elsewhere switches
        // to the map.
        List<View> pagers = new ArrayList<>();// pagerViewList
        pagers.add(chat_listview);
        pagers.add(chat_map_layout);
        pagerAdapter = new ADPagerAdapter(pagers);
        chat_viewpager.setAdapter(pagerAdapter);
        // Labels stay empty until getChatRecord sees a short batch and sets them to "没有更多".
        listview_layout_lv = (MyKeyListView) chat_listview.findViewById(R.id.listview_layout_lv);
        // 不显示下拉刷新的文字
        listview_layout_lv.setPullLabel("");
        listview_layout_lv.setRefreshingLabel("");
        listview_layout_lv.setReleaseLabel("");
        // 聊天列表

        chatListAdapter = new ChatListAdapter(messageList, this, groupChat);
        listview_layout_lv.getRefreshableView().setAdapter(chatListAdapter);
        listview_layout_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!chatRecordOver) {//聊天记录未结束
                    getChatRecord();
                } else {
                    // With no more history, the refresh is still completed, through a
                    // background-then-main-thread hop instead of directly inside onRefresh.
                    doInBackgroud(new Runnable() {
                        @Override
                        public void run() {
                            doInForeground(new Runnable() {//没有更多聊天记录了
                                @Override
                                public void run() {
                                    listview_layout_lv.onRefreshComplete();
                                }
                            });
                        }
                    });
                }
            }
        });

        View chat_grouplist_left = chat_listview.findViewById(R.id.chat_grouplist_left);
        // Allocated here if findFriendList has not yet created it; the group adapter holds this
        // same list instance.
        if (listFriend == null) {
            listFriend = new ArrayList<>();
        }//所要展示的目标列表数据
        if (groupChat) {//群聊
            groupListAdapter2 = new GroupListAdapter2(listFriend, this);
            groupList.setAdapter(groupListAdapter2);//初始化群列表listView
            // Opens the member's profile for a result; position indexes friends, which shares
            // listFriend's order.
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ChatActivity.this, UserInfoHWTActivity.class);
                    intent.putExtra("userId", friends.get(position).friend_userid);
                    startActivityForResult(intent, DELETECHAT);
                }
            };
            groupList.setOnItemClickListener(listener);
        } else {
            chat_grouplist_left.setVisibility(View.GONE);
        }

        //聊天输入框输入内容变化监听
        quhuwai_input_msg_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only online mode swaps between send and more; offline mode keeps the send button
                // visible, as set by changeMode.
                if (currentMode == ON_LINE_MODE) {
                    if (TextUtils.isEmpty(s)) {
                        qufaxian_sendmsg_btn.setVisibility(View.GONE);
                        qufaxian_more_btn.setVisibility(View.VISIBLE);
                    } else {
                        qufaxian_sendmsg_btn.setVisibility(View.VISIBLE);
                        qufaxian_more_btn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //发送地理位置按钮
        chat_input_loc_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//点击
                    // A coordinate of 0 or Double.MIN_VALUE is treated as no fix; the box is
                    // unchecked again so no message is tagged with such coordinates.
                    if (QHWLocatWservice.currentLatitude == 0 || QHWLocatWservice.currentLongitude == 0 ||
                            QHWLocatWservice.currentLatitude == Double.MIN_VALUE || QHWLocatWservice.currentLongitude == Double.MIN_VALUE) {
                        T.showShort(ChatActivity.this, "定位失败");
                        chat_input_loc_cb.setChecked(false);
                    }
                }
            }
        });

        listview_layout_lv.setOnHeightListener(new MyKeyListView.OnHeightListener() {
            // Only the first keyboard close scrolls to the end; later closes leave the scroll
            // position alone.
            boolean isFrist = false;

            @Override
            public void onOpen() {
                // Opening the keyboard scrolls to the newest message and folds away the
                // image/location panel so both are not shown at once.
                listview_layout_lv.getRefreshableView().setSelection(messageList.size());
                isOpenSoftInput = true;// 键盘已打开
                if (isShowImgSelect) {// 选择图片等按钮显示状态
                    isShowImgSelect = false;// 改变显示状态
                    showImgSelect(isShowImgSelect);// 显示
                }
            }

            @Override
            public void onCluse() {
                isOpenSoftInput = false;// 键盘已关闭
                if (!isFrist) {
                    isFrist = true;
                    listview_layout_lv.getRefreshableView().setSelection(messageList.size());
                }
            }

            @Override
            public void onChang() {
                listview_layout_lv.getRefreshableView().setSelection(messageList.size());
            }
        });
        quhuwai_input_msg_voice.setOnRecordOperateListener(new RecordButton.RecordOperateListener() {

            // isError and time persist across gestures: time is the start of the last accepted
            // recording and isError marks a gesture whose down was rejected or failed.
            boolean isError = false;// 是否在fingerDown时就出错，如果是，后面的操作都不需要执行
            long time = 0;

            /** 手指在文本标签上抬起 */
            public void onUp(final boolean isConfirm) {
                if (!isError) {
                    // Very short presses are stopped 300 ms later. Down at t and up at t+120 ms
                    // calls stopVoice at about t+420 ms.
                    if (new Date().getTime() - time < 300) {
                        delayedExecute(300, new Runnable() {
                            @Override
                            public void run() {
                                stopVoice(isConfirm);
                                L.i("WZKJ", "线下录音结束 声音长度 " + (new Date().getTime() - time));
                            }
                        });
                    } else {
                        stopVoice(isConfirm);
                        L.i("WZKJ", "线下录音结束  发送录音 isConfirm   " + isConfirm);
                    }
                } else {
                    L.i("WZKJ", "录音失败");
                }
            }

            private void stopVoice(final boolean isConfirm) {
                if (isConfirm) {// 确定，发送
                    // If the dialog has already timed out, its over() callback has already stopped
                    // and sent the recording, so a late finger-up does nothing.
                    if (!RecordTimeDialog.isOver()) {
                        stopRecord();// 结束录音
                        RecordTimeDialog.close();// 关闭显示框
                        // A gesture under 1000 ms only shows "录音时间太短了" and sends nothing.
                        if (new Date().getTime() - time > 1000) {// 录制时间足够
                            VoiceRecorder instance = VoiceRecorder.Instance();
                            try {
                                // Uses the recorder's own reported length, not the gesture time; a
                                // length of 100000000 or more is reported as failure instead of
                                // being sent.
                                int time = (int) instance.getRecordTime();
                                L.i("WZKJ", "时长:" + time);
                                if (time < 100000000) {
                                    sendFileMsg(new File(VoiceRecorder.Instance().getFilePath()), true, time);
                                } else {
                                    T.showShort(ChatActivity.this, "录音失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            T.showShort(ChatActivity.this, "录音时间太短了");
                        }
                    }
                } else {// 取消
                    // Cancel stops recording and shows the cancelled dialog, which the CLOSEDIALOG
                    // message closes a second later.
                    stopRecord();// 结束录音
                    RecordTimeDialog.cancel();// 关闭显示框
                    handler.sendEmptyMessageDelayed(CLOSEDIALOG, 1000L);// 1秒后关闭
                }
            }

            public void onGoon() {
                RecordTimeDialog.setHint("手指上滑,取消发送", -1);
            }

            /** 手指在文本标签上按下 */
            public void onDown() {
                // A down less than 1000 ms after the last accepted start is rejected, and the
                // matching onUp does nothing. time is not updated then, so the next press is
                // measured from the earlier start.
                long newTime = new Date().getTime();
                // 录制时间间隔
                if (newTime - time < 1000) {
                    isError = true;
                } else {
                    time = new Date().getTime();
                    RecordTimeDialog.showTimeDialog(ChatActivity.this);// 弹出录音对话框，此时还在录制中
                    // 自动发送
                    RecordTimeDialog.setOnTimeOver(new RecordTimeDialog.OnTimeOver() {
                        @Override
                        public void over() {
                            stopRecord();// 结束录音
                            if (quhuwai_input_msg_voice.isCancel()) {
                                VoiceRecorder instance = VoiceRecorder.Instance();
                                try {
                                    // 发送录音
                                    int time = (int) instance.getRecordTime();
                                    sendFileMsg(new File(VoiceRecorder.Instance().getFilePath()), true, time);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                T.showShort(ChatActivity.this, "发送已取消");
                            }
                        }
                    });
                    // Recording file name is "chat" plus the current millisecond time.
                    Boolean isstart = startRecord("chat" + new Date().getTime());
                    if (isstart) {// 录制正常
                        isError = false;
                        T.showShort(ChatActivity.this, "正在录音");
                    } else {// 录制返回false
                        T.showShort(ChatActivity.this, "录音失败");
                        stopRecord();// 结束录音
                        RecordTimeDialog.cancel();// 关闭显示框
                        handler.sendEmptyMessageDelayed(CLOSEDIALOG, 1000L);// 1秒后关闭
                        isError = true;
                    }
                }
            }

            public void onCancel() {
                RecordTimeDialog.setHint("松开手指,取消发送", Color.RED);
            }

        });

        /** 输入框失去焦点时收起软键盘和图片选择 */
        quhuwai_input_msg_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard and folds the image/location panel.
                if (!hasFocus) {
                    imm.hideSoftInputFromWindow(quhuwai_input_msg_et.getWindowToken(), 0);
                    if (isShowImgSelect) {// 选择图片等按钮显示状态
                        isShowImgSelect = false;// 改变显示状态
                        showImgSelect(isShowImgSelect);// 显示
                    }
                }
            }
        });

        quhuwai_input_msg_talkback.setOnTouchListener(new View.OnTouchListener() {

            private long downTime;
            private boolean isError;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once the activity is finishing, any touch only pauses the online voice client.
                if (ChatActivity.this.isFinishing()) {
                    AutoChatClient.Instance().Pause();
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            long newTime = new Date().getTime();
                            // 录屏时间间隔
                            if (newTime - downTime < 1000) {
                                isError = true;
                            } else {
                                downTime = newTime;
                                isError = false;
                                // The dialog opens in state 10 and is moved to 11 on success, or
                                // to 12 or 13 on the two error results of Play.
                                TalkbackDialog.showTimeDialog(ChatActivity.this, currentInputType);
                                TalkbackDialog.changeState(10, "");
                                switch (currentInputType) {
                                    case 2:
                                        ChatClient.ChatClientResult play = AutoChatClient.Instance().Play();
                                        switch (play) {
                                            case ResultSuccess:
                                                TalkbackDialog.changeState(11, "");
                                                break;
                                            case ResultHardwareErr:
                                                TalkbackDialog.changeState(12, "");
                                                break;
                                            case ResultInterErr:
                                                TalkbackDialog.changeState(13, "");
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 3:
                                        // Offline talkback sends the current position to the
                                        // device first when the location box is checked, then
                                        // starts device voice with the same flag.
                                        if (chat_input_loc_cb.isChecked()) {
                                            AutoDevice.Instance().SendGPS(chatWith, QHWLocatWservice.currentLongitude, QHWLocatWservice.currentLatitude, 0);
                                        }
                                        /* 是否发送地理位置*/
                                        AutoDevice.Instance().StartVoice(chat_input_loc_cb.isChecked(), chatWith);
                                        L.i("WZKJ", "线下开始录音: " + " ");
                                        TalkbackDialog.changeState(11, "");
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!isError) {
                                // A release under 300 ms after the press defers stopping by 300
                                // ms, the same rule as the voice button.
                                if (new Date().getTime() - downTime < 300) {
                                    delayedExecute(300, new Runnable() {
                                        @Override
                                        public void run() {
                                            actiong_up();
                                        }
                                    });
                                } else {
                                    actiong_up();
                                }
                            }
                            break;
                    }
                }
                // Returning false leaves the touch event unconsumed.
                return false;
            }

            // Closes the dialog and stops the transport matching currentInputType. A null from
            // Pause(0) or false from StopVoice(0) is treated as a failed recording and shown as a
            // permission hint.
            private void actiong_up() {
                TalkbackDialog.close();
                switch (currentInputType) {
                    case 2:
                        if (AutoChatClient.Instance().Pause(0) == null) {
                            Toast.makeText(getApplicationContext(), "请检查你的设置或者安全管理应用，因为没有权限，录音不成功", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 3:
                        if (!AutoDevice.Instance().StopVoice(0)) {
                            Toast.makeText(getApplicationContext(), "请检查你的设置或者安全管理应用，因为没有权限，录音不成功", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }

            }

        });

        //聊天列表监听
        chatListAdapter.setOnAgainSend(new ChatListAdapter.OnChatListAdapterListener() {
            @Override
            public void send(final int item) {
                //发送失败 弹出重新发送
                final ConfirmDialog confirmDialog = new ConfirmDialog(ChatActivity.this);
                confirmDialog.setTitle("重新发送");
                confirmDialog.setContent("消息发送失败,是否重新发送?");
                confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        // Converts the adapter position to a list index: 10 messages and position
                        // 2 give index 7.
                        SCChatMsg msg = messageList.get(messageList.size() - item - 1);
                        // When SimpleChat is offline the retry only toasts; the message keeps its
                        // failed status.
                        if (!SimpleChat.Instance().isOnline()) {
                            T.showShort(ChatActivity.this, "发送失败.");
                        } else {
                            // Voice (1) and image (2) must be uploaded again, so they are shown as
                            // sending (status 2) first. Text (0) is marked sent, resent, stored
                            // and the list reloaded to its newest batch.
                            if (msg.type == 1 || msg.type == 2) {
                                //图片、语音要先上传服务器
                                msg.sendStatus = 2;
                                chatListAdapter.notifyDataSetChanged(); // 更新列表
                                sendAgainFileMsg(msg);
                            } else if (msg.type == 0) {
                                msg.sendStatus = 0;
                                //序列化成json字符串
                                SimpleChat.Instance().SendMessage(msg.getContentJson(), msg.chatWith, groupChat);
                                DataBaseManager.Instance().upDateMessage(msg);
                                updateMessageList();
                            }
                        }

                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.cancel();
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void deleteItem(int item) {
                // Deletes from the database and the in-memory list using the same position
                // conversion, then rebuilds all markers so no marker points at the removed
                // message.
                SCChatMsg msg = messageList.get(messageList.size() - item - 1);
                instance = DataBaseManager.Instance();
                instance.deleteMessage(msg);
                messageList.remove(messageList.size() - item - 1);
                chatListAdapter.notifyDataSetChanged(); // 更新列表
                updateFindMarker();

            }

            @Override
            public void mapShow(int item) {
                SCChatMsg msg = messageList.get(messageList.size() - item - 1);
                // Only messages with a location have a marker. The map pans to it and opens the
                // same info window a tap would.
                if (msg.flg) {
                    Marker marker = markerMsgMap.get(msg);
                    if (marker != null) {
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLng(marker.getPosition());
                        mBaiduMap.animateMapStatus(u);
                        markerClick(marker);
                    }
                }
            }
        });

        //地图查看localFind
        chat_map_finds_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Visibility is applied by rebuilding all location markers with the new flag.
                findIsVisible = isChecked;
                updateFindMarker();
            }
        });

        //地图显示
        if (getIntent().getBooleanExtra("mapMode", false)) {
            chat_viewpager.setCurrentItem(1);
        }


    }

    /**
     * Posts to the main thread because upload callbacks call it from a background thread. Clearing
     * first makes getChatRecord start again from the newest batch, so older pages loaded by
     * pulling are dropped.
     */
    private void updateMessageList() {
        doInForeground(new Runnable() {
            @Override
            public void run() {
                messageList.clear();
                getChatRecord();
            }
        });

    }

    /**
     * Both slide animations are rebuilt on every click; the base class handles the click first.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        /*聊天与地图缩放动画*/
        TranslateAnimation mapToDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mapToDown.setDuration(300L);
        TranslateAnimation chartToUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        chartToUp.setDuration(300L);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.quanping_map_id:
                // With both panes showing, the chat pane slides up and is hidden when the
                // animation ends. With the map hidden and chat showing, both are shown again.
                // Other combinations are left unchanged.
                int mapVisibility = map_re_id.getVisibility();
                int chartVisibility = chart_re_id.getVisibility();
                if (mapVisibility == View.VISIBLE && chartVisibility == View.VISIBLE) {
                    chart_re_id.startAnimation(chartToUp);//chart 上移 消失
                    chartToUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            chart_re_id.setVisibility(View.GONE);
                        }
                    });
                } else if (mapVisibility == View.GONE && chartVisibility == View.VISIBLE) {
                    map_re_id.setVisibility(View.VISIBLE);
                    chart_re_id.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.quanping_chat_id:
                // Also hides the new-message prompt. With both panes showing, the map slides down
                // and is hidden; in any other state both panes are shown.
                new_message_prompt.setVisibility(View.GONE);
                mapVisibility = map_re_id.getVisibility();
                chartVisibility = chart_re_id.getVisibility();
                if (mapVisibility == View.VISIBLE && chartVisibility == View.VISIBLE) {
                    map_re_id.startAnimation(mapToDown);//map 下移 消失
                    mapToDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            map_re_id.setVisibility(View.GONE);
                        }
                    });
                } else {//地图未显示
                    chart_re_id.setVisibility(View.VISIBLE);
                    map_re_id.setVisibility(View.VISIBLE);
                }
                break;
            // The prompt appears when a message arrives while only the map shows; tapping it
            // restores both panes.
            case R.id.new_message_prompt://点击新消息提示
                map_re_id.setVisibility(View.VISIBLE);
                chart_re_id.setVisibility(View.VISIBLE);
                new_message_prompt.setVisibility(View.GONE);
                break;

            case R.id.qufaxian_pager_bar_map://切换为地图
                chat_viewpager.setCurrentItem(1);
                break;
            case R.id.chat_input_type_text_btn://点击输入法切换按钮
                showSelectInputTypeDialog();
                break;

            case R.id.qufaxian_more_btn://点击展示/隐藏，发送地址、拍照、照片等功能图标
                isShowImgSelect = !isShowImgSelect;// 改变显示状态
                showImgSelect(isShowImgSelect);
                break;
            case R.id.qufaxian_sendmsg_btn://文本发送
                // Trimmed, so whitespace-only input sends nothing.
                String message = quhuwai_input_msg_et.getText().toString().trim();
                if (!"".equals(message)) {// 发送文本消息
                    // The text goes to the device and, below, to SimpleChat, whatever the current
                    // mode.
                    AutoDevice.Instance().SendText(chatWith, message);
                    SCChatMsg msg = new SCChatMsg();
                    if (groupChat) {
                        // Group messages use the stored group's id when the group is known
                        // locally, else chatWith; single chats use the friend's user id.
                        msg.chatWith = userGroup != null ? userGroup.group_id : chatWith;
                    } else {
                        msg.chatWith = friend.friend_userid;
                    }
                    msg.content = message;
                    msg.fromSelf = true;
                    msg.groupChat = groupChat;
                    // Status 0 means sent, 1 means failed; an offline send is stored as failed so
                    // the adapter can offer a retry.
                    if (SimpleChat.Instance().isOnline()) {
                        msg.sendStatus = 0;
                    } else {
                        msg.sendStatus = 1;
                    }
                    msg.timeInterval = System.currentTimeMillis();
                    msg.type = 0;
                    // Checked location attaches the current coordinates and, when available, the
                    // district name; flg is what later puts the message on the map.
                    if (chat_input_loc_cb.isChecked()) {//发送地理位置
                        msg.flg = true;
                        msg.longitude = QHWLocatWservice.currentLongitude;
                        msg.latitude = QHWLocatWservice.currentLatitude;
                        if (QHWLocatWservice.addressDetail != null) {
                            msg.location = QHWLocatWservice.addressDetail.district;//发送位置
                        }
                    }
                    // Stored first, then serialized and sent.
                    ChatEngine.saveChatMsg(getApplicationContext(), msg);
                    //序列化成json字符串
                    SimpleChat.Instance().SendMessage(msg.getContentJson(), msg.chatWith, groupChat);
                    // Index 0 keeps newest-first order; through the position conversion it becomes
                    // the last adapter row, which the scroll brings into view.
                    messageList.add(0, msg);
                    chatListAdapter.notifyDataSetChanged(); // 更新列表
                    listview_layout_lv.getRefreshableView().smoothScrollToPosition(messageList.size());
                    // Clearing the text makes the TextWatcher bring back the more button in online
                    // mode. The location box is unchecked so the next message is untagged unless
                    // checked again.
                    quhuwai_input_msg_et.setText("");
                    chat_input_loc_cb.setChecked(false);
                    // 地图上添加发送消息
                    addFindMarker(msg);
                }

                break;
            case R.id.qufuxian_select_img_camera_btn://拍照
                Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The target file is kept in imageFile because the camera reply carries no path;
                // onActivityResult sends that same file.
                imageFile = new File(AppConstant.getSd_img(), "QHW_" + AppConstant.sdf.format(new Date()) + "_"
                        + System.currentTimeMillis() + ".jpg");
                // The authority must equal the package name plus ".fileprovider", matching the
                // app's declared FileProvider.
                Uri imguri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                startActivityForResult(intents, 1265156);// 拍照请求码
                break;
            case R.id.qufuxian_select_img_photo_btn://选择照片
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("image/*");
                // The gallery reply is resolved to a file path in onActivityResult.
                startActivityForResult(intent1, 1656498);// 选择照片请求码
                break;
            case R.id.qufuxian_select_img_call_btn://语音拨号
                startActivity(new Intent(ChatActivity.this, CallActivity.class).putExtra("userId", chatWith).putExtra("state", 101));
                break;
            case R.id.actionbar_title_device_btn://连接伴侣
                Intent mIntent = new Intent(this, DeviceActivity.class);
                startActivityForResult(mIntent, CONNECT_BLUETOOTH);
                break;
            case R.id.chat_ib_set://设置
                // 群聊跳转到群聊设置界面，单聊跳转到对方详情
                if (groupChat) {
                    Intent intent = new Intent(this, ChatSettingActivity.class);
                    intent.putExtra("groupId", chatWith);
                    startActivityForResult(intent, DELETECHAT);//等待结果返回
                } else {
                    Intent dintent = new Intent(this, PeopleDetailedActivity.class);
                    DarensBean darensBean = new DarensBean();
                    darensBean.setUser_id(chatWith);
                    dintent.putExtra("darensBean", darensBean);
                    startActivity(dintent);

                }
                break;
            case R.id.qufaxian_pager_bar_list://切换为列表
                chat_viewpager.setCurrentItem(0);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void showImgSelect(boolean isShowImgSelect) {
        if (isShowImgSelect) {// 显示
            imm.hideSoftInputFromWindow(quhuwai_input_msg_et.getWindowToken(), 0);
            qufaxian_select_img.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(qufaxian_more_btn, "rotation", 0F, 45F).setDuration(400L).start();
        } else {// 隐藏
            qufaxian_select_img.setVisibility(View.GONE);
            ObjectAnimator.ofFloat(qufaxian_more_btn, "rotation", 45F, 0F).setDuration(400L).start();
        }

    }

    /**
     * 展示选择输入模式对话框
     */
    private void showSelectInputTypeDialog() {
        // The popup receives the current type and mode and reports the chosen type back to
        // changeInputType.
        ChatPopupWindow.show(this, chat_input_type_text_btn, currentInputType, currentMode,
                new ChatPopupWindow.OnTypeClickListener() {

                    @Override
                    public void onClick(int type) {
                        changeInputType(type);
                    }
                });
    }

    /**
     * Configured in onCreate, briefly started and stopped in changeInputType for types 1 and 3,
     * and stopped by mHandler message 1.
     */
    MediaRecorder myRecorder;

    /**
     * 切换输入模式
     *
     * @param type 0 文字，1 语音，2 线上对讲，3 线下对讲
     */
    private void changeInputType(int type) {
        // Any exception in the switch is swallowed. currentInputType is set before any UI work, so
        // the type is recorded even if a later step throws.
        try {
            currentInputType = type;
            switch (type) {

                case 0:
                    chat_input_type_text_btn.setBackgroundResource(R.drawable.chat_input_text_btn_selector);
                    quhuwai_input_msg_et.setVisibility(View.VISIBLE);// 文字输入
                    quhuwai_input_msg_voice.setVisibility(View.GONE);// 语音输入
                    quhuwai_input_msg_talkback.setVisibility(View.GONE);// 语音对讲
                    break;
                case 1:
                    try {
                        // Starts and stops myRecorder on a fixed file, then deletes that file; any
                        // exception is printed and the switch continues.
                        File saveFilePath = new File("/storage/emulated/0/XIONGRECORDERS/test.amr");
                        myRecorder.setOutputFile(saveFilePath.getAbsolutePath());
                        myRecorder.prepare();
                        myRecorder.start();
                        myRecorder.setOnErrorListener(null);
                        myRecorder.stop();
                        saveFilePath.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imm.hideSoftInputFromWindow(quhuwai_input_msg_et.getWindowToken(), 0);// 隐藏软键盘
                    imm.hideSoftInputFromWindow(quhuwai_input_msg_et.getWindowToken(), 0);// 隐藏软键盘
                    isShowImgSelect = false;// 隐藏图片选择
                    showImgSelect(isShowImgSelect);// 隐藏图片选择
                    chat_input_type_text_btn.setBackgroundResource(R.drawable.chat_input_dj_btn_selector);
                    quhuwai_input_msg_voice.setVisibility(View.VISIBLE);// 语音输入
                    quhuwai_input_msg_et.setVisibility(View.GONE);// 文字输入
                    quhuwai_input_msg_talkback.setVisibility(View.GONE);// 语音对讲
                    break;
                case 2:
                    imm.hideSoftInputFromWindow(quhuwai_input_msg_et.getWindowToken(), 0);// 隐藏软键盘
                    isShowImgSelect = false;// 隐藏图片选择
                    showImgSelect(isShowImgSelect);// 隐藏图片选择
                    chat_input_type_text_btn.setBackgroundResource(R.drawable.chat_input_yy_btn_selector);
                    quhuwai_input_msg_voice.setVisibility(View.GONE);// 语音输入
                    quhuwai_input_msg_et.setVisibility(View.GONE);// 文字输入
                    quhuwai_input_msg_talkback.setVisibility(View.VISIBLE);// 语音对讲

                    ConfirmDialog confirmDialog1 = new ConfirmDialog(this);

                    // The prompt appears only when the voice server is not connected.
                    // changeMode(ON_LINE_MODE) below runs at once without waiting for the answer,
                    // and cancelling returns to text input.
                    if (!AutoChatClient.Instance().isConnected()) {
                        confirmDialog1.setContent("未连接语音服务器,是否开启对讲?");
                        confirmDialog1.setButtonText("确定", "取消");

                        confirmDialog1.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                            @Override
                            public void onConfirm() {
                                // Builds the room name with the same rule as chatRoomName, for
                                // example "7&42".
                                String romName;
                                if (groupChat) {
                                    romName = chatWith + "";
                                } else if (AppConfig.getUserInfo().getUser_id() > chatWith) {
                                    romName = chatWith + "&" + AppConfig.getUserInfo().getUser_id();
                                } else {
                                    romName = AppConfig.getUserInfo().getUser_id() + "&" + chatWith;
                                }
                                AutoChatClient.Instance().TryExitVoiceRoom(romName);//尝试进入房间监听公共频道（当前已退出的情况下）
                            }

                            @Override
                            public void onCancel() {
                                changeInputType(0);

                            }
                        });
                        confirmDialog1.show();
                    }

                    changeMode(ON_LINE_MODE);//切换到在线模式
                    break;

                case 3:
                    try {
                        // Same brief start/stop of myRecorder as type 1, on a different fixed
                        // file.
                        File saveFilePath = new File("/storage/emulated/0/XIONGRECORDERS/test1.amr");
                        myRecorder.setOutputFile(saveFilePath.getAbsolutePath());
                        myRecorder.prepare();
                        myRecorder.start();
                        myRecorder.setOnErrorListener(null);
                        myRecorder.stop();
                        saveFilePath.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ConfirmDialog confirmDialog = new ConfirmDialog(this);

                    // Without a connected device, confirming opens DeviceActivity for a result and
                    // cancelling returns to text input. This case does not change the mode.
                    if (AutoBLE.Instance().getConnectedDevice() == null) {
                        confirmDialog.setContent("未连接伴侣,开启线下对讲,去开启?");
                        confirmDialog.setButtonText("确定", "取消");

                        confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                            @Override
                            public void onConfirm() {
                                Intent mIntent = new Intent(ChatActivity.this, DeviceActivity.class);
                                startActivityForResult(mIntent, CONNECT_BLUETOOTH);
                            }

                            @Override
                            public void onCancel() {
                                changeInputType(0);
                            }
                        });
                        confirmDialog.show();
                    }

                    imm.hideSoftInputFromWindow(quhuwai_input_msg_et.getWindowToken(), 0);// 隐藏软键盘
                    isShowImgSelect = false;// 隐藏图片选择
                    showImgSelect(isShowImgSelect);// 隐藏图片选择
                    chat_input_type_text_btn.setBackgroundResource(R.drawable.chat_input_yy_btn_selector);
                    quhuwai_input_msg_voice.setVisibility(View.GONE);// 语音输入
                    quhuwai_input_msg_et.setVisibility(View.GONE);// 文字输入
                    quhuwai_input_msg_talkback.setVisibility(View.VISIBLE);// 语音对讲
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; cancelled picks and shots send nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1656498: // 选择照片
                    String filePath = URIUtil.getImageAbsolutePath(this, data.getData());
                    // imageFile is cleared when the path cannot be resolved.
                    // sendImageMsg shows 图片获取失败 only when it is null.
                    if (filePath != null) {
                        imageFile = new File(filePath);
                    } else {
                        imageFile = null;
                    }

                    sendImageMsg(imageFile);
                    break;
                case 1265156: // 拍照
                    // Sends the file created when the camera was launched.
                    sendImageMsg(imageFile);
                    break;
                case CONNECT_BLUETOOTH:// 连接伴侣成功
                    startGPSsend();
                    break;
                case DELETECHAT://聊天界面删除聊天记录 或 解散讨论组
                    // The settings or profile screen returns 14 when this chat should close;
                    // otherwise getChatRecord appends the next batch without clearing the list.
                    if (data.getIntExtra("result", 0) == 14) {
                        finish();
                    } else {
                        getChatRecord();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Sends a compressed copy when possible, otherwise the original file.
     */
    private void sendImageMsg(File file) {
        if (file != null) {
            try {
                String path = file.getAbsolutePath();
                String[] split = path.split("/");
                // The last path segment becomes the copy's name: "/x/QHW_a.jpg" gives
                // "small_QHW_a.jpg" in the system image folder.
                String filename = split[split.length - 1];
                String newFileName = AppConstant.getSd_img_sys().getAbsolutePath() + "/small_" + filename;
                // The compressor receives 720 and 1280 as its size bounds. The copy is written as
                // JPEG at quality 100, and if compress returns false or the output cannot be
                // opened the original file is sent.
                Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(path, 720, 1280);
                boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(newFileName));
                if (compress) {
                    sendFileMsg(new File(newFileName), false, 0);
                } else {
                    sendFileMsg(file, false, 0);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                sendFileMsg(file, false, 0);
            }
        } else {
            T.showShort(this, "图片获取失败");
        }
    }

    /**
     * Voice shorter than 1000 ms is rejected; images pass time 0 and are never rejected here.
     */
    public void sendFileMsg(File file, boolean isRecord, int time) {
        if (isRecord && time < 1000) {
            T.showShort(this, "录音时间太短");
        } else {
            SCChatMsg msg = new SCChatMsg();
            if (groupChat) {
                msg.chatWith = userGroup != null ? userGroup.group_id : chatWith;
            } else {
                msg.chatWith = friend.friend_userid;
            }
            // Content holds the local path and status 2 marks it as sending, until upDateFile
            // replaces both.
            msg.content = file.getAbsolutePath();
            msg.fromSelf = true;
            msg.groupChat = groupChat;
            msg.timeLength = time;
            msg.sendStatus = 2;
            msg.timeInterval = System.currentTimeMillis();
            msg.type = isRecord ? 1 : 2;// 1语音，2图片

            // Location tagging works as for text messages, read from the same checkbox.
            boolean checked = chat_input_loc_cb.isChecked();
            if (checked) {
                msg.flg = true;
                msg.longitude = QHWLocatWservice.currentLongitude;
                msg.latitude = QHWLocatWservice.currentLatitude;
                if (QHWLocatWservice.addressDetail != null) {
                    msg.location = QHWLocatWservice.addressDetail.district;//发送位置
                }
            }

            // The message is saved and shown before the upload starts, so the list shows it as
            // sending right away.
            ChatEngine.saveChatMsg(getApplicationContext(), msg);
            messageList.add(0, msg);
            chatListAdapter.notifyDataSetChanged(); // 更新列表
            listview_layout_lv.getRefreshableView().smoothScrollToPosition(messageList.size());
            upDateFile(file, isRecord, msg);

        }
    }

    private void sendAgainFileMsg(SCChatMsg msg) {
        // A retry needs the local file; if it no longer exists the message is deleted and the list
        // reloaded.
        File file = new File(msg.content);
        if (file.exists()) {
            upDateFile(file, msg.type == 1, msg);
        } else {
            T.showShort(this, "消息异常,已删除该消息");
            DataBaseManager.Instance().deleteMessage(msg);
            updateMessageList();
        }
    }

    public void upDateFile(final File file, final boolean isRecord, final SCChatMsg msg) {
        chat_input_loc_cb.setChecked(false);
        if (file != null && TextUtils.isEmpty(file.getAbsolutePath()) && file.getAbsolutePath().startsWith("/chat/")) {
            msg.sendStatus = 0;
            DataBaseManager.Instance().upDateMessage(msg);
            updateMessageList();
        } else {
            // Multipart form: voice goes in "record.aac" with type "2", images in "img.img" with
            // type "1"; "source" is "2" and "userId" is the logged-in user's id.
            final RequestParams params = new RequestParams();
            if (isRecord) {
                params.addBodyParameter("record.aac", file);
            } else {
                params.addBodyParameter("img.img", file);
            }
            params.addBodyParameter("type", isRecord ? "2" : "1");//type  1图片，2录音
            params.addBodyParameter("source", "2");
            params.addBodyParameter("userId", AppConfig.getUserInfo().getUser_id() + "");
            // A blocking upload on a background thread. Success and failure both end with a
            // database update and a list reload, which posts itself back to the main thread.
            doInBackgroud(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtils http = new HttpUtils();
                        ResponseStream sendSync = http.sendSync(HttpRequest.HttpMethod.POST,
                                "http://www.outdoor-app.example/uploadFile.do", params);
                        // Only HTTP 200 counts as success. The server's link is parsed from the
                        // JSON body by resultImgUpLoad.
                        if (sendSync.getStatusCode() == 200) {
                            String readString = sendSync.readString();
                            L.i("文件上传成功");
                            String urlstr = resultImgUpLoad(readString);

                            if (isRecord) {
                                // Voice files are registered with FileUtil's cache under the
                                // returned link. Images are written to the image loader's disk
                                // cache keyed by the full URL from MyURL.getImageUrl.
                                FileUtil.addCache(file, urlstr);
                            } else {
                                DiscCacheAware discCache = imageLoader.getDiscCache();
                                discCache.save(MyURL.getImageUrl(urlstr), new java.io.FileInputStream(file), null);
                            }

                            // Content switches from the local path to the server link and status
                            // to 0. markerClick relies on this status to choose between local path
                            // and URL.
                            msg.content = urlstr;
                            msg.sendStatus = 0;
                            SimpleChat.Instance().SendMessage(msg.getContentJson(), msg.chatWith, groupChat);
                            addFindMarker(msg);
                        } else {
                            L.i("文件上传失败");
                            // Status 1 marks the message failed, which lets the adapter offer a
                            // resend.
                            msg.sendStatus = 1;
                        }
                        DataBaseManager.Instance().upDateMessage(msg);
                        updateMessageList();
                    } catch (Exception e) {
                        L.e("文件上传异常");
                        e.printStackTrace();
                        // Any exception, including a parse error, marks the message failed and
                        // still stores it and reloads the list.
                        msg.sendStatus = 1;
                        DataBaseManager.Instance().upDateMessage(msg);
                        updateMessageList();
                    }
                }
            });
        }
    }

    private String resultImgUpLoad(String result) {
        // A resultCode of "0" takes resultList[0].url, so
        // {"resultCode":"0","resultList":[{"url":"a.jpg"}]} returns "a.jpg". Any other code shows
        // the "message" field and returns null.
        JSONObject jsonObject = JSON.parseObject(result);
        String message = jsonObject.getString("message");
        String resultCode = jsonObject.getString("resultCode");
        String string;
        if ("0".equals(resultCode)) {//正确
            string = jsonObject.getJSONArray("resultList").getJSONObject(0).getString("url");

        } else {//错误
            T.showShort(this, message);
            string = null;
        }
        return string;
    }

    private Timer timer;
    private TimerTask timertask;

    //按设定的频率定时发送定位信息
    private void startGPSsend() {
        // Runs only when the chat target was resolved. An existing timer is cancelled first, which
        // discards its task, so calls from onCreate and after a device connects leave one timer
        // running.
        if ((groupChat && userGroup != null) || (!groupChat && friend != null)) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Scheduled with a 1000 ms delay and a period of frequency; with 10000 ticks come at
            // about 1 s, 11 s, 21 s. Ticks without a fix only log, and the timer keeps running.
            timertask = new TimerTask() {
                @Override
                public void run() {
                    if (QHWLocatWservice.currentLatitude == 0 || QHWLocatWservice.currentLongitude == 0 ||
                            QHWLocatWservice.currentLatitude == Double.MIN_VALUE || QHWLocatWservice.currentLongitude == Double.MIN_VALUE) {
                        L.e("定位失败_聊天");
                    } else {
                        SCChatMsg msg = new SCChatMsg();
                        if (groupChat) {
                            // The group branch reads userGroup directly, which the guard above
                            // ensures is non-null.
                            msg.chatWith = userGroup.group_id;
                        } else {
                            msg.chatWith = friend.friend_userid;
                        }
                        msg.fromSelf = true;
                        msg.groupChat = groupChat;
                        msg.timeInterval = System.currentTimeMillis();
                        msg.latitude = QHWLocatWservice.currentLatitude;
                        msg.longitude = QHWLocatWservice.currentLongitude;
                        if (QHWLocatWservice.addressDetail != null) {
                            msg.location = QHWLocatWservice.addressDetail.district;
                        }
                        // Type 5 marks a position report. It is not saved or added to messageList,
                        // only handed to the main-thread handler for sending.
                        msg.type = 5;// GPS消息
                        Message handlerMsg = new Message();
                        handlerMsg.what = SEND_GPS_MSG;
                        Bundle data = new Bundle();
                        data.putString("msg", msg.getContentJson());
                        data.putLong("id", msg.chatWith);
                        handlerMsg.setData(data);
                        handler.sendMessage(handlerMsg);
                    }


                }
            };
            // delay：延迟启动时间（毫秒）
            // period：每次重复的间隔（毫秒）
            timer.schedule(timertask, 1000, frequency);
        }
    }

    @Override
    public void onRecvNotice(String noticeName, Object obj) {
        if (noticeName.equals("ONRECV_CHATMSG_BROADCAST")) {//收到聊天消息
            int mapVisibility = map_re_id.getVisibility();
            int chartVisibility = chart_re_id.getVisibility();
            // The new-message prompt appears only when the map pane shows and the chat pane is
            // hidden.
            if (mapVisibility == View.VISIBLE && chartVisibility == View.GONE) {//地图模式
                new_message_prompt.setVisibility(View.VISIBLE);
            }
            SCChatMsg msg = (SCChatMsg) obj;
            // Position reports move or create a sender marker and never enter the message list. In
            // groups the marker key is mucWith, in single chats chatWith; reports whose mucWith
            // equals the current username are skipped.
            if (msg.type == 5) {// GPS消息
                if (!AppConfig.getUserInfo().getUsername().equals(msg.mucWith)) {
                    //本人发送的不接收
                    addFriendMarker(groupChat ? msg.mucWith : msg.chatWith, msg.longitude, msg.latitude);
                }
            } else {
                long id;// 当前聊天id
                if (groupChat) {
                    // Same id rule as outgoing messages, so only messages for the open chat are
                    // appended; others are dropped here.
                    id = userGroup != null ? userGroup.group_id : chatWith;
                } else {
                    id = friend.friend_userid;
                }
                if (msg.chatWith == id) {//只处理当前聊天的消息
                    // Inserted at index 0 like outgoing messages; its location marker is added one
                    // at a time instead of rebuilding all.
                    messageList.add(0, msg);
                    chatListAdapter.notifyDataSetChanged();//更新列表
                    listview_layout_lv.getRefreshableView().smoothScrollToPosition(messageList.size());
                    addFindMarker(msg);
                }
            }
        } else if (noticeName.equals("ONRECV_SYSMSG_BROADCAST")) {//收到系统消息
        }
    }

    private void addFriendMarker(long id, double longitude, double latitude) {
        if (null != mBaiduMap) {
            LatLng ll = new LatLng(latitude, longitude);
            // Known ids just move their marker. New markers need a name: group members come from
            // the cache, then AllFriendDAO, and unknown ids get no marker; single chats accept
            // only the partner's id.
            if (friendMarkerMap.containsKey(id)) {//存在
                friendMarkerMap.get(id).setPosition(ll);
            } else {
                Friend groupFriend = null;
                if (groupChat) {
                    groupFriend = gruopMap.get(id);
                    if (groupFriend == null) {
                        groupFriend = AllFriendDAO.getInstance().findById(id);
                    }
                    if (groupFriend == null) {
                        return;
                    } else {
                        map_friend_marker_tv.setText(NameUtil.getName(groupFriend));
                    }
                } else {
                    if (id != friend.friend_userid) {
                        return;
                    } else {
                        map_friend_marker_tv.setText(NameUtil.getName(friend));
                    }
                }

                // Label and icon are set on the shared template right before it is rendered, so
                // this marker bitmap shows this sender.
                map_friend_marker_iv.setImageResource(R.drawable.location_n);
                Bitmap bitmap = ViewUtil.view2Bitmap(markerView);
                BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);
                // Anchored at the icon's center, at z-index 9, and draggable.
                OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd)
                        .zIndex(9).draggable(true).anchor(0.5f, 0.5f);
                Marker friendMarker = (Marker) mBaiduMap.addOverlay(ooA);
                friendMarkerMap.put(id, friendMarker);
            }

        }
    }

    /**
     * Holds every location marker currently on the map, so updateFindMarker can remove them all
     * before rebuilding.
     */
    private List<Marker> finds = new ArrayList<>();//用于管理随时变化的finds库  用于隐藏显示功能

    private void updateFindMarker() {
        // Removes all location markers and clears both lookup maps, then recreates one marker per
        // location-tagged message in messageList, keeping finds, msgMarkerMap and markerMsgMap in
        // step.
        if (null != mBaiduMap) {
            if (null != mBaiduMap) {
                for (Marker marker : finds) {
                    marker.remove();
                }
                finds.clear();
                msgMarkerMap.clear();
                markerMsgMap.clear();

                for (SCChatMsg msg : messageList) {
                    if (msg.flg) {//存在地理位置信息，添加到地图
                        Friend groupFriendFind = null;
                        // Group labels use the cached member name; otherwise own messages use the
                        // logged-in user's name and others use the friend's name.
                        if (groupChat) {
                            groupFriendFind = gruopMap.get(msg.mucWith);
                            if (groupFriendFind != null) {
                                map_friend_marker_tv.setText(NameUtil.getName(gruopMap.get(msg.mucWith)));//群友头像find
                            } else {
                                if (msg.fromSelf) {
                                    map_friend_marker_tv.setText(NameUtil.getName(AppConfig.getUserInfo()));//自己发送的find
                                } else {
                                    map_friend_marker_tv.setText(NameUtil.getName(friend));
                                }
                            }
                        } else {
                            map_friend_marker_tv.setText(NameUtil.getName(friend));
                        }
                        map_friend_marker_iv.setImageResource(R.drawable.find);
                        Bitmap bitmap = ViewUtil.view2Bitmap(markerView);

                        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);
                        LatLng ll = new LatLng(msg.latitude, msg.longitude);
                        // An anchor of (0.5, 0.8) places the point near the bottom of the icon,
                        // unlike the centered position markers.
                        OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd)
                                .zIndex(9).draggable(true).anchor(0.5f, 0.8f);

                        Marker friendMarker = (Marker) mBaiduMap.addOverlay(ooA);
                        // Markers are created even when hidden. With finds hidden, any open info
                        // window is closed too.
                        friendMarker.setVisible(findIsVisible);//显示或隐藏
                        msgMarkerMap.put(friendMarker, msg);
                        markerMsgMap.put(msg, friendMarker);
                        finds.add(friendMarker);
                        if (!findIsVisible) {
                            mBaiduMap.hideInfoWindow();
                        }
                    }
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Keyed by user id, or -1 for the gathering-point marker that markerClick checks for.
     */
    private Map<Long, Marker> findMarkerMap = new HashMap<>();
    private Map<Long, Marker> friendMarkerMap = new HashMap<>();//位置共享  经纬度map
    /**
     * Two maps link messages and markers in both directions: markerClick goes from marker to
     * message, mapShow from message to marker.
     */
    private Map<SCChatMsg, Marker> markerMsgMap = new HashMap<>();//消息map转换为marker
    private BitmapDescriptor friendBd;
    private BitmapDescriptor findBd;//查找图标
    private Map<Marker, SCChatMsg> msgMarkerMap = new HashMap<>();//marker 转换为信息

    /**
     * 初始化地图状态
     */
    private void initMapStatus() {
        // The view fits every location marker, position marker and marker in findMarkerMap, plus
        // the user's own position when there is a fix, into the map view's current size.
        if (null != mBaiduMap) {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker info : finds) {
                LatLng ll = info.getPosition();
                builder.include(ll);
            }
            Collection<Marker> values = findMarkerMap.values();
            for (Marker info : values) {
                LatLng ll = info.getPosition();
                builder.include(ll);
            }
            Collection<Marker> values2 = friendMarkerMap.values();
            for (Marker info : values2) {
                LatLng ll = info.getPosition();
                builder.include(ll);
            }
            if (QHWLocatWservice.currentLatitude != 0 && QHWLocatWservice.currentLongitude != 0 &&
                    QHWLocatWservice.currentLatitude != Double.MIN_VALUE && QHWLocatWservice.currentLongitude != Double.MIN_VALUE) {
                builder.include(new LatLng(QHWLocatWservice.currentLatitude,
                        QHWLocatWservice.currentLongitude));
            }
            LatLngBounds bounds = builder.build();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLngBounds(bounds, mMapView.getWidth(),
                            mMapView.getHeight());
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * 初始化地图 用于查看聊天显示的地图
     */
    private void initChatMap() {
        // One info-window view is inflated once and reused for every marker, so each click must
        // reset which sections show. The voice animation starts reset to its first frame.
        mapWindow = getLayoutInflater().inflate(R.layout.map_chat_info_window_layout, null);
        map_chat_info_window_ll = mapWindow.findViewById(R.id.map_chat_info_window_ll);
        map_chat_info_window_anim = (ImageView) mapWindow.findViewById(R.id.map_chat_info_window_anim);
        map_chat_info_window_img = (ImageView) mapWindow.findViewById(R.id.map_chat_info_window_img);
        map_chat_info_window_tv = (TextView) mapWindow.findViewById(R.id.map_chat_info_window_tv);
        map_chat_info_window_text = (TextView) mapWindow.findViewById(R.id.map_chat_info_window_text);
        map_chat_info_window_btn = (Button) mapWindow.findViewById(R.id.map_chat_info_window_btn);
        drawable = (AnimationDrawable) map_chat_info_window_anim.getDrawable();
        drawable.stop();
        drawable.selectDrawable(0);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                markerClick(marker);
                // Returning false leaves the map's own marker handling in place after the info
                // window is shown.
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                // Tapping a point of interest or empty map hides any open info window.
                mBaiduMap.hideInfoWindow();
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
            }
        });
    }

    private MediaPlayer mapPlayer;

    @SuppressLint("NewApi")
    public void markerClick(final Marker marker) {
        if (friendMarkerMap.containsKey(-1L) && friendMarkerMap.get(-1L).equals(marker)) {
            map_chat_info_window_text.setText("集合点");
            map_chat_info_window_text.setVisibility(View.VISIBLE);
            map_chat_info_window_img.setVisibility(View.GONE);
            map_chat_info_window_ll.setVisibility(View.GONE);
            final LatLng latlng = friendMarkerMap.get(-1L).getPosition();
            map_chat_info_window_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation starts only with a valid fix, from "我的位置" to the gathering point;
                    // without a fix it shows "定位失败".
                    if (QHWLocatWservice.currentLatitude != 0 && QHWLocatWservice.currentLongitude != 0 &&
                            QHWLocatWservice.currentLatitude != Double.MIN_VALUE && QHWLocatWservice.currentLongitude != Double.MIN_VALUE) {
                        BaiduNaviManager.getInstance().launchNavigator(ChatActivity.this,
                                QHWLocatWservice.currentLatitude, QHWLocatWservice.currentLongitude, "我的位置",
                                latlng.latitude, latlng.longitude, "集合点", 2, true, 1,
                                new BaiduNaviManager.OnStartNavigationListener() {

                                    @Override
                                    public void onJumpToNavigator(Bundle configParams) {
                                        Intent intent = new Intent(ChatActivity.this, BNavigatorActivity.class);
                                        intent.putExtras(configParams);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onJumpToDownloader() {
                                    }
                                });
                    } else {
                        T.showShort(ChatActivity.this, "定位失败");
                    }
                }
            });
            // The window sits 40dp above the marker position, converted through DensityConstant.
            InfoWindow mInfoWindow = new InfoWindow(mapWindow, latlng, -DensityConstant.getInstance().getDp40(this));
            mBaiduMap.showInfoWindow(mInfoWindow);
            drawable.stop();
        } else if (msgMarkerMap.containsKey(marker)) {
            final SCChatMsg msg = msgMarkerMap.get(marker);
            // Each branch sets the visibility of the text, image and voice sections, because the
            // reused window may still show the previous marker's section.
            if (msg.type == 0) {//文本
                map_chat_info_window_text.setText(msg.content);
                map_chat_info_window_text.setVisibility(View.VISIBLE);
                map_chat_info_window_img.setVisibility(View.GONE);
                map_chat_info_window_ll.setVisibility(View.GONE);

            } else if (msg.type == 2) {//图片
                map_chat_info_window_img.setVisibility(View.VISIBLE);
                map_chat_info_window_text.setVisibility(View.GONE);
                map_chat_info_window_ll.setVisibility(View.GONE);
                try {
                    // Shows the shrunken server image; if building the URL or displaying throws,
                    // the app logo is shown instead.
                    imageLoader.displayImage(MyURL.getImageUrlShrink(msg.content), map_chat_info_window_img, DisplayImageOptionsConstant.getOptions(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    map_chat_info_window_img.setImageResource(R.drawable.logo_img);
                }

                map_chat_info_window_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChatActivity.this, ImagePagerActivity.class);
                        ArrayList<String> urls = new ArrayList<>();
                        // Status other than 0 means sending or failed, so content is still a local
                        // path; sent messages hold a server name that MyURL expands.
                        if (msg.sendStatus != 0) {//发送中或发送失败显示本地图片
                            urls.add(msg.content);
                        } else {
                            urls.add(MyURL.getImageUrl(msg.content));
                        }
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", 0);
                        startActivity(intent);
                    }
                });

            } else if (msg.type == 1) {//语音
                // Rounds milliseconds to whole seconds: 1499 gives (1499+500)/1000 = 1, 1500 gives
                // 2, shown as "2s".
                map_chat_info_window_tv.setText(new StringBuilder().append((msg.timeLength + 500) / 1000).append("s").toString());
                map_chat_info_window_img.setVisibility(View.GONE);
                map_chat_info_window_text.setVisibility(View.GONE);
                map_chat_info_window_ll.setVisibility(View.VISIBLE);
                map_chat_info_window_ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A tap during playback stops it and resets the animation; otherwise the
                        // file is downloaded first, then played with a new MediaPlayer.
                        if (mapPlayer != null && mapPlayer.isPlaying()) {
                            mapPlayer.stop();
                            drawable.stop();
                            drawable.selectDrawable(0);
                        } else {
                            FileUtil.downloadFile(msg.content, new RequestCallBack<File>() {

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    mapPlayer = new MediaPlayer();
                                    try {
                                        mapPlayer.setDataSource(responseInfo.result.getAbsolutePath());
                                        mapPlayer.prepare();
                                        mapPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if (drawable != null) {
                                                    drawable.stop();
                                                    drawable.selectDrawable(0);
                                                }
                                            }
                                        });
                                        // The animation runs with playback and returns to its
                                        // first frame on completion.
                                        drawable.start();
                                        mapPlayer.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                }
                            });
                        }
                    }
                });

            }

            map_chat_info_window_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QHWLocatWservice.currentLatitude != 0 && QHWLocatWservice.currentLongitude != 0 &&
                            QHWLocatWservice.currentLatitude != Double.MIN_VALUE && QHWLocatWservice.currentLongitude != Double.MIN_VALUE) {
                        String name;
                        // The destination name follows the marker label rules, except own messages
                        // are named "我".
                        if (groupChat) {
                            if (gruopMap.get(msg.mucWith) != null) {
                                name = NameUtil.getName(gruopMap.get(msg.mucWith));//群友标记find
                            } else {
                                if (msg.fromSelf) {
                                    name = "我";
                                } else {
                                    name = NameUtil.getName(friend);
                                }
                            }
                        } else {
                            name = NameUtil.getName(friend);
                        }
                        BaiduNaviManager.getInstance().launchNavigator(ChatActivity.this,
                                QHWLocatWservice.currentLatitude, QHWLocatWservice.currentLongitude, "我的位置",
                                msg.latitude, msg.longitude, name, 2, true, 1,
                                new BaiduNaviManager.OnStartNavigationListener() {

                                    @Override
                                    public void onJumpToNavigator(Bundle configParams) {
                                        Intent intent = new Intent(ChatActivity.this, BNavigatorActivity.class);
                                        intent.putExtras(configParams);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onJumpToDownloader() {
                                    }
                                });
                    } else {
                        T.showShort(ChatActivity.this, "定位失败");
                    }
                }
            });
            LatLng ll = marker.getPosition();
            InfoWindow mInfoWindow = new InfoWindow(mapWindow, ll, -DensityConstant.getInstance().getDp40(this));
            mBaiduMap.showInfoWindow(mInfoWindow);
            drawable.stop();
        } else {
            mBaiduMap.hideInfoWindow();
        }
    }

    /**
     * 为带地理位置的消息在地图上添加标记
     *
     * @param msg
     */
    private void addFindMarker(SCChatMsg msg) {
        // Adds one marker without rebuilding. It labels own group messages "我", while
        // updateFindMarker uses the user's name, so a later rebuild can change that label.
        if (msg.flg) {//存在地理位置信息，添加到地图
            Friend groupFriendFind = null;
            if (groupChat) {
                groupFriendFind = gruopMap.get(msg.mucWith);
                if (groupFriendFind != null) {
                    map_friend_marker_tv.setText(NameUtil.getName(gruopMap.get(msg.mucWith)));//群友头像find
                } else {
                    if (msg.fromSelf) {
                        map_friend_marker_tv.setText("我");
                    } else {
                        map_friend_marker_tv.setText(NameUtil.getName(friend));
                    }
                }
            } else {
                map_friend_marker_tv.setText(NameUtil.getName(friend));
            }
            map_friend_marker_iv.setImageResource(R.drawable.find);
            Bitmap bitmap3 = ViewUtil.view2Bitmap(markerView);
            BitmapDescriptor bd3 = BitmapDescriptorFactory.fromBitmap(bitmap3);
            LatLng ll3 = new LatLng(msg.latitude, msg.longitude);
            OverlayOptions ooA3 = new MarkerOptions().position(ll3).icon(bd3).zIndex(9).draggable(true).anchor(0.5f, 0.8f);

            Marker friendMarker = (Marker) mBaiduMap.addOverlay(ooA3);
            friendMarker.setVisible(findIsVisible);
            finds.add(friendMarker);
            // Registered in both lookup maps, so mapShow and markerClick find it before the next
            // rebuild.
            msgMarkerMap.put(friendMarker, msg);
            markerMsgMap.put(msg, friendMarker);
            if (!findIsVisible) {
                mBaiduMap.hideInfoWindow();
            }
        }

    }

    @Override
    protected void onStart() {
        // Runs on every return to the screen: marks this chat as current, resets its unread count,
        // and picks device talkback (3) or text (0) depending on whether a device is connected.
        super.onStart();
        MyApplication.currentChat = chatWith;
        DataBaseManager.Instance().resetChatNotices(chatWith);//重置聊天未读消息
        actionbar_title_device_btn.setImageResource(AutoBLE.Instance().getConnectedDevice() != null ? R.drawable.weizhi_device_h : R.drawable.weizhi_device_n);
        // 切换输入模式
        if (AutoBLE.Instance().getConnectedDevice() == null) {
            changeInputType(0);
        } else {
            changeInputType(3);
        }
        // 切换到指定模式
        int mode;
        if (AutoBLE.Instance().getConnectedDevice() == null) {
            mode = ON_LINE_MODE;
        } else {
            mode = OFF_LINE_MODE;
        }
        // A mismatch is handled by direction: switching to online shows a confirm dialog and
        // changes mode only on confirm, while switching to offline happens at once and the unshown
        // dialog is never used.
        if (currentMode != mode) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            if (mode == ON_LINE_MODE) {
                dialog.setContent("设备已断开切换为线上模式");
                dialog.setButtonText("确定", null);
                dialog.show();
            } else {
                changeMode(mode);
            }
            final int selectedMode = mode;
            dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
                @Override
                public void onConfirm() {
                    changeMode(selectedMode);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Refreshes the title from MyFriendDAO so a changed note name appears. The local variable
        // shadows the field, so the friend field itself is not updated.
        if (!groupChat) {
            Friend friend = MyFriendDAO.getInstance().findById(String.valueOf(chatWith));
            if (friend != null) {
                actionbar_title_tv.setText(NameUtil.getName(friend));
            }
        }

    }

    /**
     * 切换模式
     *
     */
    private void changeMode(int mode) {
        // Buttons change only on a real switch, but currentMode is assigned every time.
        if (mode != currentMode) {
            switch (mode) {
                case ON_LINE_MODE:
                    qufaxian_more_btn.setVisibility(View.VISIBLE);// 显示更多按钮
                    // Online mode hides send only when the input is empty, matching the
                    // TextWatcher rule.
                    String inputStr = quhuwai_input_msg_et.getText().toString();
                    if (TextUtils.isEmpty(inputStr)) {
                        qufaxian_sendmsg_btn.setVisibility(View.GONE);
                    }
                    break;
                case OFF_LINE_MODE:
                    // Offline mode always shows send and never the more panel button.
                    qufaxian_more_btn.setVisibility(View.GONE);// 隐藏更多按钮，显示发送按钮
                    qufaxian_sendmsg_btn.setVisibility(View.VISIBLE);
                    break;
            }
        }
        currentMode = mode;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The location service is started on every resume. Both notices are registered here and
        // removed in onDestroy.
        startService(new Intent(this, QHWLocatWservice.class));
        NoticeCenter.Instance().AddDelegate("ONRECV_CHATMSG_BROADCAST", this);
        NoticeCenter.Instance().AddDelegate("ONRECV_SYSMSG_BROADCAST", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the current-chat marker set in onStart, so notifications elsewhere treat this
        // chat as closed while the screen is hidden; any map voice playback is stopped.
        MyApplication.currentChat = 0;
        if (mapPlayer != null && mapPlayer.isPlaying()) {
            mapPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases players, unregisters every delegate and callback, cancels the GPS timer, clears
        // the current chat and empties friends.
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        VoicePlayer.Instance().Stop();

        NoticeCenter.Instance().RemoveDelegate(this);
        if (chatListAdapter != null) {
            chatListAdapter.onDestory();
        }
        AutoChatClient.Instance().RemoveCallBack(this);
        AutoDevice.Instance().RemoveCallBack(this);
        if (timer != null) {
            timer.cancel();
        }
        if (timertask != null) {
            timertask.cancel();
        }
        DataBaseManager.currentChat = 0;
        friends.clear();
    }

    @Override
    public void OnConnectChanged(boolean connected) {//语音服务器连接状态回调
        // A lost voice-server connection drops back to text input, switched on the main thread.
        if (!connected) {
            doInForeground(new Runnable() {
                @Override
                public void run() {
                    changeInputType(0);
                }
            });
        }
    }

    @Override
    public void OnSrcReport(final boolean busy, final String User) {
        // Acts only when this chat is the current talkback target. A busy speaker shows a popup
        // with their name and disables hold-to-talk until the speaker is idle.
        if (chatWith == HWTfragment.currentTalkback) {
            doInForeground(new Runnable() {
                @Override
                public void run() {
                    if (busy) {
                        Friend f = MyFriendDAO.getInstance().findById(User);
                        NotificationPopupWindow.show(ChatActivity.this,
                                NameUtil.getName(f) + " 线上发言中...",
                                quhuwai_input_msg_et, 1);
                        quhuwai_input_msg_voice.setEnabled(false);//按住说话 不可用

                    } else {
                        NotificationPopupWindow.close();
                        quhuwai_input_msg_voice.setEnabled(true);//按住说话 可用
                    }
                }
            });
        }

    }

    /**
     * Device text, GPS and SOS callbacks are accepted but not handled on this screen.
     */
    @Override
    public void OnRecvText(long srcMac, long dstMac, String txt) {
    }

    @Override
    public void OnRecvGPS(long srcMac, long dstMac, double Longitude, double Latitude, double Altitude) {
    }

    @Override
    public void OnRecvSOS(long srcMac, double Longitude, double Latitude, double Altitude) {
    }

    @Override
    public void OnVoiceReport(final boolean busy, final boolean canPlay, long srcMac, long dstMac) {
        // While someone speaks through the device, both hold-to-talk and talkback are disabled; an
        // idle report re-enables them and closes the popup.
        if (busy) {
            Friend findById = MyFriendDAO.getInstance().findById(String.valueOf(srcMac));
            NotificationPopupWindow.show(ChatActivity.this,
                    NameUtil.getName(findById) + " 线下发言中...",
                    quhuwai_input_msg_et, 2);
            quhuwai_input_msg_voice.setEnabled(false);//按住说话 不可用
            quhuwai_input_msg_talkback.setEnabled(false);//对讲 不可用
        } else {
            NotificationPopupWindow.close();
            quhuwai_input_msg_voice.setEnabled(true);//按住说话 可用
            quhuwai_input_msg_talkback.setEnabled(true);//对讲 可用

        }

    }

    @Override
    public void OnCallResult(long dstMac, int type) {
    }

    public double getDistance(double lat1, double lon1, double lat2, double lon2) {
        // Returns the distance in metres between the two points from Location.distanceBetween,
        // widened from float to double; callers round it.
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    @Override
    public void OnRecvVoice(long srcMac, long dstMac, byte[] voice, boolean find, double Longitude, double Latitude, double Altitude) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity and finishes this screen instead of only returning. Every key,
        // back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
            return false;
        }
        return false;
    }

}
