package com.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Player view over JCMediaManager's shared MediaPlayer; the view that plays is
 * JCVideoPlayerManager's listener. Full screen is a second player laid over the activity's
 * content: it takes over the playback, and backPress or its full-screen button hands it back.
 */
public abstract class JCVideoPlayer extends FrameLayout implements JCMediaPlayerListener,
		TextureView.SurfaceTextureListener, View.OnClickListener {

	public static final int CURRENT_STATE_NORMAL = 0;
	public static final int CURRENT_STATE_PREPARING = 1;
	public static final int CURRENT_STATE_PLAYING = 2;
	public static final int CURRENT_STATE_PAUSE = 3;
	public static final int CURRENT_STATE_ERROR = 4;

	public static boolean IF_RELEASE_WHEN_ON_PAUSE = true;

	public int mCurrentState = CURRENT_STATE_NORMAL;
	public boolean mIfCurrentIsFullscreen = false;
	/** A full-screen player not opened from an inline one: leaving it stops the video. */
	public boolean mIfFullscreenIsDirectly = false;
	protected String mUrl;
	protected Object[] mObjects;
	protected TextureView mTextureView;

	public JCVideoPlayer(Context context) {
		this(context, null);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mTextureView = new TextureView(context);
		mTextureView.setSurfaceTextureListener(this);
		addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setOnClickListener(this);
	}

	public void setUp(String url, Object... objects) {
		mUrl = url;
		mObjects = objects;
		setStateAndUi(CURRENT_STATE_NORMAL);
	}

	public void setStateAndUi(int state) {
		mCurrentState = state;
	}

	protected boolean isCurrentPlayer() {
		return JCVideoPlayerManager.listener() == this;
	}

	public void startPlayLocic() {
		releaseAllVideos();
		JCVideoPlayerManager.setListener(this);
		JCMediaManager.instance().prepare(mUrl);
		if (mTextureView.isAvailable()) {
			JCMediaManager.instance().setDisplay(mTextureView.getSurfaceTexture());
		}
		// A source that fails to open has already reported onError inside prepare.
		if (isCurrentPlayer()) setStateAndUi(CURRENT_STATE_PREPARING);
	}

	/** Stops this player's video if it is the one playing. */
	public void release() {
		if (isCurrentPlayer()) {
			releaseAllVideos();
		}
	}

	public static void releaseAllVideos() {
		JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
		JCMediaPlayerListener last = JCVideoPlayerManager.lastListener();
		JCVideoPlayerManager.setListener(null);
		JCVideoPlayerManager.setLastListener(null);
		JCMediaManager.instance().release();
		if (listener != null) listener.onCompletion();
		if (last != null) last.onCompletion();
	}

	/** Leaves full screen if a full-screen player plays; false when there was nothing to leave. */
	public static boolean backPress() {
		JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
		return listener != null && listener.goToOtherListener();
	}

	public static void startFullscreen(Context context, Class<? extends JCVideoPlayer> cls,
			String url, Object... objects) {
		JCVideoPlayer player = addFullscreenPlayer(context, cls, url, objects);
		player.mIfFullscreenIsDirectly = true;
		player.startPlayLocic();
	}

	private static JCVideoPlayer addFullscreenPlayer(Context context,
			Class<? extends JCVideoPlayer> cls, String url, Object... objects) {
		JCVideoPlayer player;
		try {
			player = cls.getConstructor(Context.class).newInstance(context);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		ViewGroup content = (ViewGroup) ((Activity) context).findViewById(Window.ID_ANDROID_CONTENT);
		content.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		player.mIfCurrentIsFullscreen = true;
		player.setUp(url, objects);
		return player;
	}

	/** Full-screen button: an inline player opens full screen, a full-screen one leaves it. */
	protected void onFullscreenClick() {
		if (mIfCurrentIsFullscreen) {
			goToOtherListener();
			return;
		}
		JCVideoPlayer player = addFullscreenPlayer(getContext(), getClass(), mUrl, mObjects);
		if (isCurrentPlayer()) {
			JCVideoPlayerManager.setLastListener(this);
			JCVideoPlayerManager.setListener(player);
			player.setStateAndUi(mCurrentState);
			player.post(player::onVideoSizeChanged);
		} else {
			player.mIfFullscreenIsDirectly = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (!isCurrentPlayer()) {
			startPlayLocic();
		} else if (mCurrentState == CURRENT_STATE_PLAYING) {
			JCMediaManager.instance().mediaPlayer.pause();
			setStateAndUi(CURRENT_STATE_PAUSE);
		} else if (mCurrentState == CURRENT_STATE_PAUSE) {
			JCMediaManager.instance().mediaPlayer.start();
			setStateAndUi(CURRENT_STATE_PLAYING);
		}
	}

	@Override
	public void onPrepared() {
		JCMediaManager.instance().mediaPlayer.start();
		setStateAndUi(CURRENT_STATE_PLAYING);
	}

	@Override
	public void onAutoCompletion() {
		releaseAllVideos();
		if (mIfCurrentIsFullscreen) goToOtherListener();
	}

	@Override
	public void onCompletion() {
		setStateAndUi(CURRENT_STATE_NORMAL);
	}

	@Override
	public void onBufferingUpdate(int percent) {
	}

	@Override
	public void onSeekComplete() {
	}

	@Override
	public void onError(int what, int extra) {
		JCVideoPlayerManager.setListener(null);
		JCVideoPlayerManager.setLastListener(null);
		JCMediaManager.instance().release();
		setStateAndUi(CURRENT_STATE_ERROR);
	}

	@Override
	public void onInfo(int what, int extra) {
	}

	/** Fits the picture into the view, keeping the video's aspect ratio. */
	@Override
	public void onVideoSizeChanged() {
		int w = JCMediaManager.instance().mediaPlayer.getVideoWidth();
		int h = JCMediaManager.instance().mediaPlayer.getVideoHeight();
		if (w == 0 || h == 0 || getWidth() == 0 || getHeight() == 0) return;
		float scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
		mTextureView.setLayoutParams(new LayoutParams((int) (w * scale), (int) (h * scale),
				Gravity.CENTER));
	}

	/** Takes the playback back from the full-screen player that is closing. */
	@Override
	public void goBackThisListener() {
		JCVideoPlayerManager.setListener(this);
		if (mTextureView.isAvailable()) {
			JCMediaManager.instance().setDisplay(mTextureView.getSurfaceTexture());
		}
		onVideoSizeChanged();
		setStateAndUi(JCMediaManager.instance().mediaPlayer.isPlaying() ? CURRENT_STATE_PLAYING
				: CURRENT_STATE_PAUSE);
	}

	/** Closes this player if it is a full-screen one; false for an inline player. */
	@Override
	public boolean goToOtherListener() {
		if (!mIfCurrentIsFullscreen) return false;
		((ViewGroup) getParent()).removeView(this);
		JCMediaPlayerListener last = JCVideoPlayerManager.lastListener();
		JCVideoPlayerManager.setLastListener(null);
		if (mIfFullscreenIsDirectly || last == null) {
			releaseAllVideos();
		} else {
			last.goBackThisListener();
			// Not yet prepared: it is loading, not paused, and onPrepared will start it.
			if (mCurrentState == CURRENT_STATE_PREPARING) ((JCVideoPlayer) last).setStateAndUi(mCurrentState);
		}
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (isCurrentPlayer()) {
			JCMediaManager.instance().setDisplay(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
