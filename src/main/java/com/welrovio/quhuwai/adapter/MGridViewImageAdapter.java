/*
 * Shows image cells with a trailing add button, laid out like ListViewImageAdapter, but a path may
 * be an http URL or a local file, and each cell layout also carries loading, error and success
 * views. The first constructor takes a source flag. When source is 0, close buttons are hidden and
 * each image is sized to the screen width minus a 40dp margin, at a 4:3 ratio. The second
 * constructor takes an isupdate flag that makes a close button call onClick instead of onDelete.
 * It leaves source and margin at 0, so its cells also get the 4:3 sizing, with the full screen
 * width and no margin taken off. All callbacks go through one OnAddButtonClickListener.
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

public class MGridViewImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
    Context context;
	private ImageButton create_club_add_btn;
	private OnAddButtonClickListener onAddButtonClickListener;
	private List<String> list = new ArrayList<String>();
	/**
	 * Per-path state, keyed by the same strings as list.
	 */
	private Map<String, Integer> stateMap;
	private int maxItem;
    /**
     * When true, tapping a cell's close button calls onClick, the same callback as the add button,
     * instead of onDelete.
     */
    private boolean isupdate=false;
    /**
     * Pixel value of 40dp, set only by the first constructor.
     */
    private int margin;

	/**
	 * Default display width in pixels, read once at construction and not updated afterwards.
	 */
	int width;
	/**
	 * 0 selects the full-width cell style with the close button hidden in getView.
	 */
	int source;
	public MGridViewImageAdapter(Context context,List<String> list,Map<String, Integer> stateMap, int maxItem ,int source) {
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.list = list;
	    this.source=source;
		this.maxItem = maxItem;
		this.stateMap = stateMap;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


		Display display = wm.getDefaultDisplay();

		width = display.getWidth();

        margin= DensityUtils.dp2px(context,40);
	}
	public MGridViewImageAdapter(Context context,List<String> list,Map<String, Integer> stateMap, int maxItem, boolean isupdate) {
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.list = list;
		this.maxItem = maxItem;
		this.stateMap = stateMap;
		this.isupdate =isupdate;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


		Display display = wm.getDefaultDisplay();

		width = display.getWidth();

	}

	@Override
	public int getCount() {
		// E.g. with maxItem 4: 2 images give 3 cells, while 4 or more give 4 cells and no add
		// cell.
		return list.size() >= maxItem ? maxItem : list.size() + 1;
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
		if (position >= list.size()) {
			// The add cell carries no tag, so the tag check below will not recycle it as an image
			// cell.
			convertView = inflater.inflate(R.layout.create_fx_aptitude_item_add, null);
			 create_club_add_btn = (ImageButton) convertView.findViewById(R.id.create_club_add_btn);
			 create_club_add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAddButtonClickListener!=null)
						onAddButtonClickListener.onClick();
				}
			});
		} else {
			Holder holder= null;
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.create_fx_aptitude_item, null);
				ImageView create_club_aptityde_item_img = (ImageView) convertView.findViewById(R.id.create_club_aptityde_item_img);
				ImageButton create_club_aptityde_item_close =  (ImageButton) convertView.findViewById(R.id.create_club_aptityde_item_close);
				ProgressBar create_img_pb = (ProgressBar) convertView.findViewById(R.id.create_img_loading_pb);

				Button create_img_error_btn = (Button) convertView.findViewById(R.id.create_img_error_btn);
				ImageView create_img_succeed_btn = (ImageView) convertView.findViewById(R.id.create_img_succeed_btn);

				holder = new Holder();
				holder.create_club_aptityde_item_img = create_club_aptityde_item_img;
				holder.create_club_aptityde_item_close = create_club_aptityde_item_close;
				holder.create_img_loading_pb = create_img_pb;

				holder.create_img_error_btn = create_img_error_btn;
				holder.create_img_succeed_btn = create_img_succeed_btn;
				// rel_border is the frame resized together with the image when source is 0.
				holder.rel_border = (RelativeLayout) convertView.findViewById(R.id.rel_border);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Sizing example: a 1080px screen with a 120px margin gives 960px width and 960*3/4 =
			// 720px height, for both the frame and the image.
			if(source==0){
				holder.create_club_aptityde_item_close.setVisibility(View.GONE);
				ViewGroup.LayoutParams pp = holder.rel_border.getLayoutParams();
				holder.rel_border.getLayoutParams();
				pp.width = width - margin;
				pp.height = (width - margin) * 3 / 4;
				holder.rel_border.setLayoutParams(pp);
				ViewGroup.LayoutParams para;
				para = holder.create_club_aptityde_item_img.getLayoutParams();
				para.width = width-margin;
				para.height = (width - margin) * 3 / 4 ;
				holder.create_club_aptityde_item_img.setLayoutParams(para);
			}


			Pattern p = Pattern.compile("^http\\:\\/\\/.+$");//以http://
			String path = list.get(position);
			ImageLoader.getInstance().displayImage(p.matcher(path).matches() ? path : "file://" + path,
					holder.create_club_aptityde_item_img, DisplayImageOptionsConstant.getOptions(context));
			// A path with no entry in stateMap is read as state 0.
			Integer integer = stateMap.get(list.get(position));
			if(integer==null)
				integer=0;

			// Rebound on every call so the captured position matches the cell now shown; the
			// listener and isupdate are read at click time.
			holder.create_club_aptityde_item_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onAddButtonClickListener!=null)
						if (isupdate){
							onAddButtonClickListener.onClick();
						}else {
							onAddButtonClickListener.onDelete(position);
						}

				}
			});
		}
		return convertView;
	}

	public void setOnAddButtonClickListener(OnAddButtonClickListener onAddButtonClickListener) {
		this.onAddButtonClickListener = onAddButtonClickListener;
	}

	/**
	 * Cell callbacks: onClick comes from the add button, or from a close button in update mode,
	 * and onDelete comes from a close button with that cell's position.
	 */
	public interface OnAddButtonClickListener {
		public void onClick();
		public void onDelete(int position);
		public void onRetry(int position);
		public void onupdate(int position);
	}

	class Holder {
		ImageView create_club_aptityde_item_img;
		ImageButton create_club_aptityde_item_close;
		RelativeLayout rel_border;
		ProgressBar create_img_loading_pb;
		Button create_img_error_btn;
		ImageView create_img_succeed_btn;
	}


}
