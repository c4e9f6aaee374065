/*
 * loadBuckets reads every image row once in onCreate and groups the rows into mBuckets. mBuckets
 * backs both the list adapter and the click handler, so its order is the on-screen order. Picking
 * an album forwards this activity's own extras plus the album's images, and onActivityResult then
 * either finishes with that result or keeps the albums showing.
 */
package com.welrovio.quhuwai.views.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.views.album.model.ImageBucket;
import com.welrovio.quhuwai.views.album.model.ImageItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's photo albums (MediaStore). An album opens ImageChooseActivity with its pictures,
 * oldest first, and the caller's "can_add_image_size" and "numbe". The paths picked there come
 * back to the caller as "paths" with RESULT_OK; cancelling there returns to the albums.
 */
public class ImageBucketChooseActivity extends Activity {

	private static final int REQ_CHOOSE = 1;
	/**
	 * Filled once by loadBuckets before the adapter is created, so list positions are indices into
	 * it.
	 */
	private final ArrayList<ImageBucket> mBuckets = new ArrayList<ImageBucket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_bucket_choose);
		// Must run before setAdapter, because the adapter reads this same list and nothing here
		// notifies it of later changes.
		loadBuckets();
		ListView listView = (ListView) findViewById(R.id.bucket_list);
		listView.setAdapter(new ArrayAdapter<ImageBucket>(this, 0, mBuckets) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_media_chooser, parent,
							false);
				}
				ImageBucket bucket = getItem(position);
				// A bucket is only created when an image is added to it, so get(0) always exists.
				// It is the album's oldest picture, shown centre-cropped as the cover.
				Glide.with(ImageBucketChooseActivity.this)
						.load(new File(bucket.imageList.get(0).sourcePath)).centerCrop()
						.into((ImageView) convertView.findViewById(R.id.media_img));
				((TextView) convertView.findViewById(R.id.media_text)).setText(bucket.bucketName
						+ " (" + bucket.count + ")");
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = mBuckets.get(position);
				// putExtras(getIntent()) copies every extra the caller passed, including
				// "can_add_image_size" and "numbe", to ImageChooseActivity.
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class)
						.putExtras(getIntent());
				// The list goes in as Serializable, so ImageItem must be serializable for the
				// extra to be written.
				intent.putExtra("image_list", (Serializable) bucket.imageList);
				intent.putExtra("buck_name", bucket.bucketName);
				startActivityForResult(intent, REQ_CHOOSE);
			}
		});
		findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action view closes the album list without setting a result, so the caller
				// sees RESULT_CANCELED.
				finish();
			}
		});
	}

	private void loadBuckets() {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// Sorting by DATE_ADDED ascending puts each album's oldest image first. The LinkedHashMap
		// keeps albums in the order their first image appears.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_ADDED);
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		while (cursor != null && cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.sourcePath = cursor.getString(1);
			// Albums are keyed by display name, so folders that share a name appear as one album.
			// The first row with a name creates its bucket, and later rows append to it.
			ImageBucket bucket = buckets.get(cursor.getString(2));
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cursor.getString(2);
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(bucket.bucketName, bucket);
			}
			bucket.imageList.add(item);
			// count always equals imageList.size(), since both grow together.
			bucket.count++;
		}
		// A null cursor leaves mBuckets empty, and the list shows nothing.
		if (cursor != null) {
			cursor.close();
		}
		mBuckets.addAll(buckets.values());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 11 from ImageChooseActivity is passed on, as RESULT_OK with its data,
		// and it closes this screen. Any other code, a cancel included, keeps the albums showing.
		if (requestCode == REQ_CHOOSE && resultCode == 11) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
