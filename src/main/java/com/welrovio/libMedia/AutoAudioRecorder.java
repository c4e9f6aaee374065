/*
 * Captures microphone PCM with AudioRecord and pushes each buffer to a delegate's WritePCM from a
 * loop posted to a TaskThread. Data is forwarded only from the first buffer that holds a nonzero
 * byte, so leading silence is dropped. StopRecord(int) reports whether any sound was detected.
 * Locking follows the player: the loop holds lock, and StopRecord sets exit and clears the pause
 * before waiting for it.
 */
package com.welrovio.libMedia;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AutoAudioRecorder {
	
    public interface AutoAudioRecorderDelegate{
        public int getPCMSampleRate();
        public int getPCMSampleBit();
        public int getPCMChannel();
        
        public int WritePCM(byte pData[]);
    }
	
	private	Lock lock = new ReentrantLock();
	private	AutoAudioRecorderDelegate delegate;
	private AudioRecord	rcd;
	private	TaskThread task = new TaskThread();
	private	boolean	exit;
	private	byte[] buf_bytes;
	private	int buf_size;
	
	public void setDelegate(AutoAudioRecorderDelegate D){
		delegate = D;
	}

	private boolean paused = false;
	private Lock pause_lock = new ReentrantLock();
	private Condition pause_condition = pause_lock.newCondition();
	
	private void Sleep(){
        try {
        	pause_lock.lock();
            // The loop keeps waiting after a spurious wake-up until Pause(false) has cleared the
            // flag.
            while (paused){
                pause_condition.await();
            }
            pause_lock.unlock();
        }
        catch (InterruptedException e){
            e.printStackTrace();
        }
	}
	private void WakeUp(){
		pause_lock.lock();
        pause_condition.signal();
        pause_lock.unlock();
	}
	
	/**
	 * A pause takes effect only at the end of the current read pass, when the loop calls Sleep.
	 */
	public void Pause(boolean pause){
        if (paused != pause){
        	paused = pause;
        	if (!paused){
        		WakeUp();
        	}
        }
	}
	
    /**
     * Once this is true, later buffers are forwarded without being scanned, including silent ones.
     */
    private boolean isRecord = false; // 录制开关
    
	private Runnable RunTask = new Runnable(){
		@Override
		public void run() {
			//把读取数据，放到无限循环中。
			int length = 0;
			lock.lock();
			while(!exit){
				// length may be smaller than buf_size, or negative on error. In either case the
				// scan below covers only the bytes actually read, and none if length is negative.
				length = rcd.read(buf_bytes, 0, buf_size);
				if (isRecord == false) {
	                for (int i = 0; i < length; i++) {
	                	if (buf_bytes[i] != 0) {
		                    isRecord = true; // 检测到有声音
		                    break;
	                	}
	                }
	            }
				if (isRecord) {
					delegate.WritePCM(buf_bytes);
				} 
				if (paused){
					Sleep();
				}
			}
			lock.unlock();
		}	
	};
	
	public boolean StartRecord(){
		if (rcd != null){
			StopRecord();
		}
		lock.lock();
		try{
			int Rate = delegate.getPCMSampleRate();
			int Chn;
			int format;
			if(delegate.getPCMChannel() == 1){
				Chn = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			}else{
				Chn = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}
			if (delegate.getPCMSampleBit() == 16){
				format = AudioFormat.ENCODING_PCM_16BIT;
			}else{
				format = AudioFormat.ENCODING_PCM_8BIT;
			}
			// The platform minimum is used both as AudioRecord's buffer size and as the size of
			// each read, for example one minimum-size chunk per pass.
			buf_size = AudioRecord.getMinBufferSize(Rate, Chn, format);
			buf_bytes = new byte[buf_size];
			rcd = new AudioRecord(MediaRecorder.AudioSource.MIC, Rate, Chn, format, buf_size);
			Log.e("录音机状态", ""+rcd.getState());
			rcd.startRecording();
		}catch(Exception e){
			e.printStackTrace();
			if (rcd != null){
				rcd.release();
				rcd = null;
			}
			lock.unlock();
			return false;
		}
		exit = false;
		task.post(RunTask);
		lock.unlock();
		return true;
	}
	
	public void StopRecord(){
		exit = true;
		// Resumes a paused loop so it can notice exit and release lock, which the next line waits
		// for.
		Pause(false);
		
		lock.lock();
		if (rcd != null){
			rcd.stop();
			Log.e("录音机状态", ""+rcd.getState());
			rcd.release();
			rcd = null;
		}
		lock.unlock();
	}
	
    /**
     * option is not read. The result is true only if a nonzero byte was captured at some point.
     */
    public boolean StopRecord(int option) { // 结束录制
    	StopRecord();
        return isRecord;
    }
    

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// The task thread outlives this object unless told to end.
		task.quit();
	}
}
