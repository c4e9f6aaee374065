/*
 * Holds one editor command's shared state. setSourcePath must come before prepare(), which parses
 * the source into mInfo. Subclasses then read mInfo's size and bitrate when they run their command
 * on mEditor.
 */
package com.lansosdk.editorDemo.wrapper;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;

/**
 * Base of the editor commands: the source video (srcPath) and its MediaInfo, the VideoEditor that
 * runs the command, and which preview players (video, audio) the command's screen shows.
 */
public class CmdWrapper {

	protected int VideoPlayVisibility;
	protected int AudioPlayVisibility;
	protected String srcPath;
	protected MediaInfo mInfo;
	protected VideoEditor mEditor = new VideoEditor();

	public String getTitle() {
		return "";
	}

	public void setSourcePath(String path) {
		srcPath = path;
	}

	public VideoEditor getEditor() {
		return mEditor;
	}

	/** Reads the source's MediaInfo; false when the source is no video. */
	public boolean prepare() {
		mInfo = new MediaInfo(srcPath);
		return mInfo.prepare();
	}

	/**
	 * Empty here, so calling it on this base class runs no command.
	 */
	public void doCommand() {
	}
}
