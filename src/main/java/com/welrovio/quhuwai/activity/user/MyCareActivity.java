/*
 * Shows the users that a given user follows and lets the viewer remove follows. The "userId" extra
 * picks whose list "getCaredList" loads (page 1, group 0), and the results are appended to the
 * users list shared with MyCareAdapter. The edit button toggles the adapter's delete mode.
 * Deleting a row asks for confirmation, calls "delCared" for the logged-in user, and removes the
 * matching entry locally.
 */
package com.welrovio.quhuwai.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.MyCareAdapter;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.MyFansOrCareJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.SideBar;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCareActivity extends BaseActivity implements View.OnClickListener{

	private ListView fans_lv_list;
	/**
	 * The adapter renders these lists directly, so changing users and calling notifyDataSetChanged
	 * updates the screen.
	 */
	List<UserInfo> users=new ArrayList<UserInfo>();
	List<UserInfo> clubs=new ArrayList<UserInfo>();
	private MyCareAdapter myCareAdapter;
	private TextView actionbar_right;
	private long userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fans);
		((TextView)findViewById(R.id.actionbar_title)).setText("我的关注");
		// Defaults to 0 when the extra is absent.
		userId=getIntent().getLongExtra("userId", 0);
		initView();
		getData();
	}
	private void initView() {
		actionbar_right=(TextView) findViewById(R.id.actionbar_right);
		actionbar_right.setText("编辑");
		actionbar_right.setVisibility(View.VISIBLE);
		actionbar_right.setOnClickListener(this);
		fans_lv_list = (ListView) findViewById(R.id.fans_lv_list);
		View no_data_layout_ll=findViewById(R.id.no_data_layout_ll);
		// The no-data layout is shown whenever the adapter is empty.
		fans_lv_list.setEmptyView(no_data_layout_ll);
		myCareAdapter = new MyCareAdapter(users, this, clubs);
		fans_lv_list.setAdapter(myCareAdapter);
		myCareAdapter.setListView(fans_lv_list);
		SideBar sb=(SideBar)findViewById(R.id.left_slider);
		myCareAdapter.setSideBar(sb);
		fans_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows below clubs.size() belong to clubs and are ignored here; the others map
				// into getRanklist shifted by the club count, so with 2 clubs, position 5 opens
				// ranklist entry 3.
				if(position>=clubs.size()){
					UserInfo userInfo=myCareAdapter.getRanklist().get(position-clubs.size()).userinfo;
					Intent intent=new Intent(MyCareActivity.this, UserInfoHWTActivity.class);
					intent.putExtra("userId", userInfo.getUser_id());
					startActivity(intent);
				}
			}
		});
		myCareAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
			
			@Override
			public void onItemDelete(int item) {
				// The index from the adapter is used directly as a getRanklist index by
				// delConcern.
				delConcern(item);
			}
		});
	}
	private void getData() {
		showProgressDialog("加载中...");
		WebserviceParam param = new WebserviceParam(10000, "userFans", "getCaredList",
				new String[] { "userId","pageNo","groupId" }, new Object[] { userId,1,0});
		getResultByWebService(param, new WebServiceCallBack() {
					@Override
					public void callBack(Result result) {
						// Only the transport code is checked before parsing, and the progress
						// dialog is closed whatever the result.
						if (result.getCode() == 0) {
							MyFansOrCareJson care=JSON.parseObject(result.getMsg(), MyFansOrCareJson.class);
							for(UserInfo info:care.getResultList()){
								users.add(info);
							}
							myCareAdapter.notifyDataSetChanged();
						}
						closeAlertDialog();
					}
				});

	}
	private void delConcern(final int item) {
		ConfirmDialog dialog=new ConfirmDialog(this);
		dialog.setButtonText("删除", "取消");
		dialog.setContent("是否删除对:"+NameUtil.getName(myCareAdapter.getRanklist().get(item).userinfo)+" 的关注?");
		dialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
			
			@Override
			public void onConfirm() {
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("userId", AppConfig.getUserInfo().getUser_id());
				// Captured as final so the callback can find the row by id after the network call
				// returns.
				final long user_id= myCareAdapter.getRanklist().get(item).userinfo.getUser_id();
				params.put("caredId", user_id);
				getResultByWebService("userFans", "delCared", params, new WebServiceCallBack() {
					
					@Override
					public void callBack(Result result) {
						if(result.getCode()==0){
							BaseJsonObj resultJson= JSON.parseObject(result.getMsg(), BaseJsonObj.class);
							if("0".equals(resultJson.getResultCode())){
								for(UserInfo userinfo:users){
									if(userinfo.getUser_id()==user_id){
										// The loop breaks right after the removal, so iteration
										// never continues over the changed list and no
										// ConcurrentModificationException is thrown.
										users.remove(userinfo);
										break;
									}
								}
								myCareAdapter.notifyDataSetChanged();
							}
							// The server's message is shown whether resultCode signals success or
							// failure.
							T.showShort(MyCareActivity.this, resultJson.getMessage());
						}else{
							T.showShort(MyCareActivity.this, result.getMsg());
						}
					}
				});
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right:
			// Flips delete mode; the label reads "编辑" when leaving delete mode and "完成" when
			// entering it.
			boolean isdelete=myCareAdapter.isDelete();
			myCareAdapter.setDelete(!isdelete);
			if(isdelete){
				actionbar_right.setText("编辑");
			}else{
				actionbar_right.setText("完成");
			}
			myCareAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
