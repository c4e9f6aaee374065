/*
 * Describes one slider page through chained setters. A subclass builds the page view and calls
 * bindEventAndShow, which loads the URL with Glide and reports taps to the listener with this
 * page. The bundle lets the listener get back the caller's data.
 */
package com.welrovio.quhuwai.views.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;

/**
 * One page of a SliderLayout: an image loaded from a URL, with a bundle of the caller's data
 * handed back on a tap.
 */
public abstract class BaseSliderView {
	protected Context mContext;
	private Bundle mBundle;
	private String mUrl;
	/**
	 * Fit stretches the image to fill the view.
	 */
	private ScaleType mScaleType = ScaleType.Fit;
	private OnSliderClickListener mOnSliderClickListener;

	public enum ScaleType {
		CenterCrop, Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	/**
	 * The setters return this so they can be chained. They must run before getView, since
	 * bindEventAndShow reads the fields then.
	 */
	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	public BaseSliderView bundle(Bundle bundle) {
		mBundle = bundle;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/** The page's view, built anew on each call. */
	public abstract View getView();

	/** Loads the image into target and reports taps on v. */
	protected void bindEventAndShow(View v, ImageView target) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at tap time, so a later setOnSliderClickListener still
				// takes effect.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		// Any value but CenterCrop stretches the image with FIT_XY.
		target.setScaleType(mScaleType == ScaleType.CenterCrop ? ImageView.ScaleType.CENTER_CROP
				: ImageView.ScaleType.FIT_XY);
		// default_img shows until the image loads.
		Glide.with(mContext).load(mUrl).placeholder(R.drawable.default_img).into(target);
	}
}
