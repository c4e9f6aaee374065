/*
 * Binds a list of MyNativeFind share records to list rows and redraws itself whenever a
 * NoticeCenter notice arrives. getView reads each record's title suffix to pick a source badge and
 * title click behaviour, loads the local thumbnail, and wires the thumbnail, re-edit and delete
 * buttons. Re-edit is handed to the subclass through reEdit, and delete is handed to the listener
 * set with setOnItemDeleteListener. Records leave the list by index, either at once through
 * removeItem or after a slide-out through removeItemByAnim, and each is followed by
 * notifyDataSetChanged.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.player.PlayerActivity;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.bean.MyNativeFind;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter keeps the list reference it is given, so removals made here also change the caller's
 * list.
 */
public abstract class MyClubShareBoxAdapter extends BaseAdapter implements
		NoticeCenter.NoticeDelegate {
	private List<MyNativeFind> listShare;
	private OnItemDeleteListener onItemDeleteListener;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Id of the signed-in user, read once in the constructor; it stays 0 when AppConfig has no
	 * user info.
	 */
	long userId;
	
	public MyClubShareBoxAdapter(List<MyNativeFind> listShare, Context context) {
		this.listShare = listShare;
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		if (AppConfig.getUserInfo() != null)
			this.userId = AppConfig.getUserInfo().getUser_id();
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
		return position;
	}

	
	/**
	 * Holds the row's child views, found once when the row is inflated and stored as its tag, so
	 * recycled rows skip findViewById.
	 */
	class Holder {
		Button detele_btn;
		TextView act_title;
		TextView share_date_id;
		TextView text_type_id;
		ImageView play_img;
		ImageView img_type_id;
		Button resend_btn;
		ImageView source;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		final MyNativeFind qwqShareBean = this.listShare
				.get(position);

		if (null == convertView) {
			h = new Holder();
			convertView = inflater.inflate(R.layout.myclub_sharebox_list_item,
					null);
			h.detele_btn = (Button) convertView.findViewById(R.id.detele_btn);
			h.act_title = (TextView) convertView.findViewById(R.id.act_title);
			h.share_date_id = (TextView) convertView
					.findViewById(R.id.share_date_id);
			h.text_type_id = (TextView) convertView
					.findViewById(R.id.text_type_id);
			h.play_img = (ImageView) convertView.findViewById(R.id.play_img);
			h.img_type_id = (ImageView) convertView
					.findViewById(R.id.img_type_id);
			h.resend_btn = (Button) convertView.findViewById(R.id.resend_btn);
			h.source = (ImageView) convertView.findViewById(R.id.source);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		String mact_title = qwqShareBean.act_title;
		// Rows are recycled, so the underline, source badge and title click handler left by an
		// earlier record are cleared before this record is bound.
		h.act_title.getPaint().setUnderlineText(false);
		h.source.setBackgroundResource(0);
		h.act_title.setOnClickListener(null);
		h.act_title.setClickable(false);
		// A title such as "Hike_#hdsource" splits on underscores and its last piece names the
		// source. #hdsource underlines the title and opens the activity details with actId, while
		// #ybsource and #dlsource only change the badge.
		String[] source = mact_title.split("_");
		if (source.length >= 2) {
			if ("#hdsource".equals(source[source.length - 1])) {
				h.source.setBackgroundResource(R.drawable.u_activity);
				h.act_title.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG); // 下划线
				h.act_title.getPaint().setAntiAlias(true);// 抗锯齿
				h.act_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								QuWanDetailsActivity.class);
						intent.putExtra("act_id", qwqShareBean.actId);
						mContext.startActivity(intent);
					}
				});
			} else if ("#ybsource".equals(source[source.length - 1])) {
				h.act_title.getPaint().setFlags(0);
				h.source.setBackgroundResource(R.drawable.u_group);
				h.act_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			} else if ("#dlsource".equals(source[source.length - 1])) {
				h.act_title.getPaint().setFlags(0);
				h.source.setBackgroundResource(R.drawable.u_people);
				h.act_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}

			// Each known suffix, with its underscore, is 10 characters long, so "Hike_#hdsource"
			// is shown as "Hike". A title without a known suffix is shown whole.
			if (mact_title.endsWith("_#hdsource") || mact_title.endsWith("_#ybsource")
					|| mact_title.endsWith("_#dlsource")) {
				h.act_title.setText(mact_title.substring(0, mact_title
						.length() - 10));
			} else {
				h.act_title.setText(mact_title);
			}
		} else {
			h.act_title.setText(mact_title);
		}
		h.share_date_id
				.setText(DateUtil.getFormatedDateTime("yyyy-MM-dd hh:mm",
						qwqShareBean.crtime));
		h.text_type_id.setText(qwqShareBean.content);
		// Type 1 records are videos and show the play overlay. Both kinds load imgUrl as a local
		// file, or fall back to the default background when the file is gone. imgUrl must not be
		// null, because new File(null) throws.
		if (qwqShareBean.type == 1) {
			h.play_img.setVisibility(View.VISIBLE);
			File f = new File(qwqShareBean.imgUrl);
			if (f.exists()) {
				imageLoader.displayImage("file://" +
						qwqShareBean.imgUrl, h.img_type_id);
			} else {
				h.img_type_id.setImageResource(R.drawable.video_default_bg);
			}
		} else {
			h.play_img.setVisibility(View.GONE);

			File f = new File(qwqShareBean.imgUrl);
			if (f.exists()) {
				imageLoader.displayImage("file://" +
						qwqShareBean.imgUrl, h.img_type_id);
			} else {
				h.img_type_id.setImageResource(R.drawable.video_default_bg);
			}
		}

		h.img_type_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is checked again at tap time because it may have been deleted after
				// binding. A missing file shows a one-button dialog instead of opening the player
				// or the image pager.
				if (1 == qwqShareBean.type) {
					Intent mIntent = new Intent(mContext, PlayerActivity.class);
					File f = new File(qwqShareBean.videoUrl);
					if (f.exists()) {
						mIntent.putExtra("path", qwqShareBean.videoUrl);
						mIntent.putExtra("firstFrame", "");
						mIntent.putExtra("type", 1);
						mIntent.putExtra("imgpath", qwqShareBean.imgUrl);
						mContext.startActivity(mIntent);
					} else {
						final ConfirmDialog builder = new ConfirmDialog(
								mContext);
						builder.setContent("视频已经不存在了 ！");
						builder.setButtonText("确定", "");
						builder.show();
						builder.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

							@Override
							public void onConfirm() {

							}

							@Override
							public void onCancel() {

							}
						});
					}

				} else {
					File f = new File(qwqShareBean.imgUrl);
					if (f.exists()) {
						Intent intent = new Intent(mContext,
								ImagePagerActivity.class);
						ArrayList<String> photos = new ArrayList<String>();
						photos.add(qwqShareBean.imgUrl);
						intent.putExtra("image_urls", photos);
						intent.putExtra("image_index", 1);
						Flg.isfresh = false;
						mContext.startActivity(intent);
					} else {
						final ConfirmDialog builder = new ConfirmDialog(
								mContext);
						builder.setContent("图片已经不存在了 ！");
						builder.setButtonText("确定", "");
						builder.show();
						builder.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {

							@Override
							public void onConfirm() {

							}

							@Override
							public void onCancel() {

							}
						});
					}
				}
			}
		});
		// 重新编辑
		h.resend_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured on each bind, and every bind replaces the listener, so a
				// recycled row acts on its current record.
				reEdit(position);
			}
		});
		// 删除
		h.detele_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete does nothing until a listener is registered, and the adapter itself does
				// not remove the record here.
				if (onItemDeleteListener != null) {
					onItemDeleteListener.OnItemDelete(position, v);
				}
			}
		});
		return convertView;
	}

	public abstract void addPraiseLinListener(int position);
	public abstract void addShareListener(int position);
	public abstract void reEdit(int position);
	public List<MyNativeFind> getListShare() {
		return listShare;
	}

	public void setListShare(List<MyNativeFind> listShare) {
		this.listShare = listShare;
	}

	@Override
	public void onRecvNotice(String noticeName, Object obj) {
		notifyDataSetChanged(); // 刷新所有信息
	}

	public void setOnItemDeleteListener(
			OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}


	// 删除中间的某一条数据的时候
	public void removeItemByAnim(View v, final int id) {

		// The row slides left by its own full width over 400 ms. The record is removed only when
		// the animation ends, so the row keeps its content while it slides.
		AnimationSet animationSet = new AnimationSet(true);
		// 设置平移
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(400);
		animationSet.addAnimation(translateAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// id is an int, so List.remove(int) removes by index, and it must still be in
				// range when the animation ends.
				listShare.remove(id);
				notifyDataSetChanged(); // 刷新所有信息
			}
		});

		// 开始动画
		v.startAnimation(animationSet);
	}

	/**
	 * Removes by index at once, with no animation; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public void removeItem(int id) {
		listShare.remove(id);
		notifyDataSetChanged(); // 刷新所有信息
	}
}
