/*
 * Joins the native source to an AutoAudioRecorder: the source registers itself as the recorder's
 * delegate, so captured microphone PCM goes straight to the native handle in the format given to
 * the constructor.
 */
package com.welrovio.libMedia;

public class AutoAudioSource extends AudioSource {
	
	private AutoAudioRecorder rcder = new AutoAudioRecorder();
	
	public AutoAudioSource(String id, int SampleRate, int AudioChannel,
			int AudioSampleBit, int Type) throws Exception {
		super(id,SampleRate, AudioChannel, AudioSampleBit, Type);
	}
	
	public void Pause(boolean pause){
		rcder.Pause(pause);
	}
	
	public boolean StartRecord(){
		// The recorder asks the delegate for the format inside StartRecord, so the delegate is set
		// before each start.
		rcder.setDelegate(this);
		return  rcder.StartRecord();
	}
	
	public void StopRecord(){
		rcder.StopRecord();
	}
	
	public boolean StopRecord(int option){
		return rcder.StopRecord(option);
	}
	
	public void Dispose(){
		// Recording stops, and its loop has ended, before the native handle is deleted and zeroed.
		rcder.StopRecord();
		super.Dispose();
	}
}
