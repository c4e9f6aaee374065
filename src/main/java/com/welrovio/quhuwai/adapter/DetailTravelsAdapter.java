/*
 * Lists GuidesBean travel guides in a RecyclerView, with an optional footer row that addFooter
 * appends as the last position. getItemCount and getItemViewType mark that position, and
 * onBindViewHolder leaves it unbound. Ordinary rows inflate the travels item layout, and changsize
 * sizes their cover from the display width and the constructor's type. Binding shows cover, title,
 * time, departure city and counts. Taps on a row go to the abstract ItemClick, which a subclass
 * supplies; this adapter sets no long-click handling.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qk.GuidesBean;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;

import java.util.List;

public abstract class DetailTravelsAdapter extends RecyclerView
		.Adapter<DetailTravelsAdapter.MyViewHolder> {

	private Context mContext;
	private List<GuidesBean> guidesBeans;
	private int type;
	/**
	 * Fetched once in the constructor and reused by changsize for every created holder.
	 */
	WindowManager wm;
	/**
	 * Is 0 or 1 and is added to the list size in getItemCount.
	 */
	private int isFooter = 0;
	private final int TYPE_FOOTER = 3;
	private View footer_view;

	public DetailTravelsAdapter(Context mContext, List<GuidesBean> macts, int type) {
		this.mContext = mContext;
		wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		this.guidesBeans = macts;
		this.type = type;
	}

	/**
	 * Turns the footer on; repeated calls still add just one row.
	 */
	public void addFooter(View footer_view){
		isFooter =1;
		this.footer_view = footer_view;
	}

	@Override
	public int getItemViewType(final int position) {
		// With 4 guides and a footer, the count is 5 and only position 4 is the footer.
		if (position+1 == getItemCount() && isFooter==1) {
			return TYPE_FOOTER;
		}
		return 0;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, with no footer either.
		return guidesBeans == null ? 0 : guidesBeans.size()+isFooter;
	}
	
	@Override
	public void onBindViewHolder(final MyViewHolder holder,
			final int position) {
		// The footer is displayed as provided and gets no data.
		if (getItemViewType(position) == TYPE_FOOTER) {

			return;
		} 	
		//加载攻略的图片
		Glide.with(mContext).load(MyURL.getImageUrl(guidesBeans.get(position).act_cover)).into(holder.iv_img1);
		holder.tv_title1.setText(guidesBeans.get(position).act_title);
		holder.tv_time1.setText("发布于"+guidesBeans.get(position).act_create_time);
		// Looks up the departure city in the local location table by the guide's city_id.
		MyLocation location = LocationDAO.findById(mContext,
				guidesBeans.get(position).city_id);
		holder.tv_address1.setText("出发地："+location.getCity());
		holder.tv_join1.setText(guidesBeans.get(position).view_count+"");
		holder.tv_zan1.setText(guidesBeans.get(position).praise_count+"");
		holder.tv_comment1.setText(guidesBeans.get(position).discuss_count+"");
		holder.rl_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the bind-time position and the guide at that position to the subclass.
				ItemClick(position, guidesBeans.get(position));
			}
		});
	}

	@Override
	public DetailTravelsAdapter.MyViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		DetailTravelsAdapter.MyViewHolder myViewHolder = null;
		// Without a footer view, a footer-type request inflates the normal item layout.
		if (viewType == TYPE_FOOTER && footer_view!=null) {
			myViewHolder = new DetailTravelsAdapter.MyViewHolder(footer_view);
		} else {
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.master_travels_user_detail_item, null);
			myViewHolder = new DetailTravelsAdapter.MyViewHolder(convertView);
			myViewHolder.iv_img1 = (ImageView) convertView
					.findViewById(R.id.iv_img1);
			myViewHolder.tv_title1 = (TextView) convertView
					.findViewById(R.id.tv_title1);
			myViewHolder.tv_time1 = (TextView) convertView
					.findViewById(R.id.tv_time1);
			myViewHolder.tv_address1 = (TextView) convertView
					.findViewById(R.id.tv_address1);
			myViewHolder.tv_join1 = (TextView) convertView
					.findViewById(R.id.tv_join1);
			myViewHolder.tv_zan1 = (TextView) convertView
					.findViewById(R.id.tv_zan1);
			myViewHolder.tv_comment1 = (TextView) convertView
					.findViewById(R.id.tv_comment1);
			// Kept as a plain View because only a click listener is set on it.
			myViewHolder.rl_details = convertView.findViewById(R.id.rl_details);
			// Sizing happens once per holder, using the list size at creation time.
			changsize(myViewHolder.iv_img1);
		}
		return myViewHolder;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView iv_img1;
		public TextView tv_title1;
		public TextView tv_time1;
		public TextView tv_address1;
		public TextView tv_join1;
		public TextView tv_zan1;
		public TextView tv_comment1;
		public View rl_details;

		public MyViewHolder(View itemView) {
			super(itemView);
		}

	}

	/**
	 * For type 1, the width is the screen less a 16 dp margin when there is one guide, or four
	 * fifths of the screen otherwise (864 on a 1080 px display); the height is left as laid out.
	 * Other types set a 169:100 ratio: with a 48 px margin on 1080 px, the result is 1032 by
	 * 1032*100/169 = 610.
	 */
	private void changsize(ImageView view) {
		int margin = DensityUtils.dp2px(mContext, 16);
		int wid = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (type == 1) {
			if (guidesBeans.size() == 1) {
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
	
	/**
	 * Called when a row is tapped, with that row's position and guide.
	 */
	public abstract void ItemClick(int position,GuidesBean guidbean);

	public List<GuidesBean> getGuidesBeans() {
		return guidesBeans;
	}

	/**
	 * Replaces the list reference only; the adapter must be notified for the change to appear.
	 */
	public void setGuidesBeans(List<GuidesBean> guidesBeans) {
		this.guidesBeans = guidesBeans;
	}

	public View getFooter_view() {
		return footer_view;
	}

	/**
	 * Leaves isFooter unchanged, so setting a view here adds no row by itself.
	 */
	public void setFooter_view(View footer_view) {
		this.footer_view = footer_view;
	}
	
}
