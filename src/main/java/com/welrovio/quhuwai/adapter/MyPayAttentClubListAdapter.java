/*
 * Binds a list of followed clubs to rows of the club item layout, filling in each club's name and
 * loading its logo with square display options through the shared ImageLoader. Rows are recycled
 * through a Holder kept in the view tag. The list is read directly by getCount and getView, so it
 * must not be null, and replacing it with setList shows only after the list is redrawn.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.CaredClubBeanRes;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

public class MyPayAttentClubListAdapter extends BaseAdapter {

	private Context mContext;

	private ImageLoader imageLoader;
	private AnimationDrawable recordAnimation;
	private LayoutInflater inflater;
	long userId;
	private List<CaredClubBeanRes.CaredClubs> list;

	public MyPayAttentClubListAdapter(List<CaredClubBeanRes.CaredClubs> list, Context context) {
		this.list = list;
		mContext = context;
		// ImageLoader is a process-wide singleton; the adapter only keeps a reference to it.
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		// userId stays 0 when AppConfig has no user info.
		if (AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
	}

	@Override
	public int getCount() {
		// No null guard, unlike some other adapters; a null list throws here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CaredClubBeanRes.CaredClubs msg = list.get(position);
		Holder holder;
		// Only the first inflation looks up child views; later calls reuse the Holder from the
		// tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.club_comment_item, null);
			holder.clubimg = (ImageView) convertView.findViewById(R.id.clubimg);
			holder.clubname = (TextView) convertView.findViewById(R.id.clubname);
			holder.context = (TextView) convertView.findViewById(R.id.context);
			holder.clubnumber = (TextView) convertView.findViewById(R.id.clubnumber);
			holder.sharenumber = (TextView) convertView.findViewById(R.id.sharenumber);
			
			holder.type_imd = (ImageView) convertView.findViewById(R.id.type_imd);
			holder.fs_number = (TextView) convertView.findViewById(R.id.fs_number);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// A followed club carries only its name and logo; the other fields stay empty.
		holder.clubname.setText(msg.getClub_name());
		imageLoader.displayImage(MyURL.getImageUrl(msg.getClub_logo()), holder.clubimg,
				DisplayImageOptionsConstant.getOptions_square(mContext));

		return convertView;
	}

	/**
	 * Holds all row views of the layout, including ones this adapter does not fill.
	 */
	class Holder {
		ImageView clubimg;
		TextView clubname;
		TextView clubnumber;
		TextView context;
		TextView sharenumber;
		
		
		ImageView type_imd;
		TextView fs_number;
	}


	public List<CaredClubBeanRes.CaredClubs> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; the caller must call notifyDataSetChanged for the new items to
	 * appear.
	 */
	public void setList(List<CaredClubBeanRes.CaredClubs> list) {
		this.list = list;
	}
}
