/*
 * Wraps a native chat client held as a long handle, where 0 means no native object exists. Connect
 * replaces any existing object, creates a new one for the stored source id and connects it; Play
 * and Pause then act on that handle, and Dispose or finalize deletes it. Connection changes reach
 * subclasses through the OnConnectChanged hook, which fires on connect, on dispose and on
 * OnDisConnect. The class also feeds PCM audio to an AutoAudioPlayer through the delegate methods,
 * which read through the current handle.
 */
package com.welrovio.libMedia;

public class ChatClient implements AutoAudioPlayer.AutoAudioPlayerDelegate {

	public static enum ChatClientResult {
		ResultSuccess, ResultHardwareErr, ResultInterErr
	}

	/********************************************* Call Back ****************************************************************/
	public interface ChatClientCallBack {
		void OnConnectChanged(boolean isConnected);

		void OnSrcReport(boolean isCommitFlag, String source);
	}

	/***************************************** Public Interface *************************************************************/
	public ChatClient(String _src_id) {
		super();
		this.src_id = _src_id;
		handle = 0;
	}

	public ChatClientResult Connect(String url, String user) {
		// Disposing first fires OnConnectChanged(false) and frees the old native object, so a
		// reconnect does not keep the previous handle alive.
		if (handle != 0) {
			Dispose();
		}
		handle = NewChatClient(src_id);
		// Creation failure returns early without calling the hook, so isConnected keeps the false
		// value Dispose left.
		if (handle == 0) {
			return ChatClientResult.ResultInterErr;
		}

		isConnected = Connect(handle, url, user);
		OnConnectChanged(isConnected);
		return isConnected ? ChatClientResult.ResultSuccess
				: ChatClientResult.ResultInterErr;
	}

	public boolean isConnected() {
		return isConnected;
	}

	// send play request
	public ChatClientResult Play() {
		return Play(handle) ? ChatClientResult.ResultSuccess
				: ChatClientResult.ResultInterErr;
	}

	// send pause request
	public ChatClientResult Pause() {
		return Pause(handle) ? ChatClientResult.ResultSuccess
				: ChatClientResult.ResultInterErr;
	}

	public void Dispose() {
		// The zero check makes repeated calls harmless; finalize relies on this after an explicit
		// Dispose.
		if (handle != 0) {
			isConnected = false;
			OnConnectChanged(isConnected);
			DeleteChatClient(handle);
			handle = 0;
		}
	}

	/******************************************** Inner Use *******************************************************************/
	static {
		System.loadLibrary("Media");
	}

	private long handle = 0;
	private String src_id = null;
	private boolean isConnected = false;

	/**
	 * Clears the flag without deleting the native object; Dispose is still needed to free it.
	 */
	protected void OnDisConnect() {
		isConnected = false;
		OnConnectChanged(isConnected);
	}

	protected void OnSrcReport(boolean isCommitFlag, String source) {
	}

	protected void OnConnectChanged(boolean isConnected) {
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Dispose();
	}

	/**************************************** Audio Player Delegate *************************************************************/
	@Override
	public int getPCMBufSize() {
		// Unlike the other delegate calls, the buffer size query takes no handle, so it is not
		// tied to the current native object.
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

	@Override
	public int ReadPCM(byte[] buf) {
		return ReadPCM(handle, buf);
	}

	/***************************************** Native Apis *******************************************************************/
	// new ChatClient
	private native long NewChatClient(String src_id);

	// delete ChatClient
	private native void DeleteChatClient(long handle);

	// connect
	private native boolean Connect(long handle, String connection_url,
			String node_url);

	// Play
	private native boolean Play(long handle);

	// Pause
	private native boolean Pause(long handle);

	// Teardown
	private native boolean Teardown(long handle);

	// getpcm
	private native int getPCMBufferSize();

	private native int getPCMSampleRate(long handle);

	private native int getPCMSampleBit(long handle);

	private native int getPCMChannel(long handle);

	private native int ReadPCM(long handle, byte[] buf);
}
