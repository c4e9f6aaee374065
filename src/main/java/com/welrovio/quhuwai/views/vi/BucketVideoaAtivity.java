/*
 * Lists the video folders found in external MediaStore, newest first, and counts each folder's
 * videos with one more query per folder. Tapping a folder starts VideoGridActivity with request
 * code 2000. The new intent carries the incoming extras plus the folder name and the extras that
 * depend on the source. When isupdate is 0, this activity finishes at once. Otherwise it waits and
 * passes the grid's result straight back to its own caller. A source of "3" reads the destination
 * id and name from the intent, and any other source reads isupdate.
 */
package com.welrovio.quhuwai.views.vi;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovio.quhuwai.R;

import java.util.ArrayList;

/**
 * Show a list of buckets, when a bucket is clicked, show a list of media files
 * in that bucket.
 */
public class BucketVideoaAtivity extends Activity implements View.OnClickListener {
	private static final String[] PROJECTION_BUCKET = {
			MediaStore.Video.VideoColumns.BUCKET_ID,
			MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Video.VideoColumns.DATA };

	/**
	 * Column positions within PROJECTION_BUCKET, in the order listed there.
	 */
	private final int INDEX_BUCKET_ID = 0;
	private final int INDEX_BUCKET_NAME = 1;
	private final int INDEX_BUCKET_URL = 2;

	private ListView mListView;
	private Cursor mCursor;
	private BucketGridAdapter mBucketAdapter;
	private String source;
	private int destination_id;
	private String destination_name;
	private TextView action_black;
	private int isupdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_list_layout_media_chooser);
		source = getIntent().getStringExtra("source");
		// Only one group of extras is read, and the other fields keep their defaults of 0 or null.
		if ("3".equals(source)) {
			destination_id = getIntent().getIntExtra("destination_id", 0);
			destination_name = getIntent().getStringExtra("destination_name");
		} else {
			isupdate = getIntent().getIntExtra("isupdate", 0);
		}
		mListView = (ListView) findViewById(R.id.listViewFromMediaChooser);

		action_black = (TextView) findViewById(R.id.action_black);
		action_black.setOnClickListener(this);
		init();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 2000 is the request code used for the folder's video grid. Its resultCode and data are
		// forwarded to this activity's caller, including a cancel.
		if (requestCode == 2000) {
			setResult(resultCode, data);
			finish();
		}

	}

	private void init() {
		// This query returns one row per video, not one per folder.
		mCursor = getContentResolver()
				.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						PROJECTION_BUCKET, null, null,
						MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");

		ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();
		try {
			while (mCursor.moveToNext()) {
				BucketEntry entry = new BucketEntry(mCursor.getInt(INDEX_BUCKET_ID),
						mCursor.getString(INDEX_BUCKET_NAME), mCursor.getString(INDEX_BUCKET_URL));

				// An entry is added only if BucketEntry's equals finds no match already buffered.
				// Because rows arrive newest first, the entry kept is the first, newest-dated
				// match.
				if (!buffer.contains(entry)) {
					buffer.add(entry);
				}
			}

			if (buffer.size() > 0) {
				for (BucketEntry bucketEntry : buffer) {

					// Counts by display name, not bucket id, so folders that share a name get one
					// combined count.
					String searchParams = MediaStore.Video.Media.BUCKET_DISPLAY_NAME
							+ " = ?";
					String[] searchArgs = { String.valueOf(bucketEntry.bucketName) };

					String[] columns = { MediaStore.Video.Media.DATA,

					MediaStore.Video.Media._ID };

					Cursor smCursor = getContentResolver().query(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							columns, searchParams, searchArgs,
							MediaStore.Video.Media.DATE_TAKEN + " DESC");

					// Only the row count is used, and the cursor is closed straight after.
					bucketEntry.size = smCursor.getCount();
					smCursor.close();

				}
			}

			// This tests the raw video rows. With no videos, a toast is shown and no adapter is
			// set.
			if (mCursor.getCount() > 0) {
				mBucketAdapter = new BucketGridAdapter(this, 0, buffer, true);
				mListView.setAdapter(mBucketAdapter);

			} else {
				Toast.makeText(this,
						getString(R.string.no_media_file_available),
						Toast.LENGTH_SHORT).show();
			}

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {

					BucketEntry bucketEntry = (BucketEntry) adapter
							.getItemAtPosition(position);

					// putExtras copies every incoming extra first, so the puts below overwrite
					// keys with the same name.
					Intent selectImageIntent = new Intent(
							BucketVideoaAtivity.this, VideoGridActivity.class).putExtras(getIntent());
					selectImageIntent.putExtra("folder_name",
							bucketEntry.bucketName);
					selectImageIntent.putExtra("isFromBucket", true);
					selectImageIntent.putExtra("source", source);
					selectImageIntent.putExtra("destination_id",
							destination_id);
					if ("3".equals(source)) {
						selectImageIntent.putExtra("destination_name",
								destination_name);
					}
					selectImageIntent.putExtra("isupdate", isupdate);

					startActivityForResult(selectImageIntent, 2000);
					// With isupdate 0 this activity is already finishing, so it does not forward
					// the grid's result.
					if (isupdate == 0) {
						finish();
					}

				}
			});
		} finally {
			// The finally block closes the folder cursor even if the loop or a count query throws.
			mCursor.close();
		}

	}

	/**
	 * Returns null until init has found at least one video.
	 */
	public BucketGridAdapter getAdapter() {
		if (mBucketAdapter != null) {
			return mBucketAdapter;
		}

		return null;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.action_black:
			finish();
			break;
		default:
			break;

		}

	}
}
