/*
 * Adapts a list of Share entries for a RecyclerView, with one optional header view placed in row 0
 * ahead of them. Each entry row shows an image scaled to the screen width minus 16dp and, when
 * present, a text description. addHeadView sets the header and the row offset that
 * getItemViewType, getItemCount and onBindViewHolder use. It should be called before rows are
 * created, since onCreateViewHolder builds a header holder only once headView is set.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qk.Share;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;

import java.util.List;

public class ActDetailVideoAdapter extends RecyclerView.Adapter<ActDetailVideoAdapter.MyViewHolder> {
    Context mContext;
    List<Share> mVideos;
    private View headView;
    /**
     * 0 or 1; the row offset between adapter positions and mVideos indexes.
     */
    private int headViewSize = 0;
	private final int TYPE_HEADER = 0;
	private final int TYPE_ITEM = 1;
	private int wid;
    public ActDetailVideoAdapter(Context context, List<Share> share) { 
        mContext = context;
        mVideos = share;
        WindowManager wm = (WindowManager) this.mContext. getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, read once when the adapter is made.
		wid = wm.getDefaultDisplay(). getWidth();
    }
    /**
     * A second call replaces the view and keeps the offset at 1.
     */
    public void addHeadView(View view){
        headView = view;
        headViewSize = 1;
    }
    @Override
    public int getItemViewType(int position) {
        return ((headViewSize == 1 && (position == 0)) ? TYPE_HEADER
                : TYPE_ITEM);
    }
    @Override
    public int getItemCount() {
        // A null list gives no rows at all, even with a header set.
        return (null == mVideos ? 0 : mVideos.size() + headViewSize);
    }

    /**
     * Header holders leave both fields null; only entry holders fill them.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imvPreview;
        public TextView tv_desc;
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
    	if (getItemViewType(position) != TYPE_HEADER) {
    		// Entries follow the optional header, so row n shows entry n-headViewSize.
    		Share destaliBean = mVideos.get(position-headViewSize);
			//根据图片宽高决定图片视图的大小
			int media_width = destaliBean.media_width;
			int media_height = destaliBean.media_height;
			// Example: wid 1080 and 16dp as 48px give a width of 1032; a 1600x900 image then gives
			// a height of 1032*900/1600 = 580 after integer division.
			if(media_width!=0&&media_height!=0){
				int i = DensityUtils.dp2px(mContext, 16);
				ViewGroup.LayoutParams params = viewHolder.imvPreview.getLayoutParams();
				params.width = wid-i;
				params.height = ((wid-i)*media_height)/media_width;
				viewHolder.imvPreview.setLayoutParams(params);
				
				Glide.with(mContext).load(MyURL.getImageUrl(destaliBean.fp_img))
				.fitCenter()
				.error(R.drawable.default_img)
				.placeholder(R.drawable.default_img).into(viewHolder.imvPreview);
				
			}else{
				// Without a known size the box is 210dp tall, and centerCrop fills it.
				int i = DensityUtils.dp2px(mContext, 16);
				ViewGroup.LayoutParams params = viewHolder.imvPreview.getLayoutParams();
				params.width = wid-i;
				params.height =  DensityUtils.dp2px(mContext, 210);
				viewHolder.imvPreview.setLayoutParams(params);
				
				Glide.with(mContext).load(MyURL.getImageUrl(destaliBean.fp_img)).error(R.drawable.default_img)
				.placeholder(R.drawable.default_img)
				.centerCrop()
				.into(viewHolder.imvPreview);
			}

    		// Visibility is set both ways because holders are reused for other entries.
    		if("".equals(mVideos.get(position-headViewSize).fp_content)||mVideos.get(position-headViewSize).fp_content==null){
    			viewHolder.tv_desc.setVisibility(View.GONE);
    		}else{
    			viewHolder.tv_desc.setVisibility(View.VISIBLE);
        		viewHolder.tv_desc.setText(mVideos.get(position-headViewSize).fp_content);
    		}
		}
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup root, int position) {
    	MyViewHolder videoViewHolder;
        // RecyclerView passes the view type as the second argument, so 0 here means TYPE_HEADER.
        if ((headView != null) && (position==0))
        	videoViewHolder = new MyViewHolder(headView);
        else{
        	View containerView = LayoutInflater.from(mContext).inflate(R.layout.qk_actdetail_videoitem, root, false);
        	videoViewHolder = new MyViewHolder(containerView);
        	videoViewHolder.imvPreview = (ImageView) containerView.findViewById(R.id.imv_preview);
        	videoViewHolder.tv_desc = (TextView) containerView.findViewById(R.id.tv_desc);
		}
        return videoViewHolder;
    }

    public MyViewHolder lastPlayVideo = null;
    /**
     * Replaces the list without notifying, so the caller must refresh the adapter afterwards.
     */
    public void setmVideos(List<Share> mVideos) {
        this.mVideos = mVideos;
    }
}
