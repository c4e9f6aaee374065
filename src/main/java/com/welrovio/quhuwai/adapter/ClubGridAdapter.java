/*
 * Renders a list of ClubBean2 entries as club rows, each showing the club's name, counts, profile,
 * auth badge and logo, a follow button, and up to two activity previews. getView reuses recycled
 * row views through a Holder kept in the view tag, then rebinds every field and click listener for
 * the current position. The two activity tiles open QuWanDetailsActivity with the chosen
 * activity's id, and the share area opens FansListActivity for the club owner. What a follow click
 * does is left to the subclass through payAttentionTo. setListShare swaps the backing list; the
 * list redraws only after notifyDataSetChanged.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.quke.FansListActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.bean.ClubBean2;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

public abstract class ClubGridAdapter extends BaseAdapter {
	private List<ClubBean2> listShare;
	private Context mContext;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	/**
	 * Read once in the constructor; it stays 0 when AppConfig.getUserInfo() returns null at that
	 * time.
	 */
	long userId;

	public ClubGridAdapter(List<ClubBean2> listShare, Context mContext) {
		super();
		this.listShare = listShare;
		this.mContext = mContext;
		this.imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(mContext);
		if (AppConfig.getUserInfo() != null) {
			this.userId = AppConfig.getUserInfo().getUser_id();
		}

	}

	@Override
	public int getCount() {
		return listShare.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; row data is reached through getListShare() instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final ClubBean2 clubBean = listShare.get(position);

		// A null convertView means a fresh row, so every child view is looked up once and cached
		// in a Holder; a recycled row gets its Holder back from the tag.
		if (convertView == null) {

			holder = new Holder();

			convertView = inflater.inflate(R.layout.fargment_clup_grid, null);
			holder.clubimg = (ImageView) convertView.findViewById(R.id.clubimg);
			holder.iv_userrz = (ImageView) convertView
					.findViewById(R.id.iv_userrz);
			holder.clubname = (TextView) convertView.findViewById(R.id.clubname);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.club_member_cnt = (TextView) convertView
					.findViewById(R.id.club_member_cnt);
			holder.act_cnt_number = (TextView) convertView
					.findViewById(R.id.act_cnt_number);
			holder.sharenumber = (TextView) convertView
					.findViewById(R.id.sharenumber);
			holder.club_profile = (TextView) convertView
					.findViewById(R.id.club_profile);
			holder.caredFlg = (ImageView) convertView
					.findViewById(R.id.caredFlg);
			holder.zan_id = (TextView) convertView.findViewById(R.id.zan_id);

			holder.line_id = convertView.findViewById(R.id.line_id);
			holder.oneimg = (ImageView) convertView.findViewById(R.id.oneimg);
			holder.twoimg = (ImageView) convertView.findViewById(R.id.twoimg);

			holder.oneimg_re = (RelativeLayout) convertView
					.findViewById(R.id.oneimg_re);
			holder.twoimg_re = (RelativeLayout) convertView
					.findViewById(R.id.twoimg_re);

			holder.fx_lin_id = (LinearLayout) convertView
					.findViewById(R.id.fx_lin_id);

			holder.title_id1 = (TextView) convertView
					.findViewById(R.id.title_id1);
			holder.title_id2 = (TextView) convertView
					.findViewById(R.id.title_id2);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.clubname.setText(clubBean.getClub_name());
		holder.club_member_cnt.setText(clubBean.getClub_member_cnt() + "");
		holder.act_cnt_number.setText(clubBean.getActCnt() + "");
		holder.sharenumber.setText(clubBean.getShareCnt() + "");
		// Only an exactly empty profile gets the fixed placeholder text; any other value is shown
		// as it is.
		if (!"".equals(clubBean.getClub_profile())) {
			holder.club_profile.setText(clubBean.getClub_profile());
		} else {
			holder.club_profile.setText("还有有俱乐部简介！");
		}

		// The sex icon is hidden on every row, whatever the bean holds.
		holder.iv_sex.setVisibility(View.GONE);
		holder.zan_id.setText(clubBean.getPraiseCnt() + "");
		// Auth status is compared as the string "4"; any other value hides the badge but keeps its
		// space with INVISIBLE.
		if ("4".equals(clubBean.getIs_auth())) {
			holder.iv_userrz.setVisibility(View.VISIBLE);
			holder.iv_userrz.setBackgroundResource(R.drawable.clubrz);
		} else {
			holder.iv_userrz.setVisibility(View.INVISIBLE);
		}

		imageLoader.displayImage(MyURL.getImageUrl(clubBean.getClub_logo()),
				holder.clubimg,
				DisplayImageOptionsConstant.getOptions_user_square(mContext));
		// Recycled rows may still have the button hidden from the user's own club
		holder.caredFlg.setVisibility(View.VISIBLE);
		// With no user info the button shows the unfollowed drawable. A user viewing a club whose
		// user_id matches their own gets no button. Otherwise a caredFlg of 0 shows focus, and any
		// other value, for example 1, shows focus_on.
		if (AppConfig.getUserInfo() != null) {
			if (AppConfig.getUserInfo().getUser_id() == clubBean.getUser_id()) {
				holder.caredFlg.setVisibility(View.GONE);
			} else {
				if (clubBean.getCaredFlg() == 0) {
					holder.caredFlg.setBackgroundResource(R.drawable.focus);

				} else {
					holder.caredFlg.setBackgroundResource(R.drawable.focus_on);

				}
			}

		} else {
			holder.caredFlg.setBackgroundResource(R.drawable.focus);
		}

		// acts must not be null. An empty list hides both tiles and keeps the divider's space. One
		// act shows the first tile and keeps the second tile's space with INVISIBLE. Two acts fill
		// both tiles. With three or more acts none of these branches runs, so the tiles keep
		// whatever state the recycled view last had.
		final List<ClubBean2.ActsBean> acts = listShare.get(position).getActs();
		if (acts.size() == 0) {
			holder.line_id.setVisibility(View.INVISIBLE);
			holder.oneimg_re.setVisibility(View.GONE);
			holder.twoimg_re.setVisibility(View.GONE);
		} else if (acts.size() == 2) {
			holder.line_id.setVisibility(View.VISIBLE);

			holder.oneimg_re.setVisibility(View.VISIBLE);
			holder.twoimg_re.setVisibility(View.VISIBLE);
			imageLoader
					.displayImage(MyURL.getImageUrlShrink(acts.get(0)
							.getAct_cover()), holder.oneimg,
							DisplayImageOptionsConstant
									.getOptions_hwq_item(mContext));
			imageLoader
					.displayImage(MyURL.getImageUrlShrink(acts.get(1)
							.getAct_cover()), holder.twoimg,
							DisplayImageOptionsConstant
									.getOptions_hwq_item(mContext));

			holder.title_id1.setText(acts.get(0).getAct_title());
			holder.title_id2.setText(acts.get(1).getAct_title());
		} else if (acts.size() == 1) {
			holder.line_id.setVisibility(View.VISIBLE);

			holder.oneimg_re.setVisibility(View.VISIBLE);
			holder.twoimg_re.setVisibility(View.INVISIBLE);
			imageLoader
					.displayImage(MyURL.getImageUrlShrink(acts.get(0)
							.getAct_cover()), holder.oneimg,
							DisplayImageOptionsConstant
									.getOptions_hwq_item(mContext));
			holder.title_id1.setText(acts.get(0).getAct_title());
		}

		// Listeners are set again on every bind so they capture this row's position, bean and acts
		// rather than those of the row the view was recycled from.
		holder.caredFlg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payAttentionTo(position, clubBean);
			}
		});
		holder.oneimg_re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QuWanDetailsActivity.class);
				intent.putExtra("act_id", acts.get(0).getAct_id());
				mContext.startActivity(intent);
			}
		});
		// Reads acts.get(1), which only the two-act branch leaves visible and clickable.
		holder.twoimg_re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QuWanDetailsActivity.class);
				intent.putExtra("act_id", acts.get(1).getAct_id());
				mContext.startActivity(intent);
			}
		});
		holder.fx_lin_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, FansListActivity.class);
				// Passes the club owner's user id, not the viewer's, under the "darenUserid" key.
				mIntent.putExtra("darenUserid", clubBean.getUser_id());
				mContext.startActivity(mIntent);
			}
		});

		return convertView;
	}

	public List<ClubBean2> getListShare() {
		return listShare;
	}

	public void setListShare(List<ClubBean2> listShare) {
		this.listShare = listShare;
	}

	/**
	 * Called with the row position and its bean when the follow button is tapped. The subclass
	 * decides what following does and when the list is redrawn.
	 */
	public abstract void payAttentionTo(int cursor, ClubBean2 clubBean);

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		ImageView clubimg, iv_userrz, iv_sex;
		TextView clubname, club_member_cnt, act_cnt_number, sharenumber,
				club_profile, zan_id, title_id1, title_id2;
		ImageView caredFlg;
		RelativeLayout oneimg_re, twoimg_re;
		ImageView oneimg, twoimg;
		View line_id;
		LinearLayout fx_lin_id;
	}
}
