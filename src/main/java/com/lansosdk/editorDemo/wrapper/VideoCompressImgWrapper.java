/*
 * Produces a watermarked copy of the source video, at a bitrate scaled to a requested crop size.
 * prepare() must succeed first, otherwise doCommand returns -1 without running anything.
 * copyWatermark makes sure three watermark PNGs exist on external storage and picks one by video
 * size.
 */
package com.lansosdk.editorDemo.wrapper;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lansosdk.videoeditor.CopyFileFromAssets;

import java.io.File;

/**
 * 视频剪切类.
 */
public class VideoCompressImgWrapper extends CmdWrapper {
	private Context mContext;
	/**
	 * Set only by prepare(). It stays false unless the source reports a positive bitrate and
	 * duration.
	 */
	private boolean isPrepareSuccess = false;

	public VideoCompressImgWrapper(Context ctx) {
		super();
		mContext = ctx;
		VideoPlayVisibility = View.VISIBLE;
		AudioPlayVisibility = View.INVISIBLE;
	}

	@Override
	public String getTitle() {
		return "视频剪切";
	}

	public int doCommand(String mdstVideo,int cropW,int cropH) {
		int result = -1;
		Log.i("sno", "isPrepareSuccess:" + isPrepareSuccess);
		if (isPrepareSuccess) {

			String imgpath=copyWatermark();
			
			// Example: a 1280x720 source, a 640x360 crop and a 2,000,000 bitrate give 2,000,000 *
			// (640/1280) * 0.4 = 400,000.
			int max=Math.max(mInfo.vWidth, mInfo.vHeight);
			int cropMax=Math.max(cropW, cropH);
			float dstBr=mInfo.vBitRate;
			
			// scale the source bitrate to the cropped size, then reduce it
			 dstBr=  dstBr * ((float)cropMax/max) * 0.4f;
			
			
			// The watermark is placed at offset (10,10), and whatever the editor call returns
			// becomes doCommand's result.
			result= mEditor.executeAddWaterMark(srcPath,imgpath, 10,10,mdstVideo, (int)dstBr);
		
		}
		return result;
	}

	@Override
	public boolean prepare() {

		boolean ret = super.prepare();
		if (ret && mInfo.vBitRate > 0 && mInfo.vDuration > 0) {
			isPrepareSuccess = true;
		} else {
			ret = false;
		}
		return ret;
	}

	
  
	
	/**
	 * Copies the watermark images from assets if missing and returns the one
	 * that fits the video size.
	 */
	public String copyWatermark(){
		String imgpath="/sdcard/demoapp/watermark/watermark120_48.png";
		
		File mFile=new File(imgpath);
		if(!mFile.exists()){
			CopyFileFromAssets.copy(mContext, "watermark120_48.png", "/sdcard/demoapp/watermark/", "watermark120_48.png");
		}
		
		String imgpath2="/sdcard/demoapp/watermark/watermark90_36.png";
		
		 mFile=new File(imgpath2);
		if(!mFile.exists()){
			CopyFileFromAssets.copy(mContext, "watermark90_36.png", "/sdcard/demoapp/watermark/", "watermark90_36.png");
		}
		
		String imgpath3="/sdcard/demoapp/watermark/watermark60_24.png";
		
		 mFile=new File(imgpath3);
		if(!mFile.exists()){
			CopyFileFromAssets.copy(mContext, "watermark60_24.png", "/sdcard/demoapp/watermark/", "watermark60_24.png");
		}
		
		// Width plus height picks the image: 480x320 (800) gets 60x24, 640x360 (1000) gets 90x36,
		// and 1280x720 (2000) keeps 120x48.
		if(mInfo.vWidth+mInfo.vHeight<=800){
			
			imgpath=imgpath3;
			
		}else if(mInfo.vWidth+mInfo.vHeight<=1280){
			
			imgpath=imgpath2;
		}
		
		return imgpath;
	
	}
}
