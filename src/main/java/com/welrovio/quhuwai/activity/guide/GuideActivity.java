/*
 * Decides at launch whether to show the guide pages or a brief splash. It compares the installed
 * version name with the one saved under "APP_VERSION_KEY". If they match, it hides the pager and,
 * once resumed, opens MainActivity after one second. Otherwise it saves the new version and an
 * "isFirst" flag, then shows three guide fragments with a dot indicator that follows the selected
 * page. The activity finishes itself when stopped.
 */
package com.welrovio.quhuwai.activity.guide;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.main.MainActivity;
import com.welrovio.quhuwai.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
	
	private ViewPager mViewPager;
	private PackageInfo packageInfo = null;
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private LinearLayout id_viewpager_select_layout = null;
	
	private List<ImageView> mBtns = new ArrayList<ImageView>();
	
	/**
	 * True only when the guide pages are shown; false selects the timed splash path in onResume.
	 */
	private boolean isFrist = false;//不是第一次使用	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			GuideActivity.this.startActivity(new Intent(GuideActivity.this,MainActivity.class));
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guide_activity);
		
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		mViewPager = (ViewPager)findViewById(R.id.id_viewpager);
		id_viewpager_select_layout = (LinearLayout)findViewById(R.id.id_viewpager_select_layout);
		
		// With nothing saved, the default "V1.0" is compared, so the guide appears unless the
		// installed version name is exactly that.
		String version = (String) SPUtil.getData(getApplicationContext(), "APP_VERSION_KEY", "V1.0");
		if(packageInfo != null && version.equals(packageInfo.versionName) ){			
			mViewPager.setVisibility(View.GONE);
			id_viewpager_select_layout.setVisibility(View.GONE);
			isFrist = false;
		}else{
			
			isFrist = true;
			SPUtil.saveData(getApplicationContext(), "APP_VERSION_KEY", packageInfo.versionName);
			SPUtil.saveData(getApplicationContext(), "isFirst", true);

			initDatas();
			
			mViewPager.setAdapter(mAdapter);
			// A limit of 2 keeps all three pages alive from any position.
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.setCurrentItem(0);
			mViewPager.addOnPageChangeListener(this);
			
			// 选中
	        ImageView btn2 = (ImageView) findViewById(R.id.id_viewpager_1);
	        ImageView btn3 = (ImageView) findViewById(R.id.id_viewpager_2);
	        ImageView btn4 = (ImageView) findViewById(R.id.id_viewpager_3);
	        
	        // Dot order matches the fragment order, so a page position indexes its own dot.
	        mBtns.add(btn2);
	        mBtns.add(btn3);
	        mBtns.add(btn4);
		}
	}
	
	private void initDatas(){
		
		GuideTwofragment mYDTwofragment = new GuideTwofragment();
		GuideThreefragment mYDThreefragment = new GuideThreefragment();

		GuideFourfragment mYDFourfragment = new GuideFourfragment();
		
		mTabs.add(mYDTwofragment);
		mTabs.add(mYDThreefragment);
		mTabs.add(mYDFourfragment);
				
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// Returns 0 once finish has set mTabs to null.
				return mTabs == null ? 0 : mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}
		};
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Only on the splash path: the splash icon is shown, and MainActivity is started after
		// 1000 ms.
		if(!isFrist){
			Message m = new Message();
			m.what = 0;
			handler.sendMessageDelayed(m, 1000);
			
			findViewById(R.id.splash_icon_iv).setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing once another screen covers this one keeps it out of the back stack.
		finish();
	}
	
	@Override
	public void finish() {
		// Drops the fragment list before finishing; getCount reports 0 afterwards.
		if(mTabs != null){
			mTabs.clear();
			mTabs = null;
		}		
		super.finish();
	}

	@Override
	public void onPageSelected(int position) {
		// Every dot is reset to the unselected image before the selected page's dot is marked.
		for(int i = 0 ; i < mBtns.size() ; i++){
			mBtns.get(i).setImageResource(R.drawable.yindao_dot2);
		}
		mBtns.get(position).setImageResource(R.drawable.yindao_dot);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
