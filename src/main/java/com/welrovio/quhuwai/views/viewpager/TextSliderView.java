/*
 * Builds the view for one slide: a FrameLayout holding a full-size ImageView, with a centred play
 * icon on top when type is "2". The frame and the image are then passed to the inherited
 * bindEventAndShow.
 */
package com.welrovio.quhuwai.views.viewpager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrovio.quhuwai.R;

/**
 * Slide of one image; a slide of type "2" (a video) shows a play button over it.
 */
public class TextSliderView extends BaseSliderView {
	private String type;

	public TextSliderView(Context context, String type) {
		super(context);
		this.type = type;
	}

	@Override
	public View getView() {
		// A new view is built on every call; SliderLayout's adapter calls this for each page it
		// instantiates.
		FrameLayout v = new FrameLayout(mContext);
		ImageView target = new ImageView(mContext);
		v.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The constant comes first, so a null type simply gives no play icon.
		if ("2".equals(type)) {
			ImageView play = new ImageView(mContext);
			play.setImageResource(R.drawable.bsjvr_play);
			v.addView(play, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		bindEventAndShow(v, target);
		return v;
	}
}
