/*
 * Runs a one-to-one chat screen over a TIMConversation for the peer given in the "userid" extra.
 * It loads and pages history into messageList and sends text, voice and image messages. It also
 * routes find-share photos and videos on to other screens. onCreate must call initView, initMsg
 * and initViewEvent in that order, because each needs the views or the adapter set up by the one
 * before. Every send goes through sendMessageOnLine, whose callback reloads the newest
 * MAX_PAGE_NUM messages; the same reload runs on resume and on a new-message notice. The open
 * conversation and peer are published in AppConfig and cleared on back and on destroy, and picker
 * and camera results return through onActivityResult keyed by request code.
 */
package com.welrovio.quhuwai.activity.c2c;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.welrovio.quhuwai.activity.fx.FxImgActivity;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoNewActivity;
import com.welrovio.quhuwai.adapter.C2CChatListAdapter;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.ShareInfo;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.FriendDAO;
import com.welrovio.quhuwai.im.ChatEntity;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.myListener.OnClickReSendListener;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.util.BMapUtil;
import com.welrovio.quhuwai.util.BitmapCompressor;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.util.T;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 当前的所有聊天一对一的界面
 * <p/>
 * 1.打开聊天界面2.显示历史消息3.能发送各种消息4.能接收各种传过来的消息
 */
