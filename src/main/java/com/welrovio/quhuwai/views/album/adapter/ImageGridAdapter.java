/*
 * Shows each ImageItem of the given list as one grid cell. getView reuses the cell it is handed or
 * inflates a new one, loads the picture from its file path into the image view, and shows or hides
 * the check mark to match isSelected.
 */
package com.welrovio.quhuwai.views.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.album.model.ImageItem;

import java.io.File;
import java.util.List;

/**
 * Grid cells of an album's pictures, each with a check mark while it is selected.
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Kept as given and not copied, so changes the caller makes show up once the grid redraws.
	 */
	private final List<ImageItem> mDataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent,
					false);
		}
		ImageItem item = mDataList.get(position);
		// Glide replaces any earlier load into this ImageView, so a reused cell doesn't keep
		// showing the previous picture.
		Glide.with(mContext).load(new File(item.sourcePath)).centerCrop()
				.into((ImageView) convertView.findViewById(R.id.image));
		// Set both ways on every call, because a reused cell may still show the mark of the item
		// it showed before.
		convertView.findViewById(R.id.selected).setVisibility(item.isSelected ? View.VISIBLE
				: View.GONE);
		return convertView;
	}
}
