/*
 * Binds user search results to rows from search_darens_list and reuses each row through a tagged
 * Holder. Each bind sets the nickname, a one-line intro or a placeholder, the auth badge and the
 * avatar image. userId is taken from AppConfig once at construction and stays 0 when no one is
 * logged in.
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
import com.welrovio.quhuwai.bean.jsonObj.SearchDarensJson;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;

import java.util.List;

public class SearchDarensListAdapter extends BaseAdapter {
	private List<SearchDarensJson.SearchDarensBean> list;
	private Context mContext;
	private LayoutInflater inflater;
	long userId;

	public SearchDarensListAdapter(List<SearchDarensJson.SearchDarensBean> list, Context context) {
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		if (AppConfig.getUserInfo() != null) {
			this.userId = AppConfig.getUserInfo().getUser_id();
		}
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

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder holder;
		SearchDarensJson.SearchDarensBean darensBean = list.get(position);

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.search_darens_list, null);

			// The avatar view is found by the id clubimg, not by a name that matches the field.
			holder.popople_img = (ImageView) convertView.findViewById(R.id.clubimg);
			holder.popople_name = (TextView) convertView.findViewById(R.id.popople_name);
			holder.popople_signature = (EllipsizeEndTextView2) convertView.findViewById(R.id.popople_signature);
			holder.iv_userrz = (ImageView) convertView.findViewById(R.id.iv_userrz);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The line limit is set again on every bind so the intro stays on one line in each reused
		// row.
		holder.popople_signature.setMaxLines(1);

		holder.popople_name.setText(darensBean.nickname);
		// An intro that StringUtil.isEmpty reports as empty is replaced by the placeholder text,
		// so the row never shows a blank signature.
		if (StringUtil.isEmpty(darensBean.intro)) {
			holder.popople_signature.setText("这个人很懒, 什么也没有留下！");
		} else {
			holder.popople_signature.setText(darensBean.intro);
		}

		// Only is_auth "3" shows the badge. Every other value sets it to GONE, which frees its
		// space, unlike the INVISIBLE used by the ranking list.
		if ("3".equals(darensBean.is_auth)) {
			holder.iv_userrz.setVisibility(View.VISIBLE);
		} else {
			holder.iv_userrz.setVisibility(View.GONE);
		}

		// The avatar URL is built by MyURL.getImageUrl and passed to Glides.instance.loadCircle
		// with the recycled view. The view is given a new target on every bind.
		Glides.instance.loadCircle(mContext, MyURL.getImageUrl(darensBean.avatar), holder.popople_img);

		return convertView;
	}

	class Holder {
		ImageView popople_img;
		ImageView iv_userrz;
		TextView popople_name;
		EllipsizeEndTextView2 popople_signature;
	}

	public List<SearchDarensJson.SearchDarensBean> getList() {
		return list;
	}

	/**
	 * Only the reference is swapped. A notifyDataSetChanged call has to follow for the rows to
	 * change.
	 */
	public void setList(List<SearchDarensJson.SearchDarensBean> list) {
		this.list = list;
	}

}
