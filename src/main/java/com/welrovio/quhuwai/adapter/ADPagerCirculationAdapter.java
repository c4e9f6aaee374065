/*
 * Supplies a pager with a fixed 50 pages drawn cyclically from one list of views, so page p shows
 * view p modulo the list size. instantiateItem attaches that view to the container and returns the
 * view itself as the page key, which isViewFromObject matches by identity. destroyItem detaches
 * the same view again.
 */
package com.welrovio.quhuwai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welrovio.quhuwai.views.IconPagerAdapter;

import java.util.List;

/**
 * 
 * @Description: 主页-首页广告Pager适配器
 *
 */
@Deprecated
public class ADPagerCirculationAdapter extends PagerAdapter implements IconPagerAdapter{
	/**
	 * Views are kept by reference and reused for every page that maps onto them, so one view can
	 * serve several positions.
	 */
	private List<View> objects;

	public ADPagerCirculationAdapter(List<View> argObjects) {
		this.objects=argObjects;
	}
	
	// Fixed page count; pages map onto the views in a cycle
	@Override
    public int getCount() {
        return 50;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
    	int p=position%objects.size();
    	View v = objects.get(p);
        container.removeView(v);
        
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// With 3 views, page 49 gives 49 % 3 = 1, the second view; an empty list makes this modulo
    	// throw ArithmeticException.
    	int p=position%objects.size();
    	View v = objects.get(p);
        // A view may still be attached from another position that maps onto it, and addView
        // rejects a child that already has a parent, so it is detached first.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        container.addView(v);
        return v;
    }
    
    @Override
	public int getIconResId(int index) {
		// Returns 0 for every index.
		return 0;
	}
}
