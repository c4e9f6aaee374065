/*
 * Scales a video file to a chosen size on a worker thread. run checks the settings and picks a bit
 * rate if none was given. startScaleVideo then decodes each frame onto a surface, redraws it into
 * the encoder's input surface at the target size, and writes the encoded stream to the output
 * path. Progress and completion are posted as messages to an EventHandler, which calls the
 * listeners on its looper's thread. Callers set the output path and scale size before start(), and
 * the constructor prepares the input's MediaInfo.
 */
package com.lansosdk.videoscale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lansosdk.videoeditor.MediaInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ScaleExecute extends Thread{

	private static final String TAG = "ScaleExecute";
	private static final boolean VERBOSE = false;
	
	private String mVideoPath=null;
	private MediaInfo mVideoInfo;
	private Context mContext = null;
	
	private int mScaleWidth = -1;
	private int mScaleHeight = -1;
	private int mScaleBitRate = -1;
	
	public onScaleProgressListener mProgressListener = null;
	public onScaleCompletedListener mCompletedListener = null;
	private final int SCALEEDIT_HANDLER_PROGRESS = 303;
	private final int SCALEEDIT_HANDLER_COMPLETED = 304;
	private EventHandler mEventHandler;
	
	private String mOutputPath;
	/**
	 * Copies each pixel of the external (OES) texture unchanged, so drawing with it changes only
	 * the size, not the colors.
	 */
	private static final String FRAGMENT_SHADER =
		     "#extension GL_OES_EGL_image_external : require\n" +
		     "precision mediump float;\n" +
		     "varying vec2 textureCoordinate;\n" +
		     "uniform samplerExternalOES sTexture;\n" +
		     "void main() {\n" +
		      "  gl_FragColor = texture2D(sTexture, textureCoordinate);\n" +
		     "}\n";
	
	
	public ScaleExecute(Context ctx,String path)
	{
		mVideoPath=path;
		mContext=ctx;
		Looper looper;
		// The handler binds to the creating thread's looper when that thread has one, and to the
		// main looper otherwise. Listener callbacks therefore run there, not on this worker
		// thread.
		if ((looper = Looper.myLooper()) != null)
		{
			mEventHandler = new EventHandler(this, looper);
		}
		else if ((looper = Looper.getMainLooper()) != null)
		{
			mEventHandler = new EventHandler(this, looper);
		}
		else
		{
			mEventHandler = null;
		}
		// vFrameRate from this prepared MediaInfo is later passed to the encoder, so prepare must
		// run before start.
		mVideoInfo = new MediaInfo(path, false);
		mVideoInfo.prepare();
	}
	
	public void setOutputPath(String path)
	{
		mOutputPath=path;
	}
	
	public void setScaleSize(int scaleWidth,int scaleHeight,int scaleBitRate)
	{
		mScaleWidth = scaleWidth;
		mScaleHeight = scaleHeight;
		mScaleBitRate = scaleBitRate;
	}
	
	@Override
	public void run() {
    		// These checks return before any work is done, and no completion message is posted for
    		// them.
    		if(mVideoPath==null||mOutputPath==null)
    		{
    				Log.e(TAG,"mvideoPath or outputpath is null! error");
    				return;
    		}
    		if(mScaleWidth<=0||mScaleHeight<=0)
    		{
    			Log.e(TAG,"mScaleWidth or mScaleHeight is zero! error");
    			return;
    		}
    		super.run();
		try {
			// Tiers are chosen by pixel count. For example, 640x360 gives 230400, which is above
			// 320*240 = 76800 but within 640*480 = 307200, so the bit rate is 1000000.
			if(mScaleBitRate<=0)
			{
				if((mScaleWidth*mScaleHeight)<=(176*144))
					mScaleBitRate = 500000;//500kbps
				else if((mScaleWidth*mScaleHeight)<=(320*240))
					mScaleBitRate = 800000;//800kbps
				else if((mScaleWidth*mScaleHeight)<=(640*480))
					mScaleBitRate = 1000000;
				else if((mScaleWidth*mScaleHeight)<=(1280*720))
					mScaleBitRate = 1800000;
				else
					mScaleBitRate = 2000000;//2Mbps
			}
			startScaleVideo();
		} catch (Exception e) {
			e.printStackTrace();
			if (mEventHandler != null) {
				// Completion is also signalled on failure, so a listener cannot tell success from
				// an exception by this callback alone.
				mEventHandler.sendMessage(mEventHandler.obtainMessage(SCALEEDIT_HANDLER_COMPLETED));
			}
		}
	}
	
    public void setScaleProgessListener(onScaleProgressListener Listener)
    {
    	mProgressListener=Listener;
    }
    
    public void setScaleCompletedListener(onScaleCompletedListener Listener)
    {
    	mCompletedListener=Listener;
    }
    
    private void doOnProgressListener(long timestamp) {
    	if (mProgressListener != null) {
    		mProgressListener.onProgress(this, timestamp);
    	}
    }
    
   private void doOnCompletedListener() {
    	if (mCompletedListener != null) {
    		mCompletedListener.onCompleted(this);
    	}
   }
   
   
	private void startScaleVideo() throws IOException
	{
		VideoEncoder encoder = new VideoEncoder();
		Log.i("TAG","configure===>"+mVideoInfo.vFrameRate);
		// The frame rate is truncated by the int cast; 29.97 becomes 29.
		encoder.configure(mScaleWidth,mScaleHeight,mScaleBitRate,(int)mVideoInfo.vFrameRate,mOutputPath);
		
		// The encoder surface is taken after configure and before encoder.start, the window in
		// which MediaCodec allows createInputSurface.
		InputSurface inputSurface = new InputSurface(encoder.getSurface());
		inputSurface.makeCurrent();
		
		OutputSurface outputSurface = new OutputSurface();
		outputSurface.changeFragmentShader(FRAGMENT_SHADER);
		
		VideoDecoder decoder = new VideoDecoder(outputSurface.getSurface(),mVideoPath);
		decoder.configure();
		decoder.start();
		encoder.start();
		
		long timeNS=0;
		long tempPts=-1;
		while (!decoder.isEndofFile())
		{
			decoder.feedDecoder();
		     tempPts = decoder.drainDecoder();
			// A frame is redrawn and submitted only when drainDecoder returns a positive
			// timestamp. A result of -1 means no frame was rendered in this pass.
			if (tempPts > 0) {
			  outputSurface.awaitNewImage();
			  outputSurface.drawImage();
			  encoder.drainEncoder(false);
			  // The decoder's microsecond timestamp is multiplied by 1000 before it is handed to
			  // the input surface.
			  inputSurface.setPresentationTime(tempPts*1000);
			  inputSurface.swapBuffers();
			}
			
			timeNS=tempPts;
			if (mEventHandler != null) {
				// Message args are ints, so the long is split into its high and low 32 bits. For
				// example, 5000000 becomes arg1 0 and arg2 5000000.
				mEventHandler.sendMessage(mEventHandler.obtainMessage(SCALEEDIT_HANDLER_PROGRESS, (int) (timeNS >> 32), (int) timeNS));
			}
		}
		// After the last frame, end of input is signalled and the encoder is drained with
		// endOfStream true. This flushes the remaining frames into the muxer before stop.
		encoder.signalEndOfInputStream();
		encoder.drainEncoder(true);
		
		if(outputSurface!=null){
			outputSurface.release();
		}
		
		if(inputSurface!=null){
			inputSurface.release();
		}
		if (encoder != null) {
			encoder.stop();
			encoder.release();
		}
		
	  if (decoder != null) {
		   decoder.release();
		}
	  
   // Completion is posted here when this method returns normally. Exceptions are caught in run,
   // which posts completion then.
   if (mEventHandler != null) {
		Message msg = mEventHandler.obtainMessage(SCALEEDIT_HANDLER_COMPLETED);
		mEventHandler.sendMessage(msg);
	  }
	}
	
 private class EventHandler extends Handler {
		/**
		 * A weak reference lets the ScaleExecute be collected even while messages are queued.
		 * Messages that arrive after collection are dropped with a log line.
		 */
		private final WeakReference<ScaleExecute> mWeakExtract;

		public EventHandler(ScaleExecute scaleEditVideo, Looper looper) {
			super(looper);
			mWeakExtract = new WeakReference<ScaleExecute>(scaleEditVideo);
		}

		@Override
		public void handleMessage(Message msg) {
			ScaleExecute scaleEditVideo = mWeakExtract.get();
			if (scaleEditVideo == null) {
				Log.e(TAG, "VideoExtractBitmap went away with unhandled events");
				return;
			}
			switch (msg.what) {
			case SCALEEDIT_HANDLER_PROGRESS:
				long timestamp = 0;
				// The mask stops sign extension of the low half. For example, 3000000000 is sent
				// as a negative arg2, and masking restores it.
				timestamp = (long) msg.arg1 << 32 | (long) msg.arg2 & 0xffffffffL;
				scaleEditVideo.doOnProgressListener(timestamp);
				break;
			case SCALEEDIT_HANDLER_COMPLETED:
				scaleEditVideo.doOnCompletedListener();
				break;
			}
		}
	}
}
