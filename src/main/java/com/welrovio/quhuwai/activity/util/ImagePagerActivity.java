/*
 * Builds a ViewPager whose adapter makes a zoomable PhotoView for each URL in the "image_urls"
 * extra, loaded with Glide. A page-change listener keeps the "n of total" indicator current. The
 * starting page comes from "image_index". mPager is protected so that ImagePagerFindActivity can
 * reuse the pager after super.onCreate.
 */
package com.welrovio.quhuwai.activity.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.util.HackyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen, zoomable pages over the "image_urls" list (web URLs or file:// paths), opened at
 * "image_index".
 */
public class ImagePagerActivity extends FragmentActivity {

	/**
	 * Keys under which callers pass the starting index and the list of images.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	/**
	 * Protected so that subclasses can reach the pager after super.onCreate.
	 */
	protected HackyViewPager mPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// null when the extra is missing; getCount then reports 0 pages.
		final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A null list gives an empty pager, not a crash.
				return urls == null ? 0 : urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its PhotoView itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(container.getContext());
				// Glide is tied to this activity, so loads still pending stop when the activity is
				// destroyed.
				Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(photoView);
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are removed from the container, so only the pages it keeps
				// exist.
				container.removeView((View) object);
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// ViewPager clamps an index that is out of range to the existing pages.
		mPager.setCurrentItem(getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0));
		// The indicator is set directly for the first page rather than left to onPageSelected.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Positions are shown from 1: page index 2 of 5 passes 3 and 5 to the format string.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1,
				mPager.getAdapter().getCount()));
	}
}
