/*
 * Feeds a ListView with shared discovery posts, one row per entry of dataList, through an abstract
 * BaseAdapter that subclasses complete by handling deletion. getView inflates or recycles a row,
 * keeps its views in a ViewHolder, shows a date bar only where the formatted time differs from the
 * row above, loads avatar and image through the shared ImageLoader and wires click handlers.
 * Tapping the content or media area opens MyImagePagerActivity with dataList, the clicked post's
 * fp_id and a copy of mdatas, so setMdatas must be called before any such tap. Deletion is passed
 * to deleteFxListener.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.customview.MyImagePagerActivity;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class UpdateDiscoveryListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Rows shown; getCount and getView read it, and it is sent whole as the "image_urls" extra.
	 */
	ArrayList<ShareBeanListFound> dataList;
	/**
	 * Second list, copied into the "datas" extra on each tap; it is only set through setMdatas and
	 * is null until then.
	 */
	ArrayList<ShareBeanListFound> mdatas;
	
	public UpdateDiscoveryListAdapter(ArrayList<ShareBeanListFound> dataList,Context mContext){
		this.dataList=dataList;
		this.mContext=mContext;
		imageLoader=ImageLoader.getInstance();
		inflater=LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read posts through getDataList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The bean and its formatted time are final so the click listeners below capture this
		// row's values.
		final ShareBeanListFound destaliBean = dataList.get(position);
		final String date=DateUtil.formatDateTimeStr(destaliBean.fp_time);
		// Views are looked up once per inflated row and stored as its tag, and recycled rows reuse
		// that holder.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.update_discover_list_view_item, null);
			holder.titlebar=(LinearLayout) convertView.findViewById(R.id.titlebar);
			holder.date_id=(TextView) convertView.findViewById(R.id.date_id);
			holder.re_id=(RelativeLayout) convertView.findViewById(R.id.re_id);
			holder.text_type_id=(TextView) convertView.findViewById(R.id.text_type_id);
			holder.image=(ImageView) convertView.findViewById(R.id.img_type_id);
			holder.vide_re_id=(ImageView) convertView.findViewById(R.id.vide_re_id);
			holder.friends_friend_avatar=(ImageView) convertView.findViewById(R.id.friend_item_head);
			holder.position_img=(ImageView) convertView.findViewById(R.id.position_img);
			holder.actionbar_right1=(Button) convertView.findViewById(R.id.actionbar_right1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 同一天的条目只在第一条显示日期栏
		if(position==0){
			holder.titlebar.setVisibility(View.VISIBLE);
			holder.date_id.setText(DateUtil.formatDateTimeNotime(date));
		}else{
			if(DateUtil.formatDateTimeStr(dataList.get(position-1).fp_time).equals(date)){
				holder.titlebar.setVisibility(View.GONE);
			}else{
				holder.titlebar.setVisibility(View.VISIBLE);
				holder.date_id.setText(DateUtil.formatDateTimeNotime(date));
			}
		}
		holder.text_type_id.setText(destaliBean.fp_content);
		// A non-empty fp_video makes the row a video, whose fp_img is shown as the thumbnail with
		// the play icon over it.
		if(!"".equals(destaliBean.fp_video)){
			imageLoader.displayImage(MyURL.getImageUrl(destaliBean.friends.friend_avatar), holder.friends_friend_avatar,DisplayImageOptionsConstant.getOptions_round(mContext));
			imageLoader.displayImage(MyURL.getImageUrlShrink(destaliBean.fp_img), holder.image,DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
			holder.vide_re_id.setImageResource(R.drawable.image_play_video_normal);
		}else if(!"".equals(destaliBean.fp_img)){
			imageLoader.displayImage(MyURL.getImageUrlShrink(destaliBean.fp_img), holder.image,DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
			imageLoader.displayImage(MyURL.getImageUrl(destaliBean.friends.friend_avatar), holder.friends_friend_avatar,DisplayImageOptionsConstant.getOptions_round(mContext));
			holder.vide_re_id.setImageResource(R.drawable.no_iamge);
		}else{
			// Passing null clears an image left over from the post the recycled row showed before.
			imageLoader.displayImage(null, holder.image);
			imageLoader.displayImage(MyURL.getImageUrl(destaliBean.friends.friend_avatar), holder.friends_friend_avatar,DisplayImageOptionsConstant.getOptions_round(mContext));
			holder.vide_re_id.setImageResource(R.drawable.no_iamge);
		}
		// Listeners are set again on every call because a recycled row would otherwise open the
		// post it showed before.
		holder.re_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<ShareBeanListFound> mm=new ArrayList<ShareBeanListFound>();
        	  	// mdatas must be non-null here, since addAll throws on null.
        	  	mm.addAll(mdatas);
        	  	long fp_id=destaliBean.fp_id;
        	  	
        	  	Intent intent=new Intent(mContext,MyImagePagerActivity.class);
        	  	intent.putExtra("image_urls",dataList);
        	  	intent.putExtra("fp_id", fp_id);
        	  	intent.putExtra("datas",mm);
        	  	mContext.startActivity(intent);
			}
		});
		(holder.vide_re_id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<ShareBeanListFound> mm=new ArrayList<ShareBeanListFound>();
        	  	mm.addAll(mdatas);
        	  	long fp_id=destaliBean.fp_id;
        	  	
        	  	Intent intent=new Intent(mContext,MyImagePagerActivity.class);
        	  	intent.putExtra("image_urls",dataList);
        	  	intent.putExtra("fp_id", fp_id);
        	  	intent.putExtra("datas",mm);
        	  	mContext.startActivity(intent);
			}
		});
		(holder.actionbar_right1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Hands the post to the subclass, which decides how deletion is done.
					deleteFxListener(destaliBean);     
			}
		});
		// Both coordinates must be non-null strings, and the location marker shows only when both
		// are non-empty.
		if((!destaliBean.fp_latitude.isEmpty())&&(!destaliBean.fp_longitude.isEmpty())){
			holder.position_img.setVisibility(View.VISIBLE);
		}else{
			holder.position_img.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setAdList(List<ShareBeanListFound> listShare) {
	}
	
	/**
	 * 删除等发现方法监听
	 */
	public abstract void deleteFxListener(ShareBeanListFound con);
	
	public List<ShareBeanListFound> getDataList() {
		return dataList;
	}
	
	/**
	 * Replaces the list without notifying the view; getCount and getView read the new list from
	 * their next call on.
	 */
	public void setDataList(ArrayList<ShareBeanListFound> dataList) {
		this.dataList = dataList;
	}
	public ArrayList<ShareBeanListFound> getMdatas() {
		return mdatas;
	}
	
	public void setMdatas(ArrayList<ShareBeanListFound> mdatas) {
		this.mdatas = mdatas;
	}

	/**
	 * Holds the views of one row so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder{
		TextView date_id;//时间
		LinearLayout titlebar;//时间bar
		ImageView image,friends_friend_avatar,position_img;//图片或播放按钮，用户头像
		TextView text_type_id;//文字
		TextView fp_time;//更新时间
		TextView friends_friend_nickname;//更新人
		RelativeLayout re_id;
		ImageView vide_re_id;
		Button actionbar_right1;
	}
}
