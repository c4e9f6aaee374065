/*
 * Binds a group's chat messages to list rows, using a left-hand row layout for other people's
 * messages and a right-hand one for the user's own, and recycling rows of the wrong side through
 * two pools. getView resolves each message's sender name and avatar URL and caches them on the
 * ChatEntity. It then passes the message element to a display method for its type (text, image,
 * voice, offline voice or discovery card) and finally shows the send status. Voice rows share one
 * static MediaPlayer, the currently playing icon, its animation and a playing flag, so starting
 * one clip cuts off the one before it. Taps on images, discovery cards and the resend button go by
 * row position to listeners registered through the setters.
 */
package com.welrovio.quhuwai.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.Friend;
import com.welrovio.quhuwai.bean.MyGroupUser;
import com.welrovio.quhuwai.bean.OffLineVoiceMsg;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.db.FriendDAO;
import com.welrovio.quhuwai.db.MyGroupUserDAO;
import com.welrovio.quhuwai.helper.DateHelper;
import com.welrovio.quhuwai.im.ChatEntity;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.myListener.OnClickReSendListener;
import com.welrovio.quhuwai.myListener.OnClickViewIDListener;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊天记录adapter
 */
public class GroupChatListAdapter extends BaseAdapter {

	/**
	 * Messages shown, read by position on every bind; the caller's list is kept by reference, so
	 * changes to it appear on the next getView.
	 */
	private List<ChatEntity> chats;
	private Context context;
	private LayoutInflater inflater;
	private String groupId;
	/**
	 * Static, so one player is shared by every instance of this adapter; it is null when nothing
	 * is loaded, created by playCurrentPttMedia, and released and nulled on completion, stop or
	 * failure.
	 */
	public static MediaPlayer mPlayer = null;// 语音播放
	/**
	 * Pools of inflated rows by side: leftView holds rows built for other people's messages and
	 * rightView holds rows for the user's own; getView fills them when it swaps out a recycled row
	 * of the wrong side.
	 */
	List<View> leftView, rightView;
	/**
	 * Animation and icon of the voice row now playing; stopCurrentPttMedia reads them and each new
	 * playback replaces them.
	 */
	private AnimationDrawable currentAnimation = null;
	private ImageView currentPalyingIV = null;
	/**
	 * True from a successful start until completion, stop or failure; together with
	 * currentPalyingIV it decides whether a tap stops or starts playback.
	 */
	private boolean mIsVoicePalying = false;
	private Activity activity = null;
	private View.OnLongClickListener longClickListener;
	private OnClickReSendListener onClickReSendListener;

