/*
 * Shows the video player and hides the audio player. prepare() accepts a source only when the base
 * preparation succeeds and it reports a positive video bitrate.
 */
package com.lansosdk.editorDemo.wrapper;

import android.util.Log;
import android.view.View;

public class VideoConnectWrapper extends CmdWrapper {
	private boolean isPrepareSuccess = false;

	public VideoConnectWrapper() {
		super();
		VideoPlayVisibility = View.VISIBLE;
		AudioPlayVisibility = View.INVISIBLE;
	}

	@Override
	public void doCommand() {

		Log.i("sno", "isPrepareSuccess:" + isPrepareSuccess);
		if (isPrepareSuccess) {
		}
	}	

	@Override
	public boolean prepare() {

		boolean ret = super.prepare();
		if (ret && mInfo.vBitRate > 0) {
			isPrepareSuccess = true;
		} else {
			ret = false;
		}
		return ret;
	}

}
