/*
 * Shows one of two lists in the rows of people_listview_item, chosen by the type field. When type
 * is 0 it shows activity entries from clublist, with creator details, counts, day count and an
 * activity-type icon. For any other type it shows share entries from shareBeanListFounds, with
 * date headers, a video marker, title, content and a location marker. getCount, getItem and
 * getView all branch on the same type value, so setType and the list setters must be followed by a
 * list refresh for the rows to match. Each inflated row holds the views for both layouts, and
 * getView toggles club_rel_view and share_rel_view to show one of them.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves both an activity list and a share list, so each recycled row can switch
 * between the two layouts.
 */
public class PeopleDetailedListAdapter extends BaseAdapter {
	private List<ClubListJson.Clubbeans> clublist;
	private ArrayList<ShareBeanListFound> shareBeanListFounds;
	ArrayList<ShareBeanListFound> mdatas;
	private Context mContext;
	
	private LayoutInflater inflater;
	
	private boolean isdel;
	/**
	 * 0 selects clublist; any other value selects shareBeanListFounds. It starts at 0 until
	 * setType is called.
	 */
	private int type;
	/**
	 * Pixel width of the default display, read once in the constructor.
	 */
	private int width;

	public PeopleDetailedListAdapter(List<ClubListJson.Clubbeans> clublist,
			ArrayList<ShareBeanListFound> shareBeanListFounds, Context context) {
		this.shareBeanListFounds = shareBeanListFounds;
		this.clublist = clublist;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		isdel = false;
		WindowManager wm = (WindowManager) mContext
		.getSystemService(Context.WINDOW_SERVICE);

       Display display = wm.getDefaultDisplay();
       width = display.getWidth();
	}

	@Override
	public int getCount() {
		// The branch here must match the one in getView, or rows would index into a list of a
		// different size.
		return type == 0 ? clublist.size() : shareBeanListFounds.size();
	}

	@Override
	public Object getItem(int position) {
		return type == 0 ? clublist.get(position)
				: shareBeanListFounds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClubListJson.Clubbeans rank = null;
		ShareBeanListFound shareBeanListFound = null;
		String date = "";
		if (type == 0) {
			rank = clublist.get(position);
		} else {
			shareBeanListFound= shareBeanListFounds.get(position);
			// The formatted time is computed up front because the header logic below compares it
			// with the previous row's formatted time.
			date = DateUtil.formatDateTimeStr(shareBeanListFound.fp_time);
		}
		Holder holder;

		// Both layouts' views are looked up once and cached in the holder, so a row recycled from
		// one mode can serve the other.
		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(
					R.layout.people_listview_item, null);

			holder.club_rel_view = (RelativeLayout) convertView
					.findViewById(R.id.club_rel_view);

			holder.share_rel_view = (LinearLayout) convertView
					.findViewById(R.id.share_rel_view);
			holder.img_id = (ImageView) convertView.findViewById(R.id.img_id);
			holder.user_img_id = (ImageView) convertView
					.findViewById(R.id.find_detail_head_iv);

			holder.title_id = (TextView) convertView
					.findViewById(R.id.title_id);

			holder.date_id = (TextView) convertView
					.findViewById(R.id.date_id);

			holder.dianzan_text_id = ((TextView) convertView
					.findViewById(R.id.dianzan_text_id));
			holder.iv_userrz = (ImageView) convertView
					.findViewById(R.id.iv_userrz);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);

			holder.user_name_id = ((TextView) convertView
					.findViewById(R.id.user_name_id));

			holder.liulan_text_id = ((TextView) convertView
					.findViewById(R.id.liulan_text_id));

			holder.fx_text_id = ((TextView) convertView
					.findViewById(R.id.fx_text_id));

			holder.baoming_text_id = ((TextView) convertView
					.findViewById(R.id.baoming_text_id));

			holder.find_detail_head = (FrameLayout) convertView
					.findViewById(R.id.find_detail_head);
			
			holder.delete_item_img = ((ImageView) convertView
					.findViewById(R.id.delete_item_img));
			holder.baoming_text_id = ((TextView) convertView
					.findViewById(R.id.baoming_text_id));

			holder.act_day = ((TextView) convertView
					.findViewById(R.id.act_day));

			holder.club_type_guide = ((ImageView) convertView
					.findViewById(R.id.club_type_guide));
			
			
			holder.titlebar = (LinearLayout) convertView.findViewById(R.id.titlebar);

			holder.share_date_id = (TextView) convertView.findViewById(R.id.share_date_id);

