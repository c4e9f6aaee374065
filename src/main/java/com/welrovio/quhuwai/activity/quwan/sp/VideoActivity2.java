/*
 * Everything happens in onCreate, and playback starts at once. The MediaController attached to the
 * VideoView supplies the on-screen controls when the user touches the video.
 */
package com.welrovio.quhuwai.activity.quwan.sp;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;

/**
 * Plays the local video "path" with the system's play/pause/seek controls.
 */
public class VideoActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video2);
		VideoView videoView = (VideoView) findViewById(R.id.video2_videoview);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("path"));
		videoView.start();
	}
}
