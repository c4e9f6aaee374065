/*
 * Fills a list view with a user's travel notes, each row showing a cover image, title, publish
 * time, city name, and view, praise and comment counts. getView inflates a row once, sizes its
 * cover from the screen width through changsize, and keeps the looked-up views in a Holder tag for
 * reuse. On every bind it loads the cover through Glide and looks up the city by city_id in
 * LocationDAO. setTravelList replaces the data without notifying the view.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.qk.QukeTravelJson;
import com.welrovio.quhuwai.db.LocationDAO;
import com.welrovio.quhuwai.db.bean.MyLocation;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;

import java.util.List;

/**
 * 用户详情界面游记列表 适配器
 *
 */
public class UserYjDetailAdapter extends BaseAdapter {
    public String desc;
    private Context context;

    private LayoutInflater inflater;
    private List<QukeTravelJson.QukeTravelBean> travelList;

    public UserYjDetailAdapter(Context context,
                               List<QukeTravelJson.QukeTravelBean> travelList) {
        this.context = context;
        this.travelList = travelList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no guard here.
        return travelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, while getItemId gives only the position.
        return travelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // 加载行布局
            convertView = inflater.inflate(R.layout.wz_user_detail_item, null);

            holder.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
            holder.tv_title1 = (TextView) convertView
                    .findViewById(R.id.tv_title1);
            holder.tv_time1 = (TextView) convertView
                    .findViewById(R.id.tv_time1);
            holder.tv_address1 = (TextView) convertView
                    .findViewById(R.id.tv_address1);
            holder.tv_join1 = (TextView) convertView.findViewById(R.id.tv_join1);
            holder.tv_zan1 = (TextView) convertView.findViewById(R.id.tv_zan1);
            holder.tv_comment1 = (TextView) convertView
                    .findViewById(R.id.tv_comment1);
            // Sizing runs only on first inflation because recycled rows keep these params.
            changsize(holder.iv_img1);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The same default drawable serves as both placeholder and error image, so a missing cover
        // looks the same as one still loading.
        Glide.with(context).load(MyURL.getImageUrl(travelList.get(position).act_cover))
                .error(R.drawable.qw_act_default)
                .placeholder(R.drawable.qw_act_default).into(holder.iv_img1);
        holder.tv_title1.setText(travelList.get(position).act_title);
        holder.tv_time1.setText("发布于" + travelList.get(position).act_create_time);
        // A location lookup runs on each bind, recycled rows included; getCity is called on the
        // result without a check, so each city_id is expected to exist in the location store.
        MyLocation location = LocationDAO.findById(context, travelList.get(position).city_id);
        holder.tv_address1.setText(location.getCity());
        // Counts are joined with "" because setText with a bare int would be read as a string
        // resource id.
        holder.tv_join1.setText(travelList.get(position).view_count + "");
        holder.tv_zan1.setText(travelList.get(position).praise_count + "");
        holder.tv_comment1.setText(travelList.get(position).discuss_count + "");
        return convertView;
    }

    /**
     * Width is the screen width less a 16dp margin and height keeps a 169:100 ratio in integer
     * math: a 1080 px screen with a 48 px margin gives 1032 by 1032 * 100 / 169 = 610 px.
     */
    private void changsize(ImageView view) {
        int i = DensityUtils.dp2px(context, 16);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // getWidth on the default display gives the full screen width in pixels, read again for
        // each newly inflated row.
        int wid = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = wid - i;
        params.height = (wid - i) * 100 / 169;
        view.setLayoutParams(params);
    }

    public class Holder {
        public ImageView iv_img1;
        public TextView tv_title1;
        public TextView tv_time1;
        public TextView tv_address1;
        public TextView tv_join1;
        public TextView tv_zan1;
        public TextView tv_comment1;
        public View rl_activities;
    }

    public List<QukeTravelJson.QukeTravelBean> getTravelList() {
        return travelList;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards so the rows reflect the new
     * list.
     */
    public void setTravelList(List<QukeTravelJson.QukeTravelBean> travelList) {
        this.travelList = travelList;
    }
}
