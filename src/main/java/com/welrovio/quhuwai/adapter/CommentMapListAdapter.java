/*
 * Renders a list of discussion entries, each as the author's nickname and the comment text, using
 * the Holder pattern for row reuse. Entries that reply to another comment get the replied-to
 * nickname in front of their text.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.DiscussBean;
import com.welrovio.quhuwai.constant.AppConfig;

import java.util.List;

public class CommentMapListAdapter extends BaseAdapter {

	/**
	 * Held by reference and swapped by setListShare without notification.
	 */
	private List<DiscussBean> listShare;
	private LayoutInflater inflater;

	public CommentMapListAdapter(
			List<DiscussBean> listShare, Context mContext) {
		super();
		this.listShare = listShare;
		this.inflater = LayoutInflater.from(mContext);
		// userId stays 0 when no user info is stored.
		if (AppConfig.getUserInfo() != null) {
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
	long userId;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscussBean sharesbean = listShare.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.quwan_comment_map_item, null);
			holder.share_username_id = (TextView) convertView.findViewById(R.id.share_username_id);
			holder.text_type_id = (TextView) convertView.findViewById(R.id.text_type_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// discuss_replyto 0 marks a top-level comment; otherwise, with reply_nickname "A" and
		// content "hi", the row reads "回复@A：hi".
		if(sharesbean.discuss_replyto==0){
			holder.text_type_id.setText(sharesbean.discuss_content);
		}else{
			holder.text_type_id.setText("回复@"+sharesbean.reply_nickname+"："+sharesbean.discuss_content);
		}
		holder.share_username_id.setText(sharesbean.discuss_nickname);
		return convertView;
	}

	class Holder {
		TextView share_username_id;
		TextView text_type_id;
	}

	public List<DiscussBean> getListShare() {
		return listShare;
	}

	/**
	 * The caller must call notifyDataSetChanged after swapping the list.
	 */
	public void setListShare(List<DiscussBean> listShare) {
		this.listShare = listShare;
	}

}
