/*
 * Encodes frames drawn into a MediaCodec input surface as H.264 and writes them to an MP4 file
 * through MediaMuxer. Calls go configure, getSurface, start, drainEncoder(false) per submitted
 * frame, signalEndOfInputStream with drainEncoder(true), then stop and release. The muxer track is
 * added and the muxer started inside drainEncoder when the encoder reports its output format, so
 * samples are written only after that.
 */
package com.lansosdk.videoscale;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoEncoder {
	private static final String TAG = "VideoEncoder";
	private static final boolean VERBOSE = false;
	FileOutputStream fos = null;
	BufferedOutputStream bos = null;
	private int mWidth = -1;
	private int mHeight = -1;
	private int mBitRate = -1;
	private int mFrameRate = -1;
	
	static final int TIMEOUT_USEC = 10000;
	MediaCodec encoder = null;
	private String mSavePath = null;
	MediaMuxer muxer = null;
	int outputVideoTrack = -1;
	
	private boolean isStoped=false;
	
	public void configure(int width, int height, int bitRate, int frameRate,
			String savePath) {
		mWidth = width;
		mHeight = height;
		mBitRate = bitRate;
		mSavePath = savePath;
		mFrameRate = frameRate;

		MediaFormat encodeFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
		// The surface color format means frames come from the input surface, not from byte
		// buffers.
		encodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
		encodeFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
		// Requests a key frame about every second.
		encodeFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

		try {
			encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			Log.i("测试","encodeFormat:"+encodeFormat.toString());
			encoder.configure(encodeFormat, null, null,MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}

	public Surface getSurface() {
		// Each call creates a new surface. It must follow configure and precede start.
		return encoder.createInputSurface();
	}

	public void start() {
		try {
			// The muxer is created before the encoder starts, so it exists when drainEncoder sees
			// the format-change event.
			muxer = createMuxer();
		} catch (IOException e) {
			Log.e(TAG, "error while releasing muxer", e);
		}
		
		encoder.start();
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		isStoped=false;
	}

	public void stop() {
		// The muxer is stopped before the encoder. isStoped then lets release skip a second stop.
		if (muxer != null){
			try {
				if (muxer != null) {
				   muxer.stop();
				   muxer.release(); 
				}
			} catch (Exception e) {
				Log.e(TAG, "error while releasing muxer", e);
			}
		}

		encoder.stop();
		
		isStoped=true;
	}

	public void release() {
		if (encoder != null)  {
			// release calls stop first when the caller has not done so, then frees the codec.
			if(!isStoped){
				stop();
			}
		    encoder.release();
		    encoder=null;
		}
	}

	public void signalEndOfInputStream() {
		encoder.signalEndOfInputStream();
	}

	private MediaMuxer createMuxer() throws IOException {
		Log.d(TAG, "save to :" + mSavePath);
		return  new MediaMuxer(mSavePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}
	
	/**
	 * Writes all ready output and returns when nothing arrives within 10 ms or on a codec-config
	 * buffer. When endOfStream is true, it keeps waiting until the end-of-stream buffer arrives.
	 */
	public void drainEncoder(boolean endOfStream) {
			  // The output buffer array is refreshed below when the codec reports that its buffers
			  // changed, so indexes keep matching.
			  ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
			  while (true) {
			   MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			   int encoderStatus = encoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
			   if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
			    // Without end of stream, an empty 10 ms wait ends the drain. With end of stream,
			    // the loop keeps polling until the end-of-stream buffer appears.
			    if (!endOfStream) {
			     break ;
			    }
			   } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			    encoderOutputBuffers = encoder.getOutputBuffers();
			   } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			    MediaFormat newFormat = encoder.getOutputFormat();
			    if(muxer!=null)
			    {
				    // The track comes from the encoder's actual output format. The muxer starts
				    // here, before any writeSampleData call.
				    outputVideoTrack = muxer.addTrack(newFormat);
				    muxer.start();
			    }
			   } else if (encoderStatus < 0) {
			    Log.e("sno", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
			   } else {
			    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
			    if (encodedData == null) {
			     Log.e("sno", "encoderOutputBuffer " + encoderStatus + " was null");
			    }
			    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
			     encoder.releaseOutputBuffer(encoderStatus, false );
			     break ;
			    }
			    if (info.size != 0) {
			     ((Buffer) encodedData).position(info.offset);
			     ((Buffer) encodedData).limit(info.offset + info.size);
			     muxer.writeSampleData(outputVideoTrack, encodedData, info);
			    }
			    encoder.releaseOutputBuffer(encoderStatus, false );
			    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			     break ;
			    }
			   }
			  }
			 }
}
