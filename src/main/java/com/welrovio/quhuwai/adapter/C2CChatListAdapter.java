/*
 * Binds a list of one-to-one chat messages to left or right row layouts, depending on whether the
 * current user sent each one, and plays voice clips from those rows. getView picks or swaps a
 * recycled row, fills in the sender name and avatar, and shows a time header when messages are
 * spread apart. It then branches on the message element type to one of the Display methods, which
 * fill the content and set click handlers. Voice playback goes through playCurrentPttMedia and
 * stopCurrentPttMedia, which share one static MediaPlayer, the currently animating image and a
 * playing flag, so only one clip plays at a time. Image, discovery-card and resend taps are passed
 * as positions to listeners set through the two setters.
 */
package com.welrovio.quhuwai.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.OffLineVoiceMsg;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.FriendDAO;
import com.welrovio.quhuwai.helper.DateHelper;
import com.welrovio.quhuwai.im.ChatEntity;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.myListener.OnClickReSendListener;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.Glides;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天适配器
 */
public class C2CChatListAdapter extends BaseAdapter {
    /**
     * Static, so one player is shared by every instance of this adapter; it is null whenever
     * nothing is prepared, because completion, stop and failure all release it and set it back to
     * null.
     */
    public static MediaPlayer mPlayer = null;
    /**
     * Pools of detached rows set aside when getView swaps a recycled row for one of the other
     * side: leftView holds rows inflated from the left layout, rightView rows from the right
     * layout.
     */
    List<View> leftView;
    List<View> rightView;
    private Context context;
    private List<ChatEntity> chats;
    private LayoutInflater inflater;
    private OnClickViewIDListener onClickViewIDListener;
    private OnClickReSendListener onClickReSendListener;



    //播放语音动画
    private AnimationDrawable currentAnimation = null;

    /**
     * Voice image view of the bubble last started; together with mIsVoicePalying it tells a click
     * handler whether its own bubble is the one playing, in which case the tap stops playback
     * instead of restarting it.
     */
    private ImageView currentPalyingIV = null;

    /**
     * Set true once start succeeds, and false again on completion, stop or failure.
     */
    private boolean mIsVoicePalying = false;

    private android.app.Activity activity = null;

