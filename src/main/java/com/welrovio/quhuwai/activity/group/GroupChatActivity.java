/*
 * Runs a group chat screen on the Tencent IM SDK: it opens the group conversation named by the
 * intent's groupID, lists its messages through GroupChatListAdapter, and sends text, recorded
 * voice and photos into it. Every send goes through sendMessageOnLine, whose callback reloads the
 * newest MAX_PAGE_NUM messages with loadMessageNew. The same reload runs on resume and when
 * NoticeCenter posts a new-message notice, while a pull-down prepends older history through
 * loadMessageOld. messageList is shared by the adapter and all loaders and holds one ChatEntity
 * per message element, so row indexes count elements, not messages. The open conversation and its
 * peer are published in AppConfig and cleared when the screen is left.
 */
package com.welrovio.quhuwai.activity.group;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.adapter.GroupChatListAdapter;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.bean.ShareInfo;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.FriendDAO;
import com.welrovio.quhuwai.db.MyGroupDAO;
import com.welrovio.quhuwai.im.ChatEntity;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.myListener.OnClickReSendListener;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.views.MyMsgListView;
import com.welrovio.quhuwai.views.album.ImageBucketChooseActivity;
import com.welrovio.quhuwai.views.album.model.ImageItem;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;
import com.welrovio.quhuwai.activity.customview.MyImagePagerActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天交互界面
 *
 */
