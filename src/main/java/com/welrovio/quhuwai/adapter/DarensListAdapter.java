/*
 * Binds DarensBean entries into rows with a circular avatar, nickname, intro and three counts:
 * fans, activities and shares. getView reuses recycled rows through a Holder stored as the view's
 * tag. setList swaps the backing list without a refresh.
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

import java.util.List;

public class DarensListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DarensBean> list;
	private Context mContext;

	long userId ;

	public DarensListAdapter(List<DarensBean> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if(AppConfig.getUserInfo()!=null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		DarensBean darensBean = list.get(position);
		// Only a null convertView is inflated; any other is taken to carry a Holder tag from this
		// adapter.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.fargment_people_list, null);
			holder.popople_img = (ImageView) convertView.findViewById(R.id.clubimg);
			holder.popople_name = (TextView)convertView.findViewById(R.id.popople_name);
			holder.popople_signature = (TextView)convertView.findViewById(R.id.popople_signature);
			holder.popople_fs_number = (TextView)convertView.findViewById(R.id.popople_fs_number);
			holder.popople_hd_number = (TextView)convertView.findViewById(R.id.popople_hd_number);
			holder.popople_share_number = (TextView)convertView.findViewById(R.id.popople_share_number);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.popople_name.setText(darensBean.nickname);
		holder.popople_signature.setText(darensBean.intro);
		// Joining with "" makes a String, so setText takes it as text; setText(int) would read a
		// number as a resource id.
		holder.popople_fs_number.setText(""+darensBean.fansCnt);
		holder.popople_hd_number.setText(""+darensBean.actCnt);
		holder.popople_share_number.setText(""+darensBean.shareCnt);
		// MyURL.getImageUrl builds the avatar address, and Glides loads it cropped to a circle.
		Glides.instance.loadCircle(mContext, MyURL.getImageUrl(darensBean.avatar), holder.popople_img);

		return convertView;
	}

	class Holder {
		ImageView popople_img ;
		TextView popople_name ;
		TextView popople_signature ;
		TextView popople_fs_number ;
		TextView popople_hd_number ;
		TextView popople_share_number ;
	}

	public List<DarensBean> getList() {
		return list;
	}

	/**
	 * Call notifyDataSetChanged after swapping, or the view keeps showing the old rows.
	 */
	public void setList(List<DarensBean> list) {
		this.list = list;
	}

}
