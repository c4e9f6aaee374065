/*
 * Adapts Device to the BLE link and to local audio: outgoing slices from Device are written
 * through AutoBLE, and the object registers itself as AutoBLE's delegate for incoming data. The
 * recording source and the player are started and stopped around voice sessions and calls, and
 * voice reports switch playback on or off. A lazily created shared instance uses source id
 * "audio_amr".
 */
package com.welrovio.libMedia;

import android.util.Log;

public class AutoDevice extends Device implements AutoBLE.AutoBLEDelegate {

	private AutoAudioSource src;
	
	private AutoBLE ble;
	
	private AutoAudioPlayer player;
	
	private static AutoDevice instance = null;
	
	/**
	 * @return AutoDevice的实例，如果是第一次获取，返回的实例是第一次
	 * 						  的构造的实例，可以使用同名的构造函数创建更多的实例
	 * 						  对象。误：第一次创建异常的时候返回NULL，可以稍后
	 * 						  再进行一次创建
	 */
	public static AutoDevice Instance(){
		if(instance == null)
			try {
				// Returns null if construction throws; a later call tries again.
				instance = new AutoDevice("audio_amr");
			} catch (Exception e) {
				e.printStackTrace();
			}
		return instance;
	}
	
	/**
	 * 构造函数
	 * @param src_id 编码器ID
	 * @throws Exception 创建录音或回放设备异常
	 */
	public AutoDevice(String src_id) throws Exception {
		src = new AutoAudioSource(src_id, 48000, 1, 16, 1);
		super.Init(src_id);
		// AutoBLE is shared, so each newly constructed AutoDevice takes over its delegate and
		// receives incoming data from then on.
		ble = AutoBLE.Instance();
		ble.setDelegate(this);
		player = new AutoAudioPlayer();
		player.setDelegate(this);
	}
	
	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.Device#Dispose()
	 */
	public void Dispose(){
		src.StopRecord();
		player.StopPlay();
		super.Dispose();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		Dispose();
		Log.d("AutoDevice", "finalize");
	}

	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.Device#StartVoice(boolean, long)
	 */
	public void StartVoice(boolean find, long dstMac) {
		// Unmutes before recording so the new session sends audio even if an earlier session was
		// muted.
		setMute(false);
		src.StartRecord();
		player.StartPlay();
		super.StartVoice(find, dstMac);
	}

	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.Device#StopVoice()
	 */
	public void StopVoice() {
		src.StopRecord();
		player.StopPlay();
		super.StopVoice();
	}

	/**
	 * 停止录音
	 * @param index 录音ID
	 * @return 停止成功返回true，否则false
	 */
	public boolean StopVoice(int index) {
		boolean isOk = false;
		if(src.StopRecord(index)){
			isOk = true;
		}
		// Playback and the base voice session are stopped whether or not the recording stopped;
		// only the return value reflects that.
		player.StopPlay();
		super.StopVoice();
		return isOk;
	}
	
	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.Device#StartCall(long)
	 */
	public boolean StartCall(long dstMac) {
		// Starts no audio; recording and playback begin on CallAccept in OnCallResult or on
		// AnswerCall(true).
		setMute(false);
        return super.StartCall(dstMac);
	}

	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.Device#StopCall()
	 */
	public void StopCall() {
		src.StopRecord();
		player.StopPlay();
		super.StopCall();
	}

	/**
	 * 接听电话
	 * @param accept 是否接受电话，true接听，false拒绝
	 */
	public void AnswerCall(boolean accept) {
		super.AnswerCall(accept);
        if(accept){
        	src.StartRecord();
        	player.StartPlay();
        }
	}
	
	/**
	 * 是否关闭发送
	 * @param mute true静音，false关闭静音
	 */
	public void setMute(boolean mute){
		src.setMute(mute);
	}

	@Override
	protected void OnSendSliceData(byte[] data) {
		// The result is ignored, so slices are dropped while no BLE link is bound.
		ble.sendSliceData(data);
	}

	@Override
	protected void OnVoiceReport(boolean busy, boolean canPlay, long srcMac, long dstMac) {
		super.OnVoiceReport(busy, canPlay, srcMac, dstMac);
		// Playback runs only when both flags are true; busy = true with canPlay = false stops the
		// player.
		if(busy && canPlay){
			player.StartPlay();
		}else{
			player.StopPlay();
		}
	}

	@Override
	protected void OnCallResult(long dstMac, int type) {
		super.OnCallResult(dstMac, type);
		switch(type){
		case CallShutdown:
		case CallInterrupt:
			src.StopRecord();
			player.StopPlay();
			break;
		case CallAccept:
			src.StartRecord();
			player.StartPlay();
			break;
		case CallComing:
			// An incoming call clears mute so audio is sent once the call is answered.
			src.setMute(false);
			break;
		}
	}
	
}
