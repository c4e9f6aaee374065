/*
 * Renders a list of shared footprints as rows showing text, a playable voice clip or an image
 * thumbnail, grouped under a date header on the first row of each day. Each item's fp_time string
 * is parsed with AppConstant.sdf_time to get both the day header and the time-of-day label, and
 * fp_type, compared as a string, selects the content. Voice rows work through the shared
 * VoicePlayer, whose broadcast reaches onRecvNotice and redraws the list. A row tap goes straight
 * to the item click listener, while the delete button, shown only when hideDelete is false, asks
 * for confirmation before handing the position to the delete listener.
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
import android.widget.ImageButton;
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
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.Shares;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FootPointShareAdapter extends BaseAdapter implements NoticeCenter.NoticeDelegate{
	
	private List<Shares> msgList;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds the animation of the last voice row bound; each voice row re-reads its own drawable,
	 * so this value only matters inside one getView call.
	 */
	private AnimationDrawable recordAnimation;
	/**
	 * Shared by every row's delete button; each tap installs a new button listener, so confirming
	 * deletes the most recently tapped row.
	 */
	private ConfirmDialog confirmDialog;
	private AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * Receives the position of a row whose deletion was confirmed; with none set, confirming does
	 * nothing.
	 */
	private OnItemDeleteListener onItemDeleteListener;
	/**
	 * Read on every bind; after changing it a caller must refresh the adapter for the delete
	 * buttons to appear or hide.
	 */
	public  boolean hideDelete = true;
	
	public FootPointShareAdapter(List<Shares> point, Context context){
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
			holder.footprint_item_delete = (ImageButton) convertView.findViewById(R.id.footprint_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Shares msg = msgList.get(position);
		Date time = null;
		// An unparsable fp_time leaves time null and only prints the stack trace, so calender
		// becomes "" and the row shows a header with empty text instead of failing.
		try {
			time = AppConstant.sdf_time.parse(msg.fp_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		String calender = time == null ? "" : AppConstant.sdf_calender.format(time);
		String lastCalender = null;
		
		// The first row has no predecessor and keeps lastCalender null, so its header always
		// shows; if the previous row's time fails to parse, lastCalender is also null and this row
		// shows its header even on the same day.
		if(position > 0){
			Shares lastMsg = msgList.get(position-1);
			Date time1 = null;
			try {
				time1 = AppConstant.sdf_time.parse(lastMsg.fp_time);
			} catch (ParseException e) {
				e.printStackTrace();
			}	
			lastCalender = time1 == null ? null : AppConstant.sdf_calender.format(time1);
		}
		// show the date header only on the first item of each day
		if(calender.equals(lastCalender)){
			
			holder.footprint_item_calendar_tv.setVisibility(View.GONE);
		}else{
			holder.footprint_item_calendar_tv.setVisibility(View.VISIBLE);
			holder.footprint_item_calendar_tv.setText(calender); 			
		}
		 	
		// fp_type must be non-null since equals is called on it; "0" shows text, "2" an image, "1"
		// a voice clip, and any other string leaves the content views as the recycled row had
		// them.
		if(msg.fp_type.equals(String.valueOf(0))){
			holder.footprint_item_text_tv.setVisibility(View.VISIBLE);
			holder.footprint_item_record_ll.setVisibility(View.GONE);
			holder.footprint_item_img_iv.setVisibility(View.GONE);
			holder.footprint_item_text_tv.setText(msg.fp_content);
		}else if(msg.fp_type.equals(String.valueOf(2))){
			holder.footprint_item_text_tv.setVisibility(View.GONE);
			holder.footprint_item_record_ll.setVisibility(View.GONE);
			holder.footprint_item_img_iv.setVisibility(View.VISIBLE);
			// Shared images are treated as server keys only: the thumbnail uses the shrunk URL and
			// the pager the full one.
			imageLoader.displayImage(MyURL.getImageUrlShrink(msg.fp_content), holder.footprint_item_img_iv, DisplayImageOptionsConstant.getOptions(context));
			holder.footprint_item_img_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();		
					urls.add(MyURL.getImageUrl(msg.fp_content));
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", position);
					context.startActivity(intent);
				}
			});
		}else if(msg.fp_type.equals(String.valueOf(1))){
			holder.footprint_item_text_tv.setVisibility(View.GONE);
			holder.footprint_item_record_ll.setVisibility(View.VISIBLE);
			holder.footprint_item_img_iv.setVisibility(View.GONE);
			// Adding 500 before dividing by 1000 rounds milliseconds to the nearest second under
			// integer arithmetic, e.g. 1499 shows "1s" and 1500 shows "2s".
			holder.footprint_item_voice_tv.setText((msg.time_length + 500)/1000 + "s");
			// Animates only when the player is busy and its tag matches this share's fp_id;
			// otherwise resetting to frame 0 and stopping clears animation left over from a
			// recycled row.
			if(VoicePlayer.Instance().isPlaying()&&Long.valueOf(msg.fp_id).equals(VoicePlayer.Instance().tag)){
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
					// Fetches the clip file on every tap, then toggles: tapping the share that is
					// playing stops it, and any other tap starts this clip and tags the player
					// with its fp_id.
					FileUtil.downloadFile(msg.fp_content, new RequestCallBack<File>() {
						
						@Override
						public void onSuccess(ResponseInfo<File> arg) {
							if(VoicePlayer.Instance().isPlaying()&&Long.valueOf(msg.fp_id).equals(VoicePlayer.Instance().tag))
								VoicePlayer.Instance().Stop();
							else{
								VoicePlayer.Instance().Play(arg.result.getAbsolutePath());
								VoicePlayer.Instance().tag = msg.fp_id;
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
		}
		// Visibility is set on every bind so a recycled row never keeps a delete button state from
		// an earlier hideDelete value.
		if(!hideDelete){
			holder.footprint_item_delete.setVisibility(View.VISIBLE);
		}else{
			holder.footprint_item_delete.setVisibility(View.GONE);
		}
		holder.footprint_item_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content and labels are set on every tap because the same dialog instance serves
				// all rows.
				confirmDialog.setContent("删除分享?");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					
					@Override
					public void onConfirm() {
						if(onItemDeleteListener != null){
							onItemDeleteListener.onItemDelete(position);
						}						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
					
			}
		});

		// fp_time is parsed again for the time label; a parse failure leaves the label empty.
		Date time2 = null;
		try {
			time2 = AppConstant.sdf_time.parse(msg.fp_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		holder.footprint_item_time_tv.setText(time2 == null ? "" : AppConstant.sdf_time_just.format(time2));
		holder.footprint_item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					// Unlike the delete button, a row tap needs no confirmation; the click is
					// forwarded with a null parent and id 0.
					onItemClickListener.onItemClick(null, v, position, 0);
				}						
									
			}
		});


		return convertView;
	}
	
	
	public void setOnItemDeleteListener(OnItemDeleteListener l) {
		this.onItemDeleteListener = l;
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
	 * Caches a row's child views, including the delete button, on the row's tag.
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
		ImageButton footprint_item_delete;
		
	}

}
