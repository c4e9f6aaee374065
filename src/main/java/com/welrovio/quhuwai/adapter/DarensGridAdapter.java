/*
 * Shows expert profiles in a grid or list, backed by a DarensBean list that the caller supplies.
 * getView inflates a row only once, keeps its child views in a Holder stored as the view's tag,
 * and on every call rebinds counts, badges, the avatar, a follow button and up to two activity
 * thumbnails. Thumbnail clicks open the activity details screen and clicks on the fans area open
 * the fans list. Follow clicks go to the subclass through payAttentionTo. setListDarens only swaps
 * the list reference and does not call notifyDataSetChanged.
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
import com.welrovio.quhuwai.bean.jsonObj.DarensBean;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明：达人的适配器
 * 
 */
public abstract class DarensGridAdapter extends BaseAdapter
{
	/**
	 * Held by reference, not copied; getCount and getView read it directly, so it must be non-null
	 * before the adapter is attached.
	 */
	private List<DarensBean> listDarens;
	private LayoutInflater inflater;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Logged-in user's id, taken once at construction; stays 0 when AppConfig has no user info.
	 */
	long userId;
	List<String> listss = new ArrayList<String>();
	
	public DarensGridAdapter(List<DarensBean> listDarens,Context context)
	{
		this.listDarens = listDarens;
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		// Without this check, getUser_id would be called on null when nobody is logged in.
		if (AppConfig.getUserInfo() != null)
		{
			userId = AppConfig.getUserInfo().getUser_id();
		}
	}

	@Override
	public int getCount()
	{
		return listDarens.size();
	}

	@Override
	public Object getItem(int position)
	{
		// No bean is returned here, so code that needs the row's data must index getListDarens()
		// by position.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		final DarensBean darensBean = listDarens.get(position);
		// A null convertView means no recycled row is available, so views are inflated and looked
		// up once and cached in the tag; recycled rows skip the findViewById calls.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.fargment_daren_grid, null);
			holder.darens_img = (ImageView) convertView.findViewById(R.id.darens_img);
			holder.iv_userrz = (ImageView) convertView.findViewById(R.id.iv_userrz);// 认证标识
			holder.darens_name = (TextView) convertView.findViewById(R.id.darens_name);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);// 性别
			holder.act_cnt_number = (TextView) convertView.findViewById(R.id.act_cnt_number);// 参加数
			holder.sharenumber = (TextView) convertView.findViewById(R.id.sharenumber);// 分享量
			holder.club_profile = (TextView) convertView.findViewById(R.id.club_profile);// 简介
			holder.caredFlg = (ImageView) convertView.findViewById(R.id.caredFlg);// 关注达人
			holder.darens_member_cnt = (TextView) convertView.findViewById(R.id.darens_member_cnt);// 粉丝数量
			holder.zhan_id = (TextView) convertView.findViewById(R.id.zhan_id);// 赞
			holder.line_id = convertView.findViewById(R.id.line_id);// 线
			holder.oneimg = (ImageView) convertView.findViewById(R.id.oneimg);// 活动图片
			holder.twoimg = (ImageView) convertView.findViewById(R.id.twoimg);// 活动图片
			holder.oneimg_re = (RelativeLayout) convertView.findViewById(R.id.oneimg_re);
			holder.twoimg_re = (RelativeLayout) convertView.findViewById(R.id.twoimg_re);
			holder.title_id1 = (TextView) convertView.findViewById(R.id.title_id1);
			holder.title_id2 = (TextView) convertView.findViewById(R.id.title_id2);
			holder.fx_lin_id = (LinearLayout) convertView.findViewById(R.id.fx_lin_id); 
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		// Appending "" turns the count into a String, so for an int count setText gets text
		// instead of treating the number as a string resource id.
		holder.darens_member_cnt.setText(darensBean.fansCnt+ "");
		holder.darens_name.setText(darensBean.nickname);
		// Gender code 0 removes the icon entirely (GONE), 1 shows the male drawable and 2 the
		// female one.
		if (darensBean.gender == 0){
			holder.iv_sex.setVisibility(View.GONE);
		} else if (darensBean.gender == 1){
			holder.iv_sex.setVisibility(View.VISIBLE);
			holder.iv_sex.setBackgroundResource(R.drawable.male);
		} else if (darensBean.gender == 2){
			holder.iv_sex.setVisibility(View.VISIBLE);
			holder.iv_sex.setBackgroundResource(R.drawable.famale);
		}
				
		//判断 是否 认证
		if("0".equals(darensBean.is_auth)){
			holder.iv_userrz.setVisibility(View.INVISIBLE);
		}else if("3".equals(darensBean.is_auth)){
			holder.iv_userrz.setVisibility(View.VISIBLE);
			holder.iv_userrz.setBackgroundResource(R.drawable.userrz);
		}else if("4".equals(darensBean.is_auth)){
			holder.iv_userrz.setVisibility(View.VISIBLE);
			holder.iv_userrz.setBackgroundResource(R.drawable.clubrz);
		}else{
			holder.iv_userrz.setVisibility(View.INVISIBLE);
		}
		
		
		
		holder.act_cnt_number.setText(darensBean.actCnt + ""); // 参与活动
		
		holder.sharenumber.setText(darensBean.shareCnt+ "");
		
