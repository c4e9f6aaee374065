/*
 * Fragment that shows the shared indents layout, with a MineIndentsAdapter built from the host
 * activity attached to its list; no data is requested here. Pull-to-refresh only writes a log line
 * and stops the spinner at once.
 */
package com.welrovio.quhuwai.activity.wzkj_m;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.adapter.MineIndentsAdapter;
import com.welrovio.quhuwai.views.RefreshListView2;

public class wzkj_m_f1 extends BaseFragmentV4
{
	private SwipeRefreshLayout mSwipe;
	private RefreshListView2 lv_indents;
	private MineIndentsAdapter adapter;
	private LinearLayout no_data_display;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the layout params of the root view are not applied; the
		// views must be looked up before initview runs.
		View view = inflater.inflate(R.layout.wz_mine_indents_vp, null);
		mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		lv_indents = (RefreshListView2) view.findViewById(R.id.lv_indents);
		no_data_display = (LinearLayout) view.findViewById(R.id.no_data_display);
		initview();
		return view;
	}
	
	
	private void initview()
	{
		mSwipe.setColorSchemeResources(android.R.color.background_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new OnRefreshListener()
		{
			public void onRefresh()
			{ // 仅结束刷新状态
				// Nothing is reloaded; logging and the immediate stop make up the whole handler.
				Log.e("1111","wewrqrqewqweqweqweqweqw");
				mSwipe.setRefreshing(false);
			}
		});
		adapter = new MineIndentsAdapter(getActivity());
		lv_indents.setAdapter(adapter);
	}
}
