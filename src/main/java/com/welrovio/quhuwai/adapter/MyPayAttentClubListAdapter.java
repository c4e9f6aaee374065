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

import java.util.List;

/**
 * Rows inflate club_comment_item and cache their child views in a Holder stored in the row tag.
 */
public class MyPayAttentClubListAdapter extends BaseAdapter {

	private Context mContext;

	private ImageLoader imageLoader;
	private AnimationDrawable recordAnimation;
	private LayoutInflater inflater;
	/**
	 * Stays 0 when there is no user info at construction time.
	 */
	long userId;
	private List<CaredClubBeanRes.CaredClubs> list;

	public MyPayAttentClubListAdapter(List<CaredClubBeanRes.CaredClubs> list, Context context) {
		this.list = list;
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		// User info is read once here. A later change of user is not seen by this adapter.
		if (AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
	}

	@Override
	public int getCount() {
		// The list must not be null. Unlike getCount in the request adapter, there is no guard
		// here.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final CaredClubBeanRes.CaredClubs msg = list.get(arg0);
		Holder holder;
		if (arg1 == null) {
			holder = new Holder();
			arg1 = inflater.inflate(R.layout.club_comment_item, null);
			holder.clubimg = (ImageView) arg1.findViewById(R.id.clubimg);
			holder.clubname = (TextView) arg1.findViewById(R.id.clubname);
			holder.context = (TextView) arg1.findViewById(R.id.context);
			holder.clubnumber = (TextView) arg1.findViewById(R.id.clubnumber);
			holder.sharenumber = (TextView) arg1.findViewById(R.id.sharenumber);
			
			holder.type_imd = (ImageView) arg1.findViewById(R.id.type_imd);
			holder.fs_number = (TextView) arg1.findViewById(R.id.fs_number);
			arg1.setTag(holder);

		} else {
			holder = (Holder) arg1.getTag();
		}

		return arg1;
	}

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
	 * Replacing the list does not refresh the view. The caller must call notifyDataSetChanged.
	 */
	public void setList(List<CaredClubBeanRes.CaredClubs> list) {
		this.list = list;
	}
}
