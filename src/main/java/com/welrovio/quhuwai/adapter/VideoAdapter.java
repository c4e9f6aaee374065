/*
 * Binds a list of shared discovery posts, each holding either a video or an image, into
 * RecyclerView rows, with an optional header row at position 0. onCreateViewHolder inflates the
 * item layout and caches its child views in a MyVideoViewHolder. onBindViewHolder fills text,
 * images and visibility from the post at position - 1 and attaches click, seek and player-state
 * listeners. Playback is coordinated through the shared lastPlayVideo field, so starting one row's
 * video stops the row played before it. Share, location, praise, comment and seek-bar refresh
 * actions are passed to abstract methods that a subclass implements.
 */
package com.welrovio.quhuwai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovio.player.MyVideoViewHolder;
import com.welrovio.player.TextureVideoView;
import com.welrovio.player.TextureVideoView.MediaState;
import com.welrovio.player.TextureVideoView.OnStateChangeListener;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.quke.ClupHomeActivity;
import com.welrovio.quhuwai.activity.quke.PeopleDetailedActivity;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.util.DateUtil;
import com.welrovio.quhuwai.util.DensityUtils;

import java.util.List;

/**
 * 视频适配器
 */
public abstract class VideoAdapter extends
		RecyclerView.Adapter<MyVideoViewHolder> {

	/**
	 * Backing list of posts. Row n (n >= 1) shows element n - 1.
	 */
	List<ShareBeanListFound> mVideos;
	Context mContext;
	private ImageLoader imageLoader;// ImageLoader
	private View headView;
	/**
	 * Either 0 or 1. It is added to the list size in getItemCount and checked in getItemViewType.
	 */
	private int headViewSize = 0;// 默认列表头数量为0
	private final int TYPE_HEADER = 0;// 识别列表头布局标识
	private final int TYPE_ITEM = 1;// 识别正在使用的列表布局标识
	/**
	 * Shared by every row: the holder whose video was tapped most recently. The tap handler stops
	 * it before a different row starts playing. Seek-bar release and play-time updates are sent to
	 * this holder rather than to the holder that owns the listener.
	 */
	public MyVideoViewHolder lastPlayVideo = null;// 正在播放视频的ViewHolder引用

	public VideoAdapter(Context context, List<ShareBeanListFound> videos) {
		this.mContext = context;
		this.mVideos = videos;
		imageLoader = ImageLoader.getInstance();
	}

	// 设置头布局
	public void addHeadView(View headview) {
		this.headView = headview;
		headViewSize = 1;
	}

	@Override
	public int getItemViewType(int position) {

		// Only row 0 is the header, and only after addHeadView has run. Every other row is an
		// item.
		return headViewSize == 1 && position == 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, header included. Otherwise the header adds one row, so 5
		// posts with a header give 6.
		return mVideos == null ? 0 : mVideos.size() + headViewSize;
	}

	@Override
	public void onBindViewHolder(final MyVideoViewHolder viewHolder,
			final int position) {

		// Header rows are not bound, because their holder wraps headView without any of the cached
		// child views.
		if (getItemViewType(position) != TYPE_HEADER) {
			// 设置发现Item
			final ShareBeanListFound destaliBean = mVideos.get(position - 1);
			// The video address is assigned on every item row, including image posts.
			viewHolder.videoView.url = MyURL.getVideoUrl(mVideos
					.get(position - 1).fp_video);// 加载视频链接地址

			// 时间
			String date = DateUtil.formatDateTimeStr(destaliBean.fp_time);
			// The date bar shows on the first post. On later posts it shows only when the
			// formatted time differs from the previous post's. For example, if posts 3 and 4
			// format to the same value, post 4 hides its bar.
			if ((position - 1) == 0) { // 第一个，显示
				viewHolder.titlebar.setVisibility(View.VISIBLE);
				viewHolder.date_id
						.setText(DateUtil.formatDateTimeNotime(date));
			} else { // 日期相同的话就隐藏
				if (!DateUtil.formatDateTimeStr(
						mVideos.get(position - 2).fp_time).equals(date)) {
					viewHolder.titlebar.setVisibility(View.VISIBLE);
					viewHolder.date_id.setText(DateUtil
							.formatDateTimeNotime(date));
				} else {
					viewHolder.titlebar.setVisibility(View.GONE);
				}
			}

			// The location row shows when neither coordinate equals the empty string. A null
			// coordinate also counts as non-empty here.
			if (!"".equals(destaliBean.fp_longitude)
					&& !"".equals(destaliBean.fp_latitude)) {
				viewHolder.fx_position.setVisibility(View.VISIBLE);// 设置发现位置显示
			} else {
				viewHolder.fx_position.setVisibility(View.GONE);// 设置发现位置隐藏
			}
			// When the address is null or empty, only the marker is hidden and the label keeps
			// whatever text it had.
			if (destaliBean.fp_address != null && !"".equals(destaliBean.fp_address)) {
				viewHolder.position_img.setVisibility(View.VISIBLE);
				viewHolder.weizi_id.setText(destaliBean.fp_address);
			} else {
				viewHolder.position_img.setVisibility(View.GONE);
			}

			// 点赞
			viewHolder.zhan_number.setText(destaliBean.praiseCnt + "");
			// 评论
			viewHolder.pl_number.setText(destaliBean.discussCnt + "");
			// 发现内容
			if (!"".equals(destaliBean.fp_content)) {
				viewHolder.tx_lin.setVisibility(View.VISIBLE);
				viewHolder.text_type_id.setText(destaliBean.fp_content);
			} else {
				viewHolder.tx_lin.setVisibility(View.GONE);
				// The text is cleared so a recycled holder does not keep the previous post's
				// content.
				viewHolder.text_type_id.setText("");
			}
			viewHolder.time.setText(destaliBean.fp_time);

			Glide.with(mContext)
					.load(MyURL.getImageUrl(destaliBean.friends.friend_avatar))
					.into(viewHolder.quwan_user_head_img);
			Glide.with(mContext)
					.load(MyURL.getImageUrl(destaliBean.friends.friend_avatar))
					.into(viewHolder.quwan_user_head_img);
			viewHolder.names.setText(destaliBean.friends.friend_nickname);

			// Gender 0 hides the icon, and 1 or 2 selects the male or female drawable. Any other
			// value leaves the icon as the previous binding set it.
			if (destaliBean.friends.gender == 0) {
				viewHolder.iv_sex.setVisibility(View.GONE);
			} else if (destaliBean.friends.gender == 1) {
				viewHolder.iv_sex.setVisibility(View.VISIBLE);
				viewHolder.iv_sex.setBackgroundResource(R.drawable.male);
			} else if (destaliBean.friends.gender == 2) {
				viewHolder.iv_sex.setVisibility(View.VISIBLE);
				viewHolder.iv_sex.setBackgroundResource(R.drawable.famale);
			}

			/**
			 * 根据是视频还是图片分别处理
			 */
			if (!"".equals(destaliBean.fp_video)) {
				// Video posts show the video container and load fp_img as a still frame over the
				// player. The onPlaying callback hides that frame.
				viewHolder.img_or_view_bg.setVisibility(View.VISIBLE);
				viewHolder.img_bg.setVisibility(View.GONE);
				viewHolder.video_frame.setVisibility(View.VISIBLE);
				viewHolder.videoView.setVisibility(View.VISIBLE);
				viewHolder.pbProgressBar.setVisibility(View.VISIBLE);
				viewHolder.imvPlay.setVisibility(View.VISIBLE);
				Glide.with(mContext)
						.load(MyURL.getImageUrl(destaliBean.fp_img))
						.into(viewHolder.video_frame);

			} else {
				viewHolder.img_bg.setVisibility(View.VISIBLE);
				viewHolder.img_or_view_bg.setVisibility(View.GONE);
				viewHolder.videoView.setVisibility(View.INVISIBLE);
				viewHolder.pbProgressBar.setVisibility(View.INVISIBLE);
				viewHolder.imvPlay.setVisibility(View.GONE);

				// Image posts are resized to the screen width minus 20 dp, with the height scaled
				// by the media's aspect ratio.
				int media_width = destaliBean.media_width;
				int media_height = destaliBean.media_height;

				// A zero width or height skips resizing, which avoids division by zero, and leaves
				// the preview's current layout params in place.
				if (media_width != 0 && media_height != 0) {
					int margin = DensityUtils.dp2px(mContext, 10 * 2);
					WindowManager wm = (WindowManager) mContext
							.getSystemService(Context.WINDOW_SERVICE);
					int wid = wm.getDefaultDisplay().getWidth();
					android.view.ViewGroup.LayoutParams params = viewHolder.imvPreview
							.getLayoutParams();
					params.width = wid - margin;
					// Multiplying before dividing keeps integer precision. Example: 1000 px
					// available and 1920 x 1080 media give 1000 * 1080 / 1920 = 562 px.
					params.height = (wid - margin) * media_height / media_width;
					viewHolder.imvPreview.setLayoutParams(params);
				}
				Glide.with(mContext)
						.load(MyURL.getImageUrl(destaliBean.fp_img))
						.into(viewHolder.imvPreview);
			}

			// 标签tag
			if (destaliBean.fp_tag == null || "".equals(destaliBean.fp_tag)
					|| "0".equals(destaliBean.fp_tag)) {
				// A null, empty or "0" tag hides both the tag icon and its label.
				viewHolder.qw_biaoqian.setVisibility(View.GONE);
				viewHolder.fp_tag.setVisibility(View.GONE);
			} else {
				viewHolder.qw_biaoqian.setVisibility(View.VISIBLE);
				viewHolder.fp_tag.setVisibility(View.VISIBLE);
				// Any other tag must be numeric, or Integer.parseInt throws NumberFormatException.
				// Codes 1 to 8 map to fixed category labels.
				int key = Integer.parseInt(destaliBean.fp_tag);
				switch (key) {
				case 1:
					viewHolder.fp_tag.setText("美食");
					break;
				case 2:
					viewHolder.fp_tag.setText("住宿");
					break;
				case 3:
					viewHolder.fp_tag.setText("特产");
					break;
				case 4:
					viewHolder.fp_tag.setText("人文");
					break;
				case 5:
					viewHolder.fp_tag.setText("娱乐");
					break;
				case 6:
					viewHolder.fp_tag.setText("景点");
					break;
				case 7:
					viewHolder.fp_tag.setText("购物");
					break;
				case 8:
					viewHolder.fp_tag.setText("导游");
					break;

				// Codes outside 1 to 8 leave the label with whatever text it had.
				default:
					break;
				}
			}

			// Playback listeners are attached only for video posts.
			if (!"".equals(destaliBean.fp_video)) {
				viewHolder.videoView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first tap records this holder. A tap on a different row stops the
						// earlier player, restores its play icon and takes over.
						if (lastPlayVideo == null) {
							lastPlayVideo = viewHolder;
						} else if (!viewHolder.equals(lastPlayVideo)) {
							lastPlayVideo.videoView.stop();// 停止播放
							lastPlayVideo.pbWaiting.setVisibility(View.GONE);
							lastPlayVideo.imvPlay.setVisibility(View.VISIBLE);
							lastPlayVideo = viewHolder;// 替换成当前正在运行的视频
						}
						TextureVideoView textureView = (TextureVideoView) v;
						// The action depends on the player state. INIT or RELEASE starts loading
						// and shows the waiting spinner. PAUSE resumes and restarts the seek-bar
						// refresh. PLAYING shows the control bar on the first tap and pauses on
						// the next. PREPARING cancels loading.
						if (textureView.getState() == MediaState.INIT
								|| textureView.getState() == MediaState.RELEASE) {
							textureView.play();
							viewHolder.pbWaiting.setVisibility(View.VISIBLE);
							viewHolder.imvPlay.setVisibility(View.GONE);
							viewHolder.pbProgressBar
									.setVisibility(View.VISIBLE);
						} else if (textureView.getState() == MediaState.PAUSE) {
							textureView.start();
							viewHolder.pbWaiting.setVisibility(View.GONE);
							viewHolder.imvPlay.setVisibility(View.GONE);
							viewHolder.imv_video_pause.setVisibility(View.VISIBLE);
							updateSeekbar(viewHolder.bottom_layout,
									viewHolder.pbProgressBar,
									viewHolder.imv_video_pause, textureView);
						} else if (textureView.getState() == MediaState.PLAYING) { // 单击显示控制栏或暂停

							// The block above has just made lastPlayVideo equal to this holder, so
							// these lines fill this row's own time labels.
							lastPlayVideo.max_time.setText(viewHolder.videoView.maxTime);
							lastPlayVideo.play_time.setText(viewHolder.videoView.nowTime);
							
							// While the video plays, a tap with the control bar hidden only
							// reveals the bar and hides the thin progress bar. A tap while the bar
							// is visible pauses playback.
							if (viewHolder.bottom_layout.getVisibility() == View.GONE) {
								viewHolder.bottom_layout
										.setVisibility(View.VISIBLE);
								viewHolder.pbProgressBar
										.setVisibility(View.INVISIBLE);
								viewHolder.imv_video_pause
										.setVisibility(View.VISIBLE);
								updateSeekbar(viewHolder.bottom_layout,
										viewHolder.pbProgressBar,
										viewHolder.imv_video_pause, textureView);
							} else {
								textureView.pause();
								viewHolder.pbWaiting.setVisibility(View.GONE);
								viewHolder.imv_video_pause
										.setVisibility(View.GONE);
								viewHolder.imvPlay.setVisibility(View.VISIBLE);
							}
						} else if (textureView.getState() == MediaState.PREPARING) {
							textureView.stop();
							viewHolder.pbWaiting.setVisibility(View.GONE);
							viewHolder.imvPlay.setVisibility(View.VISIBLE);
						}
					}
				});

				// These player callbacks keep this row's overlays matched to the player state.
				viewHolder.videoView
						.setOnStateChangeListener(new OnStateChangeListener() {

							@Override
							public void onSurfaceTextureDestroyed(
									SurfaceTexture surface) {
								// When the texture surface is destroyed, playback stops, both bars
								// reset to 0 of 100 and the still frame shows again.
								viewHolder.videoView.stop();
								viewHolder.pbWaiting.setVisibility(View.GONE);
								viewHolder.imvPlay.setVisibility(View.VISIBLE);
								viewHolder.pbProgressBar.setMax(100);
								viewHolder.pbProgressBar.setProgress(0);
								viewHolder.video_frame
										.setVisibility(View.VISIBLE);
								viewHolder.seekbar.setProgress(0);
								viewHolder.seekbar.setMax(100);
							}

							@Override
							public void playFinish() {
								// When playback finishes, progress resets to 0 of 1, the control
								// bar and pause button are hidden, and the player is stopped.
								viewHolder.pbProgressBar.setMax(1);
								viewHolder.pbProgressBar.setProgress(0);
								if (viewHolder.bottom_layout != null
										&& viewHolder.bottom_layout
												.getVisibility() == View.VISIBLE) {
									viewHolder.bottom_layout
											.setVisibility(View.GONE);
								}
								viewHolder.imv_video_pause
										.setVisibility(View.GONE);
								viewHolder.imvPlay.setVisibility(View.VISIBLE);
								viewHolder.videoView.stop();
							}

							@Override
							public void onStop() {
								viewHolder.pbProgressBar.setMax(1);
								viewHolder.pbProgressBar.setProgress(0);
								viewHolder.pbWaiting.setVisibility(View.GONE);
								viewHolder.imvPlay.setVisibility(View.VISIBLE);
							}

							@Override
							public void onPrepare() {
							}

							@Override
							public void onPlaying() {
								// The still frame is hidden only once playback has actually
								// reached the playing state.
								viewHolder.video_frame.setVisibility(View.GONE);
								viewHolder.pbWaiting.setVisibility(View.GONE);// 设置菊花不显示
							}

							@Override
							public void onPause() {
								viewHolder.pbWaiting.setVisibility(View.GONE);
								viewHolder.imvPlay.setVisibility(View.VISIBLE);
								viewHolder.video_frame
										.setVisibility(View.GONE);
							}

							@Override
							public void onBuffering() {
								viewHolder.pbWaiting.setVisibility(View.VISIBLE);// 设置菊花显示
								viewHolder.imvPlay.setVisibility(View.GONE);
							}

							@Override
							public void onTextureViewAvaliable() {
							}

							@Override
							public void onSeek(int max, int progress) {
								// Both bars take the player's max and progress values, so the
								// seek-bar position can be passed straight back to seekTo.
								viewHolder.pbProgressBar.setMax(max);
								viewHolder.pbProgressBar.setProgress(progress);
								viewHolder.seekbar.setMax(max);
								viewHolder.seekbar.setProgress(progress);
							}

							@Override
							public void onPalytime(int durtion, String nowTime) {
								// Elapsed time is written to the most recently tapped row, which
								// need not be this one. Before any tap, the update is skipped.
								if(lastPlayVideo!=null){
									lastPlayVideo.play_time.setText(nowTime);
								}
							}
						});

				viewHolder.seekbar
						.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// When the user releases the thumb, the last tapped row's player
								// seeks to that row's own seek-bar value.
								lastPlayVideo.videoView
										.seekTo(lastPlayVideo.seekbar
												.getProgress());
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {

							}
						});

				viewHolder.bottom_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// This toggles between GONE and VISIBLE. An INVISIBLE bar is left
						// unchanged.
						if (viewHolder.bottom_layout.getVisibility() == View.GONE) {
							viewHolder.bottom_layout
									.setVisibility(View.VISIBLE);
						} else if (viewHolder.bottom_layout.getVisibility() == View.VISIBLE) {
							viewHolder.bottom_layout.setVisibility(View.GONE);
						}
					}
				});
			}
			// If no user is logged in, or the avatar belongs to someone else, the tap opens a club
			// page for member_type "1" and a person page otherwise, passing the friend's user id.
			// A tap on the logged-in user's own avatar does nothing.
			viewHolder.quwan_user_head_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					long userid = destaliBean.friends.friend_userid;
					if (null == AppConfig.getUserInfo()
							|| userid != AppConfig.getUserInfo().getUser_id()) {
						if ("1".equals(destaliBean.friends.member_type)) {
							Intent intent = new Intent(mContext,
									ClupHomeActivity.class);
							intent.putExtra("clubId", userid);
							mContext.startActivity(intent);
						} else {
							Intent drintent = new Intent(mContext,
									PeopleDetailedActivity.class);
							drintent.putExtra("darenUserid", userid);
							mContext.startActivity(drintent);
						}
					}
				}
			});
			viewHolder.dianzhan_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The callbacks receive the post index, position - 1, captured when the row
					// was bound.
					praiseFind(v, position - 1);
				}
			});
			viewHolder.pl_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					commentFind(v, position - 1, viewHolder.videoView);
				}
			});
			viewHolder.share_re.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareFx(v, position - 1);

				}
			});
			viewHolder.weizi_id.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					fxPosition(v, position - 1);

				}
			});
		}
	}

	/**
	 * 分享当前发现
	 * @param v
	 * @param position
	 */
	public abstract void shareFx(View v, int position);

	/**
	 * 当前发现位置
	 * @param v
	 * @param position
	 */
	public abstract void fxPosition(View v, int position);

	
	/**
	 * 发现点赞
	 * @param v
	 * @param position
	 */
	public abstract void praiseFind(View v, int position);
	
	/**
	 * 评论点击
	 * @param v
	 * @param position
	 */
	public abstract void commentFind(View v, int position,
			TextureVideoView textureView);

	/**
	 * 只是更新UI滚动条
	 * @param bottom_layout
	 * @param pbProgressBar
	 * @param imv_video_pause
	 * @param textureView
	 */
	public abstract void updateSeekbar1(final LinearLayout bottom_layout,
			final ProgressBar pbProgressBar, final ImageView imv_video_pause,
			final TextureVideoView textureView);

	/**
	 * 进度条滚动刷新
	 * @param bottom_layout
	 * @param pbProgressBar
	 * @param imv_video_pause
	 * @param textureView
	 */
	public abstract void updateSeekbar(final LinearLayout bottom_layout,
			final ProgressBar pbProgressBar, final ImageView imv_video_pause,
			final TextureVideoView textureView);

	/**
	 * A header holder is built only when headView is set. Otherwise a TYPE_HEADER request falls
	 * through to a normal item row. Item views are inflated without attaching to the parent, which
	 * RecyclerView does itself. Their children are looked up once here so that binding can reuse
	 * them.
	 */
	@Override
	public MyVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyVideoViewHolder holder = null;
		if (headView != null && viewType == TYPE_HEADER) { // 带有HeaderView，并且headView有值
			holder = new MyVideoViewHolder(headView);
			return holder;
		}

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.videoitem, parent, false);
		holder = new MyVideoViewHolder(view);
		holder.videoView = (TextureVideoView) view
				.findViewById(R.id.textureview);
		holder.imvPreview = (ImageView) view.findViewById(R.id.imv_preview);
		holder.video_frame = (ImageView) view.findViewById(R.id.video_frame);
		holder.imvPlay = (ImageView) view.findViewById(R.id.imv_video_play);
		holder.imv_video_pause = (ImageView) view
				.findViewById(R.id.imv_video_pause);
		holder.pbWaiting = (ProgressBar) view.findViewById(R.id.pb_waiting);
		holder.pbProgressBar = (ProgressBar) view
				.findViewById(R.id.progress_progressbar);
		holder.seekbar = (SeekBar) view.findViewById(R.id.seekbar);
		holder.play_time = (TextView) view.findViewById(R.id.play_time);
		holder.max_time = (TextView) view.findViewById(R.id.max_time);
		holder.img_or_view_bg = (RelativeLayout) view
				.findViewById(R.id.img_or_view_bg);
		holder.img_bg = (RelativeLayout) view.findViewById(R.id.img_bg);

		holder.titlebar = (LinearLayout) view.findViewById(R.id.titlebar); // 时间
		holder.date_id = (TextView) view.findViewById(R.id.date_id);
		holder.address_id = (TextView) view.findViewById(R.id.address_id);
		holder.text_type_id = (TextView) view.findViewById(R.id.text_type_id);
		holder.zhan_number = (TextView) view.findViewById(R.id.zhan_number);
		holder.dianzhan_img = (ImageView) view.findViewById(R.id.dianzhan_img);
		holder.dianzhan_lin = (LinearLayout) view
				.findViewById(R.id.dianzhan_lin);
		holder.pl_number = (TextView) view.findViewById(R.id.pl_number);
		holder.pl_lin = (LinearLayout) view.findViewById(R.id.pl_lin);
		holder.fx_position = (LinearLayout) view
				.findViewById(R.id.fx_position);
		holder.weizi_id = (TextView) view.findViewById(R.id.weizi_id);
		holder.position_img = (ImageView) view.findViewById(R.id.position_img);
		holder.share_re = (LinearLayout) view.findViewById(R.id.share_re);
		holder.bottom_layout = (LinearLayout) view
				.findViewById(R.id.bottom_layout);
		holder.quwan_user_head_img = (ImageView) view
				.findViewById(R.id.qw_user_head_img);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.names = (TextView) view.findViewById(R.id.names);
		holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		holder.tx_lin = (LinearLayout) view.findViewById(R.id.tx_lin);

		holder.fp_tag = (TextView) view.findViewById(R.id.fp_tag);
		holder.qw_biaoqian = (ImageView) view.findViewById(R.id.qw_biaoqian);
		return holder;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * This only replaces the list reference. No notify call is made, so rows change only when the
	 * adapter is notified or rebound.
	 */
	public void setmVideos(List<ShareBeanListFound> mVideos) {
		this.mVideos = mVideos;
	}

}