	public GroupChatListAdapter(List<ChatEntity> chats, Context context,
			String groupId) {
		super();
		this.chats = chats;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.groupId = groupId;
		// The context must be an Activity because of this cast; the Activity is later used to
		// write and play downloaded voice clips on the UI thread.
		activity = (Activity) context;
		leftView = new ArrayList<View>();
		rightView = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		if (chats != null) {
			return chats.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reassigned by every getView call; the display methods take it as a parameter, so they touch
	 * only the row being bound at that moment.
	 */
	Holder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ChatEntity msg = chats.get(position);
		TIMElem elem = msg.elem;

		final boolean isSelf = msg.bSelf;
		if (convertView == null) {
			holder = new Holder();
			convertView = createItemView(isSelf, holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled row built for the other side cannot be reused as it is. It is parked in
			// the pool for its own side, and a row of the needed side is taken from the other
			// pool; when that pool is empty a row is freshly inflated and the recycled one is
			// dropped.
			if (holder.isMy != msg.bSelf) {
				if (msg.bSelf) {
					if (rightView.size() > 0) {
						leftView.add(convertView);
						convertView = rightView.remove(0);
						holder = (Holder) convertView.getTag();
					} else {
						holder = new Holder();
						convertView = createItemView(isSelf, holder);
						convertView.setTag(holder);
					}
				} else {
					if (leftView.size() > 0) {
						rightView.add(convertView);
						convertView = leftView.remove(0);
						holder = (Holder) convertView.getTag();
					} else {
						holder = new Holder();
						convertView = createItemView(isSelf, holder);
						convertView.setTag(holder);
					}
				}

			}
		}

		long time = msg.time;
		// Reset on every bind because a recycled row may still carry visibility left over from an
		// offline-voice message or a group tip.
		holder.chat_item_is_offline.setVisibility(View.GONE);
		holder.chat_item_content.setVisibility(View.VISIBLE);
		// The timestamp appears only above a message at least 5 * 60 = 300 time units after the
		// previous one, and never above the first row; for example, a previous time of 1000 and a
		// current time of 1300 shows it, while 1299 does not.
		if (position != 0
				&& chats.get(position - 1).time + 5 * 60 <= time) {
			holder.chat_item_time_or_tip_tv.setText(DateHelper
					.GetStringFormat(time));
			holder.chat_item_time_or_tip_tv.setVisibility(View.VISIBLE);
		} else {
			holder.chat_item_time_or_tip_tv.setVisibility(View.GONE);
		}

		// Sender name and avatar URL are resolved once and cached on the message, so later binds
		// of the same message skip the lookups.
		if (msg.faceUrl == null || msg.sendName == null) {
			if (isSelf) {// 自己是发送者
				msg.faceUrl = MyURL.getImageUrl(AppConfig.userInfo.getAvatar());
				msg.sendName = AppConfig.userInfo.getNickname();
			} else {// 接收者
				// Lookup order: the member table for this group, then the friend table, then a
				// remote request for the sender's details.
				if (msg.sendid != null) {

					MyGroupUser myGroupUser = MyGroupUserDAO.getInstance()
							.findGroupUserById(msg.sendid, groupId);
					if (myGroupUser != null) {
						msg.sendName = myGroupUser.friend_nickname;
						msg.faceUrl = MyURL.getImageUrl(myGroupUser.friend_avatar);
					} else {
						Friend friend = FriendDAO.getInstance().findById(
								msg.sendid);
						// For an unknown sender a details request is issued and the raw id is
						// shown as the name; faceUrl stays null, so every later bind repeats this
						// lookup until a local record is found.
						if (friend == null) {
							IMDataHelper.getFriendDetailInfoById(msg.sendid);
							msg.faceUrl = null;
							msg.sendName = msg.sendid;
						} else {
							msg.sendName = friend.name;
							msg.faceUrl = MyURL.getImageUrl(friend.faceUrl);

						}
					}

				} else {
					// Non-null values here keep the lookup from running again for a message with
					// no sender id.
					msg.faceUrl = "";
					msg.sendName = "未知用户";
				}
			}
		}

		holder.chat_item_name_tv.setText(msg.sendName);
		if (TIMElemType.Text == elem.getType()) {
			holder.chat_item_content_tv.setVisibility(View.VISIBLE);
			holder.chat_item_record_ll.setVisibility(View.GONE);
			holder.chat_item_content_fl.setVisibility(View.GONE);
			holder.chat_item_find_ll.setVisibility(View.GONE);

			// The text is read from the element once and kept in msg.content for later binds.
			if (msg.content == null) {
				TIMTextElem e = (TIMTextElem) elem;
				msg.content = e.getText();

			}

			holder.chat_item_content_tv.setText(msg.content);

		} else if (TIMElemType.Image == elem.getType()) {
			holder.chat_item_content_tv.setVisibility(View.GONE);
			holder.chat_item_record_ll.setVisibility(View.GONE);
			holder.chat_item_find_ll.setVisibility(View.GONE);
			holder.chat_item_content_fl.setVisibility(View.VISIBLE);

			DisplayPicMsg(elem, msg.bSelf, msg.status, holder, position);
		} else if (TIMElemType.Sound == elem.getType()) {
			holder.chat_item_content_tv.setVisibility(View.GONE);
			holder.chat_item_record_ll.setVisibility(View.VISIBLE);
			holder.chat_item_find_ll.setVisibility(View.GONE);
			holder.chat_item_content_fl.setVisibility(View.GONE);
			DisplayPttMsg(elem, msg.bSelf, holder, position, msg.status);
		} else if (TIMElemType.Custom == elem.getType()) {
			TIMCustomElem customElem = (TIMCustomElem) elem;
			if ("OFF_LINE_VOICE_MSG".equals(customElem.getDesc())) {
				holder.chat_item_content_tv.setVisibility(View.GONE);
				holder.chat_item_record_ll.setVisibility(View.VISIBLE);
				holder.chat_item_find_ll.setVisibility(View.GONE);
				holder.chat_item_content_fl.setVisibility(View.GONE);
				holder.chat_item_is_offline.setVisibility(View.VISIBLE);
				DisplayOffvoiceMsg(customElem, msg.bSelf, holder, position,
						msg.status);
			} else if ("精彩发现消息".equals(customElem.getDesc())
					|| "QU_FIND_MSG".equals(customElem.getDesc())) {
				holder.chat_item_content_tv.setVisibility(View.GONE);
				holder.chat_item_record_ll.setVisibility(View.GONE);
				holder.chat_item_find_ll.setVisibility(View.VISIBLE);
				holder.chat_item_content_fl.setVisibility(View.GONE);
				DisplayFindMsg(customElem, msg.bSelf, holder, position,
						msg.status);
			}
		} else if (TIMElemType.GroupTips == elem.getType()) {
			// Group tips hide the whole bubble and reuse the time line to show the tip text,
			// replacing any timestamp set above; the parsed text is cached in msg.content.
			holder.chat_item_content.setVisibility(View.GONE);
			holder.chat_item_time_or_tip_tv.setVisibility(View.VISIBLE);
			if (msg.content == null) {
				msg.content = IMMsgManager.Instance().analysisGroupTipsMsg(elem);
			}
			holder.chat_item_time_or_tip_tv.setText(msg.content);
		} else if (TIMElemType.SNSTips == elem.getType()) {

		}

		// Send status chooses between the spinner and the resend button; any status other than the
		// three handled here hides the whole area.
		if (TIMMessageStatus.SendSucc == msg.status) {
			holder.chat_item_loading.setVisibility(View.GONE);
		} else if (TIMMessageStatus.Sending == msg.status) {
			holder.chat_item_loading.setVisibility(View.VISIBLE);
			holder.chat_item_loading_pb.setVisibility(View.VISIBLE);
			holder.chat_item_loading_btn.setVisibility(View.GONE);

		} else if (TIMMessageStatus.SendFail == msg.status) {
			holder.chat_item_loading.setVisibility(View.VISIBLE);
			holder.chat_item_loading_pb.setVisibility(View.GONE);
			holder.chat_item_loading_btn.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind, so the position it captures matches the row's
			// current message.
			holder.chat_item_loading_btn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (onClickReSendListener != null) {
								onClickReSendListener.clickReSend(position);
							}
						}
					});
		} else {
			holder.chat_item_loading.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Inflates the layout for the given side with no parent and looks up every child view once
	 * into the holder. It records the side in isMy so getView can detect a recycled row of the
	 * wrong side.
	 */
	private View createItemView(boolean bSelf, Holder holder) {

		View view = null;
		if (bSelf) {
			view = inflater.inflate(R.layout.chat_record_item_right, null);// 发送
		} else {
			view = inflater.inflate(R.layout.chat_record_item_left, null);// 接收
		}
		holder.chat_item_time_or_tip_tv = (TextView) view
				.findViewById(R.id.chat_item_time_or_tip_tv);
		holder.chat_item_content = (RelativeLayout) view
				.findViewById(R.id.chat_item_content);
		holder.chat_item_is_offline = (TextView) view
				.findViewById(R.id.chat_item_is_offline);
		holder.chat_item_head_iv = (ImageView) view
				.findViewById(R.id.chat_item_head_iv);
		holder.chat_item_content_iv = (ImageView) view
				.findViewById(R.id.chat_item_content_iv);

		holder.chat_item_name_tv = (TextView) view
				.findViewById(R.id.chat_item_name_tv);
		holder.chat_item_content_tv = (TextView) view
				.findViewById(R.id.chat_item_content_tv);
		holder.chat_item_content_fl = view
				.findViewById(R.id.chat_item_content_fl);
		holder.chat_item_record_ll = view
				.findViewById(R.id.chat_item_record_ll);
		holder.chat_item_record_tv = (TextView) view
				.findViewById(R.id.chat_item_record_tv);
		holder.chat_item_record_iv = (ImageView) view
				.findViewById(R.id.chat_item_record_iv);

		// 精彩发现
		holder.chat_item_find_ll = view.findViewById(R.id.chat_item_find_ll);
		holder.chat_item_find_address = (TextView) view
				.findViewById(R.id.chat_item_find_address);
		holder.chat_item_find_img = (ImageView) view
				.findViewById(R.id.chat_item_find_img);
		holder.chat_item_find_vide_icon = (ImageView) view
				.findViewById(R.id.chat_item_find_vide_icon);
		holder.chat_item_find_content = (TextView) view
				.findViewById(R.id.chat_item_find_content);

		holder.chat_item_loading_pb = (ProgressBar) view
				.findViewById(R.id.chat_item_loading_pb);
		holder.chat_item_loading = view.findViewById(R.id.chat_item_loading);
		holder.chat_item_msg = view.findViewById(R.id.chat_item_msg);
		holder.chat_item_loading_btn = (Button) view
				.findViewById(R.id.chat_item_loading_btn);
		holder.isMy = bSelf;
		return view;
	}

	/**
	 * Callbacks keyed by row position; an instance is stored through setOnAgainSend.
	 */
	public interface OnChatListAdapterListener {
		void send(int position);

		void deleteItem(int position);

		void mapShow(int position);
	}

	/**
	 * 显示图片消息
	 * 
	 * @param e
	 * @param isSelf
	 * @param status
	 * @param holder
	 * @param position
	 */

	private void DisplayPicMsg(TIMElem e, boolean isSelf,
			TIMMessageStatus status, final Holder holder, final int position) {
		TIMImageElem elem = (TIMImageElem) e;
		// With a null or empty image list the row shows the default picture.
		if (elem.getImageList() == null || elem.getImageList().size() == 0) {
			holder.chat_item_content_iv
					.setImageResource(R.drawable.default_img);
		} else {

			// 查找缩略图
			for (TIMImage image : elem.getImageList()) {
				if (image.getType() == TIMImageType.Thumb) {
					break;
				}
			}

		}

		// A tap reports the row position to onClickViewIDListener, if one is set, so the full
		// image can be shown.
		holder.chat_item_content_iv.setClickable(true);
		// 点击图片查看大图
		holder.chat_item_content_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickViewIDListener != null) {
					onClickViewIDListener.OnClickView(position);
				}
			}
		});

	}

	/**
	 * 显示离线语音消息
	 * 
	 * @param customElem
	 * @param bSelf
	 * @param holder
	 * @param position
	 * @param status
	 */
	private void DisplayOffvoiceMsg(TIMCustomElem customElem,
			final boolean bSelf, Holder holder, final int position,
			TIMMessageStatus status) {
		// The element data is decoded as UTF-8 JSON that carries the clip location under "Url" and
		// its length under "time"; if decoding throws, extra stays an empty string.
		String extra = "";
		try {
			extra = new String(customElem.getData(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = JSON.parseObject(extra);
		final OffLineVoiceMsg offLineVoiceMsg = new OffLineVoiceMsg(jsonObject.getString("Url"),
				jsonObject.getInteger("time"));

		// The length label marks seconds with an apostrophe, so a time of 7 becomes 7'.
		holder.chat_item_record_tv.setText(offLineVoiceMsg.time + "'");
		final ImageView im = holder.chat_item_record_iv;
		holder.chat_item_record_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the row that is playing stops it; any other tap plays the clip only when
				// the path already exists as a local file, and otherwise does nothing.
				if (currentPalyingIV == im && mIsVoicePalying) {
					stopCurrentPttMedia(bSelf);
				} else {
					String filePathOffLine = offLineVoiceMsg.Url;
					File fileOffLine = new File(filePathOffLine);
					if (fileOffLine.exists()) {
						playCurrentPttMedia(filePathOffLine, bSelf, im);
					}

				}
			}
		});

	}

	/**
	 * Child views of one row, looked up once in createItemView and kept as the row's tag.
	 */
	class Holder {
		TextView chat_item_time_or_tip_tv;
		RelativeLayout chat_item_content;
		ImageView chat_item_head_iv;// 头像
		ImageView chat_item_content_iv;// 图片内容
		TextView chat_item_name_tv;// 发送者名称
		TextView chat_item_content_tv;// 文本内容
		View chat_item_content_fl;// 现实图片
		View chat_item_record_ll;// 语音消息
		TextView chat_item_record_tv;// 语音秒数
		ImageView chat_item_record_iv;// 语音动画
		// 精彩发现
		View chat_item_find_ll;// 精彩发现
		TextView chat_item_find_address;// 发现地址
		ImageView chat_item_find_img;// 发现图片地址
		ImageView chat_item_find_vide_icon;// 视频标识
		TextView chat_item_find_content;// 发现内容

		View chat_item_msg;
		TextView chat_item_is_offline;

		View chat_item_loading;
		ProgressBar chat_item_loading_pb;
		Button chat_item_loading_btn;

		/**
		 * The side this row's layout was inflated for; true means the right-hand layout for the
		 * user's own messages.
		 */
		boolean isMy;
	}

	public void setOnAgainSend(OnChatListAdapterListener onAgainSend) {
		onChatListAdapterListener = onAgainSend;
	}

	/**
	 * 精彩发现
	 *
	 * @param customElem
	 * @param bSelf
	 * @param holder
	 * @param position
	 * @param status
	 */
	private void DisplayFindMsg(TIMCustomElem customElem, final boolean bSelf,
			Holder holder, final int position, TIMMessageStatus status) {

		// Decodes the UTF-8 JSON card data. Any failure is caught and printed, including a missing
		// "type", which cannot be unboxed to int; views not yet set then keep what the recycled
		// row last showed.
		try {
			String shareInfoJson = new String(customElem.getData(), "UTF-8");
			JSONObject jsonObject = JSON.parseObject(shareInfoJson);

			final String address = jsonObject.getString("address");
			// The address and content lines are hidden when their value is null or empty.
			if (address == null || "".equals(address)) {
				holder.chat_item_find_address.setVisibility(View.GONE);
			} else {
				holder.chat_item_find_address.setVisibility(View.VISIBLE);
				holder.chat_item_find_address.setText(address);

			}

			final int type = jsonObject.getInteger("type");
			// Type 1 shows the video marker; every other type hides it.
			if (type == 1) {
				holder.chat_item_find_vide_icon.setVisibility(View.VISIBLE);
			} else {
				holder.chat_item_find_vide_icon.setVisibility(View.GONE);
			}

			// 精彩发现点击
			holder.chat_item_find_ll
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (onClickViewIDListener != null) {
								onClickViewIDListener.OnClickView(position);
							}

						}
					});

			final String content = jsonObject.getString("content");
			if (content == null || "".equals(content)) {
				holder.chat_item_find_content.setVisibility(View.GONE);
			} else {
				holder.chat_item_find_content.setText(content);
				holder.chat_item_find_content.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示语音消息
	 * 
	 * @param e
	 * @param bSelf
	 * @param holder
	 * @param position
	 * @param status
	 */

	private void DisplayPttMsg(TIMElem e, final boolean bSelf, Holder holder,
			final int position, TIMMessageStatus status) {

		final TIMSoundElem elem = (TIMSoundElem) e;
		holder.chat_item_record_tv.setText(elem.getDuration() + "'");
		// Bubble width grows with the duration in three steps: 10 or more uses 125dp, 6 to 9 uses
		// 110dp, and 5 or less uses 80dp, so 5 gives 80dp and 6 gives 110dp. The width is set on
		// every bind because the row may be recycled from a longer or shorter clip.
		if (elem.getDuration() >= 10) {
			int swidth = DensityUtils.dp2px(context, 125);
			ViewGroup.LayoutParams pp = holder.chat_item_record_ll
					.getLayoutParams();
			holder.chat_item_record_ll.getLayoutParams();
			pp.width = swidth;
			holder.chat_item_record_ll.setLayoutParams(pp);

		} else if (5 < elem.getDuration() && elem.getDuration() < 10) {
			int swidth = DensityUtils.dp2px(context, 110);
			ViewGroup.LayoutParams pp = holder.chat_item_record_ll
					.getLayoutParams();
			holder.chat_item_record_ll.getLayoutParams();
			pp.width = swidth;
			holder.chat_item_record_ll.setLayoutParams(pp);
		} else {
			int swidth = DensityUtils.dp2px(context, 80);
			ViewGroup.LayoutParams pp = holder.chat_item_record_ll
					.getLayoutParams();
			holder.chat_item_record_ll.getLayoutParams();
			pp.width = swidth;
			holder.chat_item_record_ll.setLayoutParams(pp);
		}
		final ImageView im = holder.chat_item_record_iv;
		holder.chat_item_record_ll
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (currentPalyingIV == im && mIsVoicePalying) {
							stopCurrentPttMedia(bSelf);
						} else {
							// Downloaded clips are cached as PTT_DIR/<uuid>.amr, so a later tap
							// plays the local file without fetching it again.
							final String filePathOffLine = AppConfig.PTT_DIR
									+ "/" + elem.getUuid() + ".amr";

							File fileOffLine = new File(filePathOffLine);
							if (fileOffLine.exists()) {
								playCurrentPttMedia(filePathOffLine, bSelf, im);
							} else {
								// When the file is missing, the sound bytes are fetched and then
								// written and played on the UI thread; write failures are
								// swallowed and nothing plays.
								elem.getSound(new TIMValueCallBack<byte[]>() {
									@Override
									public void onError(int code, String desc) {

									}

									@Override
									public void onSuccess(final byte[] info) {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												FileOutputStream fops = null;
												try {
													String filePath = AppConfig.PTT_DIR
															+ "/"
															+ elem.getUuid()
															+ ".amr";
													File file = new File(
															filePath);
													// Creates the cache directory on first use, because
													// FileOutputStream cannot create a file whose parent
													// directory is missing.
													if (!file.getParentFile()
															.exists()) {
														file.getParentFile()
																.mkdirs();
													}
													if (!file.getParentFile()
															.exists()) {
														file.getParentFile()
																.mkdirs();
													}
													fops = new FileOutputStream(
															file);
													fops.write(info);
													fops.flush();
													fops.close();

													playCurrentPttMedia(
															filePath, bSelf, im);
												} catch (IllegalArgumentException e) {
												} catch (IOException e) {
												}
											}
										});

									}
								});
							}

						}
					}
				});

	}

	/**
	 * 播放语音
	 * 
	 * @param filePath
	 * @param bSelf
	 * @param im
	 */
	private void playCurrentPttMedia(String filePath, final boolean bSelf,
			final ImageView im) {
		try {
			// The shared player is reused when present and reset so that a new data source can be
			// set; prepare is synchronous, so the file is loaded before start runs.
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			} else {
				// Another clip is still playing: it is cut off and its bubble shows the static
				// last frame again.
				mPlayer.reset();
				if (currentAnimation != null) {
					currentAnimation.stop();
					currentAnimation.selectDrawable(currentAnimation.getNumberOfFrames() - 1);
				}
			}
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.start();
			// Set only after start returns; a failed prepare or start releases the player and
			// clears the flag.
			mIsVoicePalying = true;

			// The animation is chosen by bubble side and loaded afresh each time, then recorded
			// with its icon so that a later play or stop can halt it.
			int animationResId = bSelf ? R.anim.record_animation_right
					: R.anim.record_animation_left;

			final AnimationDrawable animateDrawable = (AnimationDrawable) context
					.getResources().getDrawable(animationResId);
			currentPalyingIV = im;
			currentAnimation = animateDrawable;
			im.setImageDrawable(animateDrawable);
			animateDrawable.start();

			// On natural completion the player is released and nulled, so the next play builds a
			// new one, and the icon returns to the static frame for its side.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					mIsVoicePalying = false;

					if (mPlayer != null) {
						mPlayer.release();
						mPlayer = null;
					}
					animateDrawable.stop();
					if (bSelf) {
						im.setImageResource(R.drawable.record_img4_right);
					} else {
						im.setImageResource(R.drawable.record_img4_left);
					}
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		} catch (IOException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		} catch (Exception e) {
			e.printStackTrace();
			releaseFailedPlayer();
		}

	}

	/**
	 * Releases a player left half set up by a failed play and clears the flag, so the next tap
	 * creates a fresh player and counts as a start.
	 */
	private void releaseFailedPlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mIsVoicePalying = false;
	}

	/***
	 * 停止播放语音
	 * 
	 * @param bSelf
	 */
	private void stopCurrentPttMedia(boolean bSelf) {

		// Called only from a tap on the playing row, so currentPalyingIV and currentAnimation have
		// already been set by playCurrentPttMedia; the player is released rather than kept, and
		// the next play builds a new one.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		currentAnimation.stop();
		if (bSelf) {
			currentPalyingIV.setImageResource(R.drawable.record_img4_right);
		} else {
			currentPalyingIV.setImageResource(R.drawable.record_img4_left);
		}
		mIsVoicePalying = false;

	}

	/**
	 * Receives row positions for taps on images and discovery cards.
	 */
	private OnClickViewIDListener onClickViewIDListener;
	private OnChatListAdapterListener onChatListAdapterListener;

	public void setOnClickViewIDListener(
			OnClickViewIDListener onClickViewIDListener) {
		this.onClickViewIDListener = onClickViewIDListener;
	}

	public void setOnClickReSendListener(OnClickReSendListener onClickReSendListener) {
		this.onClickReSendListener = onClickReSendListener;
	}

}
