/*
 * Shows each MediaModel as a cell of item_media_chooser. Glide loads a frame from the video's file
 * path, and the caption gives the length in minutes and seconds.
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
import java.util.Locale;

/**
 * Grid cells of videos: the first frame and the length as m:ss.
 */
public class GridViewAdapter extends ArrayAdapter<MediaModel> {

	public GridViewAdapter(Context context, int resource, List<MediaModel> videos,
			boolean isFromVideo) {
		super(context, resource, videos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_media_chooser,
					parent, false);
		}
		MediaModel model = getItem(position);
		Glide.with(getContext()).load(new File(model.getPath())).centerCrop()
				.into((ImageView) convertView.findViewById(R.id.media_img));
		// The milliseconds are cut to whole seconds.
		long seconds = model.getDuration() / 1000;
		((TextView) convertView.findViewById(R.id.media_text)).setText(String.format(Locale.US,
				"%d:%02d", seconds / 60, seconds % 60));
		return convertView;
	}
}
