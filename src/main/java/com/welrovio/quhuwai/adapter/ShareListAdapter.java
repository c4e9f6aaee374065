/*
 * Renders a feed of shared posts. Each row shows avatar, nickname, time, praise and comment
 * counts, plus a body that is text, an image or a voice clip depending on fp_type. Subclasses
 * decide what the comment and praise bars do through addShareListener and addPraiseLinListener.
 * Voice rows download their file with FileUtil and then start or stop playback through one
 * MultimediaUtil, whose tag is compared with each post's fp_id to decide which row animates. The
 * constructor subscribes to the VOICEPLAYER_STATE_BROADCAST notice, and every notice redraws all
 * rows so the animations follow the player.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.MultimediaUtil;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.bean.jsonObj.QwqShareBeanRes.QwqShareBean;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 趣岛说列表
 *
 */
public abstract class ShareListAdapter extends BaseAdapter implements NoticeCenter.NoticeDelegate {
    /**
     * One player shared by all rows; its playing state and tag drive the animation of every voice
     * row on each bind.
     */
    MultimediaUtil mUtil = new MultimediaUtil();
    private Context mContext;
    private List<QwqShareBean> listShare;
    private LayoutInflater inflater;
    /**
     * These hold the animation last touched by a voice bind and by a download callback. Both are
     * overwritten per row, so each points at one row's drawable at a time.
     */
    private AnimationDrawable recordAnimation,recordAnimation1;
    private ImageLoader imageLoader;
    /**
     * Viewer id captured at construction; it stays 0 without user info.
     */
    long userId;

    /**
     * 实例化
     */

    public ShareListAdapter(List<QwqShareBean> listShare, Context mContext) {
        this.listShare = listShare;
        this.mContext = mContext;
        imageLoader = ImageLoader.getInstance();
        this.inflater = LayoutInflater.from(mContext);
        NoticeCenter.Instance().AddDelegate("VOICEPLAYER_STATE_BROADCAST", this);
        if(AppConfig.getUserInfo() != null){
            userId = AppConfig.getUserInfo().getUser_id();
        }
    }

    @Override
    public int getCount() {
        return listShare.size();
    }

    @Override
    public Object getItem(int position) {
        return listShare.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QwqShareBean qwqShareBean = listShare.get(position);
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.quwan_share_item, null);
            holder.share_username_id = (TextView) convertView.findViewById(R.id.share_username_id);
            holder.share_date_id = (TextView) convertView.findViewById(R.id.share_date_id);
            holder.text_type_id = (TextView) convertView.findViewById(R.id.text_type_id);
            holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
            // 趣岛说头像

            holder.img_type_id = (ImageView) convertView.findViewById(R.id.img_type_id);
            holder.vide_re_id = (RelativeLayout) convertView.findViewById(R.id.vide_re_id);
            holder.share_yuyin_tv_voice = (TextView) convertView.findViewById(R.id.share_yuyin_tv_voice);
            holder.share_yuyin_iv_voice = (ImageView) convertView.findViewById(R.id.share_yuyin_iv_voice);
            holder.friend_share_tv_zan = (TextView) convertView.findViewById(R.id.friend_share_tv_zan);
            holder.pl_text_number = (TextView) convertView.findViewById(R.id.pl_text_number);
            holder.share_layout_pinglun = (LinearLayout) convertView.findViewById(R.id.share_layout_pinglun);
            holder.zhan_layout_zan = (LinearLayout) convertView.findViewById(R.id.zhan_layout_zan);
            // 点赞

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Avatar URLs are built by MyURL and drawn with the rounded display options.
        imageLoader.displayImage(MyURL.getImageUrl(qwqShareBean.getFriends().getFriend_avatar()),
                holder.friend_item_head, DisplayImageOptionsConstant.getOptions_round(mContext));
        //绑定头像
        holder.share_username_id.setText(qwqShareBean.getFriends().getFriend_nickname());
        // 绑定昵称
        holder.share_date_id.setText(qwqShareBean.getFp_time());
        // 绑定时间
        holder.friend_share_tv_zan.setText(qwqShareBean.getPraiseCnt()+"");
        // 点赞
        holder.pl_text_number.setText(qwqShareBean.getDiscussCnt()+"");
        // 评论

        // 绑定3种格式
        convertViewL(holder, qwqShareBean);

