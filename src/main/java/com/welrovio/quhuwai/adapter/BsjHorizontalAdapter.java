/*
 * Feeds a horizontal RecyclerView with scene images from a list of RealscenesBean, with an
 * optional footer view as one extra last item. The constructor reads the screen width once.
 * onCreateViewHolder inflates an item and sizes its image from that width and the list size.
 * onBindViewHolder loads the shrunk image URL with Glide, shows a play icon when the item has a
 * video, and passes image taps to the abstract ItemClick that subclasses supply.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qw.RealscenesBean;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;

import java.util.List;

public abstract class BsjHorizontalAdapter extends
        RecyclerView.Adapter<BsjHorizontalAdapter.MyViewHolder> {
    private Context mContext;
    WindowManager wm;
    private List<RealscenesBean> bsgList;
    private View footerView;
    /**
     * Holds only 0 or 1 and is added straight to the item count, so it is also the number of
     * footer slots.
     */
    private int isAddFooter = 0;
    private final int TYPE_FOOTER = 3;
    private int wid;

    public BsjHorizontalAdapter(Context mContext, List<RealscenesBean> bsgList) {
        this.mContext = mContext;
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.bsgList = bsgList;

        // Captured once here and reused for every item that changsize sizes.
        wid = wm.getDefaultDisplay().getWidth();
    }

    public void addFooter(View footerview) {
        isAddFooter = 1;
        footerView = footerview;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is only the last position; with 3 beans and a footer the count is 4, so
        // position 3 is the footer.
        if (position + 1 == getItemCount() && isAddFooter == 1) {
            return TYPE_FOOTER;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items even when a footer was added.
        return bsgList == null ? 0 : bsgList.size() + isAddFooter;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Footer holders have no iv_bsj or iv_bsj_play, so binding skips them.
        if (getItemViewType(position) != TYPE_FOOTER) {
            if (!"".equals(bsgList.get(position).scene_video)
                    && bsgList.get(position).scene_video != null) {
                holder.iv_bsj_play.setVisibility(View.VISIBLE);
            } else {
                holder.iv_bsj_play.setVisibility(View.GONE);
            }
            Glide.with(mContext)
                    .load(MyURL.getImageUrl(MyURL.getImageUrlShrink(bsgList
                            .get(position).scene_img)))
                    .placeholder(R.drawable.default_img)
                    .into(holder.iv_bsj);

            holder.iv_bsj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClick(position, bsgList.get(position));
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder mh = null;
        // If the footer type is requested but no footer view is set, this falls back to a normal
        // item layout.
        if (i == TYPE_FOOTER && footerView != null) {
            mh = new MyViewHolder(footerView);
        } else {
            View convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.wz_qw_deatinationdetails_bsj, null);
            mh = new MyViewHolder(convertView);
            mh.iv_bsj = (ImageView) convertView.findViewById(R.id.iv_bsj);
            mh.iv_bsj_play = (ImageView) convertView
                    .findViewById(R.id.iv_bsj_play);
            changsize(mh.iv_bsj);
        }
        return mh;
    }

    // A single item fills the width minus a margin; otherwise items take 4/5 of the screen width.
    private void changsize(ImageView imageview) {
        int up = DensityUtils.dp2px(mContext, 16.0F);
        ViewGroup.LayoutParams linearParams = imageview.getLayoutParams();
        // Uses the list size when the holder is created; on a 1080 px wide screen with several
        // items each image is 864 px wide.
        if (bsgList.size() == 1) {
            linearParams.width = wid - up;
        } else {
            linearParams.width = wid * 4 / 5;
        }
        imageview.setLayoutParams(linearParams);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bsj;
        public ImageView iv_bsj_play;

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the position captured at bind time and the bean at that position.
     */
    public abstract void ItemClick(int position, RealscenesBean realscenesBean);
}
