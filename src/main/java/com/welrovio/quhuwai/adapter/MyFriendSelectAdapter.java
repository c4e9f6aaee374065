/*
 * Drives a friend picker. Friends are ranked into sections by FriendUserRankUtil, and rows show
 * name and intro. Users already in groupUsers get a right-hand label instead of a checkbox.
 * Checked rows are kept as ranklist positions in selectList, and notifyDataSetChanged remaps them
 * by friend id whenever the ranking is rebuilt. The side bar, once attached through setSideBar,
 * calls onTouchingLetterChanged, which scrolls the ListView given to setListView using the section
 * map handed to the ranking. Row taps go to the outside OnItemClickListener.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.bean.RankFriend;
import com.welrovio.quhuwai.util.FriendUserRankUtil;
import com.welrovio.quhuwai.util.NameUtil;
import com.welrovio.quhuwai.views.SideBar2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**  
 * @Description 朋友
 */
public class MyFriendSelectAdapter extends BaseAdapter implements SideBar2.OnTouchingLetterChangedListener{
	protected LayoutInflater inflater;
	List<MyGroupUser> list = new ArrayList<MyGroupUser>();
	List<RankFriend> ranklist = new ArrayList<RankFriend>();
	/**
	 * Read as section title to row position, both for exact letter jumps and for the
	 * nearest-section search.
	 */
	Map<String,Integer> map = new HashMap<String,Integer>();
	private Context context;
	ListView listView;
	SideBar2 sideBar;
	TextView textView;
	
	private Map<Long,MyGroupUser> groupUsers;
	
	private OnCurrentTalkbackStop onCurrentTalkbackStop;
	
	private AdapterView.OnItemClickListener onItemClickListener;
	
	
	/**
	 * Holds positions in ranklist, not user ids. notifyDataSetChanged remaps it when ranklist is rebuilt.
	 */
	private Set<Integer> selectList = new HashSet<>();

	
	public MyFriendSelectAdapter(List<MyGroupUser> list,Map<Long,MyGroupUser> groupUsers, Context context){
		this.list  = list;
		this.context = context;
		this.groupUsers = groupUsers;
		inflater = LayoutInflater.from(context);
		// Built once here from an empty map. notifyDataSetChanged clears the map and rebuilds both
		// together.
		ranklist = FriendUserRankUtil.toRankUserinfo(list, map);
		
	}

	@Override
	public int getCount() {
		return ranklist.size();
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
		RankFriend rank = ranklist.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_friend_item_select, null);
			holder.friend_item_group = (LinearLayout)convertView.findViewById(R.id.friend_item_group);
			holder.friend_item_group_tv = (TextView)convertView.findViewById(R.id.friend_item_group_tv);
			holder.friend_item_head = (ImageView) convertView.findViewById(R.id.friend_item_head);
			holder.friend_item_name = (TextView) convertView.findViewById(R.id.friend_item_name);
			holder.friend_item_signa = (TextView) convertView.findViewById(R.id.friend_item_signa);
			holder.friend_item_layout = convertView.findViewById(R.id.friend_item_layout);
			holder.friend_right_text_tv = (TextView)convertView.findViewById(R.id.friend_right_text_tv);
			holder.friend_item_check_cb = (CheckBox)convertView.findViewById(R.id.friend_item_check_cb);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		// The header with the section title shows only on rows flagged as the first of their
		// section.
		if(rank.isFirst){
			holder.friend_item_group.setVisibility(View.VISIBLE);
			holder.friend_item_group_tv.setText(ranklist.get(position).index);
		}else {
			holder.friend_item_group.setVisibility(View.GONE);
		}
		// 获取到当前对象
		MyGroupUser friend = rank.friend;