        // The listener captures this bind's position, so a recycled row gets a fresh listener with
        // its new position each time getView runs.
        holder.share_layout_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShareListener(position);

            }
        });
        /**
         * 点赞
         */
        holder.zhan_layout_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPraiseLinListener(position);
            }
        });
        return convertView;
    }

    /**
     * 绑定三种类型
     */
    public void convertViewL(final Holder holder, final QwqShareBean qwqShareBean) {
        // fp_type is compared as a string: "0" is text, "2" is image, "1" is voice. Each branch
        // sets all three body views, so a recycled row shows only its own type. Any other value
        // leaves them as the previous bind set them.
        if (qwqShareBean.getFp_type().equals(String.valueOf(0))) {
            holder.text_type_id.setVisibility(View.VISIBLE);
            holder.img_type_id.setVisibility(View.GONE);
            holder.vide_re_id.setVisibility(View.GONE);
            holder.text_type_id.setText(qwqShareBean.getFp_content());
        }else if (qwqShareBean.getFp_type().equals(String.valueOf(2))) {
            holder.text_type_id.setVisibility(View.GONE);
            holder.img_type_id.setVisibility(View.VISIBLE);
            holder.vide_re_id.setVisibility(View.GONE);
            // The row shows the shrink URL, while a tap opens the full URL from getImageUrl in
            // ImagePagerActivity.
            ImageLoader.getInstance().
                    displayImage(MyURL.getImageUrlShrink(qwqShareBean.getFp_content()), holder.img_type_id,
                            DisplayImageOptionsConstant.getOptions(mContext));
            holder.img_type_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(MyURL.getImageUrl(qwqShareBean.getFp_content()));
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", 1);
                    mContext.startActivity(intent);
                }
            });
        }else if (qwqShareBean.getFp_type().equals(String.valueOf(1))) {
            holder.text_type_id.setVisibility(View.GONE);
            holder.img_type_id.setVisibility(View.GONE);
            holder.vide_re_id.setVisibility(View.VISIBLE);

            recordAnimation1 = (AnimationDrawable) holder.share_yuyin_iv_voice.getDrawable();
            //获取到秒数
            holder.share_yuyin_tv_voice.setText((qwqShareBean.getTime_length() + 500) / 1000 + "s");
            // While playing, only the row whose fp_id equals the player's tag animates. Every
            // other voice row is reset to frame 0 and stopped, which matters because a recycled
            // view keeps its drawable's state.
            if (mUtil.isPlaying() && (Long.valueOf(qwqShareBean.getFp_id()).equals(mUtil.tag))) {
                recordAnimation1 = (AnimationDrawable) holder.share_yuyin_iv_voice.getDrawable();
                recordAnimation1.start();
            } else {
                recordAnimation1 = (AnimationDrawable) holder.share_yuyin_iv_voice.getDrawable();
                recordAnimation1.selectDrawable(0);
                if (recordAnimation1.isRunning()) {
                    recordAnimation1.stop();
                }
            }

            holder.vide_re_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clip is fetched on each tap, and nothing plays or stops until onSuccess
                    // runs.
                    FileUtil.downloadFile(qwqShareBean.getFp_content(),
                            new RequestCallBack<File>() {
                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    recordAnimation = (AnimationDrawable) holder.share_yuyin_iv_voice.getDrawable();
                                    // While something is playing, a tap stops the player. If this
                                    // row is the one animating, its icon background is set and the
                                    // animation stopped; otherwise the animation is reset and all
                                    // rows are redrawn. In both cases the animation is then
                                    // started and handed to mUtil.stop.
                                    if (mUtil.isPlaying()) {
                                        if (recordAnimation.isRunning() &&
                                                (Long.valueOf(qwqShareBean.getFp_id()).equals(mUtil.tag))) {
                                            holder.share_yuyin_iv_voice.setBackgroundResource(R.drawable.hwq_record_voice2);
                                            recordAnimation.stop();
                                        } else {
                                            recordAnimation.stop();
                                            recordAnimation.selectDrawable(0);
                                            notifyDataSetChanged();
                                        }
                                        recordAnimation.start();
                                        mUtil.stop(recordAnimation);
                                    } else {
                                        // When nothing is playing, the animation starts and the
                                        // downloaded file's absolute path is played, with the
                                        // animation passed along to mUtil.
                                        recordAnimation.start();
                                        mUtil.playAudio(responseInfo.result.getAbsolutePath(),
                                                mContext, recordAnimation);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    T.showShort(mContext, "语音下载失败");

                                }
                            });
                }
            });

        }
    }

    /**
     * Ignores noticeName and obj. Each notice triggers a full redraw, which re-runs the tag check
     * in convertViewL for every visible voice row.
     */
    @Override
    public void onRecvNotice(String noticeName, Object obj) {
        // notice声音播放
        notifyDataSetChanged();
    }

    class Holder {
        TextView share_username_id;
        // 昵称
        TextView share_date_id;
        // 时间
        TextView text_type_id;
        // 1.文字类型
        ImageView friend_item_head;
        // 头像
        ImageView img_type_id;
        // 2.图片类型
        RelativeLayout vide_re_id;
        // 3.语音类型
        TextView share_yuyin_tv_voice;
        // 语音时间
        ImageView share_yuyin_iv_voice;
        // 语音图片
        TextView friend_share_tv_zan;
        // 点赞条数
        TextView pl_text_number;
        // 评论条数
        LinearLayout share_layout_pinglun;
        // 评论点击条
        LinearLayout zhan_layout_zan;
        // 点赞点击条
    }

    public List<QwqShareBean> getListShare() {
        return listShare;
    }

    /**
     * Replaces only the list reference; call notifyDataSetChanged afterwards so the rows reflect
     * the new list.
     */
    public void setListShare(List<QwqShareBean> listShare) {
        this.listShare = listShare;
    }

    /**
     * 设置评论点击事件
     */
    public abstract void addShareListener(int position);
    /**
     * 设置赞点击事件
     */
    public abstract void addPraiseLinListener(int position);

}
