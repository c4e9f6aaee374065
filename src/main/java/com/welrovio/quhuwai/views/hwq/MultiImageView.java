/*
 * Lays out image thumbnails three to a row, in rows of three equal weights. Each cell is a square
 * ImageView that loads its image with Glide and reports its index to the listener on a tap.
 */
package com.welrovio.quhuwai.views.hwq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

/**
 * 九宫格图片: thumbnails of the given image names, three to a row in square cells; a tap on one
 * reports its index.
 */
public class MultiImageView extends LinearLayout {
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setList(List<String> list) {
		// Every call rebuilds the grid, so calling setList again replaces the old cells.
		removeAllViews();
		// 4 dp right and bottom margin around each cell, which is 8 px at density 2.
		int gap = (int) (4 * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		for (int i = 0; i < list.size(); i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(getContext());
				// Weight sum 3 keeps each cell a third wide even in a last row of one or two.
				row.setWeightSum(3);
				addView(row);
			}
			// A final copy for the click listener, since i changes.
			final int position = i;
			ImageView image = new ImageView(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// The width spec is used for both sides, which makes every cell square.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so it may be set after setList.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position);
					}
				}
			});
			LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(0, 0, gap, gap);
			row.addView(image, lp);
			// The URL comes from the image name through MyURL.getImageUrlShrink, and default_img
			// shows until the image arrives.
			Glide.with(getContext()).load(MyURL.getImageUrlShrink(list.get(i))).placeholder(R.drawable.default_img).into(image);
		}
	}
}