public class GroupChatActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code for the album pick started from the share dialog; its result goes to
	 * addAccredit rather than being sent straight into the chat.
	 */
	public static final int SELECT_ALBUM = 88;
	/**
	 * Request code for the system-camera shot started from the share dialog; it is handled apart
	 * from FOR_START_CAMERA_ONLINE, which sends the photo directly.
	 */
	public static final int SELECT_CAMERA = 80;
	
	/**
	 * Request code for the album pick whose returned paths are each sent at once as image
	 * messages.
	 */
	private static final int FOR_SELECT_PHOTO_ONLINE = 1000;
	
	/**
	 * Request code for the direct camera shot; the result is read from mStrPhotoPath, not from the
	 * returned intent.
	 */
	private static final int FOR_START_CAMERA_ONLINE = 1001;
	
	private LinearLayout group_chat_more;
	private Button group_chat_input_more_btn;//+号按钮
	
	private LinearLayout group_chat_input_type_zone;//加号选项操作区域
	private Button group_chat_input_type_btn;//输入类型按钮(语音电台按钮)
	
	private EditText group_chat_input_msg;
	private Button group_chat_input_voice;//语音按钮
	private Button group_chat_send_btn;//发送
	private LinearLayout duijiang_tip;//电台说话提示
	private TextView duijiang_tip_content;
	private MyMsgListView groupMsgList;
	
	private SwipeRefreshLayout mSwipe;
	
	/**
	 * Static, so it is shared across every instance of this screen; getAvailableSize subtracts its
	 * size from MAX_IMAGE_SIZE.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	public static List<ImageItem> fxMDataList = new ArrayList<ImageItem>() ;//分享图片
	public ArrayList<File> imageFiles;
	/**
	 * Upper bound passed to the album picker for direct photo sends; FX_MAX_IMAGE_SIZE limits the
	 * share flow to one image.
	 */
	private int MAX_IMAGE_SIZE = 9;
	private int FX_MAX_IMAGE_SIZE = 1;
	
	/**
	 * One entry per message element, filled by loadMessageNew and loadMessageOld and read by the
	 * adapter, so it must be created in initGroup before any loader or listener touches it.
	 */
	private List<ChatEntity> messageList;
	private GroupChatListAdapter chatListAdapter;
	private String groupID;
	private MyGroup myGroup;
	private ImageButton in_dis_set;
	
	private TIMConversation conversation;//当前聊天会话
	
	private boolean push = false;//是否推送消息进入群聊界面
	
	private float latitude;
	private float longitude;
	
	private InputMethodManager inputKeyBoard;
	
	
	
	/**
	 * Order matters: myGroup is loaded before initView because the title and settings button
	 * depend on it, and initGroup builds chatListAdapter before initViewEvent registers listeners
	 * on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat_activity);
		groupID = getIntent().getStringExtra("groupID");
		push = getIntent().getBooleanExtra("push", false);
		// Fetches the group's members up front, keyed by the groupID taken from the intent.
		IMDataHelper.getGroupMember(groupID);//取数据群成员
		myGroup = MyGroupDAO.getInstance().findById(groupID);
		
		// Opens the group conversation for this ID; every send and history fetch in this screen
		// goes through this object.
		conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupID);
		AppConfig.currentConversation = conversation;
		AppConfig.Peer = conversation.getPeer();
		
		// initView must come first since initViewEvent uses the views it looks up.
		initView();
		initGroup();
		initViewEvent();
	}
	
	/**
	 * Created once on the first resume and reused, so the same delegate object can be removed
	 * again in onPause.
	 */
	private NoticeCenter.NoticeDelegate noticeDelegate = null;
	/**
	 * Reloads the newest messages on every resume unless the shared Flg.isfresh flag was cleared,
	 * as showShareInfoAndImg does before opening the gallery; in that case one reload is skipped
	 * and the flag is set back to true.
	 */
	@Override
	public void onResume() {
		super.onResume();
		chatListAdapter.notifyDataSetChanged();
		if(Flg.isfresh){
			loadMessageNew(MAX_PAGE_NUM);
		}else{
			Flg.isfresh = true;
		}
		// The delegate acts only on the new-message notice; the two voice talk notices it is also
		// registered for fall through without effect.
		if(noticeDelegate == null){
			noticeDelegate = new NoticeCenter.NoticeDelegate() {
				@Override
				public void onRecvNotice(String noticeName, Object obj) {
					if("ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG".equals(noticeName)){
						loadMessageNew(MAX_PAGE_NUM);
					}
				}
			};
		}
		// Registered here and removed in onPause, so notices reach this screen only while it is in
		// the foreground.
		NoticeCenter.Instance().AddDelegate(
				"ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG", noticeDelegate);
		NoticeCenter.Instance().AddDelegate(
				"OFF_LINE_VOICE_MSG_TALK_START", noticeDelegate);
		NoticeCenter.Instance().AddDelegate(
				"OFF_LINE_VOICE_MSG_TALK_END", noticeDelegate);
	}
	
	/**
	 * Stops and frees the adapter's static player so voice playback does not continue after the
	 * screen leaves the foreground, and unhooks the notice delegate.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(noticeDelegate != null){
			NoticeCenter.Instance().RemoveDelegate(noticeDelegate);
		}
		// The player is a static field on the adapter, so it is set to null after release to keep
		// later code from using a released instance.
		if(chatListAdapter != null && GroupChatListAdapter.mPlayer != null){
			GroupChatListAdapter.mPlayer.stop();
			GroupChatListAdapter.mPlayer.release();
			GroupChatListAdapter.mPlayer = null;
		}
	}
	
	/**
	 * Clears the published conversation and peer before leaving so other code no longer sees this
	 * group as the open chat.
	 */
	@Override
	public void back(View v) {
		super.back(v);
		AppConfig.Peer = null;
		AppConfig.currentConversation = null;
		// When the screen was opened from a push, it navigates to MainActivity instead of simply
		// finishing.
		if(push){
			startActivity(new Intent(this, MainActivity.class));
		}else{
			finish();
		}
	}

	/**
	 * Clears the same AppConfig globals as back(), covering exits that do not pass through it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig.Peer = null;
		AppConfig.currentConversation = null;
	}
	
	
	/**
	 * Looks up all the views used later; myGroup must already be loaded, since the title and the
	 * settings button depend on it.
	 */
	private void initView(){
		group_chat_more = (LinearLayout) findViewById(R.id.group_chat_more);
		group_chat_send_btn = (Button) findViewById(R.id.group_chat_send_btn);
		group_chat_input_more_btn = (Button) findViewById(R.id.group_chat_input_more_btn);
		group_chat_input_type_zone = (LinearLayout) findViewById(R.id.group_chat_input_type_zone);
		group_chat_input_type_btn = (Button) findViewById(R.id.group_chat_input_type_btn);
		groupMsgList = (MyMsgListView) findViewById(R.id.group_chat_msglist);
		group_chat_input_msg = (EditText) findViewById(R.id.group_chat_input_msg);
		group_chat_input_voice = (Button) findViewById(R.id.group_chat_input_voice);
		duijiang_tip = (LinearLayout) findViewById(R.id.duijiang_tip);
		duijiang_tip_content = (TextView) findViewById(R.id.duijiang_tip_content);
		inputKeyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		this.in_dis_set = (ImageButton) findViewById(R.id.in_dis_set);
		// With no locally stored group the title is left empty and the settings button keeps its
		// layout visibility.
		if(myGroup != null){
			((TextView)findViewById(R.id.group_chat_title)).setText(myGroup.group_notename);
			// The settings button is shown only for group_type 1 and hidden for any other type.
			if(myGroup.getGroup_type() == 1){
				in_dis_set.setVisibility(View.VISIBLE);
			}else{
				in_dis_set.setVisibility(View.GONE);
			}
		}else{
			((TextView)findViewById(R.id.group_chat_title)).setText("");
		}
	}
	
	
	/**
	 * Wires the touch, scroll, refresh, resend, tap and text listeners; it reads chatListAdapter,
	 * so initGroup must have run first.
	 */
	private void initViewEvent(){
		
		//对讲事件
		group_chat_input_voice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press and release work as push-to-talk: ACTION_DOWN starts recording and
				// ACTION_UP stops it and sends the file if stopRecording accepts it.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					duijiang_tip.setVisibility(View.VISIBLE);
					duijiang_tip_content.setText("线上语音录制中..");
					startRecordingOnline();
					break;
				case MotionEvent.ACTION_UP:
					duijiang_tip.setVisibility(View.INVISIBLE);
					
					// A false result covers both a failed stop and a recording under two seconds,
					// so a short press shows the "too short" toast and also this retry dialog.
					boolean canSendMsg = stopRecording();
					if (canSendMsg) {
						sendSoundOnLine(mPttFile.getAbsolutePath());
					}else {
						showMsgDialog("趣户外", "录音失败，请重试", null);
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the button's normal touch
				// handling still runs.
				return false;
			}
		});
		//监听键盘弹出事件
		groupMsgList.setOnHeightListener(new MyMsgListView.OnHeightListener() {
			// When the list height changes, for example as the keyboard opens or closes, the list
			// scrolls past its last row to keep the newest message in view.
			@Override
			public void onOpen() {
				groupMsgList.setSelection(messageList.size());
			}
			@Override
			public void onClose() {
				groupMsgList.setSelection(messageList.size());
			}
			@Override
			public void onChang() {
				groupMsgList.setSelection(messageList.size());
			}
		});
		
		//下拉刷新事件
		mSwipe = (SwipeRefreshLayout) this.findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// A pull-down fetches older history, which loadMessageOld prepends; the refresh spinner is
		// stopped in its callback.
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadMessageOld();
			}
		});

		//重发消息
		chatListAdapter.setOnClickReSendListener(new OnClickReSendListener() {
			@Override
			public void clickReSend(int id) {
				// The id is a row index; since one message can produce several rows, a resend
				// sends the row's whole TIMMessage again, not just that element.
				if(messageList != null && messageList.size() > id){
					TIMMessage timMessage = messageList.get(id).message;
					sendMessageOnLine(timMessage);
				}
			}
		});
		//显示分享条目，图片
		chatListAdapter.setOnClickViewIDListener(new OnClickViewIDListener() {
			@Override
			public void OnClickView(int position) {
				// Only image rows and share rows open the gallery; text, voice and tips rows
				// ignore the tap here, since voice playback is handled inside the row.
				if(messageList != null && messageList.size() > position){
					ChatEntity msg = messageList.get(position);
					TIMElem elem = msg.elem;
					if (TIMElemType.Text == elem.getType()) {//普通文本内容类型
						///内容不需要响应点击事件
					} else if (TIMElemType.Image == elem.getType()) {//图片内容类型
						showShareInfoAndImg(position);
					} else if (TIMElemType.Sound == elem.getType()) {//语音内容类型
						//语音消息点击播放由item子控件自己处里此处不需要做任务响应
					} else if (TIMElemType.Custom == elem.getType()) {//自定义内容类型
						TIMCustomElem customElem = (TIMCustomElem)elem;
						if ("OFF_LINE_VOICE_MSG".equals(customElem.getDesc())) {
							//语音消息点击播放由item子控件自己处里此处不需要做任务响应
						} else if("精彩发现消息".equals(customElem.getDesc()) || "QU_FIND_MSG".equals(customElem.getDesc())){//精彩发现条目
							showShareInfoAndImg(position);
						}
					} else if (TIMElemType.GroupTips == elem.getType()) {//群tips内容类型
					} else if (TIMElemType.SNSTips == elem.getType()) {//系统tips内容类型
					}
				}
			}
		});
		// The click listener only checks myGroup and does nothing else.
		this.in_dis_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myGroup != null){
				}
			}
		});
		
		//监听输入框变化
		group_chat_input_msg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-blank text hides the plus button and its panel and shows send; blank or
				// whitespace-only text brings the plus button back and hides send.
				if (!"".equals(s.toString().trim())) {
					group_chat_input_more_btn.setVisibility(View.GONE);
					group_chat_more.setVisibility(View.GONE);
					group_chat_input_more_btn.setBackgroundResource(R.drawable.find_add_selector);
					group_chat_send_btn.setVisibility(View.VISIBLE);
				} else {
					group_chat_input_more_btn.setVisibility(View.VISIBLE);
					group_chat_send_btn.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 展示视频条目和图片
	 */
	private void showShareInfoAndImg(int position){
		// Builds a gallery of every image row and every share row in the list and opens it at the
		// tapped row's entry.
		if (messageList != null && messageList.size() > position) {
			ArrayList<ShareBeanListFound> infoList = new ArrayList<ShareBeanListFound>();
			// Maps the tapped row index to a gallery index: for rows [text, image, share, image]
			// and position 3, three items are added and currentId ends at 2.
			int currentId = 0;
			int count = messageList.size();
			for(int i=0; i<count; i++){
				ChatEntity msg = messageList.get(i);
				TIMElem elem = msg.elem;
				if (TIMElemType.Image == elem.getType()) {
					ShareBeanListFound shareBeanListFound = new ShareBeanListFound();
					TIMImageElem imgElem = (TIMImageElem)elem;
					for (TIMImage image : imgElem.getImageList()) {
						// Uses the URL of the Large variant only; if there is none, the entry is
						// still added with no image URL.
						if (image.getType() == TIMImageType.Large) {
							shareBeanListFound.fp_img = image.getUrl();
							shareBeanListFound.content_type = 2;
							break;
						}
					}
					infoList.add(shareBeanListFound);
					// currentId is updated only when the tapped row itself produced a gallery
					// entry; otherwise it stays 0 and the gallery opens at its first item.
					if (position == i) {
						currentId = infoList.size() - 1;
					}
				}
				if (TIMElemType.Custom == elem.getType()) {
					TIMCustomElem customElem = (TIMCustomElem)elem;
					ShareBeanListFound shareBeanListFound = new ShareBeanListFound();
					// Custom rows count only when their description marks them as a share message;
					// other custom rows add no entry and do not shift the index.
					if("精彩发现消息".equals(customElem.getDesc()) || "QU_FIND_MSG".equals(customElem.getDesc())){//精彩发现条目
						String shareInfoJson = "";
						// If the payload cannot be decoded as UTF-8 the whole method returns and
						// no gallery opens.
						try {
							shareInfoJson = new String(customElem.getData(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							return;
						}
						ShareInfo shareInfo = JSON.parseObject(shareInfoJson,ShareInfo.class);
						shareBeanListFound.fp_address = shareInfo.address;
						if(shareInfo.type == 1){
							shareBeanListFound.fp_video = shareInfo.videoUrl;
						}else{
							shareBeanListFound.fp_video = "";
						}
						shareBeanListFound.fp_img = shareInfo.imgUrl;
						shareBeanListFound.content_type = 1;
						shareBeanListFound.fp_video = shareInfo.videoUrl;
						shareBeanListFound.praiseCnt = 0;
						shareBeanListFound.discussCnt = 0;
						shareBeanListFound.fp_id = shareInfo.fp_id;
						//从本地数据库里取到好友信息
						Friend fried = FriendDAO.getInstance().findById(String.valueOf(shareInfo.userId));
						if(fried != null){
							shareBeanListFound.setFriendfromFriend(fried);
						}
						// crtime is told apart by digit count: ten digits or fewer is read as
						// seconds and multiplied by 1000, so 1500000000 becomes 1500000000000 ms,
						// while longer values are read as milliseconds already.
						String dd = shareInfo.crtime + "";
						if(dd.length() <= 10){
							long date = Long.parseLong(dd);
							shareBeanListFound.fp_time = DateUtil.getFormatedDateTime("yyyy-MM-dd HH:mm", date*1000);
							shareBeanListFound.fp_content = shareInfo.content;
						}else{
							long date = Long.parseLong(dd);
							shareBeanListFound.fp_time = DateUtil.getFormatedDateTime("yyyy-MM-dd HH:mm", date);
							shareBeanListFound.fp_content = shareInfo.content;
						}
						
						
						infoList.add(shareBeanListFound);
						if (position == i) {
							currentId = infoList.size() - 1;
						}
					}
				}
			}
			// When no image or share rows exist, nothing is opened.
			if (infoList.size() > 0) {
				Intent intent = new Intent(GroupChatActivity.this,MyImagePagerActivity.class);
				intent.putExtra("currentId", currentId);
				intent.putExtra("datas", infoList);
				// Clears the shared flag so the onResume that follows the gallery skips one reload
				// and keeps the list position.
				Flg.isfresh = false;
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 初始化群聊界面相关的数据
	 */
	private void initGroup() {
		// Creates the shared list and hands the same instance to the adapter, so loaders change it
		// in place and then notify the adapter.
		messageList = new ArrayList<ChatEntity>();
		chatListAdapter = new GroupChatListAdapter(messageList, GroupChatActivity.this, String.valueOf(groupID));
		groupMsgList.setAdapter(chatListAdapter);
	}
	
	/**
	 * Handles the buttons wired from the layout; each case is keyed by the clicked view's id.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.group_chat_set://群设置
			Intent intent = new Intent(GroupChatActivity.this, ChatSettingActivity.class);
			intent.putExtra("groupId", groupID);
			if(myGroup != null){
				intent.putExtra("creat_userid", myGroup.creat_userid);
			}
			startActivity(intent);
			break;
		case R.id.group_chat_input_type_btn://对讲按钮点击
			// Toggles between typing and push-to-talk; the text field is cleared on each switch so
			// no draft survives into the other mode.
			if(inputStatue == 0){
				//显示语音录入按钮
				group_chat_input_type_btn.setBackgroundResource(R.drawable.chat_input_dj_btn_selector);
				group_chat_input_msg.setText("");
				group_chat_input_msg.setVisibility(View.GONE);
				group_chat_input_voice.setVisibility(View.VISIBLE);
				inputStatue = 1;
			}else{
				//显示键盘输入按钮
				group_chat_input_type_btn.setBackgroundResource(R.drawable.chat_input_text_btn_selector);
				group_chat_input_msg.setText("");
				group_chat_input_msg.setVisibility(View.VISIBLE);
				group_chat_input_voice.setVisibility(View.GONE);
				inputStatue = 0;
			}
			break;
		case R.id.group_chat_input_more_btn:
			// Shows or hides the extra-actions panel and rotates the plus button 45 degrees over
			// 400 ms in step, so it turns into a cross while the panel is open.
			if (group_chat_more.getVisibility() == View.GONE) {
				group_chat_more.setVisibility(View.VISIBLE);
				ObjectAnimator.ofFloat(group_chat_input_more_btn, "rotation", 0f,45f).setDuration(400).start();
			} else {
				group_chat_more.setVisibility(View.GONE);
				ObjectAnimator.ofFloat(group_chat_input_more_btn, "rotation", 45f,0f).setDuration(400).start();
			}
			break;
		case R.id.group_chat_send_btn://消息发送按钮
			sendTextOnLine();
			break;
		case R.id.group_chat_camera_btn://相机按钮
			startCamera();
			break;
		case R.id.group_chat_photo_btn://相册按钮
			selectPhotoOnLine();
			break;
		case R.id.group_chat_find_btn://精彩发现
			{
				// Offers three ways to start a share post: short video, system camera, or album.
				SelectDialog selectDialog = new SelectDialog(this);
				selectDialog.setTitle("请选择");
				selectDialog.setItem("小视频", "拍照", "相册");
				selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
					
					@Override
					public void click(int item) {
						switch(item){
						case 0:{//视频
							Intent intent = new Intent(GroupChatActivity.this, VideoNewActivity.class);
							intent.putExtra("source", "2");
							if(myGroup != null){
								intent.putExtra("act_id", myGroup.act_id);
								// An act_id of 0 marks a plain group, which gets the ybsource
								// suffix on the title; any other value marks an activity group
								// with the hdsource suffix.
								if(myGroup.act_id.longValue() == 0){//群发
									intent.putExtra("act_title", myGroup.group_notename + "_#ybsource");
								}else{//活动群
									intent.putExtra("act_title", myGroup.group_notename + "_#hdsource");
								}
							}
							intent.putExtra("tagid", groupID);
							intent.putExtra("isgroup", "0");
							startActivityForResult(intent, 2);
							}
							break;
						case 1:{//拍照：使用系统相机
							Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The file name joins the shared date format and the current
							// milliseconds, so two shots in the same formatted time still get
							// different names.
							File imageFile = new File(AppConfig.getSd_img(), "/huq_"
									+ AppConstant.sdf.format(new Date()) + "_"
									+ System.currentTimeMillis() + ".jpg");
							imageFiles = new ArrayList<File>();
							imageFiles.add(imageFile);
							// The output file is passed as a content URI through the app's
							// FileProvider authority, package name plus ".fileprovider", instead
							// of as a raw file path.
							Uri imguri = FileProvider.getUriForFile(GroupChatActivity.this, getPackageName() + ".fileprovider", imageFile);
							intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
							startActivityForResult(intents, SELECT_CAMERA);
							}
							break;
						case 2:{//相册
							Intent xcintent = new Intent(GroupChatActivity.this,
									ImageBucketChooseActivity.class);
							// Limits the album picker to FX_MAX_IMAGE_SIZE, which is one image,
							// for a share post.
							xcintent.putExtra("can_add_image_size", FX_MAX_IMAGE_SIZE);
							xcintent.putExtra("numbe", FX_MAX_IMAGE_SIZE);
							startActivityForResult(xcintent, SELECT_ALBUM);
							}
							break;
						default:
							break;
						}
					}
				});
			}
			break;
		// Switches to typing mode and closes the type chooser without changing inputStatue.
		case R.id.group_chat_input_type_txt:
			group_chat_input_type_btn.setBackgroundResource(R.drawable.chat_input_text_btn_selector);
			group_chat_input_msg.setVisibility(View.VISIBLE);
			group_chat_input_voice.setVisibility(View.GONE);
			group_chat_input_type_zone.setVisibility(View.GONE);
			break;
		// Hides the keyboard first so it does not cover the push-to-talk button that is about to
		// be shown.
		case R.id.group_chat_input_type_voice:
			hideMsgIputKeyboard();
			group_chat_input_type_btn.setBackgroundResource(R.drawable.chat_input_dj_btn_selector);
			group_chat_input_msg.setVisibility(View.GONE);
			group_chat_input_voice.setVisibility(View.VISIBLE);
			group_chat_input_type_zone.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 输入框输入类型：0表示文字，1表示语音
	 */
	private int inputStatue = 0;
	
	/**
	 * 线上语音文件发送
	 */
	private void sendSoundOnLine(String path) {
		// Returns without sending when the path is empty or the file has zero length.
		if (path.length() == 0) {
			return;
		}
		File f = new File(path);
		if (f.length() == 0) {
			return;
		}
		// Reads the whole recording into memory; the length is cast to int, which bounds the file
		// size this can handle.
		byte[] fileData = new byte[(int) f.length()];
		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(f));
			dis.readFully(fileData);
			dis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		TIMMessage msg = new TIMMessage();
		try {
			TIMSoundElem elem = new TIMSoundElem();
			elem.setData(fileData);
			// mPttRecordTime holds the duration in seconds at this point, as set by stopRecording.
			elem.setDuration(mPttRecordTime);
			Log.d("TAG","sound  size:" + fileData.length);
			// The message is sent only when addElement returns 0; any other code drops the voice
			// message without notice.
			if (msg.addElement(elem) == 0) {
				sendMessageOnLine(msg);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 线上文本信息发送
	 */
	private void sendTextOnLine() {
		try {
			String txt = group_chat_input_msg.getText().toString();
			// Only a fully empty field is skipped here; whitespace-only text would still be sent.
			if (txt == null || "".equals(txt)) {
				return;
			}
			TIMMessage msg = new TIMMessage();
			TIMTextElem elem = new TIMTextElem();
			elem.setText(txt);
			// A nonzero code from addElement shows a retry dialog and keeps the draft, while
			// success sends the message and clears the field.
			if (msg.addElement(elem) != 0) {
				showMsgDialog("趣户外", "消息发送异常，再试一次吧！", null);
			} else {
				sendMessageOnLine(msg);
				group_chat_input_msg.setText("");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 线上模式选择相册 
	 */
	private void selectPhotoOnLine() {
		// Caps the picker at the free slots left from MAX_IMAGE_SIZE; each returned path is then
		// sent in onActivityResult.
		Intent xcintent = new Intent(GroupChatActivity.this, ImageBucketChooseActivity.class);
		xcintent.putExtra("can_add_image_size", getAvailableSize());
		xcintent.putExtra("numbe", MAX_IMAGE_SIZE);
		startActivityForResult(xcintent, FOR_SELECT_PHOTO_ONLINE);
	}
	
	private int getAvailableSize() {
		// Free slots are nine minus the static list's size, floored at zero: three stored images
		// give 6, and twelve give 0.
		int availSize = MAX_IMAGE_SIZE - mDataList.size();
		if (availSize >= 0) {
			return availSize;
		}
		return 0;
	}	
	
	/**
	 * 线上图片发送
	 */
	private void sendPhotoOnLine(String path) {
		// Each failure case shows its own dialog, so the user learns whether the path, the size,
		// the format or the send went wrong.
		if (path == null || path.length() == 0) {
			showMsgDialog("趣户外", "找不到你要发送的图片,你藏的太好了！", null);
			return;
		}
		File f = new File(path);
		if (f.length() == 0) {
			showMsgDialog("趣户外", "不发了,你要发的图片大小是0", null);
			return;
		}
		try {
			TIMMessage msg = new TIMMessage();
			TIMImageElem elem = new TIMImageElem();
			elem.setLevel(1);
			elem.setPath(path);
			// A nonzero code from addElement is reported as an unsupported image format.
			if (msg.addElement(elem) != 0) {
				showMsgDialog("趣户外", "不支持你要发的图片格式", null);
			} else {
				sendMessageOnLine(msg);
			}
		} catch (Exception e) {
			showMsgDialog("趣户外", "图片发送失败再试一次吧", null);
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开系统照相机功能
	 */
	private String mStrPhotoPath;
	/**
	 * Needs mounted external storage; it creates IMAG_DIR if missing and stores the target path in
	 * mStrPhotoPath, which onActivityResult reads once the shot returns.
	 */
	private void startCamera() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			try {
				File mPhotoFile = new File(AppConfig.IMAG_DIR);
				if (!mPhotoFile.exists()) {
					mPhotoFile.mkdirs();
				}
				// The name is IMAG_DIR plus getFileName's timestamp, an underscore with eight date
				// digits, another underscore and six time digits, plus the extension.
				mStrPhotoPath = AppConfig.IMAG_DIR + getFileName() + ".jgp";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mStrPhotoPath))); 
				startActivityForResult(intent, FOR_START_CAMERA_ONLINE);
			}
			catch (Exception e) {
				showMsgDialog("趣户外", "相机启动失败", null);
			}
		}
		else {
			showMsgDialog("趣户外", "sd卡不存在", null);
		}
	}

	/**
	 * 开始自己语音录制
	 */
	private File mPttFile;
	/**
	 * Holds the start time in milliseconds while recording, then is overwritten with the elapsed
	 * time and finally with whole seconds by stopRecording.
	 */
	private long mPttRecordTime;
	private MediaRecorder mRecorder = null;
	/**
	 * Builds and configures the recorder only when none exists; stopRecording always releases it
	 * and sets it to null, so each press gets a fresh recorder tied to the new temp file.
	 */
	private void startRecordingOnline() {
		try {
			//创建输出语音文件
			File file = new File("record_tmp.mp3");
			// Removes a leftover file named record_tmp.mp3 in the working directory before a new
			// temp file is made.
			if (file.exists()) {
				file.delete();
			}
			// createTempFile adds a unique part to the name, so each recording gets its own file,
			// which mPttFile keeps for sending.
			mPttFile = File.createTempFile("record_tmp", ".mp3");
			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setOutputFile(mPttFile.getAbsolutePath());
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mRecorder.setPreviewDisplay(null);
				mRecorder.prepare();
			}
			// The start time is taken right before start() so the measured length matches the
			// recording.
			mPttRecordTime = System.currentTimeMillis();
			// On a recorder error, it stops and releases the recorder through stopRecording and
			// shows the error code in a toast.
			mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					stopRecording();
					Toast.makeText(getBaseContext(), "录音发生错误:" + what, Toast.LENGTH_SHORT).show();
				}
			});
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 停止语音录制
	 */
	private boolean stopRecording() {
		// Returns true only when the recorder stopped cleanly and the recording lasted at least
		// two seconds.
		boolean saved = false;
		if (mRecorder != null) {
			// The error listener is cleared first, because its callback itself calls stopRecording
			// and must not run again during teardown.
			mRecorder.setOnErrorListener(null);
			try {
				mRecorder.stop();
			}
			catch (IllegalStateException e) {
				// If stop() fails, the recorder is released and false is returned before any
				// duration is worked out.
				mRecorder.release();
				mRecorder = null;
				return saved;
			}
			catch (Exception e) {
				mRecorder.release();
				mRecorder = null;
				return saved;
			}
			mRecorder.release();
			mRecorder = null;
		}
		// Turns the stored start time into elapsed milliseconds; with no recorder it measures from
		// whatever mPttRecordTime held before.
		mPttRecordTime = System.currentTimeMillis() - mPttRecordTime;
		// Under 2000 ms is rejected with a toast; otherwise the value becomes whole seconds, so
		// 3500 ms gives 3.
		if (mPttRecordTime < 2000) {
			Toast.makeText(this, "录音时间太短!", Toast.LENGTH_LONG).show();
		}
		else {
			mPttRecordTime = mPttRecordTime / 1000;
			saved = true;
		}
		return saved;
	}
	
	/**
	 * 隐藏输入法键盘
	 */
	private void hideMsgIputKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not already the hidden
		// state and some view has focus to supply a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * 通过sdf获取以 年月日_时分秒 的文件名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getFileName() {
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
	    // Builds the timestamp part of camera file names, such as an underscore, eight date
	    // digits, another underscore and six time digits, to the second.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss"); 
	    return dateFormat.format(date);	
	}
	
	
	/**
	 * Static count of newest messages to load; each send raises it by one, so the reload after
	 * sending also covers the new message.
	 */
	private static int MAX_PAGE_NUM = 10;//表示加载多少条最新消息
	/**
	 * 发送一条消息（线上）
	 */
	private void sendMessageOnLine(TIMMessage msg) {
		try {
			// Grows by one per send and falls back to 20 once it passes 40: at 40, a send makes it
			// 41, which is reset to 20.
			MAX_PAGE_NUM ++;
			if(MAX_PAGE_NUM > 40){
				MAX_PAGE_NUM = 20;
			}
			// Both outcomes reload the newest messages, so a failed send still appears in the list
			// with its failed status and can be resent.
			conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int code, String desc) {
					loadMessageNew(MAX_PAGE_NUM);//发送消息出错后更新记录
				}
				@Override
				public void onSuccess(TIMMessage msg) {
					loadMessageNew(MAX_PAGE_NUM);//发送消息成功后更新记录
				}
			});
		}
		catch (Exception e) {
			showMsgDialog("趣户外", "消息发送异常,请再试一次！", null);
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取图片，拍照后的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled picker or camera sends
		// nothing.
		if (resultCode == RESULT_OK) {
			// Each path the album picker returns is sent as its own image message, in list order.
			if (requestCode == FOR_SELECT_PHOTO_ONLINE) {
				ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("paths");
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); ++i) {
						sendPhotoOnLine(list.get(i));//发送图片
					}
				}
			} else if (requestCode == FOR_START_CAMERA_ONLINE) {
				// Sends the file at the path stored by startCamera, since the camera writes to
				// that file and does not return its location.
				sendPhotoOnLine(mStrPhotoPath);
			}else if (requestCode == SELECT_CAMERA) {
				// Share-flow results go to addAccredit with their request code rather than being
				// sent into the chat.
				addAccredit(SELECT_CAMERA);
			} else if (requestCode == SELECT_ALBUM) {
				if (data != null) {
					ArrayList<String> list = (ArrayList<String>) data
							.getSerializableExtra("paths");
					// Rebuilds imageFiles from the returned paths, skipping null entries, before
					// handing off to addAccredit.
					imageFiles = new ArrayList<File>();
					for (int i = 0; i < list.size(); i++) {
						String filePath = list.get(i);
						if (filePath != null) {
							File imageF = new File(filePath);
							imageFiles.add(imageF);
						}
					}
					addAccredit(SELECT_ALBUM);
				}
			}
		}
	}  
	
	
	
	public void getLatLong(String path) {
	}
	
	private void addAccredit(int source) {
	}
	
	/**
	 * 加载最新消息，并更新旧消息的状态
	 */
	private void loadMessageNew(int mLoadMsgNum){
		// A null last-message argument fetches the newest mLoadMsgNum messages; errors are ignored
		// and the list is left unchanged.
		conversation.getMessage(mLoadMsgNum, null, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
				
			}
			
			@Override
			public void onSuccess(List<TIMMessage> msgs) {
				// The list is rebuilt from scratch on each load, so rows added earlier by
				// loadMessageOld are dropped.
				messageList.clear();
				// Marks the conversation read up to index 0 of the batch, the same message that
				// ends up last in the list.
				if(msgs.size() > 0){
					conversation.setReadMessage(msgs.get(0));
				}
				int msglength = msgs.size();
				// Walks the batch from last to first, so the message at index 0 becomes the bottom
				// row of the list.
				for(int i=msglength-1; i >= 0; i--){
					TIMMessage msg = msgs.get(i);
					if (TIMMessageStatus.HasDeleted != msg.status()) {
						long count = msg.getElementCount();
						// Each element of a message becomes its own row sharing the same
						// TIMMessage; deleted messages add no rows.
						for(int j=0; j<count; j++){
							ChatEntity entity = new ChatEntity();
							entity.message = msg;
							entity.elem = msg.getElement(j);
							entity.bSelf = msg.isSelf();
							entity.type = msg.getConversation().getType();
							entity.time = msg.timestamp();
							entity.sendid = msg.getSender();
							entity.status = msg.status();
							messageList.add(entity);
						}
					}
				}
				// Refreshes the adapter and scrolls past the last row so the newest message stays
				// in view.
				chatListAdapter.notifyDataSetChanged();
				groupMsgList.setSelection(messageList.size());
			}
		});
	}
	
	/**
	 * 向上滑动，加载旧的消息提示
	 */
	private void loadMessageOld() {
		// Uses the message of the topmost row as the anchor and asks for the 10 messages before
		// it; an empty list passes null and so fetches the newest ones.
		if(conversation != null){
			TIMMessage lastMessage = null;
			if(messageList.size() > 0){
				lastMessage = messageList.get(0).message;
			}
			conversation.getMessage(10, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
				@Override
				public void onError(int code, String desc) {
					doInForeground(new Runnable() {
						@Override
						public void run() {
							mSwipe.setRefreshing(false);
						}
					});
				}
				
				@Override
				public void onSuccess(List<TIMMessage> msgs) {
					List<TIMMessage> tmpMsgs = msgs;
					final List<ChatEntity> newMessageList = new ArrayList<ChatEntity>();
					final int length = tmpMsgs.size();
					// Builds rows the same way as loadMessageNew but skips null elements and
					// deleted messages one element at a time.
					for (int i = length - 1; i >= 0; --i) {
						TIMMessage msg = tmpMsgs.get(i);
						long count = msg.getElementCount();
						for (int j = 0; j < count; ++j) {
							if (msg.getElement(j) == null 
									|| TIMMessageStatus.HasDeleted == msg.status()) {
								continue;
							}
							ChatEntity entity = new ChatEntity();
							entity.message = msg;
							entity.elem = msg.getElement(j);
							entity.bSelf = msg.isSelf();
							entity.type = msg.getConversation().getType();
							entity.time = msg.timestamp();
							entity.sendid = msg.getSender();
							entity.status = msg.status();
							newMessageList.add(entity);
						}
					}
					// Prepends the older rows so the rows already shown keep their order below
					// them.
					messageList.addAll(0, newMessageList);
					// The spinner stop and adapter refresh run through doInForeground, the same
					// path used on error.
					doInForeground(new Runnable() {
						@Override
						public void run() {
							mSwipe.setRefreshing(false);
				            chatListAdapter.notifyDataSetChanged();
				            // Selects the position equal to the batch's message count so the view
				            // stays near where the old top row now sits.
				            groupMsgList.setSelection(length);
						}
					});
				}
			});
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the extra-actions panel is open, a key press only closes it and the superclass is
		// not called, so the screen stays open.
		if(group_chat_more.getVisibility() == View.VISIBLE){
			group_chat_more.setVisibility(View.GONE);
			return false;
		}else{
			// When opened from a push, leaving goes to MainActivity and finishes this screen
			// before the default key handling runs.
			if(push){
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
	}
}
