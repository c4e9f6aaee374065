/*
 * Shows a grid of locally picked images, each with an upload-state badge, followed by one "add"
 * cell while there are fewer images than maxItem. The caller owns both the path list and the state
 * map, changes them, and then asks the grid to redraw; getView reads both on every bind. Taps are
 * not handled here but passed on through OnAddButtonClickListener. The add cell reports onClick,
 * and each image cell reports onDelete or onRetry with its list index.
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

public class CreateClubGridImgAdapter extends BaseAdapter{
	private List<String> list =new ArrayList<String>();
	/**
	 * Keyed by the same path strings held in list; a path with no entry shows no badge.
	 */
	private Map<String , Integer> stateMap;//5上传中，6成功，7失败/重试
	/**
	 * Rebound to the add button of whichever add cell was inflated most recently.
	 */
	private ImageButton create_club_add_btn;
	private OnAddButtonClickListener onAddButtonClickListener;
	private LayoutInflater inflater;
	/**
	 * Cap on the cell count; once the list holds this many paths the add cell disappears.
	 */
	private int maxItem;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	public CreateClubGridImgAdapter(Context context ,List<String> list,
			  Map<String , Integer> stateMap,
			  int maxItem) {
		super();
		this.context = context;
		this.list = list;
		this.maxItem = maxItem;
		this.stateMap = stateMap;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reserves one extra cell for the add button until the cap is reached. With maxItem 9,
		// three paths give 4 cells, and position 3 is the add cell; nine paths give 9 cells and no
		// add cell. When there are more paths than maxItem, only the first maxItem are shown.
		return list.size()>=maxItem?maxItem:(list.size()+1);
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
		View view =null;
		Holder holder;
		// For the add slot, the add layout is inflated fresh on every call and convertView is
		// ignored. It is never tagged.
		if(position == list.size()){
			view = inflater.inflate(R.layout.create_club_aptitude_item_add, null);
			create_club_add_btn = (ImageButton) view.findViewById(R.id.create_club_add_btn);
			create_club_add_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onAddButtonClickListener != null){
						onAddButtonClickListener.onClick();
					}
				}
			});
		}else{
			// The tag check is needed because the untagged add view can come back as convertView
			// for an image position; it is then replaced by a freshly inflated image cell instead
			// of being cast to Holder.
			if(convertView == null || convertView.getTag() == null){
				convertView = inflater.inflate(R.layout.create_club_aptitude_item, null);
				
				ImageView create_club_aptityde_item_img = (ImageView) convertView.findViewById(R.id.create_club_aptityde_item_img);
				ImageButton create_club_aptityde_item_close = (ImageButton) convertView.findViewById(R.id.create_club_aptityde_item_close);
				ProgressBar create_img_loading_pb = (ProgressBar) convertView.findViewById(R.id.create_img_loading_pb);
				Button create_img_error_btn = (Button) convertView.findViewById(R.id.create_img_error_btn);
				ImageView create_img_succeed_btn = (ImageView) convertView.findViewById(R.id.create_img_succeed_btn);
				holder = new Holder();
				holder.create_club_aptityde_item_img = create_club_aptityde_item_img;
				holder.create_club_aptityde_item_close = create_club_aptityde_item_close;
				holder.create_img_loading_pb = create_img_loading_pb;
				holder.create_img_error_btn = create_img_error_btn;
				holder.create_img_succeed_btn = create_img_succeed_btn;
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			imageLoader.displayImage("file://"+list.get(position), holder.create_club_aptityde_item_img, DisplayImageOptionsConstant.getOptions(context));
			
			// A path with no recorded state falls to the default branch below, which hides all
			// three indicators.
			Integer state = stateMap.get(list.get(position));
			if(state == null){
				state = 0;
			}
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
				// The retry listener is set only in the failed state; in the other states the
				// error button is hidden, so a listener left from an earlier binding of this
				// recycled view cannot be tapped.
				holder.create_img_error_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(onAddButtonClickListener != null){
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
			
			// Rebound on every call so that a recycled view reports the index of the row it now
			// shows.
			holder.create_club_aptityde_item_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onAddButtonClickListener != null){
						onAddButtonClickListener.onDelete(position);
					}
				}
			});
			view = convertView;
		}
		return view;
	}

	class Holder{
		ImageView create_img_succeed_btn ;
		ProgressBar create_img_loading_pb;
		Button create_img_error_btn;
		ImageView create_club_aptityde_item_img;
		ImageButton create_club_aptityde_item_close;
	}
	
	public void setOnAddButtonClickListener(OnAddButtonClickListener onAddButtonClickListener){
		this.onAddButtonClickListener = onAddButtonClickListener;
	}
	
	public interface OnAddButtonClickListener{
		void onClick();
		void onRetry(int position);
		void onDelete(int position);
	}
}
