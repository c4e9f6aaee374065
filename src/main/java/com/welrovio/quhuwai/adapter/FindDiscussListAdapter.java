/*
 * Lists discussion comments with the poster's avatar, name, text and time, plus a "reply to" label
 * when a comment answers someone. Each row is bound directly from its FindDiscuss entry. Avatar
 * taps are reported with the row position through the OnItemDeleteListener set by
 * setHeadClickListener.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.ChatTimeUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class FindDiscussListAdapter extends BaseAdapter {
	private List<FindDiscuss> users;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set through setHeadClickListener; while it is null, head taps do nothing.
	 */
	OnItemDeleteListener headClickListener;
	public FindDiscussListAdapter(List<FindDiscuss> users, Context context) {
		super();
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_friend_item_discuss,
					null);
			holder.friend_item_head = (ImageView) convertView
					.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView
					.findViewById(R.id.friend_item_signa);
			holder.friend_item_time = (TextView) convertView
					.findViewById(R.id.friend_item_time);
			holder.friend_item_name_hf_tv = (TextView) convertView
					.findViewById(R.id.friend_item_name_hf_tv);
			holder.friend_item_name_aim = (TextView) convertView
					.findViewById(R.id.friend_item_name_aim);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		FindDiscuss findDiscuss = users.get(position);


		// The nickname is shown when present; otherwise the username is shown.
		if(!TextUtils.isEmpty(findDiscuss.getDiscuss_nickname())){
			holder.friend_item_name.setText(findDiscuss.getDiscuss_nickname());	
		}else{
			holder.friend_item_name.setText(findDiscuss.getDiscuss_username());	
		}
		holder.friend_item_signa.setText(findDiscuss.getDiscuss_content());
		try {
			// The stored time string is parsed with the shared AppConstant.sdf format and shown
			// through ChatTimeUtil.countTime. A string that the format rejects is shown unchanged
			// instead.
			Date date = AppConstant.sdf.parse(findDiscuss.getDiscuss_time());
			holder.friend_item_time.setText(ChatTimeUtil.countTime(date.getTime()));
		} catch (ParseException e) {
			holder.friend_item_time.setText(findDiscuss.getDiscuss_time());
		}
		// A positive discuss_replyto marks a reply, and then both the label and the target
		// nickname are shown. Both are hidden again otherwise, because the view may be recycled
		// from a reply row.
		if(findDiscuss.getDiscuss_replyto() > 0l){
			holder.friend_item_name_hf_tv.setVisibility(View.VISIBLE);
			holder.friend_item_name_aim.setVisibility(View.VISIBLE);
			holder.friend_item_name_aim.setText(findDiscuss.getReply_nickname());	
		}else{
			holder.friend_item_name_hf_tv.setVisibility(View.GONE);
			holder.friend_item_name_aim.setVisibility(View.GONE);
		}
		
		imageLoader.displayImage(MyURL.getImageUrl(findDiscuss.getDiscuss_avatar()),
				holder.friend_item_head, DisplayImageOptionsConstant.getOptions_round(context));
		// Head taps use the onItemDelete callback to report the row position; how that position is
		// used is up to the listener set through setHeadClickListener.
		holder.friend_item_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(headClickListener != null){
					headClickListener.onItemDelete(position);
				}
			}
		});
		return convertView;
	}
	class Holder{
		
		ImageView friend_item_head;
		TextView friend_item_name;
		TextView friend_item_signa;
		TextView friend_item_time;
		TextView friend_item_name_hf_tv;
		TextView friend_item_name_aim;//回复人
	}
	public void setHeadClickListener(OnItemDeleteListener headClickListener) {
		this.headClickListener = headClickListener;
	}
	
	
}
