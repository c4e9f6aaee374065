/*
 * Pages through a set of image URLs in a ViewPager, each page a full-size ImageView. updateDate
 * copies the URLs, builds one ImageView per URL and starts loading each image asynchronously;
 * instantiateItem and destroyItem only attach and detach these prebuilt views. Each view carries
 * its index as its tag and shares one click listener, which reaches the views only if it is set
 * before updateDate.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情图片看 adapter
 */
public class QuWanDescriptionImagePagerAdapter extends PagerAdapter {
	private final String TAG = "GoodsDescriptionImagePagerAdapter";
	Context mContext;
	/**
	 * Index i here matches index i in imageViews, since both are rebuilt together.
	 */
	public List<String> imgdatas = new ArrayList<String>();
	private ImageLoader imageLoader;
	private View.OnClickListener onClickListener;

	public QuWanDescriptionImagePagerAdapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
	}

	public void setOnImageClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * A null or empty list is ignored and the old pages stay; the caller must call
	 * notifyDataSetChanged after an update.
	 */
	public void updateDate(List<String> datas) {
		if (datas!=null&&datas.size()>0) {
			imgdatas.clear();
			imgdatas.addAll(datas);
			imageViews.clear();
			Log.d("TAG", "更新数据"+datas.size());
			// 解析封装图片到容器中。
			parseBitmap2ImageView();
		}
	}

	@Override
	public int getCount() {
		return imgdatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Filled only by parseBitmap2ImageView; cleared and rebuilt on each non-empty update.
	 */
	List<View> imageViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The prebuilt view must have no parent when added; destroyItem detaches it so the same
		// view can be added again later.
		container.addView(imageViews.get(position));
		return imageViews.get(position);
	}

	/**
	 * 获取imageview
	 * */
	private ImageView getImageView(Bitmap bitmap) {
		ImageView imageView = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setAdjustViewBounds(true);
		// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		imageView.setLayoutParams(imageViewLayoutParams);
		return imageView;
	}

	/**
	 * 为每个图片地址创建imageview，加入到容器中并异步加载图片
	 * */
	private void parseBitmap2ImageView() {
		Log.d("TAG", "parseBitmap2ImageView" + "  :" + imgdatas.size());
		
		for (int i = 0; i < imgdatas.size(); i++) {
			ImageView imageView = getImageView(null);
			String imageUrl = imgdatas.get(i) ;
			// The tag holds the page index so a shared click listener can tell which image was
			// tapped.
			imageView.setTag(i);
			// The listener in effect at build time is attached; setting a new one later does not
			// reach existing views.
			imageView.setOnClickListener(onClickListener);
			imageViews.add(imageView);

			// Loads asynchronously; the view is empty until the image arrives.
			imageLoader.displayImage(imageUrl, imageView,
					DisplayImageOptionsConstant.getOptions_hwq_item(mContext));

		}
	}
}
