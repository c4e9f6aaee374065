/*
 * Binds one row per MyClubBean, showing its name, profile, activity, share and fan counts, square
 * logo, and an icon chosen by a club type code. A delete area shows on every row while isdel is
 * true. setIsdel and setList change state only, so the caller must call notifyDataSetChanged
 * before the ListView redraws.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.MyClubBean;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * 我加入的俱乐部适配器
 */

public class MyClubListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyClubBean> list;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Set at construction only when AppConfig.getUserInfo() returns a user, otherwise it keeps the
	 * default 0.
	 */
	long userId;
	private AnimationDrawable recordAnimation;
	/**
	 * Delete mode flag, false at start, read on every getView call.
	 */
	private boolean isdel;

	public MyClubListAdapter(List<MyClubBean> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(mContext);
		if (AppConfig.getUserInfo() != null)
			userId = AppConfig.getUserInfo().getUser_id();
		isdel = false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions map straight onto the backing list, and each row id is its position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean is read before view recycling, so position must be below list.size().
		final MyClubBean clubbean = list.get(position);
		final Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.myclub_comment_item, null);
			holder.clubimg = (ImageView) convertView.findViewById(R.id.clubimg);
			holder.clubname = (TextView) convertView.findViewById(R.id.clubname);
			holder.context = (TextView) convertView.findViewById(R.id.context);
			holder.clubnumber = (TextView) convertView.findViewById(R.id.clubnumber);
			holder.sharenumber = (TextView) convertView.findViewById(R.id.sharenumber);
			holder.type_imd = (ImageView) convertView.findViewById(R.id.type_imd);
			holder.delete_item_img = (RelativeLayout) convertView.findViewById(R.id.delete_item_img);
			holder.fs_number = (TextView) convertView.findViewById(R.id.fs_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Visibility is set on every bind, because a recycled row keeps whatever state the
		// previous item left.
		if (isdel) {
			holder.delete_item_img.setVisibility(View.VISIBLE);
		} else {
			holder.delete_item_img.setVisibility(View.GONE);
		}
		// 俱乐部名称
		holder.clubname.setText(clubbean.getClub_name());
		// 简介
		holder.context.setText(clubbean.getClub_profile());
		// 活动数量
		holder.clubnumber.setText(clubbean.getActCnt() + "");
		// 分享数量
		holder.sharenumber.setText(clubbean.getShareCnt() + "");
		// 粉丝数量
		holder.fs_number.setText("粉丝：" + clubbean.getClub_member_cnt());
		// Club logos use the square display options, while the friend adapters use the round ones.
		imageLoader.displayImage(MyURL.getImageUrl(clubbean.getClub_logo()), holder.clubimg, DisplayImageOptionsConstant.getOptions_square(mContext));
		// 俱乐部类型图标
		if (clubbean.getClub_type().equals("1")) {
			holder.type_imd.setBackgroundResource(R.drawable.driving);
		} else if (clubbean.getClub_type().equals("2")) {
			holder.type_imd.setBackgroundResource(R.drawable.hiking);
		} else if (clubbean.getClub_type().equals("3")) {
			holder.type_imd.setBackgroundResource(R.drawable.riding);
		} else if (clubbean.getClub_type().equals("4")) {
			holder.type_imd.setBackgroundResource(R.drawable.climb);
		} else if (clubbean.getClub_type().equals("5")) {
			holder.type_imd.setBackgroundResource(R.drawable.photo);
		} else if (clubbean.getClub_type().equals("6")) {
			holder.type_imd.setBackgroundResource(R.drawable.expand);
		} else if (clubbean.getClub_type().equals("7")) {
			holder.type_imd.setBackgroundResource(R.drawable.school);
		} else if (clubbean.getClub_type().equals("8")) {
			holder.type_imd.setBackgroundResource(R.drawable.parents);
		} else if (clubbean.getClub_type().equals("9")) {
			holder.type_imd.setBackgroundResource(R.drawable.other);
		}
		holder.delete_item_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});
		return convertView;
	}

	/**
	 * Caches one row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class Holder {
		ImageView clubimg; // 俱乐部头像
		TextView clubname; // 俱乐部名称
		TextView context; // 简介
		TextView clubnumber; // 活动数量
		TextView fs_number; // 粉丝数量
		TextView sharenumber; // 分享数量
		ImageView type_imd; // 类型
        RelativeLayout delete_item_img; //删除按钮
	}

	public List<MyClubBean> getList() {
		return list;
	}

	/**
	 * Only the reference is replaced, so getView reads the new list after the next
	 * notifyDataSetChanged.
	 */
	public void setList(List<MyClubBean> list) {
		this.list = list;
	}

	public boolean isIsdel() {
		return isdel;
	}

	/**
	 * Takes effect on rows as they are next bound, not on views already on screen.
	 */
	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}

}
