/*
 * Binds a list of FindInfo records to rows of the find_list_item layout. getView recycles rows
 * through a Holder kept in the view tag, loads the cover image and the member avatar through the
 * shared ImageLoader, and fills in the title, the counts and a reformatted time. setDelete shows
 * or hides the delete button on every row, and the listener set with setOnItemDeleteListener
 * receives the row position when that button is pressed. Both settings take effect only on the
 * next bind, so callers refresh the list after changing them.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.constant.TypesConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.text.ParseException;
import java.util.List;

public class FindListAdapter extends BaseAdapter {
    /**
     * Kept by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    List<FindInfo> list;
    Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean isDelete;
	private OnItemDeleteListener onItemDeleteListener;
	private LayoutInflater inflater;
	
    public FindListAdapter(List<FindInfo> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getView still indexes the list directly.
        return list == null ? 0 : list.size();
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

        Holder holder = null;
        final FindInfo find = list.get(position);
        // A row is inflated only when the ListView has none to recycle; the Holder caches the
        // child views so later binds skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.find_list_item, null);
            holder.find_image_iv = (ImageView) convertView
                    .findViewById(R.id.find_image_iv);
            holder.find_item_head_iv = (ImageView) convertView
                    .findViewById(R.id.find_item_head_iv);
            holder.find_item_type_iv = (ImageView) convertView
                    .findViewById(R.id.find_item_type_iv);
            holder.find_item_title_tv = (TextView) convertView
                    .findViewById(R.id.find_item_title_tv);
            holder.find_item_comment_tv = (TextView) convertView
                    .findViewById(R.id.find_item_comment_tv);
            holder.find_item_look_tv = (TextView) convertView
                    .findViewById(R.id.find_item_look_tv);
            holder.find_item_collect_tv = (TextView) convertView
                    .findViewById(R.id.find_item_collect_tv);
            holder.find_item_delete = (ImageButton) convertView
                    .findViewById(R.id.find_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(find.getDcm_url())) {
        // 图片
            imageLoader.displayImage(MyURL.getImageUrl(find.getDcm_url()),
                    holder.find_image_iv, DisplayImageOptionsConstant
                            .getOptions(context));
        } else {
            // With no image URL, any pending load is cancelled and the image is cleared, so a
            // recycled row neither keeps nor later receives the previous item's picture.
            imageLoader.cancelDisplayTask(holder.find_image_iv);
            holder.find_image_iv.setImageDrawable(null);
        }
        // getMember() must be non-null, since its avatar is read without a check; an empty avatar
        // gets the same cancel-and-clear treatment as the cover.
        if (!TextUtils.isEmpty(find.getMember().getAvatar())){
        // 头像
	        imageLoader.displayImage(MyURL.getImageUrl(find.getMember()
	                .getAvatar()), holder.find_item_head_iv,
	                DisplayImageOptionsConstant.getOptions_round(context));
        } else {
            imageLoader.cancelDisplayTask(holder.find_item_head_iv);
            holder.find_item_head_iv.setImageDrawable(null);
        }
        // 类型图标
        holder.find_item_type_iv.setImageResource(TypesConstant.findMap_id.get(find.getDc_content_type()));
        // 标题
        holder.find_item_title_tv.setText(find.getDc_title());
        // 阅读数
        holder.find_item_look_tv.setText(find.getDc_view_count() + "");
        String time = "";
        try {
			// The server time is parsed with the sdf pattern and re-formatted with sdf_time; if
			// parsing fails, the raw string is shown unchanged.
			time = AppConstant.sdf_time.format(AppConstant.sdf.parse(find.getDc_time()));
		} catch (ParseException e) {
			time = find.getDc_time();
		}
        // 评论
		String str = find.getPraiseCount()+"赞 · "+find.getDiscussCount()+"评论       "+time;
        // For example, 3 praises, 5 comments and time t give "3赞 · 5评论       t".
        holder.find_item_comment_tv.setText(str);
        // 收藏数
        holder.find_item_collect_tv.setText(find.getCollectCount()+"");
        // 删除按钮
        if (isDelete) {
        	holder.find_item_delete.setVisibility(View.VISIBLE);
        }else {
        	holder.find_item_delete.setVisibility(View.GONE);
		}
        // The listener is replaced on every bind so the click reports the position this recycled
        // row now shows; with no onItemDeleteListener set, the click does nothing.
        holder.find_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemDeleteListener!=null) {
					onItemDeleteListener.onItemDelete(position);
				}
			}
		});
        return convertView;
    }

    class Holder {
        ImageView find_image_iv;//图片
        ImageView find_item_head_iv;//头像
        ImageView find_item_type_iv;//类型
        TextView find_item_title_tv;//标题
        TextView find_item_comment_tv;//评论
        TextView find_item_look_tv;//阅读次数
        TextView find_item_collect_tv;//收藏次数
        ImageButton find_item_delete;//删除按钮
        
    }

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}

	/**
	 * 设置是否可删除
	 * @param isDelete
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	public boolean isDelete() {
		return isDelete;
	}

}
