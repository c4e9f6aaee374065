/*
 * Turns a list of FindDiscuss comments into ListView rows, reusing each row's views through a
 * Holder kept in the view tag. getView fills in the nickname, the formatted time, a circular
 * avatar and the comment text. When the comment replies to someone, the text gets the 回复 prefix,
 * the replied-to nickname in blue and a full-width colon. Tapping an avatar calls the abstract
 * headerOnClick with the row's position, so a subclass decides what happens. The backing list can
 * be swapped through setListShare.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

/**
 * 评论列表
 *
 */
public abstract class QBCommentListAdapter extends BaseAdapter{
	private List<FindDiscuss> listShare;//数据
	private Context mContext;//上下文
	private LayoutInflater inflater;//加载布局
	/**
	 * Stays 0 when AppConfig has no user info at construction time.
	 */
	long userId;
	/**
	 * 构造函数初始化变量
	 * @param list  初始化listview的数据
	 */
	public QBCommentListAdapter(List<FindDiscuss> list,Context mContext){
		this.listShare = list;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		if(AppConfig.getUserInfo()!=null)
			userId=AppConfig.getUserInfo().getUser_id();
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
		// The row position doubles as the id, so ids do not follow an item when the list changes.
		return position;
	}
	public abstract void headerOnClick(int position);
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		//如果convertView，存在了则不需要加载布局，如果不存在，那么inflate布局
		final FindDiscuss findDiscuss=listShare.get(position);
		// A recycled row already carries its Holder in the tag, so inflation and the findViewById
		// lookups run only for new rows.
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.quwan_qb_comment_item, null);
			holder.share_username_id = (TextView) convertView.findViewById(R.id.share_username_id);
			holder.share_date_id = (TextView) convertView.findViewById(R.id.share_date_id);
			holder.text_type_id = (TextView) convertView.findViewById(R.id.text_type_id);
			holder.friend_item_head=(ImageView) convertView.findViewById(R.id.friend_item_head);
			convertView.setTag(holder);
			
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.text_type_id.setVisibility(View.VISIBLE);
		// A discuss_replyto of 0 marks a top-level comment, which is shown as is; any other value
		// gets the reply prefix.
		if(findDiscuss.discuss_replyto == 0){
			holder.text_type_id.setText(findDiscuss.discuss_content);
		}else{
			SpannableStringBuilder style=new SpannableStringBuilder("回复"+findDiscuss.reply_nickname+"："+findDiscuss.discuss_content);  
			// Index 2 skips the two characters of 回复, so the span covers exactly the nickname.
			// With nickname Ann the text is 回复Ann：hi and characters 2 to 5 turn blue. Exclusive
			// bounds keep the colour from spreading to text inserted at either edge.
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#45a1ee")),2,findDiscuss.reply_nickname.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.text_type_id.setText(style);
		}
		holder.share_username_id.setText(findDiscuss.discuss_nickname);
		holder.share_date_id.setText(DateUtil.formatDateTime(findDiscuss.discuss_time));
		Glides.instance.loadCircle(mContext, MyURL.getImageUrl(findDiscuss.discuss_avatar), holder.friend_item_head);
		// A new listener is set on each bind, so a recycled avatar reports the position it shows
		// now rather than the one it was first built for.
		holder.friend_item_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headerOnClick(position);
			}
		});
		
		return convertView;
	}
	class Holder {
		// 发布人昵称，发布日期和发布内容
		TextView share_username_id, share_date_id,  text_type_id;
		ImageView friend_item_head;
	}
	private void linktext(TextView view, String Content, int forcount) {
		SpannableStringBuilder style=new SpannableStringBuilder(Content);  
		
		ClickableSpan clickableSpan = new ClickableSpan() {
		    @Override
		    public void onClick(View widget) {
		    }
		    @Override
		    public void updateDrawState(TextPaint ds) {
		        super.updateDrawState(ds);
		        ds.setColor(Color.parseColor("#45a1ee")); 
		        ds.setUnderlineText(false); //去掉下划线			
		    }
		};
		style.setSpan(clickableSpan,2,forcount+2,0);

		view.setText(style);
		//必须要设置，否则没有点击事件
		view.setMovementMethod(LinkMovementMethod.getInstance()) ;
	}
	public List<FindDiscuss> getListShare() {
		return listShare;
	}
	/**
	 * Only replaces the reference; the list redraws after notifyDataSetChanged is called.
	 */
	public void setListShare(List<FindDiscuss> listShare) {
		this.listShare = listShare;
	}
}
