/*
 * Feeds a grid of local image paths picked for upload, plus one trailing add button while fewer
 * than maxItem paths are present. Each image cell shows its file through the universal image
 * loader, with an overlay chosen from stateMap, which is keyed by path. Clicks on the add button,
 * on a failed cell's retry button and on a cell's close button go to the one
 * OnAddButtonClickListener, the last two with the cell's position. The adapter itself changes
 * neither the list nor the map.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GridViewImageAdapter extends BaseAdapter{

	private List<String> list = new ArrayList<String>();
	Context context;
	/**
	 * Upper bound on the number of cells, counting the add button.
	 */
	private int maxItem;
	private LayoutInflater inflater;
	private ImageButton create_club_add_btn;
	private OnAddButtonClickListener onAddButtonClickListener;
	/**
	 * Keyed by the same path strings as list; a path with no entry counts as state 0.
	 */
	private Map<String, Integer> stateMap;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GridViewImageAdapter(Context context, List<String> list,
			Map<String, Integer> stateMap, int maxItem) {
		this.context = context;
		this.list = list;
		this.maxItem = maxItem;
		this.stateMap = stateMap;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The add button takes one extra cell until the list reaches maxItem. For example, with
		// maxItem 9, 3 paths give 4 cells. 9 or more paths give 9 cells and no add button, and
		// paths past index 8 are never shown.
		return list.size() >= maxItem ? maxItem : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The add button view is inflated fresh on every call and never tagged.
		if (position >= list.size()) {//添加按钮
			convertView = inflater.inflate(R.layout.create_club_aptitude_item_add, null);
			// Overwritten on every call, so the field only holds the most recently built add
			// button.
			create_club_add_btn = (ImageButton)convertView.findViewById(R.id.create_club_add_btn);
			create_club_add_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onAddButtonClickListener != null) {
						onAddButtonClickListener.onClick();
					}
				}
			});
		} else {//上传图片
			
			Holder holder = null;
			// A recycled add-button view has no tag, so it is replaced by a new image cell instead
			// of being cast to Holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.create_club_aptitude_item, null);
				ImageView create_club_aptityde_item_img = (ImageView)convertView.findViewById(R.id.create_club_aptityde_item_img);
				ImageButton create_club_aptityde_item_close = (ImageButton)convertView.findViewById(R.id.create_club_aptityde_item_close);
				ProgressBar create_img_loading_pb = (ProgressBar)convertView.findViewById(R.id.create_img_loading_pb);
				Button create_img_error_btn = (Button)convertView.findViewById(R.id.create_img_error_btn);
				ImageView create_img_succeed_btn = (ImageView)convertView.findViewById(R.id.create_img_succeed_btn);
				holder = new Holder();
				holder.create_club_aptityde_item_img = create_club_aptityde_item_img;
				holder.create_club_aptityde_item_close = create_club_aptityde_item_close;
				holder.create_img_loading_pb = create_img_loading_pb;
				holder.create_img_error_btn = create_img_error_btn;
				holder.create_img_succeed_btn = create_img_succeed_btn;
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			imageLoader.displayImage("file://"+list.get(position), holder.create_club_aptityde_item_img, DisplayImageOptionsConstant.getOptions(context));
			
			// A path missing from stateMap falls to the default case, which hides all three
			// overlays.
			Integer state = stateMap.get(list.get(position));
			if (state == null) {
				state = 0;
			}
			
			// 5: 上传中, 6: 成功, 7: 失败
			switch (state) {
				case 5:
					holder.create_img_loading_pb.setVisibility(View.VISIBLE);
					holder.create_img_error_btn.setVisibility(View.GONE);
					holder.create_img_succeed_btn.setVisibility(View.GONE);
					break;
				case 6:
					holder.create_img_loading_pb.setVisibility(View.GONE);
					holder.create_img_error_btn.setVisibility(View.GONE);
					holder.create_img_succeed_btn.setVisibility(View.VISIBLE);
					break;
				case 7:
					holder.create_img_loading_pb.setVisibility(View.GONE);
					holder.create_img_error_btn.setVisibility(View.VISIBLE);
					holder.create_img_succeed_btn.setVisibility(View.GONE);
					// Retry passes the cell position, which is also the path's index in list.
					holder.create_img_error_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (onAddButtonClickListener != null) {
								onAddButtonClickListener.onRetry(position);
							}
						}
					});
					break;
				default:
					holder.create_img_loading_pb.setVisibility(View.GONE);
					holder.create_img_error_btn.setVisibility(View.GONE);
					holder.create_img_succeed_btn.setVisibility(View.GONE);
					break;
			}
			
			// 删除上传图片
			holder.create_club_aptityde_item_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onAddButtonClickListener != null) {
						onAddButtonClickListener.onDelete(position);
					}
				}
			});
		}
		
		return convertView;
	}

	class Holder {
		ImageView create_club_aptityde_item_img;
		ImageButton create_club_aptityde_item_close;
		ProgressBar create_img_loading_pb;
		Button create_img_error_btn;
		ImageView create_img_succeed_btn;
	}

	/**
	 * onClick asks for a new image; onRetry and onDelete take an index into the list passed to the
	 * constructor.
	 */
	public interface OnAddButtonClickListener {
		void onClick();
		void onRetry(int position);
		void onDelete(int position);
	}
	
	/**
	 * May stay null; every click handler checks for null before calling it.
	 */
	public void setOnAddButtonClickListener(OnAddButtonClickListener onAddButtonClickListener) {
		this.onAddButtonClickListener = onAddButtonClickListener;
	}
}
