/*
 * Binds a list of shared posts to rows that show the author's avatar, name and time, a body that
 * is text, an image or a voice clip, the names of users who liked it, and its comments with
 * tappable user names. Likes, new comments and deletions go through getResultByWebService, which
 * runs the request on a pool thread and posts the callback back to the Handler's thread. Each
 * callback edits listShare in place and calls notifyDataSetChanged, so the rows are rebuilt from
 * the changed data. Voice rows read the shared VoicePlayer state, and each player notice triggers
 * a full refresh.
 */
package com.welrovio.quhuwai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.libMedia.VoicePlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.hwq.LinkTouchMovementMethod;
import com.welrovio.quhuwai.activity.hwq.TouchableSpan;
import com.welrovio.quhuwai.activity.user.UserInfoHWTActivity;
import com.welrovio.quhuwai.activity.user.menulist.ShareActivity;
import com.welrovio.quhuwai.activity.user.menulist.ShareDetailActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.adapter.callback.OnItemDeleteListener;
import com.welrovio.quhuwai.bean.Discuss;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.Praise;
import com.welrovio.quhuwai.bean.Shares;
import com.welrovio.quhuwai.bean.jsonObj.BaseJsonObj;
import com.welrovio.quhuwai.bean.jsonObj.DiscussJson;
import com.welrovio.quhuwai.bean.jsonObj.PraiseJson;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.L;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.util.ThreadPool;
import com.welrovio.quhuwai.views.callback.OnDialogClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SharePinglunDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邦友分享
 * 
 */

public class FriendShareAdapter extends BaseAdapter implements NoticeCenter.NoticeDelegate,OnDialogClickListener{
	private Context context;
	private LayoutInflater inflater;
	private Friend friend;
	private List<Shares> listShare;
	private AdapterView.OnItemClickListener onItemClickListener;
	private OnItemDeleteListener onItemDeleteListener;
	public boolean hideDelete = true;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AnimationDrawable recordAnimation;
	/**
	 * A single dialog shared by every row; its button listener is replaced each time an own
	 * comment is tapped, so only the most recent tap's deletion runs on confirm.
	 */
	private ConfirmDialog confirmDialog; 
	/**
	 * At most one progress dialog is kept; showProgressDialog reuses it while it is showing, and
	 * closeAlertDialog dismisses it and sets it to null so the next call builds a new one.
	 */
	private AlertDialog progressDialog;
	/**
	 * Title view inside progressDialog's custom layout, set by showProgressDialog.
	 */
	private TextView textView;
	//当前用户
	long userId;

	/**
	 * Caches the child views of one inflated row; it is stored as the row's tag so that recycled
	 * rows skip the findViewById lookups.
	 */
	class Holder {
		ImageView friend_share_iv_head;
		TextView friend_share_tv_content;
		TextView friend_share_yuyin_tv_voice;
		ImageView friend_share_iv_image;
		TextView friend_share_tv_time,friend_share_name;
		RelativeLayout friend_share_layout_yuyin;
		ImageView friend_share_yuyin_iv_voice;
		TextView friend_share_tv_zan,friend_share_tv_zan_detail;
		LinearLayout friend_share_layout_zan,friend_share_layout_pinglun;
		LinearLayout friend_share_layout_bottom,friend_share_pinglun_layout;
		EditText friend_share_input_msg_et;
		Button friend_share_send_btn;
		ImageView friend_share_iv_zan;
	}

	/**
	 * The list is held by reference, so the network callbacks below change the caller's list
	 * directly. userId is read only once here and stays 0 if no user info exists at construction
	 * time.
	 */
	public FriendShareAdapter(List<Shares> listShare, Context context) {
		this.listShare = listShare;
		this.context = context;
		inflater = LayoutInflater.from(context);
		confirmDialog = new ConfirmDialog(context);
		// Subscribes to voice player state broadcasts; onRecvNotice then redraws all rows so the
		// voice animations follow playback.
		NoticeCenter.Instance().AddDelegate("VOICEPLAYER_STATE_BROADCAST", this);
		//当前用户id
		if(AppConfig.getUserInfo()!=null){
			userId = AppConfig.getUserInfo().getUser_id();
		}
	}

	@Override
	public int getCount() {
		return listShare.size();
	}

