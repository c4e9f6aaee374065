/*
 * Called on the handler's thread after scaling ends, whether it succeeded or threw.
 */
package com.lansosdk.videoscale;

/**
 * 视频缩放完成后回调的listener
 */
public interface onScaleCompletedListener 
{
    public void onCompleted(ScaleExecute view);
}
