/*
 * Lists the current user's discoveries in a pull-to-refresh list, loading them a page at a time
 * from the discovery service's getMyDiscoverys method. getData requests page currentPage, and its
 * callback appends to or replaces findList, keeps findList_adapter index-aligned with it and
 * refreshes MyAdapter. Each row shows the item's type, title, place and time, then either its
 * reason text or a record label, plus a grid of thumbnails from that row's FindImagesAdapter.
 * Pull-down restarts from page 1, and pull-up loads the next page until isOver is set. Tapping a
 * row opens FindInfoActivity with that FindInfo.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.qufaxian.FindInfoActivity;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.jsonObj.MyFindJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.TypesConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyFindActivity2 extends BaseActivity {

	private PullToRefreshListView find_lv;
	private MyAdapter adapter;
	private DisplayImageOptions options;

	/**
	 * Rows shown by MyAdapter, in server order across all loaded pages.
	 */
	private List<FindInfo> findList = new ArrayList<FindInfo>();
	/**
	 * Thumbnail adapters kept in step with findList: entry i reads the images of findList entry i.
	 */
	private List<FindImagesAdapter> findList_adapter = new ArrayList<FindImagesAdapter>();

	/**
	 * Next page to request; reset to 1 by pull-down and advanced after each successful response.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * Set once a page returns fewer than 10 items or none; after that, pull-up only stops the
	 * refresh indicator.
	 */
	private boolean isOver = false;// 是否加载完成定
	/**
	 * Pixel sizes of 2dp and 70dp, computed in initView and used for each thumbnail's padding and
	 * size.
	 */
	int dp2;
	int dp70;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_find);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText("我的发现");
		// Missing or failed images show the default avatar, and images are cached in memory and on
		// disk; RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.avtor_default)
				.showImageOnFail(R.drawable.avtor_default)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();// 缓存策略

		initView();
		getData();
	}

	private void initView() {
		find_lv = (PullToRefreshListView) findViewById(R.id.find_lv);
		adapter = new MyAdapter();
		find_lv.setAdapter(adapter);
		find_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyFindActivity2.this,
						FindInfoActivity.class);
				// position counts a leading row added by the pull-to-refresh list, so 1 is
				// subtracted to index findList; the item is passed as Serializable.
				intent.putExtra("findInfo",
						(Serializable) findList.get(position - 1));
				startActivity(intent);
			}
		});

		find_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restarting at page 1 makes the callback clear findList before it adds the new
				// page.
				currentPage = 1;
				isOver = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!isOver) {
					getData();
				} else {
					// Called even when nothing is loaded, so the pull-up indicator does not keep
					// spinning.
					find_lv.onRefreshComplete();
				}
			}
		});
		dp2 = DensityUtils.dp2px(this, 2);
		dp70 = DensityUtils.dp2px(this, 70);
	}

	private void getData() {
		WebserviceParam wp = new WebserviceParam(10000,
				"discovery", "getMyDiscoverys", new String[] { "userId", "pageNo" },
				new Object[] { AppConfig.getUserInfo().getUser_id(),
						currentPage });
		// The callback does the whole update: it parses result.getMsg() as MyFindJson only when
		// the code is 0, and otherwise leaves the lists and page number untouched.
		getResultByWebService(wp, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				L.i(result.getMsg());
				if(result.getCode() == 0){
					MyFindJson findJson = JSON.parseObject(result.getMsg(),
							MyFindJson.class);
					List<FindInfo> temp_findList = findJson.getResultList();
					if (temp_findList != null && temp_findList.size() > 0) {
						if (currentPage == 1) {
							findList.clear();
						}
						findList.addAll(temp_findList);
						// A short page means there is no more data; for example, 7 items on page 3
						// set isOver, so pull-up stops requesting.
						if (temp_findList.size() < 10) {
							isOver = true;
						}
						// Existing adapters are rebound with setIndex so they read the current
						// findList entry at their index, and new positions get new adapters; for
						// example, adding page 2's 10 items to 10 rows rebinds indices 0–9 and
						// creates 10–19.
						for (int i = 0; i < findList.size(); i++) {
							if (findList_adapter.size() > i) {
								FindImagesAdapter adapter_old = findList_adapter
										.get(i);
								adapter_old.setIndex(i);
							} else {
								FindImagesAdapter adapter = new FindImagesAdapter(
										i);
								findList_adapter.add(adapter);
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						// An empty page ends paging and shows a short toast.
						T.showShort(MyFindActivity2.this, "无数据");
						isOver = true;
					}
					// Advanced after every successful response, including an empty one.
					currentPage++;
				}
				
				// Runs for any result code, so the refresh indicator stops once the call returns.
				find_lv.onRefreshComplete();
			}
		});
	}

	/**
	 * Supplies the thumbnails of one findList entry to a row's GridView; index picks the entry and
	 * must lie within findList when it is set.
	 */
	class FindImagesAdapter extends BaseAdapter {
		int index;
		private List<FindInfo.Imgs> imgs;

		public FindImagesAdapter(int index) {
			super();
			this.index = index;
			imgs = findList.get(index).getImgs();
		}

		/**
		 * Reloads imgs from findList after a refresh, because the entry at this index may now be a
		 * different discovery.
		 */
		public void setIndex(int index) {
			this.index = index;
			imgs = findList.get(index).getImgs();
		}

		@Override
		public int getCount() {
			// A null image list gives an empty grid.
			return imgs != null ? imgs.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call and convertView is not reused; each is 70dp
			// square with 2dp padding and centre-cropped.
			ImageView iv = new ImageView(MyFindActivity2.this);

			iv.setPadding(dp2, dp2, dp2, dp2);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(dp70,
					dp70);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			iv.setLayoutParams(params);
			// The image path goes through MyURL.getImageUrl before it is loaded with the shared
			// options.
			imageLoader.displayImage(MyURL.getImageUrl(imgs.get(position).getDcm_url()),
					iv, options);
			return iv;
		}
	}

	/**
	 * Row adapter over findList that uses the view-holder pattern.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return findList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			// The first use of a row view looks up its children once and stores them in the tag,
			// and recycled views reuse that holder.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.myfind_list_item, null);
				holder.myfind_type_iv = (ImageView) convertView
						.findViewById(R.id.myfind_type_iv);
				holder.myfind_type_tv = (TextView) convertView
						.findViewById(R.id.myfind_type_tv);
				holder.myfind_title_tv = (TextView) convertView
						.findViewById(R.id.myfind_title_tv);
				holder.myfind_location_tv = (TextView) convertView
						.findViewById(R.id.myfind_location_tv);
				holder.myfind_time_tv = (TextView) convertView
						.findViewById(R.id.myfind_time_tv);
				holder.myfind_record_tv = (TextView) convertView
						.findViewById(R.id.myfind_record_tv);
				holder.myfind_reason_tv = (TextView) convertView
						.findViewById(R.id.myfind_reason_tv);
				holder.myfind_image_gv = (GridView) convertView
						.findViewById(R.id.myfind_image_gv);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The type icon and type name come from TypesConstant maps keyed by the item's content
			// type.
			int drawableId = TypesConstant.findMap_id.get(findList.get(position)
					.getDc_content_type());
			holder.myfind_type_iv.setImageResource(drawableId);
			holder.myfind_type_tv.setText(TypesConstant.findMap_name.get(findList
					.get(position).getDc_content_type()));
			holder.myfind_title_tv.setText(findList.get(position).getDc_title());
			holder.myfind_location_tv.setText(findList.get(position)
					.getDc_location());
			holder.myfind_time_tv.setText(findList.get(position).getDc_time());
			// With no V_url the row shows the reason text and hides the record label; otherwise it
			// shows only the record label.
			if (TextUtils.isEmpty(findList.get(position).getV_url())) {
				holder.myfind_record_tv.setVisibility(View.GONE);
				holder.myfind_reason_tv.setVisibility(View.VISIBLE);
				holder.myfind_reason_tv.setText(findList.get(position)
						.getDc_reason());
			} else {
				holder.myfind_record_tv.setVisibility(View.VISIBLE);
				holder.myfind_reason_tv.setVisibility(View.GONE);
			}
			// Each row's grid uses the adapter at the same index in findList_adapter.
			holder.myfind_image_gv.setAdapter(findList_adapter.get(position));
			holder.myfind_image_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int p, long id) {
					// The toast shows the row position and the tapped image position.
					T.showShort(MyFindActivity2.this, "第" + position + "  " + p);
				}
			});
			return convertView;
		}

		/**
		 * Cached child views of a row, stored in the row view's tag.
		 */
		class Holder {
			ImageView myfind_type_iv;
			TextView myfind_type_tv;
			TextView myfind_title_tv;
			TextView myfind_location_tv;
			TextView myfind_time_tv;
			TextView myfind_record_tv;
			TextView myfind_reason_tv;
			GridView myfind_image_gv;
		}
	}
}
