/*
 * Renders a list of chat messages as footprint rows showing text, a playable voice clip or an
 * image thumbnail, with a date header above the first row of each calendar day. getView inflates
 * or reuses a row through Holder, then branches on the message type. Voice rows work through the
 * shared VoicePlayer, and that player's broadcast reaches onRecvNotice, which redraws the list so
 * only the playing row animates. Tapping a row opens a confirmation dialog, and confirming passes
 * the row position to the listener set through setOnItemClickListener.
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
import android.widget.LinearLayout;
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
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FootPointNotShareAdapter extends BaseAdapter implements NoticeCenter.NoticeDelegate{
	
	private List<SCChatMsg> msgList;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds the animation of the last voice row bound; each voice row re-reads its own drawable,
	 * so this value only matters inside one getView call.
	 */
	private AnimationDrawable recordAnimation;
	/**
	 * One dialog is shared by all rows, and every row tap installs a fresh button listener, so
	 * confirming acts on the most recently tapped row.
	 */
	private ConfirmDialog confirmDialog;
	private AdapterView.OnItemClickListener onItemClickListener;
	
	public FootPointNotShareAdapter(List<SCChatMsg> point, Context context){
		msgList = point;
		this.context = context;
		inflater = LayoutInflater.from(context);
		confirmDialog = new ConfirmDialog(context);
		// Subscribes to player state broadcasts so that playback starting or stopping triggers
		// onRecvNotice and a redraw of the play animations.
		NoticeCenter.Instance().AddDelegate("VOICEPLAYER_STATE_BROADCAST", this);
		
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
		// Child views are looked up only when a new row is inflated; a recycled row reads them
		// back from its tag.
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.footprint_list_item2, null);
			holder.footprint_item_calendar_tv = (TextView) convertView.findViewById(R.id.footprint_item_calendar_tv);
			holder.footprint_item_text_tv = (TextView) convertView.findViewById(R.id.footprint_item_text_tv);
			holder.footprint_item_voice_tv = (TextView) convertView.findViewById(R.id.footprint_item_voice_tv);
			holder.footprint_item_img_iv = (ImageView) convertView.findViewById(R.id.footprint_item_img_iv);
			holder.footprint_item_time_tv = (TextView) convertView.findViewById(R.id.footprint_item_time_tv);
			
			holder.footprint_item_record_ll = (RelativeLayout) convertView.findViewById(R.id.footprint_item_record_ll);
			holder.footprint_item_record_iv = (ImageView) convertView.findViewById(R.id.footprint_item_record_iv);
			holder.footprint_item_layout = (LinearLayout) convertView.findViewById(R.id.footprint_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final SCChatMsg msg = msgList.get(position);
		String calender = AppConstant.sdf_calender.format(new Date(msg.timeInterval));
		String lastCalender = null;
		
		// The first item has no predecessor, so lastCalender stays null, equals returns false and
		// the first item always shows its header.
		if(position > 0){
			SCChatMsg lastMsg = msgList.get(position-1);
			lastCalender = AppConstant.sdf_calender.format(new Date(lastMsg.timeInterval));
		}
		// show the date header only on the first item of each day
		if(calender.equals(lastCalender)){
			
			holder.footprint_item_calendar_tv.setVisibility(View.GONE);
		}else{
			holder.footprint_item_calendar_tv.setVisibility(View.VISIBLE);
			holder.footprint_item_calendar_tv.setText(calender); 			
		}
		 	
		// Type 0 shows text, 1 a voice clip and 2 an image; any other value touches none of the
		// three content views, so they keep the visibility the recycled row last had.
		switch(msg.type){
		case 0:
			holder.footprint_item_text_tv.setVisibility(View.VISIBLE);
			holder.footprint_item_record_ll.setVisibility(View.GONE);
			holder.footprint_item_img_iv.setVisibility(View.GONE);
			holder.footprint_item_text_tv.setText(msg.content);
			break;
		case 1:
			holder.footprint_item_text_tv.setVisibility(View.GONE);
			holder.footprint_item_record_ll.setVisibility(View.VISIBLE);
			holder.footprint_item_img_iv.setVisibility(View.GONE);
			// Adding 500 before dividing by 1000 rounds milliseconds to the nearest second under
			// integer arithmetic, e.g. 2499 shows "2s" and 2500 shows "3s".
			holder.footprint_item_voice_tv.setText((msg.timeLength + 500)/1000 + "s");
			// Animates only when the player is busy and its tag matches this row's id; otherwise
			// resetting to frame 0 and stopping clears animation left over from a recycled row.
			// The record image's drawable must be an AnimationDrawable or the cast fails.
			if(VoicePlayer.Instance().isPlaying()&&Long.valueOf(msg.rowId).equals(VoicePlayer.Instance().tag)){
				recordAnimation = (AnimationDrawable)holder.footprint_item_record_iv.getDrawable();
				recordAnimation.start();
			}else{
				recordAnimation = (AnimationDrawable)holder.footprint_item_record_iv.getDrawable();
				recordAnimation.selectDrawable(0);
				if(recordAnimation.isRunning()){
					recordAnimation.stop();
				}
			}
			holder.footprint_item_record_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Fetches the clip file on every tap, then toggles: tapping the row that is
					// playing stops it, and any other tap starts this clip and tags the player
					// with this row's id.
					FileUtil.downloadFile(msg.content, new RequestCallBack<File>() {
						
						@Override
						public void onSuccess(ResponseInfo<File> arg) {
							if(VoicePlayer.Instance().isPlaying()&&Long.valueOf(msg.rowId).equals(VoicePlayer.Instance().tag))
								VoicePlayer.Instance().Stop();
							else{
								VoicePlayer.Instance().Play(arg.result.getAbsolutePath());
								VoicePlayer.Instance().tag = msg.rowId;
							}
							// Rebinds every row so the previous clip's animation stops and the new
							// one starts.
							notifyDataSetChanged();
						}
						@Override
						public void onFailure(HttpException error, String errorMsg) {
							// A failed download only shows a short message and leaves the player
							// as it was.
							T.showShort(context, "语音下载失败");
						}
					});
				}
			});
			break;
		case 2:
			holder.footprint_item_text_tv.setVisibility(View.GONE);
			holder.footprint_item_record_ll.setVisibility(View.GONE);
			holder.footprint_item_img_iv.setVisibility(View.VISIBLE);
			// A nonzero sendStatus means content is a local file path, loaded with a file scheme;
			// status 0 means a server key, shown through the shrunk image URL.
			if(msg.sendStatus != 0)
				imageLoader.displayImage("file://"+msg.content, holder.footprint_item_img_iv, DisplayImageOptionsConstant.getOptions(context));
			else
				imageLoader.displayImage(MyURL.getImageUrlShrink(msg.content), holder.footprint_item_img_iv, DisplayImageOptionsConstant.getOptions(context));
			holder.footprint_item_img_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					// The pager gets the full-size URL for server images and the plain local path
					// otherwise.
					if(msg.sendStatus != 0)
						urls.add(msg.content);
					else
						urls.add(MyURL.getImageUrl(msg.content));
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", position);
					context.startActivity(intent);
				}
			});
			break;

		}
		holder.footprint_item_time_tv.setText(AppConstant.sdf_time_just.format(new Date(msg.timeInterval)));  
		holder.footprint_item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Content and button labels are set on every tap because the same dialog instance
				// serves all rows.
				confirmDialog.setContent("分享");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					
					@Override
					public void onConfirm() {
						// Forwards the tap as an item click with a null parent and id 0, so only
						// the view and position carry meaning.
						if(onItemClickListener != null){
							onItemClickListener.onItemClick(null, v, position, 0);
						}						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
					
			}
		});

		return convertView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		this.onItemClickListener = l;
	}

	@Override
	public void onRecvNotice(String noticeName, Object userInfo) {
		
		// Any notice, whatever its name or payload, rebinds all rows.
		notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's child views on the row's tag so that binding a recycled row needs no new
	 * lookups.
	 */
	class Holder {
		TextView footprint_item_calendar_tv;
		TextView footprint_item_text_tv;
		TextView footprint_item_voice_tv;
		ImageView footprint_item_img_iv;
		TextView footprint_item_time_tv;
		ImageView footprint_item_record_iv;
		RelativeLayout footprint_item_record_ll;
		LinearLayout footprint_item_layout;
		
	}

}
