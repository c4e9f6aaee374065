/*
 * Backs a grid of picked image paths that ends with an add cell, with the cell count capped at
 * maxItem. getCount decides whether the trailing add cell exists, and getView draws either that
 * cell or an image row from the shared path list, loading remote or local images through the image
 * loader. Taps go to the one OnAddButtonClickListener set from outside. The close button calls
 * onDelete with the row position, or onClick when the update flag was passed to the second
 * constructor. The caller owns the path list, so changes to it show only after the adapter is
 * notified.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MGridViewImageAdapter2 extends BaseAdapter {
	Context context;
	int width;
	/**
	 * Only the first constructor sets this. With the second constructor it stays 0, which hides
	 * every close button in getView.
	 */
	int source;
	private List<String> list = new ArrayList<String>();
	private int maxItem;
	private Map<String,Integer> stateMap;
	private int margin;
	private LayoutInflater inflater;
	public interface OnAddButtonClickListener{
		void onClick();
		void onDelete(int postion);
		void onRetry(int postion);
		void onupdate(int postion);
	}
	private OnAddButtonClickListener onAddButtonClickListener;
	private ImageButton create_club_add_btn;
	private boolean isupdate = false;//是否编辑认证图片
	
	/**
	 * The list and stateMap are kept by reference, not copied, so the caller's later edits show on
	 * the next refresh.
	 */
	public MGridViewImageAdapter2(Context context,List<String> list,Map<String,Integer> stateMap, int maxItem,int source) {
		this.context = context;
		this.list = list;
		this.source= source;
		this.maxItem = maxItem;
		this.stateMap = stateMap;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		margin = DensityUtils.dp2px(context, 40);
	}
	
	/**
	 * Leaves source at 0 and margin unset. isupdate makes the close button report onClick instead
	 * of onDelete.
	 */
	public MGridViewImageAdapter2(Context context,List<String> list,Map<String,Integer> stateMap, int maxItem,boolean isupdate) {
		this.context = context;
		this.list = list;
		this.maxItem = maxItem;
		this.stateMap = stateMap;
		this.isupdate = isupdate;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
	}
	
	@Override
		public int getCount() {
			int count =0;
			if (list.size() >= maxItem) {
				count = maxItem;
			} else {
				count = list.size() + 1;
			}
			return count;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(position>=list.size()){//最后添加按钮
				// The add cell is inflated fresh on every call and gets no tag, so the passed
				// convertView is not reused here.
				convertView = inflater.inflate(R.layout.create_fx_aptitude_item_add2, null);
				create_club_add_btn = (ImageButton)convertView.findViewById(R.id.create_club_add_btn);
				create_club_add_btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(onAddButtonClickListener!=null){
							onAddButtonClickListener.onClick();
						}
					}
				});
			}else{
				
				final Holder holder;
				// A recycled add cell has no tag, so this check inflates a new image row for it
				// instead of casting a null tag to Holder.
				if(convertView==null||convertView.getTag()==null){
					convertView = inflater.inflate(R.layout.create_fx_aptitude_item2, null);
					ImageView create_club_aptityde_item_img = (ImageView)convertView.findViewById(R.id.create_club_aptityde_item_img);
							ImageButton create_club_aptityde_item_close = (ImageButton)convertView.findViewById(R.id.create_club_aptityde_item_close);
							ProgressBar create_img_loading_pb = (ProgressBar)convertView.findViewById(R.id.create_img_loading_pb);
							Button create_img_error_btn = (Button)convertView.findViewById(R.id.create_img_error_btn);
							ImageView create_img_succeed_btn = (ImageView)convertView.findViewById(R.id.create_img_succeed_btn);
							holder=new Holder();
							holder.create_club_aptityde_item_img=create_club_aptityde_item_img;
							holder.create_club_aptityde_item_close=create_club_aptityde_item_close;
							holder.create_img_loading_pb=create_img_loading_pb;
							holder.create_img_error_btn=create_img_error_btn;
							holder.create_img_succeed_btn=create_img_succeed_btn;
							holder.rel_border=(RelativeLayout)convertView.findViewById(R.id.rel_border);
							convertView.setTag(holder);
				}else{
					holder=(Holder)convertView.getTag();
				}
				// Hides the close button so images can't be removed in this mode. Because source
				// is fixed per adapter, rows never switch between modes.
				if(source==0){
					holder.create_club_aptityde_item_close.setVisibility(View.GONE);
					holder.rel_border.getLayoutParams();
				}
				
				Pattern p = Pattern.compile("^http\\:\\/\\/.+$");
				String path = list.get(position);
				ImageLoader.getInstance().displayImage(p.matcher(path).matches() ? path : "file://" + path,
						holder.create_club_aptityde_item_img, DisplayImageOptionsConstant.getOptions(context));
				
				Integer state = stateMap.get(list.get(position));
				if(state==null){
					state=0;
				}
				
				// The listener captures this row's position on each bind, so a recycled view
				// reports the position it currently shows.
				holder.create_club_aptityde_item_close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(onAddButtonClickListener!=null){
							if (isupdate) {
								onAddButtonClickListener.onClick();
							}else {
								onAddButtonClickListener.onDelete(position);
							}
							
						}
					}
				});
		}
		return convertView;
	}

	/**
	 * Only one listener is held, and a later call replaces the earlier one. With none set, all
	 * taps are ignored.
	 */
	public void setOnAddButtonClickListener(
			OnAddButtonClickListener onAddButtonClickListener) {
		this.onAddButtonClickListener = onAddButtonClickListener;
	}
	
	class Holder {
		RelativeLayout rel_border;
		ImageView create_club_aptityde_item_img, create_img_succeed_btn;
		ImageButton create_club_aptityde_item_close;
		ProgressBar create_img_loading_pb;
		Button create_img_error_btn;
	}
}