		// Only the exact empty string gets the placeholder signature; any other value, null
		// included, is passed to setText as is.
		if(!"".equals(darensBean.intro)){// 简介
			holder.club_profile.setText(darensBean.intro);
		}else{
			holder.club_profile.setText("这个人很懒！他还没有个人签名");
		}
		
		holder.zhan_id.setText(darensBean.praiseCnt + "");// 赞 数量
		// The avatar is fetched asynchronously with round-image options, so a recycled row can
		// briefly show the previous avatar.
		imageLoader.displayImage(MyURL.getImageUrl(darensBean.avatar),holder.darens_img, DisplayImageOptionsConstant.getOptions_round(mContext));
		
		//关注达人问题
		if (AppConfig.getUserInfo() != null)
		{
			// The row's own profile hides the follow button. caredFlg 0 shows the unfollowed icon
			// and any other value the followed one; logged-out users always see the unfollowed
			// icon.
			if(AppConfig.getUserInfo().getUser_id() != darensBean.user_id)
			{
				holder.caredFlg.setVisibility(View.VISIBLE);
				if(darensBean.caredFlg == 0)
				{
					holder.caredFlg.setBackgroundResource(R.drawable.focus);
				}else{
					holder.caredFlg.setBackgroundResource(R.drawable.focus_on);
				}
			}else{//自己达人不显示关注按钮
				holder.caredFlg.setVisibility(View.GONE);
			}
		}else {
			holder.caredFlg.setVisibility(View.VISIBLE);
			holder.caredFlg.setBackgroundResource(R.drawable.focus);
		}
		
		// acts must be non-null. With 0 acts both thumbnails are GONE, with 1 the second is
		// INVISIBLE so the first keeps its half-width slot, and with 2 both are bound.
		final List<DarensBean.DactBean> acts = listDarens.get(position).acts;
		if(acts.size() == 0){// 0
			holder.oneimg_re.setVisibility(View.GONE);
			holder.twoimg_re.setVisibility(View.GONE);
			holder.line_id.setVisibility(View.INVISIBLE);
		}else if(acts.size() == 2){// 2
			holder.line_id.setVisibility(View.VISIBLE);
			holder.oneimg_re.setVisibility(View.VISIBLE);
			holder.twoimg_re.setVisibility(View.VISIBLE);
			imageLoader.displayImage(MyURL.getImageUrlShrink(acts.get(0).act_cover),holder.oneimg, DisplayImageOptionsConstant.getOptions_hwq_item(mContext));
			imageLoader.displayImage(MyURL.getImageUrlShrink(acts.get(1).act_cover),holder.twoimg, DisplayImageOptionsConstant.getOptions_hwq_item(mContext));
			holder.title_id1.setText(acts.get(0).act_title);
			holder.title_id2.setText(acts.get(1).act_title);
		}else if(acts.size() == 1){// 1
			holder.line_id.setVisibility(View.VISIBLE);
			holder.oneimg_re.setVisibility(View.VISIBLE);
			holder.twoimg_re.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(MyURL.getImageUrlShrink(acts.get(0).act_cover),holder.oneimg, DisplayImageOptionsConstant.getOptions_hwq_item(mContext));
			holder.title_id1.setText(acts.get(0).act_title);
		}
		//点击关注监听
		holder.caredFlg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payAttentionTo(position,darensBean);
			}
		});
		
		// acts.get(0) is read at click time; when acts is empty this container is GONE and gets no
		// clicks.
		holder.oneimg_re.setOnClickListener(new View.OnClickListener() {  //第一个图片点击
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,QuWanDetailsActivity.class);
				intent.putExtra("act_id", acts.get(0).act_id);
				mContext.startActivity(intent);
			}
		});
		// Opens the second activity, reading acts.get(1) at click time.
		holder.twoimg_re.setOnClickListener(new View.OnClickListener() { // 第二个图片点击
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,QuWanDetailsActivity.class);
				intent.putExtra("act_id", acts.get(1).act_id);
				mContext.startActivity(intent);
			}
		});
		
		holder.fx_lin_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fans screen gets the profile's user_id under the key "darenUserid".
				Intent mIntent = new Intent(mContext,FansListActivity.class);
				mIntent.putExtra("darenUserid", darensBean.user_id);
				mContext.startActivity(mIntent);
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches child views per inflated row so binding avoids repeated findViewById calls.
	 */
	class Holder
	{
		ImageView darens_img,caredFlg;
		TextView darens_name,act_cnt_number,sharenumber,club_profile,darens_member_cnt,zhan_id,title_id1,title_id2;
		ImageView iv_userrz,iv_sex;
		
		View line_id;
		ImageView oneimg,twoimg;
		RelativeLayout oneimg_re,twoimg_re;
		LinearLayout fx_lin_id;
	}	
	
	public List<DarensBean> getListDarens()
	{
		return listDarens;
	}

	public void setListDarens(List<DarensBean> listDarens)
	{
		this.listDarens = listDarens;
	}
	
	/**
	 * Called with the row position and its bean when the follow button is tapped; this class
	 * changes nothing itself, so any request or icon update is up to the subclass.
	 */
	public abstract void payAttentionTo(int payId,DarensBean darensBean);

}
