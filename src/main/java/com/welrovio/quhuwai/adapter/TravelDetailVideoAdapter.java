/*
 * Backs a RecyclerView that shows an optional header view followed by one card per Share: a
 * preview image sized to the screen, an optional caption, and praise and comment counts. The
 * screen width is read once in the constructor and reused for every card. addHeadView stores the
 * header and sets headViewSize to 1, which both raises the item count and makes position 0 the
 * header type. Clicks and long presses go to abstract callbacks, so a subclass decides what
 * praising, commenting or a long press does.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qk.Share;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;

import java.util.List;

public abstract class TravelDetailVideoAdapter extends
		RecyclerView.Adapter<TravelDetailVideoAdapter.MyViewHolder> {

	Context mContext;
	List<Share> mVideos;

	private View headView;
	private final int TYPE_HEADER = 0;
	private final int TYPE_ITEM = 1;
	/**
	 * Either 0 or 1; it is added to the list size in getItemCount and tested in getItemViewType,
	 * so it must be set before the list is laid out.
	 */
	private int headViewSize = 0;
	private int wid;

	public TravelDetailVideoAdapter(Context context, List<Share> share) {
		mContext = context;
		mVideos = share;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wid = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Call before the adapter is attached; it does not notify the view, so a header added later
	 * appears only after a refresh.
	 */
	public void addHeadView(View view) {
		headView = view;
		headViewSize = 1;
	}

	@Override
	public int getItemViewType(int position) {
		return headViewSize == 1 && position == 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows, header included.
		return mVideos == null ? 0 : mVideos.size() + headViewSize;
	}

	@Override
	public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
		if (getItemViewType(position) == TYPE_HEADER) {
			// 头部填充不需要处理
		} else {
			// Item positions are shifted by the header slot, so the adapter position minus one
			// indexes the data list when a head view is present.
			Share destaliBean = mVideos.get(position - 1);
			// With both media sizes known, the image keeps the media's aspect ratio; the zero
			// check also keeps the width out of a division by zero.
			if (destaliBean.media_width != 0 && destaliBean.media_height != 0) {

				int i = DensityUtils.dp2px(mContext, 16);
				ViewGroup.LayoutParams params = viewHolder.imvPreview
						.getLayoutParams();
				// Example: with a 1080 px screen and a 48 px margin the width is 1032, and
				// 1920x1080 media gives 1032 * 1080 / 1920 = 580 px of height after integer
				// division.
				params.width = wid - i;
				// 按图片原始宽高比计算高度
				params.height = (wid - i) * destaliBean.media_height
						/ destaliBean.media_width;
				viewHolder.imvPreview.setLayoutParams(params);
				// fitCenter keeps the whole picture inside the ratio-matched box.
				Glide.with(mContext).load(MyURL.getImageUrl(destaliBean.fp_img))
						.fitCenter().placeholder(R.drawable.default_img)
						.into(viewHolder.imvPreview);

			} else {

				// 默认高度为 210dp
				int i = DensityUtils.dp2px(mContext, 16);
				ViewGroup.LayoutParams params = viewHolder.imvPreview
						.getLayoutParams();
				params.width = wid - i;
				// Without media sizes a fixed 210dp height is used, and centerCrop fills it by
				// cropping whatever does not fit.
				params.height = DensityUtils.dp2px(mContext, 210);
				viewHolder.imvPreview.setLayoutParams(params);
				Glide.with(mContext).load(MyURL.getImageUrl(destaliBean.fp_img))
						.centerCrop().placeholder(R.drawable.default_img)
						.into(viewHolder.imvPreview);
			}

			// 判断是否有描述
			if (!("").equals(mVideos.get(position - 1).fp_content)
					&& null != mVideos.get(position - 1).fp_content) {
				// The caption row is shown or hidden on every bind because a recycled holder may
				// still carry the other state.
				viewHolder.tv_desc.setVisibility(View.VISIBLE);
				viewHolder.tv_desc.setText(mVideos.get(position - 1).fp_content);
			} else {
				viewHolder.tv_desc.setVisibility(View.GONE);
			}

			// The listeners capture this bind's position; the praise and comment callbacks receive
			// the data index, position - 1.
			viewHolder.dianzhan_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					praiseFind(v, position - 1);

				}
			});
			viewHolder.pl_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					commentFind(v, position - 1);
				}
			});

			viewHolder.zhan_number.setText(""
					+ mVideos.get(position - 1).praise_count);
			viewHolder.pl_number.setText(""
					+ mVideos.get(position - 1).discuss_count);

			viewHolder.main_id.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Unlike the other two callbacks, the long press passes the raw adapter
					// position, header slot included.
					ItemOnlongClick(position);
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
		}

	}

	// 点赞
	public abstract void praiseFind(View v, int position);

	// 评论
	public abstract void commentFind(View v, int position);

	// 长按事件
	public abstract void ItemOnlongClick(int position);

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup root, int position) {
		// 如果是头部，则不需要加载任何布局
		if (headView != null && position == 0) {
			// The second parameter is the view type; type 0 with a header present reuses the
			// single header view, so that holder has none of the item fields set.
			return new MyViewHolder(headView);
		}

		// 加载Item布局
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.qk_traveldetail_videoitem, root, false);
		// Views are looked up once here and kept in the holder, so binding does no findViewById.
		MyViewHolder holder = new MyViewHolder(view);
		holder.imvPreview = (ImageView) view.findViewById(R.id.imv_preview);
		holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		holder.dianzhan_img = (ImageView) view.findViewById(R.id.dianzhan_img);
		holder.zhan_number = (TextView) view.findViewById(R.id.zhan_number);
		holder.dianzhan_lin = (LinearLayout) view
				.findViewById(R.id.dianzhan_lin);
		holder.pl_number = (TextView) view.findViewById(R.id.pl_number);
		holder.pl_lin = (LinearLayout) view.findViewById(R.id.pl_lin);
		holder.main_id = (LinearLayout) view.findViewById(R.id.main_id);
		return holder;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView imvPreview;
		public TextView tv_desc;
		public ImageView dianzhan_img;
		public TextView zhan_number;
		public LinearLayout dianzhan_lin;
		public TextView pl_number;
		public LinearLayout pl_lin;
		public LinearLayout main_id;

		public MyViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Swaps the list without notifying; the caller must refresh the adapter.
	 */
	public void setmVideos(List<Share> mVideos) {
		this.mVideos = mVideos;
	}

	public MyViewHolder lastPlayVideo = null;// 上次播放的视频

}
