/*
 * Previews a recorded video. On the enter button it compresses and crops the video in the
 * background through VideoCompressCutImgWrapper into a new time-named .mp4 in external storage,
 * then opens VideoActivity on that file. The progress listener set in onCreate updates the
 * progress dialog and, guarded by isRunning, does the hand-off once when progress reaches 100.
 * VideoActivity is started for result with request code 1. This screen finishes right after
 * starting it when isupdate is 0, so only with nonzero isupdate is it still there to relay
 * VideoActivity's result.
 */
package com.welrovio.quhuwai.activity.quwan.sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lansosdk.editorDemo.wrapper.VideoCompressCutImgWrapper;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;
import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.BaseActivity;
import com.welrovio.quhuwai.tools.ToolUtil;
import com.welrovio.quhuwai.util.StringUtil;
import com.welrovio.quhuwai.views.dialog.CommonProgressDialog;
import com.welrovio.quhuwai.views.dialog.ConfirmDialog;

import java.io.File;
import java.io.IOException;

/**预览录制的视频,点击下一步后使用 VideoCompressCutImgWrapper 对视频进行压缩和剪切,
 * 完成后进入 VideoActivity
 * */
public class VideoShearActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_submit;
	private RelativeLayout relative;
	private VideoView videoView;
	private long act_id;
	/**
	 * cut_height comes from the intent with default 0 and goes as the last argument to doCommand;
	 * isupdate is read only for sources other than "3", so for source "3" it is always 0.
	 */
	private int ref,pos,destination_id,isupdate,cut_height;
	/**
	 * coutPpath is the output directory and ccoutPpath the same directory rewritten to start with
	 * "/sdcard". vieoWidth and vieoHeight are metadata strings that stay null if reading fails.
	 * VideoCompresPath is set on the background thread and read by the progress callback.
	 */
	private String path,isgroup,source,act_title,tagid,coutPpath,vieoWidth,vieoHeight,
								   VideoCompresPath,androidroot,ccoutPpath;
	String localpath;
	private ImageView img_start,video_new_img_back;
	private int isRunning=0,endtime;
	/**
	 * Created when enter is pressed, before the command runs, because the progress listener writes
	 * to it.
	 */
	private CommonProgressDialog mDialog;
	private VideoCompressCutImgWrapper videoCompressCutImgWrapper;
	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_shear);

		cut_height=getIntent().getIntExtra("cut_height",0);
		isRunning=0;
		videoView=(VideoView) findViewById(R.id.video_new_cut_videoview);
		relative=(RelativeLayout) findViewById(R.id.video_new_cut_relative);
		img_start=(ImageView) findViewById(R.id.video_new_cut_img_bg);//播放按钮,
		title_submit=(TextView) findViewById(R.id.video_new_txt_enter);//进入下一步
		video_new_img_back=(ImageView) findViewById(R.id.video_new_img_back);//返回
		if (getIntent().getExtras()!=null) {
			path=getIntent().getExtras().getString("path");
		}
		getMediaInfo(path);
		coutPpath=Environment.getExternalStorageDirectory().getAbsolutePath();  //压缩后视频的保存目录
		androidroot=Environment.getExternalStorageDirectory().getAbsolutePath();
		// coutPpath equals androidroot, so this yields exactly "/sdcard"; replaceAll reads
		// androidroot as a regular expression.
		ccoutPpath=coutPpath.replaceAll(androidroot, "/sdcard");//替换为/sdcard开头的路径
		final MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			media.setDataSource(path);//此处是视频路径,
			vieoWidth=media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//获取视频宽
			vieoHeight=media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//获取视频高
			System.out.println(vieoWidth);
		} catch (Exception e){
		} finally{
			try{
				media.release();
			} catch (Exception ex){}
		}
		source=getIntent().getStringExtra("source");
		if("3".equals(source)){
			destination_id=getIntent().getIntExtra("destination_id", 0);//地点id
		}else{
			ref=getIntent().getIntExtra("ref",0);//来源
			isupdate=getIntent().getIntExtra("isupdate", 0);
			tagid=getIntent().getStringExtra("tagid");
			isgroup=getIntent().getStringExtra("isgroup");
			act_id=getIntent().getLongExtra("act_id", 0);//设置，活动id
			act_title=getIntent().getStringExtra("act_title");//设置，话题名称
		}
		pos=getIntent().getIntExtra("pos",0);
		endtime=getIntent().getIntExtra("endtime",0);
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()){
					videoView.pause();//暂停
					img_start.setVisibility(View.VISIBLE);
				}else{
					videoView.start();//播放
					img_start.setVisibility(View.GONE);
				}
			}
		});
		videoView.setVideoPath(path);
		videoView.requestFocus();
		title_submit.setOnClickListener(this);
		video_new_img_back.setOnClickListener(this);
		/*isRunning: 0 未运行, 1 命令已开始, 2 已完成;进度到100%时只处理一次
		 * */
		this.videoCompressCutImgWrapper=new VideoCompressCutImgWrapper(this);
		// The editor reports progress through this listener; every percent updates the dialog, and
		// 100 triggers the hand-off to VideoActivity.
		this.videoCompressCutImgWrapper.getEditor().setOnProgessListener(new onVideoEditorProgressListener()
        {
	            public void onProgress(VideoEditor v, final int percent)
	            {
					mDialog.setProgress(percent);
					// isRunning moves from 1 to 2 before the sleep, so a repeated 100 report
					// cannot start VideoActivity twice, and a 100 report arriving before doCommand
					// starts does nothing.
					if (percent==100) {
						if (isRunning==1) {//表示有运行过
							isRunning=2;
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Dismissing the dialog and starting the next activity must happen on
							// the UI thread, hence runOnUiThread.
							runOnUiThread(new Runnable() {
								public void run() {
									mDialog.dismiss();
									// Both branches open VideoActivity on the compressed file.
									// Only source "3" sends destination_id in place of the act,
									// tag, isupdate, pos and ref extras.
									if ("1".equals(source)) {
										Intent it=new Intent(VideoShearActivity.this,VideoActivity.class);
										it.putExtra("path", VideoCompresPath);
										it.putExtra("source", source);
										it.putExtra("act_id", act_id);//设置Id
										it.putExtra("act_title", act_title);//设置名称
										it.putExtra("tagid", tagid);//设置标签
										it.putExtra("isgroup", isgroup);
										it.putExtra("isupdate",isupdate);
										it.putExtra("pos",pos);
										it.putExtra("ref", ref);//设置来源
										// Request code 1 is what onActivityResult matches for
										// RESULT_OK.
										startActivityForResult(it, 1);
										if (isupdate==0) {
											finish();
										}
									}else{
										Intent it=new Intent(VideoShearActivity.this,VideoActivity.class);
										it.putExtra("path", VideoCompresPath);//视频地址
										it.putExtra("source", source);
										if ("3".equals(source)) {
											it.putExtra("destination_id", destination_id);//如果是地点的话,把ID带过去
										}else{
								           it.putExtra("act_id", act_id);//设置Id
								           it.putExtra("act_title", act_title);//设置名称
								           it.putExtra("tagid", tagid);//设置标签
								           it.putExtra("isgroup", isgroup);
								           it.putExtra("isupdate",isupdate);
								           it.putExtra("pos",pos);
								           it.putExtra("ref", ref);//设置来源
										}
										startActivityForResult(it, 1);
										if (isupdate==0) {
											finish();//销毁自身页面
										}
									}
								}
							});
						}
					}
	            }
         });
		}catch(Throwable e){
			throw  e;
		}
	}
	
	/**读取媒体文件信息*/
	@SuppressLint("NewApi")
	public void getMediaInfo(String path) {
		try {
	            MediaExtractor extractor = new MediaExtractor();
	            extractor.setDataSource(path);

	            for (int i = 0; i < extractor.getTrackCount(); i++) {
	                    MediaFormat format = extractor.getTrackFormat(i);
	                    String mine = format.getString(MediaFormat.KEY_MIME);
	                    if (mine.startsWith("video/")) {
	                    	}
	         }

	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==Activity.RESULT_OK) {
			if (requestCode==1) {
				setResult(Activity.RESULT_OK,data);
				finish();
			}
		}else if(resultCode==66){//标识,返回
			setResult(66,data);
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Also runs after onCreate, so the preview starts without a tap.
		if (videoView!=null) {
			img_start.setVisibility(View.GONE);
			videoView.start();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.video_new_img_back:
			ConfirmDialog confirmDialog=new ConfirmDialog(VideoShearActivity.this);
			confirmDialog.setContent("确定放弃这段录制的视频吗！");
			confirmDialog.setButtonText("确定","取消");
			confirmDialog.show();
			confirmDialog.setOnBtnClickListener(new ConfirmDialog.OnBtnClickListener() {
				@Override
				public void onConfirm() {
					Intent mIntent=new Intent();
					mIntent.putExtra("localpath",localpath);
					setResult(66,mIntent);
					finish();
				}@Override
				public void onCancel() {
				}
			});
			break;
		case R.id.video_new_txt_enter:
			mDialog = new CommonProgressDialog(this);
            // Playback is stopped before compression and the play overlay is hidden while the
            // progress dialog shows.
            if (videoView.isPlaying()){//当前视频,在播放状态,我们停止
            	videoView.pause();//暂停
            }
            videoView.stopPlayback();//停止播放
            img_start.setVisibility(View.GONE);//一开始,先隐藏视图,
            mDialog.show();
            // The name is the current time in milliseconds, e.g. "1234567890123.mp4", so each
            // press targets a new file.
            final String voideImgShearPathfileName=System.currentTimeMillis()+".mp4";//裁剪后视频的名字
            // An empty file is created in coutPpath in advance; if that fails, the error is only
            // printed and the command still runs.
            File file=new File(coutPpath, voideImgShearPathfileName);
	  	     if (!file.exists()){
	  	    	 try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
	  	     }
	  	   doInBackgroud(new Runnable() {
				@Override
				public void run() {
					// Rewrites the input to the same "/sdcard" form as the output, e.g. a root of
					// "/storage/emulated/0" turns "/storage/emulated/0/DCIM/a.mp4" into
					// "/sdcard/DCIM/a.mp4".
					String inputPth2=path.replaceAll(androidroot, "/sdcard");//替换为/sdcard开头的路径
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Set here, before doCommand, so it is ready when the 100 percent callback
					// reads it.
					VideoCompresPath=ccoutPpath+"/"+voideImgShearPathfileName;
					/**视频分辨率,超出范围时限制为720*/
					int videoWidth=480,videoHeight=480;//默认分辨率
					if (!StringUtil.isEmpty(vieoWidth)) {
						videoWidth=Integer.parseInt(vieoWidth);
					}if (!StringUtil.isEmpty(vieoHeight)) {
						videoHeight=Integer.parseInt(vieoHeight);
					}
					int dispalyWidth=ToolUtil.getDisplayHeight(VideoShearActivity.this);
					if (videoWidth>0 && videoWidth<720) {}else{videoWidth=720;}//小于720,不变,否则720
					if (videoHeight>0 && videoHeight<720) {}else{videoHeight=720;}//小于720,不变,否则720
					videoCompressCutImgWrapper.setSourcePath(inputPth2);
					// When prepare fails, isRunning stays 0, so no progress report can trigger the
					// hand-off, and only the dialog is dismissed.
					boolean isExecuted = videoCompressCutImgWrapper.prepare();
					if (isExecuted) {
						// Set before doCommand so that the 100 percent report is recognised as
						// belonging to this run.
						isRunning=1;
						try {
							videoCompressCutImgWrapper.doCommand(VideoCompresPath ,videoWidth, videoHeight, 0, cut_height);//压缩+剪切
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() { public void run() { mDialog.dismiss(); } });
						}
					} else {
						runOnUiThread(new Runnable() { public void run() { mDialog.dismiss(); } });
					}
				}
			});
		default:
			break;
		}
	}
}
