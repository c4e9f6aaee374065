/*
 * Binds ranking entries to ListView rows built from ranking_all_list_item, reusing each inflated
 * row through a Holder kept in the view's tag. Each bind fills counts, nickname and intro, picks
 * the border and gender icon from member_type, picks the auth badge from is_auth, and picks the
 * follow icon from the logged-in user returned by AppConfig.getUserInfo(). Taps on the follow icon
 * go to the subclass through payAttentionTo. setList only swaps the list reference, so the caller
 * must call notifyDataSetChanged for the ListView to redraw.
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
import com.welrovio.quhuwai.bean.jsonObj.RankingBeanRes2;
import com.welrovio.quhuwai.constant.AppConfig;

import java.util.List;

public abstract class RankingAllListAdapter extends BaseAdapter {
    private Context context;

    private List<RankingBeanRes2.ResBean> list;

    protected LayoutInflater inflater;

    /**
     * Fixed for the adapter's lifetime: "1" selects the club logo border and leaves iv_sex
     * untouched. Any other value, including null, selects the person border and sets the gender
     * icon.
     */
    private String member_type;

    public RankingAllListAdapter(List<RankingBeanRes2.ResBean> list, String member_type,
                                 Context context) {
        this.list = list;
        this.context = context;
        this.member_type = member_type;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so each visibility and image this method sets is set again on every bind.
     * If it were set on only one branch, a reused row would keep the state of the entry it showed
     * before.
     */
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        final RankingBeanRes2.ResBean rank = list.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.ranking_all_list_item, null);

            holder.headimg = (ImageView) convertView.findViewById(R.id.headimg);
            holder.img_border_id = (ImageView) convertView.findViewById(R.id.img_border_id);
            holder.iv_userrz = (ImageView) convertView.findViewById(R.id.iv_userrz);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.profile = (TextView) convertView.findViewById(R.id.profile);
            holder.fs_member_cnt = (TextView) convertView.findViewById(R.id.fs_member_cnt);
            holder.act_cnt_number = (TextView) convertView.findViewById(R.id.act_cnt_number);
            holder.fx_umber = (TextView) convertView.findViewById(R.id.fx_umber);
            holder.caredFlg = (ImageView) convertView.findViewById(R.id.caredFlg);
            holder.zhan_number = (TextView) convertView.findViewById(R.id.zhan_number);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if ("1".equals(member_type)) {
            holder.img_border_id.setImageResource(R.drawable.club_logo_border);
        } else {

            //增加性别显示
            holder.img_border_id.setImageResource(R.drawable.head_border);

            // Gender 0 removes the icon from the layout. Gender 1 and gender 2 show the male and
            // female drawables.
            if (rank.gender == 0) {
                holder.iv_sex.setVisibility(View.GONE);
            } else if (rank.gender == 1) {
                holder.iv_sex.setVisibility(View.VISIBLE);
                holder.iv_sex.setBackgroundResource(R.drawable.male);
            } else if (rank.gender == 2) {
                holder.iv_sex.setVisibility(View.VISIBLE);
                holder.iv_sex.setBackgroundResource(R.drawable.famale);
            }
        }

        // "3" shows the user badge, "4" the club badge; any other value hides the badge but keeps
        // its space (INVISIBLE).
        if ("0".equals(rank.is_auth)) {
            holder.iv_userrz.setVisibility(View.INVISIBLE);
        } else if ("3".equals(rank.is_auth)) {
            holder.iv_userrz.setVisibility(View.VISIBLE);
            holder.iv_userrz.setBackgroundResource(R.drawable.userrz);
        } else if ("4".equals(rank.is_auth)) {
            holder.iv_userrz.setVisibility(View.VISIBLE);
            holder.iv_userrz.setBackgroundResource(R.drawable.clubrz);
        } else {
            holder.iv_userrz.setVisibility(View.INVISIBLE);
        }

        // Each count is turned into a string by concatenation with "". This keeps the number from
        // being passed to setText, which could read it as a resource id.
        holder.fs_member_cnt.setText(rank.fansCnt + "");
        holder.act_cnt_number.setText(rank.actCnt + "");
        holder.zhan_number.setText(rank.praiseCnt + "");
        holder.fx_umber.setText(rank.shareCnt + "");
        holder.user_name.setText(rank.nickname);
        // The icon is reset to VISIBLE first. Without this, a row recycled from the user's own
        // entry, where the icon was GONE, would stay hidden.
        holder.caredFlg.setVisibility(View.VISIBLE);
        if (AppConfig.getUserInfo() != null) {// 登录
            // The logged-in user's own row hides the follow button. Other rows show focus when
            // caredFlg is 0 and focus_on for any other value, so caredFlg 1 gives focus_on.
            if (AppConfig.getUserInfo().getUser_id() == rank.user_id) {// 本人不显示关注按钮
                holder.caredFlg.setVisibility(View.GONE);
            } else {
                if (rank.caredFlg == 0) {
                    holder.caredFlg.setBackgroundResource(R.drawable.focus);
                } else {
                    holder.caredFlg.setBackgroundResource(R.drawable.focus_on);
                }

            }
        } else {
            // With no logged-in user, every row shows the not-followed image.
            holder.caredFlg.setBackgroundResource(R.drawable.focus);
        }

        // A new listener is set on every bind so that a recycled view reports this row's position
        // and entry, not those of the row it showed before.
        holder.caredFlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payAttentionTo(position, rank);
            }
        });

        // Only an exact empty string gets the placeholder signature. A null intro is passed to
        // setText unchanged.
        if (!"".equals(rank.intro)) {
            holder.profile.setText(rank.intro);
        } else {
            holder.profile.setText("这个人很懒！他还没有个人签名");
        }

        return convertView;
    }

    public List<RankingBeanRes2.ResBean> getList() {
        return list;
    }

    public void setList(List<RankingBeanRes2.ResBean> list) {
        this.list = list;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    public class Holder {
        ImageView img_border_id;
        ImageView headimg;
        ImageView iv_userrz;
        ImageView iv_sex;
        TextView user_name;
        TextView profile;
        TextView qm_id;
        TextView cjhd_id;
        TextView fx_id;
        TextView fs_member_cnt;
        TextView act_cnt_number;
        TextView fx_umber;
        TextView zhan_number;
        ImageView caredFlg;
    }

    /**
     * Called when the follow icon is tapped, with the row position and its entry. The subclass
     * decides what following means.
     */
    public abstract void payAttentionTo(int position, RankingBeanRes2.ResBean rank);
}
