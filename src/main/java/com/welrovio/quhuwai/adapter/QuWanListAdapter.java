/*
 * Binds a list of club activity records to list rows, each showing the title, start date, four
 * counters, cover image, activity-type badge, day count, and the creator's name, avatar, gender
 * icon and verification badge. getView inflates a row only when no recycled view is given and
 * caches its child views in a Holder stored as the view tag. Because rows are reused, each bind
 * sets every conditional view's visibility again. A delete-mode flag shows a delete icon on every
 * row, and tapping it passes the row position to the abstract delActivity. setList and setIsdel
 * only swap fields, so the list changes on screen only once getView runs again.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson.Clubbeans;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

public abstract class QuWanListAdapter extends BaseAdapter{
	/**
	 * Backing rows, kept by reference rather than copied and read on every getCount, getItem and
	 * getView call, so a change made by the owner appears on the next redraw.
	 */
	private List<Clubbeans> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Delete mode starts off and is read by every bind, so toggling it affects all visible rows
	 * once they are redrawn.
	 */
	private boolean isdel;

	public QuWanListAdapter(List<Clubbeans> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater=LayoutInflater.from(context);
		isdel = false;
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
		// The id is just the position, so it does not stay with an item when rows are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Clubbeans rank=list.get(position);
		Holder h=null;
		// A fresh row is inflated and its children are looked up once; a recycled row returns the
		// same Holder from its tag.
		if(convertView==null){
			h=new Holder();
			convertView=inflater.inflate(R.layout.quwan_listview_item, null);
			h.img_id=(ImageView) convertView.findViewById(R.id.img_id);
			h.user_img_id=(ImageView) convertView.findViewById(R.id.find_detail_head_iv);
			h.title_id=(TextView) convertView.findViewById(R.id.title_id);
			h.date_id=(TextView) convertView.findViewById(R.id.date_id);
			h.dianzan_text_id=(TextView) convertView.findViewById(R.id.dianzan_text_id);
			h.iv_userrz  = (ImageView) convertView.findViewById(R.id.iv_userrz); 
			h.iv_sex  = (ImageView) convertView.findViewById(R.id.iv_sex); 
			h.user_name_id=(TextView) convertView.findViewById(R.id.user_name_id);
			h.liulan_text_id=(TextView) convertView.findViewById(R.id.liulan_text_id);
			h.fx_text_id=(TextView) convertView.findViewById(R.id.fx_text_id);
			h.baoming_text_id=(TextView) convertView.findViewById(R.id.baoming_text_id);
			h.find_detail_head = (FrameLayout) convertView.findViewById(R.id.find_detail_head);
			h.delete_item_img = (ImageView) convertView.findViewById(R.id.delete_item_img);
			h.act_day = (TextView) convertView.findViewById(R.id.act_day);

			h.club_type_guide = (ImageView) convertView.findViewById(R.id.club_type_guide);
			convertView.setTag(h);
		}else{
			h=(Holder) convertView.getTag();
		}
		// Both branches are needed because a recycled row keeps whatever visibility its previous
		// item left.
		if(isdel){
			h.delete_item_img.setVisibility(View.VISIBLE);
		}else{
			h.delete_item_img.setVisibility(View.GONE);
		}
		h.title_id.setText(rank.getAct_title());
		// With no creator, the name and the avatar frame are hidden; the else branch shows them
		// again for rows recycled from a creator-less item.
		if(rank.getCreater() == null){
			h.user_name_id.setVisibility(View.GONE);
			h.find_detail_head.setVisibility(View.GONE);
		}else{
			h.user_name_id.setVisibility(View.VISIBLE);
			h.find_detail_head.setVisibility(View.VISIBLE);
			h.user_name_id.setText(rank.getCreater().getNickname());
			getImageLoader().displayImage(MyURL.getImageUrl(rank.getCreater().getAvatar()), h.user_img_id, DisplayImageOptionsConstant.getOptions_round(context));
		}
		// Codes 0 through 8 each pick a badge drawable; any other code leaves the badge background
		// as it was set before.
		switch (rank.getAct_type()) {
		case 0:
			h.club_type_guide.setBackgroundResource(R.drawable.unlimited);
			break;
		case 1:
			h.club_type_guide.setBackgroundResource(R.drawable.other);
			break;
		case 2:
			h.club_type_guide.setBackgroundResource(R.drawable.drive);
			break;
		case 3:
			h.club_type_guide.setBackgroundResource(R.drawable.trip);
			break;
		case 4:
			h.club_type_guide.setBackgroundResource(R.drawable.photo);
			break;
		case 5:
			h.club_type_guide.setBackgroundResource(R.drawable.sport);
			break;
		case 6:
			h.club_type_guide.setBackgroundResource(R.drawable.parents);
			break;
		case 7:
			h.club_type_guide.setBackgroundResource(R.drawable.ride);
			break;
		case 8:
				h.club_type_guide.setBackgroundResource(R.drawable.climbing);
				break;
		default:
				break;
		}
		h.date_id.setText(rank.getAct_stdate());
		// Appending "" turns the counts into strings, because setText with an int is treated as a
		// string resource id.
		h.liulan_text_id.setText(rank.getView_count()+"");
		h.fx_text_id.setText(rank.getShareCnt()+"");
		h.baoming_text_id.setText(rank.getSignup_count()+"");
		h.dianzan_text_id.setText(rank.getPraiseCnt()+"");
		getImageLoader().displayImage(MyURL.getImageUrl(rank.getAct_cover()), h.img_id, DisplayImageOptionsConstant.getOptions_square(context));
		// A day count of 0 hides the label; for example, 3 shows "3天".
		if(rank.getAct_day() == 0){
			h.act_day.setVisibility(View.GONE);
		}else{
			h.act_day.setVisibility(View.VISIBLE);
			h.act_day.setText(rank.getAct_day()+"天");
		}
		
		// The gender icon is only touched when a creator exists.
		if(rank.getCreater() != null){
			//性别 1:男;2女 
			if(rank.getCreater().getGender()==0){//若为0不显示
				h.iv_sex.setVisibility(View.GONE);
			}else if(rank.getCreater().getGender()==1){
				h.iv_sex.setVisibility(View.VISIBLE);
				h.iv_sex.setBackgroundResource(R.drawable.male);
			}else if(rank.getCreater().getGender()==2){
				h.iv_sex.setVisibility(View.VISIBLE);
				h.iv_sex.setBackgroundResource(R.drawable.famale);
			}

		}

		
		// INVISIBLE, unlike GONE, keeps the badge's space in the row layout.
		if(rank.getCreater() == null){
			h.iv_userrz.setVisibility(ImageView.INVISIBLE);
		}else {
			if("0".equals(rank.getCreater().getIs_auth())){ //无认证,隐藏
				h.iv_userrz.setVisibility(ImageView.INVISIBLE);
			}else if ("3".equals(rank.getCreater().getIs_auth())){//个人认证
				h.iv_userrz.setVisibility(ImageView.VISIBLE);
				h.iv_userrz.setBackgroundResource(R.drawable.userrz);
			}else if ("4".equals(rank.getCreater().getIs_auth())){//俱乐部
				h.iv_userrz.setVisibility(ImageView.VISIBLE);
				h.iv_userrz.setBackgroundResource(R.drawable.clubrz);
			}else{
				h.iv_userrz.setVisibility(ImageView.INVISIBLE);
			}
		}
		h.act_day.setText(rank.getAct_day()+"天");
		
		// The listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		h.delete_item_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delActivity(position);
			}
		});
		return convertView;
	}
	
	

	/**
	 * Caches a row's child views so that rebinding avoids repeated findViewById lookups.
	 */
	public class Holder{
		ImageView img_id;
		ImageView user_img_id;
		TextView title_id;
		TextView date_id;
		TextView dianzan_text_id;
		ImageView iv_userrz ;//用户认证
		ImageView iv_sex ;//性别
		TextView user_name_id;
		TextView liulan_text_id;
		TextView fx_text_id;
		TextView baoming_text_id;
		ImageView delete_item_img;
		FrameLayout find_detail_head;
		ImageView club_type_guide;
		TextView act_day;

		
	}

	public List<Clubbeans> getList() {
		return list;
	}

	
	public void setList(List<Clubbeans> list) {
		this.list = list;
	}
	
	public boolean isIsdel() {
		return isdel;
	}



	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}



	/**
	 * Receives the list position of the row whose delete icon was tapped; the subclass decides
	 * what happens to that item.
	 */
	public abstract void delActivity(int position);
	
	/** The shared image loader, paused while the list is flung. */
	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}
}
