/*
 * Plays the chosen video and lets a tap pause or resume it. The next button passes the video on
 * for cutting and forwards the result of the cut.
 */
package com.welrovio.quhuwai.views.vi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.quwan.sp.VideoShearActivity;

/**
 * Plays the video picked in VideoGridActivity ("serializable"). Next hands it, with this
 * screen's extras, to VideoShearActivity, whose result (RESULT_OK or 66) is passed back.
 */
public class VideoNewCutActivity extends BaseActivity implements View.OnClickListener {

	private VideoView videoView;
	private ImageView img_start;
	private MediaModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_new_cut);
		// Throws if the extra is missing, because getPath is called on it a few lines down.
		model = (MediaModel) getIntent().getSerializableExtra("serializable");
		videoView = (VideoView) findViewById(R.id.video_new_cut_videoview);
		img_start = (ImageView) findViewById(R.id.video_new_cut_img_bg);
		findViewById(R.id.video_new_cut_relative).setOnClickListener(this);
		findViewById(R.id.video_new_txt_enter).setOnClickListener(this);
		findViewById(R.id.video_new_img_back).setOnClickListener(this);
		videoView.setVideoPath(model.getPath());
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// While the video is paused, the play image is shown over it.
		case R.id.video_new_cut_relative:
			if (videoView.isPlaying()) {
				videoView.pause();
				img_start.setVisibility(View.VISIBLE);
			} else {
				videoView.start();
				img_start.setVisibility(View.GONE);
			}
			break;
		case R.id.video_new_txt_enter:
			// Playback stops before the next screen opens.
			videoView.stopPlayback();
			// Copies all of this screen's extras, then adds the path and the length.
			Intent intent = new Intent(this, VideoShearActivity.class).putExtras(getIntent());
			intent.putExtra("path", model.getPath());
			// The length is whole seconds, so 65300 ms gives 65.
			intent.putExtra("endtime", (int) (model.getDuration() / 1000));
			startActivityForResult(intent, 1);
			// Without isupdate, or with 0, this screen closes at once. Only a non-zero isupdate
			// keeps it open to receive VideoShearActivity's result.
			if (getIntent().getIntExtra("isupdate", 0) == 0) {
				finish();
			}
			break;
		// The back image, or any other view wired here, closes the screen.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two codes are passed back with their data, and the screen closes. Any other
		// result leaves it open.
		if (resultCode == Activity.RESULT_OK || resultCode == 66) {
			setResult(resultCode, data);
			finish();
		}
	}
}
