/*
 * Renders chat messages as list rows, and row position p shows chats index size-1-p, so the list's
 * last element appears first. Each row is inflated from a left or right layout chosen by fromSelf,
 * and getView binds into the row's Holder a time separator, the avatar, a sender name in group
 * chats, a text, voice or image body, the send status and the click handlers. Voice playback goes
 * through the shared VoicePlayer: a tap downloads the file and then plays or stops it. The adapter
 * redraws after that tap and whenever NoticeCenter delivers VOICEPLAYER_STATE_BROADCAST, so each
 * voice row starts or resets its animation from the player's current tag. Resend, map and delete
 * actions go to an OnChatListAdapterListener with the row position, and onDestory must be called
 * to unregister from NoticeCenter.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.libMedia.VoicePlayer;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.user.UserInfoHWTActivity;
import com.welrovio.quhuwai.activity.util.ImagePagerActivity;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.common.AppConfig;
import com.welrovio.quhuwai.constant.DensityConstant;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.db.AllFriendDAO;
import com.welrovio.quhuwai.db.MyFriendDAO;
import com.welrovio.quhuwai.engine.NameUtil;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.ChatTimeUtil;
import com.welrovio.quhuwai.util.FileUtil;
import com.welrovio.quhuwai.util.T;
import com.welrovio.quhuwai.views.dialog.ChatMsgInfoWindow;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表适配器
 */
public class ChatListAdapter extends BaseAdapter implements NoticeCenter.NoticeDelegate {
	/**
	 * Shared by all getView calls; each call points it at the row being bound, so it only means
	 * something during a single getView.
	 */
	Holder holder = null;
	private List<SCChatMsg> chats;

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	private boolean isGroup;

	/**
	 * Pools of parked rows sorted by layout: leftView holds rows inflated from the left layout
	 * (isMy false) and rightView those from the right layout, so a recycled row of the wrong side
	 * can be swapped for a matching one instead of inflating a new row.
	 */
	List<View> leftView;
	List<View> rightView;

	public ChatListAdapter(List<SCChatMsg> chats, Context context,
			boolean isGroup) {
		super();
		this.chats = chats;
		this.context = context;
		this.isGroup = isGroup;

		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();

		leftView = new ArrayList<View>();
		rightView = new ArrayList<View>();

		// Registers for player state notices so that onRecvNotice can redraw rows; the
		// registration lasts until onDestory.
		NoticeCenter.Instance().AddDelegate("VOICEPLAYER_STATE_BROADCAST", this);

	}

