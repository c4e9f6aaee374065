/*
 * Plays the video named by the "path" extra, and the "source" extra picks how the screen ends. For
 * source "1", only the submit button shows, and it uploads the file through OSSHelper and returns
 * the remote path. For any other source, only the next button shows: it saves the first frame as a
 * PNG beside the video, then either opens a follow-up screen or returns the path, depending on
 * isupdate. Giving up, by the left title button or Back, returns result code 66 with localpath,
 * which stays null until next or submit has been pressed.
 */
package com.welrovio.quhuwai.activity.quwan.sp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lansosdk.videoeditor.MediaInfo;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.activity.BaseCallBack;
import com.welrovio.quhuwai.activity.WzUploadCallBack;
import com.welrovio.quhuwai.activity.fx.FxViedoActivity;
import com.welrovio.quhuwai.activity.publish.PublishVideoActivity;
import com.welrovio.quhuwai.activity.scene.AddSceneActivity;
import com.welrovio.quhuwai.helper.OSSHelper;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**预览视频,可上传视频,或保存第一帧图片后进入下一步
 *  */
public class VideoActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_left,title_right,title_submit;
	private RelativeLayout relative;
	private VideoView videoview;
	private long act_id;
	/**
	 * Filled from the intent in onCreate: destination_id only when source is "3", and ref,
	 * isupdate, tagid, isgroup, act_id and act_title only for other sources, so the unused group
	 * keeps its defaults.
	 */
	private int ref,pos,destination_id,isupdate;
	private String path,isgroup,source,act_title,destination_name,tagid;
	/**
	 * Copied from path when next or submit is pressed and put into the result intents under
	 * "localpath".
	 */
	String localpath;
	private ImageView img_start;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_video);
		videoview=(VideoView) findViewById(R.id.videoView);
		img_start=(ImageView) findViewById(R.id.img_start);
		relative=(RelativeLayout) findViewById(R.id.relative_id);
		 // With no extras, path stays null and is still handed to the video view below.
		 if (getIntent().getExtras()!=null) {
		     path=getIntent().getExtras().getString("path");
		 }
		source=getIntent().getStringExtra("source");
		if("3".equals(source)){
			destination_id=getIntent().getIntExtra("destination_id", 0);//地点id
			destination_name=getIntent().getStringExtra("destination_name");//地点名字,
		}else{
			ref=getIntent().getIntExtra("ref",0);//来源
			isupdate=getIntent().getIntExtra("isupdate", 0);
			tagid=getIntent().getStringExtra("tagid");
			isgroup=getIntent().getStringExtra("isgroup");
			act_id=getIntent().getLongExtra("act_id", 0);//设置，活动id
			act_title=getIntent().getStringExtra("act_title");//设置，话题名称
		}
		pos=getIntent().getIntExtra("pos",0);
		// A tap toggles playback, and img_start, the play overlay, is visible only while paused.
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoview.isPlaying()){
					videoview.pause();//暂停
					img_start.setVisibility(View.VISIBLE);
				}else{
					videoview.start();//播放
					img_start.setVisibility(View.GONE);
				}
			}
		});
		if (path!=null) {//读取视频宽高,暂时未使用
			MediaInfo mMediaInfo=new MediaInfo(path);
			mMediaInfo.prepare();
			int vWidth=mMediaInfo.vWidth;
			int vHeight=mMediaInfo.vHeight;
		}
		videoview.setVideoPath(path);
		videoview.requestFocus();
		title_submit=(TextView) findViewById(R.id.title_submit);
		title_right=(TextView) findViewById(R.id.title_right);
		title_left=(TextView) findViewById(R.id.title_left);
		title_submit.setOnClickListener(this);
		title_right.setOnClickListener(this);
		title_left.setOnClickListener(this);
		if ("1".equals(source)) {
			title_right.setVisibility(View.GONE);
			title_submit.setVisibility(View.VISIBLE);
		}else{
			title_right.setVisibility(View.VISIBLE);
			title_submit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the video starts on its own when the screen opens and
		// again after every return to it.
		if (videoview!=null) {
			img_start.setVisibility(View.GONE);
			videoview.start();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left://放弃,表示当前视频和图片,不要了,
			ConfirmDialog confirmDialog=new ConfirmDialog(VideoActivity.this);
			confirmDialog.setContent("您确定放弃这段视频吗！");
			confirmDialog.setButtonText("确定","取消");
			confirmDialog.show();
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
				@Override
				public void onConfirm() {
					Intent mIntent=new Intent();
					mIntent.putExtra("localpath",localpath);
					// 66 is the give-up code; VideoShearActivity passes it unchanged to its own
					// caller.
					setResult(66,mIntent);
					finish();
				}@Override
				public void onCancel() {

				}
			});
			break;
		case R.id.title_right://下一步
			videoview.pause();//暂停
			img_start.setVisibility(View.VISIBLE);
			// Drops the last four characters so saveBitmap can add ".png", e.g. "/sdcard/123.mp4"
			// becomes "/sdcard/123" and the frame is written to "/sdcard/123.png"; path needs at
			// least four characters.
			String imgpath=path.substring(0,path.length()-4);
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			// Any failure while reading or saving the frame is ignored, and the step continues
			// without the PNG.
			try
	        {
				media.setDataSource(path);
				Bitmap bitmap = media.getFrameAtTime();//获取一帧图片
		        saveBitmap(bitmap,imgpath);//保存图片
			}
	        catch (Exception e)
	        {
			}
	        finally
	        {
		        // Released in finally so the retriever is freed whether or not the frame was read.
		        try{
		        	media.release();
		        } catch (Exception ex){}
	        }
			localpath=path;
			Intent mIntent=new Intent();
			// With isupdate 0 the next screen is started; otherwise only RESULT_OK and localpath
			// go back to the caller. The PNG is written in both cases, but neither intent carries
			// its path.
			if (isupdate==0) {
				mIntent.putExtra("localpath",localpath);
				// For source "3", destination_id 0 routes to PublishVideoActivity and any other id to
				// AddSceneActivity; other sources go to FxViedoActivity.
				if("3".equals(source)){
					mIntent.putExtra("destination_id",destination_id);
					mIntent.putExtra("destination_name",destination_name);
					if (destination_id==0) {//没有地点
						mIntent.setClass(this, PublishVideoActivity.class);
					}else{//有地点
						mIntent.setClass(this, AddSceneActivity.class);
					}
				}else{
					mIntent.putExtra("act_id",act_id);
					mIntent.putExtra("act_title",act_title);
					mIntent.putExtra("tagid",tagid);
					mIntent.putExtra("isgroup",isgroup);
					mIntent.setClass(this, FxViedoActivity.class);
				}
				startActivity(mIntent);
			}else{
				Intent miIntent=new Intent();
				miIntent.putExtra("localpath",localpath);
				setResult(RESULT_OK,miIntent);
			}
			// Reached on both branches, so this screen always closes after next.
			finish();
			break;
		case R.id.title_submit://上传视频
			videoview.pause();//暂停
			img_start.setVisibility(View.VISIBLE);
			localpath=path;
			uploadVidoFileByIndex(path);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes bm as a PNG at path plus ".png", deleting any existing file first; PNG is lossless,
	 * so the quality argument 90 does not change the output, and I/O errors are only printed.
	 */
	public void saveBitmap(Bitmap bm,String path) {
	       File f = new File(path+".png");
	       if (f.exists()) {
	           f.delete();
	       }
	       try {
	           FileOutputStream out = new FileOutputStream(f);
	           bm.compress(Bitmap.CompressFormat.PNG, 90, out);
	           out.flush();
	           out.close();
	       } catch (FileNotFoundException e) {
	           e.printStackTrace();
	       } catch (IOException e) {
	           e.printStackTrace();
	       }
	   }
	
	/**视频上传*/
	private void uploadVidoFileByIndex(String vidoPath) {
		// The progress dialog stays up until uploadFailure closes it or success finishes the
		// screen.
		showProgressDialog("文件上传中...");
		OSSHelper.instance().uploadVideo(vidoPath,new WzUploadCallBack() {
			@Override
			public void uploading(long currentSize, long totalSize) {}
			@Override
			public void uploadOk(String result, int width, int height) {
				// Only a non-null result ends the screen; a null result leaves everything as it
				// is.
				if (result!=null) {
					Intent mIntent=new Intent();
					mIntent.putExtra("localpath",localpath);
					mIntent.putExtra("pos", pos);//留看外界,判断上传哪个的
					mIntent.putExtra("path",result);//上传后的路径
					setResult(RESULT_OK,mIntent);
					finish();
				}
			}
			@Override
			public void uploadFailure(String errcode, String errorMsg) {
				closeDialog();
				ConfirmDialog confirmDialog2=new ConfirmDialog(VideoActivity.this);
				confirmDialog2.setContent("上传失败!是否重新上传");
				confirmDialog2.setButtonText("确定","取消");
				confirmDialog2.show();
				confirmDialog2.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
					@Override
					public void onConfirm() {
						// localpath equals path here, because submit set it before the first
						// upload.
						uploadVidoFileByIndex(localpath);
					}@Override
					public void onCancel() {

					}
				});
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Uses the base-class confirm dialog, and on confirm returns the same code 66 result as
		// the left title button.
		showConfirmDialog("提示", "您确定放弃这段视频吗!",new BaseCallBack() {
			@Override
			public void callBack() {
				Intent mIntent=new Intent();
				mIntent.putExtra("localpath",localpath);
				setResult(66,mIntent);
				finish();
			}
		});
	}
}
