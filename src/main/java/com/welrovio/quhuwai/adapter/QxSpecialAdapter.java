/*
 * Builds each topic row in code instead of inflating a layout. The row is a FrameLayout as wide as
 * the screen, with a height that follows the picture's own proportions. A center-cropped image
 * fills the row, and a white 18sp title is centered on top of it. The picture comes through Glides
 * from the URL that MyURL builds out of feature_img. A new row is built on every call.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovio.quhuwai.bean.qw.SpecialBean;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

/**
 * 专题 rows: the topic's picture across the width, at its own proportions, with the title on it.
 */
public class QxSpecialAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor keeps the caller's list itself, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<SpecialBean> list;

	public QxSpecialAdapter(Context context, List<SpecialBean> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialBean bean = list.get(position);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		FrameLayout row = new FrameLayout(context);
		// Height is width * img_height / img_width when both sizes are positive: a 1080px screen
		// and a 750x500 image give 1080*500/750 = 720. If either size is zero or missing, the row
		// falls back to two fifths of the width, 432 for 1080. The positive check also avoids a
		// division by zero.
		row.setLayoutParams(new AbsListView.LayoutParams(width, bean.img_width > 0 && bean.img_height > 0
				? width * bean.img_height / bean.img_width : width * 2 / 5));
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// CENTER_CROP fills the whole row and trims the edges whenever the row's ratio differs
		// from the image's, as in the fallback case.
		row.addView(img, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		TextView title = new TextView(context);
		title.setText(bean.feature_title);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		// The title is added after the image, so it draws on top of it.
		row.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		Glides.instance.load(context, MyURL.getImageUrl(bean.feature_img), img);
		return row;
	}
}
