/*
 * Extends ChatClient with local audio, where talking and listening are exclusive: Play starts
 * recording and stops playback, and Pause does the reverse. A lazily created shared instance uses
 * source id "audio_aac". Connect starts the player and remembers the room name taken from the
 * URL's last path segment, which isInVoiceRoom and TryExitVoiceRoom compare against. Connection
 * and source-report events are forwarded to registered ChatClientCallBack listeners on the
 * handler's thread, and the latest source report is cached so that new listeners receive the
 * current state at once.
 */
package com.welrovio.libMedia;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class AutoChatClient extends ChatClient {

	private AutoAudioSource src;
	
	private AutoAudioPlayer player;
	
	private String roomName;
	
	private List<ChatClientCallBack> call_backs;
	
	/**
	 * Bound to the constructing thread's looper; listener events are delivered on that thread.
	 */
	private Handler mainThreadHd = new Handler();
	
	/**
	 * 构造函数
	 * @param src_id 音频源ID
	 * @throws Exception 创建音频源异常
	 */
	public AutoChatClient(String src_id) throws Exception {
		super(src_id);
		src = new AutoAudioSource(src_id, 44100, 1, 16, 0);
		player = new AutoAudioPlayer();
		call_backs = new ArrayList<ChatClientCallBack>();
	}
	

	private static AutoChatClient instance;
	
	/**
	 * 获取实例
	 * @return 实例
	 */
	public static AutoChatClient Instance(){
		// If construction throws, the stack trace is printed and null is returned, so a later call
		// tries again.
		if(instance == null)
			try {
				instance = new AutoChatClient("audio_aac");
			} catch (Exception e) {
				e.printStackTrace();
			}
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.ChatClient#Connect(java.lang.String, java.lang.String)
	 */
	public ChatClientResult Connect(String url, String user){
		ChatClientResult ret = super.Connect(url, user);
		if(ret == ChatClientResult.ResultSuccess){
			player.setDelegate(this);
			// If the player cannot start after a successful connect, the base connection is
			// disposed and ResultHardwareErr is returned.
			if(!player.StartPlay()){
				super.Dispose();
				ret = ChatClientResult.ResultHardwareErr;
			}else{
				// Takes the last path segment; a URL ending in "/room1" gives "room1", and because
				// split drops trailing empty strings, a trailing slash still yields the segment
				// before it.
				String[] str = url.split("/");
				roomName = str[str.length - 1];
				ret = ChatClientResult.ResultSuccess;
			}
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.ChatClient#Play()
	 */
	public ChatClientResult Play(){
		ChatClientResult ret = super.Play();
		if(ret == ChatClientResult.ResultSuccess){
			// If recording fails, the base client is paused again and ResultHardwareErr is
			// returned.
			if(!src.StartRecord()){
				super.Pause();
				ret = ChatClientResult.ResultHardwareErr;
			}else{
				player.StopPlay();
				ret = ChatClientResult.ResultSuccess;
			}
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.ChatClient#Pause()
	 */
	public ChatClientResult Pause() {
		src.StopRecord();
		player.StartPlay();
		return super.Pause();
	}

	/**
	 * Returns null when src.StopRecord(index) fails, and in that case neither playback nor the
	 * base pause is started.
	 */
	public ChatClientResult Pause(int index) {
		ChatClientResult ret = null;
		if(src.StopRecord(index)){
			player.StartPlay();
			ret = super.Pause();
		}
		return ret;
	}
	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.ChatClient#Dispose()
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
	}
	
	/**
	 * 加入回调
	 * @param cb 回调
	 */
	public void AddCallBack(ChatClientCallBack cb) {
		synchronized (call_backs) {
			if(!call_backs.contains(cb)){
				call_backs.add(cb);
				/* 报告当前状态 */
				cb.OnSrcReport(isConnected() ? voice_busy : false, voice_user);
				cb.OnConnectChanged(isConnected());
			}
		}
	}

	/**
	 * 移除回调
	 * @param cb 回调
	 */
	public void RemoveCallBack(ChatClientCallBack cb) {
		synchronized (call_backs) {
			if(call_backs.contains(cb)){
				call_backs.remove(cb);
			}			
		}
	}	
	
	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.ChatClient#OnConnectChanged(boolean)
	 */
	protected void OnConnectChanged(final boolean connected) {
		super.OnConnectChanged(connected);
		mainThreadHd.post(new Runnable(){
			@Override
			public void run() {
				// Delivery on the main-thread handler iterates a copy of call_backs taken under its
				// lock, so Add and Remove may change the list during delivery.
				synchronized (call_backs) {
					for(ChatClientCallBack obj : new ArrayList<ChatClientCallBack>(call_backs))
						obj.OnConnectChanged(connected);		
				}
			}
		});
	}
	
	private boolean voice_busy = false;
	private String voice_user = "";
	
	/* (non-Javadoc)
	 * @see com.welrovio.libMedia.ChatClient#OnSrcReport(boolean, java.lang.String)
	 */
	protected void OnSrcReport(final boolean busy, final String user) {
		super.OnSrcReport(busy, user);
		// Cached before posting, so a listener added later is seeded with the latest report.
		voice_busy = busy;
		voice_user = user;
		mainThreadHd.post(new Runnable(){
			@Override
			public void run() {
				synchronized (call_backs) {
					for(ChatClientCallBack obj : call_backs)
						obj.OnSrcReport(busy, user);
				}
			}
		});
	}
	
	public boolean isInVoiceRoom(String _roomName){
		// roomName is null before the first successful Connect, so this is false; a null _roomName
		// throws NullPointerException.
		return isConnected() && _roomName.equals(roomName);
	}
	
	public void TryExitVoiceRoom(String _roomName){
		if(isInVoiceRoom(_roomName)){
			Dispose();
		}
	}
}
