/*
 * Binds a list of activity records to list rows, each showing a title, a start-to-end date range
 * and a cover image. getView inflates the row layout only when no recycled view is supplied,
 * keeping its child views in a Holder set as the view tag, and every bind resets the title, the
 * dates and the image. Cover images are loaded through the app's Glides helper.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.QuXunActBeanRes.QuXunActBean;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

public abstract class QuXunActListAdapter extends BaseAdapter{
	/**
	 * Backing rows, held by reference; getCount, getItem and getView read it directly.
	 */
	private List<QuXunActBean> list;
	private Context context;
	private LayoutInflater inflater;
	private boolean isdel;

	public QuXunActListAdapter(List<QuXunActBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater=LayoutInflater.from(context);
		isdel = false;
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
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final QuXunActBean rank=list.get(position);
		Holder h=null;
		// The layout is inflated once per new row; recycled rows reuse the cached Holder.
		if(convertView==null){
			h=new Holder();
			convertView=inflater.inflate(R.layout.quxun_act_listview_item, null);
			h.img_id=(ImageView) convertView.findViewById(R.id.img_id);
			h.title_name=(TextView) convertView.findViewById(R.id.title_name);
			h.date_id=(TextView) convertView.findViewById(R.id.date_id);
			h.find_detail_head = (FrameLayout) convertView.findViewById(R.id.find_detail_head);
			convertView.setTag(h);
		}else{
			h=(Holder) convertView.getTag();
		}
		h.title_name.setText(rank.getInter_title());
		// The start and end values are joined with " - ", so a start A and an end B display as "A
		// - B".
		h.date_id.setText(rank.getInter_stdate()+" - "+rank.getInter_enddate());
		// Called on every bind, so a recycled row's image is replaced by this item's cover.
		Glides.instance.load(context, MyURL.getImageUrl(rank.getInter_cover()), h.img_id);
		return convertView;
	}

	/**
	 * Caches a row's child views so that rebinding avoids repeated findViewById lookups.
	 */
	public class Holder{
		ImageView img_id;
		FrameLayout find_detail_head;
		TextView title_name;
		TextView date_id;
	}

	public List<QuXunActBean> getList() {
		return list;
	}

	
	public void setList(List<QuXunActBean> list) {
		this.list = list;
	}
	
	public boolean isIsdel() {
		return isdel;
	}



	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}



	public abstract void delActivity(int position);
	
	/** The shared image loader, paused while the list is flung. */
	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}
}
