/*
 * Shows a list of Friend entries, each row with a display name from NameUtil and a round avatar
 * loaded by the shared ImageLoader. The display options are built once in the constructor and
 * reused for every row. getView recycles rows through Holder and rebinds the name, an empty
 * signature line and the avatar.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then reports no rows.
	 */
	private List<Friend> users;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options_f;

	public FriendsListAdapter(List<Friend> users, Context context) {
		super();
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// An empty or failed avatar URL falls back to the default avatar. resetViewBeforeLoading
		// clears a recycled row's old picture while the new one loads. RGB_565 uses two bytes per
		// pixel instead of four. The corner radius is twice the 40dp value from DensityConstant.
		options_f = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.avtor_default).showImageOnFail(R.drawable.avtor_default)
				.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(DensityConstant.getInstance().getDp40(context) * 2, 0)).build();
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every position, so callers must read the
		// Friend by position from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_friend_item, null);
			holder.friend_item_group = (LinearLayout) convertView.findViewById(R.id.friend_item_group);
			holder.friend_item_group_tv = (TextView) convertView.findViewById(R.id.friend_item_group_tv);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView.findViewById(R.id.friend_item_signa);
			holder.friend_item_head_border = (ImageView) convertView.findViewById(R.id.friend_item_head_border);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Friend user = users.get(position);
		holder.friend_item_name.setText(NameUtil.getName(user));

		// The signature line is cleared on each bind so a recycled row does not keep another
		// friend's text.
		holder.friend_item_signa.setText("");
		imageLoader.displayImage(MyURL.getImageUrl(user.friend_avatar), holder.friend_item_head, options_f);
		return convertView;


	}


	class Holder {
		LinearLayout friend_item_group;
		TextView friend_item_group_tv;
		ImageView friend_item_head;
		TextView friend_item_name;
		TextView friend_item_signa;
		ImageView friend_item_head_border;
	}

}
