/*
 * Receives Baidu navigation route-planning callbacks. On success it opens BNavigatorActivity from
 * the stored activity and passes the route node in the intent extras. On failure it shows a toast
 * on that activity.
 */
package com.welrovio.quhuwai.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.activity.tools.BNavigatorActivity;

/** 
 * 类描述：导航引擎初始化成功，跳转到导航页面
 */
public class BaiDuRoutePlanListener implements BaiduNaviManager.RoutePlanListener{

	private BNRoutePlanNode mBNRoutePlanNode = null;
	private Activity fromActivity = null;
	
	/**
	 * Extras key for the route node; the receiving activity must read the node back under this
	 * same key.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	/**
	 * 初始化
	 * @param node  BNRoutePlanNode:创建实时导航节点
	 * @param _fromActivity  发起跳转的activity
	 */
	public BaiDuRoutePlanListener(BNRoutePlanNode node, Activity _fromActivity) {
		mBNRoutePlanNode = node;
		fromActivity = _fromActivity;
	}

	/**
	 * 跳转至导航模块
	 * Title:onJumpToNavigator
	 */
	public void onJumpToNavigator() {
		Intent intent = new Intent(fromActivity, BNavigatorActivity.class);
		Bundle bundle = new Bundle();
		// The node is passed as a Serializable extra in a Bundle, so the navigator screen gets it
		// through its intent.
		bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
		intent.putExtras(bundle);
		fromActivity.startActivity(intent);
	}
	
	/**
	 * 导航引擎初始化失败
	 * Title:onRoutePlanFailed
	 */
	public void onRoutePlanFailed() {
	     T.showToastMsgText(fromActivity, "百度导航引擎初始化失败");
	}
}
