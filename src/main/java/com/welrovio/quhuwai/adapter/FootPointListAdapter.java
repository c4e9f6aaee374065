/*
 * Lists FootPoint entries as rows of footprint_list_item2. Depending on fp_type, each row shows
 * text, a playable voice clip or a tappable picture, together with a time and an address. Rows are
 * recycled through a Holder kept in the view tag. Voice rows download their clip through FileUtil
 * and toggle the shared VoicePlayer. The adapter registers with NoticeCenter for
 * "VOICEPLAYER_STATE_BROADCAST", so each player state change re-binds the rows and the playback
 * animation follows it. Picture rows open ImagePagerActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.libMedia.VoicePlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.bean.FootPoint;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的足迹专用列表适配器
 * 
 */
public class FootPointListAdapter extends BaseAdapter implements NoticeCenter.NoticeDelegate {

    /**
     * Used for inflation, image display options, toasts, and starting ImagePagerActivity from
     * picture clicks.
     */
    private Context context;
    /**
     * Must be non-null: getCount and getItem index it without a check.
     */
    private List<FootPoint> point;
    // 图片加载相关
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 录音播放动画
    private AnimationDrawable recordAnimation;
	private LayoutInflater inflater;

    public FootPointListAdapter(List<FootPoint> point, Context context) {
        this.point = point;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Registering here makes onRecvNotice re-bind the whole list whenever the voice player
        // broadcasts a state change.
        NoticeCenter.Instance().AddDelegate("VOICEPLAYER_STATE_BROADCAST", this);
    }

    @Override
    public int getCount() {
        return point.size();
    }

    @Override
    public Object getItem(int position) {
        return point.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.footprint_list_item2, null);

