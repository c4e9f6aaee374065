/*
 * Shows a list of shared posts whose content is text, an image or a voice clip, chosen by fp_type.
 * Image rows open a full-size pager on tap. Voice rows download the clip and toggle play or stop
 * through the shared VoicePlayer. The adapter registers for the voice player's state broadcast and
 * redraws on each one, so the playing animation follows the actual playback state. A row tap is
 * forwarded to an optional item click listener with the row position.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.welrovio.quhuwai.bean.Shares;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareAdapter extends BaseAdapter implements NoticeCenter.NoticeDelegate {
	private Context context;
	private List<Shares> msgList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private AnimationDrawable recordAnimation;
	private AdapterView.OnItemClickListener onItemClickListener;

	public ShareAdapter(List<Shares> point, Context context) {
		this.msgList = point;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Registers at construction for voice player state changes so onRecvNotice can refresh the
		// playing animation.
		NoticeCenter.Instance().AddDelegate(
				"VOICEPLAYER_STATE_BROADCAST", this);
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.share_item, null);
			holder.share_item_text_tv = (TextView) convertView
					.findViewById(R.id.share_item_text_tv);
			holder.share_item_voice_tv = (TextView) convertView
					.findViewById(R.id.share_item_voice_tv);
			holder.share_item_img_iv = (ImageView) convertView
					.findViewById(R.id.share_item_img_iv);
			holder.share_item_time_tv = (TextView) convertView
					.findViewById(R.id.share_item_time_tv);
			holder.share_item_record_layout = (RelativeLayout) convertView
					.findViewById(R.id.share_item_record_layout);
			holder.share_item_record_iv = (ImageView) convertView
					.findViewById(R.id.share_item_record_iv);
			holder.share_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.share_item_layout);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Shares msg = msgList.get(position);
		// Raw time shown first; replaced below by a month and day format if it parses.
		holder.share_item_time_tv.setText(msg.fp_time);
		// fp_type is a numeric string: "0" text, "2" image, "1" voice; other values leave the
		// content views as the recycled row had them.
		if (msg.fp_type.equals(String.valueOf(0))) {
			// 文本
			holder.share_item_text_tv.setVisibility(View.VISIBLE);
			holder.share_item_record_layout.setVisibility(View.GONE);
			holder.share_item_img_iv.setVisibility(View.GONE);
			holder.share_item_text_tv.setText(msg.fp_content);

		} else if (msg.fp_type.equals(String.valueOf(2))) {
			// 图片
			holder.share_item_text_tv.setVisibility(View.GONE);
			holder.share_item_record_layout.setVisibility(View.GONE);
			holder.share_item_img_iv.setVisibility(View.VISIBLE);

			// The list shows a reduced-size image; the pager opened on tap gets the full URL.
			imageLoader.displayImage(MyURL.getImageUrlShrink(msg.fp_content),
					holder.share_item_img_iv,
					DisplayImageOptionsConstant.getOptions(context));

			holder.share_item_img_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, ImagePagerActivity.class);

					ArrayList<String> urls = new ArrayList<String>();
					urls.add(MyURL.getImageUrl(msg.fp_content));
					// Sends a one-item URL list to the pager along with the row position.
					i.putExtra("image_urls", urls);
					i.putExtra("image_index", position);
					context.startActivity(i);
				}
			});

		} else if (msg.fp_type.equals(String.valueOf(1))) {
			// 语音
			holder.share_item_text_tv.setVisibility(View.GONE);
			holder.share_item_record_layout.setVisibility(View.VISIBLE);
			holder.share_item_img_iv.setVisibility(View.GONE);
			// Adds half a second before dividing to round to the nearest second; with integer
			// milliseconds, 1499 gives 1s and 1500 gives 2s.
			holder.share_item_voice_tv.setText((msg.time_length + 500) / 1000
					+ "s");

			// A row counts as playing only if the player is active and its tag equals this post's
			// id.
			if (VoicePlayer.Instance().isPlaying() && 
					Long.valueOf(msg.fp_id).equals(VoicePlayer.Instance().tag)) {
				// 当前语音正在播放，启动播放动画
				recordAnimation = (AnimationDrawable) holder.share_item_record_iv
						.getDrawable();
				recordAnimation.start();
			} else {
				// Non-playing rows reset to the first frame and stop, since a recycled row may
				// still be animating from another post.
				recordAnimation = (AnimationDrawable) holder.share_item_record_iv
						.getDrawable();
				recordAnimation.selectDrawable(0);
				if (recordAnimation.isRunning()) {
					recordAnimation.stop();
				}
			}

			holder.share_item_record_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The clip is downloaded on every tap, and playback changes only after
							// the download succeeds.
							FileUtil.downloadFile(
									msg.fp_content,
									new RequestCallBack<File>() {

										@Override
										public void onSuccess(
												ResponseInfo<File> responseInfo) {
											// Toggle: tapping the post that is already playing
											// stops it; tapping any other post plays it and
											// records its id as the player tag.
											if (VoicePlayer.Instance().isPlaying() && 
													Long.valueOf(msg.fp_id).equals(VoicePlayer.Instance().tag)) {
												VoicePlayer.Instance().Stop();
											} else {
												VoicePlayer.Instance().Play(
														responseInfo.result
																.getAbsolutePath());
												VoicePlayer.Instance().tag = msg.fp_id;
											}
											// Redraws the rows so the animation moves to the new
											// playing row or stops.
											notifyDataSetChanged();
										}

										@Override
										public void onFailure(
												HttpException error, String errorMsg) {
											T.showShort(context, "语音下载失败");
										}
									});

						}
					});
		}

		// On a ParseException time2 stays null and the raw fp_time text remains shown.
		Date time2 = null;
		try {
			time2 = AppConstant.sdf_time.parse(msg.fp_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (time2 != null) {
			holder.share_item_time_tv.setText(AppConstant.sdf_time_Month_Day
					.format(time2));
		}

		holder.share_item_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					// Forwards the row position with no parent view and an id of 0.
					onItemClickListener.onItemClick(null, v, position, 0);
				}
			}
		});
		return convertView;
	}

	class Holder {
		TextView share_item_text_tv;
		TextView share_item_voice_tv;
		ImageView share_item_img_iv;
		TextView share_item_time_tv;
		RelativeLayout share_item_record_layout;
		ImageView share_item_record_iv;
		RelativeLayout share_item_layout;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onRecvNotice(String noticeName, Object obj) {
		// Any state change from the voice player redraws all rows so each row's animation matches
		// playback.
		if (noticeName.equals("VOICEPLAYER_STATE_BROADCAST")) {
			notifyDataSetChanged();
		}
	}
}
