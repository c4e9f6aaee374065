/*
 * Binds travel-note search results, stored as SearchActbean, to rows from search_travels_list and
 * reuses each row through a tagged Holder. Each bind sets a start line built from the start date,
 * the day count and a LocationDAO city lookup, then the title, then starts a Glide load of the
 * cover. userId is read from AppConfig once in the constructor and defaults to 0 when no user is
 * logged in.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.SearchActbean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;

import java.util.List;

public class SearchTravelsListAdapter extends BaseAdapter {
	private List<SearchActbean> list;
	private Context mContext;
	private LayoutInflater inflater;
	long userId;
	
	public SearchTravelsListAdapter(List<SearchActbean> list,Context context){
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		if(AppConfig.getUserInfo() != null){
			this.userId = AppConfig.getUserInfo().getUser_id();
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
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder holder;
		SearchActbean searchActbean = list.get(position);
		
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.search_travels_list, null);
			
			holder.act_img = (ImageView) convertView.findViewById(R.id.act_img);
			holder.travels_name_id = (EllipsizeEndTextView2) convertView.findViewById(R.id.travels_name_id);
			holder.start_date = (TextView) convertView.findViewById(R.id.start_date);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// With an empty start date start_date is cleared, so a recycled row does not keep its
		// previous text.
		if(!StringUtil.isEmpty(searchActbean.act_stdate) ){
			String startDate = searchActbean.act_stdate;
			// A single space comes before the day count and two spaces come before the city. For a
			// start date S with 2 days and a city named C, the text is "S 2天  C". A day count of 0
			// or city_id 0 leaves out that part.
			if(searchActbean.act_days != 0){
				startDate = startDate + " " +searchActbean.act_days+"天";
			}
			if(searchActbean.city_id != 0){
				// The lookup runs on every bind. A null result, from an id with no stored
				// location, leaves out the city.
				MyLocation city = LocationDAO.findById(mContext, searchActbean.city_id);
				if(city!=null){
					startDate = startDate + "  "+city.getCity();
				}
			}
			
			holder.start_date.setText(startDate);
		}else{
			holder.start_date.setText("");
		}
		// The title is set on every bind. Unlike the activity search list, no line limit is
		// applied here.
		holder.travels_name_id.setText(searchActbean.act_title);
		
		// The cover load is restarted on every bind, so a recycled ImageView is given this entry's
		// image.
		Glide.with(mContext).load(MyURL.getImageUrl(searchActbean.act_cover)).into(holder.act_img);
		
		return convertView;
	}
	class Holder{
		EllipsizeEndTextView2 travels_name_id;
		TextView start_date;
		ImageView act_img;
	}
	public List<SearchActbean> getList() {
		return list;
	}
	/**
	 * Only the reference is replaced. notifyDataSetChanged must be called afterwards.
	 */
	public void setList(List<SearchActbean> list) {
		this.list = list;
	}
	
}
