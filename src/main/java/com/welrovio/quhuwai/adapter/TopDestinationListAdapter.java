/*
 * Fills a list view with popular-destination rows, each showing a wide cover image, a name and a
 * summary from one TopDestinations entry. getView inflates a row once, sizes its image from the
 * screen width, and keeps the looked-up views in a Holder tag so recycled rows skip those lookups.
 * The cover field is split on "#" into a marker and an image path, and only the path is loaded
 * through Glide. setMlist swaps the backing list without refreshing the view.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qw.TopDestinations;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.StringUtil;

import java.util.List;

/**
 * 热门目的地列表适配器
 * 
 */
public class TopDestinationListAdapter extends BaseAdapter {
	private List<TopDestinations> mlist;// 列表数据列表
	private Context mContext;

	private LayoutInflater inflater;// 转换器
	/**
	 * Scratch array shared across getView calls; each call overwrites it before reading it, so
	 * nothing carries from one row to the next.
	 */
	private String[] images = new String[] {};

	public TopDestinationListAdapter(List<TopDestinations> mlist,
			Context context) {
		this.mlist = mlist;
		mContext = context;
		inflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		// Row count comes straight from the list, so the list must be non-null whenever the
		// adapter is attached.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得列表数据
		TopDestinations topDestinations = mlist.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// 加载行布局
			convertView = inflater.inflate(R.layout.top_destination_item, null);
			holder.iv_img1 = (ImageView) convertView.findViewById(R.id.image);
			holder.iv_bsj_play = (ImageView) convertView
					.findViewById(R.id.iv_bsj_play);
			holder.tv_title1 = (TextView) convertView
					.findViewById(R.id.tv_title1);
			holder.tv_desc1 = (TextView) convertView.findViewById(R.id.tv_desc1);
			// Sizing runs only when a row is first inflated, because recycled views keep these
			// layout params.
			int i = DensityUtils.dp2px(mContext, 16);

			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			int wid = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams params = holder.iv_img1.getLayoutParams();
			params.width = wid;
			// Height is five ninths of the screen width less the 16dp margin, in integer math:
			// with a 1080 px screen and a 48 px margin, (1080 - 48) * 5 / 9 = 573.
			params.height = (wid - i) * 5 / 9;
			holder.iv_img1.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String image1 = topDestinations.destination_img1;
		
		// A null or empty field gives an empty array, so no image load is attempted for that row.
		if(!StringUtil.isEmpty(image1)){
			 images = image1.split("#");
		} else {
			images = new String[] {};
		}

		// 格式为 "标记#图片地址"
		if (images.length > 1) {
			// Index 0 is the marker and index 1 the image path; a value with no "#" yields one
			// element and is skipped by the length check.
			if ("1".equals(images[0])) {
				holder.iv_bsj_play.setVisibility(View.GONE);
			} else {
				holder.iv_bsj_play.setVisibility(View.GONE);
			}
			// Only the path part is turned into a full URL; the placeholder shows while loading
			// and the error drawable if the load fails.
			Glide.with(mContext).load(MyURL.getImageUrl(images[1]))
					.asBitmap()
					.placeholder(R.drawable.default_img)
					.error(R.drawable.default_img_error)
					.into(holder.iv_img1);

		}
		
		holder.tv_title1.setText(topDestinations.destination_name);
		holder.tv_desc1.setText(topDestinations.destination_summary);
		return convertView;
	}

	class Holder {
		public ImageView iv_img1;
		public ImageView iv_bsj_play;
		private TextView tv_title1;
		private TextView tv_desc1;

	}

	public List<TopDestinations> getMlist() {
		return mlist;
	}

	/**
	 * Replaces the list reference without notifying the view; call notifyDataSetChanged afterwards
	 * so getCount and getView see the new data.
	 */
	public void setMlist(List<TopDestinations> mlist) {
		this.mlist = mlist;
	}
}