			holder.address_id= (TextView) convertView.findViewById(R.id.address_id);
			holder.position_img = (ImageView) convertView.findViewById(R.id.position_img);
			holder.fx_context = (RelativeLayout) convertView.findViewById(R.id.fx_context);
			holder.video_or_img = (RelativeLayout) convertView.findViewById(R.id.video_or_img);
			holder.img_type_id = (ImageView) convertView.findViewById(R.id.img_type_id);
			holder.play_img = (ImageView) convertView.findViewById(R.id.play_img);
			holder.act_title = (TextView) convertView.findViewById(R.id.act_title);
			holder.text_type_id= (TextView) convertView.findViewById(R.id.text_type_id);
			holder.s_date_id= (TextView) convertView.findViewById(R.id.s_date_id);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		if (type == 0) {
			long id = rank.getAct_id();
			holder.club_rel_view.setVisibility(View.VISIBLE);
			holder.share_rel_view.setVisibility(View.GONE);
			holder.title_id.setText(rank.getAct_title());
			// Without a creator the name and avatar frame are hidden, and the badge is hidden
			// further below as well.
			if (rank.getCreater() == null) {
				holder.user_name_id.setVisibility(View.GONE);
				holder.find_detail_head.setVisibility(View.GONE);
			} else {
				holder.user_name_id.setVisibility(View.VISIBLE);
				holder.find_detail_head.setVisibility(View.VISIBLE);
				holder.user_name_id.setText(rank.getCreater()
						.getNickname());
				// Counts go through + "" because setText with an int would be read as a string
				// resource id.
				holder.baoming_text_id.setText(rank.getSignup_count() + "");
			}

			holder.date_id.setText(rank.getAct_stdate());

			holder.liulan_text_id.setText(rank.getView_count() + "");
			holder.fx_text_id.setText(rank.getShareCnt() + "");
			holder.baoming_text_id.setText(rank.getSignup_count() + "");
			holder.dianzan_text_id.setText(rank.getPraiseCnt() + "");
			// An act_day of 0 hides the day label; otherwise, for example, 3 shows as "3天".
			if (rank.getAct_day() == 0) {
				holder.act_day.setVisibility(View.GONE);
			} else {
				holder.act_day.setVisibility(View.VISIBLE);
				holder.act_day.setText(rank.getAct_day() + "天");
			}
			if(rank.getCreater() != null){
				
				// is_auth "0" hides the badge but keeps its space; "3" shows the personal badge
				// userrz and "4" the club badge clubrz. Other values leave the recycled badge
				// unchanged.
				if ("0".equals(rank.getCreater().getIs_auth())) {
					holder.iv_userrz.setVisibility(View.INVISIBLE);
				} else if ("3".equals(rank.getCreater().getIs_auth())) {
					holder.iv_userrz.setVisibility(View.VISIBLE);
					holder.iv_userrz.setBackgroundResource(R.drawable.userrz);
				} else if ("4".equals(rank.getCreater().getIs_auth())) {
					holder.iv_userrz.setVisibility(View.VISIBLE);
					holder.iv_userrz
							.setBackgroundResource(R.drawable.clubrz);
				}
				// Gender 0 hides the sex icon, 1 shows male and 2 female; other values leave it as
				// the recycled row had it.
				if (rank.getCreater().getGender() == 0) {
					holder.iv_sex.setVisibility(View.GONE);
				} else if (rank.getCreater().getGender() == 1) {
					holder.iv_sex.setVisibility(View.VISIBLE);
					holder.iv_sex.setBackgroundResource(R.drawable.male);
				} else if (rank.getCreater().getGender() == 2) {
					holder.iv_sex.setVisibility(View.VISIBLE);
					holder.iv_sex
							.setBackgroundResource(R.drawable.famale);
				}
			}else{
				holder.iv_userrz.setVisibility(View.INVISIBLE);
			}
			

			// Each activity type 0 to 8 maps to its own category icon; a type outside that range
			// keeps whatever icon the recycled row last showed.
			switch (rank.getAct_type()) {
			case 0:
				holder.club_type_guide.setBackgroundResource(R.drawable.unlimited);
				break;
			case 1:
				holder.club_type_guide.setBackgroundResource(R.drawable.other);
				break;
			case 2:
				holder.club_type_guide.setBackgroundResource(R.drawable.drive);
				break;
			case 3:
				holder.club_type_guide.setBackgroundResource(R.drawable.trip);
				break;
			case 4:
				holder.club_type_guide.setBackgroundResource(R.drawable.photo);
				break;
			case 5:
				holder.club_type_guide.setBackgroundResource(R.drawable.sport);
				break;
			case 6:
				holder.club_type_guide.setBackgroundResource(R.drawable.parents);
				break;
			case 7:
				holder.club_type_guide.setBackgroundResource(R.drawable.ride);
				break;
			case 8:
				holder.club_type_guide.setBackgroundResource(R.drawable.climbing);
				break;
			}
		}else{
			holder.club_rel_view.setVisibility(View.GONE);
			holder.share_rel_view.setVisibility(View.VISIBLE);
			
			// Date header: the first row always shows its bar, and a later row shows it only when
			// its formatted date differs from the previous row's. For example, if rows 2 and 3
			// format to the same string, row 3 hides its bar, so each run of equal dates gets one
			// header.
			if(position == 0){
				holder.titlebar.setVisibility(View.VISIBLE);
				holder.share_date_id.setText(DateUtil.formatDateTimeNotime2(date));
			}else{
				if(!DateUtil.formatDateTimeStr(shareBeanListFounds.get(position-1).fp_time).equals(date))
				{
					holder.titlebar.setVisibility(View.VISIBLE);
					holder.share_date_id.setText(DateUtil.formatDateTimeNotime2(date));
				}else{
					holder.titlebar.setVisibility(View.GONE);
				}
			}
			
			// Any non-empty fp_video marks the entry as a video and shows the play overlay.
			if(!"".equals(shareBeanListFound.fp_video)){
				holder.play_img.setVisibility(View.VISIBLE);
			}else{
				holder.play_img.setVisibility(View.GONE);
			}
			holder.act_title.setText(shareBeanListFound.act_title);
			// The raw fp_time is shown in the row, while the header above uses the formatted date.
			holder.s_date_id.setText(shareBeanListFound.fp_time);
			holder.text_type_id.setText(shareBeanListFound.fp_content);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.m_title);
			// setCompoundDrawables draws a drawable only within the bounds already set on it, so
			// the icon is given a fixed 26 by 29 pixel box before it is attached.
			drawable.setBounds(0, 0, 26, 29);
			 holder.act_title.setCompoundDrawables(drawable, null, null, null);
			 long fp_id = shareBeanListFound.fp_id;
			
