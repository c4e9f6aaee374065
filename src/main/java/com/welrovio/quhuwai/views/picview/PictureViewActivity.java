/*
 * Pages full screen through images whose URLs or paths come in the launching intent. Glide loads
 * each one into its own ImageView, and these views are kept in listViews, which the inner adapter
 * pages over. A page listener rebuilds the indicator text from the 1-based position and the page
 * count. The "index" extra picks the mode. With -1 the indicator is shown, and del_btn removes the
 * current image and returns the remaining paths with result code 7. With any other value, del_btn
 * returns only that index.
 */
package com.welrovio.quhuwai.views.picview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.util.HackyViewPager;

import java.util.ArrayList;

public class PictureViewActivity extends FragmentActivity {

	/**
	 * Key under which the current page is saved and restored when the activity is recreated.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	private ArrayList<String> urls;
	private ArrayList<View> listViews = null;
	private ImagePagerAdapter mAdapter;

	private int currentposition = 0;

	private int index;

	private PhotoViewAttacher mAttacher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_detail_pager);
		// Defaults to 0 when the extra is absent, so only an explicit -1 turns on the
		// delete-and-return mode.
		index = getIntent().getIntExtra("index", 0);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// urls must be present, because initListViews iterates it straight away.
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

		initListViews();

		indicator = (TextView) findViewById(R.id.indicator);
		if (index == -1) {
			indicator.setVisibility(View.VISIBLE);
		}

		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(listViews);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(pagerPosition);

		// Here the count equals urls.size(). For example, opening the second of five images passes
		// 2 and 5.
		CharSequence text = getString(R.string.viewpager_indicator,
				pagerPosition + 1, mPager.getAdapter().getCount());
		indicator.setText(text);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.viewpager_indicator,
						position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// This stores the scroll state reported by the pager, not a page index.
				currentposition = state;
			}
		});
		// After recreation, a saved position overrides the start page from the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			mPager.setCurrentItem(pagerPosition);
		}

	}

	private void initListViews() {
		if (listViews == null)
			listViews = new ArrayList<View>();
		// One view is built for each URL up front, so every image starts loading here.
		for (int i = 0; i < urls.size(); i++) {
			ImageView img = new ImageView(this);
			img.setBackgroundColor(0xff000000);
			Glide.with(this).load(urls.get(i)).into(img);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			img.setLayoutParams(layoutParams);
			listViews.add(i, img);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<View> listViews;
		/**
		 * This count is cached, so setList must be called after listViews changes or getCount
		 * stays stale.
		 */
		private int size;

		public ImagePagerAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setList(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, which is needed after a
			// delete rebuilds all the views.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// size is the cached view count, and while positions stay below it the modulo keeps
			// position unchanged.
			container.removeView(listViews.get(position % size));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				// Any exception from addView is ignored, and the same view is still returned as
				// the page key.
				container.addView(listViews.get(position % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(position % size);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// In the -1 mode, the back button returns the path list, which deletions may have
		// shortened, under "nativePaths".
		case R.id.black_btn:
			if (index == -1) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("nativePaths", urls);
				setResult(7, intent);
				finish();
			}
			finish();
			break;
		case R.id.del_btn:
			if (index == -1) {
				// Deleting the only image clears everything and returns an empty path list.
				if (listViews.size() == 1) {
					listViews.clear();
					urls.remove(mPager.getCurrentItem());
					Intent intent = new Intent();
					intent.putStringArrayListExtra("nativePaths", urls);
					setResult(7, intent);
					finish();
				} else {

					// Otherwise the pager's views are dropped, the current URL is removed and
					// every view is rebuilt. For example, deleting page 3 of 5 leaves 4 URLs, and
					// the indicator shows the current item plus 1 over 4.
					mPager.removeAllViews();
					urls.remove(mPager.getCurrentItem());
					listViews.clear();

					initListViews();
					CharSequence text = getString(R.string.viewpager_indicator,
							mPager.getCurrentItem() + 1, urls.size());
					indicator.setText(text);
					mAdapter.setList(listViews);
					mAdapter.notifyDataSetChanged();

				}

			} else {
				Intent intent = new Intent();
				// Outside the -1 mode, the caller gets back the index it passed in, with result
				// code 7.
				intent.putExtra("index", index);
				setResult(7, intent);
				finish();

			}
			break;
		default:
			break;
		}
	}
}
