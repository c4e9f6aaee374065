/*
 * Receives the timestamp reassembled from the two int halves of each progress message.
 */
package com.lansosdk.videoscale;

/**
 * 缩放进度回调, timestamp为当前处理到的视频时间戳(微秒)
 */
public interface onScaleProgressListener 
{
	public  void onProgress(ScaleExecute v, long timestamp);
}
