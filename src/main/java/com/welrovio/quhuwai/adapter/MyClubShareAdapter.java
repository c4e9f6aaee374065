/*
 * Lists a user's posts, each row with a delete button, backed by a ShareBeanListFound list that
 * the caller supplies. getView reuses rows through a Holder tag and binds the linked activity
 * title, the post time, the text and a cover image, with a play icon for video posts. Tapping the
 * image opens an image pager with a copy of the whole list and the tapped post's fp_id; tapping
 * the title opens the activity details. Delete taps go to the registered OnItemDeleteListener, and
 * removeItem or removeItemByAnim then drop the entry and redraw.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.customview.MyImagePagerActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;
import com.welrovio.quhuwai.net.MyURL;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：我的帖子适配器
 * 
 */
public abstract class MyClubShareAdapter extends BaseAdapter implements NoticeCenter.NoticeDelegate{
	/**
	 * Held by reference, so removeItem and removeItemByAnim also shrink the caller's list.
	 */
	private List<ShareBeanListFound> listShare;
	private LayoutInflater inflater;
	private Context mContext;
	long userId;
	
	/**
	 * Optional; while it is null, delete taps do nothing.
	 */
	private OnItemDeleteListener onItemDeleteListener;
	
	
	public MyClubShareAdapter(List<ShareBeanListFound> listShare,Context context){
		this.listShare = listShare;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		if(AppConfig.getUserInfo() != null){
			userId = AppConfig.getUserInfo().getUser_id();
		}
	}
	
	@Override
	public int getCount() {
		return listShare.size();
	}

