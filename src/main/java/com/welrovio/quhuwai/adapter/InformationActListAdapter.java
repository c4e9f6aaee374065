/*
 * Feeds a ListView with news-style entries from a list of InformationBean, showing the title,
 * trimmed summary, formatted publish date and a circular cover image on each row. getView reuses
 * recycled row views through a Holder stored as the view tag, so the findViewById lookups run only
 * when a row is first inflated. The list can be swapped with setList, which does not itself
 * redraw; the ListView refreshes once notifyDataSetChanged is called. Subclasses must supply
 * delActivity, and an isdel flag is kept for callers to read and set.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.InformationBeanRes;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.Glides;

import java.util.List;

public abstract class InformationActListAdapter extends BaseAdapter {

    private List<InformationBeanRes.InformationBean> list;
    private Context context;
    private LayoutInflater inflater;
    private boolean isdel;

    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next
     * getCount and getView.
     */
    public InformationActListAdapter(List<InformationBeanRes.InformationBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        isdel = false;
    }

    @Override
    public int getCount() {
        // Requires a non-null list, since size() is called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null root means the item layout's root layout params are not
            // resolved against a parent.
            convertView = inflater.inflate(R.layout.information_fargment_item, null);
            holder.img_id = (ImageView) convertView.findViewById(R.id.img_id);
            holder.title_name = (TextView) convertView.findViewById(R.id.title_name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date_id = (TextView) convertView.findViewById(R.id.date_id);
            convertView.setTag(holder);
        } else {
            // The Holder tag is set only in the branch above, so every recycled view arriving here
            // came from this adapter's own inflate.
            holder = (Holder) convertView.getTag();
        }

        InformationBeanRes.InformationBean rank = list.get(position);
        holder.title_name.setText(rank.info_title);
        // trim() strips leading and trailing whitespace from the summary; a null info_summary
        // would throw here.
        holder.content.setText(rank.info_summary.trim());
        // The date text is a fixed label followed by the formatted publish_time.
        holder.date_id.setText("发布日期：" + DateUtil.formatDateTimeNotime2(rank.publish_time));
        // The cover field is turned into a full URL by MyURL.getImageUrl before the circular load
        // into the row's ImageView.
        Glides.instance.loadCircle(context, MyURL.getImageUrl(rank.info_cover), holder.img_id);
        return convertView;
    }

    /**
     * Subclasses decide how the row at the given position is deleted; nothing in this class calls
     * it.
     */
    public abstract void delActivity(int position);

    public class Holder {
        ImageView img_id;
        TextView title_name;
        TextView content;
        TextView date_id;
    }

    public List<InformationBeanRes.InformationBean> getList() {
        return list;
    }

    public void setList(List<InformationBeanRes.InformationBean> list) {
        this.list = list;
    }

    public boolean isIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }

	/** The shared image loader, paused while the list is flung. */
	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}
}
