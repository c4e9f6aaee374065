/*
 * Binds push notices to list rows. Each row shows content text made by
 * IMMsgManager.analysisNotice, a formatted time, an unread marker and a title that falls back to
 * the sender's username when the title is empty. Delete mode, set through setDelete, shows a
 * per-row delete button that reports its position to the delete listener, and removeItem or
 * removeItemByAnim then take the item out of the list and refresh.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.MySysNotice;
import com.welrovio.quhuwai.helper.DateHelper;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.myListener.OnClickViewListener;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;

import java.util.List;

/**
 * @Description: im--系统消息：推送通知msg adapter
 */
public class SysNoticeAdapter extends BaseAdapter
{

	/**
	 * Stored as passed, without a copy, so removals change the caller's list.
	 */
	private List<MySysNotice> msgList;
	private LayoutInflater inflater;
	private boolean isDelete;
	private OnItemDeleteListener onItemDeleteListener;
	private OnClickViewListener onClickViewListener;

	public SysNoticeAdapter(List<MySysNotice> msgs, Context context)
	{
		this.msgList = msgs;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// Calls size() directly, so the list is expected to be non-null.
		return msgList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	/**
	 * Only stores the flag; the rows change on the next redraw.
	 */
	public void setDelete(boolean isDelete){
		this.isDelete = isDelete;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final MySysNotice sysNotice = msgList.get(position);
		final Holder holder;
		if (convertView != null)
		{
			holder = (Holder) convertView.getTag();
		}
		else
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.sysnotice_msg_item, null);
			holder.sysnotice_content = (TextView) convertView.findViewById(R.id.sysnotice_content);
			holder.sysnotice_item_delete_btn = (ImageButton) convertView.findViewById(R.id.sysnotice_item_delete_btn);
			holder.sysnotice_msg = (RelativeLayout) convertView.findViewById(R.id.sysnotice_msg);
			holder.sysnotice_read_icon = (ImageView) convertView.findViewById(R.id.sysnotice_read_icon);
			holder.sysnotice_time = (TextView) convertView.findViewById(R.id.sysnotice_time);
			holder.sysnotice_title = (TextView) convertView.findViewById(R.id.sysnotice_title);
			convertView.setTag(holder);
		}

		// The content text is worked out again on every bind and is not cached.
		holder.sysnotice_content.setText(IMMsgManager.Instance().analysisNotice(sysNotice));
		// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up the
		// same.
		holder.sysnotice_read_icon.setVisibility(sysNotice.isReaded ? View.INVISIBLE : View.VISIBLE);
		holder.sysnotice_time.setText(DateHelper.GetStringFormat(sysNotice.time));
		// Only an exact empty string falls back to the sender; a null title is not equal to "" and
		// is passed to setText as is.
		if (!"".equals(sysNotice.title))
		{
			holder.sysnotice_title.setText(sysNotice.title);
		}
		else
		{
			holder.sysnotice_title.setText(sysNotice.fromUsername);
		}
		
		// 是否删除模式
		if (isDelete)
		{
			holder.sysnotice_item_delete_btn.setVisibility(View.VISIBLE);
			holder.sysnotice_item_delete_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Reports only when a listener is set and the list and its item at this
					// position are non-null.
					if (onItemDeleteListener != null && msgList != null && msgList.get(position) != null)
					{
						onItemDeleteListener.OnItemDelete(position, (View) v.getParent());
					}
				}
			});
		}
		else
		{
			// Hiding it resets a recycled row last drawn in delete mode.
			holder.sysnotice_item_delete_btn.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * 设置点击删除按钮后执行的监听对象
	 * 
	 * @param onItemDeleteListener
	 */
	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener)
	{
		this.onItemDeleteListener = onItemDeleteListener;
	}

	/**
	 * 设置点击点击操作后执行的监听对象
	 * 
	 * @param onClickViewListener
	 */
	public void setOnClickViewListener(OnClickViewListener onClickViewListener)
	{
		this.onClickViewListener = onClickViewListener;
	}
	
	/**
	 * 动画移除
	 * 
	 */
	public void removeItemByAnim(View v, final int id)
	{
		// Slides the view left by its own width over 400 ms, then removes index id from the list
		// and refreshes.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		translateAnimation.setDuration(400);
		animationSet.addAnimation(translateAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener()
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
				msgList.remove(id);
				notifyDataSetChanged();
			}
		});
		v.startAnimation(animationSet);
	}

	/**
	 * 移除项
	 * 
	 */
	public void removeItem(final int id)
	{
		// Removes at once by list index, so later rows move up one position.
		msgList.remove(id);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class Holder
	{
		TextView sysnotice_content;
		TextView sysnotice_time;
		TextView sysnotice_title;
		ImageButton sysnotice_item_delete_btn;
		ImageView sysnotice_read_icon;
		RelativeLayout sysnotice_msg;
	}
}
