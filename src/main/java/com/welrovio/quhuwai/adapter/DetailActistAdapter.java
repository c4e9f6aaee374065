/*
 * Shows a list of ActsBean activities in a RecyclerView, with an optional footer row at the end.
 * Once addFooter has been called, getItemCount and getItemViewType treat the last position as the
 * footer, and onBindViewHolder skips that row. For ordinary rows, onCreateViewHolder inflates the
 * item layout and sizes the cover image from the screen width and the constructor's type.
 * onBindViewHolder then fills in the cover, title, time, departure city, counts and price. Clicks
 * and long clicks go to the abstract ItemClick and ItemLongClick, which a subclass supplies.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qk.ActsBean;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;

import java.text.DecimalFormat;
import java.util.List;

public abstract class DetailActistAdapter extends RecyclerView
		.Adapter<DetailActistAdapter.MyViewHolder> {

	private Context mContext;
	private List<ActsBean> macts;
	/**
	 * Picks the cover sizing rule in changsize: 1 sets only the width, and any other value sets
	 * both width and height.
	 */
	private int type;
	/**
	 * Serves as both a flag and a count: it is 0 or 1, and getItemCount adds it to the list size.
	 */
	private int isFooter = 0;
	private final int TYPE_FOOTER = 3;
	private View footer_view;
	
	
	public DetailActistAdapter(Context mContext, List<ActsBean> macts, int type) {
		this.mContext = mContext;
		this.type = type;
		this.macts = macts;
	}

	public abstract void ItemClick(int position,ActsBean bean);

	public abstract void ItemLongClick(int position);
	/**
	 * Adds one extra row at the end of the list; calling it again still gives only one extra row.
	 */
	public void addFooter(View footer_view){
		isFooter =1;
		this.footer_view = footer_view;
	}

	@Override
	public int getItemViewType(final int position) {
		// With 5 activities and a footer, getItemCount is 6, so only position 5 gets TYPE_FOOTER.
		if (position+1 == getItemCount() && isFooter==1) {
			return TYPE_FOOTER;
		}
		return 0;
	}
	
	@Override
	public int getItemCount() {
		// A null list gives no rows at all, not even the footer.
		return macts == null ? 0 : macts.size()+isFooter;
	}
	
	@Override
	public void onBindViewHolder(final MyViewHolder holder,
			final int position) {
		// The footer view is shown as it is, and no data is bound to it.
		if (getItemViewType(position) == TYPE_FOOTER) {
		
			return; 
	     } 
		Glide.with(mContext).load(MyURL.getImageUrl(macts.get(position).act_cover)).error(R.drawable.qw_act_default).placeholder(R.drawable.qw_act_default).into(holder.iv_img2);
		holder.tv_title2.setText(macts.get(position).act_title);
		holder.tv_time2.setText("发布于"+macts.get(position).act_create_time);
		// The city name comes from the local location table, looked up by the activity's city_id.
		MyLocation location = LocationDAO.findById(mContext,
				macts.get(position).city_id);
		holder.tv_address2.setText("出发地："+location.getCity());
		holder.tv_join2.setText(macts.get(position).view_count+"");
		holder.tv_zan2.setText(macts.get(position).praise_count+"");
		holder.tv_comment2.setText(macts.get(position).discuss_count+"");
		//避免显示.00
		int price=Integer.parseInt(new DecimalFormat("0").format(macts.get(position).act_cost));
		holder.tv_price2.setText("¥"+(price)+"/人");
		holder.rl_activities.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the position given to this bind call and the bean at that position in the
				// current list.
				ItemClick(position, macts.get(position));
			}
		});
		holder.rl_activities.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ItemLongClick(position);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	@Override
	public DetailActistAdapter.MyViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		DetailActistAdapter.MyViewHolder myViewHolder = null;
		// A footer view type uses footer_view only when one is set; otherwise the normal item
		// layout is inflated.
		if (viewType == TYPE_FOOTER && footer_view!=null) {
			myViewHolder = new DetailActistAdapter.MyViewHolder(footer_view);
		} else {
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.master_act_user_detail_item, null);
			myViewHolder = new DetailActistAdapter.MyViewHolder(convertView);
			myViewHolder.iv_img2 = (ImageView) convertView
					.findViewById(R.id.iv_img2);
			myViewHolder.tv_title2 = (TextView) convertView
					.findViewById(R.id.tv_title2);
			myViewHolder.tv_time2 = (TextView) convertView
					.findViewById(R.id.tv_time2);
			myViewHolder.tv_address2 = (TextView) convertView
					.findViewById(R.id.tv_address2);
			myViewHolder.tv_join2 = (TextView) convertView
					.findViewById(R.id.tv_join2);
			myViewHolder.tv_zan2 = (TextView) convertView
					.findViewById(R.id.tv_zan2);
			myViewHolder.tv_comment2 = (TextView) convertView
					.findViewById(R.id.tv_comment2);
			myViewHolder.tv_price2 = (TextView) convertView
					.findViewById(R.id.tv_price2);
			myViewHolder.rl_activities = (RelativeLayout) convertView
					.findViewById(R.id.rl_activities);
			// Sizing runs once per created holder, so recycled holders keep the width worked out
			// from the list size at creation time.
			changsize(myViewHolder.iv_img2);
		}
		return myViewHolder;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView iv_img2;
		public TextView tv_title2;
		public TextView tv_time2;
		public TextView tv_address2;
		public TextView tv_join2;
		public TextView tv_zan2;
		public TextView tv_comment2;
		public TextView tv_price2;
		public RelativeLayout rl_activities;

		public MyViewHolder(View itemView) {
			super(itemView);
		}

	}

	/**
	 * Reads the display width in pixels and a 16 dp margin. For type 1, the width is the full
	 * width less the margin when there is one activity, or four fifths of the screen otherwise (a
	 * 1080 px screen gives 864). For other types it also sets a 169:100 ratio: with a 48 px margin
	 * on a 1080 px screen, the width is 1032 and the height is 1032*100/169 = 610 after integer
	 * division.
	 */
	private void changsize(ImageView view) {
		int margin = DensityUtils.dp2px(mContext, 16);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int wid = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (type == 1) {
			if (macts.size() == 1) {
				params.width = wid - margin;
			} else {
				params.width = wid * 4 / 5;
			}
			view.setLayoutParams(params);
		} else {
			params.width = wid - margin;
			params.height = (wid - margin) * 100 / 169;
			view.setLayoutParams(params);
		}
	}

	public List<ActsBean> getMacts() {
		return macts;
	}

	/**
	 * Replaces the list reference only; the caller must notify the adapter for the change to show.
	 */
	public void setMacts(List<ActsBean> macts) {
		this.macts = macts;
	}

	public View getFooter_view() {
		return footer_view;
	}

	/**
	 * Changes the footer view without touching isFooter, so this call alone adds no footer row.
	 */
	public void setFooter_view(View footer_view) {
		this.footer_view = footer_view;
	}
	
}
