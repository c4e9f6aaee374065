/*
 * Shows a club's home screen: a header with the club's profile and counts, and below it a
 * pull-to-refresh list of the club's activities fetched page by page. onCreate wires the views,
 * then initClubData loads the club; its callback fills the header, picks owner or visitor
 * controls, and starts page 1 through initItemActs. Pull gestures call initItemActs again, and its
 * callbacks post message 1 to mHandler to end the refresh animation. The shared list is given to
 * the adapter, so appends and removals show after notifyDataSetChanged. A registered broadcast and
 * a successful return from the edit screen both reload the club.
 */
package com.welrovio.quhuwai.activity.hwq;

import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.user.UpdateClubActivity;
import com.welrovio.quhuwai.adapter.ClubHomeListAdapter;
import com.welrovio.quhuwai.bean.ClubInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ClubBean;
import com.welrovio.quhuwai.bean.jsonObj.ClubInfoJSON;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.NetWorkUtils;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity handles clicks itself for the follow button and the owner's action-bar menu; other
 * views use their own listeners.
 */
public class ClupHomeActivity extends BaseActivity implements View.OnClickListener{
	private Context mcContext;
	/**
	 * Read from the launching intent under "clubBean"; only its club id is used, for the first
	 * load and for the publish screen.
	 */
	private ClubBean clubBean;
	/**
	 * Stays null until the first getClubInfo reply arrives, so code that reads its fields has to
	 * run after initClubData succeeds.
	 */
	private ClubInfo clubInfo;
	
	private PullToRefreshListView clup_home_list_view;
	/**
	 * Backing rows for the activity list; the adapter is built with this list and setList is
	 * called again with it after each page.
	 */
	private List<ClubListJson.Clubbeans> list = new ArrayList< ClubListJson.Clubbeans>();
	
	private ClubHomeListAdapter clubHomeListAdapter;
	
