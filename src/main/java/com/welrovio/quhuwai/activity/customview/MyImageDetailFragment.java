/*
 * Shows one shared item as either a zoomable image or a playable video, with a cover image, play
 * and pause icons, a thin progress bar and a seek bar. newInstance packs the data into the
 * argument Bundle, and onCreate reads it back. onCreateView then picks image or video from the
 * ShareBeanListFound and wires the click, state-change and seek listeners, and onActivityCreated
 * loads the main image. While a video plays, a Timer posts UPDATE_TEXTVIEW to mHandler on the UI
 * thread to hide the control bar again. Helpers copy the cached image to the download folder, run
 * web service calls on a thread pool with the callback on the UI thread, and show or close a
 * loading dialog.
 */
package com.welrovio.quhuwai.activity.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.welrovio.player.TextureVideoView;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.bean.jsonObj.ShareBeanListFound;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.DisplayImageOptionsConstant;
import com.welrovio.quhuwai.net.MyURL;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.util.ThreadPool;
import com.welrovio.quhuwai.views.callback.OnDialogItemClickListener;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;
import com.welrovio.quhuwai.views.dialog.SelectDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyImageDetailFragment extends Fragment implements View.OnClickListener {
	private String mImageUrl;
	private boolean isVisibleToUser;
	private ImageView mImageView, quwan_fm_img;
	private ProgressBar pbWaiting, progress_progressbar;
	private ImageView imv_video_play, imv_video_pause;
	private SeekBar seekbar;
	private TextureVideoView acTVideoView;
	private RelativeLayout rlayout;
	protected ImageLoader imageLoader;
	private ShareBeanListFound shareBeanListFound;
	/**
	 * "0" means image and "1" means video; it becomes "2" when content_type is 2. onCreateView
	 * recomputes it from the bean, so the argument value is replaced there.
	 */
	public String isvideo;
	private String videourl;
	private AlertDialog progressDialog;
	private TextView progressDialogtitle;
	TextView play_time;
	TextView max_time;
	private LinearLayout bottom_layout;

	/**
	 * Both are set back to null by stopTimer, so the next startTimer builds a fresh pair. A
	 * cancelled Timer cannot schedule again.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private Handler mHandler = null;
	/**
	 * First UPDATE_TEXTVIEW fires 3000 ms after startTimer, then repeats every 180000 ms.
	 */
	private int delay = 3000; // 延时3秒
	private int period = 180000; // 每隔3分钟

	private final int UPDATE_TEXTVIEW = 0;

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private PhotoViewAttacher mAttacher;

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public MyImageDetailFragment() {
	}

	/**
	 * Factory method to generate a new instance of the fragment.
	 * 
	 * @param imageUrl
	 *            The image url to load
	 * @return A new instance of MyImageDetailFragment with the given arguments
	 */
	public static MyImageDetailFragment newInstance(Context context,
			String imageUrl, String isvideo, String videourl,
			ShareBeanListFound shareBeanListFound, long fp_id, int source) {
		// Everything needed later goes into the argument Bundle, so the framework can rebuild the
		// fragment through the empty constructor.
		MyImageDetailFragment f = new MyImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putString("isvideo", isvideo);
		args.putString("videourl", videourl);
		args.putInt("source", source);
		args.putLong("fp_id", fp_id);
		// putSerializable requires the bean to be Serializable; onCreate casts it back.
		args.putSerializable("shareBeanListFound", shareBeanListFound);
		f.setArguments(args);
		return f;
	}

	/**
	 * Reads the image url and video data from the arguments, use the
	 * convenience factory method
	 * {@link MyImageDetailFragment#newInstance(Context, String, String, String, ShareBeanListFound, long, int)}
	 * to create this fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// Without arguments the fields fall back to null, "0" and "".
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		isvideo = getArguments() != null ? getArguments().getString("isvideo")
				: "0";
		videourl = getArguments() != null ? getArguments().getString("videourl")
				: "";
		shareBeanListFound = (ShareBeanListFound) getArguments()
				.getSerializable("shareBeanListFound");
		if (mImageUrl != null && mImageUrl.startsWith("/")) {
			mImageUrl = "file://" + mImageUrl;
		}

		// Built in onCreate on the main thread, so messages posted from the Timer thread are
		// handled on the UI thread, where views may be touched.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_TEXTVIEW:

					// While the video plays, the timer tick hides the control bar and shows the
					// thin progress bar instead. When the video is paused, the bar is left
					// visible.
					if (acTVideoView.getState() == TextureVideoView.MediaState.PLAYING) {
						// 状态是正在播放
						bottom_layout.setVisibility(View.GONE);
						progress_progressbar.setVisibility(View.VISIBLE);
						imv_video_pause.setVisibility(View.GONE);
					} else if (acTVideoView.getState() == TextureVideoView.MediaState.PAUSE) {
						// 状态是暂停
						bottom_layout.setVisibility(View.VISIBLE);
						progress_progressbar.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}

			};
		};
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Playback stops as soon as the fragment is no longer visible to the user. The null check
		// covers a hint that arrives before onCreateView has created the view.
		if (!isVisibleToUser) {
			if (acTVideoView != null
					&& acTVideoView.getState() == TextureVideoView.MediaState.PLAYING) {
				acTVideoView.stop();
			}
		}
		this.isVisibleToUser = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		rlayout = (RelativeLayout) v.findViewById(R.id.rlayout);
		acTVideoView = (TextureVideoView) v
				.findViewById(R.id.quwan_textureview);
		quwan_fm_img = (ImageView) v.findViewById(R.id.quwan_fm_img);
		imv_video_play = (ImageView) v.findViewById(R.id.quwan_img_start);
		imv_video_pause = (ImageView) v.findViewById(R.id.imv_video_pause);
		pbWaiting = (ProgressBar) v.findViewById(R.id.quwan_pb_waiting);
		progress_progressbar = (ProgressBar) v
				.findViewById(R.id.quwan_progress_progressbar);
		seekbar = (SeekBar) v.findViewById(R.id.quwan_seekbar);
		play_time = (TextView) v.findViewById(R.id.play_time);
		max_time = (TextView) v.findViewById(R.id.max_time);
		bottom_layout = (LinearLayout) v.findViewById(R.id.bottom_layout);

		if (!"".equals(shareBeanListFound.fp_video)) {
			isvideo = "1";
			videourl = shareBeanListFound.fp_video;
		} else {
			isvideo = "0";
		}

		if (shareBeanListFound.content_type == 2) {
			isvideo = "2";
		}

		if ("1".equals(isvideo)) {

			// In video mode the square cover image fills quwan_fm_img until playback begins.
			imageLoader
					.displayImage(MyURL.getImageUrl(shareBeanListFound.fp_img),
							quwan_fm_img, DisplayImageOptionsConstant
									.getOptions_quwan_square(getActivity()));

			mImageView.setVisibility(View.GONE); // 图片显示控件隐藏
			rlayout.setVisibility(View.VISIBLE);
			acTVideoView.setVisibility(View.VISIBLE); // 视频显示控件显示
			acTVideoView.url = MyURL.getVideoUrl(videourl);
			imv_video_play.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.VISIBLE); // 图片显示控件显示
			rlayout.setVisibility(View.GONE);
			quwan_fm_img.setVisibility(View.VISIBLE);
			acTVideoView.setVisibility(View.INVISIBLE); // 视频显示控件隐藏
			progress_progressbar.setVisibility(View.INVISIBLE); // 进度控件隐藏
			imv_video_play.setVisibility(View.GONE); // 播放控件隐藏
			// Adds pinch zoom to the image. onLoadingComplete calls update() once the bitmap
			// arrives, so the zoom matrix fits the new drawable.
			mAttacher = new PhotoViewAttacher(mImageView);

			mAttacher
					.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

						@Override
						public void onPhotoTap(View view, float x, float y) {

						}
					});
		}
		// Video listeners are attached only when the bean has a video and content_type is not 2.
		if (!"".equals(shareBeanListFound.fp_video)) {
			if (!isvideo.equals("2")) {
				acTVideoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final TextureVideoView textureView = (TextureVideoView) v;

						// Tap handling depends on the player state. INIT or RELEASE starts
						// playback, and PAUSE resumes it. PLAYING shows the control bar on the
						// first tap and pauses on the next, and PREPARING cancels the load.
						if (textureView.getState() == TextureVideoView.MediaState.INIT
								|| textureView.getState() == TextureVideoView.MediaState.RELEASE) {
							// 状态是初始化和释放，点击开始播放
							quwan_fm_img.setVisibility(View.GONE);
							// The url is set again before play(), so a replay after release uses
							// the current videourl.
							textureView.url = MyURL.getVideoUrl(videourl);
							textureView.play();

							pbWaiting.setVisibility(View.VISIBLE);
							imv_video_play.setVisibility(View.GONE);
							progress_progressbar.setVisibility(View.VISIBLE);

						} else if (textureView.getState() == TextureVideoView.MediaState.PAUSE) {
							// 状态是暂停
							textureView.start();
							pbWaiting.setVisibility(View.GONE);
							imv_video_play.setVisibility(View.GONE);
							imv_video_pause.setVisibility(View.VISIBLE);
							// A TimerTask can be scheduled only once, so the old timer is
							// cancelled before a new one starts. This also restarts the 3-second
							// auto-hide countdown.
							stopTimer();
							startTimer();
						} else if (textureView.getState() == TextureVideoView.MediaState.PLAYING) {
							// 状态是正在播放
							if (bottom_layout.getVisibility() == View.GONE) {
								max_time.setText(acTVideoView.maxTime);
								play_time.setText(acTVideoView.nowTime);
								bottom_layout.setVisibility(View.VISIBLE);
								progress_progressbar.setVisibility(View.GONE);
								imv_video_pause.setVisibility(View.VISIBLE);
								stopTimer();
								startTimer();
							} else {
								textureView.pause();
								pbWaiting.setVisibility(View.GONE);
								imv_video_pause.setVisibility(View.GONE);
								imv_video_play
										.setImageResource(R.drawable.image_play_video_normal);
							}
						} else if (textureView.getState() == TextureVideoView.MediaState.PREPARING) {
							// 状态是准备开始，点击取消准备
							textureView.stop();
							pbWaiting.setVisibility(View.GONE);
							imv_video_play.setVisibility(View.VISIBLE);
						}
					}
				});
				acTVideoView
						.setOnStateChangeListener(new TextureVideoView.OnStateChangeListener() {

							@Override
							public void onBuffering() {
								pbWaiting.setVisibility(View.VISIBLE);
								imv_video_play.setVisibility(View.GONE);
							}

							@Override
							public void onTextureViewAvaliable() {
							}

							@Override
							public void onPlaying() {
								pbWaiting.setVisibility(View.GONE);
							}

							@Override
							public void onStop() {
								// Max 1 and progress 0 make the bar look empty after a stop.
								progress_progressbar.setMax(1);
								progress_progressbar.setProgress(0);
								pbWaiting.setVisibility(View.GONE);
								imv_video_play.setVisibility(View.VISIBLE);
								if (imv_video_pause != null) {
									imv_video_pause.setVisibility(View.GONE);
								}
							}

							@Override
							public void onPause() {
								pbWaiting.setVisibility(View.GONE);
								imv_video_play.setVisibility(View.VISIBLE);

							}

							@Override
							public void onSeek(int max, int progress) {
								progress_progressbar.setMax(max);
								progress_progressbar.setProgress(progress);

								seekbar.setMax(max);
								seekbar.setProgress(progress);
							}

							@Override
							public void onSurfaceTextureDestroyed(
									SurfaceTexture surface) {

								// Once the surface is gone, the video cannot be drawn. Playback is
								// stopped and both progress bars are reset so the view returns to
								// its idle look.
								acTVideoView.stop();
								pbWaiting.setVisibility(View.GONE);
								imv_video_play.setVisibility(View.VISIBLE);
								progress_progressbar.setMax(1);
								progress_progressbar.setProgress(0);

								seekbar.setProgress(0);
								seekbar.setMax(1);

							}

							@Override
							public void playFinish() {
								progress_progressbar.setMax(1);
								progress_progressbar.setProgress(0);

								imv_video_pause.setVisibility(View.GONE);
								imv_video_play.setVisibility(View.VISIBLE);
								// The null check guards against a finish callback arriving after
								// the views are gone.
								if (bottom_layout != null
										&& bottom_layout.getVisibility() == View.VISIBLE) {
									bottom_layout.setVisibility(View.GONE);
								}
								acTVideoView.stop();
							}

							@Override
							public void onPrepare() {
								System.out.println("dsadsads");
							}

							@Override
							public void onPalytime(int durtion, String nowTime) {
								// Only the current time is updated here; max_time is filled when
								// the control bar opens.
								if (acTVideoView != null) {
									play_time.setText(nowTime);
								}
							}
						});
				// Seeking happens only when the finger lifts, using the progress in the units
				// onSeek set as max.
				seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// 滑动完成事件
						acTVideoView.seekTo(seekbar.getProgress());
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// 开始滑动事件

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});
			}
		}
		return v;
	}

	/**
	 * Starts TimerTask
	 */
	private void startTimer() {
		// Existing objects are reused only until stopTimer clears them. Calling this twice without
		// stopTimer would schedule the same task twice, which Timer rejects with
		// IllegalStateException.
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					sendMessage(UPDATE_TEXTVIEW);

					try {
						// The sleep runs on the Timer's own thread after the message is posted, so
						// it holds back later ticks without blocking the UI.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
					}
				}
			};
		}
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, delay, period);
	}

	public void sendMessage(int id) {
		if (mHandler != null) {
			// Message.obtain takes a pooled message already targeted at mHandler, with what set to
			// id.
			Message message = Message.obtain(mHandler, id);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Stops TimerTask
	 * 
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

	}

	@Override
	public void onDestroyView() {
		// Stopping the timer and removing queued UPDATE_TEXTVIEW messages keeps the handler from
		// touching views after they are destroyed.
		stopTimer();
		if (mHandler != null) {
			mHandler.removeMessages(UPDATE_TEXTVIEW);
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty url shows the default video background instead of loading.
		if (!"".equals(mImageUrl)) {
			ImageLoader.getInstance().displayImage(
					mImageUrl,
					mImageView,
					DisplayImageOptionsConstant.getOptions(getActivity()),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Every failure reason takes the default branch. The image view is set
							// to a third of the screen height, so 1920 px gives 640 px, and the
							// zoom attacher is dropped.
							switch (failReason.getType()) {
							default:
								// 加载失败时图片高度设为屏幕的三分之一
								WindowManager wm = (WindowManager) mImageView.getContext()
										.getSystemService(Context.WINDOW_SERVICE);

								int height = wm.getDefaultDisplay().getHeight();
								mAttacher = null;
								ViewGroup.LayoutParams params = mImageView
										.getLayoutParams();
								params.height = height / 3;
								mImageView.setLayoutParams(params);
								break;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Only image mode creates mAttacher, so video items skip the update.
							if (!"1".equals(isvideo)) {
								mAttacher.update();
							}
						}
					});
		} else {
			mImageView.setImageResource(R.drawable.video_default_bg);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the download button. Choosing any item in the select dialog calls saveImg.
		switch (v.getId()) {
		// 保存图片
		case R.id.find_detail_img_download:
			SelectDialog selectDialog = new SelectDialog(getActivity());
			selectDialog.setItem("保存至本地");
			selectDialog.setTitle("保存图片");
			selectDialog.setOnDialogClickListener(new OnDialogItemClickListener() {

				@Override
				public void click(int item) {
					saveImg();
				}

			});
			break;

		}
	}

	/**
	 * 保存图片
	 */
	private void saveImg() {
		ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.setButtonText("确定", null);
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		File file = null; 
		DiscCacheAware discCache = imageLoader.getDiscCache();
		// The image loader's disk cache is looked up with the same full URL used to display the
		// cover, so the saved bytes are the cached copy.
		file = discCache.get(MyURL.getImageUrl(shareBeanListFound.fp_img));
 
			try {
				inBuff = new BufferedInputStream(new FileInputStream(file));
				// The name is "QHW_" plus the current epoch milliseconds, so repeated saves get
				// distinct files.
				String filename = "QHW_" + new Date().getTime() + ".jpg";
				outBuff = new BufferedOutputStream(new FileOutputStream(
						new File(
								AppConfig.getSd_img_download(),
						filename)));
				// Copies in 5 KB chunks until read returns -1 at end of file, writing only the len
				// bytes actually read.
				byte[] b = new byte[1024 * 5];
				int len;
				while ((len = inBuff.read(b)) != -1) {
					outBuff.write(b, 0, len);
				}
				outBuff.flush();
				// The message names a fixed folder, whatever path getSd_img_download returns.
				dialog.setContent("保存成功!\n已保存至:\n/quhuwai/download/" + filename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				dialog.setContent("保存失败");
			} catch (IOException e) {
				e.printStackTrace();
				dialog.setContent("保存失败");
			} finally {
				// Each stream is closed only if it was opened, so a failure on the first open
				// still reaches dialog.show().
				try {
					if (inBuff != null)
						inBuff.close();
					if (outBuff != null)
						outBuff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
		dialog.show();
	}

	/**
	 * 封装的webService访问网络的操作
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数
	 * @param timeOut
	 *            超过时间
	 * @param isCache
	 *            是否缓存
	 * @param wcb
	 *            回调函数
	 */
	protected void getResultByWebService(final String className,
			final String methodName, final Map<String, Object> params,
			final int timeOut, final boolean isCache,
			final WebServiceCallBack wcb) {
		// The request runs on a ThreadPool thread, then the result is posted back through
		// ForegroundHd so wcb.callBack runs on the UI thread.
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				final Result result = WebServiceUtil.getDatasWithParm(
						className, methodName, params, timeOut, isCache);
				// ..UI线程进行回调操作
				doInForeground(new Runnable() {
					@Override
					public void run() {
						wcb.callBack(result);
					}
				});
			}
		});
	}

	// - 后台执行
	protected void doInBackgroud(Runnable runnable) {
		ThreadPool.Instance().post(runnable);
	}

	/**
	 * Created when the fragment object is constructed, so it posts to the looper of the
	 * constructing thread.
	 */
	protected Handler ForegroundHd = new Handler();// UI线程控制器操作

	protected void doInForeground(Runnable runnable) {
		ForegroundHd.post(runnable);
	}

	/**
	 * The delay sleeps a pool thread, not the UI thread, and then runs run through doInForeground.
	 */
	protected void delayedExecute(final int time, final Runnable run) {
		doInBackgroud(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(time);
				doInForeground(run);
			}
		});
	}

	/**
	 * 弹出Loading对话框
	 */
	protected void showProgressDialog(String msg) {
		try {
			// After closeDialog the dialog is either null or not showing, so a new one is always
			// built. Any exception is caught and printed, and no dialog state is reset.
			closeDialog();
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new AlertDialog.Builder(getActivity()).create();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				Window window = progressDialog.getWindow();
				// The default content is replaced after show(), and the title view is then looked
				// up inside the new layout.
				window.setContentView(R.layout.base_progressdialog);
				progressDialogtitle = (TextView) window
						.findViewById(R.id.base_progress_title);
			}
			progressDialogtitle.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭对话框
	 */
	protected void closeDialog() {
		// Nulling the field makes the next showProgressDialog build a fresh dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
