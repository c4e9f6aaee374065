/*
 * Adds the standard controls on top of the base player and drives them only from setStateAndUi, so
 * every state change in the base class redraws them. Children are added in the order texture,
 * cover, start button, loading wheel, full-screen button, so each later one draws above the
 * earlier ones.
 */
package com.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The player with its cover picture (thumbImageView, shown while no video plays), a play/pause
 * button, a loading wheel and a full-screen button.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

	public ImageView thumbImageView;
	protected ImageView startButton;
	protected ProgressBar loadingProgressBar;

	public JCVideoPlayerStandard(Context context) {
		this(context, null);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		// Shares the view's own click handler, so the button plays, pauses and resumes exactly as
		// a tap on the video does.
		startButton.setOnClickListener(this);
		addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		loadingProgressBar = new ProgressBar(context);
		// Stays hidden until setStateAndUi reports CURRENT_STATE_PREPARING.
		loadingProgressBar.setVisibility(INVISIBLE);
		addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ImageView fullscreenButton = new ImageView(context);
		fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
		fullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFullscreenClick();
			}
		});
		addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	@Override
	public void setStateAndUi(int state) {
		super.setStateAndUi(state);
		// The cover shows only in NORMAL and ERROR, hiding the black texture while nothing plays.
		thumbImageView.setVisibility(state == CURRENT_STATE_NORMAL
				|| state == CURRENT_STATE_ERROR ? VISIBLE : INVISIBLE);
		loadingProgressBar.setVisibility(state == CURRENT_STATE_PREPARING ? VISIBLE : INVISIBLE);
		// While preparing, the wheel takes the button's place; in every other state the button
		// shows pause when playing and play otherwise.
		startButton.setVisibility(state == CURRENT_STATE_PREPARING ? INVISIBLE : VISIBLE);
		startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}
}
