/*
 * Ties one MediaPlayer to this view's SurfaceTexture; whichever comes second, play() or
 * onSurfaceTextureAvailable, connects the Surface to the player. play() always builds a new
 * player, and onPrepared records maxTime and calls start(), so playback begins on its own. The
 * progress Runnable reposts itself every second only while state is PLAYING. pause, stop,
 * completion and a new play all remove it.
 */
package com.welrovio.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays "url" on this TextureView with its own MediaPlayer. play() loads and starts, start() and
 * pause() resume and hold, stop() drops the player. State changes and, once a second while
 * playing, the position (ms) go to the OnStateChangeListener.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

	public enum MediaState {
		/**
		 * RELEASE follows stop() or an error; INIT is the state before the first play().
		 */
		INIT, PREPARING, PLAYING, PAUSE, RELEASE
	}

	public interface OnStateChangeListener {
		void onSurfaceTextureDestroyed(SurfaceTexture surface);

		void onTextureViewAvaliable();

		void onPrepare();

		void onPlaying();

		void onBuffering();

		void onPause();

		void onStop();

		void playFinish();

		void onSeek(int max, int progress);

		void onPalytime(int durtion, String nowTime);
	}

	/**
	 * Must be set before play(), which passes it straight to setDataSource.
	 */
	public String url;
	/**
	 * Text in mm:ss form from formatTime; maxTime is set on prepare and nowTime on each progress
	 * tick.
	 */
	public String maxTime = "00:00";
	public String nowTime = "00:00";
	private MediaState state = MediaState.INIT;
	private MediaPlayer mediaPlayer;
	private Surface surface;
	private OnStateChangeListener listener;

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			// Checked first so that a tick already queued when playback left PLAYING does nothing
			// and ends the loop.
			if (state != MediaState.PLAYING) return;
			int duration = mediaPlayer.getDuration();
			int position = mediaPlayer.getCurrentPosition();
			nowTime = formatTime(position);
			if (listener != null) {
				listener.onSeek(duration, position);
				listener.onPalytime(duration, nowTime);
			}
			postDelayed(this, 1000);
		}
	};

	public TextureVideoView(Context context) {
		super(context);
		setSurfaceTextureListener(this);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public MediaState getState() {
		return state;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	public void play() {
		if (mediaPlayer != null) {
			// The old player's ticks are cancelled before it is released, so no tick reads a
			// released player.
			removeCallbacks(progress);
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnErrorListener(this);
		if (surface != null) mediaPlayer.setSurface(surface);
		state = MediaState.PREPARING;
		if (listener != null) listener.onPrepare();
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// A source that cannot be set ends in RELEASE with onStop, just like a playback error.
			stop();
		}
	}

	public void start() {
		mediaPlayer.start();
		state = MediaState.PLAYING;
		if (listener != null) listener.onPlaying();
		// Removed before posting so that repeated start() calls keep a single one-second loop.
		removeCallbacks(progress);
		post(progress);
	}

	public void pause() {
		mediaPlayer.pause();
		state = MediaState.PAUSE;
		removeCallbacks(progress);
		if (listener != null) listener.onPause();
	}

	public void stop() {
		removeCallbacks(progress);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		state = MediaState.RELEASE;
		if (listener != null) listener.onStop();
	}

	public void seekTo(int msec) {
		if (mediaPlayer != null) mediaPlayer.seekTo(msec);
	}

	private static String formatTime(int ms) {
		// Minutes are not capped at 60: 75,000 ms gives "01:15" and 3,725,000 ms gives "62:05".
		return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		maxTime = formatTime(mp.getDuration());
		start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		removeCallbacks(progress);
		// State stays PLAYING after completion; only the ticks stop.
		if (listener != null) listener.playFinish();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (listener != null) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.onBuffering();
			else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.onPlaying();
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called as
		// well.
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surface = new Surface(surfaceTexture);
		if (mediaPlayer != null) mediaPlayer.setSurface(surface);
		if (listener != null) listener.onTextureViewAvaliable();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		surface = null;
		if (listener != null) listener.onSurfaceTextureDestroyed(surfaceTexture);
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
