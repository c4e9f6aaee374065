/*
 * Binds FindDiscuss comments into rows with the author's avatar, nickname, formatted time and
 * text. getView reuses recycled rows through a Holder. A reply gets a "回复" prefix plus the
 * nickname being replied to, and that nickname is coloured. setListShare swaps the backing list.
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
import com.welrovio.quhuwai.bean.FindDiscuss;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FindDiscuss> listShare;
	private Context mContext;

	long userId ;

	public CommentListAdapter(List<FindDiscuss> listShare, Context mContext) {
		super();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		FindDiscuss findDiscuss = listShare.get(position);
		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.quwan_comment_item, null);
			holder.share_username_id = (TextView) convertView
					.findViewById(R.id.share_username_id);
			holder.share_date_id = (TextView) convertView
					.findViewById(R.id.share_date_id);
			holder.text_type_id = (TextView) convertView
					.findViewById(R.id.text_type_id);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Set visible on every bind so a recycled row always shows its text.
		holder.text_type_id.setVisibility(View.VISIBLE);
		// A discuss_replyto of 0 marks a plain comment, shown as its content alone.
		if(findDiscuss.discuss_replyto==0){
		holder.text_type_id.setText(findDiscuss.discuss_content);
		}else{
			SpannableStringBuilder style=new SpannableStringBuilder("回复"+findDiscuss.reply_nickname+"："+findDiscuss.discuss_content);
			// The span covers only the nickname: the prefix is 2 characters, so for the nickname
			// "Tom" it colours characters 2 to 5.
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#45a1ee")),2,findDiscuss.reply_nickname.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.text_type_id.setText(style);
		}

		holder.share_username_id
				.setText(findDiscuss.discuss_nickname);
		// discuss_time is turned into display text by DateUtil.formatDateTime.
		holder.share_date_id.setText(DateUtil.formatDateTime(findDiscuss.discuss_time));

Glides.instance.loadCircle(
				mContext,MyURL.getImageUrl(findDiscuss.discuss_avatar), holder.friend_item_head);

		return convertView;
	}

	class Holder {
		TextView share_username_id;
		TextView share_date_id;
		TextView text_type_id;
		ImageView friend_item_head;// 头像
	}

	public List<FindDiscuss> getListShare() {
		return listShare;
	}

	/**
	 * Does not refresh; call notifyDataSetChanged after swapping lists.
	 */
	public void setListShare(List<FindDiscuss> listShare) {
		this.listShare = listShare;
	}

}
