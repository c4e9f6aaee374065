/*
 * Wraps a native audio source, loaded from the "Media" library, behind a long handle, and serves
 * as a recorder delegate. The constructor creates the native object and keeps the PCM format only
 * if creation succeeds. Each WritePCM call forwards a byte buffer to the native side through that
 * handle. Dispose releases the handle, and finalize calls it as a fallback.
 */
package com.welrovio.libMedia;

public class AudioSource implements AutoAudioRecorder.AutoAudioRecorderDelegate {
	
	private	int	SampleRate;
	private	int	Channel;
	private	int	SampleBit;
	private long handle = 0;
	
	private boolean mute = false;
	
	public void setMute(boolean Mute){
		mute = Mute;
	}

	public AudioSource(String id, int AudioSampleRate, int AudioChannel , int AudioSampleBit, int Type) throws Exception {
		Create(id,AudioSampleRate,AudioChannel,AudioSampleBit,Type);
	}
	
	private void Create(String id, int Sample, int AudioChannel , int AudioSampleBit,int Type)throws Exception{
		handle = NewAudioSource(id, Sample, AudioChannel , AudioSampleBit,Type);
		// A zero handle means native creation failed, so the exception is thrown before any format
		// field is set.
		if (handle == 0){
			throw new Exception("创建AudioSource对象失败！");
		}
		SampleRate = Sample;
		Channel = AudioChannel;
		SampleBit = AudioSampleBit;		
	}
	
	public void Dispose(){
		if(handle!= 0){
			DeleteAudioSource(handle);
			// Zeroing the handle makes a second Dispose, or a later finalize, skip
			// DeleteAudioSource.
			handle = 0;
		}
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		Dispose();
	}

	@Override
	public int getPCMSampleRate() {
		return SampleRate;
	}

	@Override
	public int getPCMSampleBit() {
		return SampleBit;
	}

	@Override
	public int getPCMChannel() {
		return Channel;
	}

	@Override
	public int WritePCM(byte[] data) {
		return WritePCM(handle, data);
	}
	
	private native long NewAudioSource(String id, int sampleRate, int channel, int sampleBit,int Type);
	private native int WritePCM(long handle,byte[] data);
	private native void DeleteAudioSource(long handle);
	
    static {
        // Runs when the class is initialised, before any of the native methods above can be
        // called.
        System.loadLibrary("Media");
    }
}
