/*
 * Binds a list of user entries (CaredBeanRes.CaredBean) to rows built from
 * pay_attrention_list_item, one row per entry. getView fills each row with counts, intro, avatar,
 * badges and a follow button. The follow state shown depends on the logged-in user read from
 * AppConfig. A tap on the follow button is handed to the subclass through payAttentionTo. A tap on
 * the fans area opens FansListActivity for that user. The list can be replaced through
 * setListDarens, after which the list view needs a refresh to show it.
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
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.quke.FansListActivity;
import com.welrovio.quhuwai.bean.jsonObj.CaredBeanRes;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract so that each screen using it supplies its own follow or unfollow handling through
 * payAttentionTo.
 */
public abstract class PayAttrenGridAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<CaredBeanRes.CaredBean> listDarens;
    
    List<String> listss = new ArrayList<String>();
	/**
	 * Id of the user logged in when the adapter was built; it stays 0 when AppConfig has no user
	 * info.
	 */
	long userId ;	
	public PayAttrenGridAdapter(List<CaredBeanRes.CaredBean> listDarens, Context mContext) {
		this.listDarens = listDarens;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if(AppConfig.getUserInfo()!=null){
			userId = AppConfig.getUserInfo().getUser_id();
		}
	}

	@Override
	public int getCount() {
		// The count always follows the current listDarens, so swapping it with setListDarens
		// changes the row count on the next refresh.
		return listDarens.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned here; the bean for a row reaches callers through
		// payAttentionTo or getListDarens instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final CaredBeanRes.CaredBean caredBean = listDarens.get(position);
		
		final Holder holder;
		// View-holder pattern: the child views are looked up once per inflated row and cached in
		// the tag, so recycled rows skip findViewById.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.pay_attrention_list_item, null);
			holder.darens_img = (ImageView) convertView.findViewById(R.id.darens_img);
			holder.iv_userrz = (ImageView) convertView.findViewById(R.id.iv_userrz);
			holder.darens_name = (TextView) convertView.findViewById(R.id.darens_name);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.act_cnt_number = (TextView) convertView.findViewById(R.id.act_cnt_number); //参与
			holder.sharenumber = (TextView) convertView.findViewById(R.id.sharenumber); //分享
			holder.club_profile = (TextView) convertView.findViewById(R.id.club_profile); //简介
			holder.caredFlg = (ImageView) convertView.findViewById(R.id.caredFlg);
			holder.darens_member_cnt = (TextView) convertView.findViewById(R.id.darens_member_cnt);
			holder.zhan_id = (TextView) convertView.findViewById(R.id.zhan_id);
			holder.fx_lin_id = (LinearLayout) convertView.findViewById(R.id.fx_lin_id);
			holder.img_border_id = (ImageView) convertView.findViewById(R.id.img_border_id);//边框ｉｍｇ
			convertView.setTag(holder);
		}else
		{
			holder = (Holder) convertView.getTag();
		}
			// Appending "" turns the counts into strings, because TextView.setText with a bare int
			// would treat the number as a string resource id.
			holder.darens_member_cnt.setText(caredBean.getFansCnt()+"");
		holder.darens_name.setText(caredBean.getNickname());
		holder.act_cnt_number.setText(caredBean.getActCnt()+"");
		holder.sharenumber.setText(caredBean.getShareCnt()+"");
		// An empty intro shows the fixed placeholder signature text instead of a blank line.
		if(!"".equals(caredBean.getIntro())){
			holder.club_profile.setText(caredBean.getIntro());
		}else{
			holder.club_profile.setText("这个人很懒！他还没有个人签名");
		}
		
		// For member_type "1" the sex icon is hidden; for any other type the gender decides it.
		// Both branches load the same circular avatar and border.
		if("1".equals(caredBean.getMember_type()))
		{
			Glides.instance.loadCircle(mContext, MyURL.getImageUrl(caredBean.getAvatar()),holder.darens_img);
			holder.img_border_id.setImageResource(R.drawable.head_border);
			holder.iv_sex.setVisibility(View.GONE);
		}else{
			Glides.instance.loadCircle(mContext, MyURL.getImageUrl(caredBean.getAvatar()),holder.darens_img);
			holder.img_border_id.setImageResource(R.drawable.head_border);
			// Gender 0 hides the icon, 1 shows male and 2 shows female; any other value leaves the
			// icon as the recycled row last set it.
			if(caredBean.gender == 0){
				holder.iv_sex.setVisibility(View.GONE);
			}else if(caredBean.gender ==1){
				holder.iv_sex.setVisibility(View.VISIBLE);
				holder.iv_sex.setBackgroundResource(R.drawable.male);
			}else if (caredBean.gender == 2){
				holder.iv_sex.setVisibility(View.VISIBLE);
				holder.iv_sex.setBackgroundResource(R.drawable.famale);
			}
		}
		
		// is_auth "0" hides the badge but keeps its space (INVISIBLE); "3" and "4" both show the
		// same userrz badge.
		if("0".equals(caredBean.getIs_auth())){
			holder.iv_userrz.setVisibility(View.INVISIBLE);
		}else if("3".equals(caredBean.getIs_auth())){
			holder.iv_userrz.setVisibility(View.VISIBLE);
			holder.iv_userrz.setBackgroundResource(R.drawable.userrz);
		}else if("4".equals(caredBean.getIs_auth())){
			holder.iv_userrz.setVisibility(View.VISIBLE);
			holder.iv_userrz.setBackgroundResource(R.drawable.userrz);
		}
		holder.zhan_id.setText(caredBean.getPraiseCnt()+"");
		// The follow button is hidden on the viewer's own entry; otherwise caredFlg 0 shows the
		// unfollowed image and any other value the followed one. With no logged-in user it always
		// shows the unfollowed image.
		if(AppConfig.getUserInfo()!= null){
			if(AppConfig.getUserInfo().getUser_id() == caredBean.getUser_id()){
				holder.caredFlg.setVisibility(View.GONE);
			}else{
				holder.caredFlg.setVisibility(View.VISIBLE);
				if(caredBean.getCaredFlg() == 0){
					holder.caredFlg.setBackgroundResource(R.drawable.focus);
				}else{
					holder.caredFlg.setBackgroundResource(R.drawable.focus_on);
				}
			}
		}else{
			holder.caredFlg.setBackgroundResource(R.drawable.focus);
		}
		// The listeners are set again on every bind so the captured position and bean belong to
		// the row now shown, not to the entry the recycled view held before.
		holder.caredFlg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payAttentionTo(position, caredBean);
			}
		});
		holder.fx_lin_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,FansListActivity.class);
				// The target screen reads the user id from the "darenUserid" extra.
				mIntent.putExtra("darenUserid", caredBean.getUser_id());
				mContext.startActivity(mIntent);
			}
		});
		return convertView;
	}

	/**
	 * Called with the row position and its bean when the follow button is tapped; the subclass
	 * performs the follow change.
	 */
	public abstract void payAttentionTo(int position,CaredBeanRes.CaredBean caredBean);
	
	class Holder
	{
		ImageView darens_img, iv_userrz, caredFlg,iv_sex,img_border_id;
		TextView darens_name, act_cnt_number, //参与
				sharenumber,club_profile,darens_member_cnt,zhan_id;
		LinearLayout fx_lin_id;
	}

	public List<CaredBeanRes.CaredBean> getListDarens() {
		return listDarens;
	}

	public void setListDarens(List<CaredBeanRes.CaredBean> listDarens) {
		this.listDarens = listDarens;
	}
	
}
