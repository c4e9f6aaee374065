/*
 * Lists the videos in one media-store folder as a grid and passes the chosen video on to
 * VideoNewCutActivity. onCreate reads the intent extras and the folder name, then initVideos
 * queries external video storage for that bucket, newest first by date taken. setAdapter copies
 * each row into a MediaModel list that backs GridViewAdapter. A tap checks the extension,
 * MediaInfo support and a length of 5 seconds to 10 minutes. It then starts the cutter with
 * request code 1 and relays the cutter's result back to this activity's caller.
 */
package com.welrovio.quhuwai.views.vi;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansosdk.videoeditor.MediaInfo;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.util.T;

import java.io.File;
import java.util.ArrayList;

public class VideoGridActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {

	private Cursor mCursor;
	private int mDataColumnIndex;
	private static final String MEDIA_DATA = MediaStore.Video.Media.DATA;
	private static final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	private OnVideoSelectedListener mCallback;
	private static boolean isSelectVideo = true;
	private GridView mVideoGridView;
	private GridViewAdapter mVideoAdapter;
	private ArrayList<String> mSelectedItems = new ArrayList<String>();
	private ArrayList<MediaModel> mGalleryModelList;
	/**
	 * Read only when source is not "3". Zero closes the grid as soon as the cutter opens; any
	 * other value keeps it open to relay the cutter's result.
	 */
	private int isupdate;
	private String source;
	private int destination_id;
	private String destination_name;
	private TextView action_black;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_grid_layout_media_chooser);
		// Source "3" reads destination_id and destination_name instead of isupdate.
		source = getIntent().getStringExtra("source");
		if("3".equals(source)){
			destination_id = getIntent().getIntExtra("destination_id", 0);
			destination_name = getIntent().getStringExtra("destination_name");
		}else{
			isupdate = getIntent().getIntExtra("isupdate", 0);
		}
		mVideoGridView = (GridView) findViewById(R.id.gridViewFromMediaChooser);
		// Bucket (folder) name to list; it must be set before initVideos runs.
		pathname = getIntent().getStringExtra("folder_name");
		action_black = (TextView) findViewById(R.id.action_black);
		action_black.setOnClickListener(this);
		// Initial media list and setup adapter
		initVideos(pathname);
	}
	private void initVideos(String pathname) {
		try {
			String selection = "bucket_display_name = ?";
			String[] selectionArgs = { String.valueOf(pathname) };

			String[] projection = { MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns._ID };
			// A null projection returns every column, which setAdapter needs for TITLE, ALBUM,
			// SIZE and the others it reads by name.
			mCursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection,
					selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			
			setAdapter();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void initVideos() {
		try {
			String[] proj = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
			mCursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

			setAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdapter() {
		// With zero rows a toast is shown and no adapter or scroll listener is set.
		int imageCount = mCursor.getCount();

		if (imageCount > 0) {
			mDataColumnIndex = mCursor.getColumnIndex(MediaStore.Video.Media.DATA);

			mCursor.moveToFirst();

			mGalleryModelList = new ArrayList<MediaModel>();
			for (int i = 0; i < imageCount; i++) {
				mCursor.moveToPosition(i);

				String name = mCursor.getString(mDataColumnIndex);
				MediaModel model = new MediaModel();
				int id = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				String title = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				String album = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
				String artist = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
				String displayName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
				String mimeType = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
				String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				// Duration is in milliseconds, read as an int and widened; the tap handler's
				// length limits compare against this value.
				long duration = mCursor.getInt(mCursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));//大小单位字节
				int width = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
				int height = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
				
				model.set_id(id);
				model.setPath(path);
				model.setWidth(width);
				model.setHeight(height);
				model.setDuration(duration);
				model.setName(displayName);
				mGalleryModelList.add(model);
			}

			mVideoAdapter = new GridViewAdapter(VideoGridActivity.this, 0,
					mGalleryModelList, true);
			mVideoGridView.setAdapter(mVideoAdapter);
			mVideoGridView.setOnScrollListener(this);
		} else {
			Toast.makeText(VideoGridActivity.this,
					getString(R.string.no_media_file_available),
					Toast.LENGTH_SHORT).show();
		}

		mVideoGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						final GridViewAdapter ImageAdapter = (GridViewAdapter) parent
								.getAdapter();

						ImageAdapter.getItem(position);
						return false;
					}
				});

		mVideoGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final GridViewAdapter adapter = (GridViewAdapter) parent
								.getAdapter();
						MediaModel model = adapter.getItem(position);
						// Checks run in order and the first failure shows a message and stops:
						// extension, then MediaInfo.isSupport, then the maximum and minimum
						// length.
						if(!checkExtension(new File(model.getPath()))){
							T.showLong(VideoGridActivity.this, "暂不支持该格式的视频");
							return;
						}
						if(!MediaInfo.isSupport(new File(model.getPath()).getAbsolutePath())){
							T.showLong(VideoGridActivity.this, "暂不支持该格式的视频");
							return ;
						}
						
						// 600*1000 ms is 10 minutes, so 650000 is rejected here. 4000 passes this
						// check but fails the next one, which needs at least 5000.
						if(model.getDuration() > 600*1000){
							T.showToastMsgText(VideoGridActivity.this, "视频太长,只支持小于10分钟的文件");
							return ;
						}
						if(model.getDuration() < 5*1000){
							T.showToastMsgText(VideoGridActivity.this, "视频太短,只支持大于于5秒钟的文件");
							return ;
						}
						Bundle b = new Bundle();
						b.putSerializable("serializable",model);

						// The cutter gets every extra this activity was started with, plus source,
						// destination_id (0 unless source is "3"), isupdate and the model under
						// "serializable".
						Intent in = new Intent(VideoGridActivity.this,VideoNewCutActivity.class).putExtras(getIntent());
						in.putExtra("source", source);
						in.putExtra("destination_id", destination_id);
						if("3".equals(source)){
							in.putExtra("destination_name", destination_name);
						}
						in.putExtra("isupdate", isupdate);
						in.putExtras(b);
						startActivityForResult(in, 1);
						// Only when isupdate is nonzero does this activity stay open to relay the
						// cutter's result through onActivityResult.
						if(isupdate == 0){
							finish();
						}
					}
				});
	}

	/**
	 * An entry matches anywhere after the first character of the file name, not only at the end,
	 * and "mov" has no leading dot.
	 */
	private static final String[] VIDEO_EXTS = {".mp4", ".flv", "mov"};
	private String pathname = "";
	
	protected static boolean checkExtension(File file) {
		for (int i = 0; i < VIDEO_EXTS.length; i++) {
			// "trip.mp4" gives index 4 and passes. "a.mov.txt" also passes, because "mov" is found
			// at index 2. A name that begins with the extension, such as ".mp4", gives 0 and
			// fails.
			if (file.getName().indexOf(VIDEO_EXTS[i]) > 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Reports the child's result code and data, including a cancel.
			setResult(resultCode,data);
			// Closes the grid after relaying, whatever the result code.
			this.finish();
		}
		
	}
	
	/**
	 * Null until setAdapter has found at least one video.
	 */
	public GridViewAdapter getAdapter() {
		if (mVideoAdapter != null) {
			return mVideoAdapter;
		} else {
			return null;
		}
	}

	/**
	 * Returns the field itself, so callers share this list.
	 */
	public ArrayList<String> getSelectedVideoList() {
		return mSelectedItems;
	}

	public interface OnVideoSelectedListener {
		public void onVideoSelected(int position);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view == mVideoGridView) {
			// Refreshes the grid when scrolling becomes idle or touch-driven and skips flings. The
			// listener is registered only after mVideoAdapter is created, so the adapter is
			// non-null here.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mVideoAdapter.notifyDataSetChanged();
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back control closes the grid without setting a result.
		case R.id.action_black:
			finish();
			break;

		default:
			break;
		}
	}

}
