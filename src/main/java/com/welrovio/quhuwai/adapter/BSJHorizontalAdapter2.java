/*
 * Abstract RecyclerView adapter for a row of RealscenesBean items, with an optional footer view as
 * the last row. Each item shows a cover image sized to the screen width at a 360:210 ratio, a
 * badge chosen by media_type, a tag chosen by scene_type, the title and the view count. Taps on
 * the image go to the subclass through ItemClick, along with the position, bean and view.
 * addFooterView and removeFooterView only switch the row count and view type, so the caller must
 * refresh the adapter for the change to show.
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
import com.welrovio.quhuwai.bean.qw.RealscenesBean;
import com.welrovio.quhuwai.net.MyURL;

import java.util.List;

public abstract class BSJHorizontalAdapter2 extends RecyclerView.Adapter<BSJHorizontalAdapter2.MyViewHolder> {
    private List<RealscenesBean> bsgList;
    private Context mContext;
    WindowManager wm;
    private int wid;
    public BSJHorizontalAdapter2(Context context, List<RealscenesBean> bsgList) {
        mContext = context;
        wm = (WindowManager) this.mContext. getSystemService(Context.WINDOW_SERVICE);
        this.bsgList = bsgList;
        wid = wm.getDefaultDisplay() . getWidth();
    }
    @Override
    public int getItemCount() {
        // The footer adds one row after all items.
        return bsgList.size() + footerViewSize;
    }
    private View footer_view;
    public void addFooterView(View footerView) {
		// footer_view must be set before a footer row is created, since onCreateViewHolder builds
		// that row from this view.
		footerViewSize =1;
		footer_view = footerView;
	}
	private int footerViewSize = 0;
	public void removeFooterView() {
		// The footer view stays stored and comes back on the next addFooterView.
		footerViewSize =0;
	}
	private final int TYPE_FOOTER = 3;
	@Override
    public int getItemViewType(int position) {
        int itemtype = 0;
		// Example: 5 items plus a footer give 6 rows, and only position 5 is TYPE_FOOTER; every
		// item row is type 0.
		if(footerViewSize == 1 && position+1==getItemCount()){
            itemtype = TYPE_FOOTER;
		}
        return itemtype;
    }
    public  class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bsj;
        public ImageView iv_bsj_play;
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public ImageView iv_fullview;
        public TextView tv_fullview;
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
    	// The footer row needs no binding.
    	if (getItemViewType(position) != TYPE_FOOTER) {
            if("".equals(bsgList.get(position).scene_video)||bsgList.get(position).scene_video==null){
            }
            // media_type 2 shows the panorama photo badge, 1 the play icon and 3 the panorama
            // video badge; any other value leaves these three views as they were.
            if(bsgList.get(position).media_type ==2){
                holder. tv_fullview.setVisibility(View.VISIBLE);
                holder. tv_fullview.setText("VR全景图片");
                holder.iv_fullview.setVisibility(View.VISIBLE);
                holder.iv_fullview.setBackgroundResource(R.drawable.fullview_big3x);
                holder.iv_bsj_play.setVisibility(View.GONE);
            }else if(bsgList.get(position).media_type ==1){
                holder. tv_fullview.setVisibility(View.GONE);
                holder.iv_fullview.setVisibility(View.GONE);
                holder.iv_bsj_play.setVisibility(View.VISIBLE);
            }else if(bsgList.get(position).media_type ==3){
                holder. tv_fullview.setVisibility(View.VISIBLE);
                holder. tv_fullview.setText("VR全景视频");
                holder.iv_fullview.setVisibility(View.VISIBLE);
                holder.iv_fullview.setBackgroundResource(R.drawable.bsjvr_play);
                holder.iv_bsj_play.setVisibility(View.GONE);
            }
            // The shrunk image URL is loaded as a still bitmap.
            Glide.with(mContext).load(MyURL.getImageUrlShrink(bsgList.get(position).scene_img))
            .asBitmap()
            .placeholder(R.drawable.default_img)
            .into(holder.iv_bsj);
            
            // The listener keeps the position from bind time and hands the bean and the tapped
            // view to ItemClick.
            holder.iv_bsj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClick(position, bsgList.get(position), v);
                }
            });
            holder.textView1.setText(bsgList.get(position).scene_title);
            // scene_type 1 to 6 each pick a tag; other values leave textView2 unchanged.
            switch (bsgList.get(position).scene_type) {
            case 1:
                holder.textView2.setText("#景点#");
                break;
            case 2:
                holder.textView2.setText("#装备#");
                break;
            case 3:
                holder.textView2.setText("#专访#");
                break;
            case 4:
                holder.textView2.setText("#线路#");
                break;
            case 5:
                holder.textView2.setText("#猎奇#");
                break;
            case 6:
                holder.textView2.setText("#运动#");
                break;
            default:
                break;
            }
            // Appending an empty string passes text, since setText with an int would look up a
            // string resource.
            holder.textView3.setText( bsgList.get(position).view_count+"");
		}
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    	MyViewHolder viewHolder;
		// i is the view type, so TYPE_FOOTER wraps footer_view.
		if(i==TYPE_FOOTER){
			viewHolder = new MyViewHolder(footer_view);
		}else{
	        View convertView = LayoutInflater.from(mContext).inflate(R.layout.wz_qw_deatinationdetails_bsj2, null);
	        viewHolder = new MyViewHolder(convertView);
	        viewHolder.iv_bsj = (ImageView) convertView.findViewById(R.id.image);
	        viewHolder.iv_bsj_play = (ImageView) convertView.findViewById(R.id.iv_bsj_play);
	        viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
	        viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
	        viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
	        viewHolder.iv_fullview = (ImageView) convertView.findViewById(R.id.iv_fullview);
	        viewHolder.tv_fullview = (TextView) convertView.findViewById(R.id.tv_fullview);
	        // The image size depends only on screen width, so it is set once per holder here
	        // rather than on each bind.
	        changsize(viewHolder.iv_bsj);
		}
        return viewHolder;

    }
    /**
     * Subclasses decide what an image tap does.
     */
    public abstract void ItemClick(int i, RealscenesBean realscenes, View v);
    private void changsize(ImageView imageView) {
          ViewGroup.LayoutParams params = imageView . getLayoutParams();
          params.width = wid;
          // Example: a 1080 px wide screen gives a height of 1080*210/360 = 630 px.
          params.height = wid * 210 / 360;
          imageView.setLayoutParams(params);
    }
}
