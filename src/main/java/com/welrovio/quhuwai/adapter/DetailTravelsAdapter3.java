/*
 * Binds a list of GuidesBean items into RecyclerView rows, each showing a cover image, a round
 * avatar, a title, a departure city and view, praise and discuss counts, with an optional footer
 * view after the last item. addFooter raises the item count by one and makes getItemViewType
 * report TYPE_FOOTER for the final position. For that position onCreateViewHolder wraps the footer
 * view and onBindViewHolder skips binding. Image sizes are set once per inflated row in changsize,
 * from the screen width and the constructor's type. Subclasses supply ItemClick, which a row's
 * details area calls with the tapped position and its bean.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qk.GuidesBean;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.GlideCircleTransform;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;

import java.util.List;

/**
 * RecyclerView
 */
public abstract class DetailTravelsAdapter3 extends RecyclerView.Adapter<DetailTravelsAdapter3.MyViewHolder> {


    private Context mContext;
    /**
     * Read only in changsize, for the width of the default display.
     */
    WindowManager wm;
    private List<GuidesBean> guidesBeans;
    /**
     * Either 0 or 1. getItemCount adds it to the list size, so it is also the number of footer
     * rows.
     */
    private int isFooter = 0;
    /**
     * View type of the footer row; every item row uses 0.
     */
    private final int TYPE_FOOTER = 3;
    private View footer_view;
    /**
     * Layout mode. 1 only sets the cover width; any other value also sets the cover height and the
     * details area height.
     */
    private int type;

    public DetailTravelsAdapter3(Context context, List<GuidesBean> macts, int type) {
        mContext = context;
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.guidesBeans = macts;
        this.type = type;
    }

    /**
     * From the next getItemCount call the count grows by one. The RecyclerView only shows the
     * footer once it queries the adapter again.
     */
    public void addFooter(View v_footer) {
        this.isFooter = 1;
        footer_view = v_footer;
    }


    @Override
    public DetailTravelsAdapter3.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //如果是脚部  就直接new一个脚部的ViewHolder并传进去实例
        if (viewType == TYPE_FOOTER&&footer_view!=null) {
            // The same footer_view instance is wrapped each time. If footer_view is null, a footer
            // position gets a normal item row instead, and the bind step leaves it empty.
            return new DetailTravelsAdapter3.MyViewHolder(footer_view);
        }else{
            // Inflated without a parent, so the root's layout_* attributes from the XML are not
            // applied.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.master_travels_user_detail_item3, null);
            final MyViewHolder myViewHolder = new MyViewHolder(convertView);
            myViewHolder.username_id = (TextView) convertView.findViewById(R.id.username_id);
            myViewHolder.user_head_id = (ImageView) convertView.findViewById(R.id.user_head_id);
            myViewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
            myViewHolder.tv_title1 = (EllipsizeEndTextView2) convertView.findViewById(R.id.tv_title1);
            myViewHolder.tv_address1 = (TextView) convertView.findViewById(R.id.tv_address1);
            myViewHolder.tv_join1 = (TextView) convertView.findViewById(R.id.tv_join1);
            myViewHolder.tv_zan1 = (TextView) convertView.findViewById(R.id.tv_zan1);
            myViewHolder.tv_comment1 = (TextView) convertView.findViewById(R.id.tv_comment1);
            myViewHolder.rl_details = (RelativeLayout) convertView.findViewById(R.id.rl_details);
            // Sizes are fixed here, once per new holder. Later changes to type or to the list size
            // do not resize rows that already exist.
            changsize(myViewHolder.iv_img1,myViewHolder.rl_details);
            return myViewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With a footer, the last position is the footer. For example, 5 beans plus a footer give
        // a count of 6, and position 5 satisfies 5 + 1 == 6. Without a footer, the isFooter == 1
        // test fails for every position.
        if (position + isFooter ==getItemCount()  && isFooter == 1){
            return TYPE_FOOTER;
        }else {
            return 0;
        }

    }

