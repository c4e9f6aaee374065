/*
 * Manages offline city maps through the map SDK's MKOfflineMap, on two ViewPager pages: one to
 * browse and search cities and start downloads, and one to manage existing downloads.
 * upDataDownLoad rebuilds the shared download state (userDownList, currentDownList, overDownList
 * and the cityID-keyed MKOUEmap) from the SDK. Every adapter reads that state, so each start,
 * pause, remove or progress event calls upDataDownLoad and then notifies the adapters. initView
 * must run before initOffLineMap, because initOffLineMap notifies adapters that initView creates.
 * The activity is also the SDK listener, and onGetOfflineMapState drives refreshes while downloads
 * run.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.LocationCallBack;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.util.ViewPagerRadioButtonAdapter;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.helper.LocationHelper;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线地图的管理界面
 */
public class MapOfflineActivity extends BaseActivity implements MKOfflineMapListener {

	private ViewPager map_offline_vp; 						//离线地图的游览器
	private RadioGroup title_rg;							//条目选择
	private ViewPagerRadioButtonAdapter viewPagerRadioButtonAdapter;	//游览器和条目选择关联
	private LayoutInflater inflater;						//加载xml文件生成view
	/**
	 * Pages the two inflated views held in views; page index 1 is the download manager, which the
	 * city click listeners switch to.
	 */
	private ADPagerAdapter pagerAdapter;
	private EditText editcity;								//城市搜索框
	private ExpandableListView cityListView;				//所有城市列表
	private ExpandableListView offline_search_lv;			//搜索的结果列表
	private ExpandableListView downLoadListView;			//下载列表
	private View offline_search_nodata_tv;					//没有结果的提示信息
	
	private MyExpendableAdapter expendableAdapter;			//城市列表的适配器
	private MyExpendableAdapter searchAdapter;				//搜索列表的适配器
	private ManageListAdapter manageListAdapter;			//下载管理的适配器
	
	/**
	 * Created and initialised in initOffLineMap; every search, start, pause, remove and status
	 * query goes through this one instance.
	 */
	private MKOfflineMap offlineMap ;
	
	/**
	 * Filled in order by initPager1, then initPager2, so index 0 is the city page and index 1 is
	 * the manager page.
	 */
	private List<View> views = new ArrayList<View>();
	
	/**
	 * Formats megabyte sizes with exactly one decimal and at least one integer digit, e.g.
	 * 1,572,864 bytes / 1048576 = 1.5 gives "1.5".
	 */
	private static DecimalFormat nformat = new DecimalFormat("#0.0");
	
	/**
	 * searchAdapter and the search list listeners hold this same list reference, so it is only
	 * changed in place with clear/addAll and never reassigned.
	 */
	private ArrayList<MKOLSearchRecord> searchCityList = new ArrayList<MKOLSearchRecord>();
	/**
	 * Laid out as one current-city slot at index 0, then the hot cities, then all cities; the keys
	 * in cityListTitle depend on this order.
	 */
	private ArrayList<MKOLSearchRecord> cityList = new ArrayList<MKOLSearchRecord>();
	/**
	 * Maps a group position in cityList to the section header drawn above that row; positions
	 * without a key show no header.
	 */
	private Map<Integer, String> cityListTitle = new HashMap<Integer, String>();
	