	private TextView add_or_del_my_fans;
	/**
	 * Page last requested; starts at 1, pull-down resets it and pull-up increments it before the
	 * request.
	 */
	private int pagenumber;
	/**
	 * True while the adapter shows delete controls on rows; toggled from the owner menu and
	 * cleared by the back key.
	 */
	private boolean isdelete;
	private LinearLayout actionbar_right_img;
	private RelativeLayout club_edit;
	/**
	 * Club profile view added as a list header in initView; initClubData's callback fills its
	 * child views.
	 */
	private View header;
	private LoginReceiver loginReceiver;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clup_home);
		
		
		mcContext=ClupHomeActivity.this;
		
		// getSerializableExtra gives back null when no extra exists, and initClubData reads its
		// club id right after this line.
		clubBean=(ClubBean) getIntent().getSerializableExtra("clubBean");		
		pagenumber=1;
		
		add_or_del_my_fans=(TextView) findViewById(R.id.add_or_del_my_fans);
		add_or_del_my_fans.setOnClickListener(this);
		
		actionbar_right_img=(LinearLayout) findViewById(R.id.actionbar_right_img);
		actionbar_right_img.setOnClickListener(this);
		
		// initView must run before initClubData, because the club callback uses header, club_edit
		// and the adapter that initView creates.
		initView();
		initClubData();
		// Any "android.refresh.data" broadcast reloads the club while the activity exists; the
		// matching unregister is in onDestroy.
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.refresh.data");
		registerReceiver(loginReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}
	private void initClubData(){
		// Stays 0 for a guest, so the request still goes out without a logged-in user.
		long muserid = 0;
		if (AppConfig.getUserInfo() !=null) {
			muserid=AppConfig.getUserInfo().getUser_id();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clubId", clubBean.getClub_id());
		params.put("userId", muserid);
		getResultByWebServiceNoCache("club", "getClubInfo", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						// Code 0 is a transport success; the server's own resultCode "0" is
						// checked next, and any other value shows the server message as a toast.
						if (result.getCode() == 0) {
							ClubInfoJSON clubInfoJson = JSON.parseObject(
									result.getMsg(), ClubInfoJSON.class);
							if (clubInfoJson.getResultCode().equals("0")) {
								if(clubInfoJson.getResultList()!=null && clubInfoJson.getResultList().size()>0){
									clubInfo=clubInfoJson.getResultList().get(0);
									
									ImageView clubimg=(ImageView) header.findViewById(R.id.clubimg);
									ImageView type_img=(ImageView) header.findViewById(R.id.type_img);
									
									TextView clubname=(TextView) header.findViewById(R.id.clubname);
									TextView context=(TextView) header.findViewById(R.id.context);
									
									TextView club_hd_number=(TextView) header.findViewById(R.id.club_hd_number);
									TextView club_bm_number=(TextView) header.findViewById(R.id.club_bm_number);
									TextView club_fx_number=(TextView) header.findViewById(R.id.club_fx_number);
									
									
									TextView fs_number=(TextView) header.findViewById(R.id.fs_number);
									
									if (AppConfig.getUserInfo() !=null) {
										// Only the club's owner gets the menu and the edit area
										// and loses the follow button; guests and other users get
										// the reverse.
										if(clubInfo.user_id==AppConfig.getUserInfo().getUser_id()){
											add_or_del_my_fans.setVisibility(View.GONE);
											actionbar_right_img.setVisibility(View.VISIBLE);
											club_edit.setVisibility(View.VISIBLE);
										}else{
											add_or_del_my_fans.setVisibility(View.VISIBLE);
											actionbar_right_img.setVisibility(View.GONE);
											club_edit.setVisibility(View.GONE);
										}
									}else{
										add_or_del_my_fans.setVisibility(View.VISIBLE);
										actionbar_right_img.setVisibility(View.GONE);
										club_edit.setVisibility(View.GONE);
									}
									
									
									
									imageLoader.displayImage(MyURL.getImageUrl(clubInfo.club_logo), clubimg, DisplayImageOptionsConstant.getOptions_square(mcContext));
									clubname.setText(clubInfo.club_name);
									context.setText(clubInfo.club_profile);
									
									club_hd_number.setText(clubInfo.actCnt+"");//活动
									club_bm_number.setText(clubInfo.signupCnt+"");
									club_fx_number.setText(clubInfo.shareCnt+"");
									
									fs_number.setText("粉丝："+clubInfo.club_member_cnt);
									// Types "1" to "9" each pick one icon; any other value leaves
									// type_img with the background it had.
									if(clubInfo.club_type.equals("1")){
										type_img.setBackgroundResource(R.drawable.driving);
									}else if(clubInfo.club_type.equals("2")){
										type_img.setBackgroundResource(R.drawable.hiking);
									}else if(clubInfo.club_type.equals("3")){
										type_img.setBackgroundResource(R.drawable.riding);
									}else if(clubInfo.club_type.equals("4")){
										type_img.setBackgroundResource(R.drawable.climb);
									}else if(clubInfo.club_type.equals("5")){
										type_img.setBackgroundResource(R.drawable.photo);
									}else if(clubInfo.club_type.equals("6")){
										type_img.setBackgroundResource(R.drawable.expand);
									}else if(clubInfo.club_type.equals("7")){
										type_img.setBackgroundResource(R.drawable.school);
									}else if(clubInfo.club_type.equals("8")){
										type_img.setBackgroundResource(R.drawable.parents);
									}else if(clubInfo.club_type.equals("9")){
										type_img.setBackgroundResource(R.drawable.other);
									}
									
									// caredFlg 0 shows the follow label and 1 the unfollow label;
									// other values keep the current text.
									if(clubInfo.caredFlg==0){
										add_or_del_my_fans.setText("关注");
									}else if(clubInfo.caredFlg==1){
										add_or_del_my_fans.setText("取消关注");
									}
									
									
									// Each club reload resets paging and replaces the rows, so a
									// reload after editing shows page 1 again.
									pagenumber=1;
									initItemActs(pagenumber, "first");
								}
							} else {
								T.showShort(mcContext, clubInfoJson
										.getMessage());
							}
						} else {
							T.showShort(mcContext, result.getMsg());
						}
					}
				});
	}
	
	
	/**
	 * type selects how a page is merged: "first" replaces the rows and notifies at once, "down"
	 * appends to the list that the pull-down just cleared, and "more" appends to the current rows.
	 * Only "down" and "more" finish through message 1, which also stops the refresh animation.
	 */
	public void initItemActs(int pageNO,final String type){
		Map<String, Object> params = new HashMap<String, Object>();
		// Needs clubInfo, so this method may only run after initClubData's callback has set it.
		params.put("itemId", clubInfo.club_id);
		params.put("methodFlg", 0);
		params.put("pageNo", pageNO);
		getResultByWebServiceNoCache("club", "getItemActs", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							ClubInfoJSON clubInfoJson = JSON.parseObject(
									result.getMsg(), ClubInfoJSON.class);
							if (clubInfoJson.getResultCode().equals("0")) {
								
								if(clubInfoJson.getResultList()!=null && clubInfoJson.getResultList().size()>0){
									
									// The same reply is parsed twice: as ClubInfoJSON to check the
									// code and emptiness, then as ClubListJson to get the rows.
									ClubListJson json=JSON.parseObject(result.getMsg(), ClubListJson.class);
									List<ClubListJson.Clubbeans> mlist=json.getResultList();
									if(type.equals("first")){
										list.clear();
										list.addAll(mlist);
										clubHomeListAdapter.setList(list);
										clubHomeListAdapter.notifyDataSetChanged();
									}else if(type.equals("down")){
										list.addAll(mlist);
										clubHomeListAdapter.setList(list);
										mHandler.sendEmptyMessageDelayed(1, 500);
									}else if(type.equals("more")){
										if(mlist.size()>0){
											list.addAll(mlist);
											clubHomeListAdapter.setList(list);
											mHandler.sendEmptyMessageDelayed(1, 500);
										}else{
											Toast.makeText(mcContext, "没有更多数据了", Toast.LENGTH_LONG).show();
											mHandler.sendEmptyMessageDelayed(1, 500);
										}
									}
								}else{
									// An empty page ends loading; only the "more" mode tells the
									// user that nothing is left.
									if(type.equals("more")){
										Toast.makeText(mcContext, "没有更多数据了", Toast.LENGTH_LONG).show();
									}
									mHandler.sendEmptyMessageDelayed(1, 500);
								}
							} else {
								// Undoes the increment made in onPullUpToRefresh, so the same page
								// is asked for again: if page 3 fails, pagenumber goes back to 2
								// and the next pull-up asks for 3 again.
								if(type.equals("more")){
									pagenumber--;
								}
								mHandler.sendEmptyMessageDelayed(1, 500);
							}
						} else {
							T.showShort(mcContext, result.getMsg());
							if(type.equals("more")){
								pagenumber--;
							}
							mHandler.sendEmptyMessageDelayed(1, 500);
						}
					}
				});
	}
	
	public void initView() {
		clup_home_list_view=(PullToRefreshListView) findViewById(R.id.clup_home_list_view);
		// The anonymous adapter adds a delete path: a row's delete action opens a confirm dialog,
		// and confirming calls delMyActivity with that row's position.
		clubHomeListAdapter=new ClubHomeListAdapter(list, mcContext){
			public void delActivity(final int position) {
				ConfirmDialog confirmDialog = new ConfirmDialog(mcContext);
				confirmDialog.setContent("确定删除活动?");
				confirmDialog.setButtonText("确定", "取消");
				confirmDialog.show();
				confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					
					@Override
					public void onConfirm() {
						delMyActivity(position);
					}
					
					@Override
					public void onCancel() {
						
					}
				});
				
			}

		};
		
		
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		// Passing the list view as parent with attachToRoot false lets the inflater read the
		// header's layout attributes without attaching it; addHeaderView attaches it below.
		header = this.getLayoutInflater().inflate(R.layout.clup_home_header_view, clup_home_list_view, false);
		
		
		
		club_edit=(RelativeLayout) header.findViewById(R.id.club_edit);
		club_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mcContext, UpdateClubActivity.class);
				intent.putExtra("clubInfo", clubInfo);
				// Request code 2 is matched in onActivityResult, which reloads the club when the
				// editor returns RESULT_OK.
				startActivityForResult(intent, 2);
				
			}
		});
		header.setLayoutParams(layoutParams);
		ListView lv = clup_home_list_view.getRefreshableView();
		// The header must be added before setAdapter so it scrolls with the rows and shifts item
		// positions.
		lv.addHeaderView(header);
		
		clup_home_list_view.setAdapter(clubHomeListAdapter);
		clup_home_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {		
				if(NetWorkUtils.isConnected(mcContext)){
					// Rows are cleared and shown empty before the request, and paging restarts at
					// page 1 in "down" mode.
					list.clear();
					clubHomeListAdapter.notifyDataSetChanged();
					pagenumber=1;
					initItemActs(pagenumber, "down");
				}else{
					Toast.makeText(mcContext, "您的网络连接不稳定，请检查您的网络设置", Toast.LENGTH_SHORT).show();
					// Without a network no request is made, so message 1 is posted directly to end
					// the pull animation.
					mHandler.sendEmptyMessageDelayed(1, 500);
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(NetWorkUtils.isConnected(mcContext)){
					// Incremented before the request; initItemActs decrements it again if this
					// page fails.
					pagenumber++;
					initItemActs(pagenumber, "more");
				}else{
					Toast.makeText(mcContext, "您的网络连接不稳定，请检查您的网络设置", Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(1, 500);
				}

			}
		});
		initPullToRefreshTexts();
		clubHomeListAdapter.notifyDataSetChanged();
		
		clup_home_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// HeaderViewListAdapter reports id -1 for header views, so taps on the header are
				// ignored.
				if(id!=-1){// 除去头部

					Intent intent=new Intent(mcContext, QuWanDetailsActivity.class);
					// Subtracts two so the list view's position points to the adapter row behind
					// the views ahead of the first activity, one of them the club header.
					intent.putExtra("act_id", clubHomeListAdapter.getList().get(position-2).getAct_id());
					startActivity(intent);
				}
			}
		});
		
		
	}
	
	

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 is sent 500 ms after a load ends; it stops the pull animation and then
				// redraws the rows.
				clup_home_list_view.onRefreshComplete();					
				clubHomeListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:		
			if (resultCode == RESULT_OK) {
				initClubData();
			}
			break;	
		}
	}
	
	/**
	 * The later per-call settings overwrite the first ones, so both ends end up showing the last
	 * refreshing label set here.
	 */
	private void initPullToRefreshTexts() {
		ILoadingLayout startLabels = clup_home_list_view
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = clup_home_list_view.getLoadingLayoutProxy(
				false, true);

		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		clup_home_list_view.getLoadingLayoutProxy(
				false, true).setPullLabel("上拉刷新...");
		clup_home_list_view.getLoadingLayoutProxy(
				false, true).setReleaseLabel("放开刷新...");
		clup_home_list_view.getLoadingLayoutProxy(
				false, true).setRefreshingLabel("正在加载...");

		clup_home_list_view.getLoadingLayoutProxy(
				true, false).setPullLabel("下拉刷新...");
		clup_home_list_view.getLoadingLayoutProxy(
				true, false).setReleaseLabel("放开刷新...");
		clup_home_list_view.getLoadingLayoutProxy(
				true, false).setRefreshingLabel("正在加载...");

		// BOTH enables pull-down reload and pull-up paging, which call the two listener methods
		// set in initView.
		clup_home_list_view.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_or_del_my_fans:
			if (AppConfig.getUserInfo()!=null) {
				// A logged-in tap does nothing until the club has loaded, because the request
				// needs clubInfo's id.
				if(clubInfo!=null){
					addOrDelMyFans();
				}	
			}else{
				startActivity(new Intent(mcContext,LoginActivity.class));		
			}
			
			break;
		case R.id.actionbar_right_img:

			SelectDialog selectDialog=new SelectDialog(mcContext);
			if(isdelete){
				selectDialog.setItem("发布公告", "取消删除公告");
			}else{
				selectDialog.setItem("发布公告", "删除公告");
			}
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
				
				@Override
				public void click(int item) {
					switch (item) {
					case 0:
						// Item 0 opens the publish screen for this club; item 1 flips delete mode
						// and redraws the rows so the adapter can show or hide the delete
						// controls.
						Intent intent=new Intent(mcContext, InitiatingActivity.class);
						intent.putExtra("clubid", clubBean.getClub_id());
						startActivity(intent);
						break;
					case 1:
						if(isdelete){
							isdelete=false;
						}else{
							isdelete=true;
						}
						clubHomeListAdapter.setIsdel(isdelete);
						clubHomeListAdapter.notifyDataSetChanged();
						break;
					}
					
				}
			});	
			break;
		}
	}
	private void addOrDelMyFans() {
		// The progress dialog opened here is closed at the end of the callback on every path.
		showProgressDialog("");
		Map<String, Object> params = new HashMap<String, Object>();					
		params.put("userId",AppConfig.getUserInfo().getUser_id());					
		params.put("caredId",clubInfo.club_id);
		params.put("type", 0);//0 俱乐部
		getResultByWebServiceNoCache("userFans", "addOrDelFans", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							BaseJsonObj baseJson = JSON.parseObject(
									result.getMsg(), BaseJsonObj.class);
							if (baseJson.getResultCode().equals("0")) {
								// The local flag and label flip only after the server confirms, so
								// a failed call keeps the old state.
								if(clubInfo.caredFlg==0){
									clubInfo.caredFlg=1;
									add_or_del_my_fans.setText("取消关注");
								}else if(clubInfo.caredFlg==1){
									clubInfo.caredFlg=0;
									add_or_del_my_fans.setText("关注");
								}
							} else {
								T.showShort(mcContext,
										baseJson.getMessage());
							}
						} else {
							T.showShort(mcContext,
									result.getMsg());
						}
						closeAlertDialog();
					}
				});
	}
	
	public void delMyActivity(final int position){
		// position indexes the adapter's list, the same list that is cut down at that position
		// once the server confirms.
		ClubListJson.Clubbeans actbean=clubHomeListAdapter.getList().get(position);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actId", actbean.getAct_id());
		getResultByWebServiceNoCache("huwaiq", "delActivity", params,
				new WebServiceCallBack() {

					@Override
					public void callBack(Result result) {
						if (result.getCode() == 0) {
							ClubInfoJSON clubInfoJson = JSON.parseObject(
									result.getMsg(), ClubInfoJSON.class);
							if (clubInfoJson.getResultCode().equals("0")) {		
								// The row is removed only on a confirmed delete; any other reply
								// leaves the list as it was.
								clubHomeListAdapter.getList().remove(position);
								clubHomeListAdapter.notifyDataSetChanged();
							} else {
								T.showShort(mcContext, clubInfoJson
										.getMessage());
							}
						} else {
							T.showShort(mcContext, result.getMsg());
						}

					}
				});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While delete mode is on, back leaves delete mode first; a second back finishes the
			// activity.
			if(isdelete){
				isdelete=false;
				clubHomeListAdapter.setIsdel(isdelete);
				clubHomeListAdapter.notifyDataSetChanged();
			}else{
				finish();
			}
		}
		return false;
	}
	
	
	
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both values of the "type" extra reload the club; getExtras and getString must both
			// give a value for this check to run.
			if(intent.getExtras().getString("type").equals("1")){
				initClubData();
			}else{			
				initClubData();
			}
		}
	}
}
