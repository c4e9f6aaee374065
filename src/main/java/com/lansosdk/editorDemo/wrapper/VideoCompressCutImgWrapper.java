/*
 * Runs a crop-and-re-encode of srcPath through the inherited editor, so prepare() must already
 * have filled mInfo.
 */
package com.lansosdk.editorDemo.wrapper;

import android.content.Context;

/**
 * Re-encodes the source video cropped to cropW x cropH from (x, y), at a bitrate cut down to the
 * crop like the watermark command does. The editor reports progress to its listener.
 */
public class VideoCompressCutImgWrapper extends CmdWrapper {

	public VideoCompressCutImgWrapper(Context ctx) {
		super();
	}

	public int doCommand(String dstVideo, int cropW, int cropH, int x, int y) {
		// The bitrate scales with the larger side. Example: a 1920x1080 source at 4,000,000 bps
		// cropped to 960x960 gives 4,000,000 × 960/1920 × 0.4 = 800,000.
		float dstBr = mInfo.vBitRate * ((float) Math.max(cropW, cropH)
				/ Math.max(mInfo.vWidth, mInfo.vHeight)) * 0.4f;
		return mEditor.executeVideoCutCrop(srcPath, cropW, cropH, x, y, dstVideo, (int) dstBr);
	}
}
