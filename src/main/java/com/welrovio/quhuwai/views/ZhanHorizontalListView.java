/*
 * Places every item view an adapter produces side by side in a horizontal LinearLayout, with no
 * view recycling; each setAdapter call rebuilds the row from scratch.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.adapter.HoribleListNewViewAdapter;

/** 
 * 类描述：自己封装的横向listview
 */
public class ZhanHorizontalListView extends LinearLayout{
  
	private Context mContext;
	
	public ZhanHorizontalListView(Context context) {
		super(context);
	}
	    
	/** 
	 * 创建一个新的实例 ZhanHorizontalListView. 
	 * @param context
	 * @param attrs 
	 */
	public ZhanHorizontalListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
    
	public void setAdapter(HoribleListNewViewAdapter adapter) {
		// Removes earlier children so a repeated call replaces the row instead of appending to it.
		this.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No recycled view or parent is passed, so each item view is requested afresh.
			View view = adapter.getView(i, null, null);
			setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT) ;
			addView(view, lp);
		}
	}
}
