/*
 * Hosts a ViewPager whose pages come from fragmentList, which holds one ActFargment, shown through
 * a FragmentStatePagerAdapter on the child fragment manager. The ActFargment is loaded with
 * initItemActs(1, "first") after the view is created and again each time page 0 is selected.
 * onCreateView must build fragmentList and actFargment before the adapter is attached and before
 * onViewCreated runs, since both read them. currenttab records the pager's current page after each
 * adapter update.
 */
package com.welrovio.quhuwai.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.activity.quxun.ActFargment;

import java.util.ArrayList;
import java.util.List;

public class QXFragment extends BaseFragmentV4 implements View.OnClickListener {

    private   List<Fragment>  fragmentList;
    private   ViewPager   viewPager;
    private   Button   main_qx_hd_btn;
    private   Button    main_qx_zx_btn;
    private   ActFargment  actFargment;

    /**
     * A value of -1 means no page has been recorded yet.
     */
    int   currenttab=-1;
    
    @Override
    public  void   onCreate(Bundle   savedInstanceState){
    	super.onCreate(savedInstanceState);
    	
    }
    
    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View hwq_fragment = inflater.inflate(R.layout.main_qx_fragment, null);
    	// Consume clicks on the title bar
    	hwq_fragment.findViewById(R.id.hwt_title).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
    	
    	main_qx_hd_btn = (Button)hwq_fragment.findViewById(R.id.main_qx_hd_btn);
    	main_qx_zx_btn = (Button)hwq_fragment.findViewById(R.id.main_qx_zx_btn);
    	
    	// A new list and a new ActFargment are made on every view creation, so the adapter always
    	// indexes the current view's page.
    	fragmentList = new ArrayList<Fragment>();
    	actFargment = new ActFargment();
    	fragmentList.add(actFargment);
    	
    	main_qx_hd_btn.setOnClickListener(this);
    	main_qx_zx_btn.setOnClickListener(this);
    	
    	viewPager = (ViewPager)hwq_fragment.findViewById(R.id.my_quxun_fragement);
    	// The child manager nests the page fragments under this fragment, so they follow its
    	// lifecycle.
    	FragmentManager fragmentManager = getChildFragmentManager();
    	viewPager.setAdapter(new MyFrageStatePagerAdapter(fragmentManager));
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				// With one page, selecting it again calls initItemActs(1, "first") again.
				if (pos==0) {
					actFargment.initItemActs(1, "first");
				}
			
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    	
    	return hwq_fragment;  
    }
    
    
    
    /**
     * getItem and getCount read fragmentList directly, so the list must be filled before
     * setAdapter is called.
     */
    class MyFrageStatePagerAdapter extends  FragmentStatePagerAdapter{

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
		/**
		 * This runs after the pager commits page changes. With currenttab at -1, the first update
		 * sets it to 0.
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			int pos = viewPager.getCurrentItem();
			if (pos!=currenttab) {
				currenttab = viewPager.getCurrentItem();
			}
			
		}
    	
    	
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs after onCreateView has returned, so actFargment is already set here. This call
		// makes the first load.
		actFargment.initItemActs(1, "first");
	}





	@Override
	public void onClick(View v) {
	}
    
	
}
