// Stand-in for the LanSo video editor SDK's MediaInfo: reads the file's metadata with Android's
// MediaMetadataRetriever (a "/sdcard" path resolved as VideoEditor does). Durations are in seconds; prepare() is
// true for a video with a size.
package com.lansosdk.videoeditor;

import android.media.MediaMetadataRetriever;

public class MediaInfo {
	private final String path;
	public int vWidth, vHeight, vBitRate;
	public float vDuration, aDuration, vFrameRate;

	public MediaInfo(String path) {
		this.path = path;
	}

	/**
	 * checkCodec is ignored here.
	 */
	public MediaInfo(String path, boolean checkCodec) {
		this(path);
	}

	public static boolean isSupport(String path) {
		return new MediaInfo(path).prepare();
	}

	public boolean prepare() {
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(VideoEditor.device(path));
			vWidth = (int) number(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			vHeight = (int) number(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			vBitRate = (int) number(r, MediaMetadataRetriever.METADATA_KEY_BITRATE);
			vDuration = aDuration = number(r, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000;
			// This is the capture frame rate, which is often absent and then 0; the SDK gives the
			// stream's frame rate instead.
			vFrameRate = number(r, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
		} catch (RuntimeException e) {
			return false;
		} finally {
			try {
				r.release();
			} catch (Exception e) {
			}
		}
		return vWidth > 0 && vHeight > 0;
	}

	private static float number(MediaMetadataRetriever r, int key) {
		String v = r.extractMetadata(key);
		return v == null ? 0 : Float.parseFloat(v);
	}
}
