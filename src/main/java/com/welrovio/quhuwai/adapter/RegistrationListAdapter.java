/*
 * Shows sign-up records as rows with an avatar, counts, nickname, intro and a follow button.
 * getView binds each record into views cached on the row and sends follow-button taps to the
 * subclass through payAttentionTo, with the row's position and record. The list passed in, or set
 * with setList, is held directly and read on every getCount and getView.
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
import com.welrovio.quhuwai.bean.jsonObj.SignUpsBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * Subclasses decide what a follow-button tap does by implementing payAttentionTo.
 */
public abstract class RegistrationListAdapter extends BaseAdapter {

	private List<SignUpsBeanRes.SignUpsBean> list;
	private Context context;

	protected ImageLoader imageLoader;
	protected LayoutInflater inflater;

	public RegistrationListAdapter(List<SignUpsBeanRes.SignUpsBean> list, Context context) {
	
		this.list = list;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(context);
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
	 * Views found once per inflated row and kept as the row's tag; only the ones looked up in
	 * getView are set.
	 */
	public class Holder {
		ImageView headimg;

		ImageView img_border_id;

		TextView user_name;

		TextView profile;

		TextView qm_id;
		
		TextView fs_member_cnt;

		TextView cjhd_id;

		TextView act_cnt_number;

		TextView fx_umber;

		TextView fx_id;

		TextView zhan_number;

		ImageView caredFlg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		Holder h;

		final SignUpsBeanRes.SignUpsBean rank = list.get(position);
		if (convertView == null) {
			h = new Holder();

			convertView = inflater.inflate(R.layout.ranking_all_list_item, null);

			h.headimg = (ImageView) convertView.findViewById(R.id.headimg);

			h.img_border_id = (ImageView) convertView
					.findViewById(R.id.img_border_id);

			h.user_name = (TextView) convertView.findViewById(R.id.user_name);

			h.profile = (TextView) convertView.findViewById(R.id.profile);

			h.fs_member_cnt = (TextView) convertView.findViewById(R.id.fs_member_cnt);

			h.act_cnt_number = (TextView) convertView
					.findViewById(R.id.act_cnt_number);

			h.fx_umber = (TextView) convertView.findViewById(R.id.fx_umber);

			h.caredFlg = (ImageView) convertView.findViewById(R.id.caredFlg);

			h.zhan_number = (TextView) convertView
					.findViewById(R.id.zhan_number);

			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// 显示方形头像
		if ("1".equals(rank.member_type)) {
			// member_type "1" gets a square avatar with the club border. Any other value, null
			// included, gets a round avatar with the person border.
			imageLoader.displayImage(MyURL.getImageUrl(rank.avatar),
					h.headimg, DisplayImageOptionsConstant
							.getOptions_square(context));
			h.img_border_id.setImageResource(R.drawable.club_logo_border);
		}
		// 显示圆形头像
		else {
			imageLoader.displayImage(MyURL.getImageUrl(rank.avatar),
					h.headimg, DisplayImageOptionsConstant
							.getOptions_round(context));
			h.img_border_id.setImageResource(R.drawable.head_border);

		}
		// 粉丝数目
		h.fs_member_cnt.setText(rank.fansCnt + "");

		// 发布活动数目
		h.act_cnt_number.setText(rank.actCnt + "");
		// 点赞数目
		h.zhan_number.setText(rank.praiseCnt + "");
		// 分享数目
		h.fx_umber.setText(rank.shareCnt + "");
		// 用户名
		h.user_name.setText(rank.nickname);
		// The button is made visible first, because a recycled row may have hidden it for the
		// signed-in user's own record.
		h.caredFlg.setVisibility(View.VISIBLE);
		// The signed-in user's own record hides the button. Other records show focus when caredFlg
		// is 0 and focus_on for any other value. With no user signed in, every row shows focus.
		if (AppConfig.getUserInfo() != null) {
			// 判定是否是自己
			if (AppConfig.getUserInfo().getUser_id() == rank.user_id) {
				h.caredFlg.setVisibility(View.GONE);
			} else {
				if (rank.caredFlg == 0) {
					h.caredFlg
							.setBackgroundResource(R.drawable.focus);
				} else {
					h.caredFlg
							.setBackgroundResource(R.drawable.focus_on);
				}
			}
		} else {
			h.caredFlg
					.setBackgroundResource(R.drawable.focus);
		}

		// The listener is set again on every bind, so a tap passes the record captured for the
		// row's current position.
		h.caredFlg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payAttentionTo(position, rank);

			}
		});

		// 个人描述
		if (!"".equals(rank.intro)) {
			// Only an empty string gets the placeholder text; any other intro is shown as it is.
			h.profile.setText(rank.intro);
		} else {
			h.profile.setText("这个人很懒！他还没有个人签名");
		}

		return convertView;
	}

	// 得到数据集合
	public List<SignUpsBeanRes.SignUpsBean> getList() {

		return list;
	}

	// 设置数据集合
	public void setList(List<SignUpsBeanRes.SignUpsBean> list) {

		this.list = list;
	}

	/**
	 * 关注或取消关注事件
	 */
	public abstract void payAttentionTo(int position, final SignUpsBeanRes.SignUpsBean rank);

}
