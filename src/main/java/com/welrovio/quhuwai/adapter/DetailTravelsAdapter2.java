/*
 * Lists GuidesBean travel guides in a RecyclerView, with an optional last footer row that
 * addFooter enables. getItemCount and getItemViewType mark that position, and onBindViewHolder
 * skips it. Other rows inflate the second travels item layout, whose title view is an
 * EllipsizeEndTextView2. At creation, changsize sets the title to one line and sizes the cover
 * from the display width and the constructor's type, and on type 1 lists with several guides it
 * also caps the title width. Binding fills in cover, title, time, city and counts, and forwards
 * row taps to the abstract ItemClick.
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
import com.welrovio.quhuwai.bean.qk.GuidesBean;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;

import java.util.List;

public abstract class DetailTravelsAdapter2 extends RecyclerView
        .Adapter<DetailTravelsAdapter2.MyViewHolder> {

    private Context mContext;
    private List<GuidesBean> guidesBeans;
    private int type;
    /**
     * Obtained once in the constructor; changsize reads the display width through it.
     */
    WindowManager wm;
    /**
     * Holds 0 or 1 and adds that many rows after the guides.
     */
    private int isFooter = 0;
    private final int TYPE_FOOTER = 3;
    private View footer_view;


    public DetailTravelsAdapter2(Context mContext, List<GuidesBean> macts, int type) {
        this.mContext = mContext;
        wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        this.guidesBeans = macts;
        this.type = type;
    }

    /**
     * Enables the footer row; repeated calls keep it to one row.
     */
    public void addFooter(View footer_view){
        isFooter =1;
        this.footer_view = footer_view;
    }

    @Override
    public int getItemViewType(final int position) {
        // With 2 guides and a footer, the count is 3 and only position 2 is the footer.
        if (position+1 == getItemCount() && isFooter==1) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // When the list is null, nothing is shown, including the footer.
        return guidesBeans == null ? 0 : guidesBeans.size()+isFooter;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,
                                 final int position) {
        // The footer row has no guide behind it, so binding returns early.
        if (getItemViewType(position) == TYPE_FOOTER) {

            return;
        }
        Glide.with(mContext).load(MyURL.getImageUrl(guidesBeans.get(position).act_cover)).into(holder.iv_img1);
        holder.tv_title1.setText(guidesBeans.get(position).act_title);
        // Applied on every bind, because any holder may be reused for another row.
        holder.tv_title1.setMaxLines(1);
        holder.tv_time1.setText("发布于"+guidesBeans.get(position).act_create_time);
        MyLocation location = LocationDAO.findById(mContext,
                guidesBeans.get(position).city_id);
        holder.tv_address1.setText("出发地："+location.getCity());
        holder.tv_join1.setText(guidesBeans.get(position).view_count+"");
        holder.tv_zan1.setText(guidesBeans.get(position).praise_count+"");
        holder.tv_comment1.setText(guidesBeans.get(position).discuss_count+"");
        holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position from this bind call and the matching guide to the subclass.
                ItemClick(position, guidesBeans.get(position));
            }
        });
    }

    @Override
    public DetailTravelsAdapter2.MyViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        DetailTravelsAdapter2.MyViewHolder myViewHolder = null;
        // If footer_view is null, a footer-type request gets a normal item view instead.
        if (viewType == TYPE_FOOTER && footer_view!=null) {
            myViewHolder = new DetailTravelsAdapter2.MyViewHolder(footer_view);
        } else {
            View convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.master_travels_user_detail_item2, null);
            myViewHolder = new DetailTravelsAdapter2.MyViewHolder(convertView);
            myViewHolder.iv_img1 = (ImageView) convertView
                    .findViewById(R.id.iv_img1);
            // Cast to match the holder's EllipsizeEndTextView2 field.
            myViewHolder.tv_title1 = (EllipsizeEndTextView2) convertView
                    .findViewById(R.id.tv_title1);
            myViewHolder.tv_time1 = (TextView) convertView
                    .findViewById(R.id.tv_time1);
            myViewHolder.tv_address1 = (TextView) convertView
                    .findViewById(R.id.tv_address1);
            myViewHolder.tv_join1 = (TextView) convertView
                    .findViewById(R.id.tv_join1);
            myViewHolder.tv_zan1 = (TextView) convertView
                    .findViewById(R.id.tv_zan1);
            myViewHolder.tv_comment1 = (TextView) convertView
                    .findViewById(R.id.tv_comment1);
            myViewHolder.rl_details = convertView.findViewById(R.id.rl_details);
            // Runs once per holder, so later changes to the list size do not resize existing
            // holders.
            changsize(myViewHolder.iv_img1,myViewHolder.tv_title1);
        }
        return myViewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img1;
        public EllipsizeEndTextView2 tv_title1;
        public TextView tv_time1;
        public TextView tv_address1;
        public TextView tv_join1;
        public TextView tv_zan1;
        public TextView tv_comment1;
        public View rl_details;

        public MyViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * On type 1 with one guide, the cover width is the screen less a 16 dp margin. With several
     * guides it is four fifths of the screen, and the title is capped slightly narrower. Other
     * types set a 36:25 ratio: with a 48 px margin on a 1080 px display, the size is 1032 by
     * 1032*25/36 = 716 after integer division.
     */
    private void changsize(ImageView view,TextView tv_title1) {
        int margin = DensityUtils.dp2px(mContext, 16);
        int wid = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        tv_title1.setLines(1);
        if (type == 1) {
            if (guidesBeans.size() == 1) {
                params.width = wid - margin;
            } else {
                params.width = wid * 4 / 5;
                // On a 1080 px display this gives 864 - 50 = 814 px for the title.
                tv_title1.setMaxWidth(wid * 4 / 5 - 50);
            }
            view.setLayoutParams(params);
        } else {
            params.width = wid - margin;
            params.height = (wid - margin) * 25 / 36;
            view.setLayoutParams(params);
        }
    }

    /**
     * Called when a row is tapped, with that row's position and guide.
     */
    public abstract void ItemClick(int position,GuidesBean guidbean);

    public List<GuidesBean> getGuidesBeans() {
        return guidesBeans;
    }

    /**
     * Swaps the list reference without notifying; the caller refreshes the adapter.
     */
    public void setGuidesBeans(List<GuidesBean> guidesBeans) {
        this.guidesBeans = guidesBeans;
    }

    public View getFooter_view() {
        return footer_view;
    }

    /**
     * Does not change isFooter, so a footer row still requires addFooter.
     */
    public void setFooter_view(View footer_view) {
        this.footer_view = footer_view;
    }

}
