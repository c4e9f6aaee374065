/*
 * Horizontal RecyclerView adapter for real-scene items. Each card shows a thumbnail, a play icon
 * or VR badge chosen by media type, and a title prefixed with a category tag. Once addFooter is
 * called, one extra footer view is counted as the last position. Card widths come from the screen
 * width read at construction: nearly full width when there is a single item, three fifths
 * otherwise. Subclasses handle thumbnail taps through the abstract ItemClick.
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
import com.welrovio.quhuwai.bean.qw.RealSceneSimpleJSON;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;

import java.util.List;

/**
 * 一款支持横向布局的RecyclerView的适配器
 */
public abstract class TJBsjHorizontalAdapter extends RecyclerView.Adapter<TJBsjHorizontalAdapter.MyViewHolder>
{

	private Context mContext;
	private List<RealSceneSimpleJSON> bsgList;
	WindowManager wm;
	/**
	 * The screen width is read once in the constructor and never updated afterwards.
	 */
	private int wid;
	private View footerView;
	/**
	 * Either 0 or 1 and added straight onto the item count, so the footer takes exactly one extra
	 * position.
	 */
	private int isAddFooter = 0;
	// 点击条目
	public abstract void ItemClick(int positon,RealSceneSimpleJSON bsj);

	public TJBsjHorizontalAdapter(Context context, List<RealSceneSimpleJSON> bsgList)
	{
		mContext = context;
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		this.bsgList = bsgList;
		wid = wm.getDefaultDisplay().getWidth();
	}

	public void addFooter(View v)
	{
		// Makes no notify call, so the footer appears only after the adapter is next refreshed.
		isAddFooter = 1;
		footerView = v;
	}

	// 添加FOOT类型
	private final int TYPE_FOOTER = 3;

	@Override
	public int getItemViewType(int position)
	{
		// The last position is the footer only once one was added; for example, 4 items plus a
		// footer give a count of 5, and position 4 is the footer.
		if (position + 1 == getItemCount() && isAddFooter == 1)
		{
			return TYPE_FOOTER;
		}

		return 0;
	}

	@Override
	public int getItemCount()
	{
		// A null list gives zero, even when a footer was added.
		return bsgList == null ? 0 : bsgList.size() + isAddFooter;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position)
	{
		// The footer position binds nothing; only scene cards are filled in.
		if (getItemViewType(position) != TYPE_FOOTER)
		{
			// Widths are set again on every bind because they depend on how many items the list
			// holds right now.
			changsize(holder.iv_bsj, holder.ellipsizeEndTextView2);
			Glide.with(mContext).load(MyURL.getImageUrlShrink(bsgList.get(position).scene_img))
					.placeholder(R.drawable.default_img).into(holder.iv_bsj);
			holder.iv_bsj.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Passes the position captured at bind time along with the item found at that
					// position.
					ItemClick(position, bsgList.get(position));
				}
			});
			// Media type 1 shows the play icon; type 3 shows the VR video badge; any other value
			// shows the VR picture badge.
			if (1 == bsgList.get(position).media_type)// 普通视频
			{
				holder.iv_bsj_play.setVisibility(View.VISIBLE);
				holder.qjt_icon.setVisibility(View.GONE);
			}
			else if (3 == bsgList.get(position).media_type)
			{
				holder.iv_bsj_play.setVisibility(View.GONE);
				holder.qjt_icon.setVisibility(View.VISIBLE);
				holder.imageView1.setBackgroundResource(R.drawable.bsjvr_play40);
				holder.text_720_id.setText("VR全景视频");
			}
			else
			{
				holder.iv_bsj_play.setVisibility(View.GONE);
				holder.qjt_icon.setVisibility(View.VISIBLE);
				holder.imageView1.setBackgroundResource(R.drawable.fullview_2x);
				holder.text_720_id.setText("VR全景图片");
			}
			// 1景点、2装备、3专访、4线路、5猎奇、6运动
			switch (bsgList.get(position).scene_type)
			{
			case 1:// 景点
				holder.ellipsizeEndTextView2.setText("#景点# " + bsgList.get(position).scene_title);
				break;
			case 2:// 装备
				holder.ellipsizeEndTextView2.setText("#装备# " + bsgList.get(position).scene_title);
				break;
			case 3:// 专访
				holder.ellipsizeEndTextView2.setText("#专访# " + bsgList.get(position).scene_title);
				break;
			case 4:// 线路
				holder.ellipsizeEndTextView2.setText("#线路# " + bsgList.get(position).scene_title);
				break;
			case 5:// 猎奇
				holder.ellipsizeEndTextView2.setText("#猎奇# " + bsgList.get(position).scene_title);
				break;
			case 6:// 运动
				holder.ellipsizeEndTextView2.setText("#运动# " + bsgList.get(position).scene_title);
				break;
			default:// 全部
				holder.ellipsizeEndTextView2.setText("#全部# " + bsgList.get(position).scene_title);
				break;
			}
			holder.ellipsizeEndTextView2.setMaxLines(2);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		MyViewHolder holder;
		// If the footer type is asked for before any footer view was set, a normal card is
		// inflated instead.
		if (viewType == TYPE_FOOTER && footerView != null)
		{
			holder = new MyViewHolder(footerView);
		}
		else
		{
			View v = LayoutInflater.from(mContext).inflate(R.layout.wz_qw_deatinationdetails_bsj, null);
			holder = new MyViewHolder(v);

		}

		return holder;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView iv_bsj;
		public RelativeLayout qjt_icon;
		public ImageView iv_bsj_play;
		public EllipsizeEndTextView2 ellipsizeEndTextView2;
		public TextView text_720_id;
		private ImageView imageView1;

		public MyViewHolder(View itemView)
		{
			super(itemView);
			iv_bsj = (ImageView) itemView.findViewById(R.id.iv_bsj);
			qjt_icon = (RelativeLayout) itemView.findViewById(R.id.qjt_icon);
			iv_bsj_play = (ImageView) itemView.findViewById(R.id.iv_bsj_play);
			ellipsizeEndTextView2 = (EllipsizeEndTextView2) itemView.findViewById(R.id.tv_destination);
			text_720_id = (TextView) itemView.findViewById(R.id.text_720_id);
			imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
		}
	}

	private void changsize(ImageView icon, EllipsizeEndTextView2 textview)
	{
		// A 20 dp margin is taken off the full screen width when only one card is shown.
		int other = DensityUtils.dp2px(mContext, 20);

		ViewGroup.LayoutParams ll = icon.getLayoutParams();
		ViewGroup.LayoutParams ll2 = textview.getLayoutParams();
		DensityUtils.dp2px(mContext, 174);
		// With a screen width of 1080 px, a single card is 1080 minus the 20 dp margin wide; with
		// several cards each is 1080*3/5 = 648 px, using integer maths that multiplies before
		// dividing.
		if (bsgList.size() == 1)
		{
			ll.width = wid - other;
			ll2.width = wid - other;
		}
		else
		{
			ll.width = wid * 3 / 5;
			ll2.width = wid * 3 / 5;
		}

		// The changed params are set back on the views so the new widths take effect.
		icon.setLayoutParams(ll);
		textview.setLayoutParams(ll2);
	}
}
