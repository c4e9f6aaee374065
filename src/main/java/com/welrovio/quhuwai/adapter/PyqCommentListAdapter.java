/*
 * Binds a list of DiscussList comments to rows of quwan_comment_item, showing the commenter's
 * name, time, avatar and text. A plain comment shows its content as is. A reply is prefixed with
 * the replied-to nickname, which is colored. Avatar taps are passed to the subclass through
 * headerOnClick with the row position.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.hwq.DiscussList;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

public abstract class PyqCommentListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<DiscussList> listShare;

    /**
     * Caches the logged-in user's id when AppConfig has user info; otherwise userId stays 0.
     */
    public PyqCommentListAdapter(List<DiscussList> listShare, Context mContext) {
		this.listShare = listShare;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if(AppConfig.getUserInfo()!=null){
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
	
	long userId ;	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		DiscussList findDiscuss = listShare.get(position);
		
		Holder holder;
		// View-holder pattern: the row's views are found once and reused through the tag.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.quwan_comment_item, null);
			holder.share_username_id = (TextView) convertView.findViewById(R.id.share_username_id);
			holder.share_date_id = (TextView) convertView.findViewById(R.id.share_date_id);
			holder.text_type_id = (TextView) convertView.findViewById(R.id.text_type_id);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			convertView.setTag(holder);
		}else
		{
			holder = (Holder) convertView.getTag();
		}
		holder.text_type_id.setVisibility(View.VISIBLE);
			// discuss_replyto 0 marks a plain comment; any other value is treated as a reply to
			// reply_nickname.
			if(findDiscuss.discuss_replyto == 0){
				holder.text_type_id.setText(findDiscuss.discuss_content);
			}else{
				//左边多2个""回复
				String str = "回复"+findDiscuss.reply_nickname+"："+findDiscuss.discuss_content;
	        	SpannableStringBuilder style = new SpannableStringBuilder(str);
	        	// The span runs from index 2, just past the two-character prefix, to nickname
	        	// length + 2. For example, nickname "Tom" gives "回复Tom：hi" and colors indices 2 to
	        	// 5, which is exactly "Tom".
	        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#45a1ee")),2,(findDiscuss.reply_nickname.length()+2),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				holder.text_type_id.setText(style);
			}
		holder.share_username_id.setText(findDiscuss.discuss_nickname);
		holder.share_date_id.setText(DateUtil.formatDateTime(findDiscuss.discuss_time));
		
		
		Glides.instance.loadCircle(mContext, MyURL.getImageUrl(findDiscuss.discuss_avatar),holder.friend_item_head);
		// The listener is set again on each bind so the captured position matches the row now
		// shown.
		holder.friend_item_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headerOnClick(position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Called with the row position when an avatar is tapped; the subclass decides what to open.
	 */
	public abstract void headerOnClick(int position);
	
	class Holder
	{
		ImageView friend_item_head;
		TextView share_username_id ,share_date_id,
		text_type_id;
	}

	public List<DiscussList> getListShare() {
		return listShare;
	}

	public void setListShare(List<DiscussList> listShare) {
		this.listShare = listShare;
	}
	
}
