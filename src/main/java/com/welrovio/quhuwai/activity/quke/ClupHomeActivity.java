/*
 * Shows a club's home screen: a list header with the club's logo, name, profile, counters, type
 * icon, certification badge and follow button, above a paged list of the club's activities. Club
 * details come either from a ClubBean2 passed in the intent or from the "getClubInfo" call in
 * initClubData. Either way initheaderView fills the header and then asks initItemActs for
 * activities, which share the list field with the adapter. Pull-to-refresh reloads page 1 and
 * load-more requests the next page. The club's own user gets a menu to edit the club, start an
 * activity or toggle delete mode; other users get a follow toggle backed by "addOrDelFans". An
 * "android.refresh.data" broadcast and an OK result for request code 2 both refetch the club
 * details.
 */
package com.welrovio.quhuwai.activity.quke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.login.LoginActivity;
import com.welrovio.quhuwai.activity.quwan.InitiatingActivity;
import com.welrovio.quhuwai.activity.quwan.QuWanDetailsActivity;
import com.welrovio.quhuwai.adapter.ClubHomeListAdapter;
import com.welrovio.quhuwai.bean.ClubBean2;
import com.welrovio.quhuwai.bean.ClubInfo;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.ClubInfoJSON;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson;
import com.welrovio.quhuwai.bean.jsonObj.ClubListJson.Clubbeans;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.RefreshListView;
import com.welrovio.quhuwai.views.RefreshListView.MyOnLoadListener;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog.OnBtnClickListener;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClupHomeActivity extends BaseActivity implements OnClickListener {
	private Context mcContext;
	private RefreshListView clup_home_list_view;
	private ImageView add_or_del_my_fans;
	private ClubHomeListAdapter clubHomeListAdapter;
	/**
	 * Backing data handed to the adapter: cleared and refilled for "first" and "down" loads,
	 * appended to for "more" loads.
	 */
	private List<Clubbeans> list = new ArrayList<Clubbeans>();
	private View header; 
	private LinearLayout actionbar_right_img;
	/**
	 * Null until the intent or a getClubInfo response supplies it; initheaderView, initItemActs
	 * and the menu actions all dereference it, so they only run once it is set.
	 */
	private ClubBean2 clubBean;
	/**
	 * Id sent to getClubInfo; defaults to 0 when the intent has no "clubId", and is replaced by
	 * the bean's user_id when a bean is passed.
	 */
	private long clubId;
	/**
	 * Page number for the next activity request; starts at 1, reset to 1 on pull-to-refresh,
	 * incremented on load-more.
	 */
	private int pagenumber;
	/**
	 * Delete mode for the activity rows; toggled from the owner menu, cleared by the back key, and
	 * pushed into the adapter with setIsdel.
	 */
	private boolean isdelete;
	private LoginReceiver loginReceiver;
	private SwipeRefreshLayout mSwipe;
	private ImageView iv_userrz;
	/**
	 * Certification flag from the intent; initheaderView checks it after the bean's own flag, so
	 * it wins when both are "0" or "4".
	 */
	private String is_auth; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clup_home);
		mcContext = this;
		clubBean = (ClubBean2) getIntent().getSerializableExtra("clubBean");
		clubId = getIntent().getLongExtra("clubId", 0);
		is_auth=getIntent().getStringExtra("is_auth");
		pagenumber = 1;
 		actionbar_right_img = (LinearLayout) findViewById(R.id.actionbar_right_img);
		actionbar_right_img.setOnClickListener(this);
		// initView must run before initheaderView, because it inflates the header view that
		// initheaderView reads from.
		initView();
		// With a bean the header can be drawn at once; without one the header and list wait for
		// the getClubInfo response.
		if (clubBean != null) {
			clubId = clubBean.getUser_id();
			initheaderView();
			initItemActs(pagenumber, "first");
		} else {
			initClubData();
		}
		// Registered here and unregistered in onDestroy, so the screen refetches club data
		// whenever "android.refresh.data" is broadcast while it exists.
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.refresh.data");
		registerReceiver(loginReceiver, intentFilter);
	}
	

	/**
	 * Either value of the "type" extra leads to initClubData, so every matching broadcast rebuilds
	 * the header and reloads the activity list.
	 */
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getExtras().getString("type").equals("1")){
				initClubData();
			}else{
				initClubData();
			}
		}
	}
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}
  /**
   * Fetches club details for clubId on behalf of the logged-in user, or user id 0 when nobody is
   * logged in. On success the first ClubInfo is copied into a new ClubBean2 and initheaderView
   * redraws the header, which in turn reloads activities. An empty result list changes nothing;
   * error codes and messages are shown as a short toast.
   */
  private void initClubData(){
	        long muserid=0;
	    	if(AppConfig.getUserInfo()!=null)
				 muserid=AppConfig.getUserInfo().getUser_id();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("clubId", clubId);
			params.put("userId", muserid); 
			getResultByWebServiceNoCache("club", "getClubInfo", params,
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								ClubInfoJSON clubInfoJson = JSON.parseObject(
										result.getMsg(), ClubInfoJSON.class);
								if (clubInfoJson.getResultCode().equals("0")) {
									if (clubInfoJson.getResultList() != null&&clubInfoJson.getResultList().size()>0) {
										ClubInfo clubInfo=clubInfoJson.getResultList().get(0);
										clubBean=new ClubBean2();
										clubBean.setClub_name(clubInfo.club_name);
										clubBean.setUser_id(clubInfo.user_id);
										clubBean.setClub_logo(clubInfo.club_logo);
										clubBean.setClub_type(clubInfo.club_type);
										clubBean.setClub_profile(clubInfo.club_profile);
										clubBean.setClub_member_cnt(clubInfo.club_member_cnt);
										clubBean.setPraiseCnt(clubInfo.praiseCnt);
										clubBean.setActCnt(clubInfo.actCnt);
										clubBean.setShareCnt(clubInfo.shareCnt);
										clubBean.setCaredFlg(clubInfo.caredFlg);
										clubBean.setSignupCnt(clubInfo.signupCnt);
										initheaderView();
									}
								}else{
								    T.showShort(mcContext, clubInfoJson.getMessage());
								}
							} else {
								T.showShort(mcContext, result.getMsg());
							}
						}
					});	
  }
	/**
	 * Looks up the header's views on each call, binds listeners and fills every field from
	 * clubBean, then starts an activity load in "first" mode with the current pagenumber.
	 */
	public void initheaderView(){ 
		add_or_del_my_fans = (ImageView) header
					.findViewById(R.id.add_or_del_my_fans);
			add_or_del_my_fans.setOnClickListener(this); 
			ImageView clubimg= (ImageView) header.findViewById(R.id.clubimg); 
		    ImageView type_img= (ImageView) header.findViewById(R.id.type_img); 
		    TextView  clubname=(TextView)header.findViewById(R.id.clubname);
		    TextView  context=(TextView)header.findViewById(R.id.context);
		    TextView  club_hd_number=(TextView)header.findViewById(R.id.club_hd_number);
		    TextView  club_bm_number=(TextView)header.findViewById(R.id.club_bm_number);
		    TextView  club_fx_number=(TextView)header.findViewById(R.id.club_fx_number);
		   TextView  club_zan_number=(TextView)header.findViewById(R.id.club_zan_number);
		    TextView fs_number=(TextView)header.findViewById(R.id.fs_number);
		    iv_userrz = (ImageView) header.findViewById(R.id.iv_userrz);
		    // Badge rules: "0" hides it and "4" shows the club certification image. Example: bean
		    // flag "0" with intent flag "4" ends visible, because the intent checks run last. Any
		    // other value leaves the visibility as it was.
		    if("0".equals(clubBean.getIs_auth()))
	    	{
	    		iv_userrz.setVisibility(View.INVISIBLE);
	    	}
			if("4".equals(clubBean.getIs_auth()))
		    	{iv_userrz.setVisibility(View.VISIBLE);
		    	iv_userrz.setBackgroundResource(R.drawable.clubrz);
				
		    	}
		    if("0".equals(is_auth))
		    {
		    	iv_userrz.setVisibility(View.INVISIBLE);
		    }
			if("4".equals(is_auth))
		    	{iv_userrz.setVisibility(View.VISIBLE);
		    	iv_userrz.setBackgroundResource(R.drawable.clubrz);
		    	}
		    LinearLayout fx_lin_id= (LinearLayout) header.findViewById(R.id.fx_lin_id);
		    fx_lin_id.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mcContext,FansListActivity.class);
					mIntent.putExtra("darenUserid", clubBean.getUser_id());
					startActivity(mIntent);
					
				}
			});
		    // The club's own user (same user id) gets the action-bar menu and no follow button;
		    // everyone else, including logged-out users, gets the follow button and no menu.
		    if(AppConfig.getUserInfo() != null){
				//点击自己不显示关注
				if(clubBean.getUser_id()==AppConfig.getUserInfo().getUser_id()){
					add_or_del_my_fans.setVisibility(View.GONE);
					actionbar_right_img.setVisibility(View.VISIBLE);
				}else{
					add_or_del_my_fans.setVisibility(View.VISIBLE);
					actionbar_right_img.setVisibility(View.GONE);
				}
				
			}else{
				add_or_del_my_fans.setVisibility(View.VISIBLE);
				actionbar_right_img.setVisibility(View.GONE);
			}
		    imageLoader.displayImage(MyURL.getImageUrl(clubBean.getClub_logo()), clubimg, DisplayImageOptionsConstant.getOptions_user_square(mcContext));
            clubname.setText(clubBean.getClub_name());
            context.setText(clubBean.getClub_profile());
            club_hd_number.setText(clubBean.getActCnt()+"");
            club_bm_number.setText(clubBean.getSignupCnt()+"");
            club_fx_number.setText(clubBean.getShareCnt()+"");
            fs_number.setText(clubBean.getClub_member_cnt()+"");//粉丝
            club_zan_number.setText(""+clubBean.getPraiseCnt());
		    
            
            // Type codes 1 to 5 and 7 pick an icon; any other code leaves the type image
            // unchanged.
            if(clubBean.getClub_type().equals("1"))
	            type_img.setBackgroundResource(R.drawable.other);
	        else if(clubBean.getClub_type().equals("2"))
	            type_img.setBackgroundResource(R.drawable.drive);	
	        else if(clubBean.getClub_type().equals("3"))
	            type_img.setBackgroundResource(R.drawable.trip);
            else if(clubBean.getClub_type().equals("4"))
	                type_img.setBackgroundResource(R.drawable.photo);
	        else if(clubBean.getClub_type().equals("5"))
	                type_img.setBackgroundResource(R.drawable.sport);
            else if(clubBean.getClub_type().equals("7"))
	                type_img.setBackgroundResource(R.drawable.parents);
            
            
            // Follow flags 1 and 2 both show the followed icon, 0 shows the follow icon, and any
            // other value leaves the background unchanged.
            if (clubBean.getCaredFlg() == 0) {
    			add_or_del_my_fans.setBackgroundResource(R.drawable.people_focus);
    		} else if (clubBean.getCaredFlg() == 1) {
    			add_or_del_my_fans.setBackgroundResource(R.drawable.people_focus_on);
    		}else if(clubBean.getCaredFlg() == 2){
    			add_or_del_my_fans.setBackgroundResource(R.drawable.people_focus_on);
    		}
            initItemActs(pagenumber, "first");
	 }
	/**
	 * Builds the list once: an adapter whose row delete action asks for confirmation first, the
	 * header view, pull-to-refresh, load-more, row clicks and scroll-driven image pausing.
	 */
	public void initView() {
		clup_home_list_view = (RefreshListView) findViewById(R.id.clup_home_list_view);
	    clubHomeListAdapter = new ClubHomeListAdapter(list,mcContext){

			// Called by the adapter with the row's adapter index; only a confirmed dialog reaches
			// delMyActivity, and cancelling does nothing.
			@Override
			public void delActivity(final int position) {
				
				 ConfirmDialog confirmDialog=new ConfirmDialog(mcContext);
					confirmDialog.setContent("确定删除活动?");
					confirmDialog.setButtonText("确定", "取消");
					confirmDialog.show();
					confirmDialog.setOnBtnClickListener(new OnBtnClickListener() {
						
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
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Inflated against the list with attachToRoot false so the list's layout params apply; it
		// is added before setAdapter, which older ListView versions require.
		header = getLayoutInflater().inflate(
				R.layout.clup_home_header_view, clup_home_list_view, false);
		header.setLayoutParams(layoutParams);
		clup_home_list_view.addHeaderView(header);
		clup_home_list_view.setAdapter(clubHomeListAdapter);
    	mSwipe = (SwipeRefreshLayout) findViewById(R.id.refresh);
		mSwipe.setColorSchemeResources(android.R.color.background_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pagenumber = 1;
				initItemActs(pagenumber, "down");
			}
		});
		clup_home_list_view.setOnLoadListener(new MyOnLoadListener() {
			@Override
			public void onLoad() {
				// Incremented before the request and not rolled back, so after an empty "more"
				// page the next load-more asks for the page after it.
				pagenumber++;
				initItemActs(pagenumber, "more");
			}
		});
		clubHomeListAdapter.notifyDataSetChanged();
		// 点击活动条目进入活动详情（跳过列表头）
		clup_home_list_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Header rows report id -1 and are skipped; the single header shifts positions by
				 // one, so list position 1 opens the activity at adapter index 0.
				 if(id!=-1){
					 Intent intent = new Intent(mcContext,QuWanDetailsActivity.class);
						intent.putExtra("act_id", clubHomeListAdapter.getList().get(position-1).getAct_id());
						startActivity(intent);
				 }
				
			}
		});
		// 滚动时暂停图片加载，停止后恢复
		clup_home_list_view.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// During a fling the image loader keeps whatever state it had.
				switch (scrollState) {
				// Image loading is paused only while a finger drags the list and resumed once it
				// stops.
				case OnScrollListener.SCROLL_STATE_IDLE://当不滚动时   
					if(clubHomeListAdapter!=null)
					  clubHomeListAdapter.getImageLoader().resume();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://当滚动时
				   if(clubHomeListAdapter!=null)
				  clubHomeListAdapter.getImageLoader().pause();
					break;
				default:
					break;
				}			
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					
			}
		});
	}
	 /**
	  * Loads one page of the club's activities using the club's user_id as itemId. The response is
	  * parsed twice: as ClubInfoJSON to check the result code and that the list is non-empty, then
	  * as ClubListJson for the activity beans. The type string picks what happens next: "first"
	  * and "down" replace the list and stop the swipe spinner, while "more" appends and ends the
	  * load-more footer.
	  */
	 public void initItemActs(int pageNO, final String type) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("itemId", clubBean.getUser_id());
			params.put("methodFlg", 1);
			params.put("pageNo", pageNO); 
			getResultByWebServiceNoCache("club", "getItemActs", params,
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								ClubInfoJSON clubInfoJson = JSON.parseObject(
										result.getMsg(), ClubInfoJSON.class);
								if (clubInfoJson.getResultCode().equals("0")) {
									if (clubInfoJson.getResultList() != null&&clubInfoJson.getResultList().size()>0) {
									 	ClubListJson clubListJson = JSON.parseObject(
												result.getMsg(), ClubListJson.class);
										List<Clubbeans> mlist = clubListJson.getResultList();
										// "first" and "down" follow the same steps; they differ
										// only in who calls them (header setup versus
										// pull-to-refresh).
										if (type.equals("first")) {
											list.clear();
											list.addAll(mlist);
											clubHomeListAdapter.setList(list);
											//关闭刷新 
											mSwipe.setRefreshing(false);
											clubHomeListAdapter.notifyDataSetChanged();
										} else if (type.equals("down")) {
											list.clear();
											list.addAll(mlist);
											clubHomeListAdapter.setList(list);
											//关闭刷新
											mSwipe.setRefreshing(false);
											clubHomeListAdapter.notifyDataSetChanged();
										} else if (type.equals("more")) {
											// An empty "more" page leaves the list as it is, tells
											// the user there is nothing more and still ends the
											// footer.
											if (mlist.size() > 0) {
												list.addAll(mlist);
												clubHomeListAdapter.setList(list);
												
												clup_home_list_view.loadMoreFinished();
											} else {
											   T.showToastMsgText(mcContext, "没有更多了");
												//关闭上拉加载
												clup_home_list_view.loadMoreFinished();
											} 
											 
										}
									}
									else {
										//关闭刷新
										mSwipe.setRefreshing(false);
										clup_home_list_view.loadMoreFinished();
										if (type.equals("more"))
											T.showToastMsgText(mcContext, "没有更多了");
									}
								}else{
							      //关闭刷新 
								   mSwipe.setRefreshing(false);
								  clup_home_list_view.loadMoreFinished();
								}
							} else {
								T.showShort(mcContext, result.getMsg());
								//关闭刷新 
								  mSwipe.setRefreshing(false);
								 clup_home_list_view.loadMoreFinished(); 
							}
						}
					});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 comes from the edit-club menu item; only an OK result triggers a refetch
		// of the club details.
		if(requestCode==2&&resultCode==RESULT_OK){
			initClubData();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Logged-out users are sent to LoginActivity; logged-in users only toggle the follow state
		// once the club bean has loaded.
		case R.id.add_or_del_my_fans:
			if(AppConfig.getUserInfo() != null){
				if (clubBean != null) {
					addOrDelMyFans();
				}
			}else{
				Intent intent = new Intent(mcContext, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.actionbar_right_img:
			SelectDialog selectDialog=new SelectDialog(mcContext);
			// The third menu entry's label reflects the current delete mode, so the same entry
			// turns delete mode on or off.
			if(isdelete)
			  selectDialog.setItem("修改俱乐部", "发起活动", "取消删除活动");
			else
			  selectDialog.setItem("修改俱乐部", "发起活动", "删除活动");
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {
				
				@Override
				public void click(int item) {
					switch (item) {
					case 0:
						Intent mintent = new Intent(mcContext, UpdateClubActivity.class);
						mintent.putExtra("clubInfo", clubBean);
						// Started for result with request code 2 so onActivityResult can refresh
						// the header after an edit.
						startActivityForResult(mintent, 2);
						break;
					case 1:
						  Intent intent = new Intent(mcContext,InitiatingActivity.class);
						    intent.putExtra("clubid", clubBean.getUser_id());
							startActivity(intent);
						break;	
					// Flips delete mode and redraws the rows so the adapter can show or hide its
					// delete controls.
					case 2:
						if(isdelete)
						isdelete=false;
						else
						isdelete=true;	
						clubHomeListAdapter.setIsdel(isdelete);
						clubHomeListAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			});
			break;
		default:
			break;
		}

	}
  
	  /**
	   * Toggles whether the current user follows the club and shows a progress dialog until the
	   * reply arrives; closeDialog runs at the end of every callback path. On success the local
	   * flag moves 0 to 1, 1 to 0 or 2 to 0, the button icon follows, and result code 6 carries
	   * "types" as "1" for followed or "0" for unfollowed. Example: flag 2 becomes 0 with the
	   * follow icon and "types" "0".
	   */
	  private void addOrDelMyFans() {
			showProgressDialog("");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", AppConfig.getUserInfo().getUser_id());
			params.put("caredId", clubBean.getUser_id());
			getResultByWebServiceNoCache("friends", "addOrDelFans", params,
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								BaseJsonObj baseJson = JSON.parseObject(
										result.getMsg(), BaseJsonObj.class);
								Intent mIntent = new Intent();
								if (baseJson.getResultCode().equals("0")) {
									if (clubBean.getCaredFlg() == 0) {
										clubBean.setCaredFlg(1);
										add_or_del_my_fans
												.setBackgroundResource(R.drawable.people_focus_on);
										mIntent.putExtra("types", "1");
										// Only the follow direction also sets the intent's MIME
										// type to "1"; the unfollow branches set just the extra.
										mIntent.setType("1");
										setResult(6, mIntent);
									} else if (clubBean.getCaredFlg() == 1) {
										clubBean.setCaredFlg(0);
										mIntent.putExtra("types", "0");
										add_or_del_my_fans
												.setBackgroundResource(R.drawable.people_focus);
										setResult(6, mIntent);
									} else if (clubBean.getCaredFlg() == 2) {
										clubBean.setCaredFlg(0);
										mIntent.putExtra("types", "0");
										add_or_del_my_fans
												.setBackgroundResource(R.drawable.people_focus);
										setResult(6, mIntent);
									}

								} else {
									T.showShort(mcContext, baseJson.getMessage());
								}
							} else {
								T.showShort(mcContext, result.getMsg());
							}
							closeDialog();
						}
					});
		}
	  
	  /**
	   * Deletes the activity at the given adapter index on the server and removes that row locally
	   * only after the server answers with result code "0"; failures leave the list unchanged and
	   * show the message.
	   */
	  public void delMyActivity(final int position) {
			Clubbeans clubbeans=clubHomeListAdapter.getList().get(position);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("actId", clubbeans.getAct_id());
			getResultByWebServiceNoCache("hwq", "delActivity", params,
					AppConfig.SUBMIT_TIME_OUT, new WebServiceCallBack() {
						@Override
						public void callBack(Result result) {
							if (result.getCode() == 0) {
								ClubInfoJSON clubInfoJson = JSON.parseObject(
								result.getMsg(), ClubInfoJSON.class);
								if (clubInfoJson.getResultCode().equals("0")) {
									// Removes by the same index captured before the request, so it
									// assumes the list has not been reordered while the call was
									// pending.
									clubHomeListAdapter.getList().remove(position);
									clubHomeListAdapter.notifyDataSetChanged();
								}else{
								    T.showShort(mcContext, clubInfoJson.getMessage());
								}
							} else {
								T.showShort(mcContext, result.getMsg());
							}
						}
					});	
	  }
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back first leaves delete mode if it is on; only a back press outside delete mode
		  // closes the screen.
		  if(keyCode==KeyEvent.KEYCODE_BACK){
			  if(isdelete){
					isdelete=false;	
					clubHomeListAdapter.setIsdel(isdelete);
					clubHomeListAdapter.notifyDataSetChanged();
			  }else{
				  this.finish();
			  } 
		  }
		// Returns false for every key, including back after it has been handled above.
		return false;
	  }
}
