/*
 * Supplies ListView rows for a list of GuideSimpleJSON items, each showing a cover image, a round
 * avatar, a title, a departure city and view, praise and discuss counts. getView inflates a row
 * and its Holder only when the ListView passes no convertView, and then sizes the cover once in
 * changsize from the screen width and the constructor's type. Recycled rows reuse the Holder
 * stored in the view tag and are rebound to the bean at the new position. The row count is the
 * list size, and getItem returns the bean at that index.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qw.GuideSimpleJSON;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.util.GlideCircleTransform;
import com.welrovio.quhuwai.views.EllipsizeEndTextView2;

import java.util.List;

/**
 * ListView
 */
public abstract class DetailTravelsAdapter4 extends BaseAdapter {


    private Context mContext;
    /**
     * Read only in changsize, for the width of the default display.
     */
    WindowManager wm;
    private List<GuideSimpleJSON> guidesBeans;
    private int isFooter = 0;
    private final int TYPE_FOOTER = 3;
    private View footer_view;
    /**
     * Layout mode. 1 only sets the cover width; any other value also sets the cover height and the
     * details area height.
     */
    private int type;

    public DetailTravelsAdapter4(Context context, List<GuideSimpleJSON> macts, int type) {
        mContext = context;
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.guidesBeans = macts;
        this.type = type;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list must be non-null whenever the ListView asks for
        // a count.
        return guidesBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return guidesBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder myViewHolder ;

        // A new row is built only when the ListView has no view to recycle. Otherwise the Holder
        // from the tag avoids repeating the findViewById lookups.
        if (convertView == null){
            myViewHolder = new Holder();
            // Inflated without a parent, so the root's layout_* attributes from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wzkj_22_lits_footer, null);
            myViewHolder.username_id = (TextView) convertView.findViewById(R.id.username_id);
            myViewHolder.user_head_id = (ImageView) convertView.findViewById(R.id.user_head_id);
            myViewHolder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
            myViewHolder.tv_title1 = (EllipsizeEndTextView2) convertView.findViewById(R.id.tv_title1);
            myViewHolder.tv_address1 = (TextView) convertView.findViewById(R.id.tv_address1);
            myViewHolder.tv_join1 = (TextView) convertView.findViewById(R.id.tv_join1);
            myViewHolder.tv_zan1 = (TextView) convertView.findViewById(R.id.tv_zan1);
            myViewHolder.tv_comment1 = (TextView) convertView.findViewById(R.id.tv_comment1);
            myViewHolder.rl_details = (RelativeLayout) convertView.findViewById(R.id.rl_details);
            // Sizing happens only for newly inflated rows, using the list size and the type as
            // they are at that moment.
            changsize(myViewHolder.iv_img1, myViewHolder.rl_details);
            convertView.setTag(myViewHolder);
        }else{
            myViewHolder = (Holder) convertView.getTag();
        }

        // Glide replaces any earlier request on a recycled ImageView. Unlike the avatar, the cover
        // load sets no placeholder.
        Glide.with(mContext).load(MyURL.getImageUrl(guidesBeans.get(position).act_cover)).into(myViewHolder.iv_img1);
        Glide.with(mContext).load(MyURL.getImageUrl(guidesBeans.get(position).avatar)).placeholder(R.drawable.avtor_default).transform(new GlideCircleTransform(mContext)).into(myViewHolder.user_head_id);
        myViewHolder.tv_title1.setText(guidesBeans.get(position).act_title);
        myViewHolder.tv_title1.setMaxLines(1);
        myViewHolder.username_id.setText(guidesBeans.get(position).nickname);
        // On every bind, the city name is looked up in the local location table by city_id.
        MyLocation location = LocationDAO.findById(mContext, guidesBeans.get(position).city_id);
        myViewHolder.tv_address1.setText("出发地："+location.getCity());
        myViewHolder.tv_join1.setText(guidesBeans.get(position).view_count + "");
        myViewHolder.tv_zan1.setText(guidesBeans.get(position).praise_count + "");
        myViewHolder.tv_comment1.setText(guidesBeans.get(position).discuss_count + "");

        return convertView;
    }

    /**
     * Same width rules as the RecyclerView variant, but the details area adds only the 27dp gap.
     * With magain = 48 px and wid = 1080, the cover is 1032 by 1032 * 100 / 169 = 610 and the
     * details area is 610 plus 27dp.
     */
    private void changsize(ImageView imageView,RelativeLayout relativeLayout) {
        int magain = DensityUtils.dp2px(mContext, 16);
        int heightgain = DensityUtils.dp2px(mContext, 27);
        DensityUtils.dp2px(mContext, 10);
        int wid = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        ViewGroup.LayoutParams params1 = relativeLayout.getLayoutParams();
        if (type == 1) {
            // The list size is read when the row is inflated, so rows created earlier keep their
            // width if the list later grows or shrinks.
            if (guidesBeans.size() == 1){
                params.width = wid - magain;
            }else{
                params.width = wid * 4 / 5;
            }
            imageView.setLayoutParams(params);
        } else {
            params.width = wid - magain;
            params.height = (wid - magain) * 100 / 169;
            params1.height = (wid - magain) * 100 / 169 + heightgain;
            imageView.setLayoutParams(params);
            relativeLayout.setLayoutParams(params1);
        }
    }

    public List<GuideSimpleJSON> getGuidesBeans() {
        return guidesBeans;
    }

    /**
     * Only swaps the list reference; a notifyDataSetChanged call is still needed to redraw.
     */
    public void setGuidesBeans(List<GuideSimpleJSON> guidesBeans) {
        this.guidesBeans = guidesBeans;
    }

    public abstract void ItemClick(int position, GuideSimpleJSON guidesBeans);

    /**
     * Kept in each row's tag so that recycled rows skip the findViewById lookups.
     */
    class Holder{

        public TextView username_id;
        public EllipsizeEndTextView2 tv_title1;
        public TextView tv_address1;
        public TextView tv_join1;
        public TextView tv_zan1;
        public TextView tv_comment1;
        public RelativeLayout rl_details;
        public ImageView iv_img1;
        public ImageView user_head_id;

    }

    public View getFooter_view() {
        return footer_view;
    }

    public void setFooter_view(View footer_view) {
        this.footer_view = footer_view;
    }
}
