/*
 * Shows posts in an ExpandableListView under two headers. Group 0, "未发布", holds local
 * FindInfoNative drafts, and group 1, "已发布", holds server FindInfo posts. Group headers are plain
 * Buttons built on each call, while child rows reuse the find_list_item layout through a Holder
 * stored in the view tag. Draft rows read their image from a local file path, show the current
 * user's avatar and show zeroed counts; server rows load remote images and real counts. A single
 * OnExpandableItemDeleteListener receives both delete-button and image clicks as a group and child
 * position pair.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.FindInfo;
import com.welrovio.quhuwai.bean.FindInfoNative;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.constant.TypesConstant;
import com.welrovio.quhuwai.net.MyURL;

import java.io.File;
import java.text.ParseException;
import java.util.List;

/**
 * 发现列表尅数组适配器
 */
public class FindListExpandableAdapter extends BaseExpandableListAdapter {
	List<FindInfo> list;
	List<FindInfoNative> listNative;
	Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isDelete;
	private OnExpandableItemDeleteListener onItemDeleteListener;
	/**
	 * Header titles are indexed by group position, so the group count and every branch on
	 * groupPosition == 0 depend on this order.
	 */
	private String[] downTitles = {"未发布","已发布"};
    private LayoutInflater inflater; 
	
	public FindListExpandableAdapter(List<FindInfo> list, List<FindInfoNative> listNative,Context context) {
		this.list = list;
		this.listNative = listNative;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		// Both lists must be non-null. When both are empty there are no groups; otherwise both
		// groups exist, even if one of them has no children.
		if (list.size() == 0 && listNative.size() == 0) {
			return 0;
		}else {
			return downTitles.length;
		}

	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Any group position other than 0 maps to the server list.
		if (groupPosition == 0) {
			return listNative.size();
		}else {
			return list.size();
		}
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new Button is created on every call and convertView is not reused, so headers keep no
		// state between binds.
		Button view = new Button(context);
		view.setText(downTitles[groupPosition]);
		// The height is half of the getDp50 value, and padding is applied on the left only.
		view.setHeight(DensityConstant.getInstance().getDp50(context)/2);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(DensityConstant.getInstance().getDp8(context), 0, 0, 0);
		view.setBackgroundResource(R.color.gray);
		view.setTextColor(context.getResources().getColor(R.color.theme_blue_no));
		// With no drafts, the first header still exists but is collapsed to zero height, so only
		// the "已发布" header is visible.
		if (groupPosition == 0 && listNative.size() == 0) {
			view.setHeight(0);
		}
		return view;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Holder holder = null;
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
		// Group 0 binds a local draft, with childPosition indexing listNative. Drafts show the
		// logged-in user's avatar from AppConfig and the type icon keyed by getType() as a string,
		// and their read, praise, comment and collect counts are fixed at zero.
		if (groupPosition == 0) {
			FindInfoNative find = listNative.get(childPosition);
            if (!TextUtils.isEmpty(find.getImgUrls())) {
            //图片
            	String[] path = find.getImgUrls().split(",");
            	if (path.length > 0) {
            		// If the file no longer exists, the avtor_default drawable is shown instead of
            		// attempting a load.
            		if (new File(path[0]).exists()) {
						imageLoader.displayImage("file://"+path[0],
								holder.find_image_iv, DisplayImageOptionsConstant
								.getOptions(context));
            		}else {
    					holder.find_image_iv.setImageResource(R.drawable.avtor_default);
					}
				}
            }
            // 头像
	        imageLoader.displayImage(MyURL.getImageUrl(AppConfig.getUserInfo()
	                .getAvatar()), holder.find_item_head_iv,
	                DisplayImageOptionsConstant.getOptions_round(context));
	        
	        // 类型图标
	        holder.find_item_type_iv.setImageResource(TypesConstant.findMap_id.get(find.getType()+""));
	        // 标题
	        holder.find_item_title_tv.setText(find.getTitle());
	        // 阅读数
	        holder.find_item_look_tv.setText("0");
	        // 评论
	        holder.find_item_comment_tv.setText("0赞 ▪ 0评论");
	        
	        // 收藏数
	        holder.find_item_collect_tv.setText("0");
	        
		}else {
        // Group 1 binds a server post, with childPosition indexing list; getMember() must be
        // non-null.
        final FindInfo find = list.get(childPosition);
        if (!TextUtils.isEmpty(find.getDcm_url())) {
        // 图片
            imageLoader.displayImage(MyURL.getImageUrl(find.getDcm_url()),
                    holder.find_image_iv, DisplayImageOptionsConstant
                            .getOptions(context));
        }else {
            // A missing cover or avatar shows avtor_default rather than an empty view, after first
            // cancelling any load still bound to the recycled ImageView.
            imageLoader.cancelDisplayTask(holder.find_image_iv);
            holder.find_image_iv.setImageResource(R.drawable.avtor_default);
        }
        if (!TextUtils.isEmpty(find.getMember().getAvatar())){
        // 头像
	        imageLoader.displayImage(MyURL.getImageUrl(find.getMember()
	                .getAvatar()), holder.find_item_head_iv,
	                DisplayImageOptionsConstant.getOptions_round(context));
        }else {
            imageLoader.cancelDisplayTask(holder.find_item_head_iv);
            holder.find_item_head_iv.setImageResource(R.drawable.avtor_default);
        }
        // 类型图标
        holder.find_item_type_iv.setImageResource(TypesConstant.findMap_id.get(find.getDc_content_type()));
        // 标题
        holder.find_item_title_tv.setText(find.getDc_title());
        // 阅读数
        holder.find_item_look_tv.setText(find.getDc_view_count() + "");
        String time = "";
        try {
			// Same time handling as the plain list: parse with sdf, format with sdf_time, and fall
			// back to the raw string if parsing fails.
			time = AppConstant.sdf_time.format(AppConstant.sdf.parse(find.getDc_time()));
		} catch (ParseException e) {
			time = find.getDc_time();
		}
        // 评论
		String str = find.getPraiseCount()+"赞 ▪ "+find.getDiscussCount()+"评论       "+time;
        // For example, 2 praises, 0 comments and time t give "2赞 ▪ 0评论       t".
        holder.find_item_comment_tv.setText(str);
        // 收藏数
        holder.find_item_collect_tv.setText(find.getCollectCount()+"");
		}
        // 删除按钮
        if (isDelete) {
        	holder.find_item_delete.setVisibility(View.VISIBLE);
        }else {
        	holder.find_item_delete.setVisibility(View.GONE);
		}
        // The delete and image listeners are recreated on each bind to capture the current
        // positions; for instance, the third draft reports (0, 2). Both are set for draft and
        // server rows alike, and both do nothing while no listener is set.
        holder.find_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemDeleteListener!=null) {
					onItemDeleteListener.onItemDelete(groupPosition,childPosition);
				}
			}
		});
        // 跳转
        holder.find_image_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemDeleteListener!=null) {
					onItemDeleteListener.onItemClick(groupPosition,childPosition);
				}
			}
		});
        
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable, so the list's own child click does not fire; opening
		// an item goes through the image click and onItemClick instead.
		return false;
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
        Button find_item_btn;
    }

	public void setOnItemDeleteListener(OnExpandableItemDeleteListener onItemDeleteListener) {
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
	
	/**
	 * Callback for child rows identified by a group and child position pair, where group 0 indexes
	 * listNative and group 1 indexes list.
	 */
	public interface OnExpandableItemDeleteListener {
		
		/**
		 * 删除列表中的一条
		 * @param groupPosition
		 * @param childPosition
		 */
		void onItemDelete(int groupPosition,int childPosition);
		
		/**
		 * 点击一条进行跳转
		 * @param groupPosition
		 * @param childPosition
		 */
		void onItemClick(int groupPosition,int childPosition);
		
	}

}
