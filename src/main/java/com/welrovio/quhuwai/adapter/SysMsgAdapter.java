/*
 * Feeds a list view with system messages of three kinds: group, friend-relation and activity. Each
 * row shows a title, a circular avatar, explanation text, an optional note and, for one request
 * subtype per kind, an agree control whose state is read from IMDataHelper by message id. getView
 * fills in msg.title and msg.content on the SYSMsg objects themselves, so the list's items change
 * as rows are drawn. In delete mode, set through setDelete, each row's delete button reports its
 * position to the delete listener; removeItem and removeItemByAnim then take items out of the same
 * list and refresh. Taps on a pending agree control go to the OnClickViewListener with the
 * position and the tapped view.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.im.SYSMsg;
import com.welrovio.quhuwai.myListener.OnClickViewListener;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

/**
 * @Description: im--系统消息：申请消息adapter
 */
public class SysMsgAdapter extends BaseAdapter
{

	/**
	 * The constructor stores the passed list without copying it, so removals here change the
	 * caller's list too.
	 */
	private List<SYSMsg> msgList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read on every getView call; setDelete does not refresh, so a change only shows on rows drawn
	 * after the next notifyDataSetChanged or scroll.
	 */
	private boolean isDelete = false;
	private OnItemDeleteListener onItemDeleteListener;
	private OnClickViewListener onClickViewListener;
	// 已同意按钮文字颜色
	private int btnOKBGColor = Color.rgb(153, 153, 153);
	// 同意按钮文字颜色
	private int btnNoBGColor = Color.rgb(255, 125, 28);

	public SysMsgAdapter(List<SYSMsg> msgs, Context context)
	{
		this.msgList = msgs;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// A null list is counted as zero rows.
		return msgList != null ? msgList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift after any removal.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.sysmsglist_item, null);
			holder.sysmsglist_item_delete = (ImageButton) convertView.findViewById(R.id.sysmsglist_item_delete);
			holder.sysmsglist_item_explain = (TextView) convertView.findViewById(R.id.sysmsglist_item_explain);
			holder.sysmsglist_item_head = (ImageView) convertView.findViewById(R.id.sysmsglist_item_head);
			holder.sysmsglist_item_msg = (TextView) convertView.findViewById(R.id.sysmsglist_item_msg);
			holder.sysmsglist_item_operation = (TextView) convertView.findViewById(R.id.sysmsglist_item_operation);
			holder.sysmsglist_item_msg_title = (TextView) convertView.findViewById(R.id.sysmsglist_item_msg_title);
			holder.sysmsglist_item_title = (TextView) convertView.findViewById(R.id.sysmsglist_item_title);

