/*
 * Lists group members with a name, an intro and a round avatar, and can show a delete button on
 * each row. The delete flag is read during getView. A tap on a visible button reports the row's
 * position to the OnItemDeleteListener set by the caller.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * 群成员列表
 */
public class GroupListSuperAdapter extends BaseAdapter {
	private List<Friend> users;
	/**
	 * Read only while rows are bound, so after setDelete the caller must call notifyDataSetChanged
	 * for visible rows to show or hide the button.
	 */
	private boolean delete;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * May be null; delete taps are then ignored.
	 */
	private OnItemDeleteListener onItemDeleteListener;

	public GroupListSuperAdapter(List<Friend> users, Context context) {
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
		// getItem and getItemId return null and 0 for every position, so callers look items up in
		// their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_friend_item, null);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView.findViewById(R.id.friend_item_signa);
			holder.friend_item_delete = (ImageButton) convertView.findViewById(R.id.friend_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Friend user = users.get(position);
		holder.friend_item_name.setText(NameUtil.getName(user));
		holder.friend_item_signa.setText(user.intro);

		// When shown, the button gets a fresh listener with this row's position, replacing the one
		// a recycled row carried. When hidden with GONE, any old listener stays attached but the
		// button can't be tapped.
		if (delete) {
			holder.friend_item_delete.setVisibility(View.VISIBLE);
			holder.friend_item_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemDeleteListener != null) {
						// Passes the adapter position, which indexes the list given to the
						// constructor.
						onItemDeleteListener.onItemDelete(position);
					}
				}
			});
		} else {
			holder.friend_item_delete.setVisibility(View.GONE);
		}

		imageLoader.displayImage(MyURL.getImageUrl(user.friend_avatar), holder.friend_item_head, DisplayImageOptionsConstant.getOptions_round(context));
		return convertView;


	}


	class Holder {
		ImageView friend_item_head;
		TextView friend_item_name;
		TextView friend_item_signa;
		ImageButton friend_item_delete;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

}
