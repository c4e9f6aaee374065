package com.welrovio.quhuwai.activity.quwan.sp;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.views.vi.BucketVideoaAtivity;

import java.io.File;

/**
 * Start of the video flow: record a video with the camera (then VideoShearActivity) or pick one
 * on the device (BucketVideoaAtivity). The caller's extras go along the flow. A video the flow
 * hands back (RESULT_OK with localpath, path and pos) is passed on to the caller; with isupdate
 * 0 the flow's last screen opens the publishing screen instead, and this one closes at once.
 */
public class VideoNewActivity extends BaseVidoActivity implements View.OnClickListener {

	private static final int REQ_RECORD = 1;
	private static final int REQ_FLOW = 2;
	private int isupdate;
	private File recordFile;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_video_new);
	}

	@Override
	protected void initGetData() {
		isupdate = getIntent().getIntExtra("isupdate", 0);
	}

	@Override
	protected void widgetListener() {
		findViewById(R.id.video_new_img_back).setOnClickListener(this);
		findViewById(R.id.video_new_record).setOnClickListener(this);
		findViewById(R.id.video_new_local).setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_new_record:
			recordFile = new File(AppConfig.getSd_img(), "huq_" + System.currentTimeMillis() + ".mp4");
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", recordFile));
			startActivityForResult(intent, REQ_RECORD);
			break;
		case R.id.video_new_local:
			next(BucketVideoaAtivity.class, null);
			break;
		default:
			finish();
			break;
		}
	}

	private void next(Class<?> cls, String path) {
		Intent intent = new Intent(this, cls).putExtras(getIntent());
		if (path != null) {
			intent.putExtra("path", path);
		}
		startActivityForResult(intent, REQ_FLOW);
		if (isupdate == 0) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_RECORD) {
			if (resultCode == RESULT_OK) {
				next(VideoShearActivity.class, recordFile.getAbsolutePath());
			}
		} else if (resultCode == RESULT_OK && data != null && data.getStringExtra("localpath") != null) {
			// The pick flow's screens do not pass "pos" on, so the caller's own is given back.
			data.putExtra("pos", getIntent().getIntExtra("pos", 0));
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
