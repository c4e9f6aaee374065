package com.welrovio.quhuwai.activity.wzkj_m;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.adapter.MineIndentsAdapter2;
import com.welrovio.quhuwai.util.DensityUtils;
import com.welrovio.quhuwai.views.RefreshListView2;
import com.welrovio.quhuwai.views.ViewpagerSlidingTab;

import java.util.ArrayList;

/**
 * Order screen with five tab pages and a pull-to-refresh list. The title bar button switches
 * between organizer and participant mode.
 */
public class wzkj_m_2 extends BaseActivity implements View.OnClickListener{
	private ViewpagerSlidingTab pagertab;
	private ViewPager vp_indents;
	private RefreshListView2 list_indents;
	private ArrayList<Fragment> fragmentList;
	private BaseAdapter baseAdapter;
	
	//pager导航位置标识
	int currenttab=-1;
	
	private SwipeRefreshLayout mSwipe;
	private TextView actionbar_right;
	/**
	 * All five tabs use the same fragment class. Each one's position matches its title in strs.
	 */
	private wzkj_m_f1 fargment1,fargment2,fargment3,fargment4,fargment5;
	private LinearLayout ll_indents,ll_indents1;
	private String[] strs;
	
	//记录当前是否为组织者，默认为组织者为true
	private boolean isactor = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_mine_indents);
		initview();
	}
	
	
	
	private void setup(){
		pagertab.tabTextSize=DensityUtils.dp2px(this,14.0F);
		pagertab.tabTextColor=Color.parseColor("#4a4a4a");
		// The indicator and the selected tab use the same fully opaque color (alpha 0xff).
		pagertab.indicatorColor=0xff5dadf7;
		pagertab.selectColor=0xff5dadf7;
		pagertab.tabPadding=DensityUtils.dp2px(this,16.0F);
	}

	private void initview() {
		fragmentList=new ArrayList<>();
		
		fargment1=new wzkj_m_f1();
		fargment2=new wzkj_m_f1();
		fargment3=new wzkj_m_f1();
		fargment4=new wzkj_m_f1();
		fargment5=new wzkj_m_f1();
		
		fragmentList.add(fargment1);
		fragmentList.add(fargment2);
		fragmentList.add(fargment3);
		fragmentList.add(fargment4);
		fragmentList.add(fargment5);
		
		// Read by position in getPageTitle, so it must keep the same length and order as
		// fragmentList.
		strs=new String[]{"全部","待出行","已出行","退款单","待评价"};
		
		actionbar_right = (TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setOnClickListener(this);
		ll_indents=(LinearLayout) findViewById(R.id.ll_indents);
		ll_indents1=(LinearLayout) findViewById(R.id.ll_indents1);
		list_indents=(RefreshListView2) findViewById(R.id.list_indents);
		//选择当前显示模式
		if(isactor){
			actionbar_right.setText("我是组织者");
			ll_indents.setVisibility(View.VISIBLE);
			ll_indents1.setVisibility(View.GONE);
		}else{
			actionbar_right.setText("我是参与者");
			ll_indents.setVisibility(View.GONE);
			ll_indents1.setVisibility(View.VISIBLE);
		}
		//下拉刷新组件
		mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
		//下拉刷新标头颜色设置
		mSwipe.setColorSchemeResources(android.R.color.background_dark,  
                android.R.color.holo_green_light,  
                android.R.color.holo_orange_light,  
                android.R.color.holo_red_light);
		//下拉刷新监听
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {  
            @Override
            public void onRefresh() {  
            	// Only redraws the adapter's current data, then stops the spinner.
            	baseAdapter.notifyDataSetChanged();
            	Log.e("sadad", "adsdsdsdsdsdsdsdsdsdsdsdsdsdsdsdsdsdsdsdsdsdsdsdsds");
            	mSwipe.setRefreshing(false);  
            }  
        });
		
		pagertab = (ViewpagerSlidingTab) findViewById(R.id.pagertab);
		// Must run after pagertab is found, so the style fields are set before the pager is bound.
		setup();
		vp_indents = (ViewPager) findViewById(R.id.vp_indents);
		FragmentManager fragmentManager = getSupportFragmentManager();
		vp_indents.setAdapter(new FragmentAdapter(fragmentManager));
		pagertab.setViewPager(vp_indents);
		pagertab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		//listview加载数据
		
		//获取数据源
		baseAdapter=new MineIndentsAdapter2(this);
		list_indents.setAdapter(baseAdapter);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击切换模式
		case R.id.actionbar_right:
			// Flips the mode and applies the same label and visibility rules as initview.
			isactor=!isactor;
			if(isactor){
				actionbar_right.setText("我是组织者");
				ll_indents.setVisibility(View.VISIBLE);
				ll_indents1.setVisibility(View.GONE);
			}else{
				actionbar_right.setText("我是参与者");
				ll_indents.setVisibility(View.GONE);
				ll_indents1.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Hands out the prebuilt fragments from fragmentList rather than creating new ones.
	 */
	class FragmentAdapter extends FragmentPagerAdapter{
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return strs[position];
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
		
	}

}
