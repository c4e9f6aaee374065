/*
 * Fragment that inflates the shared indents layout and sets up its pull-to-refresh control; no
 * adapter is attached and no data is loaded, so the list starts empty. A refresh gesture just
 * stops the spinner at once.
 */
package com.welrovio.quhuwai.activity.wzkj_m;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseFragmentV4;
import com.welrovio.quhuwai.views.RefreshListView;

public class wzkj_m_f4 extends BaseFragmentV4
{

	private SwipeRefreshLayout mSwipe;
	private RefreshListView lv_indents;
	private LinearLayout no_data_display;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent; the refresh control must be looked up here before initview
		// configures it.
		View view = inflater.inflate(R.layout.wz_mine_indents_vp, null);
		mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		lv_indents = (RefreshListView) view.findViewById(R.id.lv_indents);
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
				// Nothing is reloaded; the gesture ends at once.
				mSwipe.setRefreshing(false);
			}
		});
	}
}