	@Override
	public Object getItem(int position) {
		return listShare.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		final ShareBeanListFound qwqShareBean = listShare.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.myclub_share_list_item, null);
			holder.detele_btn = (Button) convertView.findViewById(R.id.detele_btn);
			holder.act_title = (TextView) convertView.findViewById(R.id.act_title);
			holder.share_date_id = (TextView) convertView.findViewById(R.id.share_date_id);
			holder.text_type_id = (TextView) convertView.findViewById(R.id.text_type_id);
			holder.play_img = (ImageView) convertView.findViewById(R.id.play_img);
			holder.img_type_id = (ImageView) convertView.findViewById(R.id.img_type_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		//标题  
		holder.act_title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		holder.act_title.getPaint().setAntiAlias(true); //抗锯齿
		
		// A null or empty title is made INVISIBLE instead of GONE, so the row keeps its height.
		if(qwqShareBean.act_title == null || "".equals(qwqShareBean.act_title)){
			holder.act_title.setVisibility(View.INVISIBLE);
		}else{
			
			
			//给活动标题 增加TM图标
			Drawable icon = mContext.getResources().getDrawable(R.drawable.m_title);
			// setCompoundDrawables draws the drawable at its bounds, so without setBounds the icon
			// would have zero size; here it is 26 by 29 pixels.
			icon.setBounds(0, 0, 26, 29); //调整大小，必须调用
			//将图标给TextView
			holder.act_title.setCompoundDrawables(icon, null, null, null);
			
			holder.act_title.setVisibility(View.VISIBLE);
			holder.act_title.setText(qwqShareBean.act_title);
		}
		//时间
		holder.share_date_id.setText(qwqShareBean.fp_time);
		holder.text_type_id.setText(qwqShareBean.fp_content);
		
		// An empty fp_video marks an image post. A video post with no cover image shows the
		// default video background instead.
		if(!"".equals(qwqShareBean.fp_video)){
			holder.play_img.setVisibility(View.VISIBLE);   //播放按钮显示
			if(!"".equals(qwqShareBean.fp_img)){
				ImageLoader.getInstance().displayImage(MyURL.getImageUrlShrink(qwqShareBean.fp_img),holder.img_type_id,DisplayImageOptionsConstant.getOptions_hwq_round(mContext));
			}else{
				holder.img_type_id.setImageResource(R.drawable.video_default_bg);
			}
		}else{
			holder.play_img.setVisibility(View.GONE);
			// Image posts use the plain display options, while video covers above use the rounded
			// ones.
			ImageLoader.getInstance().displayImage(MyURL.getImageUrlShrink(qwqShareBean.fp_img),holder.img_type_id,DisplayImageOptionsConstant.getOptions(mContext));
		}
		
		holder.img_type_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is copied into an ArrayList so the intent can carry it as a
				// Serializable extra, and fp_id tells the pager which post was tapped.
				ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
				mm.addAll(listShare);
				long fp_id = qwqShareBean.fp_id;
				
				Intent intent = new Intent(mContext, MyImagePagerActivity.class);
				intent.putExtra("fp_id", fp_id);
				intent.putExtra("datas", mm);
				mContext.startActivity(intent);
			}
		});
		
		holder.act_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,QuWanDetailsActivity.class);
				// The act_id is read from the list at click time by position, not from the bean
				// captured at bind time.
				intent.putExtra("act_id", listShare.get(position).act_id);
				mContext.startActivity(intent);
			}
		});
		
		holder.detele_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != onItemDeleteListener)
				{
					// Passes the row position and the tapped button; whether and how the row is
					// removed is up to the listener.
					onItemDeleteListener.OnItemDelete(position, v);
				}
			}
		});
		
		return convertView;
	}
	
	class Holder {// 显示item的数据
		Button detele_btn;
		
		LinearLayout act_title_lin;
		TextView  act_title;//标题   有下划线
		TextView  share_date_id;// 分享时间
		TextView  text_type_id;// 详细内容
		ImageView play_img;// 播放按钮
		ImageView img_type_id;// 详细图片
	}
	
	public List<ShareBeanListFound> getListShare() {
		return listShare;
	}

	public void setListShare(List<ShareBeanListFound> listShare) {
		this.listShare = listShare;
	}

	/**
	 * Any notice just redraws the list. message and obj are ignored.
	 */
	@Override
	public void onRecvNotice(String message, Object obj) 
	{
		notifyDataSetChanged();
	}
	
	/**
	 * Subclasses supply forward and like handling, each given a row position.
	 */
	public abstract void addShareListener(int p);// 转发接口
	public abstract void addPraiseLinListener(int p);// 赞接口
	
        public void setOnItemDeleteListener(OnItemDeleteListener listener)
        {
        	this.onItemDeleteListener = listener;
        }
        
        /**
         * The row view slides left over 400 ms, and the entry at index id is removed only when the
         * animation ends, so the row keeps its data during the slide. Because id is an int,
         * List.remove(int) removes by position, and an index out of range throws
         * IndexOutOfBoundsException.
         */
        public void removeItemByAnim(View v,final int id)
    	{
    		AnimationSet set = new AnimationSet(true);
    		// X goes from 0 to -1 of the view's own width, so the row slides one full width to the
    		// left while Y stays at 0.
    		TranslateAnimation translate = new TranslateAnimation(
    				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
    				-1, Animation.RELATIVE_TO_SELF, 0.0f,
    				Animation.RELATIVE_TO_SELF, 0.0f);
    		translate.setDuration(400);
    		set.addAnimation(translate);
    		
    		set.setAnimationListener(new Animation.AnimationListener()
    		{
    			@Override
    			public void onAnimationStart(Animation animation)
    			{
    			}
    			
    			@Override
    			public void onAnimationRepeat(Animation animation)
    			{
    				
    			}
    			@Override
    			public void onAnimationEnd(Animation animation)
    			{
    				 listShare.remove(id);
    				notifyDataSetChanged();
    			}
    		});
    		v.startAnimation(set);
    	}
        
    	/**
    	 * Removes the entry at position id at once, with no animation, and redraws.
    	 */
    	public void removeItem(int id)
    	{
    		 listShare.remove(id);
    		notifyDataSetChanged();
    	}
}