			// A blank title is hidden but keeps its space, so the rest of the row does not shift.
			if(holder.act_title.getText().toString().trim() == null || "".equals(holder.act_title.getText().toString().trim()))
			{
				holder.act_title.setVisibility(View.INVISIBLE);
			}else{
				holder.act_title.setVisibility(View.VISIBLE);
			}
			
			// The location icon appears only when both latitude and longitude are non-empty.
			if(shareBeanListFound.fp_latitude.isEmpty() || shareBeanListFound.fp_longitude.isEmpty()){
				holder.position_img.setVisibility(View.GONE);
			}else{
				holder.position_img.setVisibility(View.VISIBLE);
			}
			
		}
		return convertView;
	}

	/**
	 * Holds the views of both the activity layout and the share layout of one inflated row.
	 */
	public class Holder {
		RelativeLayout club_rel_view, video_or_img, fx_context;
		LinearLayout share_rel_view;

		TextView user_name_id, liulan_text_id, fx_text_id, baoming_text_id,act_title,text_type_id;

		TextView date_id;

		ImageView img_id,play_img,img_type_id, user_img_id,iv_userrz,iv_sex,
				club_type_guide,delete_item_img,position_img;
		
		TextView dianzan_text_id;

		TextView title_id;

		FrameLayout find_detail_head;
		TextView address_id;
		TextView act_day,s_date_id;
		LinearLayout titlebar;
		TextView share_date_id;
	}

	public List<ClubListJson.Clubbeans> getList() {
		return clublist;
	}

	public void setList(List<ClubListJson.Clubbeans> list) {
		this.clublist = list;
	}

	public int getType() {
		return type;
	}

	/**
	 * Changing the type switches the count and row layout together, so the list must be refreshed
	 * afterwards.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public boolean isIsdel() {
		return isdel;
	}

	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}

	public ArrayList<ShareBeanListFound> getMdatas() {
		return mdatas;
	}

	public void setMdatas(ArrayList<ShareBeanListFound> mdatas) {
		this.mdatas = mdatas;
	}

	public List<ShareBeanListFound> getShareBeanListFounds() {
		return shareBeanListFounds;
	}

	public void setShareBeanListFounds(
			ArrayList<ShareBeanListFound> shareBeanListFounds) {
		this.shareBeanListFounds = shareBeanListFounds;
	}

	/** The shared image loader, paused while the list is flung. */
	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}
}
