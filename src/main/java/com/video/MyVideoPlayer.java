/*
 * Extends JCVideoPlayerStandard so that playback state drives MainActivity.hiddenBtn. After
 * preparation it calls hiddenBtn(false), and after either auto or normal completion it calls
 * hiddenBtn(true). Each override runs the superclass handler first, then records completion in
 * iscompleted.
 */
package com.video;

import android.content.Context;
import android.util.AttributeSet;

import com.welrovio.quhuwai.activity.main.MainActivity;

public class MyVideoPlayer extends JCVideoPlayerStandard {

	private boolean iscompleted;

	public MyVideoPlayer(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public MyVideoPlayer(Context context) {
		super(context);
	}

	@Override
	public void onPrepared() {
		super.onPrepared();

		iscompleted = false;
		MainActivity.hiddenBtn(false);

	}

	@Override
	public void onAutoCompletion() {
		super.onAutoCompletion();
		iscompleted = true;
		MainActivity.hiddenBtn(true);

	}

	@Override
	public void onCompletion() {
		super.onCompletion();
		iscompleted = true;
		MainActivity.hiddenBtn(true);

	}
}
