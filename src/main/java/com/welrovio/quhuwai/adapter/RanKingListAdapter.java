/*
 * Fills a ListView of ranking boards: each row is one RankingBeanRes2, and its rank list holds up
 * to three entries shown side by side. getView inflates R.layout.ranking_item only when no
 * recycled row is offered and keeps that row's child views in a Holder stored as the view's tag.
 * It then fills a name and four counts per entry and picks visibility, badges and backgrounds.
 * Those choices depend on how many entries there are and on the row's position. Rows 0, 1 and 2
 * each have their own background and badge rules, so the order of the list decides how a row
 * looks. Callers share the list through getList and setList, and getView reads it by position on
 * every call.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.RankingBeanRes2;
import com.welrovio.quhuwai.constant.AppConfig;

import java.util.List;

public class RanKingListAdapter extends BaseAdapter {
	/**
	 * Backing rows, indexed directly by getCount, getItem and getView; it must be non-null, and
	 * each element's rank list must be non-null too.
	 */
	private List<RankingBeanRes2> list;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Id of the signed-in user, read once when the adapter is built.
	 */
	long userId;

	public RanKingListAdapter(List<RankingBeanRes2> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// getUserInfo is called twice, once for the null check and once for the id; with no user
		// info, userId keeps its default of 0.
		if (AppConfig.getUserInfo() != null)
			userId = AppConfig.getUserInfo().getUser_id();
	}

	@Override
	public int getCount() {
		// Counts boards, not entries: each board becomes one row holding up to three entries.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row's position, so it follows the row's place in the list rather than
		// its data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row's data is read before choosing between inflating and recycling, since both paths
		// fill the views from it below.
		RankingBeanRes2 rankingBeanRes2 = list.get(position);
		Holder holder;
		// A null convertView means the ListView has no recycled row to offer, so a new one is
		// inflated and every child view is looked up once; later calls reuse those lookups through
		// the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.ranking_item, null);
			holder.one_rel = (RelativeLayout) convertView.findViewById(R.id.one_rel);
			holder.two_rel = (RelativeLayout) convertView.findViewById(R.id.two_rel);
			holder.three_rel = (RelativeLayout) convertView.findViewById(R.id.three_rel);
			holder.name1_id = (TextView) convertView.findViewById(R.id.name1_id);
			holder.name2_id = (TextView) convertView.findViewById(R.id.name2_id);
			holder.name3_id = (TextView) convertView.findViewById(R.id.name3_id);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.iv_sex2 = (ImageView) convertView.findViewById(R.id.iv_sex2);
			holder.iv_sex3 = (ImageView) convertView.findViewById(R.id.iv_sex3);
			holder.iv_userrz1 = (ImageView) convertView.findViewById(R.id.iv_userrz1);
			holder.iv_userrz2 = (ImageView) convertView.findViewById(R.id.iv_userrz2);
			holder.iv_userrz3 = (ImageView) convertView.findViewById(R.id.iv_userrz3);
			holder.clbu_or_user_name = (TextView) convertView.findViewById(R.id.clbu_or_user_name);
			holder.img_border1_id = (ImageView) convertView.findViewById(R.id.img_border1_id);
			holder.img_border2_id = (ImageView) convertView.findViewById(R.id.img_border2_id);
			holder.img_border3_id = (ImageView) convertView.findViewById(R.id.img_border3_id);
			holder.head_img1 = (ImageView) convertView.findViewById(R.id.head_img1);
			holder.head_img2 = (ImageView) convertView.findViewById(R.id.head_img2);
			holder.head_img3 = (ImageView) convertView.findViewById(R.id.head_img3);
			holder.bd_bg_id = (RelativeLayout) convertView.findViewById(R.id.bd_bg_id);
			holder.act_fx_number = (TextView) convertView.findViewById(R.id.act_fx_number);
			holder.act_fx_number2 = (TextView) convertView.findViewById(R.id.act_fx_number2);
			holder.act_fx_number3 = (TextView) convertView.findViewById(R.id.act_fx_number3);
			holder.act_cnt_number = (TextView) convertView.findViewById(R.id.act_cnt_number);
			holder.act_cnt_number2 = (TextView) convertView.findViewById(R.id.act_cnt_number2);
			holder.act_cnt_number3 = (TextView) convertView.findViewById(R.id.act_cnt_number3);
			holder.sharenumber = (TextView) convertView.findViewById(R.id.sharenumber);
			holder.sharenumber2 = (TextView) convertView.findViewById(R.id.sharenumber2);
			holder.sharenumber3 = (TextView) convertView.findViewById(R.id.sharenumber3);
			holder.zhan_id = (TextView) convertView.findViewById(R.id.zhan_id);
			holder.zhan_id2 = (TextView) convertView.findViewById(R.id.zhan_id2);
			holder.zhan_id3 = (TextView) convertView.findViewById(R.id.zhan_id3);
			holder.ll_fs = (LinearLayout) convertView.findViewById(R.id.ll_fs);
			holder.ll_fs2 = (LinearLayout) convertView.findViewById(R.id.ll_fs2);
			holder.ll_fs3 = (LinearLayout) convertView.findViewById(R.id.ll_fs3);
			holder.ll_quwan = (LinearLayout) convertView.findViewById(R.id.ll_quwan);
			holder.ll_quwan2 = (LinearLayout) convertView.findViewById(R.id.ll_quwan2);
			holder.ll_quwan3 = (LinearLayout) convertView.findViewById(R.id.ll_quwan3);
			holder.ll_fx = (LinearLayout) convertView.findViewById(R.id.ll_fx);
			holder.ll_fx2 = (LinearLayout) convertView.findViewById(R.id.ll_fx2);
			holder.ll_fx3 = (LinearLayout) convertView.findViewById(R.id.ll_fx3);
			holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
			holder.ll_zan2 = (LinearLayout) convertView.findViewById(R.id.ll_zan2);
			holder.ll_zan3 = (LinearLayout) convertView.findViewById(R.id.ll_zan3);
			// The tag is how the else branch below finds these same views again when this row is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Everything from here runs for both new and recycled rows, so each view set here
		// overwrites what an earlier row left behind; views a path does not touch keep their old
		// state.
		holder.clbu_or_user_name.setText(rankingBeanRes2.rank_name);
		List<RankingBeanRes2.ResBean> reList = rankingBeanRes2.rank;
		// pp is head_img1's own LayoutParams object, which the three-entry branch below applies to
		// all three heads.
		ViewGroup.LayoutParams pp = holder.head_img1.getLayoutParams();
		holder.head_img1.getLayoutParams();
		// The number of entries picks the branch: with 3, 2, 1 or 0 entries that many slots are
		// shown and the rest are GONE. A list of four or more entries matches no branch, so its
		// row shows what the recycled view last held.
		if (reList.size() == 3) {
			holder.one_rel.setVisibility(View.VISIBLE);
			holder.two_rel.setVisibility(View.VISIBLE);
			holder.three_rel.setVisibility(View.VISIBLE);
			holder.name1_id.setText(reList.get(0).nickname);
			holder.name2_id.setText(reList.get(1).nickname);
			holder.name3_id.setText(reList.get(2).nickname);
			// Prefixing "" turns each count into its text form, so a count of 12 is shown as "12".
			holder.act_fx_number.setText("" + reList.get(0).fansCnt);
			holder.act_fx_number2.setText("" + reList.get(1).fansCnt);
			holder.act_fx_number3.setText("" + reList.get(2).fansCnt);
			holder.act_cnt_number.setText("" + reList.get(0).actCnt);
			holder.act_cnt_number2.setText("" + reList.get(1).actCnt);
			holder.act_cnt_number3.setText("" + reList.get(2).actCnt);
			holder.sharenumber.setText("" + reList.get(0).shareCnt);
			holder.sharenumber2.setText("" + reList.get(1).shareCnt);
			holder.sharenumber3.setText("" + reList.get(2).shareCnt);
			holder.zhan_id.setText("" + reList.get(0).praiseCnt);
			holder.zhan_id2.setText("" + reList.get(1).praiseCnt);
			holder.zhan_id3.setText("" + reList.get(2).praiseCnt);
			// Position picks the styling. Row 0 gets the blue background and the ll_fx groups, and
			// rows 1 and 2 get the lv and or backgrounds with the ll_fs groups. Positions 3 and
			// later run no styling in this block.
			if (position == 0) {
				holder.bd_bg_id.setBackgroundResource(R.drawable.bangdan_bg_blue);
				holder.ll_fx.setVisibility(View.VISIBLE);
				holder.ll_fx2.setVisibility(View.VISIBLE);
				holder.ll_fx3.setVisibility(View.VISIBLE);
				// list.get(0).rank is the same list as reList because position is 0 here. Gender 0
				// hides the icon with GONE, 1 shows the male drawable and 2 shows the famale
				// drawable; any other value leaves the icon as it was.
				if (list.get(0).rank.get(0).gender == 0) {
					holder.iv_sex.setVisibility(View.GONE);
				} else if (list.get(0).rank.get(0).gender == 1) {
					holder.iv_sex.setVisibility(View.VISIBLE);
					holder.iv_sex.setBackgroundResource(R.drawable.male);
				} else if (list.get(0).rank.get(0).gender == 2) {
					holder.iv_sex.setVisibility(View.VISIBLE);
					holder.iv_sex.setBackgroundResource(R.drawable.famale);
				}
				// is_auth is compared as a string. "0" hides the badge with INVISIBLE, so it still
				// takes up space, "3" shows userrz and "4" shows clubrz. Putting the literal first
				// means a null is_auth matches nothing instead of throwing.
				if ("0".equals(list.get(0).rank.get(0).is_auth)) {
					holder.iv_userrz1.setVisibility(View.INVISIBLE);
				} else if ("3".equals(list.get(0).rank.get(0).is_auth)) {
					holder.iv_userrz1.setVisibility(View.VISIBLE);
					holder.iv_userrz1.setBackgroundResource(R.drawable.userrz);
				} else if ("4".equals(list.get(0).rank.get(0).is_auth)) {
					holder.iv_userrz1.setVisibility(View.VISIBLE);
					holder.iv_userrz1.setBackgroundResource(R.drawable.clubrz);
				}

				// The second entry follows the same gender and is_auth rules, and the third entry
				// follows them below.
				if (list.get(0).rank.get(1).gender == 0) {
					holder.iv_sex2.setVisibility(View.GONE);
				} else if (list.get(0).rank.get(1).gender == 1) {
					holder.iv_sex2.setVisibility(View.VISIBLE);
					holder.iv_sex2.setBackgroundResource(R.drawable.male);
				} else if (list.get(0).rank.get(1).gender == 2) {
					holder.iv_sex2.setVisibility(View.VISIBLE);
					holder.iv_sex2.setBackgroundResource(R.drawable.famale);
				}
				if ("0".equals(list.get(0).rank.get(1).is_auth)) {
					holder.iv_userrz2.setVisibility(View.INVISIBLE);
				} else if ("3".equals(list.get(0).rank.get(1).is_auth)) {
					holder.iv_userrz2.setVisibility(View.VISIBLE);
					holder.iv_userrz2.setBackgroundResource(R.drawable.userrz);
				} else if ("4".equals(list.get(0).rank.get(1).is_auth)) {
					holder.iv_userrz2.setVisibility(View.VISIBLE);
					holder.iv_userrz2.setBackgroundResource(R.drawable.clubrz);
				}

				if (list.get(0).rank.get(2).gender == 0) {
					holder.iv_sex3.setVisibility(View.GONE);
				} else if (list.get(0).rank.get(2).gender == 1) {
					holder.iv_sex3.setVisibility(View.VISIBLE);
					holder.iv_sex3.setBackgroundResource(R.drawable.male);
				} else if (list.get(0).rank.get(2).gender == 2) {
					holder.iv_sex3.setVisibility(View.VISIBLE);
					holder.iv_sex3.setBackgroundResource(R.drawable.famale);
				}
				if ("0".equals(list.get(0).rank.get(2).is_auth)) {
					holder.iv_userrz3.setVisibility(View.INVISIBLE);
				} else if ("3".equals(list.get(0).rank.get(2).is_auth)) {
					holder.iv_userrz3.setVisibility(View.VISIBLE);
					holder.iv_userrz3.setBackgroundResource(R.drawable.userrz);
				} else if ("4".equals(list.get(0).rank.get(2).is_auth)) {
					holder.iv_userrz3.setVisibility(View.VISIBLE);
					holder.iv_userrz3.setBackgroundResource(R.drawable.clubrz);
				}
			} else if (position == 1) {
				// Row 1 hides all three gender icons outright and looks only for is_auth "4"; any
				// other value, "3" included, hides the badge, unlike rows 0 and 2.
				holder.bd_bg_id.setBackgroundResource(R.drawable.bangdan_bg_lv);
				holder.ll_fs.setVisibility(View.VISIBLE);
				holder.ll_fs2.setVisibility(View.VISIBLE);
				holder.ll_fs3.setVisibility(View.VISIBLE);
				holder.iv_sex.setVisibility(View.GONE);
				holder.iv_sex2.setVisibility(View.GONE);
				holder.iv_sex3.setVisibility(View.GONE);
				if ("4".equals(list.get(1).rank.get(0).is_auth)) {
					holder.iv_userrz1.setVisibility(View.VISIBLE);
					holder.iv_userrz1.setBackgroundResource(R.drawable.clubrz);
				} else {
					holder.iv_userrz1.setVisibility(View.INVISIBLE);
				}
				if ("4".equals(list.get(1).rank.get(1).is_auth)) {
					holder.iv_userrz2.setVisibility(View.VISIBLE);
					holder.iv_userrz2.setBackgroundResource(R.drawable.clubrz);
				} else {
					holder.iv_userrz2.setVisibility(View.INVISIBLE);
				}
				if ("4".equals(list.get(1).rank.get(2).is_auth)) {
					holder.iv_userrz3.setVisibility(View.VISIBLE);
					holder.iv_userrz3.setBackgroundResource(R.drawable.clubrz);
				} else {
					holder.iv_userrz3.setVisibility(View.INVISIBLE);
				}
			} else if (position == 2) {
				// Row 2 applies the same per-entry gender and is_auth rules as row 0, with its own
				// background and the ll_fs groups shown.
				holder.bd_bg_id.setBackgroundResource(R.drawable.bangdan_bg_or);
				holder.ll_fs.setVisibility(View.VISIBLE);
				holder.ll_fs2.setVisibility(View.VISIBLE);
				holder.ll_fs3.setVisibility(View.VISIBLE);
				if (list.get(2).rank.get(0).gender == 0) {
					holder.iv_sex.setVisibility(View.GONE);
				} else if (list.get(2).rank.get(0).gender == 1) {
					holder.iv_sex.setVisibility(View.VISIBLE);
					holder.iv_sex.setBackgroundResource(R.drawable.male);
				} else if (list.get(2).rank.get(0).gender == 2) {
					holder.iv_sex.setVisibility(View.VISIBLE);
					holder.iv_sex.setBackgroundResource(R.drawable.famale);
				}
				if ("0".equals(list.get(2).rank.get(0).is_auth)) {
					holder.iv_userrz1.setVisibility(View.INVISIBLE);
				} else if ("3".equals(list.get(2).rank.get(0).is_auth)) {
					holder.iv_userrz1.setVisibility(View.VISIBLE);
					holder.iv_userrz1.setBackgroundResource(R.drawable.userrz);
				} else if ("4".equals(list.get(2).rank.get(0).is_auth)) {
					holder.iv_userrz1.setVisibility(View.VISIBLE);
					holder.iv_userrz1.setBackgroundResource(R.drawable.clubrz);
				}

				if (list.get(2).rank.get(1).gender == 0) {
					holder.iv_sex2.setVisibility(View.GONE);
				} else if (list.get(2).rank.get(1).gender == 1) {
					holder.iv_sex2.setVisibility(View.VISIBLE);
					holder.iv_sex2.setBackgroundResource(R.drawable.male);
				} else if (list.get(2).rank.get(1).gender == 2) {
					holder.iv_sex2.setVisibility(View.VISIBLE);
					holder.iv_sex2.setBackgroundResource(R.drawable.famale);
				}
				if ("0".equals(list.get(2).rank.get(1).is_auth)) {
					holder.iv_userrz2.setVisibility(View.INVISIBLE);
				} else if ("3".equals(list.get(2).rank.get(1).is_auth)) {
					holder.iv_userrz2.setVisibility(View.VISIBLE);
					holder.iv_userrz2.setBackgroundResource(R.drawable.userrz);
				} else if ("4".equals(list.get(2).rank.get(1).is_auth)) {
					holder.iv_userrz2.setVisibility(View.VISIBLE);
					holder.iv_userrz2.setBackgroundResource(R.drawable.clubrz);
				}

				if (list.get(2).rank.get(2).gender == 0) {
					holder.iv_sex3.setVisibility(View.GONE);
				} else if (list.get(2).rank.get(2).gender == 1) {
					holder.iv_sex3.setVisibility(View.VISIBLE);
					holder.iv_sex3.setBackgroundResource(R.drawable.male);
				} else if (list.get(2).rank.get(2).gender == 2) {
					holder.iv_sex3.setVisibility(View.VISIBLE);
					holder.iv_sex3.setBackgroundResource(R.drawable.famale);
				}
				if ("0".equals(list.get(2).rank.get(2).is_auth)) {
					holder.iv_userrz3.setVisibility(View.INVISIBLE);
				} else if ("3".equals(list.get(2).rank.get(2).is_auth)) {
					holder.iv_userrz3.setVisibility(View.VISIBLE);
					holder.iv_userrz3.setBackgroundResource(R.drawable.userrz);
				} else if ("4".equals(list.get(2).rank.get(2).is_auth)) {
					holder.iv_userrz3.setVisibility(View.VISIBLE);
					holder.iv_userrz3.setBackgroundResource(R.drawable.clubrz);
				}
			}
			// Only the first entry's member_type is read, and its result sets the border style for
			// all three slots.
			if (reList.get(0).member_type.equals("1")) {
				// Each head is given head_img1's LayoutParams object, so the three heads share one
				// instance and a later change to it shows on all three.
				holder.head_img1.setLayoutParams(pp); //设置布局 
				holder.head_img2.setLayoutParams(pp); //设置布局 
				holder.head_img3.setLayoutParams(pp); //设置布局 
				// Here the club border goes in as image content, while every other border
				// assignment in getView uses the view background.
				holder.img_border1_id.setImageResource(R.drawable.club_logo_border);
				holder.img_border2_id.setImageResource(R.drawable.club_logo_border);
				holder.img_border3_id.setImageResource(R.drawable.club_logo_border);
			} else {
				holder.img_border1_id.setBackgroundResource(R.drawable.head_border);
				holder.img_border2_id.setBackgroundResource(R.drawable.head_border);
				holder.img_border3_id.setBackgroundResource(R.drawable.head_border);
			}
		} else if (reList.size() == 2) {
			// With two entries the third slot is GONE, so it takes no space; only slots one and
			// two are filled, and this path leaves the gender icons and is_auth badges as they
			// were.
			holder.one_rel.setVisibility(View.VISIBLE);
			holder.two_rel.setVisibility(View.VISIBLE);
			holder.three_rel.setVisibility(View.GONE);
			holder.name1_id.setText(reList.get(0).nickname);
			holder.name2_id.setText(reList.get(1).nickname);
			holder.act_fx_number.setText("" + reList.get(0).fansCnt);
			holder.act_fx_number2.setText("" + reList.get(1).fansCnt);
			holder.act_cnt_number.setText("" + reList.get(0).actCnt);
			holder.act_cnt_number2.setText("" + reList.get(1).actCnt);
			holder.sharenumber.setText("" + reList.get(0).shareCnt);
			holder.sharenumber2.setText("" + reList.get(1).shareCnt);
			holder.zhan_id.setText("" + reList.get(0).praiseCnt);
			holder.zhan_id2.setText("" + reList.get(1).praiseCnt);
			if (reList.get(0).member_type.equals("1")) {
				holder.img_border1_id.setBackgroundResource(R.drawable.club_logo_border);
				holder.img_border2_id.setBackgroundResource(R.drawable.club_logo_border);
			} else {
				holder.img_border1_id.setBackgroundResource(R.drawable.head_border);
				holder.img_border2_id.setBackgroundResource(R.drawable.head_border);
			}
		} else if (reList.size() == 1) {
			// With a single entry, member_type also picks the row background regardless of
			// position. "1" gives the blue background with the club border, and anything else
			// gives the yellow background with the head border.
			holder.one_rel.setVisibility(View.VISIBLE);
			holder.two_rel.setVisibility(View.GONE);
			holder.three_rel.setVisibility(View.GONE);
			holder.name1_id.setText(reList.get(0).nickname);
			holder.act_fx_number.setText("" + reList.get(0).fansCnt);
			holder.act_cnt_number.setText("" + reList.get(0).actCnt);
			holder.sharenumber.setText("" + reList.get(0).shareCnt);
			holder.zhan_id.setText("" + reList.get(0).praiseCnt);
			if (reList.get(0).member_type.equals("1")) {
				holder.bd_bg_id.setBackgroundResource(R.drawable.bangdan_bg_blue);
				holder.img_border1_id.setBackgroundResource(R.drawable.club_logo_border);
			} else {
				holder.bd_bg_id.setBackgroundResource(R.drawable.bangdan_bg_yellow);
				holder.img_border1_id.setBackgroundResource(R.drawable.head_border);
			}
		} else if (reList.size() == 0) {
			// An empty rank list hides all three slots, so the row shows the board title set above
			// but no entries.
			holder.one_rel.setVisibility(View.GONE);
			holder.two_rel.setVisibility(View.GONE);
			holder.three_rel.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Views of one inflated ranking_item row, found once and kept in the row's tag. Fields with no
	 * suffix or suffix 1 belong to slot one, and suffixes 2 and 3 belong to slots two and three.
	 */
	class Holder {
		RelativeLayout one_rel; //排名第一的条目  
		RelativeLayout two_rel; //排名第二的条目  
		RelativeLayout three_rel; //排名第三的条目  
		TextView name1_id, name2_id, name3_id; //姓名
		ImageView iv_sex, iv_sex2, iv_sex3; //性别
		ImageView iv_userrz1, iv_userrz2, iv_userrz3; //用户认证信息
		TextView clbu_or_user_name; //排行榜名称
		ImageView img_border1_id, img_border2_id, img_border3_id;
		ImageView head_img1, head_img2, head_img3; //排名前三的头像
		RelativeLayout bd_bg_id;//条目背景

		TextView act_fx_number, act_fx_number2, act_fx_number3; // 粉丝数
		TextView act_cnt_number, act_cnt_number2, act_cnt_number3; // 活动次数
		TextView sharenumber, sharenumber2, sharenumber3; // 分享数
		TextView zhan_id, zhan_id2, zhan_id3; // 点赞数
		/**
		 * getView only ever sets ll_fx* (row 0) and ll_fs* (rows 1 and 2) to VISIBLE.
		 */
		LinearLayout ll_fs, ll_fs2, ll_fs3;
		LinearLayout ll_quwan, ll_quwan2, ll_quwan3;
		LinearLayout ll_fx, ll_fx2, ll_fx3;
		LinearLayout ll_zan, ll_zan2, ll_zan3;
	}

	/**
	 * Returns the same list object the adapter reads, so changes made through it show on the next
	 * getView call.
	 */
	public List<RankingBeanRes2> getList() {
		return list;
	}

	/**
	 * Only swaps the backing list; BaseAdapter is not notified here, so the caller must call
	 * notifyDataSetChanged for the ListView to redraw with it.
	 */
	public void setList(List<RankingBeanRes2> list) {
		this.list = list;
	}
}