            holder.footprint_item_calendar_tv = (TextView) convertView
                    .findViewById(R.id.footprint_item_calendar_tv);
            holder.footprint_item_text_tv = (TextView) convertView
                    .findViewById(R.id.footprint_item_text_tv);
            holder.footprint_item_voice_tv = (TextView) convertView
                    .findViewById(R.id.footprint_item_voice_tv);
            holder.footprint_item_img_iv = (ImageView) convertView
                    .findViewById(R.id.footprint_item_img_iv);
            holder.footprint_item_time_tv = (TextView) convertView
                    .findViewById(R.id.footprint_item_time_tv);
            holder.footprint_item_location_tv = (TextView) convertView
                    .findViewById(R.id.footprint_item_location_tv);
            holder.footprint_item_record_ll = (RelativeLayout) convertView
                    .findViewById(R.id.footprint_item_record_ll);
            holder.footprint_item_record_iv = (ImageView) convertView
                    .findViewById(R.id.footprint_item_record_iv);
            holder.footprint_item_divide = convertView
                    .findViewById(R.id.footprint_item_divide);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every view state below is set on each bind, because the row may be recycled from an
        // entry of another type.
        final FootPoint msg = point.get(position);
        L.i("WZKJ","position  "+position+"获取的足迹点信息    "+msg.toString());
        // 状态设置
        holder.footprint_item_divide.setVisibility(View.INVISIBLE);
        // The divider and calendar views are hidden on every row.
        holder.footprint_item_calendar_tv.setVisibility(View.INVISIBLE);
        // 内容设置
        switch (new Integer((msg.fp_type))) {
            // Each case sets the visibility of all three content views so that no recycled state
            // leaks through; a type outside 0 to 2 keeps whatever the recycled row last showed.
            case 0:
                // 文字
                holder.footprint_item_text_tv.setVisibility(View.VISIBLE);
                holder.footprint_item_record_ll.setVisibility(View.GONE);
                holder.footprint_item_img_iv.setVisibility(View.GONE);
                holder.footprint_item_text_tv.setText(msg.fp_content);
                break;
            case 1:
                // 录音
                holder.footprint_item_text_tv.setVisibility(View.GONE);
                holder.footprint_item_record_ll.setVisibility(View.VISIBLE);
                holder.footprint_item_img_iv.setVisibility(View.GONE);
                // Adding 500 before the integer division rounds to the nearest thousand: 2499
                // shows "2s" and 2500 shows "3s".
                holder.footprint_item_voice_tv
                        .setText(((msg.time_length + 500) / 1000) + "s");
                // The check is made on the shared player, not on this row's clip, so while any
                // clip plays every visible voice row animates; otherwise the first frame is
                // selected and the animation is stopped. The drawable of footprint_item_record_iv
                // must be an AnimationDrawable for this cast to succeed.
                if (VoicePlayer.Instance().isPlaying()) {
                    // recordAnimation only holds the drawable of whichever voice row was bound
                    // last.
                    recordAnimation = (AnimationDrawable) holder.footprint_item_record_iv
                            .getDrawable();
                    recordAnimation.start();
                } else {
                    recordAnimation = (AnimationDrawable) holder.footprint_item_record_iv
                            .getDrawable();
                    recordAnimation.selectDrawable(0);
                    if (recordAnimation.isRunning()) {
                        recordAnimation.stop();
                    }
                }
                holder.footprint_item_record_ll
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every tap downloads fp_content again before acting; for voice
                                // rows, fp_content is what FileUtil downloads.
                                FileUtil.downloadFile(
                                        msg.fp_content,
                                        new RequestCallBack<File>() {

                                            @Override
                                            public void onSuccess(
                                                    ResponseInfo<File> responseInfo) {

                                                // A tap while anything is playing stops playback
                                                // rather than starting this clip, so moving from one
                                                // clip to another takes two taps.
                                                if (VoicePlayer.Instance()
                                                        .isPlaying()) {
                                                    VoicePlayer.Instance()
                                                            .Stop();
                                                } else {
                                                    VoicePlayer
                                                            .Instance()
                                                            .Play(responseInfo.result
                                                                    .getAbsolutePath());
                                                }
                                                // Re-binding brings every voice row's animation in
                                                // line with the new player state.
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(
                                                    HttpException exception,
                                                    String errorMsg) {
                                                // A failed download only shows a short toast; the
                                                // player state is left unchanged.
                                                com.welrovio.quhuwai.util.T.showShort(
                                                        context,
                                                        "语音下载失败");
                                            }
                                        });

                            }
                        });
                break;
            case 2:
                // 图片
                holder.footprint_item_text_tv.setVisibility(View.GONE);
                holder.footprint_item_record_ll.setVisibility(View.GONE);
                holder.footprint_item_img_iv.setVisibility(View.VISIBLE);
                L.i("WZKJ","足迹点图片:   "+MyURL.getImageUrl(msg.fp_content));
                imageLoader.displayImage(MyURL.getImageUrl(msg.fp_content),
                        holder.footprint_item_img_iv, DisplayImageOptionsConstant
                                .getOptions(context));
                // Opens the pager with a single-URL list, while image_index carries this row's
                // position in the footprint list.
                holder.footprint_item_img_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	                    Intent intent = new Intent(context,ImagePagerActivity.class);
	                    ArrayList<String> urls = new ArrayList<String>();
	                    urls.add(MyURL.getImageUrl(msg.fp_content));
	                    intent.putExtra("image_urls", urls);
	                    intent.putExtra("image_index", position);
	                    context.startActivity(intent);
					}
				});
                
                break;
            default:
                break;
        }
        // 时间
        holder.footprint_item_time_tv.setText(msg.fp_time);
        // 地点
        holder.footprint_item_location_tv.setText(msg.fp_address);
        return convertView;
    }

    class Holder {
        TextView footprint_item_calendar_tv;
        TextView footprint_item_text_tv;
        TextView footprint_item_time_tv;
        ImageView footprint_item_img_iv;
        ImageView footprint_item_record_iv;
        TextView footprint_item_voice_tv;
        TextView footprint_item_location_tv;
        RelativeLayout footprint_item_record_ll;
        View footprint_item_divide;

    }

    @Override
    public void onRecvNotice(String name, Object obj) {
        // Notices with any other name are ignored.
        if (name.equals("VOICEPLAYER_STATE_BROADCAST")) {
            notifyDataSetChanged();
        }
    }

}
