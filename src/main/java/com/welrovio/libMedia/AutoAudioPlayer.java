/*
 * Plays PCM pulled from a delegate through an AudioTrack, with the read-and-write loop posted to a
 * TaskThread. StartPlay reads the rate, channel count, bit depth and read size from the delegate,
 * so setDelegate must come first. The loop holds lock for as long as it runs. StopPlay therefore
 * raises exit before it takes lock, and it releases the track only after the loop has ended.
 */
package com.welrovio.libMedia;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AutoAudioPlayer {

	public interface AutoAudioPlayerDelegate {
		public int getPCMSampleRate();
		public int getPCMSampleBit();
		public int getPCMChannel();
		public int getPCMBufSize();
		
		public int ReadPCM(byte pData[]);
	}
	
	/**
	 * Guards track and the buffers. It is held during setup in StartPlay and throughout the
	 * playback loop.
	 */
	private	Lock lock = new ReentrantLock();
	private	AutoAudioPlayerDelegate delegate;
	private	AudioTrack track;
	private	TaskThread task = new TaskThread();
	/**
	 * Checked on each pass of the loop. It is set outside lock so that a running loop can see it
	 * and finish.
	 */
	private	boolean	exit;
	private	byte[] buf_bytes;
	private	int buf_size;
	
	public void setDelegate(AutoAudioPlayerDelegate D){
		delegate = D;
	}
	
	public AutoAudioPlayer(){
	}
	
	private boolean paused = false;
	private Lock pause_lock = new ReentrantLock();
	private Condition pause_condition = pause_lock.newCondition();
	
	private void Sleep(){
        try {
        	pause_lock.lock();
            pause_condition.await();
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
	
	private void Pause(boolean pause){
        if (paused != pause){
        	paused = pause;
        	if (!paused){
        		WakeUp();
        	}
        }
	}
	
	private Runnable RunTask = new Runnable(){
		@Override
		public void run() {
			lock.lock();
			while(!exit){
				// ReadPCM returns the number of bytes it filled. Zero or less means no data is
				// ready, so the loop waits 100 ms instead of spinning.
				int ret = delegate.ReadPCM(buf_bytes);
				if( ret > 0){
					track.write(buf_bytes, 0, ret);
				}else{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (paused){
					Sleep();
				}
			}
			lock.unlock();
		}
	};
	
	public boolean StartPlay(){
		// A restart first stops and releases the current track, waiting for the old loop to exit.
		if (track != null){ 
			StopPlay();
		}
		lock.lock();
		
		int Rate = delegate.getPCMSampleRate();
		int Chn;
		int format;
		// Any channel count other than 1 is treated as stereo. Likewise, any bit depth other than
		// 16 is treated as 8-bit.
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
		
		buf_size = delegate.getPCMBufSize();
		buf_bytes = new byte[buf_size];
		
		// The track's internal buffer uses the platform minimum for this format. This is separate
		// from buf_size, which only sets how many bytes each ReadPCM call may fill.
		int input_buf_size = AudioTrack.getMinBufferSize( Rate, Chn, format);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 
				Rate, Chn, format, input_buf_size, AudioTrack.MODE_STREAM);
		track.setStereoVolume(1.0f, 1.0f);
		track.play();
		exit = false;
		task.post(RunTask);
		
		lock.unlock();
		return true;
	}
	
	public void StopPlay(){
		exit = true;
		// Clears any pause so that a loop waiting in Sleep wakes up and sees exit. Without this,
		// lock() below could wait forever.
		Pause(false);
		
		lock.lock();
		if(track != null){
			track.stop();
			track.release();
			track = null;
		}
		lock.unlock();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// The task thread outlives this object unless told to end.
		task.quit();
	}
}
