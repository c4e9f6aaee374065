/*
 * Abstract RecyclerView adapter that lists users, each with an avatar, name, intro and an optional
 * featured card, plus an optional footer row after the data. Subclasses supply ItemClick and
 * headerClick, which receive the bound position when the card or the avatar is tapped. The footer
 * flag set by addFooterView and removeFooterView feeds getItemCount, getItemViewType and
 * onCreateViewHolder together: only while the flag is 1 does the last position become the footer
 * type. The card image is sized from the screen width read in the constructor.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qk.MoreDarensBean;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.GlideCircleTransform;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;

import java.util.List;

public abstract class MoreDarensAdapter extends RecyclerView.Adapter<MoreDarensAdapter.MyViewHolder>{
	private Context mContext;
	private  List<MoreDarensBean> darens;
	 private final int TYPE_FOOTER = 3;
	/**
	 * With 5 users and a footer, the count is 6 and only position 5 returns TYPE_FOOTER. Without
	 * the footer, every position is the normal type 0.
	 */
	public int getItemViewType(int position) {
		if(position+1==getItemCount()&&isFooter==1)return TYPE_FOOTER;
		return 0;
	}
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView userheader;
		public TextView username;
		public TextView usermsg;
		public RelativeLayout rlimg;
		public ImageView iv_img;
		public EllipsizeEndTextView2 tv_title;
		public TextView tv_time;
		public TextView tv_address;
		public TextView tv_join1;
		public TextView tv_zan1;
		public TextView tv_comment1;
		public LinearLayout rl_details;
		public MyViewHolder(View itemView) {
			super(itemView);
		}
	}
	private int wid;
	private View footer_view;
	private int isFooter=0;
	/**
	 * Only sets the flag and the view. The RecyclerView shows the extra row once the adapter is
	 * notified.
	 */
	public void addFooterView(View footer_view){
		isFooter=1;
		this.footer_view=footer_view;
	}
	/**
	 * Keeps footer_view. A later addFooterView replaces it.
	 */
	public void removeFooterView(){
		this.isFooter=0;
	}
	public MoreDarensAdapter(Context context,List<MoreDarensBean> darens) {
		mContext=context;
		 WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		 wid = wm.getDefaultDisplay().getWidth();
		 
	     this.darens=darens;
	}
	@Override 
	public int getItemCount() {
		// A null list gives 0 even when a footer was added, so the footer shows only alongside a
		// non-null list.
		return darens==null?0:darens.size()+isFooter;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// Footer holders have none of the row fields set, so binding must stop here.
		if(getItemViewType(position)==TYPE_FOOTER)return;
		Glide.with(mContext).load(MyURL.getImageUrl(darens.get(position).avatar))
		 .placeholder(R.drawable.avtor_default)
		.transform(new GlideCircleTransform(mContext))
		.into(holder. userheader);
		holder.username.setText(darens.get(position).nickname);
		// Only an exactly empty intro gets the placeholder text. A null intro is passed straight
		// to setText.
		if("".equals(darens.get(position).intro))
			holder.usermsg.setText("此人很懒，什么都没写");
		else
			holder.usermsg.setText(darens.get(position).intro);
		// Without a guide the card is hidden. Its click listener is still attached below, but a
		// GONE view receives no taps.
		if(darens.get(position).guide!=null)
		{
			holder.rlimg.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(MyURL.getImageUrl(darens.get(position).guide.act_cover))
				.placeholder(R.drawable.default_img)
				.into(holder.iv_img);
			holder.tv_title.setText(darens.get(position).guide.act_title);
			holder.tv_title.setMaxLines(1);
			holder.tv_time.setText(darens.get(position).guide.act_create_time);
			holder.tv_join1.setText(""+darens.get(position).guide.view_count);
			holder.tv_zan1.setText(""+darens.get(position).guide.praise_count);
			holder.tv_comment1.setText(""+darens.get(position).guide.discuss_count);
		}
		else{
			holder.rlimg.setVisibility(View.GONE);
		}
		holder.rlimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ItemClick(position);
			}
		});
		
		holder.userheader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				headerClick(position);
				
			}
		});
		
	}
	public abstract void ItemClick(int pos);

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// If the footer type is requested while footer_view is null, a normal row is inflated
		// instead. onBindViewHolder still returns early for that row, leaving it blank.
		if (viewType == TYPE_FOOTER&&footer_view!=null) {
			return new MyViewHolder(footer_view);
        }
	 	View convertView = LayoutInflater.from(mContext).inflate(R.layout.moredarens_detail_item, null);
        MyViewHolder myViewHolder=new MyViewHolder(convertView);
        myViewHolder.userheader=(ImageView)convertView.findViewById(R.id.userheader);
        myViewHolder.username=(TextView)convertView.findViewById(R.id.username);
        myViewHolder.usermsg=(TextView)convertView.findViewById(R.id.usermsg);
        myViewHolder.rlimg=(RelativeLayout)convertView.findViewById(R.id.rlimg);
        myViewHolder.iv_img=(ImageView)convertView.findViewById(R.id.iv_img);
        myViewHolder.tv_title=(EllipsizeEndTextView2) convertView.findViewById(R.id.tv_title);
        myViewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
        myViewHolder.tv_join1=(TextView)convertView.findViewById(R.id.tv_join1);
        myViewHolder.tv_zan1=(TextView)convertView.findViewById(R.id.tv_zan1);
        myViewHolder.tv_comment1=(TextView)convertView.findViewById(R.id.tv_comment1);
        myViewHolder.rl_details=(LinearLayout) convertView.findViewById(R.id.rl_details);
        changsize(myViewHolder.iv_img,myViewHolder.tv_title);
        return myViewHolder;
		} 
		/**
		 * Sets the card image to the screen width minus a 16dp inset, with half that as its
		 * height. If the inset is 48 px on a 1080 px screen, the image is 1032 by 516.
		 */
		private void changsize(ImageView iv_img,TextView tv_title) {
			  int i = DensityUtils.dp2px(mContext, 16);
			  ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
			  tv_title.setLines(1);
			  layoutParams.width = (wid-i);
			  layoutParams.height = (wid-i)/2;
			  iv_img.setLayoutParams(layoutParams);
		}
		
		
	public abstract void headerClick(int position);
	/**
	 * Swaps the list reference without notifying, so the RecyclerView redraws only after a notify
	 * call.
	 */
	public void setDarens(List<MoreDarensBean> darens) {
		this.darens = darens;
	}

}
