/*
 * Binds a list of day-grouped share rows into a list view, where each row holds up to three media
 * tiles side by side. getView inflates or recycles a row through ViewHolder. It shows a date
 * header whenever a row's date string differs from the row above, sizes the tiles from the screen
 * width, and fills each tile with an image, an avatar, a play or placeholder icon and a location
 * marker. dataList drives both the count and the rows. mdatas, handed in separately through
 * setMdatas, is copied into the intent when a tile or its icon is clicked to open
 * MyImagePagerActivity.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.customview.MyImagePagerActivity;
import com.welrovio.quhuwai.bean.jsonObj.MyCustomDetailsBean;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two independent lists: dataList sizes the adapter and feeds every row, while mdatas is
 * only read inside click handlers.
 */
public class DiscoveryListAdapter extends BaseAdapter{
	/**
	 * Rows of the list; its size is the adapter's count and each element's getList() supplies that
	 * row's tiles. The same list object is put whole into the viewer intent under "image_urls".
	 */
	ArrayList<MyCustomDetailsBean> dataList;
	/**
	 * Set only through setMdatas. Each click copies it into a fresh ArrayList sent as "datas", so
	 * it must be non-null before any tile is tapped, since ArrayList.addAll throws
	 * NullPointerException on null.
	 */
	ArrayList<ShareBeanListFound> mdatas;

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Id of the logged-in user, read once in the constructor; stays 0 when AppConfig has no user
	 * info.
	 */
	long userId;
	private ImageLoader imageLoader;
	/**
	 * Screen width in pixels, captured only at construction and used to size every tile.
	 */
	private int width;
	/**
	 * Caches the image loader singleton, an inflater for the given context and the display width.
	 * The context is kept because click handlers start activities from it.
	 */
	public DiscoveryListAdapter(ArrayList<MyCustomDetailsBean> dataList,
			Context mContext) {
		this.dataList = dataList;
		this.mContext = mContext;
		// 初始化图片加载类
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(mContext);
		if (AppConfig.getUserInfo() != null) {
			userId = AppConfig.getUserInfo().getUser_id();
		}
		// Display.getWidth gives the default display's width in pixels, which becomes the basis of
		// each tile's square side.
		WindowManager wm = (WindowManager)
				mContext
						.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
	}

