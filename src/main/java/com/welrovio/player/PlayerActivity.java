/*
 * Plays one video, named by the intent's path extra, with a MediaPlayer drawn onto a SurfaceView.
 * onCreate resolves the URL and wires the views, and surfaceCreated builds the player and prepares
 * it asynchronously. onPrepared then sizes the surface to the screen width and starts playback,
 * and surfaceDestroyed or onDestroy releases the player. A one-second handler task refreshes the
 * play/pause icon, time label and seek bar, while the prepared flag gates seeking and play
 * toggling.
 */
package com.welrovio.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.net.MyURL;

import java.io.IOException;

public class PlayerActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, View.OnClickListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

	private MediaPlayer mediaPlayer;
	private SeekBar videoSeekBar;
	private TextView tvLength, tvTime;

	private ImageButton ibPlay;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	private int videoWidth, videoHeight, width;
	private View controlBar, rlLoading;
	private TextView tvBuffer;
	private String mUrl;
	private Handler handler = new Handler();
	/**
	 * Reposts itself before doing any work, so the loop repeats every second until finish()
	 * removes it. Time and progress advance only while playing, so a paused player keeps its last
	 * position on screen.
	 */
	private Runnable task = new Runnable() {

		@Override
		public void run() {
			handler.postDelayed(this, 1000);
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					ibPlay.setBackgroundResource(R.drawable.ic_play);
				} else {
					ibPlay.setBackgroundResource(R.drawable.ic_pause);
					tvTime.setText(getTime(mediaPlayer.getCurrentPosition()));
					videoSeekBar.setProgress(mediaPlayer.getCurrentPosition());
				}
			}
		}
	};

	public void finish() {
		// Without this removal the self-reposting task would keep running, and keep referencing
		// this activity, after it closes.
		handler.removeCallbacks(task);
		super.finish();
	};

	public void back(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		back(null);
	}

	private int type;
	// start() and seekTo() are valid only once prepareAsync has finished.
	private boolean prepared;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = getIntent().getStringExtra("path");
		type = getIntent().getIntExtra("type", 0);
		// With type 1 the path is used as given. Any other value, including the default 0 when the
		// extra is absent, is passed through MyURL.getVideoUrl first.
		if (type != 1) {
			mUrl = MyURL.getVideoUrl(mUrl);
		}
		// On an empty or null URL only a toast is shown: no layout, surface callback or refresh
		// task is set up, so no player is ever created.
		if (TextUtils.isEmpty(mUrl)) {
			Toast.makeText(this, "视频地址不正确！", Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.activity_player);

			tvTime = (TextView) findViewById(R.id.tv_time);
			tvTime.setText("0:00");
			tvLength = (TextView) findViewById(R.id.tv_length);
			videoSeekBar = (SeekBar) findViewById(R.id.sb_video);
			videoSeekBar.setOnSeekBarChangeListener(this);
			ibPlay = (ImageButton) findViewById(R.id.ib_play);
			ibPlay.setOnClickListener(this);
			controlBar = findViewById(R.id.ll_overlay);
			rlLoading = findViewById(R.id.rl_loading);
			tvBuffer = (TextView) findViewById(R.id.tv_buffer);
			surfaceView = (SurfaceView) findViewById(R.id.surface);
			surfaceView.setOnClickListener(this);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			width = display.getWidth();
			// The task is safe to start before any player exists, since run() checks for null.
			handler.post(task);
		}
	}

	/**
	 * Runs only from surfaceCreated, so setDisplay gets a holder whose surface exists. prepareAsync()
	 * returns at once and onPrepared runs when the source is ready.
	 */
	private void playVideo() throws IllegalArgumentException, IllegalStateException, IOException {
		prepared = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(mUrl);
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.prepareAsync();
		Log.i("mplayer", ">>>play video");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i("cat", ">>>surface changed");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A setup failure, such as a bad source in setDataSource, is only logged. prepared then
		// stays false, so play and seek requests do nothing.
		try {
			playVideo();
		} catch (Exception e) {
			Log.i("cat", ">>>error", e);
		}
		Log.i("cat", ">>>surface created");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("mplayer", ">>>surface destroyed");
		// Releasing the player and clearing the flag here means a recreated surface gets a fresh
		// player from surfaceCreated, not one bound to the old surface.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The null check covers the player being released between posting and running.
				// Both views are set to the full duration so they show the end.
				if (mediaPlayer != null) {
					tvTime.setText(getTime(mediaPlayer.getDuration()));
					videoSeekBar.setProgress(mediaPlayer.getDuration());
				}
			}
		});

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Shows the loading overlay only while buffering is incomplete and playback is stalled.
		// For example, 40% while paused shows it, and 40% while playing hides it.
		if (percent < 100 && !mediaPlayer.isPlaying()) {
			showLoading();
		} else {
			hideLoading();
		}
		tvBuffer.setText(" 正在缓冲中..." + percent + "% ");
	}

	private void showLoading() {
		rlLoading.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		rlLoading.setVisibility(View.GONE);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		// A zero width or height, as with a source that has no video track, skips resizing and
		// never calls start(). The duration and seek bar maximum are still set below.
		if (videoHeight != 0 && videoWidth != 0) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			if (width != 0) {
				ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
				lp.width = width;
				// scale the height so the surface keeps the video's aspect ratio
				if (videoWidth > width) {
					// For example, a 1080-pixel-wide screen and a 1280x720 video give
					// 1080*720/1280 = 607. Multiplying before the integer division keeps that
					// precision.
					lp.height = (lp.width * videoHeight) / videoWidth;
				} else {
					lp.height = (lp.width * videoHeight) / videoWidth;
				}
				surfaceView.setLayoutParams(lp);
			}
			mediaPlayer.start();
		}
		// Duration is in milliseconds, so seek bar progress is also a millisecond position.
		tvLength.setText(getTime(mediaPlayer.getDuration()));
		videoSeekBar.setMax(mediaPlayer.getDuration());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		if (prepared) {
			// Seeks once, when the thumb is released, to the bar's millisecond progress. Drags
			// made before preparation are dropped.
			mediaPlayer.seekTo(seekbar.getProgress());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.surface:
			if (controlBar.getVisibility() == View.VISIBLE) {
				hideOverlay();
			} else {
				showOverlay();
			}
			break;
		case R.id.ib_play:
			if (!prepared) {
				break;
			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				ibPlay.setBackgroundResource(R.drawable.ic_play);
			} else {
				mediaPlayer.start();
				ibPlay.setBackgroundResource(R.drawable.ic_pause);
			}
			break;
		}
	}

	private void showOverlay() {
		controlBar.setVisibility(View.VISIBLE);
	}

	private void hideOverlay() {
		controlBar.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If surfaceDestroyed already released the player, it is null here and nothing happens.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * Formats milliseconds as mm:ss, with minutes not capped at 59. For example, 125000 gives
	 * minute 2 and secend (125000-120000)/1000 = 5, so "02:05", while 3725000 gives "62:05".
	 */
	private String getTime(long time) {
		String minstr;
		long minute = time / 1000 / 60;
		long secend = (time - minute * 60 * 1000) / 1000;

		if (minute < 10 && minute > 0) {
			minstr = "0" + minute;
		} else if (minute == 0) {
			minstr = "0" + minute;
		} else {
			minstr = "" + minute;
		}
		String secendStr;
		if (secend < 10) {
			secendStr = "0" + secend;
		} else {
			secendStr = "" + secend;
		}
		return "" + minstr + ":" + secendStr;
	}

}
