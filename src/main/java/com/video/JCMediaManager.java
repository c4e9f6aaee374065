/*
 * Keeps one MediaPlayer for the whole app behind instance(). Every player callback goes to
 * whatever JCVideoPlayerManager.listener() returns at that moment, so events reach the view that
 * owns playback and are dropped when none does. prepare() swaps in a fresh player before each
 * load, so any earlier media stops.
 */
package com.video;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * The one MediaPlayer every JCVideoPlayer plays through. Its events go to the player that
 * JCVideoPlayerManager holds as listener.
 */
public class JCMediaManager implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

	private static JCMediaManager manager;

	/**
	 * Replaced on every release(), so callers must read this field each time rather than keep the
	 * reference.
	 */
	public MediaPlayer mediaPlayer = new MediaPlayer();

	public static synchronized JCMediaManager instance() {
		if (manager == null) {
			manager = new JCMediaManager();
		}
		return manager;
	}

	void prepare(String url) {
		// Releasing first means the listeners below are set on a fresh idle player that is ready
		// for setDataSource.
		release();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		try {
			mediaPlayer.setDataSource(url);
			// Asynchronous: readiness comes later through onPrepared, and the listener answers it
			// by starting playback.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// A bad source is reported through the same onError path as a playback error, so the
			// listener handles both the same way.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}

	/** Drops the playing media; a fresh idle player takes its place. */
	void release() {
		mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
	}

	void setDisplay(SurfaceTexture surfaceTexture) {
		mediaPlayer.setSurface(new Surface(surfaceTexture));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
		if (listener != null) listener.onPrepared();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
		if (listener != null) listener.onAutoCompletion();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
		if (listener != null) listener.onBufferingUpdate(percent);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
		if (listener != null) listener.onSeekComplete();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
		if (listener != null) listener.onError(what, extra);
		// Returning true tells MediaPlayer the error is handled, so it does not also call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
		if (listener != null) listener.onInfo(what, extra);
		return false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
		if (listener != null) listener.onVideoSizeChanged();
	}
}
