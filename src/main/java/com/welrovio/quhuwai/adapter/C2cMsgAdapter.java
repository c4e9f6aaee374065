/*
 * Renders one-to-one chat conversations, each an HWTMsg, as rows with the peer's avatar and name,
 * the last message's time and text, and an unread badge. getView binds a recycled row through a
 * Holder. The name, avatar URL and content it works out are written back onto the HWTMsg, so later
 * binds of the same item reuse them. setDelete switches rows into a mode that shows a delete
 * button, whose clicks go to the OnItemDeleteListener, while row clicks go to the
 * OnClickViewIDListener. removeItem and removeItemByAnim drop an entry from the list and refresh,
 * the animated form after a 400 ms slide-out.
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
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.db.FriendDAO;
import com.welrovio.quhuwai.helper.DateHelper;
import com.welrovio.quhuwai.im.HWTMsg;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.myListener.OnItemDeleteListener;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

public class C2cMsgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, so removals made here also change the caller's list object.
	 */
	List<HWTMsg> msgs;

	public C2cMsgAdapter(List<HWTMsg> msgs, Context context) {
		this.msgs = msgs;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of throwing.
		return msgs != null ? msgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.c2c_msg_item, null);

			holder.content = (TextView) convertView.findViewById(R.id.c2c_msg_item_content);
			holder.delete_btn = (ImageButton) convertView.findViewById(R.id.c2c_msg_item_delete_btn);
			holder.head = (ImageView) convertView.findViewById(R.id.c2c_msg_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.c2c_msg_item_name);
			holder.new_msg_icon = (TextView) convertView.findViewById(R.id.c2c_msg_item_new_msg_icon);
			holder.time = (TextView) convertView.findViewById(R.id.c2c_msg_item_time);

			// The holder is stored as the tag so a recycled view skips the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final HWTMsg msg = msgs.get(position);
		// isDelete is read on every bind, so setDelete changes only rows bound after it; rows
		// already on screen need notifyDataSetChanged to pick up the change.
		if (isDelete) {
			holder.delete_btn.setVisibility(View.VISIBLE);

			holder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemDeleteListener != null) {
						// The position captured at bind time and the button's parent view are
						// passed on; a View like that is what removeItemByAnim accepts.
						onItemDeleteListener.OnItemDelete(position, (View) v.getParent());
					}
				}
			});
		} else {
			holder.delete_btn.setVisibility(View.GONE);
		}
		// Only messages with myType 0 get a name and avatar set here; other types keep whatever a
		// recycled row last showed.
		if (msg.myType == 0) {
			// Both title and faceUrl must be set to skip the lookup; a friend found in FriendDAO
			// fills both on the message, so the next bind takes this branch.
			if (msg.title != null && msg.faceUrl != null) {
				holder.name.setText(msg.title);
			} else {
				Friend fiend = FriendDAO.getInstance().findById(msg.fromid);
				if (fiend == null) {
					// With no local friend record, a details request is sent and the raw sender id
					// is shown until a later bind finds the friend.
					IMDataHelper.getFriendDetailInfoById(msg.fromid);
					holder.name.setText(msg.fromid);
				} else {
					msg.title = fiend.name;
					msg.faceUrl = fiend.faceUrl;
					holder.name.setText(msg.title);
				}

			}
			Glides.instance.loadCircle(context, MyURL.getImageUrl(msg.faceUrl), holder.head);
		}

		if (msg.message != null) {
			// Zero or negative counts hide the badge but keep its space; 5 shows "5", 99 shows
			// "99", and 100 or more shows "99+".
			if (msg.unReadCount < 1) {
				holder.new_msg_icon.setVisibility(View.INVISIBLE);
			} else {
				holder.new_msg_icon.setVisibility(View.VISIBLE);
				if (msg.unReadCount <= 99) {
					holder.new_msg_icon.setText(msg.unReadCount + "");
				} else {
					holder.new_msg_icon.setText("99+");
				}
			}

			holder.time.setText(DateHelper.GetStringFormat(msg.message.timestamp()));
			// The text of the message's first element is worked out once and cached on the message
			// for later binds.
			if (msg.content == null) {
				msg.content = IMMsgManager.Instance().getTIMElemContent(msg.message.getElement(0));
			}
			holder.content.setText(msg.content);
			holder.content.setVisibility(View.VISIBLE);
		} else {
			// With no message, both the badge and the content collapse with GONE, so they take no
			// space.
			holder.new_msg_icon.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickViewIDListener != null) {
					onClickViewIDListener.OnClickView(position);
				}
			}
		});
		return convertView;
	}

	private boolean isDelete = false;

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean isDelete() {
		return this.isDelete;
	}

	private OnItemDeleteListener onItemDeleteListener;
	private OnClickViewIDListener onClickViewIDListener;

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}


	public void setOnClickViewIDListener(OnClickViewIDListener onClickViewIDListener) {
		this.onClickViewIDListener = onClickViewIDListener;
	}

	class Holder {
		ImageButton delete_btn;
		ImageView head;
		TextView name;
		TextView new_msg_icon;
		TextView time;
		TextView content;
	}

	/**
	 * Slides v left by one full width over 400 ms, then removes list index id and refreshes. id is
	 * captured at call time and used unchanged when the animation ends.
	 */
	public void removeItemByAnim(View v, final int id) {
		// 用来存储动画
		AnimationSet animationSet = new AnimationSet(true);

		// The X offset runs from 0 to -1.0 of the view's own width; Y stays at 0.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

		translateAnimation.setDuration(400);
		animationSet.addAnimation(translateAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				msgs.remove(id);
				notifyDataSetChanged();
			}
		});
		v.startAnimation(animationSet);
	}

	/**
	 * Removes index id at once, with no animation, and refreshes the rows.
	 */
	public void removeItem(int id) {
		msgs.remove(id);
		notifyDataSetChanged();
	}

}