		holder.friend_item_name.setText(NameUtil.getName(friend));
		holder.friend_item_signa.setText(rank.friend.intro);
		// Members already in groupUsers can't be picked, so their checkbox is hidden and no
		// listener is set on it.
		if(groupUsers.containsKey(friend.friend_userid)){
			holder.friend_right_text_tv.setVisibility(View.VISIBLE);
			holder.friend_item_check_cb.setVisibility(View.GONE);
		}else {
			holder.friend_right_text_tv.setVisibility(View.GONE);
			holder.friend_item_check_cb.setVisibility(View.VISIBLE);
			holder.friend_item_check_cb.setTag(position);
			// The tag and this listener are set before setChecked. When setChecked fires on a
			// recycled box, the change therefore updates selectList for this row's position rather
			// than the one it showed before. The value it writes matches what is already stored.
			holder.friend_item_check_cb.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Integer item = (Integer) buttonView.getTag();
					if(isChecked){
						selectList.add(item);
					}else {
						selectList.remove(item);
					}
				}
			});
			holder.friend_item_check_cb.setChecked(selectList.contains(position));
		}
		holder.friend_item_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onItemClickListener!=null){
					// No AdapterView is passed and the id is always 0, so listeners must use the
					// position and read the row from getRanklist.
					onItemClickListener.onItemClick(null, v, position, 0);
				}
			}
		});

		return convertView;
	}
	
	
	/**
	 * Without a ListView, letter touches are ignored.
	 */
	public void setListView(ListView listView){
		this.listView = listView;
	}
	public void setSideBar(SideBar2 sideBar){
		this.sideBar = sideBar;
		sideBar.setOnTouchingLetterChangedListener(this);
	}
	public void setTextView(TextView textView){
		this.textView = textView;
	}
	
	public class Holder {
		// 组
		LinearLayout friend_item_group;
		TextView friend_item_group_tv;
		
		
		// 头像
		ImageView friend_item_head_border;
		ImageView friend_item_head;
		
		// 内容
		View friend_item_layout;
		TextView friend_item_name;
		TextView friend_item_signa;
		TextView friend_right_text_tv;
		
		CheckBox friend_item_check_cb;
	}

	/** 滑动到首字母 */
	@Override
	public void onTouchingLetterChanged(String title) {
		//先获取该索引对应的section
		if(listView!=null){
			if(map.containsKey(title)){
				listView.setSelection(map.get(title));
			}else {
				// With no exact match, the keys are sorted and compared by their first byte. With
				// keys A, C, F and title D, index 1 is chosen because C ≤ D < F, so the list jumps
				// to section C. A title below A picks A, and one above F falls through to the last
				// key, F.
				Object[] keys = map.keySet().toArray();
				Arrays.sort(keys);
				int total = keys.length;
				// An empty map means there are no sections, so nothing scrolls.
				if(total==0){
					return ;
				}
				byte char_title = title.getBytes()[0];
				int realIndex = 0;
				int i=0;
				for (i = 0; i < total; i++) {
					realIndex=i;
					byte char0 = ((String)keys[i]).getBytes()[0];
					if ((i == 0 && char0 >= char_title) || i==total-1) {
						// 第一个
						break;
					}
					byte char1 = ((String)keys[i+1]).getBytes()[0];
					if (char0 <= char_title && char1 > char_title) {
						// 中间
						break;
					}
				}
				Integer real_section = map.get(keys[realIndex]);
				listView.setSelection(real_section);
			}
		}
	}
	public void notifyDataSetChanged() {
		// The ranking and map are rebuilt on every call, and selections follow their friends.
		Set<Object> selectedIds = new HashSet<>();
		// Ids are read from the old ranklist before it is replaced, since the stored positions
		// only make sense against the ranking they came from.
		for (Integer pos : selectList) {
			selectedIds.add(ranklist.get(pos).friend.friend_userid);
		}
		map.clear();
		ranklist = FriendUserRankUtil.toRankUserinfo(list, map);
		// For example, friend 42 checked at position 5 moves to 6 when a new friend sorts before
		// it, and selectList becomes {6}. Selected friends no longer in the list drop out.
		selectList.clear();
		for (int i = 0; i < ranklist.size(); i++) {
			if (selectedIds.contains(ranklist.get(i).friend.friend_userid)) {
				selectList.add(i);
			}
		}
		super.notifyDataSetChanged();
	}

	public void setOnCurrentTalkbackStop(OnCurrentTalkbackStop onCurrentTalkbackStop){
		this.onCurrentTalkbackStop = onCurrentTalkbackStop;
	}
	

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public List<RankFriend> getRanklist() {
		return ranklist;
	}
	
	/**
	 * Returns the live set, so callers see later changes and can alter the selection directly.
	 */
	public Set<Integer> getSelectList() {
		return selectList;
	}

}