	@Override
	public Object getItem(int position) {
		return listShare.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	/**
	 * Created with no Looper argument, so it posts to the thread that built the adapter;
	 * doInForeground relies on this to deliver web service results on that thread.
	 */
	protected Handler ForegroundHd = new Handler();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		final Shares share;
		// A null convertView means no row is available to reuse; otherwise the Holder saved in the
		// tag is reused and every view must be rebound below.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.friend_share_item, null);
			holder.friend_share_iv_head = (ImageView) convertView.findViewById(R.id.friend_share_iv_head);
			holder.friend_share_tv_content = (TextView) convertView.findViewById(R.id.friend_share_tv_content);
			holder.friend_share_yuyin_tv_voice = (TextView) convertView.findViewById(R.id.friend_share_yuyin_tv_voice);
			holder.friend_share_iv_image = (ImageView) convertView.findViewById(R.id.friend_share_iv_image);
			holder.friend_share_tv_time = (TextView) convertView.findViewById(R.id.friend_share_tv_time);
			holder.friend_share_layout_yuyin = (RelativeLayout) convertView.findViewById(R.id.friend_share_layout_yuyin);
			holder.friend_share_yuyin_iv_voice = (ImageView) convertView.findViewById(R.id.friend_share_yuyin_iv_voice);
			holder.friend_share_tv_zan = (TextView) convertView.findViewById(R.id.friend_share_tv_zan);
			holder.friend_share_layout_zan = (LinearLayout) convertView.findViewById(R.id.friend_share_layout_zan);
			holder.friend_share_iv_zan = (ImageView) convertView.findViewById(R.id.friend_share_iv_zan);
			holder.friend_share_tv_zan_detail = (TextView) convertView.findViewById(R.id.friend_share_tv_zan_detail);
			holder.friend_share_layout_pinglun = (LinearLayout) convertView.findViewById(R.id.friend_share_layout_pinglun);
			holder.friend_share_pinglun_layout = (LinearLayout) convertView.findViewById(R.id.friend_share_pinglun_layout);
			holder.friend_share_layout_zan = (LinearLayout) convertView.findViewById(R.id.friend_share_layout_zan);
			holder.friend_share_layout_bottom = (LinearLayout) convertView.findViewById(R.id.friend_share_layout_bottom);
			holder.friend_share_input_msg_et = (EditText) convertView.findViewById(R.id.friend_share_input_msg_et);
			holder.friend_share_send_btn = (Button) convertView.findViewById(R.id.friend_share_send_btn);
			holder.friend_share_name = (TextView) convertView.findViewById(R.id.friend_share_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		 share = listShare.get(position);
		// fp_type "0" is text, "2" an image URL and "1" a voice file; each branch hides the two
		// views it does not use, because a recycled row may have shown another type.
		if(share.fp_type.equals(String.valueOf(0))){
			holder.friend_share_tv_content.setVisibility(View.VISIBLE);
			holder.friend_share_layout_yuyin.setVisibility(View.GONE);
			holder.friend_share_iv_image.setVisibility(View.GONE);
			holder.friend_share_tv_content.setText(share.fp_content);
		}else if(share.fp_type.equals(String.valueOf(2))){
			holder.friend_share_tv_content.setVisibility(View.GONE);
			holder.friend_share_layout_yuyin.setVisibility(View.GONE);
			holder.friend_share_iv_image.setVisibility(View.VISIBLE);
			// The row shows the shrunk image URL, while the click handler passes the full URL to
			// the pager.
			imageLoader.displayImage(MyURL.getImageUrlShrink(share.fp_content), holder.friend_share_iv_image,DisplayImageOptionsConstant.getOptions(context));
			holder.friend_share_iv_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(MyURL.getImageUrl(share.fp_content));
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", position);
					context.startActivity(intent);
				}
			});
		}else if(share.fp_type.equals(String.valueOf(1))){
			holder.friend_share_tv_content.setVisibility(View.GONE);
			holder.friend_share_layout_yuyin.setVisibility(View.VISIBLE);
			holder.friend_share_iv_image.setVisibility(View.GONE);
			// Adding 500 before dividing by 1000 rounds milliseconds to the nearest second for an
			// integral length, e.g. 1499 gives 1s and 1500 gives 2s.
			holder.friend_share_yuyin_tv_voice.setText((share.time_length+500) / 1000 + "" + "s");
			// The animation runs only when the player is playing and its tag equals this share's
			// fp_id; the id is boxed to Long, so the tag matches only if it holds a Long with the
			// same value.
			if (VoicePlayer.Instance().isPlaying() && (Long.valueOf(share.fp_id)).equals(VoicePlayer.Instance().tag)) {
				recordAnimation = (AnimationDrawable) holder.friend_share_yuyin_iv_voice.getDrawable();
				recordAnimation.start();
			} else {
				// Otherwise the animation goes back to its first frame and stops, so a recycled
				// row does not keep animating for a clip that is not playing.
				recordAnimation = (AnimationDrawable) holder.friend_share_yuyin_iv_voice.getDrawable();
				recordAnimation.selectDrawable(0);
				if (recordAnimation.isRunning()) {
					recordAnimation.stop();
				}
			}
			holder.friend_share_layout_yuyin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// The clip is fetched on every tap; the play or stop decision is made only
					// after the download succeeds.
					FileUtil.downloadFile(share.fp_content, new RequestCallBack<File>() {
						
						@Override
						public void onSuccess(ResponseInfo<File> response) {
							// A tap on the clip that is playing stops it; any other tap plays the
							// downloaded file and records this share's id as the tag that getView
							// compares against.
							if (VoicePlayer.Instance().isPlaying() && (Long.valueOf(share.fp_id)).equals(VoicePlayer.Instance().tag)) {
								VoicePlayer.Instance().Stop();
							} else {
								VoicePlayer.Instance().Play(response.result.getAbsolutePath());
								VoicePlayer.Instance().tag = share.fp_id;
							}
							// Rebinds all rows so the old row's animation stops and the new one
							// starts.
							notifyDataSetChanged();
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							T.showShort(context, "语音下载失败");
						}
					});
				}
			});
		}
		imageLoader.displayImage(MyURL.getImageUrl(listShare.get(position).friend.friend_avatar),holder.friend_share_iv_head,DisplayImageOptionsConstant.getOptions_square(context));
		holder.friend_share_tv_time.setText(share.fp_time);
		// The loop stops before the last element and adds "name," for each liker; the last name is
		// added below without a comma, e.g. A, B, C gives "A,B,C". It also finds whether and where
		// the current user liked the post.
		List<Praise> listPraise = listShare.get(position).praise;
		//是否点赞
		boolean zan = false;
		//点赞的位置
		int praisePosition = -1;
		// A final copy of praisePosition for the click listener; -1 means the current user has not
		// liked this post.
		final int praisePosition2;
		String pinglunStr = "";
		for(int i=0;i<listPraise.size()-1;i++){
			if(listPraise.get(i).praise_userid==userId){
				zan = true;
				praisePosition = i;
			}
			//拼装点赞的人
			pinglunStr+=(NameUtil.getName(listPraise.get(i))+",");
		}
		if(listPraise!=null&&listPraise.size()>0){
			//列表中最后一个点赞的人，不加逗号
			pinglunStr +=(NameUtil.getName(listPraise.get(listPraise.size()-1)));
			holder.friend_share_tv_zan_detail.setText(pinglunStr);
			holder.friend_share_tv_zan_detail.setVisibility(View.VISIBLE);
			// The last liker is checked apart from the others because the loop above skips it.
			if(userId==listPraise.get(listPraise.size()-1).praise_userid){
				zan = true;
				praisePosition = listPraise.size()-1;
			}
		} else {
			//没有点赞的人
			holder.friend_share_tv_zan_detail.setVisibility(View.GONE);
		}
		praisePosition2 = praisePosition;
		if(zan){
			//是我点赞的
			holder.friend_share_iv_zan.setBackgroundResource(R.drawable.hwq_zan);
		} else {
			holder.friend_share_iv_zan.setBackgroundResource(R.drawable.hwq_not_zan);
		}
		// Overwritten on every bind and used only for this row's name.
		friend = listShare.get(position).friend;
		holder.friend_share_name.setText(NameUtil.getName(friend));
		final long fpId = listShare.get(position).fp_id;
		// The dialog text depends on whether the user already liked the post, but the same
		// addPraise request is sent in both cases; the server's praiseFlg reply decides whether
		// the like is added or removed.
		holder.friend_share_layout_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//打开弹出框
				if(praisePosition2==-1){
					//点赞
					showProgressDialog("点赞...");
				} else {
					//取消点赞
					showProgressDialog("取消点赞...");
				}
				addPraise(fpId,position,praisePosition2);
			}
		});
		
		
		// The comment container is cleared before new TextViews are added, because a recycled row
		// still holds the previous post's comments.
		List<Discuss> ListDiscuss = listShare.get(position).discuss;
		//清楚之前的评论
		holder.friend_share_pinglun_layout.removeAllViews();
		for(int i=0;i<ListDiscuss.size();i++){
			// The comment's index in the discuss list at bind time; deletePinglun removes this
			// index once the server confirms.
			final int item = i;
			final Discuss discuss = ListDiscuss.get(i);
			TextView textView = new TextView(context);
			textView.setTextColor(Color.DKGRAY);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Link color for names, with gray as the second value given to TouchableSpan.
			TouchableSpan span_link = new TouchableSpan(Color.rgb(67,169,242), Color.GRAY);
			String huifuzhe = NameUtil.getName(discuss);
			String content = discuss.discuss_content;
			String beihuifuzhe = NameUtil.getName2(discuss);
			// The format is "replier回复:target:content"; the span offsets below are computed from
			// these string lengths.
			String huifu = "回复:";
					//直接评论分享，没有被回复者
					if(discuss.discuss_replyto==0){
						// A comment with replyto 0 goes straight to the post and shows
						// "name:content", with only the name clickable.
						SpannableString msp = new SpannableString(huifuzhe+":"+content);
						span_link.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								L.i("WZKJ", "点击回复者");
								// Tapping one's own name does nothing; other names open that
								// user's profile.
								if(userId!=discuss.discuss_userid){
									context.startActivity(new Intent(context,UserInfoHWTActivity.class).putExtra("userId", discuss.discuss_userid));
								}
						
							}
						});
						msp.setSpan(span_link, 0, huifuzhe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textView.setText(msp);
					} else {
						// For example, with replier "Tom" and target "Ann", the text is
						// "Tom回复:Ann:content"; the first span covers [0,3), and because "回复:" has
						// length 3 the second covers [6,9), which is "Ann".
						SpannableString msp = new SpannableString(huifuzhe+huifu+beihuifuzhe+":"+content);
						span_link.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								L.i("WZKJ", "点击回复者");
								if(userId!=discuss.discuss_userid){
								context.startActivity(new Intent(context,UserInfoHWTActivity.class).putExtra("userId", discuss.discuss_userid));
								}
							
							}
						});
						msp.setSpan(span_link, 0, huifuzhe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// A separate span object is needed for the target name, because setting
						// the same span object again would move it instead of adding a second link
						// with its own listener.
						span_link = span_link.Copy();
						span_link.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								L.i("WZKJ", "点击被回复者");
								if(userId!=discuss.discuss_replyto){
									context.startActivity(new Intent(context, UserInfoHWTActivity.class).putExtra("userId", discuss.discuss_replyto));
								}
							
							}
						});
						
						msp.setSpan(span_link, huifuzhe.length()+huifu.length(), huifuzhe.length()+huifu.length()+beihuifuzhe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						textView.setText(msp);
					}
					
					// Each comment gets its own movement method so that a tap on the comment
					// outside the names can react to that comment: its author is asked to confirm
					// deletion, and anyone else gets a reply dialog.
					LinkTouchMovementMethod linkTouchMovementMethod = new LinkTouchMovementMethod();
					linkTouchMovementMethod.setOnClickBlankListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							L.i("WZKJ", "整个评论");
							//弹出提示框
							if(discuss.discuss_userid==userId){
								//删除评论
								confirmDialog.setContent("是否删除该评论?");
								confirmDialog.setButtonText("确定", "取消");
								confirmDialog.show();
								// The listener is attached after show() and replaces the one set
								// by any earlier comment, because confirmDialog is shared.
								confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
									
									@Override
									public void onConfirm() {
										showProgressDialog("删除评论中...");
										// item and position were captured at bind time, and
										// discuss_id is sent as the id of the comment to delete.
										deletePinglun(item,position,discuss.discuss_id);
									}
									
									@Override
									public void onCancel() {
										
									}
								});
							} else {
								//普通评论
									SharePinglunDialog dialog = new SharePinglunDialog(context, NameUtil.getName(discuss),position,fpId,discuss.discuss_userid);
									// The adapter receives the dialog's click(), which posts the
									// reply with this commenter as replyto.
									dialog.setOnDialogClickListener(FriendShareAdapter.this);
							}
						}
					});
					textView.setMovementMethod(linkTouchMovementMethod);
					holder.friend_share_pinglun_layout.addView(textView);
					
		}
		
		holder.friend_share_layout_pinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing 0 as the target makes a top-level comment, which getView renders through
				// the replyto == 0 branch.
				SharePinglunDialog dialog = new SharePinglunDialog(context, "", position, listShare.get(position).fp_id,0);
				dialog.setOnDialogClickListener(FriendShareAdapter.this);
			}
		});
		holder.friend_share_iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping one's own avatar does nothing; other users' avatars open their share
				// list.
				if (userId != listShare.get(position).friend.friend_userid) {
					Intent intent = new Intent(context, ShareActivity.class);
					intent.putExtra("userId", listShare.get(position).friend.friend_userid);
					context.startActivity(intent);
				}
			}
		});
		// A tap on the row opens the detail screen with enough data to show the body without
		// looking it up.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShareDetailActivity.class);
				intent.putExtra("fpId", fpId);
				intent.putExtra("fp_content", listShare.get(position).fp_content);
				intent.putExtra("fp_type", listShare.get(position).fp_type);
				intent.putExtra("time_length", listShare.get(position).time_length);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * The notice name and payload are ignored; any notice rebinds every row, which refreshes the
	 * voice animations.
	 */
	@Override
	public void onRecvNotice(String noticeName, Object obj) {
		this.notifyDataSetChanged();
	}
	
	/**
	 * 评论邦友分享
	 * @param content
	 */
	private void pinglunShare(final int positon,final long fpId,final long replytoUserId,String content){
		// Posts a comment or reply as the current user. On success only the first returned Discuss
		// is appended to the post at positon, and the list is refreshed; an empty result list
		// shows the server message instead.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemId", fpId);
		paramsMap.put("userId", userId);
		paramsMap.put("replyto", replytoUserId);
		paramsMap.put("type", 0);
		paramsMap.put("content", content);
		getResultByWebService("discAndPraise", "addDiscuss", paramsMap, false, new WebServiceCallBack() {
			
			@Override
			public void callBack(Result result) {
				// Success is checked at two levels: the transport code must be 0, then the JSON
				// body's resultCode must be "0".
				if(result.getCode()==0){
					DiscussJson discussJson = JSON.parseObject(result.getMsg(), DiscussJson.class);
					if(discussJson.getResultCode().equals("0")){
						List<Discuss> list = discussJson.getResultList();
						if(list!=null&&list.size()>0){
							Discuss dis = list.get(0);
							//更新列表数据
							listShare.get(positon).discuss.add(dis);
							//更新列表
							notifyDataSetChanged();
						} else {
							T.showShort(context, discussJson.getMessage());
						}
					}
				} else {
					T.showShort(context, result.getMsg());
				}
			}
		});
	}
	/**
	 * 删除评论
	 * @param item 评论在列表中的位置
	 * @param poition 列表item位置
	 * @param fpId 评论ID
	 */
	private void deletePinglun(final int item,final int poition,final long fpId){
		// Despite its name, fpId holds the comment's discuss_id here. The local list is changed
		// only after the server reports resultCode "0".
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("discussId", fpId);
		paramsMap.put("userId", userId);
		getResultByWebService("discAndPraise", "delDiscuss", paramsMap, false, new WebServiceCallBack() {
			
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					BaseJsonObj baseJsonObj = JSON.parseObject(result.getMsg(), BaseJsonObj.class);
					if(baseJsonObj.getResultCode().equals("0")){
						//删除评论内容数据
						 listShare.get(poition).discuss.remove(item);
						 //更新列表
						 notifyDataSetChanged();
					} else {
						// The server message is shown, and the comment stays in the list.
						T.showShort(context, baseJsonObj.getMessage());
					}
				} else {
					T.showShort(context, result.getMsg());
				}
				// Reached on every outcome, so the "删除评论中..." dialog is always closed.
				closeAlertDialog();
		}
		});
	}
	
	/**
	 * 点赞添加点赞人
	 * @param fpId 分享ID
	 * @param position 列表item位置
	 * @param praisePosition2 点赞数据源List的位置
	 */
	private void addPraise(final long fpId,final int position,final int praisePosition2){
		// Sends one request that the server treats as a toggle. praiseFlg "0" means the like was
		// removed, so the entry at praisePosition2 is removed; "1" means a like was added, so a
		// local Praise is appended for the current user.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("itemId", fpId);
		paramsMap.put("userId", userId);
		paramsMap.put("type", "0");
		getResultByWebService("discAndPraise", "addPraise", paramsMap, false, new WebServiceCallBack() {
			
			@Override
			public void callBack(Result result) {
				if(result.getCode()==0){
					PraiseJson praise = JSON.parseObject(result.getMsg(), PraiseJson.class);
					if(praise.getResultCode().equals("0")){
						if(praise.getResultList()!=null&&praise.getResultList().get(0)!=null){
							// praisePosition2 is the index found when the row was bound, so it
							// must still point at the current user's entry when this reply
							// arrives.
							if(praise.getResultList().get(0).praiseFlg.equals("0")){
								//列表中删除我点赞的
								listShare.get(position).praise.remove(praisePosition2);
								//更新列表显示
								notifyDataSetChanged();
							} else if(praise.getResultList().get(0).praiseFlg.equals("1")){
								// Only the user id and the two name fields are filled, which is
								// enough for NameUtil to list the name and for getView to show the
								// liked icon.
								Praise _praise = new Praise();
								_praise.praise_userid = userId;
								_praise.praise_nickname = AppConfig.getUserInfo().getNickname();
								_praise.praise_notename = AppConfig.getUserInfo().getNotename();
								//更新列表中的数据
								listShare.get(position).praise.add(_praise);
								//更新列表显示
								notifyDataSetChanged();
							}
						}
					} else {
						T.showShort(context, praise.getMessage());
					}
				} else {
					T.showShort(context, result.getMsg());
				}
				// Closes the dialog opened by the like click, whatever the outcome.
				closeAlertDialog();
		}
		});
	}
	/**
	 * Runs work on the shared ThreadPool, off the thread that owns the views.
	 */
	protected void doInBackgroud(Runnable runnable) {
		ThreadPool.Instance().post(runnable);
	}
	/**
	 * Posts to ForegroundHd, the thread that created the adapter.
	 */
	protected void doInForeground(Runnable runnable) {
		ForegroundHd.post(runnable);
	}
	/**
	 * 后台调用webService方法
	 * @param className 类名
	 * @param methodName 方法名
	 * @param params
	 * @param isCache 是否要存进本地
	 * @param wcb 返回回调函数
	 */
	protected void getResultByWebService(final String className,final String methodName,final Map<String, Object> params,final boolean isCache,final WebServiceCallBack wcb) {
		// The blocking WebServiceUtil call runs in the background, and its Result is handed to wcb
		// on ForegroundHd's thread, so callbacks can touch listShare and call
		// notifyDataSetChanged.
		doInBackgroud(new Runnable() {	
			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(className,methodName,params, isCache);
				doInForeground(new Runnable() {	
					@Override
					public void run() {
						wcb.callBack(result);
					}
				});
			}
		});
	}
	/**
	 * Called by SharePinglunDialog with the text the user entered and the target chosen when the
	 * dialog was created.
	 */
	@Override
	public void click(int positon, long fpId, long replytoUserId, String content) {
		//评论
		pinglunShare(positon, fpId, replytoUserId,content);
	}
	/**
	 * 显示进度框
	 * 
	 * @param msg
	 */
	protected void showProgressDialog(String msg) {
		// If a dialog is already showing, only its title text changes. Otherwise a new AlertDialog
		// is shown and its window content is replaced with the custom progress layout. Exceptions
		// are printed and not rethrown.
		try {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new AlertDialog.Builder(context).create();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				Window window = progressDialog.getWindow();
				window.setContentView(R.layout.base_progressdialog_main);
				textView = (TextView) window.findViewById(R.id.progress_title);
			}
			textView.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭进度框
	 */
	protected void closeAlertDialog() {
		// Does nothing when no dialog is showing, so a second call is harmless.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