public class C2CChatActivity extends BaseActivity implements View.OnClickListener {
    private static final int FOR_SELECT_PHOTO_ONLINE = 1000;// 选择图片后发送图片
    private static final int FOR_START_CAMERA_ONLINE = 1001;// 拍照后发送图片
    /**
     * The C2C conversation for userid, fetched once in onCreate. Every load and send goes through
     * it, and it is also stored in AppConfig.currentConversation.
     */
    private TIMConversation conversation;
    private String userid;
    /**
     * True when the screen was opened with the "push" extra; back and onKeyDown then start
     * MainActivity.
     */
    private boolean push;
    /**
     * Holds one ChatEntity per message element. Adapter positions index this list, so the resend
     * and tap handlers look entities up by position. Older pages are inserted at index 0.
     */
    private List<ChatEntity> messageList;
    private InputMethodManager inputKeyBoard;
    private Button c2c_chat_input_more_btn, c2c_chat_input_voice, c2c_chat_send_btn, c2c_chat_input_type_btn;
    private LinearLayout c2c_chat_input_type_zone, c2c_chat_more, duijiang_tip;
    private EditText c2c_chat_input_msg;
    private MyMsgListView msgList;
    private C2CChatListAdapter chatListAdapter;
    private NoticeCenter.NoticeDelegate noticeDelegate = null;
    /**
     * Request codes 88 and 80 send the picture through addAccredit to FxImgActivity as a find
     * share. FOR_SELECT_PHOTO_ONLINE and FOR_START_CAMERA_ONLINE instead send it straight into
     * this chat as an image message.
     */
    public static final int SELECT_ALBUM = 88;
    public static final int SELECT_CAMERA = 80;
    //----录音机
    private MediaRecorder mRecorder = null;
    /**
     * Temp file the recorder writes to; sendSoundOnLine reads it after a successful stop.
     */
    private File mPttFile;
    /**
     * Holds the start time in milliseconds while recording. stopRecording overwrites it with the
     * duration in whole seconds, which sendSoundOnLine passes to setDuration.
     */
    private long mPttRecordTime;
    //----照相机
    private String mStrPhotoPath;
    // 输入的状态0：文字、1：语音
    private int inputStatue = 0;// 默认文字输入
    /**
     * Text of the duijiang_tip overlay shown while the voice button is held.
     */
    private TextView duijiang_tip_content;
    // 滚动刷新
    private SwipeRefreshLayout mSwipe;
    /**
     * Number of newest messages loadMessageNew asks for. It is static, so every instance shares it
     * and it keeps its value between screens. sendMessageOnLine adds one per send and drops it to
     * 20 once it passes 40: 40 becomes 41, then 20.
     */
    private static int MAX_PAGE_NUM = 10;
    private Friend myfreiend;
    /**
     * Limit for the in-chat photo picker; getAvailableSize subtracts mDataList's size from it.
     */
    private int MAX_IMAGE_SIZE = 9;
    /**
     * The find-share picker allows a single image; getfXAvailableSize subtracts fxMDataList's size
     * from it.
     */
    private int FX_MAX_IMAGE_SIZE = 1;
    /**
     * Static lists reachable from other classes; this class only reads their sizes.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    public static List<ImageItem> fxMDataList = new ArrayList<ImageItem>();
    /**
     * Files for the find-share flow. It is set to the intended camera file before the camera
     * starts, or rebuilt from the album result; addAccredit uses only element 0.
     */
    public ArrayList<File> imageFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2c_chat_activity);
        // userid keys the friend lookup, the conversation and the adapter.
        userid = getIntent().getStringExtra("userid");
        push = getIntent().getBooleanExtra("push", false);
        // Called before the local FriendDAO lookup. myfreiend may still be null; initView, the
        // video extras and addAccredit each handle that case.
        IMDataHelper.getFriendDetailInfoById(userid);
        myfreiend = FriendDAO.getInstance().findById(userid);
        conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C, userid);
        // Published so other code can see which conversation is open; back and onDestroy reset
        // both fields to null.
        AppConfig.currentConversation = conversation;//记录当前的聊天界面
        AppConfig.Peer = conversation.getPeer();
        // Order matters: initMsg needs msgList from initView, and initViewEvent sets listeners on
        // the adapter that initMsg creates.
        initView();
        initMsg();
        initViewEvent();
    }

    // 显示图片详情
    private void showShareInfoAndImg(int position) {
        // Builds the pager data from every image and find-share message in the whole list, not
        // just the tapped one. It then maps the tapped adapter position to that entry's index.
        // Example: entities [text, image, find, image] with position 3 give three entries and
        // currentId 2. A position outside the list does nothing.
        if (this.messageList != null && this.messageList.size() > position) {
            ArrayList<ShareBeanListFound> infoList = new ArrayList<ShareBeanListFound>();
            int currentId = 0;
            int count = this.messageList.size();
            for (int i = 0; i < count; i++) {
                ChatEntity msg = this.messageList.get(i);
                TIMElem elem = msg.elem;
                // ===== 图片
                if (TIMElemType.Image == elem.getType()) {
                    ShareBeanListFound shareBeanListFound = new ShareBeanListFound();
                    TIMImageElem imgElem = (TIMImageElem) elem;
                    // Only the Large variant's URL is used; if none is Large, fp_img and
                    // content_type keep their default values.
                    for (TIMImage image : imgElem.getImageList()) {
                        if (image.getType() == TIMImageType.Large) {
                            shareBeanListFound.fp_img = image.getUrl();
                            shareBeanListFound.content_type = 2;
                            break;
                        }
                    }
                    // The entry is added even without a Large image, so indexes keep step with the
                    // image messages.
                    infoList.add(shareBeanListFound);
                    if (position == i)
                        currentId = infoList.size() - 1;
                }
                // ===== 精彩发现
                if (TIMElemType.Custom == elem.getType()) {
                    TIMCustomElem customElem = (TIMCustomElem) elem;
                    ShareBeanListFound shareBeanListFound = new ShareBeanListFound();
                    // Custom elements with any other description, such as offline voice, add no
                    // entry.
                    if ("精彩发现消息".equals(customElem.getDesc())
                            || "QU_FIND_MSG".equals(customElem.getDesc())) {
                        String shareInfoJson;
                        try {
                            shareInfoJson = new String(customElem.getData(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // A decoding failure leaves the whole method, so no pager opens for
                            // any message.
                            return;
                        }
                        // fastjson maps the UTF-8 payload onto ShareInfo; its address, URLs,
                        // fp_id, userId, crtime and content fill the entry.
                        ShareInfo shareInfo = JSON.parseObject(shareInfoJson, ShareInfo.class);
                        shareBeanListFound.fp_address = shareInfo.address;
                        if (shareInfo.type == 1) {
                            shareBeanListFound.fp_video = shareInfo.videoUrl;
                        } else {
                            shareBeanListFound.fp_video = "";
                        }
                        shareBeanListFound.fp_img = shareInfo.imgUrl;
                        shareBeanListFound.content_type = 1;
                        shareBeanListFound.fp_video = shareInfo.videoUrl;
                        shareBeanListFound.praiseCnt = 0;
                        shareBeanListFound.discussCnt = 0;
                        shareBeanListFound.fp_id = shareInfo.fp_id;
                        // The sharer's details come from the local friend store; an unknown userId
                        // leaves them unset.
                        Friend fried = FriendDAO.getInstance().findById(
                                String.valueOf(shareInfo.userId));
                        if (fried != null)
                            shareBeanListFound.setFriendfromFriend(fried);
                        String dd = shareInfo.crtime + "";
                        // A crtime of up to 10 digits is taken as seconds and multiplied by 1000.
                        // Longer values are taken as milliseconds, so a 13-digit value is
                        // formatted as it is.
                        if (dd.length() <= 10) {
                            long date = Long.parseLong(dd);
                            shareBeanListFound.fp_time = DateUtil
                                    .getFormatedDateTime("yyyy-MM-dd HH:mm",
                                            date * 1000);
                            shareBeanListFound.fp_content = shareInfo.content;
                        } else {
                            long date = Long.parseLong(dd);
                            shareBeanListFound.fp_time = DateUtil
                                    .getFormatedDateTime("yyyy-MM-dd HH:mm",
                                            date);
                            shareBeanListFound.fp_content = shareInfo.content;
                        }
                        infoList.add(shareBeanListFound);
                        if (position == i)
                            currentId = infoList.size() - 1;
                    }
                }
            }
            // Opens the pager only if at least one entry exists. Flg.isfresh is set false first,
            // so the next onResume skips its reload once.
            if (infoList.size() > 0) {
                Intent intent = new Intent(C2CChatActivity.this,
                        MyImagePagerActivity.class);
                intent.putExtra("currentId", currentId);
                intent.putExtra("datas", infoList);
                Flg.isfresh = false;
                C2CChatActivity.this.startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flg.isfresh false means the screen is coming back from the image pager. In that case the
        // reload is skipped once and the flag is rearmed, so later resumes reload the newest
        // MAX_PAGE_NUM messages.
        if (Flg.isfresh) {
            loadMessageNew(MAX_PAGE_NUM);
        } else {
            Flg.isfresh = true;
        }
        // The delegate is created once per instance and registered on every resume. onPause
        // removes it, so new-message notices refresh the list only while the screen is in the
        // foreground.
        if (this.noticeDelegate == null) {
            this.noticeDelegate = new NoticeCenter.NoticeDelegate() {
                public void onRecvNotice(String nname, Object nargs) {
                    if ("ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG".equals(nname)) {
                        loadMessageNew(MAX_PAGE_NUM);
                    }
                }
            };
        }
        NoticeCenter.Instance().AddDelegate(
                "ONRECEIVE_CURRENT_CONVERSATION_NEW_MSG", this.noticeDelegate);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.noticeDelegate != null) {
            NoticeCenter.Instance().RemoveDelegate(this.noticeDelegate);
        }
        if (chatListAdapter != null) {
            // Stops and releases the adapter's voice player when leaving the screen, then nulls
            // the field so this block runs once per player.
            if (chatListAdapter.mPlayer != null) {
                chatListAdapter.mPlayer.stop();
                chatListAdapter.mPlayer.release();
                chatListAdapter.mPlayer = null;
            }
        }
    }

    @Override
    public void back(View v) {
        // Clears the published conversation before leaving. With push true it starts MainActivity
        // without finishing this activity.
        AppConfig.Peer = null;
        AppConfig.currentConversation = null;
        if (push) {
            startActivity(new Intent(C2CChatActivity.this, MainActivity.class));
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same reset on destroy covers exits that do not pass through back.
        AppConfig.Peer = null;
        AppConfig.currentConversation = null;
    }

    private void initView() {
        c2c_chat_more = (LinearLayout) findViewById(R.id.c2c_chat_more);
        c2c_chat_send_btn = (Button) findViewById(R.id.c2c_chat_send_btn);
        c2c_chat_input_more_btn = (Button) findViewById(R.id.c2c_chat_input_more_btn);
        c2c_chat_input_type_zone = (LinearLayout) findViewById(R.id.c2c_chat_input_type_zone);
        c2c_chat_input_type_btn = (Button) findViewById(R.id.c2c_chat_input_type_btn);
        msgList = (MyMsgListView) findViewById(R.id.c2c_chat_msglist);
        c2c_chat_input_msg = (EditText) findViewById(R.id.c2c_chat_input_msg);
        c2c_chat_input_voice = (Button) findViewById(R.id.c2c_chat_input_voice);
        duijiang_tip = (LinearLayout) findViewById(R.id.duijiang_tip);
        duijiang_tip_content = (TextView) findViewById(R.id.duijiang_tip_content);
        inputKeyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Title preference: the stored friend's non-empty name, else the "username" extra, else an
        // empty string.
        String username = getIntent().getStringExtra("username");
        if (myfreiend != null) {
            if (!StringUtil.isEmpty(myfreiend.name)) {
                ((TextView) findViewById(R.id.c2c_chat_title))
                        .setText(myfreiend.name);
            } else if (!StringUtil.isEmpty(username)) {
                ((TextView) findViewById(R.id.c2c_chat_title))
                        .setText(username);
            } else {
                ((TextView) findViewById(R.id.c2c_chat_title)).setText("");
            }
        } else {
            if (!StringUtil.isEmpty(username)) {
                ((TextView) findViewById(R.id.c2c_chat_title))
                        .setText(username);
            } else {
                ((TextView) findViewById(R.id.c2c_chat_title)).setText("");
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewEvent() {
        // 按住录音，松开发送语音消息
        this.c2c_chat_input_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // A press shows the tip and starts recording. Release hides the tip, stops
                // recording, and sends the temp file only if stopRecording reports success.
                // Returning false leaves the event to the button's own touch handling.
                switch (m.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        duijiang_tip.setVisibility(View.VISIBLE);
                        duijiang_tip_content.setText("线上语音录制中..");
                        startRecordingOnline();// 开始录音
                        break;
                    case MotionEvent.ACTION_UP:
                        duijiang_tip.setVisibility(View.INVISIBLE);
                        // 结束录音,失败,发送语音
                        if (!stopRecording())
                            showMsgDialog("趣户外", "录音失败，请重试", null);
                        else {
                            // 发送语音文件
                            sendSoundOnLine(mPttFile.getAbsolutePath());
                        }
                        break;
                }
                return false;
            }
        });
        // Whenever the list's height changes, whether opening, closing or otherwise, the selection
        // jumps to messageList.size() so the newest rows stay in view.
        this.msgList.setOnHeightListener(new MyMsgListView.OnHeightListener() {
            @Override
            public void onOpen() {
                msgList.setSelection(messageList.size());
            }

            @Override
            public void onClose() {
                msgList.setSelection(messageList.size());
            }

            @Override
            public void onChang() {
                msgList.setSelection(messageList.size());
            }
        });
        // 滚动刷新
        mSwipe = (SwipeRefreshLayout) this.findViewById(R.id.refresh);
        mSwipe.setColorSchemeResources(android.R.color.background_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh loads the page older than the first entity; loadMessageOld stops the
        // spinner in both of its callbacks.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                loadMessageOld();
            }
        });

        this.chatListAdapter.setOnClickReSendListener(new OnClickReSendListener() {

            @Override
            public void clickReSend(int id) {
                // id is an adapter position. The whole TIMMessage behind that entity is sent
                // again, and the reload after sending shows its new status.
                if (messageList != null && messageList.size() > id) {
                    TIMMessage timMessage = messageList.get(id).message;
                    sendMessageOnLine(timMessage);
                }
            }
        });
        c2c_chat_input_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-blank text swaps the more button for the send button and closes the
                // extra panel. Clearing the text brings the more button back and hides send.
                if (!"".equals(s.toString().trim())) {
                    c2c_chat_input_more_btn.setVisibility(View.GONE);
                    c2c_chat_more.setVisibility(View.GONE);
                    c2c_chat_input_more_btn
                            .setBackgroundResource(R.drawable.find_add_selector);
                    c2c_chat_send_btn.setVisibility(View.VISIBLE);
                } else {
                    c2c_chat_input_more_btn.setVisibility(View.VISIBLE);
                    c2c_chat_send_btn.setVisibility(View.GONE);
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
        this.chatListAdapter.setOnClickViewIDListener(new OnClickViewIDListener() {
            @Override
            public void OnClickView(int position) {
                // Only image messages and find-share custom messages respond to a tap, and both
                // open the pager. Text, sound, offline voice, group tips and relation tips do
                // nothing.
                if (messageList != null && messageList.size() > position) {
                    ChatEntity msg = messageList.get(position);
                    TIMElem elem = msg.elem;
                    // ===== 文字 无响应
                    if (TIMElemType.Text == elem.getType()) {
                    }
                    // ===== 图片
                    else if (TIMElemType.Image == elem.getType()) {
                        showShareInfoAndImg(position);
                    }
                    // ===== 语音
                    else if (TIMElemType.Sound == elem.getType()) {
                    }
                    // ===== 自定义
                    else if (TIMElemType.Custom == elem.getType()) {
                        TIMCustomElem customElem = (TIMCustomElem) elem;
                        // 离线语音消息不处理
                        if (!"OFF_LINE_VOICE_MSG".equals(customElem.getDesc())) {
                            // 精彩发现
                            if ("精彩发现消息".equals(customElem.getDesc())
                                    || "QU_FIND_MSG".equals(customElem
                                    .getDesc())) {
                                showShareInfoAndImg(position);
                            }
                        }
                    }
                    // 群组
                    else if (TIMElemType.GroupTips == elem.getType()) {
                    }
                    // 关系链
                    else if (TIMElemType.SNSTips == elem.getType()) {
                    }
                }
            }
        });
    }

    private void initMsg() {
        // messageList is the list handed to the adapter. The loaders change it in place and then
        // call notifyDataSetChanged rather than replacing it.
        messageList = new ArrayList<ChatEntity>();
        chatListAdapter = new C2CChatListAdapter(messageList, this, String.valueOf(userid));
        msgList.setAdapter(this.chatListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c2c_chat_input_type_btn:
                // inputStatue 0 means text and 1 means voice. Each switch clears the text box and
                // swaps which input is visible.
                if (inputStatue == 0) {
                    c2c_chat_input_type_btn
                            .setBackgroundResource(R.drawable.chat_input_dj_btn_selector);
                    c2c_chat_input_msg.setText("");
                    c2c_chat_input_msg.setVisibility(View.GONE);
                    c2c_chat_input_voice.setVisibility(View.VISIBLE);
                    inputStatue = 1;
                } else {
                    c2c_chat_input_type_btn
                            .setBackgroundResource(R.drawable.chat_input_text_btn_selector);
                    c2c_chat_input_msg.setText("");
                    c2c_chat_input_msg.setVisibility(View.VISIBLE);
                    c2c_chat_input_voice.setVisibility(View.GONE);
                    inputStatue = 0;
                }
                break;
            case R.id.c2c_chat_input_more_btn:
                // The more panel toggles on its visibility. The button rotates from 0 to 45
                // degrees when opening and back when closing, over 400 ms.
                if (c2c_chat_more.getVisibility() == View.GONE) {
                    c2c_chat_more.setVisibility(View.VISIBLE);
                    ObjectAnimator
                            .ofFloat(c2c_chat_input_more_btn, "rotation",
                                    new float[]{0f, 45f}).setDuration(400)
                            .start();
                } else {
                    c2c_chat_more.setVisibility(View.GONE);
                    ObjectAnimator
                            .ofFloat(c2c_chat_input_more_btn, "rotation",
                                    new float[]{45f, 0f}).setDuration(400)
                            .start();
                }
                break;
            case R.id.c2c_chat_send_btn:
                sendTextOnLine();
                break;
            case R.id.c2c_chat_camera_btn:
                startCamera();
                break;
            case R.id.c2c_chat_photo_btn:
                selectPhotoOnLine();
                break;
            case R.id.c2c_chat_find_btn:
                SelectDialog selectDialog = new SelectDialog(C2CChatActivity.this);
                selectDialog.setTitle("请选择");
                selectDialog.setItem("小视频", "拍照", "相册");
                selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {

                    @Override
                    public void click(int item) {
                        Intent xcintent;
                        switch (item) {
                            // Starts the short-video screen with source "2", the friend's name
                            // tagged with "_#dlsource", the peer id and isgroup "1". Its result,
                            // under request 2, has no branch in onActivityResult.
                            case 0:
                                // video
                                Intent intent = new Intent(C2CChatActivity.this,
                                        VideoNewActivity.class);
                                //表明分享来源
                                intent.putExtra("source", "2");
                                if (myfreiend != null) {
                                    intent.putExtra("act_title",
                                            myfreiend.name + "_#dlsource");
                                } else {
                                    intent.putExtra("act_title", "_#dlsource");
                                }
                                intent.putExtra("tagid", userid);
                                intent.putExtra("isgroup", "1");
                                startActivityForResult(intent, 2);
                                break;
                            case 1:
                                // 照相机
                                Intent intents = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // The output file is kept in imageFiles before launching, because
                                // the SELECT_CAMERA result carries no path and addAccredit reads
                                // element 0.
                                File imageFile = new File(AppConfig.getSd_img(),
                                        "/huq_"
                                                + AppConstant.sdf.format(new Date())
                                                + "_" + System.currentTimeMillis()
                                                + ".jpg");
                                imageFiles = new ArrayList<File>();
                                imageFiles.add(imageFile);
                                // FileProvider builds the content Uri only for an authority the
                                // app declares, here the package name plus ".fileprovider".
                                Uri imguri = FileProvider.getUriForFile(C2CChatActivity.this, getPackageName() + ".fileprovider", imageFile);
                                intents.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                                startActivityForResult(intents, SELECT_CAMERA);
                                break;
                            case 2:
                                // 相册
                                xcintent = new Intent(C2CChatActivity.this,
                                        ImageBucketChooseActivity.class);
                                // Album picking for a find share is capped by getfXAvailableSize,
                                // which is 1 minus fxMDataList's size.
                                xcintent.putExtra("can_add_image_size",
                                        getfXAvailableSize());
                                xcintent.putExtra("numbe", FX_MAX_IMAGE_SIZE);
                                startActivityForResult(xcintent, SELECT_ALBUM);
                                break;
                        }
                    }
                });
                break;
            case R.id.c2c_chat_input_type_txt:
                // Sets the text input mode directly and hides the type zone; inputStatue is not
                // changed here.
                c2c_chat_input_type_btn
                        .setBackgroundResource(R.drawable.chat_input_text_btn_selector);
                c2c_chat_input_msg.setVisibility(View.VISIBLE);
                c2c_chat_input_voice.setVisibility(View.GONE);
                c2c_chat_input_type_zone.setVisibility(View.GONE);
                break;
            case R.id.c2c_chat_input_type_voice:
                // Voice mode first hides the soft keyboard, then shows the hold-to-talk button.
                hideMsgIputKeyboard();
                c2c_chat_input_type_btn
                        .setBackgroundResource(R.drawable.chat_input_dj_btn_selector);
                c2c_chat_input_msg.setVisibility(View.GONE);
                c2c_chat_input_voice.setVisibility(View.VISIBLE);
                c2c_chat_input_type_zone.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private int getfXAvailableSize() {
        // Remaining find-share slots, never below 0: with one item already in fxMDataList the
        // result is 0.
        int availSize = FX_MAX_IMAGE_SIZE - fxMDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    // 发送语音消息
    private void sendSoundOnLine(String path) {
        // An empty path or a zero-length file returns silently, and no message is sent.
        if (path.length() == 0) {
            return;
        }
        File f = new File(path);
        if (f.length() == 0) {
            return;
        }
        // Reads the whole recording into memory, with a buffer sized to the file length cast to
        // int.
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
        // 创建消息
        TIMMessage msg = new TIMMessage();
        try {
            TIMSoundElem elem = new TIMSoundElem();
            elem.setData(fileData);
            elem.setDuration(mPttRecordTime);
            // Only a zero return from addElement leads to sending; any other result is dropped
            // without notice.
            if (msg.addElement(elem) == 0) {
                // 发送消息
                sendMessageOnLine(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送文本消息
    private void sendTextOnLine() {
        try {
            String txt = c2c_chat_input_msg.getText().toString();
            // Only a fully empty string is rejected here.
            if (txt == null || "".equals(txt)) {
                return;
            }
            // 创建消息
            TIMMessage msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(txt);
            // A non-zero addElement result shows a dialog and keeps the typed text. On success the
            // box is cleared after the message is handed to sendMessageOnLine.
            if (msg.addElement(elem) != 0) {
                showMsgDialog("趣户外", "消息发送异常，再试一次吧！", null);
            } else {
                // 发送消息
                sendMessageOnLine(msg);
                c2c_chat_input_msg.setText("");
            }
        } catch (Exception e) {
        }
    }

    private void selectPhotoOnLine() {
        Intent xcintent = new Intent(C2CChatActivity.this,
                ImageBucketChooseActivity.class);
        // Passes the remaining slot count and the limit of 9; the result comes back under
        // FOR_SELECT_PHOTO_ONLINE.
        xcintent.putExtra("can_add_image_size", getAvailableSize());
        xcintent.putExtra("numbe", MAX_IMAGE_SIZE);
        startActivityForResult(xcintent, FOR_SELECT_PHOTO_ONLINE);
    }

    private int getAvailableSize() {
        // 9 minus mDataList's size, floored at 0; with 4 items in the list, 5 slots remain.
        int availSize = MAX_IMAGE_SIZE - mDataList.size();
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    // 发送图片
    private void sendPhotoOnLine(String path) {
        // Each failure shows its own dialog and sends nothing: a missing path, a zero-length file,
        // a rejected element, or an exception.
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
            // 创建消息
            TIMMessage msg = new TIMMessage();
            TIMImageElem elem = new TIMImageElem();
            elem.setLevel(1);
            elem.setPath(path);
            if (msg.addElement(elem) != 0) {
                showMsgDialog("趣户外", "不支持你要发的图片格式", null);
            } else {
                // 发送消息
                sendMessageOnLine(msg);
            }
        } catch (Exception e) {
            showMsgDialog("趣户外", "图片发送失败再试一次吧", null);
            e.printStackTrace();
        }
    }

    private void startCamera() {
        // Needs mounted external storage; otherwise a dialog reports it and no camera starts.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                File mPhotoFile = new File(AppConfig.IMAG_DIR);
                if (!mPhotoFile.exists()) {
                    mPhotoFile.mkdirs();
                }
                // 命名图片
                mStrPhotoPath = AppConfig.IMAG_DIR + getFileName() + ".jpg";
                // The path stays in mStrPhotoPath because the camera result carries no path;
                // onActivityResult sends that file as an image under FOR_START_CAMERA_ONLINE.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mStrPhotoPath)));
                startActivityForResult(intent, FOR_START_CAMERA_ONLINE);
            } catch (Exception e) {
                showMsgDialog("趣户外", "相机启动失败", null);
            }
        } else {
            // 没有外部存储卡
            showMsgDialog("趣户外", "sd卡不存在", null);
        }
    }

    // 开始录音
    private void startRecordingOnline() {
        try {
            // 创建音频临时文件
            File file = new File("record_tmp.mp3");
            // The fixed-name file in the working directory is removed, then a fresh temp file with
            // the record_tmp prefix and .mp3 suffix is made for this recording.
            if (file.exists())
                file.delete();
            mPttFile = File.createTempFile("record_tmp", ".mp3");
            // The recorder is configured only when none exists. stopRecording always nulls it, so
            // each press normally builds a recorder bound to the new temp file, writing a 3GPP
            // container with AAC audio.
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mRecorder.setOutputFile(mPttFile.getAbsolutePath());
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mRecorder.setPreviewDisplay(null);
                mRecorder.prepare();
            }
            // 录音开始时间
            mPttRecordTime = System.currentTimeMillis();
            // An error during recording stops it and shows the error code in a toast.
            mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    stopRecording();
                    Toast.makeText(getBaseContext(), "录音发生错误:" + what,
                            Toast.LENGTH_SHORT).show();
                }
            });
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 结束录音,录音失败可能是因为录音时间过短
    private boolean stopRecording() {
        if (mRecorder != null) {
            // The error listener is removed first, so a failure while stopping does not call back
            // into this method. If stop throws, the recorder is still released and nulled, and
            // false is returned.
            mRecorder.setOnErrorListener(null);
            try {
                mRecorder.stop();
            } catch (IllegalStateException e) {
                mRecorder.release();
                mRecorder = null;
                return false;
            } catch (Exception e) {
                mRecorder.release();
                mRecorder = null;
                return false;
            }
            mRecorder.release();
            mRecorder = null;
        }
        // 录音时长(毫秒)
        mPttRecordTime = System.currentTimeMillis() - mPttRecordTime;
        // The duration in milliseconds must reach 2000, or a toast shows and false is returned.
        // Integer division then gives whole seconds: 3500 ms becomes 3, while 1999 ms is refused.
        if (mPttRecordTime < 2000) {
            Toast.makeText(C2CChatActivity.this, "录音时间太短!", Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        // 录音持续时间 单位 秒
        mPttRecordTime = mPttRecordTime / 1000;
        return true;
    }

    // 隐藏消息输入键盘
    private void hideMsgIputKeyboard() {
        // Returns early when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN.
        // Otherwise it hides the keyboard from the focused view's window, if any view has focus.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            return;
        View view = getCurrentFocus();
        if (view != null) {
            inputKeyBoard.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getFileName() {
        // 以时间为名称
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        // Yields a second-resolution name of the form _yyyyMMdd_HHmmss, which startCamera appends
        // to IMAG_DIR.
        SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    // 发送线上消息(文字、语音、图片)
    private void sendMessageOnLine(TIMMessage msg) {
        try {
            // Each send widens the reload window by one, so the refreshed list still reaches back
            // as far after the new message lands. Once it passes 40 it drops back to 20.
            MAX_PAGE_NUM++;
            if (MAX_PAGE_NUM > 40)
                MAX_PAGE_NUM = 20;
            // Both callbacks reload, so the list shows the message with its sent or failed status
            // either way.
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    // 消息发送失败，错误码+错误描述
                    loadMessageNew(MAX_PAGE_NUM);
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                    // 消息发送成功，成功发送的消息
                    loadMessageNew(MAX_PAGE_NUM);
                }
            });
        } catch (Exception e) {
            // This dialog covers only an exception thrown while starting the send; later failures
            // arrive through onError.
            showMsgDialog("趣户外", "消息发送异常,请再试一次！", null);
            e.printStackTrace();
        }
    }

    // 处理拍照与选择图片返回结果
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Requests 1000 and 1001 send into this chat, 80 and 88 go
        // to addAccredit, and 2 and 5 have no branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == FOR_SELECT_PHOTO_ONLINE) {
                ArrayList<String> list;
                // Each returned path becomes a separate image message, in list order.
                list = (ArrayList<String>) data.getSerializableExtra("paths");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        sendPhotoOnLine(list.get(i));
                    }
                }
            } else if (requestCode == FOR_START_CAMERA_ONLINE) {
                sendPhotoOnLine(mStrPhotoPath);
            }
            if (requestCode == SELECT_CAMERA) {
                // imageFiles still holds the file chosen before the camera started.
                addAccredit(SELECT_CAMERA);
            } else if (requestCode == SELECT_ALBUM) {
                if (data != null) {
                    ArrayList<String> list;
                    list = (ArrayList<String>) data.getSerializableExtra("paths");
                    // Rebuilt from the returned paths, skipping nulls; addAccredit then uses only
                    // the first.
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

    private void addAccredit(int source) {
        // Works on element 0 only. A null or empty list shows a toast, and a first file that does
        // not exist does nothing.
        if (imageFiles != null && imageFiles.size() > 0) {
            try {
                if (imageFiles.get(0).exists()) {
                    // The last path segment names the scaled copy: ".../huq_a.jpg" is written as
                    // small_huq_a.jpg under getSd_img_sys().
                    String[] split = imageFiles.get(0).getAbsolutePath().split("/");
                    String filename = split[split.length - 1];
                    String newFileName = AppConfig.getSd_img_sys().getAbsolutePath() + "/small_" + filename;
                    // The picture is scaled to fit 720 by 720, turned upright by its EXIF rotation
                    // degree, then written as JPEG at quality 100.
                    Bitmap bitmap = BitmapCompressor.compressBitmapFromFilePath(imageFiles.get(0).getAbsolutePath(), 720, 720);
                    int degree = BMapUtil.readPictureDegree(imageFiles.get(0).getAbsolutePath());
                    bitmap = BMapUtil.rotaingImageView(degree, bitmap);
                    bitmap.compress(CompressFormat.JPEG, 100, new FileOutputStream(newFileName));
                    // Coordinates default to 0. They are read from EXIF only for album pictures
                    // carrying all four GPS tags, and only album results send latitude, longitude
                    // and msource at all.
                    float latitude = 0;
                    float longitude = 0;
                    Intent mIntenti = new Intent(C2CChatActivity.this, FxImgActivity.class);
                    mIntenti.putExtra("imagePath", newFileName);
                    // The chat's extras, as the 小视频 entry hands them on: the share goes back to
                    // this friend as a C2C message.
                    if (myfreiend != null) {
                        mIntenti.putExtra("act_title", myfreiend.name + "_#dlsource");
                    } else {
                        mIntenti.putExtra("act_title", "_#dlsource");
                    }
                    mIntenti.putExtra("tagid", userid);
                    mIntenti.putExtra("isgroup", "1");
                    if (source == SELECT_ALBUM) {
                        try {
                            ExifInterface exifInterface = new ExifInterface(imageFiles.get(0).getPath());
                            String latValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                            String lngValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            String lngRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                            if (latValue != null && latRef != null
                                    && lngValue != null && lngRef != null) {
                                latitude = StringUtil.convertRationalLatLonToFloat(latValue, latRef);
                                longitude = StringUtil.convertRationalLatLonToFloat(lngValue, lngRef);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mIntenti.putExtra("latitude", latitude);
                        mIntenti.putExtra("longitude", longitude);
                        mIntenti.putExtra("msource", 1);
                    }
                    // The result for request code 5 has no branch in onActivityResult.
                    startActivityForResult(mIntenti, 5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                T.showShort(C2CChatActivity.this, "图片获取失败、请再试一次");
            }
        } else {
            T.showShort(C2CChatActivity.this, "图片获取失败");
        }
    }

    private void loadMessageNew(int mLoadMsgNum) {
        // Asks for the newest mLoadMsgNum messages with a null anchor and replaces messageList
        // with them; onError leaves the list unchanged.
        conversation.getMessage(mLoadMsgNum, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        // 获取消息失败
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        // 获取消息成功
                        messageList.clear();
                        // 设置当前消息都已读
                        if (msgs.size() > 0)
                            conversation.setReadMessage(msgs.get(0));
                        // The loop walks the returned list from its end, so the displayed order is
                        // the reverse of the returned order.
                        int msglength = msgs.size();
                        for (int i = msglength - 1; i >= 0; i--) {
                            TIMMessage msg = msgs.get(i);
                            // Deleted messages are skipped. Each element of a kept message becomes
                            // its own ChatEntity sharing the same TIMMessage, so a message with
                            // two elements gives two rows.
                            if (TIMMessageStatus.HasDeleted != msg.status()) {
                                long count = msg.getElementCount();
                                for (int j = 0; j < count; j++) {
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
                        chatListAdapter.notifyDataSetChanged();
                        // Scrolls to the end so the newest rows show after each reload.
                        msgList.setSelection(messageList.size());
                    }
                });
    }

    private void loadMessageOld() {
        if (conversation != null) {
            // The anchor is the message behind the first entity. With an empty list it stays null,
            // the same anchor loadMessageNew uses for the newest messages.
            TIMMessage lastMessage = null;
            if (messageList.size() > 0)
                lastMessage = messageList.get(0).message;
            // Ten messages per page, older than the anchor.
            conversation.getMessage(10, lastMessage,
                    new TIMValueCallBack<List<TIMMessage>>() {
                        @Override
                        public void onError(int code, String desc) {
                            // 获取消息失败
                            C2CChatActivity.this.doInForeground(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipe.setRefreshing(false);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(List<TIMMessage> msgs) {
                            // 获取消息成功
                            List<TIMMessage> tmpMsgs = msgs;
                            List<ChatEntity> newMessageList = new ArrayList<ChatEntity>();
                            final int length = tmpMsgs.size();
                            // Uses the same reversal and per-element expansion as loadMessageNew,
                            // also skipping null elements. The page is then inserted ahead of the
                            // existing entities.
                            for (int i = length - 1; i >= 0; i--) {
                                TIMMessage msg = tmpMsgs.get(i);
                                long count = msg.getElementCount();
                                for (int j = 0; j < count; j++) {
                                    if (msg.getElement(j) != null) {
                                        if (msg.status() != TIMMessageStatus.HasDeleted) {
                                            ChatEntity entity = new ChatEntity();
                                            entity.message = msg;
                                            entity.elem = msg.getElement(j);
                                            entity.bSelf = msg.isSelf();
                                            entity.type = msg.getConversation()
                                                    .getType();
                                            entity.time = msg.timestamp();
                                            entity.sendid = msg.getSender();
                                            entity.status = msg.status();
                                            newMessageList.add(entity);
                                        }
                                    }
                                }
                            }
                            messageList.addAll(0, newMessageList);
                            C2CChatActivity.this
                                    .doInForeground(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSwipe.setRefreshing(false);
                                            chatListAdapter
                                                    .notifyDataSetChanged();
                                            msgList.setSelection(length);
                                        }
                                    });
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the more panel is open, any key only closes it and super.onKeyDown is skipped, so
        // Back does not leave the screen. Otherwise, with push true, MainActivity starts and this
        // screen finishes before the default handling runs.
        if (c2c_chat_more.getVisibility() == View.VISIBLE) {
            c2c_chat_more.setVisibility(View.GONE);
            return false;
        } else {
            if (push) {
                startActivity(new Intent(C2CChatActivity.this, MainActivity.class));
                this.finish();
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
