/*
 * Shows each BucketEntry as a cell from item_media_chooser, with the cover frame loaded by Glide
 * from its file path and a caption of name and count.
 */
package com.welrovio.quhuwai.views.vi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;

import java.io.File;
import java.util.List;

/**
 * Rows of video folders: the cover frame, the folder name and its number of videos.
 */
public class BucketGridAdapter extends ArrayAdapter<BucketEntry> {

	public BucketGridAdapter(Context context, int resource, List<BucketEntry> buckets,
			boolean isFromVideo) {
		// The list is handed to ArrayAdapter, which getItem and the count read from.
		super(context, resource, buckets);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView inflates item_media_chooser itself whenever it has no cell to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_media_chooser,
					parent, false);
		}
		BucketEntry entry = getItem(position);
		Glide.with(getContext()).load(new File(entry.bucketUrl)).centerCrop()
				.into((ImageView) convertView.findViewById(R.id.media_img));
		((TextView) convertView.findViewById(R.id.media_text)).setText(entry.bucketName + " ("
				+ entry.size + ")");
		return convertView;
	}
}
