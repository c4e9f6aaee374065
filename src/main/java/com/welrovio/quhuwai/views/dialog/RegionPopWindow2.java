/*
 * Shows a focusable popup list of four mode labels at a fixed top-left offset and passes row
 * clicks to a listener from the caller. It follows the same lifecycle as RegionPopWindow: the
 * Activity is stored on show before the window is built, an existing window is dismissed and
 * reused, and popupWindowDissmiss nulls it and restores the host window's alpha. Source values 2
 * and 3 pick the alternate background.
 */
package com.welrovio.quhuwai.views.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.tools.ToolUtil;
import com.welrovio.quhuwai.util.DensityUtils;

/**
 * 专辑馆 模式筛选
 * @类名: RegionPopWindow2
 */
public class RegionPopWindow2 {
	private PopupWindow popupWindow;
	private Activity context;
	/**
	 * Row positions index this array. For example, position 0 is "游记".
	 */
	private String strs2[] = new String[]{"游记","线路","达人","景点"};
	private int source;
	public RegionPopWindow2(int source){
		this.source = source;
	}
	public PopupWindow getPopWindow(AdapterView.OnItemClickListener onItemClickListener) {
		// Reuses a window that still exists without attaching the new listener.
		if (popupWindow != null) {
			popupWindow.dismiss();
			return popupWindow;
		} else {
			initPopuptWindow(onItemClickListener);
			return popupWindow;
		}

	}
	private void initPopuptWindow(AdapterView.OnItemClickListener onItemClickListener) {
		LayoutInflater layoutInflater = context.getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(R.layout.region_list_pop, null, false);
		// The size is 94 by 162 dip, converted by ToolUtil.dip2px, and true makes the window
		// focusable.
		popupWindow = new PopupWindow(popupWindow_view, ToolUtil.dip2px(context, 94), ToolUtil.dip2px(context, 162), true);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches the root view closes the popup and restores the window's
				// alpha.
				popupWindowDissmiss(); 
				return false;
			}
		});
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		
		
		LinearLayout layout = (LinearLayout)popupWindow_view.findViewById(R.id.bg_ln);
		if(source==2||source==3){
			layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.model_pop_bg_c));
		}else{
			layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.model_pop_bg));
			
		}
		
		
		
		ListView listView = (ListView)popupWindow_view.findViewById(R.id.listView1);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View conertView, ViewGroup parent) {
				// Builds a new TextView for every row and ignores conertView. Text size is 14,
				// with 8 dp top and 10 dp bottom padding.
				TextView tv = new TextView(context);
				tv.setTextSize(14);
				tv.setTextColor(Color.parseColor("#7b7b7b"));
				tv.setGravity(Gravity.CENTER);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, DensityUtils.dp2px(context, 8),0, DensityUtils.dp2px(context, 10));
				tv.setText(strs2[position]);
				return tv;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public int getCount() {
				return strs2.length;
			}
		});
		listView.setOnItemClickListener(onItemClickListener);
	}
	public void popupWindowDissmiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			
			WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
	        lp.alpha = 1f; 
	        context.getWindow().setAttributes(lp);
			
		}
	}
	public void showPopWindow(View view,AdapterView.OnItemClickListener onItemClickListener,Activity context,LinearLayout ll,int type) {
		this.context = context;
		getPopWindow(onItemClickListener);
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
        lp.alpha = 1f; 
        context.getWindow().setAttributes(lp);
        // Always placed 15 dp from the left and 58 dp from the top of ll's window; type has no
        // effect on placement.
        popupWindow.showAtLocation(ll, Gravity.LEFT | Gravity.TOP,DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 58));
	}
}
