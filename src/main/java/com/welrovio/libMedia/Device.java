/*
 * Wraps a native device object behind a long handle and relays its events to registered listeners.
 * Subclasses call Init to create the native object, with a given id or the fixed id "audio_amr",
 * and Dispose to delete it; the public voice, call, text, GPS, SOS, group and slice methods
 * forward straight to native code with that handle. The protected On* methods fan events out to
 * every DeviceCallBack by posting to a Handler, so listeners run on the thread whose Looper that
 * Handler was bound to. The latest voice report is cached so listeners added later start with
 * current state.
 */
package com.welrovio.libMedia;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Device implements AutoAudioPlayer.AutoAudioPlayerDelegate {
	public static final int CallComing=5;//主叫呼入
	public static final int CallOffline=1;//呼叫时用户不在线
	public static final int CallBusy=2;//呼叫时被叫方忙
	public static final int CallReject=3;//呼叫时被叫方拒绝
	public static final int CallTimeOut=0;//呼叫超时
	public static final int CallAccept=4;//呼叫时被叫方接通
	public static final int CallComingInterrut=7;//呼入时对方中断
	public static final int CallComingTimeout=6;//呼入超时
	public static final int CallShutdown=8;//对方已挂机
	public static final int CallInterrupt=9;//被主动挂机
	
	
	/**
	 * Completion listener for setChn; success is reported after the channel field has been
	 * updated.
	 */
	public static interface SetChnCallBack{
		void OnSetChnCompleted(boolean success);
	}
	
	/****************************************** Call Back ********************************************************************/
	public static interface DeviceCallBack {
		void OnCallResult(long dstMac,int callResult);
		
		void OnRecvText(long srcMac, long dstMac, String txt);

		void OnRecvGPS(long srcMac, long dstMac, double Longitude,double Latitude, double Altitude);
	
		void OnRecvSOS(long srcMac, double Longitude, double Latitude,double Altitude);
		
		void OnVoiceReport(boolean busy, boolean canPlay, long srcMac,long dstMac);
		
		void OnRecvVoice(long srcMac, long dstMac, byte[] voice, boolean find,double Longitude, double Latitude, double Altitude);
	}

	/********************************************* Public Interface ***********************************************************/
	public void AddCallBack(DeviceCallBack cb) {
		// Duplicates, by equals, are ignored. A new listener gets the cached voice state at once,
		// synchronously on the caller's thread and while the list lock is held, rather than
		// through the Handler.
		synchronized (call_backs) {
			if (!call_backs.contains(cb)) {
				call_backs.add(cb);
				cb.OnVoiceReport(VoiceBusy, VoicecanPlay, VoicesrcMac,VoicedstMac);
			}
		}
	}
	
	public void AddFirstCallBack(DeviceCallBack cb) {
		synchronized (call_backs) {
			if (!call_backs.contains(cb)) {
				// Inserting at index 0 makes this listener the first one notified in every later
				// dispatch.
				call_backs.add(0,cb);
				cb.OnVoiceReport(VoiceBusy, VoicecanPlay, VoicesrcMac,VoicedstMac);
			}
		}
	}
	
	public void RemoveCallBack(DeviceCallBack cb){
		synchronized (call_backs) {
			// Removal waits for any dispatch in progress, since dispatch holds the same lock; a
			// listener that is not registered is ignored.
			if(call_backs.contains(cb)){
				call_backs.remove(cb);
			}
		}
	}

	protected void Init(String src_id) throws Exception {
		// A zero handle from native code means creation failed; the exception keeps the subclass
		// from working with an empty handle.
		handle = NewDevice(src_id);
		if (handle == 0) {
			throw new Exception("创建Device对象失败！");
		}
	}
	
	protected void Init() throws Exception{
		// Same as Init(String) but with a fixed id.
		handle = NewDevice("audio_amr");
		if (handle == 0) {
			throw new Exception("创建Device对象失败！");
		}
	}

	protected void Dispose() {
		// Resetting to 0 makes a second call, including the one from finalize, skip DeleteDevice.
		if (handle != 0) {
			DeleteDevice(handle);
			handle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Dispose();
		Log.d("Device","finalize");
	}

	/******************************************* Audio Player Delegate *******************************************************/
	@Override
	public int ReadPCM(byte[] buf) {
		return ReadPCM(handle, buf);
	}

	@Override
	public int getPCMBufSize() {
		return getPCMBufferSize();
	}

	@Override
	public int getPCMSampleRate() {
		return getPCMSampleRate(handle);
	}

	@Override
	public int getPCMSampleBit() {
		return getPCMSampleBit(handle);
	}

	@Override
	public int getPCMChannel() {
		return getPCMChannel(handle);
	}

	/******************************************* Device Object Public Interface ************************************************/
	public void StartVoice(boolean find, long dstMac) {
		StartVoice(handle, find, dstMac);
	}

	public void StopVoice() {
		StopVoice(handle);
	}
	
	/**
	 * Reflects the last OnVoiceReport, set immediately on the reporting thread rather than when
	 * listeners run.
	 */
	public boolean isVoiceBusy(){
		return VoiceBusy;
	}

	public boolean StartCall(long dstMac) {
		return StartCall(handle, dstMac);
	}

	public void StopCall() {
		StopCall(handle);
	}

	public void AnswerCall(boolean accept) {
		AnswerCall(handle, accept);
	}

	public void SendText(long dstMac, String txt) {
		SendText(handle, dstMac, txt);
	}

	public void SendGPS(long dstMac, double Longitude, double Latitude,
			double Altitude) {
		SendGPS(handle, dstMac, Longitude, Latitude, Altitude);
	}

	public void SendSOS(double Longitude, double Latitude, double Altitude) {
		SendSOS(handle, Longitude, Latitude, Altitude);
	}

	public void JoinGroup(long groupMac) {
		JoinGroup(handle, groupMac);
	}

	public void ExitGroup(long groupMac) {
		ExitGroup(handle, groupMac);
	}

	public void SetSelfMac(long selfMac) {
		SetSelfMac(handle, selfMac);
	}

	public void OnRecvSliceData(byte[] data) {
		OnRecvSliceData(handle, data);
	}
	
	/**
	 * Changed only by the delayed task in setChn; starts at 0.
	 */
	private int currentChn=0;
	public int getChn(){
		return currentChn;
	}
	
	public void setChn(final int chn,final SetChnCallBack cb){//模拟 过程
		// No native call is made: after a 1000 ms delay on the Handler thread the value is stored
		// and success reported. If cb is null the task does nothing, so the channel stays
		// unchanged.
		mainThread.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(cb!=null){
					currentChn=chn;
					cb.OnSetChnCompleted(true);
				}
			}
		}, 1000);
	}

	/******************************************* Device Object Call Back Interface ********************************************/
	  // Receive Text
    protected void OnRecvText(final long srcMac, final long dstMac, final String txt) {
        // Each dispatch runs on the Handler thread and holds the list lock for the whole loop, so
        // AddCallBack and RemoveCallBack from other threads wait until every listener has been
        // called.
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (call_backs) {
                    for (DeviceCallBack cb : call_backs) {
                        cb.OnRecvText(srcMac, dstMac, txt);
                    }
                }
            }
        });
    }

    // Receive GPS
    protected void OnRecvGPS(final long srcMac, final long dstMac, final double Longitude, final double Latitude, final double Altitude) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (call_backs) {
                    for (DeviceCallBack cb : call_backs) {
                        cb.OnRecvGPS(srcMac, dstMac, Longitude, Latitude, Altitude);
                    }
                }
            }
        });
    }

    // Receive SOS
    protected void OnRecvSOS(final long srcMac, final double Longitude, final double Latitude, final double Altitude) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (call_backs) {
                    for (DeviceCallBack cb : call_backs) {
                        cb.OnRecvSOS(srcMac, Longitude, Latitude, Altitude);
                    }
                }
            }
        });
    }

    // 语音流状态改变通知
    protected void OnVoiceReport(final boolean busy, final boolean canPlay, final long srcMac, final long dstMac) {
        // The cache is updated before posting, so AddCallBack can give a new listener the latest
        // state even before the posted dispatch has run.
        VoiceBusy=busy;
        VoicecanPlay=canPlay;
        VoicesrcMac=srcMac;
        VoicedstMac=dstMac;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (call_backs) {
                    for (DeviceCallBack cb : call_backs) {
                        cb.OnVoiceReport(busy, canPlay, srcMac, dstMac);
                    }
                }
            }
        });
    }

    // Receive Voice
    protected void OnRecvVoice(final long srcMac, final long dstMac, final byte[] voice, final boolean find, final double Longitude, final double Latitude, final double Altitude) {
        // The same voice array object is handed to every listener, so a listener that changes its
        // contents affects the listeners after it.
        mainThread.post(new Runnable() {

            @Override
            public void run() {
                synchronized (call_backs) {
                    for (DeviceCallBack cb : call_backs) {
                        cb.OnRecvVoice(srcMac, dstMac, voice, find, Longitude, Latitude, Altitude);
                    }
                }
            }
        });
    }
    
    protected void OnCallResult(final long dstMac,final int type){
    	// Posted through the same Handler as the other events, so results reach listeners in the
    	// order they were reported relative to text, GPS and voice events.
    	mainThread.post(new Runnable() {
			@Override
			public void run() {
				synchronized (call_backs) {
                    for (DeviceCallBack cb : call_backs) {
                        cb.OnCallResult(dstMac, type);
                    }
                }
			}
		});
    }
    
    /**
     * Empty by default; a subclass can override it.
     */
    protected void OnSendSliceData(byte[] data){
    	
    }

	/********************************** Inner Use ******************************************************************/
    private Handler mainThread = new Handler();
	
	private long handle = 0;
	/**
	 * Guarded by its own monitor for every add, remove and dispatch.
	 */
	private List<DeviceCallBack> call_backs = new ArrayList<DeviceCallBack>();
	/**
	 * Last voice-report state, replayed to each newly added listener.
	 */
	private boolean VoiceBusy=false;
	private boolean VoicecanPlay=false;
	private long VoicesrcMac=0;
	private long VoicedstMac=0;
	static {
		// Loads the Media native library when the class is initialised, before any native method
		// here can run.
		System.loadLibrary("Media");
	}
	
	/******************************************* Inner Use Native Apis ************************************************************/
	// New Device
	private native long NewDevice(String publisher_id);

	// Delete Device
	private native void DeleteDevice(long handle);

	// getPCMBufferSize
	private native int getPCMBufferSize();

	// getPCMSampleRate
	private native int getPCMSampleRate(long handle);

	// getPCMSampleBit
	private native int getPCMSampleBit(long handle);

	// getPCMChannel
	private native int getPCMChannel(long handle);

	// read pcm
	private native int ReadPCM(long handle, byte[] buf);

	// 开启/关闭 语音对讲功能
	private native void StartVoice(long handle, boolean enable, long dstMac);
	private native void StopVoice(long handle);

	// 主动呼叫
	private native boolean StartCall(long handle, long dstMac);
	private native void StopCall(long handle);

	// 响应
	private native void AnswerCall(long handle, boolean accept);

	// 发送指令
	private native void SendText(long handle, long dstMac, String txt);
	private native void SendGPS(long handle, long dstMac, double Longitude, double Latitude, double Altitude);
	private native void SendSOS(long handle, double Longitude, double Latitude, double Altitude);

	// 设置自己的id
	private native void SetSelfMac(long handle, long selfMac);

	// 加入/退出 群组
	private native void JoinGroup(long handle, long groupMac);
	private native void ExitGroup(long handle, long groupMac);
	
	/**
	 * Receives slice data from the public method of the same name and passes it to the native
	 * object.
	 */
	private native void OnRecvSliceData(long handle,byte[] data);
}