			// The holder is kept as the view's tag so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		final SYSMsg msg = msgList.get(position);
		// 是否删除模式
		if (isDelete)
		{
			holder.sysmsglist_item_delete.setVisibility(View.VISIBLE);
			// The listener is set again on each bind because a recycled row may have been bound to
			// another position; it captures this call's position.
			holder.sysmsglist_item_delete.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (onItemDeleteListener != null)
					{
						// Passes the button's parent, the row container, which is the view
						// removeItemByAnim can slide out.
						onItemDeleteListener.OnItemDelete(position, (View) v.getParent());
					}
				}
			});
		}
		else
		{
			// Hiding it here resets a recycled row that was last drawn in delete mode.
			holder.sysmsglist_item_delete.setVisibility(View.GONE);
		}
		// The note, its label and the operation control are reset first so a recycled row keeps
		// nothing from its last message; the branches below show them again only when needed.
		holder.sysmsglist_item_msg_title.setVisibility(View.INVISIBLE);
		holder.sysmsglist_item_msg.setVisibility(View.INVISIBLE);
		holder.sysmsglist_item_operation.setVisibility(View.GONE);
		// 群组系统消息
		if (1 == msg.mySysMsg.type)
		{
			if (msg.mySysMsg.groupName != null)
			{
				// The title is written back into the message, so the list items carry the shown
				// title.
				msg.title = msg.mySysMsg.groupName;
			}
			else
			{
				msg.title = "匿名群组";
			}

			holder.sysmsglist_item_title.setText(msg.title);
			Glides.instance.loadCircle(context, MyURL.getImageUrl(msg.mySysMsg.faceUrl),
					holder.sysmsglist_item_head);
			if (msg.content == null)
			{
				// The explanation is worked out only once and cached on the message; later binds
				// reuse msg.content.
				msg.content = IMMsgManager.Instance().analysisGroupSystemMsg(msg.mySysMsg);
			}
			holder.sysmsglist_item_explain.setText(msg.content);
			// 附言
			if (msg.mySysMsg.opUserReason != null)
			{
				// The note is shown whenever a reason is present, even an empty one.
				holder.sysmsglist_item_msg_title.setVisibility(View.VISIBLE);
				holder.sysmsglist_item_msg.setVisibility(View.VISIBLE);
				holder.sysmsglist_item_msg.setText(msg.mySysMsg.opUserReason);
			}

			// Only group subtype 3 gets the agree control, and its state is looked up again on
			// every bind.
			if (3 == msg.mySysMsg.subType)
			{
				String msgid = msg.mySysMsg.msgId;
				// A state of 1 means already agreed; every other value is treated as pending.
				int state = IMDataHelper.getGroupSysAddGroupMsgState(msgid);
				// 已同意
				if (state == 1)
				{
					holder.sysmsglist_item_operation.setVisibility(View.VISIBLE);
					holder.sysmsglist_item_operation.setText("已同意");
					holder.sysmsglist_item_operation.setTextColor(btnOKBGColor);
					// An empty listener replaces any agree listener a recycled view may still
					// hold, so tapping an agreed row does nothing.
					holder.sysmsglist_item_operation.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// 已同意，无操作
						}
					});
				}
				// 待审核
				else
				{
					holder.sysmsglist_item_operation.setVisibility(View.VISIBLE);
					holder.sysmsglist_item_operation.setText("同意");
					holder.sysmsglist_item_operation.setTextColor(btnNoBGColor);
					holder.sysmsglist_item_operation.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							if (onClickViewListener != null)
							{
								// The listener gets the row position and the operation TextView
								// that was tapped.
								onClickViewListener.OnClickView(position, v);
							}
						}
					});
				}
			}
			else if (9 == msg.mySysMsg.subType)
			{

			}

		}
		// 好友关系消息
		else if (2 == msg.mySysMsg.type)
		{
			// Friend messages take their title from the operating user's name, not from a group
			// name.
			if (msg.mySysMsg.opUserName != null)
			{
				msg.title = msg.mySysMsg.opUserName;
			}
			else
			{
				msg.title = "匿名用户";
			}

			holder.sysmsglist_item_title.setText(msg.title);
			Glides.instance.loadCircle(context, MyURL.getImageUrl(msg.mySysMsg.faceUrl),
					holder.sysmsglist_item_head);
			if (msg.content == null)
			{
				msg.content = IMMsgManager.Instance().analysisSNSSystemMsg(msg.mySysMsg);
			}
			holder.sysmsglist_item_explain.setText(msg.content);
			// 附言
			if (msg.mySysMsg.opUserReason != null)
			{
				holder.sysmsglist_item_msg_title.setVisibility(View.VISIBLE);
				holder.sysmsglist_item_msg.setVisibility(View.VISIBLE);
				holder.sysmsglist_item_msg.setText(msg.mySysMsg.opUserReason);
			}

			// For friend messages the agree control belongs to subtype 2, and its state comes from
			// the SNS state lookup.
			if (2 == msg.mySysMsg.subType)
			{
				String msgid = msg.mySysMsg.msgId;
				int state = IMDataHelper.getSNSSSysAddfriendMsgState(msgid);
				// 已同意
				if (state == 1)
				{
					holder.sysmsglist_item_operation.setVisibility(View.VISIBLE);
					holder.sysmsglist_item_operation.setText("已同意");
					holder.sysmsglist_item_operation.setTextColor(btnOKBGColor);
					holder.sysmsglist_item_operation.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// 已同意，无操作
						}
					});
				}
				// 待审核
				else
				{
					holder.sysmsglist_item_operation.setVisibility(View.VISIBLE);
					holder.sysmsglist_item_operation.setText("同意");
					holder.sysmsglist_item_operation.setTextColor(btnNoBGColor);
					holder.sysmsglist_item_operation.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							if (onClickViewListener != null)
							{
								onClickViewListener.OnClickView(position, v);
							}
						}
					});
				}
			}

		}
		// 活动系统消息
		else if (3 == msg.mySysMsg.type)
		{
			// Activity messages are titled by group name, as group messages are, but are worded by
			// the activity analyser.
			if (msg.mySysMsg.groupName != null)
			{
				msg.title = msg.mySysMsg.groupName;
			}
			else
			{
				msg.title = "匿名群组";
			}

			holder.sysmsglist_item_title.setText(msg.title);
			Glides.instance.loadCircle(context, MyURL.getImageUrl(msg.mySysMsg.faceUrl),
					holder.sysmsglist_item_head);
			if (msg.content == null)
			{
				msg.content = IMMsgManager.Instance().analysisACTSSystemMsg(msg.mySysMsg);
			}
			holder.sysmsglist_item_explain.setText(msg.content);
			// 附言
			if (msg.mySysMsg.opUserReason != null)
			{
				holder.sysmsglist_item_msg_title.setVisibility(View.VISIBLE);
				holder.sysmsglist_item_msg.setVisibility(View.VISIBLE);
				holder.sysmsglist_item_msg.setText(msg.mySysMsg.opUserReason);
			}

			// For activity messages subtype 1 gets the agree control; its state is read with the
			// same group lookup used for group subtype 3.
			if (1 == msg.mySysMsg.subType)
			{
				String msgid = msg.mySysMsg.msgId;
				int state = IMDataHelper.getGroupSysAddGroupMsgState(msgid);
				// 已同意
				if (state == 1)
				{
					holder.sysmsglist_item_operation.setVisibility(View.VISIBLE);
					holder.sysmsglist_item_operation.setText("已同意");
					holder.sysmsglist_item_operation.setTextColor(btnOKBGColor);
					holder.sysmsglist_item_operation.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// 已同意，无操作
						}
					});
				}
				// 待审核
				else
				{
					holder.sysmsglist_item_operation.setVisibility(View.VISIBLE);
					holder.sysmsglist_item_operation.setText("同意");
					holder.sysmsglist_item_operation.setTextColor(btnNoBGColor);
					holder.sysmsglist_item_operation.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							if (onClickViewListener != null)
							{
								onClickViewListener.OnClickView(position, v);
							}
						}
					});
				}
			}

		}

		return convertView;
	}

	/**
	 * 设置删除模式和非删除模式
	 * 
	 * @param isDelete 是否删除模式
	 */
	public void setDelete(boolean isDelete)
	{
		// Only stores the flag; the caller refreshes the list to redraw the rows.
		this.isDelete = isDelete;
	}

	/**
	 * 获取是否删除模式
	 * 
	 * @return true为删除模式
	 */
	public boolean isDelete()
	{
		return isDelete;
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
		// Slides the view left by its own full width over 400 ms; the list keeps the item until
		// the animation ends.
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
				// Removing at the end keeps the row on screen while it slides; id is a list index,
				// so the index at call time is the one removed.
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
		// Removes at once with no animation; id is a list index, so later items move up by one.
		msgList.remove(id);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views for reuse through the view tag.
	 */
	class Holder
	{
		ImageButton sysmsglist_item_delete;
		ImageView sysmsglist_item_head;
		TextView sysmsglist_item_title;
		TextView sysmsglist_item_explain;
		TextView sysmsglist_item_msg_title;
		TextView sysmsglist_item_msg;
		TextView sysmsglist_item_operation;
	}
}