	/**
	 * Must be called when the owning screen goes away, otherwise the adapter stays registered with
	 * NoticeCenter and keeps redrawing on player notices.
	 */
	public void onDestory() {
		NoticeCenter.Instance().RemoveDelegate(this);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; every other method assumes the list is non-null.
		return chats != null ? chats.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Indexes chats directly by position, while getView shows chats[size-1-position] in that
		// row.
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reversed mapping: with 3 messages, row 0 shows chats[2] and row 2 shows chats[0].
		final SCChatMsg chatMsg = chats.get(chats.size() - position - 1);

		// A new row gets the layout for the message's side, and its Holder records that side in
		// isMy.
		if (null == convertView) {

			holder = new Holder();
			convertView = createItemView(chatMsg.fromSelf, holder);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

			// A recycled row from the other side cannot be reused as it is. It is parked in the
			// pool for its own side, and a parked row of the needed side is taken instead; if that
			// pool is empty, a fresh row is inflated and the recycled one is not kept.
			if (holder.isMy != chatMsg.fromSelf) {
				if (chatMsg.fromSelf) {
					if (rightView.size() > 0) {
						leftView.add(convertView);
						convertView = rightView.remove(0);
						holder = (Holder) convertView.getTag();
					} else {
						holder = new Holder();
						convertView = createItemView(chatMsg.fromSelf, holder);
						convertView.setTag(holder);
					}
				} else {
					if (leftView.size() > 0) {
						rightView.add(convertView);
						convertView = leftView.remove(0);
						holder = (Holder) convertView.getTag();
					} else {
						holder = new Holder();
						convertView = createItemView(chatMsg.fromSelf, holder);
						convertView.setTag(holder);
					}
				}
			}

		}

		/* 添加时间控件 */
		long time = chatMsg.timeInterval;
		// True only for row 0, which always shows its timestamp.
		if ((chats.size() - position - 1) == (chats.size() - 1)) {
			holder.timeline_layout.setVisibility(View.VISIBLE);
			holder.chat_item_time_tv.setText(ChatTimeUtil.countTime(time));
		} else {

			// chats[size-position] is the message in the row above, and this row's timestamp is
			// hidden when it is less than 300000 ms later than that one. Example: above at
			// 1,000,000 and this one at 1,200,000 gives 1,300,000 > 1,200,000, so it is hidden; at
			// 1,400,000 it is shown.
			if (chats.get(chats.size() - position).timeInterval + 300000 > time) {
				holder.timeline_layout.setVisibility(View.GONE);
			} else {
				holder.timeline_layout.setVisibility(View.VISIBLE);
				holder.chat_item_time_tv.setText(ChatTimeUtil.countTime(time));
			}
		}

		String headUrl = null;
		Friend friend = null;
		// 放入图片url
		if (chatMsg.groupChat) {
			// Group messages look up the sender by mucWith, in AllFriendDAO only.
			friend = AllFriendDAO.getInstance().findById(chatMsg.mucWith);
			if (friend != null) {
				headUrl = friend.friend_avatar;
			}
		} else {
			// One-to-one messages try MyFriendDAO first, keyed by the string form of chatWith,
			// then fall back to AllFriendDAO; headUrl stays null if neither has the user.
			friend = MyFriendDAO.getInstance().findById(String.valueOf(chatMsg.chatWith));
			if (friend == null) {
				friend = AllFriendDAO.getInstance().findById(chatMsg.chatWith);
			}
			if (friend != null) {
				headUrl = friend.friend_avatar;
			}
		}

		// In group chats the name shows only on other people's messages whose sender was found;
		// outside groups, createItemView has already hidden it.
		if (isGroup) {
			if (friend != null) {
				if (chatMsg.fromSelf) {
					holder.chat_item_name_tv.setVisibility(View.GONE);
				} else {
					holder.chat_item_name_tv.setVisibility(View.VISIBLE);
					holder.chat_item_name_tv.setText(NameUtil.getName(friend));
				}
			} else {
				holder.chat_item_name_tv.setVisibility(View.GONE);
			}
		}

		// Clears any click handler left on a recycled row's text view.
		holder.chat_item_content_tv.setOnClickListener(null);
		// 判断是什么类型
		switch (chatMsg.type) {

		case 1:// 语音
			{
				holder.chat_item_content_tv.setVisibility(View.GONE);
				holder.chat_item_record_ll.setVisibility(View.VISIBLE);
				holder.chat_item_content_fl.setVisibility(View.GONE);

				// 语音条宽度随时长增加，按 60000ms 换算
				ViewGroup.LayoutParams params = holder.chat_item_record_ll
						.getLayoutParams();
				// Width grows linearly with duration: two dp40 units plus two dp50 units per
				// minute, so a 30000 ms clip gets 2*dp40 + dp50. The label below rounds to the
				// nearest second, so 2499 ms shows 2s and 2500 ms shows 3s.
				params.width = 2
						* DensityConstant.getInstance().getDp40(context)
						+ (int) (2 * DensityConstant.getInstance().getDp50(
								context) * ((double) chatMsg.timeLength / 60000));
				holder.chat_item_record_ll.setLayoutParams(params);

				// 显示语音时长
				holder.chat_item_record_tv.setText(((chatMsg.timeLength + 500) / 1000) + "s");

				// 是否在播放中
				if (VoicePlayer.Instance().isPlaying() && Long.valueOf(chatMsg.rowId).equals(VoicePlayer.Instance().tag)) {
					// This row is the message VoicePlayer is playing, since its tag equals the
					// rowId, so the icon's frame animation runs; the icon drawable must be an
					// AnimationDrawable.
					recordAnimation = (AnimationDrawable) holder.chat_item_record_iv.getDrawable();
					recordAnimation.start();
				} else {

					// Every other voice row is reset to its first frame and stopped, which also
					// resets recycled rows that were animating.
					recordAnimation = (AnimationDrawable) holder.chat_item_record_iv.getDrawable();
					recordAnimation.selectDrawable(0);
					if (recordAnimation.isRunning()) {
						recordAnimation.stop();
					}
				}

				// Each tap downloads the voice file first, and the callback decides what to do
				// from the player's state at that moment.
				holder.chat_item_record_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// 下载语音文件后播放或停止
						FileUtil.downloadFile(chatMsg.content,

								new RequestCallBack<File>() {
									@Override
									public void onSuccess(ResponseInfo<File> response) {

										// Tapping the message that is playing stops it.
										if (VoicePlayer.Instance().isPlaying()
												&& Long.valueOf(chatMsg.rowId)
														.equals(VoicePlayer.Instance().tag)) {
											VoicePlayer.Instance().Stop();
										} else {

											// A start within 1000 ms of the previous one is
											// ignored, and that early return also skips the redraw
											// below; lostVoicePlay is shared by all rows.
											long newTime = System.currentTimeMillis();
											if (newTime
													- lostVoicePlay < 1000) {
												return;
											}
											lostVoicePlay = newTime;

											// 开始播放
											VoicePlayer.Instance().Play(
													response.result
															.getAbsolutePath());
											// Tagging the player with rowId is what lets getView
											// and the check above recognise the playing row.
											VoicePlayer
													.Instance().tag = chatMsg.rowId;
										}
										// Redraws the list so the newly playing row animates and
										// the others reset.
										notifyDataSetChanged();
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										T.showShort(context, "语音下载失败");
									}
								});
					}
				});
			}
			break;
		case 2:// 图片
			holder.chat_item_content_tv.setVisibility(View.GONE);
			holder.chat_item_record_ll.setVisibility(View.GONE);
			holder.chat_item_content_fl.setVisibility(View.VISIBLE);

			if (chatMsg.sendStatus != 0) {
				imageLoader.displayImage("file://" + chatMsg.content,
						holder.chat_item_content_iv,
						DisplayImageOptionsConstant.getOptions(context));
			} else {
				imageLoader
						.displayImage(MyURL.getImageUrlShrink(chatMsg.content),
								holder.chat_item_content_iv,
								DisplayImageOptionsConstant.getOptions(context));
			}

			holder.chat_item_content_fl
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ImagePagerActivity.class);
							ArrayList<String> urls = new ArrayList<String>();

							if (chatMsg.sendStatus != 0) {
								urls.add(chatMsg.content);
							} else {
								// The viewer gets the full-size server URL rather than the shrunk
								// one shown in the row.
								urls.add(MyURL.getImageUrl(chatMsg.content));
							}

							intent.putExtra("image_urls", urls);
							intent.putExtra("image_index", position);
							context.startActivity(intent);

						}
					});

			break;
		// Type 0 and any type not listed above are shown as plain text.
		default:
			holder.chat_item_content_tv.setVisibility(View.VISIBLE);
			holder.chat_item_record_ll.setVisibility(View.GONE);
			holder.chat_item_content_fl.setVisibility(View.GONE);
			holder.chat_item_content_tv.setText(chatMsg.content);
			break;
		}

		// 判断是否是自己
		if (chatMsg.fromSelf) {
			/* 是我发的消息 */
			// 放入图片
			imageLoader.displayImage(
					MyURL.getImageUrl(AppConfig.getUserInfo().getAvatar()),
					holder.chat_item_head_iv,
					DisplayImageOptionsConstant.getOptions_round(context));

			// 设置背景
			if (chatMsg.flg) {
				// flg selects the alternate bubble backgrounds and shows the find icon; the voice
				// and image bubbles use the _i drawables and the text uses the plain one.
				holder.chat_item_record_ll.setBackgroundResource(R.drawable.chat_item_my_msg2_img_i);
				holder.chat_item_content_fl.setBackgroundResource(R.drawable.chat_item_my_msg2_img_i);
				holder.chat_item_content_tv.setBackgroundResource(R.drawable.chat_item_my_msg2_img);
				holder.chat_item_find_icon.setVisibility(View.VISIBLE);
			} else {
				holder.chat_item_record_ll.setBackgroundResource(R.drawable.chat_item_my_msg_img_i);
				holder.chat_item_content_fl.setBackgroundResource(R.drawable.chat_item_my_msg_img_i);
				holder.chat_item_content_tv.setBackgroundResource(R.drawable.chat_item_my_msg_img);
				holder.chat_item_find_icon.setVisibility(View.GONE);
			}

		} else {
			/* 是别人发的消息 */
			// 放入图片
			imageLoader
					.displayImage(MyURL.getImageUrl(headUrl),
							holder.chat_item_head_iv,
							DisplayImageOptionsConstant
									.getOptions_round(context));

			// 设置背景
			if (chatMsg.flg) {
				holder.chat_item_record_ll.setBackgroundResource(R.drawable.chat_item_you_msg2_img_i);
				holder.chat_item_content_fl.setBackgroundResource(R.drawable.chat_item_you_msg2_img_i);
				holder.chat_item_content_tv.setBackgroundResource(R.drawable.chat_item_you_msg2_img);
				holder.chat_item_find_icon.setVisibility(View.VISIBLE);
			} else {
				holder.chat_item_record_ll.setBackgroundResource(R.drawable.chat_item_you_msg_img_i);
				holder.chat_item_content_fl.setBackgroundResource(R.drawable.chat_item_you_msg_img_i);
				holder.chat_item_content_tv.setBackgroundResource(R.drawable.chat_item_you_msg_img);
				holder.chat_item_find_icon.setVisibility(View.GONE);
			}

		}

		// The find icon gets its handler only for flg messages, and it reports the row position,
		// not the chats index, to mapShow.
		if (chatMsg.flg) {
			holder.chat_item_find_icon
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onChatListAdapterListener != null) {
								onChatListAdapterListener.mapShow(position);
							}
						}
					});
		}

		// 判断发送状态
		// 0：已发送，1：未发送，2：发送中
		switch (chatMsg.sendStatus) {
		case 0:
			holder.chat_item_loading.setVisibility(View.GONE);
			break;
		// An unsent message shows the resend button in place of the spinner, and a tap reports the
		// row position to send.
		case 1:
			holder.chat_item_loading.setVisibility(View.VISIBLE);
			holder.chat_item_loading_pb.setVisibility(View.GONE);
			holder.chat_item_loading_btn.setVisibility(View.VISIBLE);
			holder.chat_item_loading_btn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onChatListAdapterListener != null) {
								onChatListAdapterListener.send(position);
							}
						}
					});
			break;
		case 2:
			holder.chat_item_loading.setVisibility(View.VISIBLE);
			holder.chat_item_loading_pb.setVisibility(View.VISIBLE);
			holder.chat_item_loading_btn.setVisibility(View.GONE);
			break;
		}

		// 长按事件
		this.longClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ChatMsgInfoWindow.show(context, v, chatMsg.type != 0,
						chatMsg.flg);

				ChatMsgInfoWindow
						.setOnButtonsClickListener(new ChatMsgInfoWindow.OnButtonsClickListener() {

							@Override
							public void onMapClick() {
								if (onChatListAdapterListener != null) {
									onChatListAdapterListener.mapShow(position);
								}
							}

							@Override
							public void onDeleteClick() {
								if (onChatListAdapterListener != null) {
									onChatListAdapterListener
											.deleteItem(position);
								}
							}

							@Override
							public void onCopyClick() {
								// Copy does nothing for empty content and uses the text-only
								// android.text.ClipboardManager.
								if (!TextUtils.isEmpty(chatMsg.content)) {
									ClipboardManager clip = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									clip.setText(chatMsg.content); // 复制
								}
							}
						});
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		};
		holder.chat_item_content_tv.setOnLongClickListener(longClickListener);
		holder.chat_item_record_ll.setOnLongClickListener(longClickListener);
		holder.chat_item_content_fl.setOnLongClickListener(longClickListener);

		// 头像点击
		holder.chat_item_head_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Own messages open the current user's profile; others open mucWith in group mode
				// and chatWith otherwise.
				Intent intent = new Intent(context,
						UserInfoHWTActivity.class);
				if (chatMsg.fromSelf) {
					intent.putExtra("userId", AppConfig.getUserInfo()
							.getUser_id());
				} else {
					if (isGroup) {
						intent.putExtra("userId", chatMsg.mucWith);
					} else {
						intent.putExtra("userId", chatMsg.chatWith);
					}
				}
				context.startActivity(intent);
			}
		});

		// 离线消息
		if (chatMsg.offline) {
			holder.chat_item_is_offline.setVisibility(View.VISIBLE);
		} else {
			holder.chat_item_is_offline.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Inflates the right layout for own messages and the left one otherwise, fills the Holder from
	 * view ids, and records the side in isMy for the recycling check in getView.
	 */
	private View createItemView(boolean isMy, Holder holder) {
		View convertView;
		if (isMy) {
			convertView = inflater.inflate(R.layout.chat_record_item_right,
					null);
		} else {
			convertView = inflater
					.inflate(R.layout.chat_record_item_left, null);
		}

		holder.timeline_layout = convertView.findViewById(R.id.timeline_layout);
		holder.chat_item_time_tv = (TextView) convertView
				.findViewById(R.id.chat_item_time_tv);
		holder.chat_item_is_offline = (TextView) convertView
				.findViewById(R.id.chat_item_is_offline);
		holder.chat_item_head_iv = (ImageView) convertView
				.findViewById(R.id.chat_item_head_iv);
		holder.chat_item_content_iv = (ImageView) convertView
				.findViewById(R.id.chat_item_content_iv);
		holder.chat_item_name_tv = (TextView) convertView
				.findViewById(R.id.chat_item_name_tv);
		holder.chat_item_content_tv = (TextView) convertView
				.findViewById(R.id.chat_item_content_tv);
		holder.chat_item_content_fl = convertView
				.findViewById(R.id.chat_item_content_fl);
		holder.chat_item_record_ll = convertView
				.findViewById(R.id.chat_item_record_ll);
		holder.chat_item_record_tv = (TextView) convertView
				.findViewById(R.id.chat_item_record_tv);
		holder.chat_item_record_iv = (ImageView) convertView
				.findViewById(R.id.chat_item_record_iv);
		holder.chat_item_loading_pb = (ProgressBar) convertView
				.findViewById(R.id.chat_item_loading_pb);
		holder.chat_item_loading = convertView
				.findViewById(R.id.chat_item_loading);
		holder.chat_item_msg = convertView.findViewById(R.id.chat_item_msg);

		holder.chat_item_loading_btn = (Button) convertView
				.findViewById(R.id.chat_item_loading_btn);

		holder.chat_item_find_icon = (ImageButton) convertView
				.findViewById(R.id.chat_item_find_icon);

		holder.isMy = isMy;

		// Outside group chats the name view is hidden here once, and getView never shows it.
		if (!isGroup) {
			holder.chat_item_name_tv.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Cached child views of one row; isMy tells whether the row came from the right layout (own
	 * messages) or the left one.
	 */
	class Holder {
		TextView chat_item_time_tv;
		TextView chat_item_is_offline;
		ImageView chat_item_head_iv;
		TextView chat_item_name_tv;
		TextView chat_item_content_tv;
		ImageView chat_item_content_iv;
		View chat_item_content_fl;
		View chat_item_record_ll;
		TextView chat_item_record_tv;
		ImageView chat_item_record_iv;
		ProgressBar chat_item_loading_pb;
		View chat_item_loading;
		View chat_item_msg;
		Button chat_item_loading_btn;
		ImageButton chat_item_find_icon;

		View timeline_layout;

		boolean isMy;
	}

	/**
	 * Replaced on every getView; each row keeps the instance it was given, which captures that
	 * row's message and position.
	 */
	private View.OnLongClickListener longClickListener;

	/**
	 * Holds the animation of the voice row being bound; it is only used inside getView.
	 */
	private AnimationDrawable recordAnimation;

	/**
	 * Start time in ms of the last playback started from this adapter, used for the 1000 ms
	 * debounce.
	 */
	private long lostVoicePlay = 0;

	@Override
	public void onRecvNotice(String noticeName, Object obj) {
		// The only notice registered is the player state one, and each one redraws every row so
		// the voice animations follow the player.
		notifyDataSetChanged();
	}

	/**
	 * Installs the single listener for resend, map and delete; until one is set, those actions do
	 * nothing.
	 */
	public void setOnAgainSend(OnChatListAdapterListener onAgainSend) {
		this.onChatListAdapterListener = onAgainSend;
	}

	private OnChatListAdapterListener onChatListAdapterListener;

	/**
	 * Callbacks receive the row position; the matching message is chats[size-1-position].
	 */
	public interface OnChatListAdapterListener {
		void send(int position);

		void mapShow(int position);

		void deleteItem(int position);
	}
}
