/*
 * Shows a focusable popup list of six region names near the top of a given layout and hands row
 * clicks to a listener from the caller. The source value passed to the constructor chooses the
 * background drawable, and the type passed to showPopWindow chooses right-aligned or centered
 * placement. The Activity is stored on each show and is used for inflating, sizing and setting
 * window alpha, so it must be set before the window is built. Dismissal resets the host window's
 * alpha to 1 and nulls the popup, so the next show rebuilds it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.tools.ToolUtil;
import com.welrovio.quhuwai.util.DensityUtils;

/**
 * 区域 筛选的
 * @类名: RegionPopWindow
 */
public class RegionPopWindow {
	
	private PopupWindow popupWindow;
	private Activity context;
	/**
	 * Rows appear in this order, and the listener's position indexes this array. For example,
	 * position 2 is "华东".
	 */
	private String strs[] = new String[]{"西南","西北","东北","华东","华南","华北"};
	
	
	private int source;//页面来源 确定样式
	
	public RegionPopWindow(int source){
		this.source = source;
	}
	
	public PopupWindow getPopWindow(AdapterView.OnItemClickListener onItemClickListener) {
		// A window that still exists is dismissed and returned unchanged, and the new listener is
		// not applied to it.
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
		popupWindow = new PopupWindow(popupWindow_view, ToolUtil.dip2px(context, 120), ToolUtil.dip2px(context, 250), true);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupWindowDissmiss();
				return false;
			}
		});
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		
		//设置背景
		LinearLayout layout = (LinearLayout)popupWindow_view.findViewById(R.id.bg_ln);
		// Only source 2 uses the alternate background; every other value gets the default one.
		if(source==2){
			layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.model_pop_bg_c));
		}else{
			layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.model_pop_bg));
		}
		
		
		
		
		ListView listView = (ListView)popupWindow_view.findViewById(R.id.listView1);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View conertView, ViewGroup parent) {
				// Each call builds a new centered TextView with 8 dp top and 10 dp bottom padding
				// and ignores conertView.
				TextView tv = new TextView(context);
				tv.setTextSize(16);
				tv.setTextColor(Color.parseColor("#7b7b7b"));
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, DensityUtils.dp2px(context, 8),0, DensityUtils.dp2px(context, 10));
				tv.setText(strs[position]);
				return tv;
			}
			@Override
			public long getItemId(int position) {
				// getItemId and getItem carry no data, so the click listener has to rely on
				// position.
				return 0;
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public int getCount() {
				return strs.length;
			}
		});
		listView.setOnItemClickListener(onItemClickListener);
	}

	public void popupWindowDissmiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			
			// Restores full opacity of the host Activity window when the popup closes.
			WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
	        lp.alpha = 1f; 
	        context.getWindow().setAttributes(lp);
			
		}
	}
	
	/**
	 * 显示
	 * @param view
	 * @param onItemClickListener
	 * @param context
	 * @param ll 对哪个控件进行依赖
	 * @param type
	 */
	public void showPopWindow(View view,AdapterView.OnItemClickListener onItemClickListener,Activity context,RelativeLayout ll,int type) {
		this.context = context;
		getPopWindow(onItemClickListener);
		// Sets the host window's alpha to 1 before showing, so the window is not dimmed.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
        lp.alpha = 1f; 
        context.getWindow().setAttributes(lp);
        // Type 3 pins the popup to the top right of ll's window. Any other type centers it
        // horizontally. Both placements sit 68 dp below the top.
        if(type==3){
        	popupWindow.showAtLocation(ll, Gravity.RIGHT | Gravity.TOP, 0, DensityUtils.dp2px(context, 68));
        }else{
        	popupWindow.showAtLocation(ll, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DensityUtils.dp2px(context, 68));
        }
	}
	
}
