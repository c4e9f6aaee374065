/*
 * Lists chat groups in a ListView and reorders the backing list in place so that type 1 groups
 * come first and type 0 groups follow, each block in its original order. sortGroups records where
 * each block starts, and getView shows a section badge only on those two rows, with a different
 * background for each. Because the sort clears and refills the same list, the caller's list
 * changes too. notifyDataSetChanged resets the markers and sorts again before redrawing.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.MyGroup;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HwtGroupAdapter extends BaseAdapter {

	private List<MyGroup> groups;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Index of the first type 0 (friend) and first type 1 (activity) row after sorting, or -1 when
	 * that block is empty.
	 */
	private int type_friend = -1, type_activity = -1;
	private OnClickViewIDListener onClickViewIDListener = null;

	public HwtGroupAdapter(List<MyGroup> groups, Context context) {
		this.groups = groups;
		this.context = context;
		inflater = LayoutInflater.from(context);
		sortGroups();
	}

	@Override
	public int getCount() { return (groups == null)? 0: groups.size();
	 }
	 
	@Override
	public Object getItem(int position) {	return null;}
	@Override
	public long getItemId(int position) {	return 0;}

	@Override
	public void notifyDataSetChanged() {
		// Both markers must be reset first, because sortGroups only sets a marker that is still
		// -1.
		this.type_friend = -1;
		this.type_activity = -1;
		sortGroups();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int idx = position;
		ContactGroupAdapterHolder holder;
		if	(convertView == null) {
			holder = new ContactGroupAdapterHolder();
			// Inflated without a parent, so the root layout params from the XML are not applied.
			convertView = inflater.inflate(R.layout.main_hwt_groups_item, null);

			holder.contact_group_item = (RelativeLayout)convertView.findViewById(R.id.main_hwt_group_item);
			holder.contact_group_type = convertView.findViewById(R.id.main_hwt_group_type);
			holder.contact_group_head = (ImageView)convertView.findViewById(R.id.main_hwt_group_head);
			holder.contact_group_name = (TextView)convertView.findViewById(R.id.main_hwt_group_name);
			holder.main_hwt_creator_name = (TextView)convertView.findViewById(R.id.main_hwt_creator_name);
			holder.main_hwt_creator_time = (TextView)convertView.findViewById(R.id.main_hwt_creator_time);
			convertView.setTag(holder);
		} else {
			holder = (ContactGroupAdapterHolder)convertView.getTag();
		}
		// The badge state is set on every call, because convertView may be a recycled row that
		// showed a badge.
		if (this.type_friend == position || this.type_activity == position) {
			holder.contact_group_type.setVisibility(View.VISIBLE);
			if (this.type_friend == position) {
				holder.contact_group_type.setBackgroundResource(R.drawable.contact_group_type_friend);
			} else {
				holder.contact_group_type.setBackgroundResource(R.drawable.contact_group_type_activity);
			}
		} else {
			holder.contact_group_type.setVisibility(View.GONE);
		}
		final MyGroup userGroup = groups.get(position);
		holder.main_hwt_creator_name.setText("群主: " + userGroup.creat_nickname);
		holder.contact_group_name.setText(userGroup.group_notename);
		holder.main_hwt_creator_time.setText(DateUtil.formatDateTimeNotime2(userGroup.create_time));
		holder.contact_group_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until a listener is set.
				if (onClickViewIDListener != null) {
					onClickViewIDListener.OnClickView(idx);
				}
			}
		});
		return convertView;
	}
 
	/**
	 * Two passes build a new list: first the type 1 groups, then the type 0 groups. Example: types
	 * [0,1,0,1] become [1,1,0,0], with type_activity 0 and type_friend 2.
	 */
	private void sortGroups() {
		if (groups!=null&&groups.size()>0) {
			int 					len = groups.size();
			int 					jdx = 0;
			List<MyGroup> 	tmp = new ArrayList<MyGroup> (len);
			for (int i=0; i<len; i++) {
				if (groups.get(i).group_type == 1) {
					if (this.type_activity == -1) this.type_activity = jdx;
					tmp.add(groups.get(i));
					jdx++;
				}
			}
			for (int i=0; i< len; i++) {
				if (groups.get(i).group_type == 0) {
					if (this.type_friend == -1) this.type_friend = jdx;
					tmp.add(groups.get(i));
					jdx++;
				}
			}
			// The list is cleared and refilled rather than replaced; any group whose type is
			// neither 0 nor 1 is not added back, so it drops out.
			groups.clear();
			groups.addAll(tmp);
		}
	}

	public void setOnClickViewIDListener(OnClickViewIDListener onClickViewIDListener) {
		this.onClickViewIDListener = onClickViewIDListener;
	}

	class ContactGroupAdapterHolder {
		RelativeLayout 	contact_group_item;
		View 				contact_group_type;
		ImageView 			contact_group_head;
		TextView 			contact_group_name;
		TextView 			main_hwt_creator_name, main_hwt_creator_time;
	}
}
