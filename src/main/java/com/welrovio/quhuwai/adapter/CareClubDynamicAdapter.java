/*
 * Binds a list of club news entries to list rows. Each row shows the entry's title, creation time,
 * content and club logo, and a tap opens the detail screen with the entry's dy_id. Rows are
 * recycled through a Holder kept in the view's tag, so the findViewById lookups run only when a
 * row is first inflated.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.user.menulist.ClubDynamicDetailActivity;
import com.welrovio.quhuwai.bean.ClubDynamic;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * 俱乐部动态列表
 * @ClassName: CareClubDynamicAdapter
 *
 */
public class CareClubDynamicAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference and read on every getCount and getView call, so the caller's list is the
	 * single source of rows.
	 */
	private List<ClubDynamic> list;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	
	public CareClubDynamicAdapter(List<ClubDynamic> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Built once here and shared by every logo load this adapter makes.
		options = DisplayImageOptionsConstant.getOptions_square(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		ClubDynamic notice = list.get(position);
		if (convertView == null) {
			// Inflated with a null root and stored with its Holder in the tag, so a recycled row
			// skips both steps.
			convertView = LayoutInflater.from(context).inflate(R.layout.care_club_notice_item, null);
			holder = new Holder();
			holder.club_notice_title = (TextView) convertView.findViewById(R.id.club_notice_title);
			holder.club_notice_create_time = (TextView) convertView.findViewById(R.id.club_notice_create_time);
			holder.club_notice_content = (TextView) convertView.findViewById(R.id.club_notice_content);
			holder.club_notice_iv = (ImageView) convertView.findViewById(R.id.club_notice_iv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// Every field is set on each call, because a recycled row still shows the entry it
		// displayed before.
		holder.club_notice_title.setText(notice.dy_title);
		holder.club_notice_create_time.setText(notice.dy_create_time);
		holder.club_notice_content.setText(notice.dy_content);
		imageLoader.displayImage(MyURL.getImageUrl(list.get(position).club_logo), holder.club_notice_iv, options);
		// A new listener replaces the one from the row's earlier position; the final position is
		// captured, so the tap reads the entry at that index when it happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context, ClubDynamicDetailActivity.class).putExtra("dyId", list.get(position).dy_id));
				
			}
		});
		return convertView;
	}

	class Holder{
		TextView club_notice_title,club_notice_create_time,club_notice_content;
		ImageView club_notice_iv;
	}
	
}