    /**
     * Widths start from the full display width. Take magain = 48 px and wid = 1080: the cover is
     * 1032 wide. For type 1 with several beans it is instead 1080 * 4 / 5 = 864. Otherwise the
     * cover height is 1032 * 100 / 169 = 610, and the details area is 610 plus the 27dp and 10dp
     * gaps.
     */
    private void changsize(ImageView imageView,RelativeLayout relativeLayout) {
        int magain = DensityUtils.dp2px(mContext, 16);
        int heightgain = DensityUtils.dp2px(mContext, 27);
        int space = DensityUtils.dp2px(mContext, 10);
        int wid = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        ViewGroup.LayoutParams params1 = relativeLayout.getLayoutParams();
        if (type == 1) {
            // The list size is read when the holder is created, so the width choice reflects the
            // list as it was then.
            if (guidesBeans.size() == 1){
                params.width = wid - magain;
            }else{
                params.width = wid * 4 / 5;
            }
            imageView.setLayoutParams(params);
        } else {
            params.width = wid - magain;
            params.height = (wid - magain) * 100 / 169;
            params1.height = (wid - magain) * 100 / 169 + heightgain + space;
            imageView.setLayoutParams(params);
            relativeLayout.setLayoutParams(params1);
        }
    }

    @Override
    public void onBindViewHolder(DetailTravelsAdapter3.MyViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        switch(viewType){
            case TYPE_FOOTER:
                //最后一个item设置为footerView
                break;
            default:

                // Glide ties each request to its target view, so these loads replace any earlier
                // load on a recycled holder.
                Glide.with(mContext).load(MyURL.getImageUrl(guidesBeans.get(position).act_cover)).placeholder(R.color.background).into(holder.iv_img1);
                Glide.with(mContext).load(MyURL.getImageUrl(guidesBeans.get(position).avatar)).placeholder(R.drawable.avtor_default).transform(new GlideCircleTransform(mContext)).into(holder.user_head_id);
                holder.tv_title1.setText(guidesBeans.get(position).act_title);
                holder.tv_title1.setMaxLines(1);
                holder.username_id.setText(guidesBeans.get(position).nickname);
                // On every bind, the city name is looked up in the local location table by
                // city_id.
                MyLocation location = LocationDAO.findById(mContext, guidesBeans.get(position).city_id);
                holder.tv_address1.setText("出发地："+location.getCity());
                holder.tv_join1.setText(guidesBeans.get(position).view_count + "");
                holder.tv_zan1.setText(guidesBeans.get(position).praise_count + "");
                holder.tv_comment1.setText(guidesBeans.get(position).discuss_count + "");

                // A new listener is attached on each bind. It captures the bound position and
                // reads the bean from the current guidesBeans field when the click happens.
                holder.rl_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ItemClick(position, guidesBeans.get(position));

                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, even after addFooter; otherwise the footer adds one row.
        return guidesBeans == null ? 0 : guidesBeans.size() + isFooter;
    }

    public List<GuidesBean> getGuidesBeans() {
        return guidesBeans;
    }

    /**
     * Only swaps the list reference; nothing here notifies the RecyclerView.
     */
    public void setGuidesBeans(List<GuidesBean> guidesBeans) {
        this.guidesBeans = guidesBeans;
    }

    /**
     * Called from a row's details area with the adapter position and the bean at that position.
     */
    public abstract void ItemClick(int position, GuidesBean guidesBeans);

    /**
     * For footer holders every view field stays null, since only item rows fill them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView username_id;
        public EllipsizeEndTextView2 tv_title1;
        public TextView tv_address1;
        public TextView tv_join1;
        public TextView tv_zan1;
        public TextView tv_comment1;
        public RelativeLayout rl_details;
        public ImageView iv_img1;
        public ImageView user_head_id;

        public MyViewHolder(View itemView) {
            super(itemView);

        }
    }

    public View getFooter_view() {
        return footer_view;
    }

    /**
     * Does not set isFooter, so the view only appears as a footer once addFooter has been called.
     */
    public void setFooter_view(View footer_view) {
        this.footer_view = footer_view;
    }
}
