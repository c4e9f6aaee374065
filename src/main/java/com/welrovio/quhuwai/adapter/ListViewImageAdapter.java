/*
 * Backs a photo-picker ListView with local image file paths plus a trailing add button, capped at
 * maxItem cells. Positions below list.size() show a thumbnail with a close button. The position
 * equal to list.size() shows the add button, and only while there are fewer than maxItem photos.
 * Both buttons report to one OnAddButtonClickListener: the add button calls onClick and a close
 * button calls onDelete with its position. The adapter never changes the list itself, so removing
 * paths and refreshing is left to the listener's owner.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;

import java.util.ArrayList;
import java.util.List;

public class ListViewImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Holds only the most recently inflated add button; each new add cell overwrites it.
	 */
	private ImageButton create_club_add_btn;
	private OnAddButtonClickListener onAddButtonClickListener;
	private List<String> list = new ArrayList<String>();
    Context context;
    /**
     * Upper bound on visible cells, photos and the add button together.
     */
    private int maxItem;
	public ListViewImageAdapter(Context context,List<String> list,int maxItem) {
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.list=list;
		this.maxItem=maxItem;
	}

	@Override
	public int getCount() {
		// E.g. with maxItem 9: 3 photos give 4 cells (3 thumbnails and the add cell), while 9 or
		// more photos give 9 cells and no add cell.
		return list.size() >= maxItem ? maxItem : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The add cell is always inflated fresh and left without a tag, so it is never taken for a
		// photo row.
		if (position >= list.size()) {
			convertView = inflater.inflate(R.layout.create_custom_photo_item_add, null);
			 create_club_add_btn = (ImageButton) convertView.findViewById(R.id.create_club_add_btn);
			 create_club_add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAddButtonClickListener!=null)
						onAddButtonClickListener.onClick();
				}
			});
		} else {
			Holder holder = null;
			// A recycled view with no tag was an add cell, so it cannot serve as a photo row and a
			// new one is inflated.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.create_custom_photo_item, null);
				ImageView create_club_aptityde_item_img = (ImageView) convertView.findViewById(R.id.create_club_aptityde_item_img);
				ImageButton create_club_aptityde_item_close =  (ImageButton) convertView.findViewById(R.id.create_club_aptityde_item_close);
				holder = new Holder();
				holder.create_club_aptityde_item_img=create_club_aptityde_item_img;
				holder.create_club_aptityde_item_close=create_club_aptityde_item_close;
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage("file://" + list.get(position), holder.create_club_aptityde_item_img,
					DisplayImageOptionsConstant.getOptions(context));
			// Rebound on each call so the position captured by the close button matches the photo
			// now shown.
			holder.create_club_aptityde_item_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAddButtonClickListener!=null)
						onAddButtonClickListener.onDelete(position);
				}
			});
		}
		return convertView;
	}

	public void setOnAddButtonClickListener(OnAddButtonClickListener onAddButtonClickListener) {
		this.onAddButtonClickListener = onAddButtonClickListener;
	}

	public interface OnAddButtonClickListener {
		public void onClick();
		public void onDelete(int position);
		public void onRetry(int position);
	}

	class Holder {
		ImageView create_club_aptityde_item_img;
		ImageButton create_club_aptityde_item_close;
	}


}
