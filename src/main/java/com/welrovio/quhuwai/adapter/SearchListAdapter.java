/*
 * Shows club activity search results as rows with a cover, title, time, creator, counts and a type
 * badge. getView binds each Clubbeans record into views cached in a Holder on the row. It loads
 * the cover and the creator's avatar through the image loader, with display options built from the
 * context. The list and the loader can be replaced with their setters; setList does not refresh
 * the view by itself.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	private List<ClubListJson.Clubbeans> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public SearchListAdapter(List<ClubListJson.Clubbeans> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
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

	/**
	 * Views found once per inflated row and stored as the row's tag, so recycled rows reuse them.
	 */
	public class Holder {
		ImageView img_id;
		ImageView user_img_id;
		TextView title_id;
		TextView date_id;
		TextView user_name_id;
		TextView liulan_text_id;
		TextView fx_text_id;
		TextView baoming_text_id;
		TextView dianzan_text_id;
		ImageView iv_userrz;
		ImageView iv_sex;
		ImageView club_type_guide;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder h;
		// position must be within the list, or List.get throws.
		final ClubListJson.Clubbeans rank = list.get(position);
		if (convertView == null) {
			h = new Holder();
			convertView = inflater.inflate(R.layout.quwan_listview_item, null);
			h.img_id = (ImageView) convertView.findViewById(R.id.img_id);
			h.user_img_id = (ImageView) convertView
					.findViewById(R.id.find_detail_head_iv);
			h.title_id = (TextView) convertView.findViewById(R.id.title_id);
			h.date_id = (TextView) convertView.findViewById(R.id.date_id);
			h.user_name_id = (TextView) convertView
					.findViewById(R.id.user_name_id);
			h.liulan_text_id = (TextView) convertView
					.findViewById(R.id.liulan_text_id);
			h.fx_text_id = (TextView) convertView.findViewById(R.id.fx_text_id);
			h.baoming_text_id = (TextView) convertView
					.findViewById(R.id.baoming_text_id);
			h.dianzan_text_id = (TextView) convertView
					.findViewById(R.id.dianzan_text_id);
			h.club_type_guide = (ImageView) convertView
					.findViewById(R.id.club_type_guide);
			h.iv_userrz = (ImageView) convertView.findViewById(R.id.iv_userrz);
			h.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// 标题
		h.title_id.setText(rank.getAct_title());
		// 时间
		h.date_id.setText(rank.getAct_create_time());
		// 昵称
		h.user_name_id.setText(rank.getCreater() != null ? rank.getCreater().getNickname() : "");

		// Counts are joined with "" so setText gets text; passing the int itself would make
		// TextView treat it as a string resource id.
		h.liulan_text_id.setText(rank.getView_count() + "");

		h.fx_text_id.setText(rank.getShareCnt() + "");

		h.baoming_text_id.setText(rank.getSignup_count() + "");

		h.dianzan_text_id.setText(rank.getPraiseCnt() + "");
		// 活动封面
		imageLoader.displayImage(MyURL
				.getImageUrl(rank.getAct_cover()), h.img_id,
				DisplayImageOptionsConstant
						.getOptions_hwq_item(context));

		// With no creator, the loader gets a null URI instead of an avatar URL.
		imageLoader.displayImage(rank.getCreater() != null ? MyURL
				.getImageUrl(rank.getCreater().getAvatar()) : null,
				h.user_img_id, DisplayImageOptionsConstant
						.getOptions_round(context));
		// Act types 0 to 8 each pick a badge drawable. Any other value sets nothing, so the badge
		// keeps the background the view already had.
		switch (rank.getAct_type()) {
		case 0:
			h.club_type_guide.setBackgroundResource(R.drawable.unlimited);
			break;
		case 1:
			h.club_type_guide.setBackgroundResource(R.drawable.other);
			break;
		case 2:
			h.club_type_guide.setBackgroundResource(R.drawable.drive);
			break;
		case 3:
			h.club_type_guide.setBackgroundResource(R.drawable.trip);
			break;
		case 4:
			h.club_type_guide.setBackgroundResource(R.drawable.photo);
			break;
		case 5:
			h.club_type_guide.setBackgroundResource(R.drawable.sport);
			break;
		case 6:
			h.club_type_guide.setBackgroundResource(R.drawable.parents);
			break;
		case 7:
			h.club_type_guide.setBackgroundResource(R.drawable.ride);
			break;
		case 8:
			h.club_type_guide.setBackgroundResource(R.drawable.climbing);
			break;
		}
		// 发布者
		if (rank.getCreater() != null) {
			// Gender 0 hides the icon, and 1 and 2 show the male or female drawable. Other values
			// leave the icon as it was.
			if (rank.getCreater().getGender() == 0) {
				h.iv_sex.setVisibility(View.GONE);
			} else if (rank.getCreater().getGender() == 1) {
				h.iv_sex.setVisibility(View.VISIBLE);
				h.iv_sex.setBackgroundResource(R.drawable.male);
			} else if (rank.getCreater().getGender() == 2) {
				h.iv_sex.setVisibility(View.VISIBLE);
				h.iv_sex.setBackgroundResource(R.drawable.famale);
			}

		}
		// 是否认证
		if (rank.getCreater() != null) {
			// Is_auth is compared as a string. "0" hides the badge but keeps its space, "3" and
			// "4" show the user or club badge, and a null creator hides it.
			if ("0".equals(rank.getCreater().getIs_auth())) {
				h.iv_userrz.setVisibility(View.INVISIBLE);
			} else if ("3".equals(rank.getCreater().getIs_auth())) {
				h.iv_userrz.setVisibility(View.VISIBLE);
				h.iv_userrz.setBackgroundResource(R.drawable.userrz);
			} else if ("4".equals(rank.getCreater().getIs_auth())) {
				h.iv_userrz.setVisibility(View.VISIBLE);
				h.iv_userrz.setBackgroundResource(R.drawable.clubrz);
			}

		} else {
			h.iv_userrz.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	// 得到集合
	public List<ClubListJson.Clubbeans> getList() {
		return list;
	}

	// 设置集合
	public void setList(List<ClubListJson.Clubbeans> list) {
		this.list = list;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Replaces the loader that later getView calls use for the cover and avatar images.
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

}
