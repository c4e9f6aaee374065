/*
 * Wraps a MediaExtractor and a MediaCodec decoder that renders the first video track of a file
 * onto a given Surface. Callers use configure, then start, then feedDecoder and drainDecoder in
 * turn until isEndofFile is true, then release. eof is set only when the decoder emits its
 * end-of-stream output buffer, not when input runs out.
 */
package com.lansosdk.videoscale;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoDecoder {
		private static final String TAG = "VideoDecoder";
		private static final boolean VERBOSE = false;
		private MediaCodec decoder = null;
		private MediaExtractor extractor;
		private boolean eof = false;
		private Surface mSurface;
		private String mOutputFile;
		
	    static final int TIMEOUT_USEC = 10000;
	    
	  public VideoDecoder(Surface surface,String inputfile)
	  {
		 // Stores the path that configure opens with the extractor.
		 mOutputFile=inputfile;
		 mSurface=surface;
	  }
	  
	  public boolean configure()
	  { 
		  MediaFormat inputFormat = null;
		  String videoMime=null;
		  
		  extractor = new MediaExtractor();
		  try {
			  extractor.setDataSource(mOutputFile);
			  int numTracks = extractor.getTrackCount();
			  for (int i = 0; i < numTracks; ++i) {
			   MediaFormat format = extractor.getTrackFormat(i);
			   String mime = format.getString(MediaFormat.KEY_MIME);
			   // Only the first track whose MIME type begins with "video/" is selected; any later
			   // video tracks are ignored.
			   if (mime.startsWith("video/")) {
			    extractor.selectTrack(i);
			    inputFormat=format;
			    videoMime=mime;
			    break ;
			   }
			  }
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		  
		  // This is reached with nulls when setDataSource throws or the file has no video track.
		  // configure then returns false and the decoder stays null.
		  if(inputFormat==null|| videoMime == null){
			  return false;
		  }
	  
		  Log.i(TAG,"videoMime:"+videoMime);
		  try {
		   decoder = MediaCodec.createDecoderByType(videoMime);
		   // Passing the surface makes the decoded frames go to that surface rather than to
		   // readable byte buffers.
		   decoder.configure(inputFormat, mSurface, null, 0);
		  } catch (IOException e) {
		   Log.e(TAG, e.toString());
		   return false;
		  }
		  
		  return true;
	  }

	  public void release(){
		  if (decoder != null) {
			   decoder.stop();
			   decoder.release();
			   decoder = null ;
			  }
	
	 	  if (extractor != null){
	  		extractor.release();
	  		extractor=null;
	  	  }
	  }
	  
	  public void start()
	  {
		  // This requires that configure returned true, since decoder is assigned only on that
		  // path.
		  decoder.start();
	  }
	  
	 /**
	  * 
	  * @return true表示已读到文件末尾, 并已送入结束标志<br>
	  * false表示数据正常送入或未送入数据
	  */
	 public boolean feedDecoder()
	  {
		  boolean readEnd=false;
		  
		  if (!eof) {
			  ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
		   // Waits up to 10 ms for a free input buffer. If none is free, nothing is fed in this
		   // call.
		   int inputBufIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
		   if (inputBufIndex >= 0) {
		    ByteBuffer inputBuf = decoderInputBuffers[inputBufIndex];
		    ((Buffer) inputBuf).clear();
		    int sampleSize = extractor.readSampleData(inputBuf, 0);
		    if (sampleSize < 0) {
		     // A negative size means the extractor has no more samples. An empty buffer carrying
		     // the end-of-stream flag tells the decoder to flush.
		     decoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		     readEnd=true;
		    } else {
		     decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, extractor.getSampleTime(), 0);
		     extractor.advance();
		     
		    }   
		   }
		  }
		  return readEnd;
	 }
	
	 
	  /**
	   * Returns 0 once eof is set, -1 when no frame was rendered in this call, and otherwise the
	   * rendered frame's presentation time in microseconds.
	   */
	  public long drainDecoder(){
		  long resultTime=-1;
		  if (eof) {
		   return 0;
		  }
		  MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		  int decoderStatus = decoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
		  boolean doRender = false;
		  if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
		   // 暂无输出, 无需处理
		  } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
		   // 输出到Surface, 缓冲区变化无需处理
		  } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
		   decoder.getOutputFormat();
		  } else if (decoderStatus < 0) {
		   Log.e("sno", "unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
		  } else {
		   doRender = (info.size != 0);
		   // A true render flag sends the buffer's frame to the configured surface. Empty buffers,
		   // such as the final end-of-stream one, are released without rendering.
		   decoder.releaseOutputBuffer(decoderStatus, doRender);
		   if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			     eof = true;
		   }
		   if(doRender)
		   {
			   resultTime=info.presentationTimeUs; 
		   }
		  }
		  return resultTime;
	 }
	  
	 public boolean isEndofFile(){
		  return eof;
	 }

	}
