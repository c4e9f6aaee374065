/*
 * Shows the user's footprints on two pager pages: unshared chat messages read page by page from
 * the local message database, and shared footprints fetched from the "getShares" web call. Both
 * lists load 15 rows per page, and each page counter moves on only after a full page, so pulling
 * up either reloads the last partial page or asks for the next one. Tapping an unshared message
 * resends it if it was never delivered (uploading its file first for file messages), then posts it
 * through "saveShare". It then drops from the unshared list and the shared list reloads from page
 * 0. Shared rows open ShareDetailActivity, and in edit mode, toggled by the title text, they can
 * be deleted through "delshare".
 */
package com.welrovio.quhuwai.activity.user.menulist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.libMedia.VoicePlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;
import com.welrovio.quhuwai.adapter.ADPagerAdapter;
import com.welrovio.quhuwai.adapter.FootPointNotShareAdapter;
import com.welrovio.quhuwai.adapter.FootPointShareAdapter;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.ShareResult;
import com.welrovio.quhuwai.bean.Shares;
import com.welrovio.quhuwai.bean.UserSelf;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.SharesJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.AppConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.ViewPagerRadioButtonAdapter;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;
import com.welrovio.quhuwai.xmpp.simpleChat.SimpleChat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFootprintActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * viewpager 适配器
	 */
	private ADPagerAdapter pagerAdapter;
	/**
	 * 发现
	 */
	private View my_find_view;
	/**
	 * 收藏
	 */
	private View my_collect_view;
	/**
	 *  是否分享的listview
	 */
	private PullToRefreshListView notShareListView, shareListView;

	/**
	 * Title text that toggles delete mode for the shared list; it is hidden while page 0 is
	 * showing and visible on page 1.
	 */
	private TextView my_foot_tv_right;
	/* 收藏，发现 界面 */
	private ViewPager my_foot_find_vp;
	private RadioGroup my_foot_title_rg;

	private ViewPagerRadioButtonAdapter viewPagerRadioButtonAdapter;
	private FootPointNotShareAdapter footpointNotShareAdapter;
	private FootPointShareAdapter footpointShareAdapter;
	private List<Shares> sharelist;
	private List<SCChatMsg> notshareList;
	private ConfirmDialog confirmDialog;
	/**
	 * Next page index for the local database query; the offset arithmetic below assumes 15 rows
	 * per page.
	 */
	private int notshareCurrentpager =0;
	/**
	 * Next page index sent as pageNo to getShares; reset to 0 after a successful share so the
	 * shared list is rebuilt.
	 */
	private int shareCurrentpager =0;
	/**
	 * Only a snapshot taken in onClick; the adapter's own hideDelete field is what the rows
	 * follow.
	 */
	private boolean hideDelete=true;
	/**
	 * Replaced only when the first getShares result carries a userSelf.
	 */
	private UserSelf userInfo;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_foot_layout);
		// Must run before both loads, because it creates the lists and adapters that the loaders
		// fill.
		initView();
		getNotShareFootpoint();
		getShareFootpoint();
	}

	private void getNotShareFootpoint() {
		// The query is synchronous; a null result is treated like an empty page.
		List<SCChatMsg> list=DataBaseManager.Instance().getFootpointNotShare(notshareCurrentpager);
		if (list != null){
			// Page 0 replaces the list instead of appending to it, and a later page replaces the
			// rows from its offset on, so reloading a page does not repeat rows.
			if(notshareCurrentpager== 0){
				notshareList.clear();
			}else if(notshareList.size() > notshareCurrentpager*15){
				notshareList.subList(notshareCurrentpager*15, notshareList.size()).clear();
			}
			notshareList.addAll(list);
			footpointNotShareAdapter.notifyDataSetChanged();
		}

		// Example: a first page of 15 rows moves the counter from 0 to 1, so the next pull asks
		// for page 1; a page of 9 rows keeps the counter and sets the no-more labels, so a later
		// pull reloads that page over its own offset.
		if(list == null || list.size() < 15){
			notShareListView.setPullLabel("没有更多");
			notShareListView.setRefreshingLabel("没有更多");
			notShareListView.setReleaseLabel("没有更多");
		}else if(list.size() == 15){
			notshareCurrentpager++;
		}

		// Ends the pull-up spinner on every path, including the first load from onCreate.
		delayedExecute(300,new Runnable() {
			@Override
			public void run() {
				notShareListView.onRefreshComplete();
			}
		});
	}

	private void getShareFootpoint() {
		Map<String,Object> params=new HashMap<String, Object>();
		// The current user's id goes in as both userId and myId.
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("myId", AppConfig.getUserInfo().getUser_id());
		params.put("pageNo", shareCurrentpager);
		 getResultByWebServiceNoCache("huwaiq", "getShares", params, new WebServiceCallBack() {

			@Override
			public void callBack(Result result) {
				// A result code of 0 only means the call returned; the server's own resultCode "0"
				// inside the JSON decides success.
				if(result.getCode()==0){
					SharesJson sharesJson=JSON.parseObject(result.getMsg(), SharesJson.class);
					if(sharesJson!=null&&sharesJson.getResultCode().equals("0")){

						if(sharesJson.getResultList()!=null&&sharesJson.getResultList().size()>0){
							// Only the first entry of resultList is read.
							ShareResult sharesResult=sharesJson.getResultList().get(0);
							if(sharesResult.userSelf!=null){
								userInfo=sharesResult.userSelf;
							}
							// An empty or missing shares list leaves sharelist untouched. Page 0
							// clears it first, and a later page replaces the rows from its offset
							// on, so a reload does not duplicate rows.
							if(sharesResult.shares!=null&&sharesResult.shares.size()>0){
								if(shareCurrentpager== 0){
									sharelist.clear();
								}else if(sharelist.size() > shareCurrentpager*15){
									sharelist.subList(shareCurrentpager*15, sharelist.size()).clear();
								}
								sharelist.addAll(sharesResult.shares);
								footpointShareAdapter.notifyDataSetChanged();
							}
							// A null shares list leaves both the labels and the page counter
							// unchanged.
							if(sharesResult.shares!=null&&sharesResult.shares.size() < 15){
								shareListView.setPullLabel("没有更多");
								shareListView.setRefreshingLabel("没有更多");
								shareListView.setReleaseLabel("没有更多");
							}else if(sharesResult.shares!=null&&sharesResult.shares.size() == 15){
								shareCurrentpager++;
							}
						}
					}else {
						T.showShort(MyFootprintActivity.this, sharesJson.getMessage());
					}
				}else{
					T.showShort(MyFootprintActivity.this, result.getMsg());
				}
				// Runs on every outcome, so a failed or empty fetch still ends the spinner.
				delayedExecute(300,new Runnable() {
					@Override
					public void run() {
						shareListView.onRefreshComplete();
					}
				});

			}
		});
	}

	private void initView() {
		sharelist=new ArrayList<Shares>();
		notshareList=new ArrayList<SCChatMsg>();
		my_foot_find_vp = (ViewPager) this
				.findViewById(R.id.my_foot_find_vp);
		my_foot_title_rg = (RadioGroup) this
				.findViewById(R.id.my_foot_title_rg);

		my_foot_tv_right=(TextView) this.findViewById(R.id.my_foot_tv_right);
		my_foot_tv_right.setOnClickListener(this);
		// The same layout is inflated twice, so each page has its own list and empty view; the ids
		// are looked up inside each inflated view to keep them apart.
		my_find_view = this.getLayoutInflater().inflate(
				R.layout.listview_pull_layout, null);
		my_collect_view = this.getLayoutInflater().inflate(
				R.layout.listview_pull_layout, null);

		List<View> list = new ArrayList<View>();
		list.add(my_find_view);
		list.add(my_collect_view);

		// Page 0 holds the unshared list and page 1 the shared list, which onPageSelected relies
		// on.
		pagerAdapter = new ADPagerAdapter(list);
		my_foot_find_vp.setAdapter(pagerAdapter);

		/* viewpager 页面和RadioButton对应起来 */
		viewPagerRadioButtonAdapter = new ViewPagerRadioButtonAdapter(
				my_foot_find_vp, my_foot_title_rg,
				R.id.my_foot_title_radioButton1,
				R.id.my_foot_title_radioButton2);

		/* 没有分享listview */
		notShareListView = (PullToRefreshListView) my_find_view
				.findViewById(R.id.listview_layout_lv);
		// Only pulling up from the end loads more; both pull-down handlers are empty.
		notShareListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		View no_data_layout_ll = my_find_view
				.findViewById(R.id.no_data_layout_ll);
		notShareListView.setEmptyView(no_data_layout_ll);
		
		/*分享listview */
		shareListView = (PullToRefreshListView) my_collect_view
				.findViewById(R.id.listview_layout_lv);
		shareListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		no_data_layout_ll = my_collect_view
				.findViewById(R.id.no_data_layout_ll);
		shareListView.setEmptyView(no_data_layout_ll);

		//adapter
		footpointNotShareAdapter=new FootPointNotShareAdapter(notshareList, this);
		notShareListView.setAdapter(footpointNotShareAdapter);
		notShareListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getNotShareFootpoint();
			}
		});
		footpointNotShareAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes notshareList directly.
				share(position);
			}
		});
		
		footpointShareAdapter=new FootPointShareAdapter(sharelist, this);
		shareListView.setAdapter(footpointShareAdapter);
		footpointShareAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
			
			@Override
			public void onItemDelete(int item) {
				// deleteShare only sends the request; the row leaves sharelist later in its
				// callback, so the size check below sees the list as it was before the response.
				deleteShare(item);
				if(sharelist.size()==0){
					my_foot_tv_right.setText("");
					footpointShareAdapter.hideDelete=true;
				}
				footpointShareAdapter.notifyDataSetChanged();
			}
		});

		footpointShareAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent=new Intent(MyFootprintActivity.this,ShareDetailActivity.class);
				// The detail screen gets the id, content, type and time length of the tapped
				// share.
				intent.putExtra("fpId",sharelist.get(position).fp_id);
				intent.putExtra("fp_content",sharelist.get(position).fp_content);
				intent.putExtra("fp_type",sharelist.get(position).fp_type);
				intent.putExtra("time_length",sharelist.get(position).time_length);
				startActivity(intent);
			}
		});

		shareListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getShareFootpoint();
			}
		});
		
		viewPagerRadioButtonAdapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Returning to page 0 hides the title text and leaves delete mode, so page 1
				// always reopens in the non-edit state labelled "编辑".
				if(position==0){
					my_foot_tv_right.setVisibility(View.GONE);
					footpointShareAdapter.hideDelete=true;
					my_foot_tv_right.setText("编辑");
					footpointShareAdapter.notifyDataSetChanged();
				}else{
					my_foot_tv_right.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	/**
	 * The share at the index is captured when the call is made and removed in the callback after
	 * the server accepts the delete.
	 */
	protected void deleteShare(final int item) {
		// The object is captured rather than the index, so remove(share) in the callback targets
		// the same row even if positions shift before the response.
		final Shares share=sharelist.get(item);
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("fpId",share.fp_id);
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		getResultByWebServiceNoCache("huwaiq","delshare",params, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					BaseJsonObj baseJsonObj=JSON.parseObject(result.getMsg(),BaseJsonObj.class);
					if(baseJsonObj.getResultCode().equals("0")){
						sharelist.remove(share);
						footpointShareAdapter.notifyDataSetChanged();
					}
					// The server message is shown whether the delete succeeded or not.
					T.showShort(MyFootprintActivity.this,baseJsonObj.getMessage());
				}else{
					T.showShort(MyFootprintActivity.this,result.getMsg());
				}
			}
		});

	}

	/**
	 * 分享
	 */
	private void share(int position) {
		// A sendStatus other than 0 means the chat message was never delivered, so it is sent
		// again before the share is submitted. When offline nothing is sent or shared. A file
		// message is shared only after its upload, under the uploaded URL.
		final SCChatMsg msg=notshareList.get(position);
		if (msg == null)
			return;
		// Each later outcome closes this dialog: the offline branch, the missing-file branch, the
		// upload failure, and both results of sendshare.
		showProgressDialog("正在提交分享...");
		if (msg.sendStatus != 0) {
			if (!SimpleChat.Instance().isOnline()) {
				closeAlertDialog();
				T.showShort(this, "发送失败...");
			}else {
				// 1、2 为文件消息，0 为文本消息
				if (msg.type == 2
						|| msg.type == 1) {
					// For file messages the upload path below writes sendStatus again, 0 on
					// success and 1 on failure.
					msg.sendStatus = 2;
					sendAgainFileMsg(msg);
					// Returns here because the upload callback calls sendshare itself, and only
					// after a successful upload.
					return;
				} else if (msg.type == 0) {
					msg.sendStatus = 0;
					SimpleChat.Instance().SendMessage(
							msg.getContentJson(), msg.chatWith,
							false);
					DataBaseManager.Instance().upDateMessage(
							msg);
				}
				// Reached for text messages and for any type other than 1 or 2, which are shared
				// without a resend.
				sendshare(msg);
			}

		}else{
			sendshare(msg);
		}
	}

	/**
	 * Posts the message's content, type, place, coordinates and time length to saveShare;
	 * longitude and latitude go as strings.
	 */
	private void sendshare(final SCChatMsg msg) {
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("userId", AppConfig.getUserInfo().getUser_id());
		params.put("content",msg.content);
		params.put("type",msg.type);
		params.put("address",msg.location);
		params.put("longitude",msg.longitude+"");
		params.put("latitude",msg.latitude+"");
		params.put("altitude",msg.altitude);
		params.put("timeLength", msg.timeLength);
		// timeInterval is formatted with the shared AppConstant date format before it is sent.
		String createTime= AppConstant.sdf.format(msg.timeInterval);
		params.put("createTime",createTime );
		getResultByWebServiceNoCache("huwaiq", "saveShare", params, new WebServiceCallBack() {
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					BaseJsonObj baseJsonObj=JSON.parseObject(result.getMsg(),BaseJsonObj.class);
					// On success the message leaves the unshared list and is saved with
					// share=true. The shared list is then reloaded from the first page.
					if(baseJsonObj.getResultCode().equals("0")){
						notshareList.remove(msg);
						footpointNotShareAdapter.notifyDataSetChanged();
						msg.share=true;
						DataBaseManager.Instance().upDateMessage(msg);
						// Resetting to page 0 makes getShareFootpoint clear sharelist and rebuild
						// it from the server.
						shareCurrentpager=0;
						getShareFootpoint();
					}
					// The dialog closes on both server outcomes, and the server message is shown
					// either way.
					closeAlertDialog();
					T.showShort(MyFootprintActivity.this,baseJsonObj.getMessage());
				}else{
					closeAlertDialog();
					T.showShort(MyFootprintActivity.this,result.getMsg());
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_foot_tv_right:
				// Flips the adapter's flag from its current value: when it is true the text
				// becomes "完成" and the adapter is set to false, which shows the delete controls.
				hideDelete=footpointShareAdapter.hideDelete;
				if(hideDelete){
					my_foot_tv_right.setText("完成");
				}else{
					my_foot_tv_right.setText("编辑");
				}
				footpointShareAdapter.hideDelete=!hideDelete;
				footpointShareAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both lists' adapters leave the notice center with the screen.
		NoticeCenter.Instance().RemoveDelegate(footpointNotShareAdapter);
		NoticeCenter.Instance().RemoveDelegate(footpointShareAdapter);
		// Stops any voice playback still running when the screen closes.
		VoicePlayer.Instance().Stop();
	}


	// 重传未上传成功的文件
	private void sendAgainFileMsg(final SCChatMsg msg) {
		// For an undelivered file message, content holds the local file path.
		File file = new File(msg.content);

		if (file.exists()) {
			// msg.type 1 goes as a record (field record.aac, form type "2"); type 2 goes as an
			// image (field img.img, form type "1").
			upDateFile(file, msg.type == 1, msg);
		} else {
			closeAlertDialog();
			T.showShort(this,"消息异常,已删除该消息");
			// The message is removed from the database only; notshareList keeps it until the next
			// reload.
			DataBaseManager.Instance().deleteMessage(msg);
		}
	}


	/**
	 * The upload runs on a background thread. isRecord selects the form field name and the type
	 * value: "2" for a record, "1" for an image. Every outcome writes sendStatus back to the
	 * database: 0 after success, 1 after an HTTP failure or exception. Then the share is posted
	 * after a success, and the progress dialog is closed after a failure.
	 */
	public void upDateFile(final File file, final boolean isRecord,
						   final SCChatMsg msg) {
		if (file != null && TextUtils.isEmpty(file.getAbsolutePath())
				&& file.getAbsolutePath().startsWith("/chat/")) {
			msg.sendStatus = 0;
			DataBaseManager.Instance().upDateMessage(msg);
			sendshare(msg);
		} else {
			final RequestParams params = new RequestParams();
			if (isRecord) {
				params.addBodyParameter("record.aac", file);
			} else {
				params.addBodyParameter("img.img", file);
			}
			params.addBodyParameter("type",
					isRecord ? "2" : "1");
			params.addBodyParameter("source", "2");
			params.addBodyParameter("userId", AppConfig.getUserInfo().getUser_id()+"");

			// The upload is a blocking call, so it runs off the UI thread; doInForeground brings
			// the dialog and sendshare back onto it.
			doInBackgroud(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					try {
						HttpUtils http = new HttpUtils();
						ResponseStream sendSync = http.sendSync(
								HttpRequest.HttpMethod.POST,
								"http://www.upload-host.example/uploadFile.do", params);
						// Any status other than 200 marks the message with sendStatus 1.
						if (sendSync.getStatusCode() == 200) {
							String result = sendSync.readString();
							L.i("文件上传成功");
							String urlstr = resultImgUpLoad(result);
							if (isRecord) {
								// Records are cached against their remote URL, and images are
								// saved into the image loader's disc cache under the full image
								// URL, so neither needs to be downloaded again.
								FileUtil.addCache(file, urlstr);
							} else {
								DiscCacheAware discCache = imageLoader
										.getDiscCache();
								discCache.save(
										MyURL.getImageUrl(urlstr),
										new java.io.FileInputStream(file), null);
							}
							// content switches from the local path to the uploaded URL before the
							// resend, so saveShare posts the URL.
							msg.content = urlstr;
							msg.sendStatus = 0;
							SimpleChat.Instance().SendMessage(
									msg.getContentJson(),
									msg.chatWith, false);
						} else {
							L.i("文件上传失败");
							msg.sendStatus = 1;
						}
						DataBaseManager.Instance().upDateMessage(msg);
					} catch (Exception e) {
						L.e("文件上传异常");
						e.printStackTrace();
						msg.sendStatus = 1;
						DataBaseManager.Instance().upDateMessage(msg);
					}
					// Whether to share is decided from the sendStatus written above.
					doInForeground(new Runnable() {
						@Override
						public void run() {
							if (msg.sendStatus == 0) {
								sendshare(msg);
							} else {
								closeAlertDialog();
								T.showShort(MyFootprintActivity.this, "发送失败...");
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Returns the url of the first resultList entry when resultCode is "0"; otherwise it shows the
	 * server message and returns null.
	 */
	private String resultImgUpLoad(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		String message = jsonObject.getString("message");
		String resultCode = jsonObject.getString("resultCode");
		String urlstr = null;
		if ("0".equals(resultCode)) {
			urlstr = jsonObject.getJSONArray("resultList").getJSONObject(0)
					.getString("url");
		} else {
			T.showShort(MyFootprintActivity.this, message);
		}
		return urlstr;
	}
}