	/**
	 * A copy of the SDK's full update info, split below into currentDownList (every status except
	 * 4) and overDownList (status 4).
	 */
	private ArrayList<MKOLUpdateElement> userDownList = new ArrayList<MKOLUpdateElement>();
	private ArrayList<MKOLUpdateElement> currentDownList = new ArrayList<MKOLUpdateElement>();
	private ArrayList<MKOLUpdateElement> overDownList = new ArrayList<MKOLUpdateElement>();
	/**
	 * The manager list's two group headers; its length fixes the group count at two, and index 0
	 * pairs with currentDownList.
	 */
	private String [] downTitles = {"正在下载","已下载"};
	/**
	 * Lets city rows and click handlers tell in constant time whether a city ID already has a
	 * download entry, whatever its status.
	 */
	private Map<Integer, MKOLUpdateElement> MKOUEmap = new HashMap<Integer, MKOLUpdateElement>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offmap_main);
		// initView must come first, because initOffLineMap calls notifyDataSetChanged on adapters
		// created there.
		initView();
		initOffLineMap();
	}
	
	private void initOffLineMap(){
		// 初始化离线地图
		offlineMap = new MKOfflineMap();
		// Registers this activity as the MKOfflineMapListener, so download events arrive in
		// onGetOfflineMapState.
		offlineMap.init(MapOfflineActivity.this);
		
		ArrayList<MKOLSearchRecord> hotcitylist = offlineMap.getHotCityList();
		ArrayList<MKOLSearchRecord> allcitylist = offlineMap.getOfflineCityList();
		cityListTitle.put(0 ,"当前城市");
		cityListTitle.put(1 ,"热门城市");
		// The "all cities" header goes right after the hot cities, e.g. with 5 hot cities at
		// positions 1..5, the full list starts at key 6.
		cityListTitle.put(hotcitylist.size() + 1 ,"全部城市");
		
		// A placeholder for the located city keeps index 0 occupied until the location callback
		// replaces it.
		MKOLSearchRecord currentcity = new MKOLSearchRecord();
		currentcity.cityName = "未知";
		
		cityList.add(currentcity);
		cityList.addAll(hotcitylist);
		cityList.addAll(allcitylist);
		
		// Fills MKOUEmap before the first draw, so already-downloaded cities show their status
		// instead of a download icon.
		upDataDownLoad();
		
		expendableAdapter.notifyDataSetChanged();
		manageListAdapter.notifyDataSetChanged();
		
		// Fires after the list is first shown; onFail does nothing, so the placeholder stays on
		// failure.
		LocationHelper.instance().getLocation(new LocationCallBack() {
			
			@Override
			public void onSuccess(BDLocation location) {
				ArrayList<MKOLSearchRecord> currentcity2 = offlineMap.searchCity(location.getCity());
				// set() rather than add(), so the hot and full lists keep their indexes and the
				// header keys in cityListTitle stay aligned. A located city the search doesn't
				// know (null or empty result) leaves the slot at "未知".
				if (currentcity2 != null && currentcity2.size() != 0) {
					cityList.set(0, currentcity2.get(0));
					expendableAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFail(int code) {
				
			}
		});
		
	}
	
	/**
	 * 更新下载列表
	 */
	private void upDataDownLoad(){
		// Rebuilds all download state from scratch; if the SDK returns null, every list and the
		// map end up empty.
		ArrayList<MKOLUpdateElement> updateInfo = offlineMap.getAllUpdateInfo();
		userDownList.clear();
		if (updateInfo != null)
			userDownList.addAll(updateInfo);
		
		MKOUEmap.clear();
		currentDownList.clear();
		overDownList.clear();
		// Each entry is indexed by cityID, so a city appearing twice keeps only the last entry in
		// MKOUEmap but appears in both split lists.
		for(MKOLUpdateElement mkolUpdateElement : userDownList){
			MKOUEmap.put(mkolUpdateElement.cityID, mkolUpdateElement);
			// Status 4 is the one the code labels 已下载; every other status, including errors,
			// counts as in progress.
			if (mkolUpdateElement.status == 4)
				overDownList.add(mkolUpdateElement);
			else
				currentDownList.add(mkolUpdateElement);
		}
	}
	
	private void initView(){
		map_offline_vp = (ViewPager) findViewById(R.id.map_offline_vp);
		
		title_rg = (RadioGroup) findViewById(R.id.title_rg);
		
		// Keeps the pager page and the two title radio buttons in step.
		viewPagerRadioButtonAdapter = new ViewPagerRadioButtonAdapter(
				map_offline_vp, title_rg , R.id.title_radioButton1 ,R.id.title_radioButton2);
		
		inflater = getLayoutInflater();
		initPager1();
		initPager2();
		// Built after both initPager calls, so the adapter sees both pages.
		pagerAdapter = new ADPagerAdapter(views);
		map_offline_vp.setAdapter(pagerAdapter);
	}
	
	/**
	 * 查找城市和查找列表
	 */
	private void initPager1(){
		View view = inflater.inflate(R.layout.offmappage1, null);
		editcity = (EditText) view.findViewById(R.id.editcity);
		offline_search_lv = (ExpandableListView) view.findViewById(R.id.offline_search_lv);
		offline_search_nodata_tv = view.findViewById(R.id.offline_search_nodata_tv);
		// The search list uses isSearch true, which hides section headers, since cityListTitle
		// positions only fit cityList.
		searchAdapter = new MyExpendableAdapter(searchCityList, true);
		offline_search_lv.setAdapter(searchAdapter);
		
		views.add(view);
		
		cityListView = (ExpandableListView) view.findViewById(R.id.offexpendlistview);
		// isSearch false makes this adapter draw the cityListTitle headers at their group
		// positions.
		expendableAdapter = new MyExpendableAdapter(cityList, false);
		cityListView.setAdapter(expendableAdapter);
		
		editcity.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the box hides both the result list and the no-result hint, which
				// uncovers the full city list.
				if(TextUtils.isEmpty(s)){
					offline_search_lv.setVisibility(View.GONE);
					offline_search_nodata_tv.setVisibility(View.GONE);
				}else{
					offline_search_lv.setVisibility(View.VISIBLE);
					// Searches on every keystroke; a null or empty result empties searchCityList
					// and shows the no-result hint.
					List<MKOLSearchRecord> searchdata = offlineMap.searchCity(s.toString());
					if (searchdata != null && searchdata.size() != 0) {
						searchCityList.clear();
						searchCityList.addAll(searchdata);
						offline_search_nodata_tv.setVisibility(View.GONE);
					}else{
						searchCityList.clear();
						offline_search_nodata_tv.setVisibility(View.VISIBLE);
					}
					searchAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Each listener is bound to the list its ExpandableListView shows, so group and child
		// positions index the right records.
		cityListView.setOnChildClickListener(new cityListChildClickListener(cityList));
		cityListView.setOnGroupClickListener(new cityListClickListener(cityList));
		offline_search_lv.setOnChildClickListener(new cityListChildClickListener(searchCityList));
		offline_search_lv.setOnGroupClickListener(new cityListClickListener(searchCityList));
	}
	
	private void initPager2(){
		 View view = inflater.inflate(R.layout.managepage2, null);
		 views.add(view);
		 
		 downLoadListView = (ExpandableListView) view.findViewById(R.id.offmanagelistview);
		 manageListAdapter = new ManageListAdapter();
		 downLoadListView.setAdapter(manageListAdapter);
		 
		 // Expands both manager groups at once, since group 0 has no working collapse control: its
		 // header is a Button that may have height 0.
		 for (int i=0; i < manageListAdapter.getGroupCount(); i++) {   
			   downLoadListView.expandGroup(i);  
			  }  
	}
	
	/**
	 * Writes a status label for a download entry; isClick adds a "tap to act" hint for paused (3)
	 * and network-error (6) states, and any other unlisted status leaves the text unchanged.
	 */
	private void changeStatusWithTextView(TextView textView , MKOLUpdateElement mkolUpdateElement , boolean isClick){
		switch (mkolUpdateElement.status) {
		case 1:
			textView.setText("下载进度(" + mkolUpdateElement.ratio + "%)");
			break;
		case 2:
			textView.setText("等待下载");
			break;
		case 3:
			if (isClick)
				textView.setText("已暂停,点击开始");
			else
				textView.setText("已暂停");
			break;
		case 4:
			textView.setText("已下载");
			break;
		case 6:
			if (isClick)
				textView.setText("网络异常,点击重试");
			else
				textView.setText("网络异常");
			break;
		default:

			break;
		}
	}
	
	/**
	 * Maps a download status to the short label shown on city rows; statuses 5 to 8 all read 下载失败.
	 */
	private static Map<Integer, String> stateMap = new HashMap<Integer, String>();

	static {
		stateMap.put(1, "正在下载");
		stateMap.put(4, "已下载");
		stateMap.put(3, "已暂停");
		stateMap.put(2, "等待下载");
		stateMap.put(0, "未知错误");
		stateMap.put(7, "下载失败");
		stateMap.put(5, "下载失败");
		stateMap.put(6, "下载失败");
		stateMap.put(8, "下载失败");
	};
	
	/**
	 * Shows a list of city records as groups, with each record's childCities as children, and
	 * marks cities already present in MKOUEmap.
	 */
	class MyExpendableAdapter extends BaseExpandableListAdapter{

		private ArrayList<MKOLSearchRecord> cityList = new ArrayList<MKOLSearchRecord>();
		private boolean isSearch;
		
		public MyExpendableAdapter(ArrayList<MKOLSearchRecord> data , boolean isSearch) {
			// Stores the caller's list reference rather than a copy, so in-place edits to cityList
			// or searchCityList show after notifyDataSetChanged.
			cityList = data;
			this.isSearch = isSearch;
		}

		@Override
		public int getGroupCount() {
			return cityList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Records with null childCities count as having no children, so they cannot expand.
			ArrayList<MKOLSearchRecord> childCities = cityList.get(groupPosition).childCities;
			return childCities != null ? childCities.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return cityList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return cityList.get(groupPosition).childCities;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view;
			Holder holder;
			if(null == convertView){
				view = inflater.inflate(R.layout.offgroup_item, null);
				TextView offline_item_name  = (TextView) view.findViewById(R.id.offline_item_name);
				ImageView offline_item_down_btn  = (ImageView) view.findViewById(R.id.offline_item_down_btn);
				TextView offline_item_down_status_tv  = (TextView) view.findViewById(R.id.offline_item_down_status_tv);
				TextView offline_item_size  = (TextView) view.findViewById(R.id.offline_item_size);
				TextView offline_item_title_name  = (TextView) view.findViewById(R.id.offline_item_title_name);
				holder = new Holder();
				holder.offline_item_name = offline_item_name;
				holder.offline_item_down_btn = offline_item_down_btn;
				holder.offline_item_down_status_tv = offline_item_down_status_tv;
				holder.offline_item_size = offline_item_size;
				holder.offline_item_title_name = offline_item_title_name;
				
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (Holder) convertView.getTag();
			}
			
			MKOLSearchRecord mkolSearchRecord = cityList.get(groupPosition);
			
			holder.offline_item_name.setText(mkolSearchRecord.cityName);

			// A city with a download entry shows its status label and size instead of the download
			// button.
			if (MKOUEmap.containsKey(mkolSearchRecord.cityID)) {
				holder.offline_item_down_btn.setVisibility(View.GONE);
				holder.offline_item_down_status_tv.setVisibility(View.VISIBLE);
				holder.offline_item_down_status_tv.setText(stateMap.get(MKOUEmap.get(mkolSearchRecord.cityID).status));
				holder.offline_item_size.setVisibility(View.VISIBLE);
				// Bytes become megabytes with one decimal, e.g. 10,485,760 / 1048576 gives
				// "10.0M".
				holder.offline_item_size.setText(nformat.format(mkolSearchRecord.size / (1024f * 1024f)) + "M");
			} else {
				holder.offline_item_down_btn.setVisibility(View.VISIBLE);
				holder.offline_item_down_status_tv.setVisibility(View.GONE);
				// A record with sub-cities (such as a province) shows an arrow and no size, since
				// a click expands it instead of downloading.
				if(mkolSearchRecord.childCities != null && mkolSearchRecord.childCities.size() != 0){
					holder.offline_item_down_btn.setBackgroundResource(R.drawable.arrow);
					holder.offline_item_size.setVisibility(View.GONE);
				}else{
					holder.offline_item_down_btn.setBackgroundResource(R.drawable.dow_01);
					holder.offline_item_size.setVisibility(View.VISIBLE);
					holder.offline_item_size.setText( nformat.format(mkolSearchRecord.size / (1024f * 1024f)) + "M");
				}
			}
			
			if (isSearch){
				holder.offline_item_title_name.setVisibility(View.GONE);
			}else{
				// Only positions that are keys in cityListTitle get a header, e.g. 0, 1 and
				// hot-list size + 1.
				if (cityListTitle.containsKey(groupPosition)) {
					holder.offline_item_title_name.setVisibility(View.VISIBLE);
					holder.offline_item_title_name.setText(cityListTitle.get(groupPosition));
				}else{
					holder.offline_item_title_name.setVisibility(View.GONE);
				}
			}
			
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view ;
			ChildHolder holder;
			if (null == convertView){
				view = inflater.inflate(R.layout.offgroup_item, null);
				TextView offline_item_name  = (TextView) view.findViewById(R.id.offline_item_name);
				// Indents child rows by 8dp, so sub-cities read as nested under their group.
				offline_item_name.setPadding(DensityConstant.getInstance().getDp8(MapOfflineActivity.this), 0, 0, 0);
				ImageView offline_item_down_btn  = (ImageView) view.findViewById(R.id.offline_item_down_btn);
				TextView offline_item_down_status_tv  = (TextView) view.findViewById(R.id.offline_item_down_status_tv);
				TextView offline_item_size  = (TextView) view.findViewById(R.id.offline_item_size);
				View offline_item_title_name  = view.findViewById(R.id.offline_item_title_name);
				offline_item_title_name.setVisibility(View.GONE);
				holder = new ChildHolder();
				holder.offline_item_name = offline_item_name;
				holder.offline_item_down_btn = offline_item_down_btn;
				holder.offline_item_down_status_tv = offline_item_down_status_tv;
				holder.offline_item_size = offline_item_size;
				
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ChildHolder) view.getTag();
			}
			// Safe to index here because getChildrenCount returns 0 when childCities is null, so
			// no child views are asked for then.
			MKOLSearchRecord mkolSearchRecord = cityList.get(groupPosition).childCities.get(childPosition);
			holder.offline_item_name.setText(mkolSearchRecord.cityName);
			
			if (MKOUEmap.containsKey(mkolSearchRecord.cityID)) {
				holder.offline_item_down_btn.setVisibility(View.GONE);
				holder.offline_item_down_status_tv.setVisibility(View.VISIBLE);
				holder.offline_item_down_status_tv.setText(stateMap.get(MKOUEmap.get(mkolSearchRecord.cityID).status));
			} else {
				holder.offline_item_down_btn.setVisibility(View.VISIBLE);
				holder.offline_item_down_status_tv.setVisibility(View.GONE);
			}
			
			// Child rows always show the size, whether or not the city is downloaded.
			holder.offline_item_size.setText(nformat.format(mkolSearchRecord.size / (1024f * 1024f)) + "M");
			
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		class Holder{
			TextView offline_item_name;
			ImageView offline_item_down_btn;
			TextView offline_item_down_status_tv;
			TextView offline_item_size;
			TextView offline_item_title_name;
		}
		class ChildHolder{
			TextView offline_item_name;
			ImageView offline_item_down_btn;
			TextView offline_item_down_status_tv;
			TextView offline_item_size;
		}
		
	}
	
	class cityListChildClickListener implements OnChildClickListener{

		List<MKOLSearchRecord> list;
		
		public cityListChildClickListener(List<MKOLSearchRecord> searchs) {
			list = searchs;
		}
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Resolves the clicked sub-city from the list this listener was built with, not from
			// the adapter.
			MKOLSearchRecord offLineMapObj = list.get(groupPosition).childCities.get(childPosition);
			// Only leaf cities start a download; a sub-city that has its own children is ignored.
			if(offLineMapObj.childCities == null || offLineMapObj.childCities.size() == 0){
				if (MKOUEmap.containsKey(offLineMapObj.cityID)){
					// An already-listed city opens the manager page instead of starting a second
					// download.
					map_offline_vp.setCurrentItem(1);
				}else{
					offlineMap.start(offLineMapObj.cityID);
					T.showShort(MapOfflineActivity.this, "正在下载:" + offLineMapObj.cityName);
					// Refreshes state right after start, so the row switches from the button to a
					// status label and the city appears under the in-progress group.
					upDataDownLoad();
					expendableAdapter.notifyDataSetChanged();
					manageListAdapter.notifyDataSetChanged();
					searchAdapter.notifyDataSetChanged();
				}
			}
			// Returning true consumes the click, so the list does no default child handling.
			return true;
		}
		
	}
	
	class cityListClickListener implements OnGroupClickListener{

		List<MKOLSearchRecord> list;
		
		public cityListClickListener(List<MKOLSearchRecord> searchs) {
			list = searchs;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			MKOLSearchRecord offLineMapObj = list.get(groupPosition);
			if(offLineMapObj.childCities == null || offLineMapObj.childCities.size() == 0){
				if (MKOUEmap.containsKey(offLineMapObj.cityID)){
					map_offline_vp.setCurrentItem(1);
				}else{
					// A non-positive cityID is treated as an unresolved current-city slot, so no
					// download is started.
					if (offLineMapObj.cityID <= 0){
						T.showShort(MapOfflineActivity.this, "定位失败");
						return false;
					}
					offlineMap.start(offLineMapObj.cityID);
					T.showShort(MapOfflineActivity.this, "正在下载:" + offLineMapObj.cityName);
					upDataDownLoad();
					expendableAdapter.notifyDataSetChanged();
					manageListAdapter.notifyDataSetChanged();
					searchAdapter.notifyDataSetChanged();
				}
			}
			// Returning false lets ExpandableListView expand or collapse groups that have
			// childCities.
			return false;
		}
		
	}
	
	/**
	 *  下载管理的适配器
	 *
	 */
	class ManageListAdapter extends BaseExpandableListAdapter{

		/**
		 * Encodes the one manager row whose action bar is open as childPosition * 10 +
		 * groupPosition, with -1 for none, e.g. child 3 in group 1 gives 31.
		 */
		private int openView = -1;
		
		public ManageListAdapter() {
			
		}
		
		@Override
		public int getGroupCount() {
			return downTitles.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 lists downloads in progress and group 1 lists finished ones (status 4).
			return groupPosition == 0 ? currentDownList.size() : overDownList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return downTitles[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupPosition == 0 ? currentDownList.get(childPosition) : overDownList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			Button view = new Button(MapOfflineActivity.this);
			view.setText(downTitles[groupPosition]);
			// The header is half of the 50dp density value tall.
			view.setHeight(DensityConstant.getInstance().getDp50(MapOfflineActivity.this) / 2);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(DensityConstant.getInstance().getDp8(MapOfflineActivity.this), 0, 0, 0);
			view.setBackgroundResource(R.color.gray);
			view.setTextColor(getResources().getColor(R.color.theme_blue_no));
			// Collapses the in-progress header to zero height when nothing is downloading, so only
			// the finished section shows.
			if (groupPosition == 0 && currentDownList.size() == 0)
				view.setHeight(0);
			return view;
		}
		/**
		 * Shared by every getChildView call and reassigned on each one; the button listener below
		 * copies it into its own field when it is created.
		 */
		Holder holder = null;
		class Holder {
			TextView offline_map_down_cityname;
			TextView offline_map_down_citysize;
			TextView offline_map_down_state;
			ProgressBar offline_progressBar1;
			View offline_map_down_lookmap_btn;
			View offline_map_down_item_ll;
			View offline_map_down_delete_btn;
			View offline_map_down_btn_ll;
			Button offline_map_down_down_btn;
		}
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The group chooses which split list the child position indexes.
			ArrayList<MKOLUpdateElement> list = groupPosition == 0 ? currentDownList : overDownList;
			final MKOLUpdateElement mkolUpdateElement = list.get(childPosition);
			
			View view;
			if (convertView != null) {
				view = convertView;
				holder = (Holder)convertView.getTag();
			} else {
				view = inflater.inflate(R.layout.offline_map_down_item, null);
				TextView offline_map_down_cityname;
				TextView offline_map_down_citysize;
				TextView offline_map_down_state;
				ProgressBar offline_progressBar1;
				View offline_map_down_lookmap_btn;
				View offline_map_down_item_ll;
				View offline_map_down_delete_btn;
				View offline_map_down_btn_ll;
				Button offline_map_down_down_btn;
				offline_map_down_cityname = (TextView) view.findViewById(R.id.offline_map_down_cityname);
				offline_map_down_citysize = (TextView) view.findViewById(R.id.offline_map_down_citysize);
				offline_map_down_state = (TextView) view.findViewById(R.id.offline_map_down_state);
				offline_progressBar1 = (ProgressBar) view.findViewById(R.id.offline_progressBar1);
				offline_map_down_lookmap_btn = view.findViewById(R.id.offline_map_down_lookmap_btn);
				offline_map_down_item_ll = view.findViewById(R.id.offline_map_down_item_ll);
				offline_map_down_delete_btn = view.findViewById(R.id.offline_map_down_delete_btn);
				offline_map_down_btn_ll = view.findViewById(R.id.offline_map_down_btn_ll);
				offline_map_down_down_btn = (Button) view.findViewById(R.id.offline_map_down_down_btn);
				holder = new Holder();
				holder.offline_map_down_cityname = offline_map_down_cityname;
				holder.offline_map_down_citysize = offline_map_down_citysize;
				holder.offline_map_down_state = offline_map_down_state;
				holder.offline_progressBar1 = offline_progressBar1;
				holder.offline_map_down_lookmap_btn = offline_map_down_lookmap_btn;
				holder.offline_map_down_item_ll = offline_map_down_item_ll;
				holder.offline_map_down_delete_btn = offline_map_down_delete_btn;
				holder.offline_map_down_btn_ll = offline_map_down_btn_ll;
				holder.offline_map_down_down_btn = offline_map_down_down_btn;
				view.setTag(holder);
				
			}
			holder.offline_map_down_cityname.setText(mkolUpdateElement.cityName);
			// Adds 512 before integer division to round to the nearest megabyte, e.g. 3,145,728 +
			// 512 bytes gives 3M.
			holder.offline_map_down_citysize.setText((mkolUpdateElement.serversize + 512) / (1024 * 1024) + "M");
			changeStatusWithTextView(holder.offline_map_down_state, mkolUpdateElement , false);
			// Rows are recycled, so visibility is set in both branches to avoid a reused row
			// keeping another row's open action bar.
			if (openView == childPosition * 10 + groupPosition)
				holder.offline_map_down_btn_ll.setVisibility(View.VISIBLE);
			else
				holder.offline_map_down_btn_ll.setVisibility(View.GONE);
			holder.offline_map_down_item_ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the open row closes it; tapping any other row moves the single open
					// slot there, so at most one action bar is open at a time.
					if (openView >= 0){
						if (openView != childPosition * 10 + groupPosition){
							openView = childPosition * 10 + groupPosition;
							notifyDataSetChanged();
						}else{
							openView = -1;
							notifyDataSetChanged();
						}
					}else{
						openView = childPosition * 10 + groupPosition;
						notifyDataSetChanged();
					}
				}
			});
			
			holder.offline_map_down_lookmap_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the download's centre point, so the map screen opens on that city.
					Intent intent = new Intent(MapOfflineActivity.this,MapExamineActivity.class );
					intent.putExtra("lati",mkolUpdateElement.geoPt.latitude);
					intent.putExtra("longi",mkolUpdateElement.geoPt.longitude);
					startActivity(intent);
				}
			});
			
			// Decides whether the action button is enabled; only waiting (status 2) and finished
			// (status 4) leave it disabled.
			boolean isClick = false;
			
			switch (mkolUpdateElement.status) {
			case 1:
				holder.offline_map_down_down_btn.setText("暂停下载");
				holder.offline_progressBar1.setVisibility(View.VISIBLE);
				holder.offline_progressBar1.setProgress(mkolUpdateElement.ratio);
				isClick = true;
				break;
			case 2:
				holder.offline_map_down_down_btn.setText("等待下载");
				holder.offline_progressBar1.setVisibility(View.GONE);
				break;
			case 3:
				holder.offline_map_down_down_btn.setText("开始下载");
				isClick = true;
				holder.offline_progressBar1.setVisibility(View.GONE);
				break;
			case 4:
				holder.offline_map_down_down_btn.setText("下载更新");
				holder.offline_progressBar1.setVisibility(View.GONE);
				break;
			default:
				isClick = true;
				holder.offline_map_down_down_btn.setText("重新下载");
				holder.offline_progressBar1.setVisibility(View.GONE);
				break;
			}
			if (isClick){
				holder.offline_map_down_down_btn.setEnabled(true);
				holder.offline_map_down_down_btn.setBackgroundResource(R.drawable.selector_comment_blue_btn);
				holder.offline_map_down_down_btn.setOnClickListener(new OnClickListener() {
					// Keeps the holder current at bind time, because the adapter-level holder
					// field changes with each later getChildView call.
					Holder h = holder;
					
					@Override
					public void onClick(View v) {
						
						// Reads the status at click time from the captured element: status 1
						// pauses, and every other reachable status starts or restarts the download
						// by city ID.
						switch (mkolUpdateElement.status) {
						case 1:
							h.offline_map_down_down_btn.setText("暂停下载");
							offlineMap.pause(mkolUpdateElement.cityID);
							break;
						case 3:
							h.offline_map_down_down_btn.setText("开始下载");
							offlineMap.start(mkolUpdateElement.cityID);
							break;
						case 4:
							h.offline_map_down_down_btn.setText("下载更新");
							offlineMap.start(mkolUpdateElement.cityID);
							break;
						default:
							h.offline_map_down_down_btn.setText("重新下载");
							offlineMap.start(mkolUpdateElement.cityID);
							break;
						}
						
						// Refreshes the state after the SDK call, so the row can move between
						// groups and its label and button can change.
						upDataDownLoad();
						manageListAdapter.notifyDataSetChanged();
						expendableAdapter.notifyDataSetChanged();
						searchAdapter.notifyDataSetChanged();
					}
				});
			}else{
				holder.offline_map_down_down_btn.setEnabled(false);
				holder.offline_map_down_down_btn.setBackgroundResource(R.drawable.shape_comment_5dp_blue_no);
			}
				
				
			holder.offline_map_down_delete_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes the city's offline data; after the refresh it disappears from the
					// manager and its city row shows the download button again.
					offlineMap.remove(mkolUpdateElement.cityID);	
					upDataDownLoad();
					manageListAdapter.notifyDataSetChanged();
					expendableAdapter.notifyDataSetChanged();
					searchAdapter.notifyDataSetChanged();
				}
			});
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
	}

	@Override
	public void onGetOfflineMapState(int type, final int state) {
		// Only type 0 is handled; for it the state argument is used as the city ID passed to
		// getUpdateInfo.
		switch (type) {
		case 0:
			// Used directly as an object, so this branch needs getUpdateInfo to return an entry
			// for the reported ID.
			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
			L.i("当前下载进度======" + update.ratio);
			//处理下载进度更新提示
			if(update.ratio == 100){
				//下载完毕
				doInBackgroud(new Runnable() {
					
					@Override
					public void run() {
						// Waits 300 ms inside the doInBackgroud runnable before refreshing, then
						// hands the refresh to doInForeground, which notifies all three adapters.
						SystemClock.sleep(300);
						
						doInForeground(new Runnable() {
							
							@Override
							public void run() {
								upDataDownLoad();
								manageListAdapter.notifyDataSetChanged();
								expendableAdapter.notifyDataSetChanged();
								searchAdapter.notifyDataSetChanged();
							}
						});
					}
				});
			}else{
				//下载中
				upDataDownLoad();
				// While progress is below 100, only the manager list is refreshed, so city rows
				// keep their label until completion or another action.
				manageListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
}
