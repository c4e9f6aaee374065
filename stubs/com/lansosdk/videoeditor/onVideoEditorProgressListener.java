// Stand-in for the LanSo video editor SDK's progress listener.
package com.lansosdk.videoeditor;

public interface onVideoEditorProgressListener {
	void onProgress(VideoEditor v, int percent);
}