	private void setAdList(List<ShareBeanListFound> listShare){


	}
	/**
	 * One row per element of dataList, including rows whose tile list is empty.
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * The row bean is not returned here; callers reach it through getDataList.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Row ids are plain positions, so an id refers to whatever bean sits at that index at the
	 * time.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or rebinds one row in this order: header, tile visibility, tile size, then per-tile
	 * content and listeners. A row whose getList() has a size other than 1, 2 or 3 still gets its
	 * header and size, but keeps whatever tile visibility and content the recycled view last had.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean and its date are read from the same index; the date is compared against the
		// previous row to decide the header.
		final MyCustomDetailsBean destaliBean = dataList.get(position);
		final String date = dataList.get(position).getDatestr();
		ViewHolder holder;
		// A fresh row inflates discover_list_view_item with a null parent and looks up every tile
		// view once. The holder is stored as the tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.discover_list_view_item,
					null);

			holder.titlebar = (LinearLayout) convertView.findViewById(R.id.titlebar);
			holder.date_id = (TextView) convertView.findViewById(R.id.date_id);
			holder.address_id = (TextView) convertView.findViewById(R.id.address_id);

			holder.re_id = (RelativeLayout)convertView.findViewById(R.id.re_id);
			holder.text_type_id = (TextView)convertView.findViewById(R.id.text_type_id);
			holder.image = (ImageView)convertView.findViewById(R.id.img_type_id);
			holder.vide_re_id = (ImageView)convertView.findViewById(R.id.vide_re_id);
			holder.friends_friend_avatar = (ImageView)convertView.findViewById(R.id.friend_item_head);
			holder.position_img = (ImageView)convertView.findViewById(R.id.position_img);
			holder.re_id2 = (RelativeLayout)convertView.findViewById(R.id.re_id2);
			holder.text_type_id2 = (TextView)convertView.findViewById(R.id.text_type_id2);
			holder.image2 = (ImageView)convertView.findViewById(R.id.img_type_id2);
			holder.vide_re_id2= (ImageView)convertView.findViewById(R.id.vide_re_id2);
			holder.friends_friend_avatar2= (ImageView)convertView.findViewById(R.id.friend_item_head2);
			holder.position_img2 = (ImageView)convertView.findViewById(R.id.position_img2);
			holder.re_id3 = (RelativeLayout)convertView.findViewById(R.id.re_id3);
			holder.text_type_id3= (TextView)convertView.findViewById(R.id.text_type_id3);
			holder.image3 = (ImageView)convertView.findViewById(R.id.img_type_id3);
			holder.vide_re_id3= (ImageView)convertView.findViewById(R.id.vide_re_id3);
			holder.friends_friend_avatar3= (ImageView)convertView.findViewById(R.id.friend_item_head3);
			holder.position_img3 = (ImageView)convertView.findViewById(R.id.position_img3);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		//分割栏目显示      时间时间
		if (position == 0) {
			// The first row always shows the header; later rows show it only when their date
			// string differs from the one just above. Example: dates X, X, Y give header, none,
			// header, so there is one bar per day group as long as dataList is ordered by date.
			// The equals call needs the previous row's getDatestr() to be non-null.
			holder.titlebar.setVisibility(View.VISIBLE);
			holder.date_id.setText(DateUtil.formatDateTimeNotime(date));
		}else if (!dataList.get(position - 1).getDatestr().equals(date)) {
			holder.titlebar.setVisibility(View.VISIBLE);
			holder.date_id.setText(DateUtil.formatDateTimeNotime(date));
		} else {
			// GONE must be set explicitly because a recycled view may still show the bar from a
			// row that had one.
			holder.titlebar.setVisibility(View.GONE);
		}
		// Tiles of this row. Each size branch below sets all three containers, so a recycled row
		// shows no leftover tile from a row with more items.
		List<ShareBeanListFound> mBeanListFounds = destaliBean.getList();
		if(mBeanListFounds.size()==3){
			holder.re_id.setVisibility(View.VISIBLE);
			holder.re_id2.setVisibility(View.VISIBLE);
			holder.re_id3.setVisibility(View.VISIBLE);

		}else if(mBeanListFounds.size()==2){
			holder.re_id.setVisibility(View.VISIBLE);
			holder.re_id2.setVisibility(View.VISIBLE);
			holder.re_id3.setVisibility(View.GONE);
		}
		else if(mBeanListFounds.size()==1){
			holder.re_id.setVisibility(View.VISIBLE);
			holder.re_id2.setVisibility(View.GONE);
			holder.re_id3.setVisibility(View.GONE);
		}
		// 13 dp converted to pixels, subtracted from a third of the screen to leave room for the
		// side margins and the lines between tiles.
		float  swidth = DensityUtils.dp2px(mContext,13);
		// The first tile's LayoutParams object is edited and then assigned to all three tiles, so
		// they share one params instance and always get the same square size.
		ViewGroup.LayoutParams pp = holder.re_id.getLayoutParams();
		holder.re_id.getLayoutParams();
		//这里的width是表示屏幕的宽度  一行显示3张  每张显示 屏幕的1／3  除去左右的margin 和 中间两条线的宽度
		pp.width =(int)(width /3-swidth) ;
		pp.height = (int)(width /3 -swidth) ;

		holder.re_id.setLayoutParams(pp);
		holder.re_id2.setLayoutParams(pp);
		holder.re_id3.setLayoutParams(pp);


		// Each size branch repeats the same binding per tile: index 0 goes to the first tile's
		// views, 1 to the second, 2 to the third.
		if(mBeanListFounds.size()==1){
			// A tile counts as video when fp_video is anything other than the empty string, null
			// included, since "".equals(null) is false. Video tiles get the play icon and the
			// others get no_iamge. Both paths load the shrunk fp_img into the tile and the
			// friend's avatar into the round view, and both hide the type label.
			if (!"".equals(mBeanListFounds.get(0).fp_video)) {
				holder.text_type_id.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(0).friends.friend_avatar),
						holder.friends_friend_avatar, DisplayImageOptionsConstant.getOptions_round(mContext));
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(0).fp_img), holder.image, DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				holder.vide_re_id.setImageResource(R.drawable.image_play_video_normal);
			} else {
				holder.text_type_id.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(0).fp_img), holder.image,
						DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				// The two trailing nulls are the loading and progress listeners, so no callback
				// runs when the avatar arrives.
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(0).friends.friend_avatar),
						holder.friends_friend_avatar,DisplayImageOptionsConstant.getOptions_round(mContext),null,null);
				holder.vide_re_id.setImageResource(R.drawable.no_iamge);
			}
			// 照片浏览
			holder.re_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mdatas is copied at click time, not at bind time, so the handler sees
					// whatever list setMdatas last stored.
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					// mBeanListFounds is captured from this bind, so the fp_id sent comes from the
					// row last bound to this view.
					long fp_id = mBeanListFounds.get(0).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					// The viewer receives the whole dataList, the tapped item's id and the copy of
					// mdatas. These ArrayList extras go through putExtra as Serializable, so their
					// elements must serialize for the start to succeed.
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});
			// 视频播放
			holder.vide_re_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The play icon opens the same viewer with the same extras as the tile itself,
					// so a tap on the tile or on its icon reaches the item at index 0.
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(0).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});

			// The location marker shows only when both fp_latitude and fp_longitude are non-empty
			// strings; isEmpty needs both to be non-null.
			if(mBeanListFounds.get(0).fp_latitude.isEmpty()  || mBeanListFounds.get(0).fp_longitude.isEmpty()){
				holder.position_img.setVisibility(View.GONE);
			}else {
				holder.position_img.setVisibility(View.VISIBLE);
			}

		}else if(mBeanListFounds.size()==2){
			// Two-tile row: the first tile repeats the one-tile binding, and the second is bound
			// from index 1 below.
			if (!"".equals(mBeanListFounds.get(0).fp_video)) {
				holder.text_type_id.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(0).friends.friend_avatar),
						holder.friends_friend_avatar, DisplayImageOptionsConstant.getOptions_round(mContext));
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(0).fp_img), holder.image, DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				holder.vide_re_id.setImageResource(R.drawable.image_play_video_normal);
			} else {
				holder.text_type_id.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(0).fp_img), holder.image,
						DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(0).friends.friend_avatar),
						holder.friends_friend_avatar,DisplayImageOptionsConstant.getOptions_round(mContext),null,null);
				holder.vide_re_id.setImageResource(R.drawable.no_iamge);
			}
			// 照片浏览
			holder.re_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(0).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});
			// 视频播放
			holder.vide_re_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(0).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});

			// Second tile, same video rule as the first, writing to the views ending in 2.
			if (!"".equals(mBeanListFounds.get(1).fp_video)) {
				holder.text_type_id2.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(1).friends.friend_avatar),
						holder.friends_friend_avatar2, DisplayImageOptionsConstant.getOptions_round(mContext));
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(1).fp_img), holder.image2, DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				holder.vide_re_id2.setImageResource(R.drawable.image_play_video_normal);
			} else {
				holder.text_type_id2.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(1).fp_img), holder.image2,
						DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(1).friends.friend_avatar),
						holder.friends_friend_avatar2,DisplayImageOptionsConstant.getOptions_round(mContext),null,null);
				holder.vide_re_id2.setImageResource(R.drawable.no_iamge);
			}
			// 照片浏览
			holder.re_id2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(1).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});
			// 视频播放
			holder.vide_re_id2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(1).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});

			// Markers are decided per tile from that tile's own coordinates, so one tile can show
			// its marker while the other hides it.
			if(mBeanListFounds.get(0).fp_latitude.isEmpty()  || mBeanListFounds.get(0).fp_longitude.isEmpty()){
				holder.position_img.setVisibility(View.GONE);
			}else {
				holder.position_img.setVisibility(View.VISIBLE);
			}

			if(mBeanListFounds.get(1).fp_latitude.isEmpty()  || mBeanListFounds.get(1).fp_longitude.isEmpty()){
				holder.position_img2.setVisibility(View.GONE);
			}else {
				holder.position_img2.setVisibility(View.VISIBLE);
			}

		}else if(mBeanListFounds.size()==3){
			// Three-tile row: index 0 fills the first tile, then indices 1 and 2 fill the second
			// and third.
			if (!"".equals(mBeanListFounds.get(0).fp_video)) {
				holder.text_type_id.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(0).friends.friend_avatar),
						holder.friends_friend_avatar, DisplayImageOptionsConstant.getOptions_round(mContext));
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(0).fp_img), holder.image, DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				holder.vide_re_id.setImageResource(R.drawable.image_play_video_normal);
			} else {
				holder.text_type_id.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(0).fp_img), holder.image,
						DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(0).friends.friend_avatar),
						holder.friends_friend_avatar,DisplayImageOptionsConstant.getOptions_round(mContext),null,null);
				holder.vide_re_id.setImageResource(R.drawable.no_iamge);
			}
			// 照片浏览
			holder.re_id.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(0).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});
			// 视频播放
			holder.vide_re_id.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(0).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});
			if (!"".equals(mBeanListFounds.get(1).fp_video)) {
				holder.text_type_id2.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(1).friends.friend_avatar),
						holder.friends_friend_avatar2, DisplayImageOptionsConstant.getOptions_round(mContext));
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(1).fp_img), holder.image2, DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				holder.vide_re_id2.setImageResource(R.drawable.image_play_video_normal);
			} else {
				holder.text_type_id2.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(1).fp_img), holder.image2,
						DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(1).friends.friend_avatar),
						holder.friends_friend_avatar2,DisplayImageOptionsConstant.getOptions_round(mContext),null,null);
				holder.vide_re_id2.setImageResource(R.drawable.no_iamge);
			}
			// 照片浏览
			holder.re_id2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(1).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});
			// 视频播放
			holder.vide_re_id2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(1).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});

			// Only this branch writes the views ending in 3; the one- and two-tile branches hide
			// that container instead.
			if (!"".equals(mBeanListFounds.get(2).fp_video)) {
				holder.text_type_id3.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(2).friends.friend_avatar),
						holder.friends_friend_avatar3, DisplayImageOptionsConstant.getOptions_round(mContext));
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(2).fp_img), holder.image3, DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				holder.vide_re_id3.setImageResource(R.drawable.image_play_video_normal);
			} else {
				holder.text_type_id3.setVisibility(View.GONE);
				imageLoader.displayImage(MyURL.getImageUrlShrink(mBeanListFounds.get(2).fp_img), holder.image3,
						DisplayImageOptionsConstant.getOptions_hwq_square(mContext));
				imageLoader.displayImage(MyURL.getImageUrl(mBeanListFounds.get(2).friends.friend_avatar),
						holder.friends_friend_avatar3,DisplayImageOptionsConstant.getOptions_round(mContext),null,null);
				holder.vide_re_id3.setImageResource(R.drawable.no_iamge);
			}
			// 照片浏览
			holder.re_id3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					// The listener reads index 2, so a tap on the third tile sends the third
					// item's fp_id.
					long fp_id = mBeanListFounds.get(2).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});
			// 视频播放
			holder.vide_re_id3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<ShareBeanListFound> mm = new ArrayList<ShareBeanListFound>();
					mm.addAll(mdatas);
					long fp_id = mBeanListFounds.get(2).fp_id;
					Intent intent = new Intent(mContext, MyImagePagerActivity.class);
					intent.putExtra("image_urls", dataList);
					intent.putExtra("fp_id", fp_id);
					intent.putExtra("datas",mm);
					mContext.startActivity(intent);
				}
			});
			// Each of the three markers follows the same both-coordinates rule independently.
			if(mBeanListFounds.get(0).fp_latitude.isEmpty()  || mBeanListFounds.get(0).fp_longitude.isEmpty()){
				holder.position_img.setVisibility(View.GONE);
			}else {
				holder.position_img.setVisibility(View.VISIBLE);
			}

			if(mBeanListFounds.get(1).fp_latitude.isEmpty()  || mBeanListFounds.get(1).fp_longitude.isEmpty()){
				holder.position_img2.setVisibility(View.GONE);
			}else {
				holder.position_img2.setVisibility(View.VISIBLE);
			}

			if(mBeanListFounds.get(2).fp_latitude.isEmpty()  || mBeanListFounds.get(2).fp_longitude.isEmpty()){
				holder.position_img3.setVisibility(View.GONE);
			}else {
				holder.position_img3.setVisibility(View.VISIBLE);
			}

		}

		// Returns the passed-in view or the newly inflated one, so the list can recycle it.
		return convertView;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it affect getCount and getView
	 * directly.
	 */
	public List<MyCustomDetailsBean> getDataList() {
		return dataList;
	}
	/**
	 * Replaces the row source; getCount and getView read the new list on their next call, and
	 * click handlers send it as "image_urls".
	 */
	public void setDataList(ArrayList<MyCustomDetailsBean> dataList){
		this.dataList = dataList;
	}
	/**
	 * Caches the views of one inflated row so rebinding does no lookups.
	 */
	class ViewHolder {
		TextView fp_time;
		TextView fp_time2;
		TextView fp_time3;
		TextView friends_friend_nickname;
		TextView friends_friend_nickname2;
		TextView friends_friend_nickname3;
		TextView date_id;
		TextView address_id;
		TextView text_type_id;
		TextView text_type_id2;
		TextView text_type_id3;

		ImageView position_img;
		ImageView position_img2;
		ImageView position_img3;

		/**
		 * Play or placeholder icon per tile; each one is also a click target that opens the
		 * viewer.
		 */
		ImageView vide_re_id;
		ImageView vide_re_id2;
		ImageView vide_re_id3;


		ImageView image;
		ImageView image2;
		ImageView image3;

		ImageView friends_friend_avatar;
		ImageView friends_friend_avatar2;
		ImageView friends_friend_avatar3;

		/**
		 * Tile containers. Their visibility follows the item count, and all three share one
		 * LayoutParams instance.
		 */
		RelativeLayout re_id;
		RelativeLayout re_id2;
		RelativeLayout re_id3;

		/**
		 * Date header bar shown at the start of each day group.
		 */
		LinearLayout titlebar;

	}

	/**
	 * Returns the reference stored by setMdatas, or null if it was never set.
	 */
	public ArrayList<ShareBeanListFound>getMdatas(){
		return mdatas;
	}

	/**
	 * Stores the list by reference. Click handlers copy from it only when tapped, so later changes
	 * to mm are seen by later clicks.
	 */
	public void setMdatas(ArrayList<ShareBeanListFound>mm){
		mdatas= mm;
	}
}
