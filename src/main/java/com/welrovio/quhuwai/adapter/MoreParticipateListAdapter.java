/*
 * Plain ListView adapter that shows one row per activity bean: a shrunk cover image, the title,
 * the start date and a day count followed by 天. Views are reused through a Holder stored as the
 * row tag. Every field is rebound on each getView call, so recycled rows don't keep data from
 * their previous position.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.MyAtcivityBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

public class MoreParticipateListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyAtcivityBean> list;
	private LayoutInflater inflater;
	/**
	 * Read from AppConfig at construction when user info exists, otherwise left at 0. It is not
	 * refreshed if the user info changes later.
	 */
	long userId;
	public MoreParticipateListAdapter(List<MyAtcivityBean> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if(AppConfig.getUserInfo()!=null){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		
		MyAtcivityBean myAtcivityBean = list.get(position);
		// Only a null convertView is inflated. A recycled view is cast straight to Holder, because
		// this adapter has a single row type.
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.more_participate_list_item, null);
			holder.act_img=(ImageView)convertView.findViewById(R.id.act_img);
			holder.act_name=(TextView)convertView.findViewById(R.id.act_name);
			holder.date_id=(TextView)convertView.findViewById(R.id.date_id);
			holder.day_id=(TextView)convertView.findViewById(R.id.day_id);
	
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		Glides. instance.load(mContext, MyURL.getImageUrlShrink(myAtcivityBean.act_cover) ,holder.act_img);
		holder.act_name.setText(myAtcivityBean.act_title);
		holder.date_id.setText(myAtcivityBean.act_stdate);
		holder.day_id.setText(myAtcivityBean.act_day+"天");
		
		
		return convertView;
	}

	class Holder {
		ImageView act_img;
		TextView act_name, date_id,day_id;
	}
	
	public List<MyAtcivityBean> getList() {
		return list;
	}

	/**
	 * Replaces the list reference only. The ListView redraws after notifyDataSetChanged is called.
	 */
	public void setList(List<MyAtcivityBean> list) {
		this.list = list;
	}
	

}