    public C2CChatListAdapter(List<ChatEntity> chats, Context context, String userId) {
        super();
        this.chats = chats;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The context must be an Activity, or this cast throws; the Activity is needed to post
        // downloaded voice data back to the UI thread.
        activity = (android.app.Activity) context;

        leftView = new ArrayList<View>();
        rightView = new ArrayList<View>();
    }

    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return chats != null ? chats.size() : 0;
    }

    public Object getItem(int position) {
        return chats.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * Shared across getView calls and reassigned at the start of each, so it only refers to the
     * row currently being bound.
     */
    Holder holder = null;
    /**
     * Rows come in two layouts, and a recycled row of the wrong side is not rebound in place: it
     * is parked in its own side's pool, and a pooled row of the needed side is taken instead, or a
     * new one is inflated when that pool is empty. After that, the row's parts are reset, since
     * any of them may still show the previous message.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatEntity msg = chats.get(position);
        final TIMElem elem = msg.elem;
        if (convertView == null) {
            //如果convertView为空就new Holder和convertView
            holder = new Holder();
            convertView = createItemView(msg.bSelf, holder);
            //将holder缓存到convertView里面
            convertView.setTag(holder);
        } else {
            //holder等于convertView的缓存
            holder = (Holder) convertView.getTag();
            //如果左右布局不一样了
            if (holder.isMy != msg.bSelf) {
                // Example: the list hands back a left row for a message the user sent; the left
                // row goes into leftView and the first row in rightView is used instead.
                if (msg.bSelf) {
                    if (rightView.size() > 0) {
                        leftView.add(convertView);
                        convertView = rightView.remove(0);
                        holder = (Holder) convertView.getTag();
                    } else {
                        //就新建holder和convertView
                        holder = new Holder();
                        // With no pooled row of the needed side, the mismatched recycled row is
                        // dropped rather than pooled.
                        convertView = createItemView(msg.bSelf, holder);
                        convertView.setTag(holder);
                    }
                } else {
                    if (leftView.size() > 0) {
                        rightView.add(convertView);
                        convertView = leftView.remove(0);
                        holder = (Holder) convertView.getTag();
                    } else {
                        holder = new Holder();
                        convertView = createItemView(msg.bSelf, holder);
                        convertView.setTag(holder);
                    }
                }
            }
        }

        long time = msg.time;

        // Reset the parts that only some message types change, so a recycled row does not keep the
        // offline label or a hidden content area from an earlier message.
        holder.chat_item_is_offline.setVisibility(View.GONE);
        holder.chat_item_content.setVisibility(View.VISIBLE);

        //显示时间
        if (position == 0) {
            // The first row never gets a time header.
            holder.chat_item_time_or_tip_tv.setVisibility(View.GONE);
        } else {
            // Worked example with the previous message at time 1000: a message at 1250 gives 1300
            // > 1250 and hides the header, while one at 1300 gives 1300 > 1300, which is false,
            // and shows the formatted time.
            if (chats.get(position - 1).time + 300 > time) {
                holder.chat_item_time_or_tip_tv.setVisibility(View.GONE);
            } else {
                holder.chat_item_time_or_tip_tv.setText(DateHelper.GetStringFormat(time));
                holder.chat_item_time_or_tip_tv.setVisibility(View.VISIBLE);
            }
        }


        // Sender name and avatar are worked out once and written back into the ChatEntity, so
        // later bindings of the same message skip these lookups.
        if (msg.faceUrl == null || msg.sendName == null) {
            if (msg.bSelf) {//如果是自己
                msg.faceUrl = MyURL.getImageUrl(AppConfig.userInfo.getAvatar());
                msg.sendName = AppConfig.userInfo.getNickname();
            } else {//不是自己发的谁发的

                if (msg.sendid != null) {//就去拿好友的头像

                    // Friends are looked up in the local database first.
                    Friend friend = FriendDAO.getInstance().findById(msg.sendid);
                    if (friend == null) {//如果都找不到了
                        IMDataHelper.getFriendDetailInfoById(msg.sendid);//就去服务器取
                        // faceUrl stays null here, so every later binding enters this block again
                        // and retries the local lookup; until then the row shows the raw id as the
                        // name.
                        msg.faceUrl = null;
                        msg.sendName = msg.sendid;//就显示id
                    } else {//找到了

                        msg.sendName = friend.name;
                        msg.faceUrl = MyURL.getImageUrl(friend.faceUrl);
                    }
                } else {//没有sendid的数据是错的
                    // Both fields are now non-null, so this fallback is not repeated on later
                    // bindings.
                    msg.faceUrl = "";
                    msg.sendName = "未知用户";
                }
            }

        }
        holder.chat_item_name_tv.setText(msg.sendName);
        Glides.instance.loadCircle(context, msg.faceUrl, holder.chat_item_head_iv);

        //文本消息
        if (TIMElemType.Text == elem.getType()) {
            // Each type branch sets the text, voice, discovery and image areas visible or gone
            // itself, because the recycled row may have shown another message type.
            holder.chat_item_content_tv.setVisibility(View.VISIBLE);
            holder.chat_item_find_ll.setVisibility(View.GONE);
            holder.chat_item_record_ll.setVisibility(View.GONE);
            holder.chat_item_content_fl.setVisibility(View.GONE);
            //显示文本信息
            if (msg.content == null) {
                TIMTextElem e = (TIMTextElem) elem;
                msg.content = e.getText();
            }

            holder.chat_item_content_tv.setText(msg.content);
        } else if (TIMElemType.Image == elem.getType()) {
            holder.chat_item_content_tv.setVisibility(View.GONE);
            holder.chat_item_find_ll.setVisibility(View.GONE);
            holder.chat_item_record_ll.setVisibility(View.GONE);
            holder.chat_item_content_fl.setVisibility(View.VISIBLE);
            //显示图片消息
            DisplayPicMsg(elem, msg.bSelf, msg.status, holder, position);

        } else if (TIMElemType.Sound == elem.getType()) {
            // 显示语音消息
            holder.chat_item_content_tv.setVisibility(View.GONE);
            holder.chat_item_record_ll.setVisibility(View.VISIBLE);
            holder.chat_item_find_ll.setVisibility(View.GONE);
            holder.chat_item_content_fl.setVisibility(View.GONE);
            //显示语音信息
            DisplayPttMsg(elem, msg.bSelf, holder, position, msg.status);
        } else if (TIMElemType.Custom == elem.getType()) {
            /** 自定义消息 */

            TIMCustomElem customElem = (TIMCustomElem) elem;
            // Custom messages are told apart by their description string; the offline voice kind
            // reuses the voice bubble and also shows the offline label.
            if ("OFF_LINE_VOICE_MSG".equals(customElem.getDesc())) {
                holder.chat_item_content_tv.setVisibility(View.GONE);
                holder.chat_item_record_ll.setVisibility(View.VISIBLE);
                holder.chat_item_find_ll.setVisibility(View.GONE);
                holder.chat_item_content_fl.setVisibility(View.GONE);
                holder.chat_item_is_offline.setVisibility(View.VISIBLE);
                //显示语音信息
                DisplayOffvoiceMsg(customElem, msg.bSelf, holder, position, msg.status);//语音消息
            } else if ("精彩发现消息".equals(customElem.getDesc())
                    || "QU_FIND_MSG".equals(customElem.getDesc())) {
                // Either of the two description strings selects the discovery card.
                holder.chat_item_content_tv.setVisibility(View.GONE);
                holder.chat_item_record_ll.setVisibility(View.GONE);
                holder.chat_item_find_ll.setVisibility(View.VISIBLE);
                holder.chat_item_content_fl.setVisibility(View.GONE);//隐藏图片消息
                //显示精彩消息
                DisplayFindMsg(customElem, msg.bSelf, holder, position, msg.status);
            }

        } else if (TIMElemType.GroupTips == elem.getType()) {
            // Group tips hide the whole bubble and reuse the header text view for the tip, which
            // overrides the time-header choice made above.
            holder.chat_item_content.setVisibility(View.GONE);
            holder.chat_item_time_or_tip_tv.setVisibility(View.VISIBLE);
            if (msg.content == null) {//群消息
                msg.content = IMMsgManager.Instance().analysisGroupTipsMsg(elem);
            }
            holder.chat_item_time_or_tip_tv.setText(msg.content);
        } else if (TIMElemType.SNSTips == elem.getType()) {

        }
        //发送状态
        if (TIMMessageStatus.SendSucc == msg.status) {
            // A sent message needs no indicator; the branches below show a spinner while sending
            // and a retry button on failure, and any other status hides the area.
            holder.chat_item_loading.setVisibility(View.GONE);
        } else if (TIMMessageStatus.Sending == msg.status) {
            holder.chat_item_loading.setVisibility(View.VISIBLE);
            holder.chat_item_loading_pb.setVisibility(View.VISIBLE);
            holder.chat_item_loading_btn.setVisibility(View.GONE);
        } else if (TIMMessageStatus.SendFail == msg.status) {
            holder.chat_item_loading.setVisibility(View.VISIBLE);
            holder.chat_item_loading_pb.setVisibility(View.GONE);
            holder.chat_item_loading_btn.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind so it reports the current position; the retry
            // itself is left to the resend listener, and nothing happens if none is set.
            holder.chat_item_loading_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickReSendListener != null)
                        onClickReSendListener.clickReSend(position);
                }
            });
        } else {
            holder.chat_item_loading.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 创建item布局，并创建holder缓存布局
     */
    private View createItemView(boolean isMy, Holder holder) {
        View item;

        if (isMy) {
            // Inflated with no parent, so layout attributes on the layout's root are not applied;
            // the list supplies default params when it adds the row.
            item = inflater.inflate(R.layout.chat_record_item_right, null);
        } else {
            item = inflater.inflate(R.layout.chat_record_item_left, null);
        }

        //头
        holder.chat_item_time_or_tip_tv = (TextView) item.findViewById(R.id.chat_item_time_or_tip_tv);
        //内容区域
        holder.chat_item_content = (RelativeLayout) item.findViewById(R.id.chat_item_content);
        //内容头像
        holder.chat_item_head_iv = (ImageView) item.findViewById(R.id.chat_item_head_iv);
        //内容图片
        holder.chat_item_content_iv = (ImageView) item.findViewById(R.id.chat_item_content_iv);
        //人名
        holder.chat_item_name_tv = (TextView) item.findViewById(R.id.chat_item_name_tv);
        //文本
        holder.chat_item_content_tv = (TextView) item.findViewById(R.id.chat_item_content_tv);
        //图片
        holder.chat_item_content_fl = item.findViewById(R.id.chat_item_content_fl);
        // Both layouts must define every id looked up here, since getView uses these fields
        // without null checks.
        holder.chat_item_is_offline = (TextView) item.findViewById(R.id.chat_item_is_offline);

        holder.chat_item_record_ll = item.findViewById(R.id.chat_item_record_ll);
        holder.chat_item_record_tv = (TextView) item.findViewById(R.id.chat_item_record_tv);
        holder.chat_item_record_iv = (ImageView) item.findViewById(R.id.chat_item_record_iv);

        holder.chat_item_find_ll = item.findViewById(R.id.chat_item_find_ll);
        holder.chat_item_find_address = (TextView) item.findViewById(R.id.chat_item_find_address);
        holder.chat_item_find_img = (ImageView) item.findViewById(R.id.chat_item_find_img);
        holder.chat_item_find_vide_icon = (ImageView) item.findViewById(R.id.chat_item_find_vide_icon);
        holder.chat_item_find_content = (TextView) item.findViewById(R.id.chat_item_find_content);

        //聊天的状态---------------发送状态----------------------------------
        holder.chat_item_loading_pb = (ProgressBar) item.findViewById(R.id.chat_item_loading_pb);
        holder.chat_item_loading = item.findViewById(R.id.chat_item_loading);
        holder.chat_item_msg = item.findViewById(R.id.chat_item_msg);
        holder.chat_item_loading_btn = (Button) item.findViewById(R.id.chat_item_loading_btn);

        // Records the side so getView can detect a recycled row of the wrong layout.
        holder.isMy = isMy;

        return item;
    }

    /**
     * 设置图片消息样式
     */
    private void DisplayPicMsg(TIMElem e, final boolean isSelf, final TIMMessageStatus status, final Holder holder,
                               final int position) {
        final TIMImageElem elem = (TIMImageElem) e;

        // 存在缩略图
        if (null != elem.getImageList() && elem.getImageList().size() != 0) {
            // Only a thumbnail entry is loaded into the bubble; the loop stops at the first one
            // found.
            for (TIMImage image : elem.getImageList()) {
                if (image.getType() == TIMImageType.Thumb) {
                    Glide.with(context).load(image.getUrl())
                            .into(holder.chat_item_content_iv);
                    break;
                }
            }

        } else {
            // Without any image entries, a placeholder is shown instead.
            holder.chat_item_content_iv.setImageResource(R.drawable.default_img);
        }

        holder.chat_item_content_iv.setClickable(true);
        // The tap only reports the position; opening the full image is up to the listener.
        holder.chat_item_content_iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onClickViewIDListener != null) {
                    onClickViewIDListener.OnClickView(position);
                }

            }
        });
    }

    /**
     * 设置离线语音消息样式
     */
    private void DisplayOffvoiceMsg(final TIMCustomElem customElem, final boolean bSelf, final Holder holder, final int position, TIMMessageStatus status) {
        String url = "";
        try {
            // The payload is read as UTF-8 JSON with a Url field and a time field.
            url = new String(customElem.getData(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = JSON.parseObject(url);
        final OffLineVoiceMsg offLineVoiceMsg = new OffLineVoiceMsg(jsonObject.getString("Url"), jsonObject.getInteger("time"));

        // The time is shown with an apostrophe after it; for example, 12 becomes 12'.
        holder.chat_item_record_tv.setText(offLineVoiceMsg.time + "'");
        // The image view is captured so the click can compare it with currentPalyingIV; because
        // rows are recycled, this compares views, not messages.
        final ImageView im = holder.chat_item_record_iv;
        holder.chat_item_record_ll.setOnClickListener(new View.OnClickListener() {//点击语音的事件
            @Override
            public void onClick(View v) {
                if (currentPalyingIV == im && mIsVoicePalying) {
                    //如果这个语音在播放已经播放
                    stopCurrentPttMedia(bSelf);//停止
                } else {
                    // Url is treated as a local file path; if no file exists there, the tap does
                    // nothing, as this message kind has no download step.
                    String filePathOffLine = offLineVoiceMsg.Url;
                    final File fileOffLine = new File(filePathOffLine);
                    if (fileOffLine.exists()) {
                        playCurrentPttMedia(filePathOffLine, bSelf, im);
                    }

                }
            }
        });
    }

    /**
     * 设置精彩情况发现消息样式
     */
    private void DisplayFindMsg(final TIMCustomElem customElem, boolean bSelf, Holder holder, final int position,
                                TIMMessageStatus status) {
        try {
            // The payload is UTF-8 JSON with address, imgUrl, type and content fields; any
            // exception while reading it is logged by the catch below, and the card keeps whatever
            // the earlier steps already set.
            final String shareInfoJson = new String(customElem.getData(), "UTF-8");
            JSONObject jsonObject = JSON.parseObject(shareInfoJson);
            String address = jsonObject.getString("address");
            // Address and content are each hidden when missing or empty, so a recycled card does
            // not show stale text for them.
            if (address == null || "".equals(address)) {
                holder.chat_item_find_address.setVisibility(View.GONE);
            } else {
                holder.chat_item_find_address.setVisibility(View.VISIBLE);
                holder.chat_item_find_address.setText(address);
            }
            Glide.with(context).load(MyURL.getImageUrlShrink(jsonObject.getString("imgUrl"))).into(holder.chat_item_find_img);//精彩发现头像
            // Type 1 marks a video and shows the play icon, and other values hide it; getInteger
            // returns an Integer, so a missing type fails on unboxing and lands in the catch.
            if (jsonObject.getInteger("type") == 1) {//1:为视频
                holder.chat_item_find_vide_icon.setVisibility(View.VISIBLE);
            } else {
                holder.chat_item_find_vide_icon.setVisibility(View.GONE);
            }
            // As with images, a tap only reports the position to the listener.
            holder.chat_item_find_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickViewIDListener != null) {
                        onClickViewIDListener.OnClickView(position);
                    }
                }
            });
            String content = jsonObject.getString("content");
            if (content == null || "".equals(content)) {
                holder.chat_item_find_content.setVisibility(View.GONE);
            } else {
                holder.chat_item_find_content.setText(content);
                holder.chat_item_find_content.setVisibility(View.VISIBLE);
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    /**
     * 设置实时语音消息样式
     */
    private void DisplayPttMsg(TIMElem e, final boolean isSelf, final Holder holder, final int position, TIMMessageStatus status) {
        final TIMSoundElem elem = (TIMSoundElem) e;
        final boolean bSelf = isSelf;
        // Duration is shown with an apostrophe after it; for example, 7 becomes 7'.
        holder.chat_item_record_tv.setText(elem.getDuration() + "'");//语音时长
        // Bubble width grows in three steps: 10 or more gives 130dp, 6 to 9 gives 110dp, and 5 or
        // less gives 80dp. Every branch sets the width, so a recycled bubble never keeps the
        // previous message's width.
        if (elem.getDuration() >= 10) {//按语音时长修改背景宽度
            int swidth = DensityUtils.dp2px(context, 130);
            ViewGroup.LayoutParams pp = holder.chat_item_record_ll.getLayoutParams();

            holder.chat_item_record_ll.getLayoutParams();
            pp.width = swidth;
            holder.chat_item_record_ll.setLayoutParams(pp);
        } else if (5 < elem.getDuration() && elem.getDuration() < 10) {
            int swidth = DensityUtils.dp2px(context, 110);
            ViewGroup.LayoutParams pp = holder.chat_item_record_ll.getLayoutParams();

            holder.chat_item_record_ll.getLayoutParams();
            pp.width = swidth;
            holder.chat_item_record_ll.setLayoutParams(pp);
        } else {
            int swidth = DensityUtils.dp2px(context, 80);
            ViewGroup.LayoutParams pp = holder.chat_item_record_ll.getLayoutParams();

            holder.chat_item_record_ll.getLayoutParams();
            pp.width = swidth;
            holder.chat_item_record_ll.setLayoutParams(pp);
        }


        final ImageView im = holder.chat_item_record_iv;
        holder.chat_item_record_ll.setOnClickListener(new View.OnClickListener() {
            //点击语音的事件

            @Override
            public void onClick(View v) {
                if (currentPalyingIV == im && mIsVoicePalying) {
                    //如果这个语音在播放已经播放
                    stopCurrentPttMedia(bSelf);//停止
                } else {

                    // Clips are cached in the PTT directory under the element UUID with an .amr
                    // suffix, so each clip is downloaded once and later taps play the local file.
                    String filePathOffLine = AppConfig.PTT_DIR + "/" + elem.getUuid() + ".amr";
                    final File fileOffLine = new File(filePathOffLine);
                    if (fileOffLine.exists()) {
                        playCurrentPttMedia(filePathOffLine, bSelf, im);
                    } else {
                        // When no cached file exists, the sound is fetched through the IM SDK;
                        // onError does nothing, so a failed download leaves the bubble idle.
                        elem.getSound(new TIMValueCallBack<byte[]>() {
                            @Override
                            public void onError(int code, String desc) {
                            }

                            @Override
                            public void onSuccess(final byte[] info) {
                                // Writing and playback run on the UI thread through the Activity,
                                // since playback changes the bubble's image view and animation.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        //获取音频数据，写入本地文件后播放
                                        try {
                                            String filePath = AppConfig.PTT_DIR
                                                    + "/" + elem.getUuid() + ".amr";
                                            File file = new File(filePath);
                                            // The PTT directory is created on first use.
                                            if (!file.getParentFile().exists()) {
                                                file.getParentFile().mkdirs();
                                            }
                                            // Write errors are caught by the empty catch blocks
                                            // below and end the attempt, so nothing plays.
                                            FileOutputStream fops = new FileOutputStream(file);
                                            fops.write(info);
                                            fops.flush();
                                            fops.close();
                                            // Playback starts right after the write, from the same
                                            // path the cache check uses.
                                            playCurrentPttMedia(filePath, bSelf, im);
                                        } catch (IllegalArgumentException e1) {
                                        } catch (IOException e2) {
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 开始播放语音
     */
    private void playCurrentPttMedia(final String filePath, final boolean bSelf, final ImageView im) {
        try {
            // A fresh player is created only when none exists; otherwise the shared one is reset
            // to its idle state so it can accept a new data source.
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            } else {
                // Another clip is still playing: it is cut off and its bubble shows the static
                // last frame again.
                mPlayer.reset();
                if (currentAnimation != null) {
                    currentAnimation.stop();
                    currentAnimation.selectDrawable(currentAnimation.getNumberOfFrames() - 1);
                }
            }
            //MediaPlayer，无论何种申请，一定要及时调用release释放资源
            mPlayer.setDataSource(filePath);

            // prepare is synchronous, so the file is fully opened before start; setDataSource only
            // works right after creation or reset, which is why the branch above runs first.
            mPlayer.prepare();

            mPlayer.start();

            // The flag is set before the animation is chosen; if anything below throws,
            // releaseFailedPlayer clears it again.
            mIsVoicePalying = true;

            final AnimationDrawable animateDrawable;
            int animationResId = 0;
            // The sender side chooses the animation mirrored for the right or left bubble.
            if (bSelf) {
                animationResId = R.anim.record_animation_right;
            } else {
                animationResId = R.anim.record_animation_left;
            }
            animateDrawable = (AnimationDrawable) (context.getResources().getDrawable(animationResId));
            // These two are always assigned together, so whenever currentPalyingIV is non-null,
            // currentAnimation is too, which stopCurrentPttMedia relies on.
            currentPalyingIV = im;
            currentAnimation = animateDrawable;
            im.setImageDrawable(animateDrawable);
            animateDrawable.start();

            /**
             * 播放完毕时停止动画并释放资源
             */
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Completion releases the shared player, so the next play creates a new one, and
                // puts back the static last-frame image for this side.
                public void onCompletion(MediaPlayer myMediaPlayer) {
                    // 结束了
                    mIsVoicePalying = false;
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    animateDrawable.stop();
                    if (bSelf) {
                        im.setImageResource(R.drawable.record_img4_right);
                    } else {
                        im.setImageResource(R.drawable.record_img4_left);
                    }
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Each failure releases the player and clears the flag, so the next tap starts from a
            // new player.
            releaseFailedPlayer();
        } catch (IOException e) {
            e.printStackTrace();
            releaseFailedPlayer();
        } catch (Exception e) {
            e.printStackTrace();
            releaseFailedPlayer();
        }
    }

    /**
     * Called only from the catch blocks of playCurrentPttMedia; unlike stopCurrentPttMedia, it
     * leaves the animation and image as they are.
     */
    private void releaseFailedPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mIsVoicePalying = false;
    }

    /**
     * 停止播放实时语音
     */
    private void stopCurrentPttMedia(boolean bSelf) {
        // Called only from a click handler that found its own image view playing, so
        // currentAnimation and currentPalyingIV are both set when the lines below run.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        currentAnimation.stop();

        // bSelf comes from the tapped row, which is the playing one, so the restored image matches
        // its side.
        if (bSelf) {
            currentPalyingIV.setImageResource(R.drawable.record_img4_right);
        } else {
            currentPalyingIV.setImageResource(R.drawable.record_img4_left);
        }

        mIsVoicePalying = false;
    }

    class Holder {
        /**
         * Side of the layout this holder was created for, compared in getView with the message's
         * bSelf.
         */
        public boolean isMy;

        /**
         * Shows either the time header or, for group tips, the tip text.
         */
        TextView chat_item_time_or_tip_tv;
        TextView chat_item_is_offline;
        //多功能消息
        RelativeLayout chat_item_content;
        ImageView chat_item_head_iv;
        TextView chat_item_name_tv;
        TextView chat_item_content_tv;
        View chat_item_content_fl;          //图片
        ImageView chat_item_content_iv;
        View chat_item_record_ll;           //语音content-layout
        ImageView chat_item_record_iv;      //语音
        TextView chat_item_record_tv;       //语音时长

        View chat_item_find_ll;             //精彩发现content-layout
        TextView chat_item_find_address;    //精彩发现地址
        ImageView chat_item_find_img;       //精彩发现头像
        ImageView chat_item_find_vide_icon;       //精彩发现类型
        TextView chat_item_find_content;    //精彩发现内容

        ProgressBar chat_item_loading_pb;
        /**
         * Container for the send-status spinner and retry button.
         */
        View chat_item_loading;
        Button chat_item_loading_btn;

        View chat_item_msg;
    }

    /**
     * This listener receives the position when an image or a discovery card is tapped.
     */
    public void setOnClickViewIDListener(OnClickViewIDListener onClickViewIDListener) {
        this.onClickViewIDListener = onClickViewIDListener;
    }

    /**
     * This listener receives the position when the retry button of a failed message is tapped.
     */
    public void setOnClickReSendListener(OnClickReSendListener onClickReSendListener) {
        this.onClickReSendListener = onClickReSendListener;
    }

    /**
     * Each action is keyed by the row position, like the listeners above.
     */
    public interface OnChatListAdapterListener {
        void mapShow(int position);

        void send(int position);

        void deleteItem(int position);
    }

}
