/*
 * Leaving full screen, as backPress asks, always stops all playback and finishes the Activity that
 * hosts the view, so its context must be that Activity.
 */
package com.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The player that fills MJCFullScreenActivity: leaving full screen closes that activity.
 */
public class MJCVideoPlayerStandard extends JCVideoPlayerStandard {

	public MJCVideoPlayerStandard(Context context) {
		super(context);
	}

	public MJCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean goToOtherListener() {
		releaseAllVideos();
		((Activity) getContext()).finish();
		return true;
	}
}
