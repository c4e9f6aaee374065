/*
 * Shows a club's activities, one Clubbeans entry per row, using a cover image, title, start date
 * and view, share, signup and praise counts. A row's type icon is picked from act_type, and the
 * author head and name are hidden on every row. The isdel flag, false until setIsdel is called,
 * shows or hides a delete icon on all rows. A tap on that icon is handed to the subclass's
 * delActivity with the row position. A new flag or list only appears once the caller runs
 * notifyDataSetChanged.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * 俱乐部活动列表适配器
 */

public abstract class ClubHomeListAdapter extends BaseAdapter {

	private List<ClubListJson.Clubbeans> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Delete mode for the whole list, applied to every row on its next bind.
	 */
	private boolean isdel;

	public ClubHomeListAdapter(List<ClubListJson.Clubbeans> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.isdel = false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the backing entry itself; a position outside the list throws from List.get.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		ClubListJson.Clubbeans rank = list.get(position);
		if (convertView == null) {

			holder = new Holder();
			convertView = inflater.inflate(R.layout.quwan_listview_item, null);
			holder.img_id = (ImageView) convertView.findViewById(R.id.img_id);
			holder.user_img_id = (ImageView) convertView
					.findViewById(R.id.find_detail_head_iv);

			holder.title_id = (TextView) convertView.findViewById(R.id.title_id);
			holder.dianzan_text_id = (TextView) convertView
					.findViewById(R.id.dianzan_text_id);
			holder.date_id = (TextView) convertView.findViewById(R.id.date_id);
			holder.user_name_id = (TextView) convertView
					.findViewById(R.id.user_name_id);
			holder.liulan_text_id = (TextView) convertView
					.findViewById(R.id.liulan_text_id);

			holder.fx_text_id = (TextView) convertView
					.findViewById(R.id.fx_text_id);
			holder.baoming_text_id = (TextView) convertView
					.findViewById(R.id.baoming_text_id);
			holder.find_detail_head = (FrameLayout)convertView
					.findViewById(R.id.find_detail_head);

			holder.delete_item_img = (ImageView) convertView
					.findViewById(R.id.delete_item_img);
			
			holder.club_type_guide = (ImageView) convertView
					.findViewById(R.id.club_type_guide);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Maps act_type 0 to 8 onto type icons. Any other value matches no case, so the icon keeps
		// whatever background the recycled view or the layout gave it.
		switch (rank.getAct_type()) {

		case 0:// 不限
			holder.club_type_guide
					.setBackgroundResource(R.drawable.unlimited);
			break;
		case 1:// 其他
			holder.club_type_guide.setBackgroundResource(R.drawable.other);
			break;
		case 2:// 自驾
			holder.club_type_guide.setBackgroundResource(R.drawable.drive);
			break;
		case 3:// 旅行
			holder.club_type_guide.setBackgroundResource(R.drawable.trip);
			break;
		case 4:// 摄影
			holder.club_type_guide.setBackgroundResource(R.drawable.photo);
			break;
		case 5:// 运动
			holder.club_type_guide.setBackgroundResource(R.drawable.sport);
			break;
		case 6:// 亲子
			holder.club_type_guide.setBackgroundResource(R.drawable.parents);
			break;
		case 7:// 骑行
			holder.club_type_guide.setBackgroundResource(R.drawable.ride);
			break;
		case 8:// 攀岩
			holder.club_type_guide.setBackgroundResource(R.drawable.climbing);
			break;
		}


		if (isdel) {
			holder.delete_item_img.setVisibility(View.VISIBLE);
		} else {
			holder.delete_item_img.setVisibility(View.GONE);
		}

		// Hidden on every bind, because recycled rows come from a layout that includes the author
		// head and name.
		holder.find_detail_head.setVisibility(View.GONE);
		holder.user_name_id.setVisibility(View.GONE);
		holder.title_id.setText(rank.getAct_title());
		holder.date_id.setText(rank.getAct_stdate());
		holder.liulan_text_id.setText(rank.getView_count() + "");
		holder.fx_text_id.setText(rank.getShareCnt() + "");
		holder.baoming_text_id.setText(rank.getSignup_count() + "");
		holder.dianzan_text_id.setText(rank.getPraiseCnt() + "");

		imageLoader.displayImage(MyURL.getImageUrl(rank.getAct_cover()),
				holder.img_id,
				DisplayImageOptionsConstant.getOptions_hwq_item(context));

		// Rebound on every bind so a recycled view reports its current position rather than the
		// one it was first created for.
		holder.delete_item_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delActivity(position);
			}
		});

		return convertView;
	}

	public List<ClubListJson.Clubbeans> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; rows change once the adapter is notified.
	 */
	public void setList(List<ClubListJson.Clubbeans> list) {
		this.list = list;
	}

	public boolean isIsdel() {
		return isdel;
	}

	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * The new loader is used for every cover image bound after this call.
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Receives the adapter position of the row whose delete icon was tapped; removing the entry
	 * and refreshing is up to the subclass.
	 */
	public abstract void delActivity(int position);

	public class Holder {
		ImageView img_id, delete_item_img, user_img_id, club_type_guide;
		TextView  title_id, dianzan_text_id,
				date_id, user_name_id, liulan_text_id,
				fx_text_id, baoming_text_id;
		FrameLayout find_detail_head;
	}
}
