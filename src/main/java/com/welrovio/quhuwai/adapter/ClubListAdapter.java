/*
 * Renders club rows into club_comment_item views, reusing each recycled row through a Holder
 * stored in its tag. Each row shows the club's name, profile, activity and share counts, fan count
 * and logo. The logo is loaded asynchronously by the shared image loader. A type icon is chosen
 * from the string codes "1" to "9".
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ClubBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

public class ClubListAdapter extends BaseAdapter {

	/**
	 * Held by reference; setList swaps it without notifying, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	private List<ClubBean> list;
	private Context mContext;
	private ImageLoader imageLoader;// 异步加载图片
	private LayoutInflater inflater;

	public ClubListAdapter(List<ClubBean> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		// Process-wide loader instance, which must already be configured before getView runs.
		imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(mContext);
		// userId stays 0 when no user info is stored.
		if (AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids change when the list order changes.
		return position;
	}
	long userId;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClubBean clubBean = list.get(position);
		Holder holder;
		// Child views are looked up once per inflated row and kept in the tag; recycled rows skip
		// findViewById.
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
		
		holder.clubname.setText(clubBean.getClub_name());
		holder.context.setText(clubBean.getClub_profile());
		holder.clubnumber.setText(clubBean.getActCnt()+"");
		holder.sharenumber.setText(clubBean.getShareCnt()+"");
		// Fan count is shown after a fixed "粉丝：" label.
		holder.fs_number.setText("粉丝："+clubBean.getClub_member_cnt());
		// The logo path is turned into a full URL by MyURL.getImageUrl and shown with square
		// display options.
		imageLoader.displayImage(MyURL.getImageUrl(clubBean.getClub_logo()), holder.clubimg,
				DisplayImageOptionsConstant.getOptions_square(mContext));
		
		// For a type outside "1" to "9", no branch runs, so a recycled row keeps the icon
		// background of the club it showed before.
		if(clubBean.getClub_type().equals("1")){
			holder.type_imd.setBackgroundResource(R.drawable.driving);
		}else if(clubBean.getClub_type().equals("2")){
			holder.type_imd.setBackgroundResource(R.drawable.hiking);
		}else if(clubBean.getClub_type().equals("3")){
			holder.type_imd.setBackgroundResource(R.drawable.riding);
		}else if(clubBean.getClub_type().equals("4")){
			holder.type_imd.setBackgroundResource(R.drawable.climb);
		}else if(clubBean.getClub_type().equals("5")){
			holder.type_imd.setBackgroundResource(R.drawable.photo);
		}else if(clubBean.getClub_type().equals("6")){
			holder.type_imd.setBackgroundResource(R.drawable.expand);
		}else if(clubBean.getClub_type().equals("7")){
			holder.type_imd.setBackgroundResource(R.drawable.school);
		}else if(clubBean.getClub_type().equals("8")){
			holder.type_imd.setBackgroundResource(R.drawable.parents);
		}else if(clubBean.getClub_type().equals("9")){
			holder.type_imd.setBackgroundResource(R.drawable.other);
		}
		
		return convertView;
	}

	class Holder {
		ImageView clubimg;
		TextView clubname;
		TextView context;
		TextView clubnumber;
		TextView sharenumber;
		ImageView type_imd;
		TextView fs_number;
		
	}

	public List<ClubBean> getList() {
		return list;
	}

	/**
	 * Only replaces the reference; the view updates after the caller notifies the adapter.
	 */
	public void setList(List<ClubBean> list) {
		this.list = list;
	}

}
