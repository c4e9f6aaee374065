/*
 * Shows ActsBean activities in a RecyclerView, with an optional footer row at the end once
 * addFooter has been called. getItemCount and getItemViewType mark the last position as the
 * footer, and onBindViewHolder leaves that row unbound. Ordinary rows use the second item layout,
 * whose title view is an EllipsizeEndTextView2. At creation, changsize sizes the cover and limits
 * the title to one line, and on type 1 lists with several items it caps the title width too.
 * Binding fills in cover, title, time, city, counts and price, and forwards clicks and long clicks
 * to the abstract ItemClick and ItemLongClick.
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
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;

import java.text.DecimalFormat;
import java.util.List;

public abstract class DetailActistAdapter2 extends RecyclerView
		.Adapter<DetailActistAdapter2.MyViewHolder> {

	private Context mContext;
	private List<ActsBean> macts;
	/**
	 * Chooses the sizing branch in changsize: 1 sets only the cover width, and any other value
	 * sets width and height.
	 */
	private int type;
	/**
	 * Is 0 or 1 and is added to the list size, so a footer adds exactly one row.
	 */
	private int isFooter = 0;
	private final int TYPE_FOOTER = 3;
	private View footer_view;
	
	
	public DetailActistAdapter2(Context mContext, List<ActsBean> macts, int type) {
		this.mContext = mContext;
		this.type = type;
		this.macts = macts;
	}

	public abstract void ItemClick(int position,ActsBean bean);

	public abstract void ItemLongClick(int position);
	/**
	 * Sets the footer flag and view together; calling it more than once still adds a single row.
	 */
	public void addFooter(View footer_view){
		isFooter =1;
		this.footer_view = footer_view;
	}

	@Override
	public int getItemViewType(final int position) {
		// For 3 activities with a footer the count is 4, and only position 3 is the footer.
		if (position+1 == getItemCount() && isFooter==1) {
			return TYPE_FOOTER;
		}
		return 0;
	}
	
	@Override
	public int getItemCount() {
		// A null list yields zero rows, so the footer is not shown either.
		return macts == null ? 0 : macts.size()+isFooter;
	}
	
	@Override
	public void onBindViewHolder(final MyViewHolder holder,
			final int position) {
		// The footer row carries no bean, so binding stops here.
		if (getItemViewType(position) == TYPE_FOOTER) {
		
			return; 
	     } 
		Glide.with(mContext).load(MyURL.getImageUrl(macts.get(position).act_cover)).error(R.drawable.qw_act_default).placeholder(R.drawable.qw_act_default).into(holder.iv_img2);
		holder.tv_title2.setText(macts.get(position).act_title);
		holder.tv_time2.setText("发布于"+macts.get(position).act_create_time);
		// Reapplied on every bind, since a holder may be reused for any row.
		holder.tv_time2.setMaxLines(1);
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
				// Uses the position from this bind call to pick the bean from the current list.
				ItemClick(position, macts.get(position));
			}
		});
		holder.rl_activities.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ItemLongClick(position);
				// Consuming the long press keeps a click from firing after it.
				return true;
			}
		});
	}

	@Override
	public DetailActistAdapter2.MyViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		DetailActistAdapter2.MyViewHolder myViewHolder = null;
		// When footer_view is null, a footer-type request falls through to a normal item view.
		if (viewType == TYPE_FOOTER && footer_view!=null) {
			myViewHolder = new DetailActistAdapter2.MyViewHolder(footer_view);
		} else {
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.master_act_user_detail_item2, null);
			myViewHolder = new DetailActistAdapter2.MyViewHolder(convertView);
			myViewHolder.iv_img2 = (ImageView) convertView
					.findViewById(R.id.iv_img2);
			// The cast matches the holder field, which is declared as EllipsizeEndTextView2.
			myViewHolder.tv_title2 = (EllipsizeEndTextView2) convertView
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
			// Runs once per holder, so the sizes depend on type and list size at creation time.
			changsize(myViewHolder.iv_img2,myViewHolder.tv_title2);
		}
		return myViewHolder;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView iv_img2;
		public EllipsizeEndTextView2 tv_title2;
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
	 * Sets the title to one line, then sizes the cover from the display width. On type 1 with one
	 * item, the width is the screen less a 16 dp margin. With several items it is four fifths of
	 * the screen, and the title is capped at the same width (1080 px gives 864). Other types use a
	 * 36:25 ratio: with a 48 px margin on 1080 px, the size is 1032 by 1032*25/36 = 716.
	 */
	private void changsize(ImageView view,TextView tv_title2) {
		int margin = DensityUtils.dp2px(mContext, 16);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int wid = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		tv_title2.setLines(1);
		if (type == 1) {
			if (macts.size() == 1) {
				params.width = wid - margin;
			} else {
				params.width = wid * 4 / 5;
				tv_title2.setMaxWidth(wid * 4 / 5);
			}
			view.setLayoutParams(params);
		} else {
			params.width = wid - margin;
			params.height = (wid - margin) * 25 / 36;
			view.setLayoutParams(params);
		}
	}

	public List<ActsBean> getMacts() {
		return macts;
	}

	/**
	 * Only swaps the reference; the caller must notify the adapter afterwards.
	 */
	public void setMacts(List<ActsBean> macts) {
		this.macts = macts;
	}

	public View getFooter_view() {
		return footer_view;
	}

	/**
	 * Does not set isFooter, so a footer row appears only after addFooter.
	 */
	public void setFooter_view(View footer_view) {
		this.footer_view = footer_view;
	}
	
}
