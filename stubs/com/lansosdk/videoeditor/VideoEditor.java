// Stand-in for the LanSo video editor SDK's VideoEditor: no codec, so an operation copies the input
// video to the output file unchanged and reports 100 % on the main thread. Returns 0, or -1 if the
// copy fails. Paths under "/sdcard" are the device's, resolved as there to the external storage directory.
package com.lansosdk.videoeditor;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class VideoEditor {
	private onVideoEditorProgressListener listener;

	public void setOnProgessListener(onVideoEditorProgressListener l) {
		listener = l;
	}

	/**
	 * The image, position and bitrate are ignored.
	 */
	public int executeAddWaterMark(String videoFile, String imagePngPath, int x, int y, String dstFile, int bitrate) {
		return copy(videoFile, dstFile);
	}

	public int executeVideoCutCrop(String videoFile, int cropWidth, int cropHeight, int x, int y, String dstFile, int bitrate) {
		return copy(videoFile, dstFile);
	}

	private int copy(String src, String dst) {
		try {
			Files.copy(Paths.get(device(src)), Paths.get(device(dst)), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return -1;
		}
		final onVideoEditorProgressListener l = listener;
		// The call is posted, so it runs only after copy has returned 0, and it comes once, with
		// 100.
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onProgress(this, 100));
		return 0;
	}

	static String device(String path) {
		return path.startsWith("/sdcard/") ? Environment.getExternalStorageDirectory() + path.substring(7) : path;
	}
}
