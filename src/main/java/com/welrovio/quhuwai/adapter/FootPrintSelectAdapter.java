/*
 * Lists footprint messages as selectable rows, each showing text, a voice clip or an image, with a
 * day header, time, location and a checkbox. getView binds one SCChatMsg per position and hides
 * the day header when the previous item falls on the same day. Voice rows download their clip on
 * tap and toggle playback through the shared VoicePlayer, whose tag records which rowId is
 * playing. Player state broadcasts arrive through onRecvNotice and rebind every row, so the
 * playing row animates. Positions of checked rows build up in selectList, which getSelectList
 * hands out.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FootPrintSelectAdapter extends BaseAdapter implements NoticeCenter.NoticeDelegate {
	/**
	 * Held by reference, so changes the caller makes show after notifyDataSetChanged; the
	 * positions in selectList index into this list.
	 */
	private List<SCChatMsg> point;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds the animation of whichever voice row was bound last; each voice row reassigns it from
	 * its own ImageView before using it.
	 */
	private AnimationDrawable recordAnimation;
	/**
	 * Positions of checked rows, stored as boxed Integers in the order they were checked, and
	 * removed by value when unchecked.
	 */
	private ArrayList<Integer> selectList = new ArrayList<>();

	public FootPrintSelectAdapter(List<SCChatMsg> point, Context context) {
		super();
		this.point = point;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Registers for player state broadcasts so onRecvNotice can redraw rows when playback
		// starts or stops.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_footprint_item_select, null);
			holder.footprint_item_calendar_tv = (TextView) convertView.findViewById(R.id.footprint_item_calendar_tv);
			holder.footprint_item_text_tv = (TextView) convertView.findViewById(R.id.footprint_item_text_tv);

			holder.footprint_item_voice_tv = (TextView) convertView.findViewById(R.id.footprint_item_voice_tv);

			holder.footprint_item_img_iv = (ImageView) convertView.findViewById(R.id.footprint_item_img_iv);
			holder.footprint_item_time_tv = (TextView) convertView.findViewById(R.id.footprint_item_time_tv);

			holder.footprint_item_location_tv = (TextView) convertView.findViewById(R.id.footprint_item_location_tv);
			holder.footprint_item_record_ll = (RelativeLayout) convertView.findViewById(R.id.footprint_item_record_ll);
			holder.footprint_item_record_iv = (ImageView) convertView.findViewById(R.id.footprint_item_record_iv);

			holder.footprint_item_check_cb = (CheckBox) convertView.findViewById(R.id.footprint_item_check_cb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The day header shows only when this message's date string differs from the previous
		// item's. At position 0 lastCalender stays null, so equals is false and the header always
		// shows. Same-day items merge only when adjacent, so each day appears once only if the
		// list is ordered by time.
		final SCChatMsg msg = point.get(position);
		String calender = AppConstant.sdf_calender.format(new Date(msg.timeInterval));
		String lastCalender = null;
		if (position > 0) {
			SCChatMsg lastMsg = point.get(position - 1);
			lastCalender = AppConstant.sdf_calender.format(new Date(lastMsg.timeInterval));
		}
		if (calender.equals(lastCalender)) {
			holder.footprint_item_calendar_tv.setVisibility(View.GONE);
		} else {
			holder.footprint_item_calendar_tv.setVisibility(View.VISIBLE);
			holder.footprint_item_calendar_tv.setText(calender);
		}
		// Each branch sets the visibility of all three content views, because a recycled row may
		// still show the views of another type; a type other than 0, 1 or 2 matches no case and
		// leaves them as they were.
		switch (msg.type) {
		case 0: // 文字
			holder.footprint_item_text_tv.setVisibility(View.VISIBLE);

			holder.footprint_item_record_ll.setVisibility(View.GONE);
			holder.footprint_item_img_iv.setVisibility(View.GONE);
			holder.footprint_item_text_tv.setText(msg.content);
			break;
		case 1: // 语音
			holder.footprint_item_text_tv.setVisibility(View.GONE);
			holder.footprint_item_record_ll.setVisibility(View.VISIBLE);
			holder.footprint_item_img_iv.setVisibility(View.GONE);
			// 时间长度和点击
			holder.footprint_item_voice_tv.setText(new StringBuilder().append((msg.timeLength + 500) / 1000).append("s").toString());

			// The drawable is cast to AnimationDrawable, so the record icon in the layout must be
			// an animation list. The playing row starts its animation. Any other row is reset to
			// frame 0 and stopped, because a recycled row may still carry a running animation.
			if (VoicePlayer.Instance().isPlaying() && Long.valueOf(msg.rowId).equals(VoicePlayer.Instance().tag)) {
				recordAnimation = (AnimationDrawable) holder.footprint_item_record_iv.getDrawable();
				recordAnimation.start();
			} else {
				recordAnimation = (AnimationDrawable) holder.footprint_item_record_iv.getDrawable();
				recordAnimation.selectDrawable(0);
				if (recordAnimation.isRunning()) {
					recordAnimation.stop();
				}
			}
			holder.footprint_item_record_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every tap downloads msg.content before acting, even to stop playback; if the
					// download fails, nothing plays or stops and only a toast appears.
					FileUtil.downloadFile(msg.content, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// Tapping the row that is playing stops it. Tapping any other row
							// starts that clip and tags the player with this rowId so rows can
							// tell which one plays. notifyDataSetChanged then rebinds the rows to
							// update their animations.
							if (VoicePlayer.Instance().isPlaying() && Long.valueOf(msg.rowId).equals(VoicePlayer.Instance().tag)) {
								VoicePlayer.Instance().Stop();
							} else {
								VoicePlayer.Instance().Play(responseInfo.result.getAbsolutePath());
								VoicePlayer.Instance().tag = msg.rowId;
							}
							notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException exception, String msg1) {
							T.showShort(context, "语音下载失败");
						}
					});
				}
			});
			break;
		case 2: // 图片
			holder.footprint_item_text_tv.setVisibility(View.GONE);
			holder.footprint_item_record_ll.setVisibility(View.GONE);
			holder.footprint_item_img_iv.setVisibility(View.VISIBLE);
			// A nonzero sendStatus treats content as a local file path; zero resolves it through
			// MyURL as a server image.
			if (msg.sendStatus != 0) {
				L.i("WZKJ", "图片地址1:  file://" + msg.content);
				imageLoader.displayImage("file://" + msg.content, holder.footprint_item_img_iv, DisplayImageOptionsConstant.getOptions(context));
			} else {
				L.i("WZKJ", "图片地址2:  " + MyURL.getImageUrl(msg.content));
				imageLoader.displayImage(MyURL.getImageUrl(msg.content), holder.footprint_item_img_iv, DisplayImageOptionsConstant.getOptions(context));
			}
			holder.footprint_item_img_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer always receives the server URL built from content, even for a row
					// whose thumbnail came from a local file.
					Intent intent = new Intent(context, ImagePagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(MyURL.getImageUrl(msg.content));
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", position);
					context.startActivity(intent);
				}
			});
			break;
		}

		holder.footprint_item_time_tv.setText(AppConstant.sdf_time_just.format(new Date(msg.timeInterval)));

		holder.footprint_item_location_tv.setText(msg.location);
		
		// 回收的视图仍挂着旧位置的监听器，先移除以免误改选择列表
		holder.footprint_item_check_cb.setOnCheckedChangeListener(null);
		// The checked state is set while the listener is detached, so binding a row never adds or
		// removes entries in selectList.
		holder.footprint_item_check_cb.setChecked(selectList.contains(new Integer(position)));
		holder.footprint_item_check_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The position is copied into the listener when it is created, so each listener
			// updates only the entry for the row it was attached to.
			int item;
			{
				item = position;
			}
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					selectList.add(item);
				}else{
					// Boxing the value selects List.remove(Object), which removes the matching
					// position; remove(int) would remove by index instead.
					selectList.remove(new Integer(item));
				}
			}
		});
		return convertView;
	}

	class Holder {
		TextView footprint_item_calendar_tv;
		TextView footprint_item_text_tv;

		TextView footprint_item_voice_tv;
		ImageView footprint_item_img_iv;
		TextView footprint_item_time_tv;
		TextView footprint_item_location_tv;
		RelativeLayout footprint_item_record_ll;
		ImageView footprint_item_record_iv;
		CheckBox footprint_item_check_cb;
	}

	@Override
	public void onRecvNotice(String noticeName, Object obj) {
		// Runs on each player state broadcast; rebinding all rows lets each voice row start or
		// stop its animation to match the player.
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it also changes which checkboxes
	 * show as checked on the next bind.
	 */
	public ArrayList<Integer> getSelectList() {
		return selectList;
	}

}
