/*
 * Binds RealscenesBean items held in a CircularArray to two-column cards in a RecyclerView,
 * building on BaseLoadingAdapter's normal-item hooks. onCreateNormalViewHolder inflates a card and
 * wraps it in a DesignViewHolder. onBindNormalViewHolder then picks side margins by position,
 * loads the scene image, shows a play badge only for items with a video, and fills in the
 * description and time. A tap anywhere on a card goes to the RecycleItemClickListener given to the
 * constructor, along with the holder's position.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qw.RealscenesBean;
import com.welrovio.quhuwai.myListener.RecycleItemClickListener;
import com.welrovio.quhuwai.net.MyURL;
import android.support.v4.util.CircularArray;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.Glides;
import com.welrovio.quhuwai.util.StringUtil;

public class QWBsjListAdapter  extends BaseLoadingAdapter<RealscenesBean>{
    /**
     * Per instance, so holders of each adapter call the listener given to that adapter.
     */
    private RecycleItemClickListener itemClickListener;
    private Context context;
    /**
     * The same array handed to the base class at construction; binding reads items from this
     * field.
     */
    private CircularArray<RealscenesBean> mDesignItems;
    public QWBsjListAdapter(RecyclerView recyclerView, CircularArray<RealscenesBean> dataList,RecycleItemClickListener itemClickListener,Context context) {
        super(recyclerView, dataList);
        this.context=context;
        this.itemClickListener=itemClickListener;
        this.mDesignItems=dataList;
    }
    /**
     * Not static, so each holder can reach its own adapter's itemClickListener.
     */
    public  class DesignViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
    	public LinearLayout lin;
    	public ImageView iv_bsj;
    	public ImageView iv_bsj_play;
        public TextView tv_desc;
        public TextView tv_time;
        public DesignViewHolder(View itemView) {
            super(itemView);
            lin=(LinearLayout)itemView.findViewById(R.id.lin);
            iv_bsj=(ImageView) itemView.findViewById(R.id.iv_bsj);
            iv_bsj_play=(ImageView) itemView.findViewById(R.id.iv_bsj_play);
        	tv_desc=(TextView) itemView.findViewById(R.id.tv_desc);
            tv_time=(TextView) itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(this);
        }
		@Override
		public void onClick(View v) {
			itemClickListener.onItemClick(v, getPosition());
		}
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching, so the card gets layout params suited to
        // the RecyclerView, which adds the view itself.
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wz_qw_bsj_item, parent, false);
        return new DesignViewHolder(view);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DesignViewHolder viewHolder= (DesignViewHolder) holder;
        final RealscenesBean designItem= mDesignItems.get(position);
        //设置item的margin值
        if(position==0){
        	// The copy constructor keeps the existing width and height while the margins are
        	// replaced.
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewHolder.lin.getLayoutParams());
        	lp.setMargins(DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 4), 0); 
        	viewHolder.lin.setLayoutParams(lp);
        }else{
        	if((position+1)%2==0){
        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewHolder.lin.getLayoutParams());
            	lp.setMargins(DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 8), 0); 
            	viewHolder.lin.setLayoutParams(lp);
        	}else{
        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewHolder.lin.getLayoutParams());
            	lp.setMargins(DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 4), 0); 
            	viewHolder.lin.setLayoutParams(lp);
        	}
        }
		  Glides.instance.load(context,MyURL.getImageUrl(designItem.scene_img), viewHolder.iv_bsj);
		  // Both branches set visibility, so a card recycled from a video item does not keep its
		  // badge.
		  if(StringUtil.isEmpty(designItem.scene_video)){
			  viewHolder.iv_bsj_play.setVisibility(View.GONE);
		  }else{
			  viewHolder.iv_bsj_play.setVisibility(View.VISIBLE);
		  }
          viewHolder.tv_desc.setText(designItem.scene_content);
          viewHolder.tv_time.setText(designItem.scene_time);
    }
	public CircularArray<RealscenesBean> getmDesignItems() {
		return mDesignItems;
	}
	/**
	 * Replaces only this class's reference, which later binds read; the list the base class
	 * received at construction is not touched here.
	 */
	public void setmDesignItems(CircularArray<RealscenesBean> mDesignItems) {
		this.mDesignItems = mDesignItems;
	}
	
}
