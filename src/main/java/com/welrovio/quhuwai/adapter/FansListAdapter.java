/*
 * Shows a list of DarensBean users. Each row has a round avatar, a nickname, an intro, gender and
 * authentication badges, four counters and a follow button. getView reuses rows through a Holder
 * in the view tag and sets each widget from the bean. It compares the bean's user_id with the
 * logged-in user from AppConfig to hide the follow button on the user's own row. Tapping the
 * follow button calls the abstract payAttentionTo with the row's position and bean, so the follow
 * action is left to subclasses.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.ArrayList;
import java.util.List;

public abstract class FansListAdapter extends BaseAdapter {
	private List<DarensBean> listShare;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Initialised empty.
	 */
	List<String> listss = new ArrayList<String>();
	/**
	 * Stays 0 when AppConfig has no user info at construction time.
	 */
	long userId;

	public FansListAdapter(List<DarensBean> mlist, Context context) {
		this.listShare = mlist;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		if (AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
	}

	// 组建类变量
	class Holder {
		ImageView fansimg;
		TextView clubname;
		ImageView iv_userrz;
		TextView club_member_cnt;
		TextView act_cnt_number;
		TextView sharenumber;
		TextView club_profile;
		TextView zan_id;
		ImageView iv_sex;
		ImageView img_border_id;
		ImageView caredFlg;
	}

	@Override
	public int getCount() {

		// The list must be non-null; its size is the row count.
		return listShare.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read beans through getListShare.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final, so that the click listener created below can capture it.
		final DarensBean smyListBean = listShare.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.fins_list_item, null);
			holder.fansimg = (ImageView) convertView.findViewById(R.id.fansimg);
			holder.clubname = (TextView) convertView.findViewById(R.id.clubname);
			holder.iv_userrz = (ImageView) convertView.findViewById(R.id.iv_userrz);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.club_member_cnt = (TextView) convertView.findViewById(R.id.club_member_cnt);
			holder.act_cnt_number = (TextView) convertView.findViewById(R.id.act_cnt_number);
			holder.sharenumber = (TextView) convertView.findViewById(R.id.sharenumber);
			holder.club_profile = (TextView) convertView.findViewById(R.id.club_profile);
			holder.caredFlg = (ImageView) convertView.findViewById(R.id.caredFlg);
			holder.zan_id = (TextView) convertView.findViewById(R.id.zan_id);
			holder.img_border_id = (ImageView) convertView.findViewById(R.id.img_border_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// equals is called on member_type itself, so member_type must be non-null. Type "1" rows
		// show the intro as given and always hide the gender icon.
		if (smyListBean.member_type.equals("1")) {
			Glides.instance.loadCircle(mContext, MyURL.getImageUrl(smyListBean.avatar), holder.fansimg);
			holder.img_border_id.setImageResource(R.drawable.head_border);
			holder.club_profile.setText(smyListBean.intro);
			holder.iv_sex.setVisibility(View.GONE);
		} else {
			Glides.instance.loadCircle(mContext, MyURL.getImageUrl(smyListBean.avatar), holder.fansimg);
			holder.img_border_id.setImageResource(R.drawable.head_border);
			// An empty intro is replaced by a fixed default sentence; a null intro goes to setText
			// unchanged.
			if (!"".equals(smyListBean.intro)) {
				holder.club_profile.setText(smyListBean.intro);
			} else {
				holder.club_profile
						.setText("这个人很懒！他还没有个人签名");
			}
			// Gender 0 hides the icon, and 1 and 2 show the male or female image. Any other value
			// changes nothing, so a recycled row keeps the icon state from its previous bind.
			if (smyListBean.gender == 0) {
				holder.iv_sex.setVisibility(View.GONE);
			}
			if (smyListBean.gender == 1) {
				holder.iv_sex.setVisibility(View.VISIBLE);
				holder.iv_sex.setBackgroundResource(R.drawable.male);
			}
			if (smyListBean.gender == 2) {
				holder.iv_sex.setVisibility(View.VISIBLE);
				holder.iv_sex.setBackgroundResource(R.drawable.famale);
			}
		}
		// is_auth 3 and 4 show the same badge. Any other value hides it but keeps its space.
		if ("0".equals(smyListBean.is_auth)) {
			holder.iv_userrz.setVisibility(View.INVISIBLE);
		} else if ("3".equals(smyListBean.is_auth)) {
			holder.iv_userrz.setVisibility(View.VISIBLE);
			holder.iv_userrz.setBackgroundResource(R.drawable.userrz);
		} else if ("4".equals(smyListBean.is_auth)) {
			holder.iv_userrz.setVisibility(View.VISIBLE);
			holder.iv_userrz.setBackgroundResource(R.drawable.userrz);
		} else {
			holder.iv_userrz.setVisibility(View.INVISIBLE);
		}
		holder.clubname.setText(smyListBean.nickname);
		// Prefixing "" turns each count into a String, so a numeric value is never looked up as a
		// resource id by setText(int).
		holder.club_member_cnt.setText("" + smyListBean.fansCnt);
		holder.act_cnt_number.setText("" + smyListBean.actCnt);
		holder.sharenumber.setText("" + smyListBean.shareCnt);
		holder.zan_id.setText("" + smyListBean.praiseCnt);
		
		// The login state is read again on every bind, not taken from userId. A logged-in user's
		// own row hides the button, and other rows show focus or focus_on depending on whether
		// caredFlg is 0.
		if (AppConfig.getUserInfo() != null) {
			if (AppConfig.getUserInfo().getUser_id() == smyListBean.user_id) {
				holder.caredFlg.setVisibility(View.GONE);
			} else {
				holder.caredFlg.setVisibility(View.VISIBLE);
				if (smyListBean.caredFlg == 0) {
					holder.caredFlg.setBackgroundResource(R.drawable.focus);
				} else {
					holder.caredFlg.setBackgroundResource(R.drawable.focus_on);
				}
			}
		} else {
			// With no logged-in user only the image is set; visibility keeps whatever a previous
			// bind left on this recycled view.
			holder.caredFlg.setBackgroundResource(R.drawable.focus);
		}
		// Reattached on every bind, so the captured position and bean always match the row's
		// current data.
		holder.caredFlg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payAttentionTo(position, smyListBean);
			}
		});
		
		return convertView;
	}

	public List<DarensBean> getListShare() {
		return listShare;
	}

	public void setListShare(List<DarensBean> listShare) {
		// Only swaps the reference; the caller must call notifyDataSetChanged.
		this.listShare = listShare;
	}

	/**
	 * Called when the follow button is tapped, with the row position and the bean shown in it.
	 */
	public abstract void payAttentionTo(int position, DarensBean darensBean);

}
